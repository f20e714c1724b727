// Stand-in for the app's own server, which can't be had: the answers of the stand-in backend,
// one method per path of the app's XiuxianKaService, computed from ServerState and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import server.ServerState.Review;
import server.ServerState.Service;
import server.ServerState.Store;
import server.ServerState.User;

/**
 * Each method gets the decoded path values, the request body and its businessParam, and the user
 * the access token belongs to, and gives back the status, message and businessParam of the
 * ResponseObject. businessParam values use the property names of the app's VO classes.
 */
final class Endpoints {

    /** Technicians per page of the home list. */
    static final int PAGE_JS = 6;
    /** Reviews per page. */
    static final int PAGE_COMMENTS = 10;
    static final String WHOLE_COUNTRY = "全国";

    /** One request, as the endpoints see it. */
    static final class Req {
        final List<String> params;
        final JsonObject body;
        final JsonObject bp;
        final User viewer;

        Req(List<String> params, JsonObject body, JsonObject bp, User viewer) {
            this.params = params;
            this.body = body;
            this.bp = bp;
            this.viewer = viewer;
        }

        String p(int i) {
            return i < params.size() ? params.get(i) : null;
        }
    }

    /** What goes into the ResponseObject. */
    static final class Answer {
        int http = 200;
        int status;
        String msg;
        String bp;
        String accessToken;
        /** Whose VIP flag goes into isHy; the token's user when null. */
        User hyUser;

        static Answer ok(String msg, JsonElement bp) {
            Answer a = new Answer();
            a.status = 1;
            a.msg = msg;
            a.bp = bp == null ? null : bp.toString();
            return a;
        }

        static Answer fail(String msg) {
            Answer a = new Answer();
            a.status = -1;
            a.msg = msg;
            return a;
        }
    }

    private final ServerState s;

    Endpoints(ServerState s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- entrance

    /** entrance/login {phonenumber, password} -> PersonVo, plus the access token. */
    Answer login(Req r) {
        User u = s.userByPhone(str(r.bp, "phonenumber"));
        if (u == null) {
            return Answer.fail("该手机号未注册");
        }
        if (!u.password.equals(str(r.bp, "password"))) {
            return Answer.fail("密码错误");
        }
        String token = s.newToken();
        s.tokens.put(token, u.id);
        Answer a = Answer.ok("登录成功", personVo(u, token));
        a.accessToken = token;
        a.hyUser = u;
        return a;
    }

    /** entrance/getValidateCode/{phone}/{userId}: a code for registering a new phone. */
    Answer validateCodeForRegister(Req r) {
        String phone = r.p(0);
        if (s.userByPhone(phone) != null) {
            return Answer.fail("该手机号已注册");
        }
        return sendCode(phone);
    }

    /** entrance/getValidateCode/forGetpw/{phone}/{userId}: a code for a registered phone. */
    Answer validateCodeForPassword(Req r) {
        String phone = r.p(0);
        if (s.userByPhone(phone) == null) {
            return Answer.fail("该手机号未注册");
        }
        return sendCode(phone);
    }

    private Answer sendCode(String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            return Answer.fail("请输入手机号");
        }
        String code = s.newValidateCode();
        s.codes.put(phone, code);
        JsonObject o = new JsonObject();
        o.addProperty("validateCode", code);
        return Answer.ok("验证码已发送", o);
    }

    /** entrance/checkInvitedCode/{inviteCode}/{userId}: the inviting user. */
    Answer checkInvitedCode(Req r) {
        User inviter = s.userByInviteCode(r.p(0));
        if (inviter == null) {
            return Answer.fail("邀请码不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("xid", inviter.id);
        o.addProperty("nickname", inviter.nickname);
        o.addProperty("headerImages", inviter.head);
        o.addProperty("myinvitecode", inviter.inviteCode);
        return Answer.ok("邀请码有效", o);
    }

    /**
     * entrance/register {header:{type,path}, user:{phonenumber, invitecode, password, nickname,
     * sex, birthday}} -> {relationid}.
     */
    Answer register(Req r) {
        JsonObject user = obj(r.bp, "user");
        JsonObject header = obj(r.bp, "header");
        String phone = trim(str(user, "phonenumber"));
        String password = str(user, "password");
        String invite = trim(str(user, "invitecode"));
        if (phone == null || phone.isEmpty()) {
            return Answer.fail("手机号不能为空");
        }
        if (password == null || password.isEmpty()) {
            return Answer.fail("密码不能为空");
        }
        if (s.userByPhone(phone) != null) {
            return Answer.fail("该手机号已注册");
        }
        User inviter = null;
        if (invite != null && !invite.isEmpty()) {
            inviter = s.userByInviteCode(invite);
            if (inviter == null) {
                return Answer.fail("邀请码不存在");
            }
        }
        User u = new User();
        u.id = s.nextUserId();
        u.phone = phone;
        u.password = password;
        u.nickname = str(user, "nickname");
        u.sex = num(user, "sex", 1);
        u.birthday = str(user, "birthday");
        u.head = str(header, "path");
        u.inviteCode = s.newInviteCode();
        u.invitedBy = inviter == null ? 0 : inviter.id;
        u.jsState = "";
        u.wallet = new ServerState.Wallet();
        u.services = new ArrayList<>();
        u.schedule = new ArrayList<>();
        u.images = new ArrayList<>();
        u.updatetime = System.currentTimeMillis();
        s.users.put(u.id, u);
        JsonObject o = new JsonObject();
        o.addProperty("relationid", u.id);
        return Answer.ok("注册成功", o);
    }

    /** entrance/changePassword {phonenumber, password}; the phone's access tokens end. */
    Answer changePassword(Req r) {
        User u = s.userByPhone(trim(str(r.bp, "phonenumber")));
        if (u == null) {
            return Answer.fail("该手机号未注册");
        }
        String password = str(r.bp, "password");
        if (password == null || password.isEmpty()) {
            return Answer.fail("密码不能为空");
        }
        u.password = password;
        Iterator<Integer> it = s.tokens.values().iterator();
        while (it.hasNext()) {
            if (it.next() == u.id) {
                it.remove();
            }
        }
        return Answer.ok("密码修改成功", null);
    }

    /** entrance/obtainImageToken/{userId}: the upload URL the upload stand-in posts files to. */
    Answer obtainImageToken(Req r) {
        String token = s.newToken();
        s.uploadTokens.put(token, r.p(0));
        Answer a = Answer.ok("成功", null);
        a.bp = s.baseUrl + "upload/" + token;
        return a;
    }

    // ---------------------------------------------------------------- userinfo

    /** userinfo/getUserInfo/{userId} -> MyselfInfoVo of the signed-in user. */
    Answer getUserInfo(Req r) {
        User u = self(r, r.p(0));
        if (u == null) {
            return Answer.fail(r.viewer == null ? "请先登录" : "只能查看自己的信息");
        }
        return Answer.ok("成功", myselfInfo(u));
    }

    /** userinfo/getMyWalletInfo/{userId} -> MyPurseVo of the signed-in user (amounts in fen). */
    Answer getMyWalletInfo(Req r) {
        User u = self(r, r.p(0));
        if (u == null) {
            return Answer.fail(r.viewer == null ? "请先登录" : "只能查看自己的信息");
        }
        JsonObject o = new JsonObject();
        o.addProperty("allCount", u.wallet.allCount);
        o.addProperty("tgCount", u.wallet.tgCount);
        o.addProperty("historyCount", u.wallet.historyCount);
        o.addProperty("zhongJiFen", u.wallet.zhongJiFen);
        if (s.isVip(u)) {
            o.addProperty("hyType", u.vip);
        }
        o.addProperty("jsState", u.jsState);
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        o.addProperty("whetherCanTx", day == DayOfWeek.WEDNESDAY || day == DayOfWeek.SUNDAY);
        return Answer.ok("成功", o);
    }

    // ---------------------------------------------------------------- technicians

    /**
     * jsmamager/getjsinfos/{cityName}/{lat}/{lon}/{descript}/{timeline}/{flag}/{userId} ->
     * JSDisplayVo[]. "refresh" gives the newest page (newer than timeline when it is above 0),
     * "more" the page older than timeline; newest first, as the app pages by updatetime (its next
     * "more" cursor is the last row's updatetime). Each row carries its distance from lat/lon.
     */
    Answer getJsInfos(Req r) {
        String city = r.p(0);
        double[] at = position(r.p(1), r.p(2));
        long timeline = longOf(r.p(4), 0L);
        boolean more = "more".equals(flag(r.p(5)));
        List<User> list = new ArrayList<>();
        for (User js : s.technicians()) {
            if (WHOLE_COUNTRY.equals(city) || sameCity(city, js.city)) {
                list.add(js);
            }
        }
        List<User> page = new ArrayList<>();
        for (User js : list) {
            if (more ? js.updatetime < timeline : (timeline <= 0 || js.updatetime > timeline)) {
                page.add(js);
            }
        }
        Collections.sort(page, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(b.updatetime, a.updatetime);
            }
        });
        if (page.size() > PAGE_JS) {
            page = new ArrayList<>(page.subList(0, PAGE_JS));
        }
        JsonArray arr = new JsonArray();
        for (User js : page) {
            arr.add(jsDisplay(js, at));
        }
        return Answer.ok("成功", arr);
    }

    /** jsmamager/searchjs/{jsNickname}/{lat}/{lon}/{userId} -> JSDisplayVo[], nearest first. */
    Answer searchJs(Req r) {
        String text = trim(r.p(0));
        if (text == null || text.isEmpty()) {
            return Answer.fail("请输入昵称");
        }
        double[] at = position(r.p(1), r.p(2));
        List<User> found = new ArrayList<>();
        for (User js : s.technicians()) {
            if (js.nickname != null && js.nickname.toLowerCase().contains(text.toLowerCase())) {
                found.add(js);
            }
        }
        sortByDistance(found, at);
        JsonArray arr = new JsonArray();
        for (User js : found) {
            arr.add(jsDisplay(js, at));
        }
        return Answer.ok("成功", arr);
    }

    /** storemanager/getCityDatas -> the city names. */
    Answer getCityDatas(Req r) {
        JsonArray arr = new JsonArray();
        for (String c : s.cities) {
            arr.add(c);
        }
        return Answer.ok("成功", arr);
    }

    /**
     * jsmamager/getjsdetail/{jsId}/{contactId}/{lat}/{lon}/{userId} -> JSDetailvo. With jsId 0
     * the user is looked up by the phone number in contactId.
     */
    Answer getJsDetail(Req r) {
        Integer id = intOf(r.p(0));
        User u = id != null && id != 0 ? s.users.get(id) : s.userByPhone(trim(r.p(1)));
        if (u == null) {
            return Answer.fail("用户不存在");
        }
        User viewer = r.viewer != null ? r.viewer : userOf(r.p(4));
        return Answer.ok("成功", jsDetail(u, viewer, position(r.p(2), r.p(3))));
    }

    /** jsmamager/getjscomment/{jsId}/{timeline}/{flag}/{userId} -> PinglunVo[], newest first. */
    Answer getJsComment(Req r) {
        User js = userOf(r.p(0));
        if (js == null) {
            return Answer.fail("用户不存在");
        }
        long timeline = longOf(r.p(1), 0L);
        boolean more = "more".equals(flag(r.p(2)));
        List<Review> page = new ArrayList<>();
        for (Review rv : s.reviewsOf(js.id)) {
            if (more ? rv.updatetime < timeline : (timeline <= 0 || rv.updatetime > timeline)) {
                page.add(rv);
            }
        }
        Collections.sort(page, new Comparator<Review>() {
            @Override
            public int compare(Review a, Review b) {
                return Long.compare(b.updatetime, a.updatetime);
            }
        });
        JsonArray arr = new JsonArray();
        for (int i = 0; i < page.size() && i < PAGE_COMMENTS; i++) {
            Review rv = page.get(i);
            User from = s.users.get(rv.userId);
            JsonObject o = new JsonObject();
            o.addProperty("comment", rv.comment);
            o.addProperty("satisfaction", rv.satisfaction);
            o.addProperty("updatetime", rv.updatetime);
            o.addProperty("userId", rv.userId);
            if (from != null) {
                o.addProperty("nickname", from.nickname);
                o.addProperty("headerImg", from.head);
                o.addProperty("phonenumber", from.phone);
            }
            arr.add(o);
        }
        return Answer.ok("成功", arr);
    }

    // ---------------------------------------------------------------- follows

    /** pay_attation/attation {toUserId}. */
    Answer follow(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        User to = s.users.get(num(r.bp, "toUserId", 0));
        if (to == null) {
            return Answer.fail("用户不存在");
        }
        if (to.id == r.viewer.id) {
            return Answer.fail("不能关注自己");
        }
        if (!s.followsOf(r.viewer.id).add(to.id)) {
            return Answer.fail("已经关注过了");
        }
        return Answer.ok("关注成功", null);
    }

    /** pay_attation/cancel_attation {toUserId}. */
    Answer unfollow(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        int to = num(r.bp, "toUserId", 0);
        if (!s.followsOf(r.viewer.id).remove(to)) {
            return Answer.fail("还未关注该用户");
        }
        return Answer.ok("取消关注成功", null);
    }

    // ---------------------------------------------------------------- line state

    /** applymanager/getjslinestate/{userId}/{jsId} -> {jsId, lineState}. */
    Answer getJsLineState(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        User js = userOf(r.p(1));
        if (js == null || js.isJs != 1) {
            return Answer.fail("该用户不是技师");
        }
        return Answer.ok("成功", lineState(js));
    }

    /** applymanager/modifyJsLineState {lineState 1|0, jsId}: a technician sets their own state. */
    Answer modifyJsLineState(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        int jsId = num(r.bp, "jsId", 0);
        int state = num(r.bp, "lineState", -1);
        if (jsId != r.viewer.id) {
            return Answer.fail("只能修改自己的在线状态");
        }
        if (r.viewer.isJs != 1) {
            return Answer.fail("您不是技师,没有此项功能");
        }
        if (state != 0 && state != 1) {
            return Answer.fail("在线状态只能是1或0");
        }
        r.viewer.lineState = state;
        // A changed state is news for the home lists, which page by this time.
        r.viewer.updatetime = System.currentTimeMillis();
        return Answer.ok("修改成功", lineState(r.viewer));
    }

    // ---------------------------------------------------------------- nearby and invitations

    /** How far "nearby" reaches, in metres. */
    static final int NEAR_METRES = 30000;

    /** The technicians within NEAR_METRES of the position, or null without a position. */
    private List<User> nearJs(double[] at) {
        if (at == null) {
            return null;
        }
        List<User> list = new ArrayList<>();
        for (User js : s.technicians()) {
            if (ServerState.haversine(at[0], at[1], js.lat, js.lon) <= NEAR_METRES) {
                list.add(js);
            }
        }
        return list;
    }

    /**
     * jsmamager/get_map_fj_jsinfos/{lat}/{lon}/{time}/{userId} -> NearJSNewVo[]: the map's markers,
     * every technician near lat/lon (only those changed after time when it is above 0).
     */
    Answer nearJsOnMap(Req r) {
        double[] at = position(r.p(0), r.p(1));
        List<User> near = nearJs(at);
        if (near == null) {
            return Answer.fail("未获取到您的位置");
        }
        long time = longOf(r.p(2), 0L);
        sortByDistance(near, at);
        JsonArray arr = new JsonArray();
        for (User js : near) {
            if (time <= 0 || js.updatetime > time) {
                arr.add(jsDisplay(js, at));
            }
        }
        return Answer.ok("成功", arr);
    }

    /**
     * jsmamager/get_new_fj_jsinfos/{lat}/{lon}/{time}/{flag}/{userId} -> NearJSVo[], the technicians
     * near lat/lon paged as the home list: "refresh" the newest page (newer than time when it is
     * above 0), "more" the page older than time; newest first.
     */
    Answer nearJsList(Req r) {
        double[] at = position(r.p(0), r.p(1));
        List<User> near = nearJs(at);
        if (near == null) {
            return Answer.fail("未获取到您的位置");
        }
        long time = longOf(r.p(2), 0L);
        boolean more = "more".equals(flag(r.p(3)));
        List<User> page = new ArrayList<>();
        for (User js : near) {
            if (more ? js.updatetime < time : (time <= 0 || js.updatetime > time)) {
                page.add(js);
            }
        }
        Collections.sort(page, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(b.updatetime, a.updatetime);
            }
        });
        JsonArray arr = new JsonArray();
        for (int i = 0; i < page.size() && i < PAGE_JS; i++) {
            arr.add(jsDisplay(page.get(i), at));
        }
        return Answer.ok("成功", arr);
    }

    /** jsmamager/get_map_fj_storeinfos/{lat}/{lon}/{time}/{userId} -> NearXiuxianbaVo[], nearest first. */
    Answer nearStoresOnMap(Req r) {
        return nearStores(position(r.p(0), r.p(1)));
    }

    /**
     * jsmamager/get_fj_storeinfos/{lat}/{lon}/{time}/{flag}/{userId} -> NearXiuxianbaVo[]. Stores
     * carry no time, so "refresh" gives every store near lat/lon, nearest first, and "more" none.
     */
    Answer nearStoresList(Req r) {
        if ("more".equals(flag(r.p(3)))) {
            return Answer.ok("成功", new JsonArray());
        }
        return nearStores(position(r.p(0), r.p(1)));
    }

    private Answer nearStores(final double[] at) {
        if (at == null) {
            return Answer.fail("未获取到您的位置");
        }
        List<Store> near = new ArrayList<>();
        for (Store st : s.stores.values()) {
            if (ServerState.haversine(at[0], at[1], st.lat, st.lon) <= NEAR_METRES) {
                near.add(st);
            }
        }
        Collections.sort(near, new Comparator<Store>() {
            @Override
            public int compare(Store a, Store b) {
                return Double.compare(ServerState.haversine(at[0], at[1], a.lat, a.lon),
                        ServerState.haversine(at[0], at[1], b.lat, b.lon));
            }
        });
        JsonArray arr = new JsonArray();
        for (Store st : near) {
            JsonObject o = new JsonObject();
            o.addProperty("name", st.name);
            o.addProperty("distances", ServerState.formatDistance(ServerState.haversine(at[0], at[1], st.lat, st.lon)));
            o.addProperty("jsCount", jsOfStore(st).size());
            o.addProperty("lat", st.lat);
            o.addProperty("lon", st.lon);
            o.addProperty("locationdes", st.locationdes);
            arr.add(o);
        }
        return Answer.ok("成功", arr);
    }

    private List<User> jsOfStore(Store st) {
        List<User> list = new ArrayList<>();
        for (User js : s.technicians()) {
            if (js.storeId == st.id) {
                list.add(js);
            }
        }
        return list;
    }

    /**
     * jsmamager/get_same_store_js/{storeName}/{lat}/{lon}/{userId} -> JSDisplayVo[]: the
     * technicians of the store of that name, nearest to lat/lon first.
     */
    Answer sameStoreJs(Req r) {
        String name = trim(r.p(0));
        Store store = null;
        for (Store st : s.stores.values()) {
            if (st.name.equals(name)) {
                store = st;
            }
        }
        if (store == null) {
            return Answer.fail("店铺不存在");
        }
        double[] at = position(r.p(1), r.p(2));
        List<User> list = jsOfStore(store);
        sortByDistance(list, at);
        JsonArray arr = new JsonArray();
        for (User js : list) {
            arr.add(jsDisplay(js, at));
        }
        return Answer.ok("成功", arr);
    }

    /**
     * applymanager/inviting, businessParam [{name, phone}]: the signed-in user invites these
     * phones; a phone they invited before is not kept twice.
     */
    Answer inviting(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        JsonArray list;
        try {
            list = new com.google.gson.JsonParser().parse(str(r.body, "businessParam")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Answer.fail("请选择要邀请的人");
        }
        if (list.size() == 0) {
            return Answer.fail("请选择要邀请的人");
        }
        for (JsonElement e : list) {
            String phone = e.isJsonObject() ? trim(str(e.getAsJsonObject(), "phone")) : null;
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Answer.fail("手机号码格式不正确");
            }
        }
        List<ServerState.Invitation> mine = s.invitationsOf(r.viewer.id);
        for (JsonElement e : list) {
            String phone = trim(str(e.getAsJsonObject(), "phone"));
            boolean known = false;
            for (ServerState.Invitation i : mine) {
                known |= i.phone.equals(phone);
            }
            if (!known) {
                ServerState.Invitation i = new ServerState.Invitation();
                i.name = str(e.getAsJsonObject(), "name");
                i.phone = phone;
                i.time = System.currentTimeMillis();
                mine.add(i);
            }
        }
        return Answer.ok("邀请成功", null);
    }

    /**
     * userinfo/get_history_invited_memebers/{userId} -> HistoryVo[] of the signed-in user, newest
     * first; xstate "YES" once the invited phone has registered, else "NO".
     */
    Answer historyInvitedMembers(Req r) {
        User u = self(r, r.p(0));
        if (u == null) {
            return Answer.fail(r.viewer == null ? "请先登录" : "只能查看自己的信息");
        }
        List<ServerState.Invitation> mine = s.invitationsOf(u.id);
        JsonArray arr = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            ServerState.Invitation inv = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("name", inv.name);
            o.addProperty("phone", inv.phone);
            o.addProperty("xstate", s.userByPhone(inv.phone) != null ? "YES" : "NO");
            arr.add(o);
        }
        return Answer.ok("成功", arr);
    }

    // ---------------------------------------------------------------- VO shapes

    /** PersonVo */
    JsonObject personVo(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("xid", u.id);
        o.addProperty("isJs", u.isJs);
        o.addProperty("access_token", token);
        o.addProperty("phonenumber", u.phone);
        o.addProperty("nickname", u.nickname);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("headerImages", u.head);
        o.addProperty("age", String.valueOf(ServerState.age(u.birthday)));
        o.addProperty("xingzuo", ServerState.xingzuo(u.birthday));
        o.addProperty("incomeCount", u.wallet.historyCount);
        o.addProperty("allcount", u.wallet.allCount);
        o.addProperty("tgcount", u.wallet.tgCount);
        o.addProperty("updatetime", u.updatetime);
        o.addProperty("myinvitecode", u.inviteCode);
        o.addProperty("roletype", u.isJs == 1 ? "JS" : "PERSON");
        o.addProperty("personsign", u.sign);
        return o;
    }

    /** JSDisplayVo */
    JsonObject jsDisplay(User js, double[] at) {
        JsonObject o = new JsonObject();
        o.addProperty("jsId", js.id);
        o.addProperty("nickName", js.nickname);
        o.addProperty("headerImgUrl", js.head);
        o.addProperty("sex", js.sex);
        o.addProperty("age", ServerState.age(js.birthday));
        o.addProperty("distances", distance(js, at));
        o.addProperty("ordersCount", js.ordersCount);
        o.addProperty("updatetime", js.updatetime);
        o.addProperty("lat", String.valueOf(js.lat));
        o.addProperty("lon", String.valueOf(js.lon));
        o.addProperty("satisfaction", s.satisfaction(js));
        o.addProperty("lingState", js.lineState);
        o.addProperty("cityName", js.city);
        o.addProperty("jsRole", js.isJs == 1);
        return o;
    }

    /** JSDetailvo, as seen by viewer (may be null). */
    JsonObject jsDetail(User u, User viewer, double[] at) {
        boolean js = u.isJs == 1;
        Store store = js ? s.stores.get(u.storeId) : null;
        JsonObject o = new JsonObject();
        o.addProperty("jsId", u.id);
        o.addProperty("nickName", u.nickname);
        o.addProperty("phoneNumber", u.phone);
        o.addProperty("birthday", u.birthday);
        o.addProperty("jsRole", js);
        o.add("publicImgPaths", strings(u.images));
        o.addProperty("sex", u.sex);
        o.addProperty("age", ServerState.age(u.birthday));
        o.addProperty("xingzuo", ServerState.xingzuo(u.birthday));
        o.addProperty("distances", js ? distance(u, at) : "");
        o.addProperty("personSign", u.sign);
        // This state holds no posts yet, so there is no post count, no post picture and nothing
        // the viewer could have paid to unlock.
        o.addProperty("newsCount", 0);
        o.add("newImgPaths", new JsonArray());
        o.addProperty("pay", false);
        if (store != null) {
            o.addProperty("storeId", store.id);
            o.addProperty("storeName", store.name);
            o.addProperty("storeLat", store.lat);
            o.addProperty("storeLon", store.lon);
        }
        if (js) {
            o.addProperty("jsLat", u.lat);
            o.addProperty("jsLon", u.lon);
        }
        o.addProperty("orderCount", u.ordersCount);
        o.addProperty("commentCount", s.reviewsOf(u.id).size());
        o.addProperty("attationed", viewer != null && s.followsOf(viewer.id).contains(u.id));
        o.addProperty("headerImgPath", u.head);
        o.addProperty("lineState", u.lineState);
        return o;
    }

    /** MyselfInfoVo */
    JsonObject myselfInfo(User u) {
        Store store = u.isJs == 1 ? s.stores.get(u.storeId) : null;
        JsonObject o = new JsonObject();
        o.addProperty("nickName", u.nickname);
        o.addProperty("headerImg", u.head);
        o.addProperty("sex", u.sex);
        o.addProperty("age", String.valueOf(ServerState.age(u.birthday)));
        o.addProperty("personSign", u.sign);
        o.addProperty("isJs", u.isJs);
        o.add("personImgs", strings(u.images));
        o.add("serverTimes", strings(u.schedule));
        JsonArray services = new JsonArray();
        for (Service sv : u.services) {
            JsonObject so = new JsonObject();
            so.addProperty("sindex", sv.sindex);
            so.addProperty("sdescribe", sv.sdescribe);
            so.addProperty("sprice", sv.sprice);
            services.add(so);
        }
        o.add("serverContents", services);
        o.addProperty("employeeNumber", u.employeeNumber);
        if (store != null) {
            o.addProperty("storeName", store.name);
            o.addProperty("locationdes", store.locationdes);
            o.addProperty("slat", store.lat);
            o.addProperty("slon", store.lon);
        }
        return o;
    }

    private JsonObject lineState(User js) {
        JsonObject o = new JsonObject();
        o.addProperty("jsId", js.id);
        o.addProperty("lineState", js.lineState);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    /** The signed-in user, only when the path's user id is theirs. */
    private User self(Req r, String pathUserId) {
        Integer id = intOf(pathUserId);
        if (r.viewer == null || id == null || id != r.viewer.id) {
            return null;
        }
        return r.viewer;
    }

    private User userOf(String id) {
        Integer i = intOf(id);
        return i == null ? null : s.users.get(i);
    }

    /** {lat, lon}, or null when the request carries no usable position. */
    static double[] position(String lat, String lon) {
        try {
            double a = Double.parseDouble(lat.trim());
            double b = Double.parseDouble(lon.trim());
            if ((a == 0d && b == 0d) || Double.isNaN(a) || Double.isNaN(b)) {
                return null;
            }
            return new double[]{a, b};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String distance(User js, double[] at) {
        return at == null ? "" : ServerState.formatDistance(ServerState.haversine(at[0], at[1], js.lat, js.lon));
    }

    /** Nearest first; without a position, newest first. */
    private static void sortByDistance(List<User> list, final double[] at) {
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                if (at == null) {
                    return Long.compare(b.updatetime, a.updatetime);
                }
                return Double.compare(ServerState.haversine(at[0], at[1], a.lat, a.lon),
                        ServerState.haversine(at[0], at[1], b.lat, b.lon));
            }
        });
    }

    /** "深圳" and "深圳市" name the same city. */
    private static boolean sameCity(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return stripShi(a).equals(stripShi(b));
    }

    private static String stripShi(String c) {
        c = c.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** Some screens send "/refresh" and "/more". */
    private static String flag(String f) {
        if (f == null) {
            return "";
        }
        while (f.startsWith("/")) {
            f = f.substring(1);
        }
        return f.trim();
    }

    private static JsonArray strings(List<String> list) {
        JsonArray arr = new JsonArray();
        if (list != null) {
            for (String x : list) {
                arr.add(x);
            }
        }
        return arr;
    }

    static Integer intOf(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static long longOf(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String trim(String s) {
        return s == null ? null : s.trim();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** A number sent as a number or as text. */
    static int num(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return def;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean() ? 1 : 0;
        }
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }
}
