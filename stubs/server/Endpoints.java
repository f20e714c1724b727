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

import server.ServerState.Post;
import server.ServerState.PostComment;
import server.ServerState.PostImage;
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
    /** Posts per page of the feeds. */
    static final int PAGE_POSTS = 10;
    /** The image service's blur segment on a private picture not paid for. */
    static final String BLUR = "@20-30bl";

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

    // ---------------------------------------------------------------- posts (动态)

    /**
     * news/querybycity/{cityName}/{lat}/{lon}/{timeline}/{flag}/{userId} -> DynamicStateVo[] of
     * the posts made in the city ("全国": all), paged newest first by createtime as the app pages.
     */
    Answer newsByCity(Req r) {
        String city = r.p(0);
        List<Post> list = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (WHOLE_COUNTRY.equals(city) || sameCity(city, p.city)) {
                list.add(p);
            }
        }
        return postPage(list, r.p(3), r.p(4), viewerOr(r, r.p(5)), position(r.p(1), r.p(2)));
    }

    /** news/query_attation_news/{userId}/{lat}/{lon}/{timeline}/{flag}: posts of the users I follow. */
    Answer newsOfFollowed(Req r) {
        User me = viewerOr(r, r.p(0));
        if (me == null) {
            return Answer.fail("请先登录");
        }
        List<Post> list = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (s.followsOf(me.id).contains(p.userId)) {
                list.add(p);
            }
        }
        return postPage(list, r.p(3), r.p(4), me, position(r.p(1), r.p(2)));
    }

    /** news/querybyuserId/{jsId}/{timeline}/{flag}/{userId}/{lat}/{lon}: one user's posts. */
    Answer newsOfUser(Req r) {
        User author = userOf(r.p(0));
        if (author == null) {
            return Answer.fail("用户不存在");
        }
        return postPage(s.postsOf(author.id), r.p(1), r.p(2), viewerOr(r, r.p(3)), position(r.p(4), r.p(5)));
    }

    /** news/querybynewsid/{id}/{userId} -> DynamicStateVo. */
    Answer newsById(Req r) {
        Integer id = intOf(r.p(0));
        Post p = id == null ? null : s.posts.get(id);
        if (p == null) {
            return Answer.fail("该动态不存在");
        }
        return Answer.ok("成功", postVo(p, viewerOr(r, r.p(1)), position(str(r.body, "latvalue"), str(r.body, "lonvalue"))));
    }

    /**
     * news/querynews_comment/{newId}/{updatetime}/{flag}/{userId} -> CommentInfoVo[], oldest
     * first: the page after updatetime (the app's cursor is the last comment it has; 0 = from
     * the start).
     */
    Answer newsComments(Req r) {
        Integer id = intOf(r.p(0));
        if (id == null || !s.posts.containsKey(id)) {
            return Answer.fail("该动态不存在");
        }
        long after = longOf(r.p(1), 0L);
        List<PostComment> page = new ArrayList<>();
        for (PostComment c : s.commentsOf(id)) {
            if (c.createtime > after) {
                page.add(c);
            }
        }
        Collections.sort(page, new Comparator<PostComment>() {
            @Override
            public int compare(PostComment a, PostComment b) {
                return Long.compare(a.createtime, b.createtime);
            }
        });
        JsonArray arr = new JsonArray();
        for (int i = 0; i < page.size() && i < PAGE_COMMENTS; i++) {
            arr.add(commentInfo(page.get(i)));
        }
        return Answer.ok("成功", arr);
    }

    /** news/sendcomment_fornews_v1 {newid, comment, atUserId} -> CommentInfoVo. */
    Answer sendNewsComment(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        Post p = s.posts.get(num(r.bp, "newid", 0));
        if (p == null) {
            return Answer.fail("该动态不存在");
        }
        String text = trim(str(r.bp, "comment"));
        if (text == null || text.isEmpty()) {
            return Answer.fail("评论内容不能为空");
        }
        PostComment c = new PostComment();
        c.newsId = p.id;
        c.userId = r.viewer.id;
        c.atUserId = num(r.bp, "atUserId", 0);
        c.comment = text;
        c.createtime = System.currentTimeMillis();
        s.postComments.add(c);
        return Answer.ok("评论成功", commentInfo(c));
    }

    /**
     * ordermanager/ds_jf {money (fen), newsId, type "DS" (tip) | "JF" (unlock the private
     * pictures)}: moves the money from the payer's balance to the author's; status 2 when the
     * balance is too small.
     */
    Answer tipOrUnlock(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        Post p = s.posts.get(num(r.bp, "newsId", 0));
        if (p == null) {
            return Answer.fail("该动态不存在");
        }
        String type = str(r.bp, "type");
        int money = num(r.bp, "money", 0);
        if (!"DS".equals(type) && !"JF".equals(type)) {
            return Answer.fail("未知的支付类型");
        }
        if (money <= 0) {
            return Answer.fail("金额不能为0元");
        }
        if ("JF".equals(type) && !hasPrivate(p)) {
            return Answer.fail("该动态没有私密图片");
        }
        if ("JF".equals(type) && paid(p, r.viewer)) {
            return Answer.fail("已经解封过了");
        }
        if (r.viewer.wallet.allCount < money) {
            Answer a = Answer.fail("余额不足，请先充值");
            a.status = 2;
            return a;
        }
        r.viewer.wallet.allCount -= money;
        User author = s.users.get(p.userId);
        if (author != null) {
            author.wallet.allCount += money;
            author.wallet.historyCount += money;
        }
        if ("DS".equals(type)) {
            p.tips += money;
            return Answer.ok("打赏成功", null);
        }
        p.jf += money;
        for (PostImage img : p.images) {
            if (img.isPrivate) {
                img.paidBy.add(r.viewer.id);
            }
        }
        return Answer.ok("解封成功", null);
    }

    /**
     * news/create_news {privateImages[], publicImages[], comment} -> the new DynamicStateVo; its
     * place is the request's position (city from the location text, else the author's city).
     */
    Answer createNews(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        Post p = new Post();
        p.images = new ArrayList<>();
        addImages(p, r.bp, "privateImages", true);
        addImages(p, r.bp, "publicImages", false);
        if (p.images.isEmpty()) {
            return Answer.fail("请至少上传一张图片");
        }
        String text = str(r.bp, "comment");
        p.comment = text == null ? "" : text;
        int max = 0;
        for (int id : s.posts.keySet()) {
            max = Math.max(max, id);
        }
        p.id = max + 1;
        p.userId = r.viewer.id;
        double[] at = position(str(r.body, "latvalue"), str(r.body, "lonvalue"));
        if (at != null) {
            p.lat = at[0];
            p.lon = at[1];
        }
        String place = str(r.body, "locationdes");
        for (String c : s.cities) {
            if (place != null && place.contains(c)) {
                p.city = c;
            }
        }
        if (p.city == null) {
            p.city = r.viewer.city;
        }
        p.createtime = System.currentTimeMillis();
        s.posts.put(p.id, p);
        return Answer.ok("发表成功", postVo(p, r.viewer, at));
    }

    /**
     * news/getcommentaboutme/{userId}/{timeline}/{flag} -> DynamicAboutMeVo[]: others' comments
     * on my posts and comments answering me, newest first, paged by updatetime.
     */
    Answer commentsAboutMe(Req r) {
        User me = self(r, r.p(0));
        if (me == null) {
            return Answer.fail("请先登录");
        }
        long timeline = longOf(r.p(1), 0L);
        boolean more = "more".equals(flag(r.p(2)));
        List<PostComment> page = new ArrayList<>();
        for (PostComment c : s.postComments) {
            Post p = s.posts.get(c.newsId);
            boolean aboutMe = c.atUserId == me.id || (p != null && p.userId == me.id && c.userId != me.id);
            if (aboutMe && (more ? c.createtime < timeline : (timeline <= 0 || c.createtime > timeline))) {
                page.add(c);
            }
        }
        Collections.sort(page, new Comparator<PostComment>() {
            @Override
            public int compare(PostComment a, PostComment b) {
                return Long.compare(b.createtime, a.createtime);
            }
        });
        JsonArray arr = new JsonArray();
        for (int i = 0; i < page.size() && i < PAGE_COMMENTS; i++) {
            PostComment c = page.get(i);
            User from = s.users.get(c.userId);
            Post p = s.posts.get(c.newsId);
            JsonObject o = new JsonObject();
            o.addProperty("newsId", c.newsId);
            o.addProperty("userId", c.userId);
            if (from != null) {
                o.addProperty("headerImg", from.head);
                o.addProperty("nickName", from.nickname);
            }
            o.addProperty("commentContent", c.comment);
            if (p != null && !p.images.isEmpty()) {
                o.addProperty("contentImg", imagePath(p.images.get(0)));
            }
            o.addProperty("updatetime", c.createtime);
            arr.add(o);
        }
        return Answer.ok("成功", arr);
    }

    private Answer postPage(List<Post> list, String timelineText, String flagText, User viewer, double[] at) {
        long timeline = longOf(timelineText, 0L);
        boolean more = "more".equals(flag(flagText));
        List<Post> page = new ArrayList<>();
        for (Post p : list) {
            if (more ? p.createtime < timeline : (timeline <= 0 || p.createtime > timeline)) {
                page.add(p);
            }
        }
        Collections.sort(page, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Long.compare(b.createtime, a.createtime);
            }
        });
        JsonArray arr = new JsonArray();
        for (int i = 0; i < page.size() && i < PAGE_POSTS; i++) {
            arr.add(postVo(page.get(i), viewer, at));
        }
        return Answer.ok("成功", arr);
    }

    private static void addImages(Post p, JsonObject bp, String key, boolean isPrivate) {
        JsonElement e = bp.get(key);
        if (e == null || !e.isJsonArray()) {
            return;
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.isJsonPrimitive() && !x.getAsString().trim().isEmpty()) {
                PostImage img = new PostImage();
                img.path = x.getAsString().trim();
                img.isPrivate = isPrivate;
                p.images.add(img);
            }
        }
    }

    private static boolean hasPrivate(Post p) {
        for (PostImage img : p.images) {
            if (img.isPrivate) {
                return true;
            }
        }
        return false;
    }

    /** The viewer sees the post's private pictures: the author, or one who paid. */
    private static boolean paid(Post p, User viewer) {
        if (viewer == null) {
            return false;
        }
        if (viewer.id == p.userId) {
            return true;
        }
        for (PostImage img : p.images) {
            if (img.isPrivate && img.paidBy.contains(viewer.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A private picture goes out with the image service's blur segment ("a@20-30bl?width=..");
     * the app drops the segment once the viewer has paid.
     */
    private static String imagePath(PostImage img) {
        if (!img.isPrivate) {
            return img.path;
        }
        int q = img.path.indexOf('?');
        return q < 0 ? img.path + BLUR : img.path.substring(0, q) + BLUR + img.path.substring(q);
    }

    /** DynamicStateVo, as seen by viewer (may be null); money in fen. */
    JsonObject postVo(Post p, User viewer, double[] at) {
        User author = s.users.get(p.userId);
        boolean paid = paid(p, viewer);
        JsonObject o = new JsonObject();
        o.addProperty("newId", p.id);
        o.addProperty("userId", p.userId);
        o.addProperty("commentinfo", p.comment);
        o.addProperty("createtime", p.createtime);
        if (author != null) {
            o.addProperty("nickname", author.nickname);
            o.addProperty("sex", author.sex);
            o.addProperty("birthday", author.birthday);
            o.addProperty("age", ServerState.age(author.birthday));
            o.addProperty("userHeaderPath", author.head);
        }
        o.addProperty("lat", p.lat);
        o.addProperty("lon", p.lon);
        o.addProperty("distances", at == null ? ""
                : ServerState.formatDistance(ServerState.haversine(at[0], at[1], p.lat, p.lon)));
        JsonArray images = new JsonArray();
        for (PostImage img : p.images) {
            JsonObject io = new JsonObject();
            io.addProperty("imgPath", imagePath(img));
            io.addProperty("hasPrivate", img.isPrivate);
            io.addProperty("hasPay", img.isPrivate && paid);
            images.add(io);
        }
        o.add("newsImgInfos", images);
        o.addProperty("commentCount", s.commentsOf(p.id).size());
        o.addProperty("daShang", p.tips);
        o.addProperty("jfCount", p.jf);
        o.addProperty("isAttationed", viewer != null && s.followsOf(viewer.id).contains(p.userId) ? 1 : 0);
        return o;
    }

    /** CommentInfoVo */
    private JsonObject commentInfo(PostComment c) {
        User from = s.users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", c.userId);
        if (from != null) {
            o.addProperty("nickName", from.nickname);
            o.addProperty("headerImgPath", from.head);
        }
        o.addProperty("comment", c.comment);
        o.addProperty("createtime", c.createtime);
        return o;
    }

    /** The token's user, else the user of the path's id (screens send their userId, 0 when logged out). */
    private User viewerOr(Req r, String pathUserId) {
        return r.viewer != null ? r.viewer : userOf(pathUserId);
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
        // The post count and the public pictures of the newest posts (at most 4).
        List<Post> posts = s.postsOf(u.id);
        o.addProperty("newsCount", posts.size());
        JsonArray newImgs = new JsonArray();
        for (int i = posts.size() - 1; i >= 0 && newImgs.size() < 4; i--) {
            for (PostImage img : posts.get(i).images) {
                if (!img.isPrivate && newImgs.size() < 4) {
                    JsonObject io = new JsonObject();
                    io.addProperty("imgPath", img.path);
                    newImgs.add(io);
                }
            }
        }
        o.add("newImgPaths", newImgs);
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
