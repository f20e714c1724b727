// Stand-in for the app's own server, which can't be had: the answers of the stand-in backend,
// one method per path of the app's XiuxianKaService, computed from ServerState and the request.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import server.ServerState.Post;
import server.ServerState.PostComment;
import server.ServerState.PostImage;

import server.ServerState.LiveRoom;
import server.ServerState.Review;
import server.ServerState.Service;
import server.ServerState.ShopApplication;
import server.ServerState.ShortVideo;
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
        return loggedIn(u);
    }

    /** The user is signed in with a new access token: PersonVo, plus the token. */
    private Answer loggedIn(User u) {
        String token = s.newToken();
        s.tokens.put(token, u.id);
        Answer a = Answer.ok("登录成功", personVo(u, token));
        a.accessToken = token;
        a.hyUser = u;
        return a;
    }

    /** entrance/weiXinOrQqLogin {openid_qq | openid_wx}: the bound user logs in; status 2 when none is bound. */
    Answer weiXinOrQqLogin(Req r) {
        String qq = openid(r.bp, "openid_qq");
        String wx = openid(r.bp, "openid_wx");
        if (qq == null && wx == null) {
            return Answer.fail("登录失败");
        }
        User u = s.userByOpenid(qq, wx);
        if (u == null) {
            Answer a = new Answer();
            a.status = 2;
            a.msg = "未绑定账号";
            return a;
        }
        return loggedIn(u);
    }

    /** entrance/bindOldPhone {phoneNumber, openid_qq | openid_wx, unionid}: binds it to the registered phone, then logs in. */
    Answer bindOldPhone(Req r) {
        User u = s.userByPhone(trim(str(r.bp, "phoneNumber")));
        if (u == null) {
            return Answer.fail("该手机号未注册");
        }
        if (openid(r.bp, "openid_qq") == null && openid(r.bp, "openid_wx") == null) {
            return Answer.fail("绑定失败");
        }
        bindOpenid(u, r.bp);
        return loggedIn(u);
    }

    /** The request's openid of this key, or null when it has none. */
    private static String openid(JsonObject bp, String key) {
        String id = trim(str(bp, key));
        return id == null || id.isEmpty() ? null : id;
    }

    /** Binds the request's openid_qq, else its openid_wx, to the user. */
    private static void bindOpenid(User u, JsonObject bp) {
        if (openid(bp, "openid_qq") != null) {
            u.openidQq = openid(bp, "openid_qq");
        } else {
            u.openidWx = openid(bp, "openid_wx");
        }
    }

    /** entrance/getValidateCode/{phone}/{userId}: a code for registering a new phone. */
    Answer validateCodeForRegister(Req r) {
        String phone = r.p(0);
        if (s.userByPhone(phone) != null) {
            return Answer.fail("该手机号已注册");
        }
        return sendCode(phone);
    }

    /**
     * entrance/getValidateCode/forGetpw/{phone}/{userId}: a code for any phone (the forgotten
     * password and the bind pages share it; changePassword refuses an unregistered phone).
     */
    Answer validateCodeForPassword(Req r) {
        return sendCode(r.p(0));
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
        Answer refused = refuseNewUser(phone, invite);
        if (refused != null) {
            return refused;
        }
        User u = newUser(phone, password, invite, str(user, "nickname"), num(user, "sex", 1),
                str(user, "birthday"), str(header, "path"));
        JsonObject o = new JsonObject();
        o.addProperty("relationid", u.id);
        return Answer.ok("注册成功", o);
    }

    /** Why a new user of this phone and invitation code can't be made, or null when one can. */
    private Answer refuseNewUser(String phone, String invite) {
        if (s.userByPhone(phone) != null) {
            return Answer.fail("该手机号已注册");
        }
        if (invite != null && !invite.isEmpty() && s.userByInviteCode(invite) == null) {
            return Answer.fail("邀请码不存在");
        }
        return null;
    }

    /** A new user, kept; invite is the inviter's code, or empty. */
    private User newUser(String phone, String password, String invite, String nickname, int sex,
            String birthday, String head) {
        User inviter = s.userByInviteCode(invite);
        User u = new User();
        u.id = s.nextUserId();
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        u.sex = sex;
        u.birthday = birthday;
        u.head = head;
        u.inviteCode = s.newInviteCode();
        u.invitedBy = inviter == null ? 0 : inviter.id;
        u.jsState = "";
        u.wallet = new ServerState.Wallet();
        u.services = new ArrayList<>();
        u.schedule = new ArrayList<>();
        u.images = new ArrayList<>();
        u.updatetime = System.currentTimeMillis();
        s.users.put(u.id, u);
        return u;
    }

    /**
     * entrance/bindNewPhone {phoneNumber, invitedCode, birthday, openid_qq | openid_wx, unionid,
     * nickname, headimgurl, sex}: a new user of that phone (no password yet) with the openid bound,
     * then logged in.
     */
    Answer bindNewPhone(Req r) {
        String phone = trim(str(r.bp, "phoneNumber"));
        String invite = trim(str(r.bp, "invitedCode"));
        if (phone == null || phone.isEmpty()) {
            return Answer.fail("手机号不能为空");
        }
        Answer refused = refuseNewUser(phone, invite);
        if (refused != null) {
            return refused;
        }
        if (openid(r.bp, "openid_qq") == null && openid(r.bp, "openid_wx") == null) {
            return Answer.fail("绑定失败");
        }
        User u = newUser(phone, "", invite, str(r.bp, "nickname"), num(r.bp, "sex", 1),
                str(r.bp, "birthday"), str(r.bp, "headimgurl"));
        bindOpenid(u, r.bp);
        return loggedIn(u);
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
        o.addProperty("whetherCanTx", s.canWithdraw());
        if (u.account != null) {
            o.addProperty("bank", u.account.bank);
            o.addProperty("bankNumber", u.account.cnumber);
            o.addProperty("zhifubaoNumber", u.account.zhifubaoNum);
        }
        return Answer.ok("成功", o);
    }

    // ---------------------------------------------------------------- wallet: verification, payout account, withdrawal

    /** Withdrawals need this much in the account they come from (fen), and go in steps of 10 yuan. */
    static final int TX_MIN_BALANCE = 10000;
    static final int TX_STEP = 1000;

    /**
     * userinfo/checkUserConfirm/{userId}: status 1 when the real name is verified, 2 while the
     * submission waits for review, -1 when there is none or it was turned down.
     */
    Answer checkUserConfirm(Req r) {
        User u = self(r, r.p(0));
        if (u == null) {
            return Answer.fail(r.viewer == null ? "请先登录" : "只能查看自己的信息");
        }
        String state = u.confirm == null ? "" : u.confirm.state;
        if ("PASS".equals(state)) {
            return Answer.ok("已实名认证", null);
        }
        if ("WAITE".equals(state)) {
            Answer a = Answer.ok("实名认证审核中", null);
            a.status = 2;
            return a;
        }
        return Answer.fail("NOPASS".equals(state) ? "实名认证未通过,请重新认证" : "请先进行实名认证");
    }

    /**
     * userinfo/roleConfirm {name, personCard, personCardImg, personImg}: the photos must be files
     * uploaded here; the submission then waits for review (no one reviews in the stand-in).
     */
    Answer roleConfirm(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        String state = r.viewer.confirm == null ? "" : r.viewer.confirm.state;
        if ("PASS".equals(state) || "WAITE".equals(state)) {
            return Answer.fail("PASS".equals(state) ? "已实名认证" : "实名认证审核中");
        }
        ServerState.Confirm c = new ServerState.Confirm();
        c.name = trim(str(r.bp, "name"));
        c.personCard = trim(str(r.bp, "personCard"));
        c.personCardImg = str(r.bp, "personCardImg");
        c.personImg = str(r.bp, "personImg");
        if (c.name == null || c.name.isEmpty()) {
            return Answer.fail("请填写真实姓名");
        }
        if (c.personCard == null || !c.personCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return Answer.fail("身份证号码格式不正确");
        }
        if (!uploaded(c.personCardImg) || !uploaded(c.personImg)) {
            return Answer.fail("请上传身份证正面照和生活照");
        }
        c.state = "WAITE";
        r.viewer.confirm = c;
        return Answer.ok("提交成功,请等待审核", null);
    }

    /**
     * userinfo/accountinfo {account, bank, cnumber, city, zhifubaoNum}: the payout account becomes
     * what is sent, a whole bank card and/or an Alipay account.
     */
    Answer bindCard(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        ServerState.Account a = new ServerState.Account();
        a.account = blankToNull(str(r.bp, "account"));
        a.bank = blankToNull(str(r.bp, "bank"));
        a.cnumber = blankToNull(str(r.bp, "cnumber"));
        a.city = blankToNull(str(r.bp, "city"));
        a.zhifubaoNum = blankToNull(str(r.bp, "zhifubaoNum"));
        int cardFields = (a.account != null ? 1 : 0) + (a.bank != null ? 1 : 0) + (a.cnumber != null ? 1 : 0)
                + (a.city != null ? 1 : 0);
        if (cardFields == 0 && a.zhifubaoNum == null) {
            return Answer.fail("至少要选填一项信息");
        }
        if (cardFields != 0 && cardFields != 4) {
            return Answer.fail("请完善银行卡信息");
        }
        if (a.cnumber != null && !a.cnumber.matches("\\d{12,19}")) {
            return Answer.fail("银行卡号格式不正确");
        }
        r.viewer.account = a;
        return Answer.ok("设置成功", null);
    }

    /** ordermanager/getBankInfo/{userId} -> AccountVo, or no businessParam while none is set. */
    Answer getBankInfo(Req r) {
        User u = self(r, r.p(0));
        if (u == null) {
            return Answer.fail(r.viewer == null ? "请先登录" : "只能查看自己的信息");
        }
        JsonObject o = null;
        if (u.account != null) {
            o = new JsonObject();
            o.addProperty("account", u.account.account);
            o.addProperty("bank", u.account.bank);
            o.addProperty("cnumber", u.account.cnumber);
            o.addProperty("city", u.account.city);
            o.addProperty("zhifubaoNum", u.account.zhifubaoNum);
        }
        return Answer.ok("成功", o);
    }

    /**
     * userinfo/applytixian {cash (fen), tx_ac_type TG|CZ, type BANK|ZFB, cardnum}. TG takes from
     * the promotion account (tgCount); CZ from the balance the earnings screen shows, allCount plus
     * tgCount, allCount first. Verified users only, on withdrawal days, to a bound account.
     */
    Answer applyTixian(Req r) {
        User u = r.viewer;
        if (u == null) {
            return Answer.fail("请先登录");
        }
        if (u.confirm == null || !"PASS".equals(u.confirm.state)) {
            return Answer.fail("请先进行实名认证");
        }
        if (!s.canWithdraw()) {
            return Answer.fail("每周三，周日可提现");
        }
        String acType = str(r.bp, "tx_ac_type");
        String type = str(r.bp, "type");
        String cardnum = str(r.bp, "cardnum");
        int cash = num(r.bp, "cash", 0);
        String bound = u.account == null ? null : "BANK".equals(type) ? u.account.cnumber
                : "ZFB".equals(type) ? u.account.zhifubaoNum : null;
        if (bound == null || !bound.equals(cardnum)) {
            return Answer.fail("提现账户未绑定");
        }
        int balance;
        if ("TG".equals(acType)) {
            balance = u.wallet.tgCount;
        } else if ("CZ".equals(acType)) {
            balance = ServerState.spendable(u);
        } else {
            return Answer.fail("提现账户类型错误");
        }
        if (cash <= 0) {
            return Answer.fail("提现金额不能为0");
        }
        if (cash % TX_STEP != 0) {
            return Answer.fail("提现金额为10的倍数");
        }
        if (balance < TX_MIN_BALANCE || cash > balance) {
            return Answer.fail("余额不足");
        }
        if ("TG".equals(acType)) {
            u.wallet.tgCount -= cash;
        } else {
            ServerState.spend(u, cash);
        }
        ServerState.Withdrawal w = new ServerState.Withdrawal();
        w.cash = cash;
        w.txAcType = acType;
        w.type = type;
        w.cardnum = cardnum;
        w.time = System.currentTimeMillis();
        if (u.withdrawals == null) {
            u.withdrawals = new ArrayList<>();
        }
        u.withdrawals.add(w);
        return Answer.ok("提现申请已提交", null);
    }

    /** A URL of a file uploaded to this server. */
    private boolean uploaded(String url) {
        return url != null && url.startsWith(s.filesUrl) && s.files.containsKey(url.substring(s.filesUrl.length()));
    }

    private static String blankToNull(String v) {
        return v == null || v.trim().isEmpty() ? null : v.trim();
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
        return Answer.ok("成功", page(s.technicians(),
                js -> (WHOLE_COUNTRY.equals(city) || sameCity(city, js.city)) && inPage(more, js.updatetime, timeline),
                (a, b) -> Long.compare(b.updatetime, a.updatetime), PAGE_JS, js -> jsDisplay(js, at)));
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
        return Answer.ok("成功", page(s.reviewsOf(js.id), rv -> inPage(more, rv.updatetime, timeline),
                (a, b) -> Long.compare(b.updatetime, a.updatetime), PAGE_COMMENTS, rv -> {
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
            return o;
        }));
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

    /**
     * pay_attation/allfrinds/{userId}/{flag}/{lat}/{lon} -> MyFansOrFriendVo[] of the signed-in
     * user: "attation" the people they follow, "fensi" the people who follow them, "frinds" those
     * who do both. Technicians carry their distance from lat/lon; other users have no position.
     */
    Answer followLists(Req r) {
        User me = self(r, r.p(0));
        if (me == null) {
            return Answer.fail(r.viewer == null ? "请先登录" : "只能查看自己的好友");
        }
        String flag = r.p(1);
        double[] at = position(r.p(2), r.p(3));
        JsonArray arr = new JsonArray();
        for (User u : s.users.values()) {
            boolean followed = s.followsOf(me.id).contains(u.id);
            boolean follower = s.followsOf(u.id).contains(me.id);
            if ("attation".equals(flag) ? followed : "fensi".equals(flag) ? follower
                    : "frinds".equals(flag) && followed && follower) {
                JsonObject o = jsDisplay(u, at);
                if (u.isJs != 1) {
                    o.addProperty("distances", "");
                }
                arr.add(o);
            }
        }
        return Answer.ok("成功", arr);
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

    // ---------------------------------------------------------------- orders, VIP and payments

    /** Orders per page of the order lists. */
    static final int PAGE_ORDERS = 10;

    /**
     * jsmamager/getjstimeschedules/{jsId}/{userId} -> Resp_ScheduleTimeVo: the technician's slots
     * of today and the next two days, each in the state of the latest order that booked it (BLACK
     * when none did), and the services to choose from.
     */
    Answer getJsTimeSchedules(Req r) {
        User js = userOf(r.p(0));
        if (js == null || js.isJs != 1) {
            return Answer.fail("该用户不是技师");
        }
        // WorktimeItemVo's names for the three days
        String[] keys = {"today", "tomarrow", "tomarrowday"};
        JsonObject days = new JsonObject();
        for (int d = 0; d < keys.length; d++) {
            String date = LocalDate.now().plusDays(d).toString();
            JsonArray slots = new JsonArray();
            for (int i = 0; i < js.schedule.size(); i++) {
                String time = js.schedule.get(i);
                ServerState.Order o = s.slotOrder(js.id, date, time);
                JsonObject slot = new JsonObject();
                slot.addProperty("scheduleItem", time);
                slot.addProperty("sid", i + 1);
                slot.addProperty("orderState", o == null ? "BLACK" : o.state);
                slot.addProperty("orderId", o == null ? 0 : o.id);
                slot.addProperty("fromUserId", o == null ? 0 : o.fromUserId);
                slots.add(slot);
            }
            days.add(keys[d], slots);
        }
        JsonObject o = new JsonObject();
        o.add("jsSchedules", days);
        JsonArray services = new JsonArray();
        for (Service sv : js.services) {
            JsonObject so = new JsonObject();
            so.addProperty("sindex", sv.sindex);
            so.addProperty("sdescribe", sv.sdescribe);
            so.addProperty("sprice", sv.sprice);
            services.add(so);
        }
        o.add("serverContents", services);
        return Answer.ok("成功", o);
    }

    /**
     * ordermanager/submit {contents:{today,tomarrow,tomarrowafterday: [{time, serverDesc}]},
     * touserid, allcost, ordertype} -> {orderNumber, orderId}: a SERVER order in state SUBMIT, for
     * members only (status 5 with the VipVo otherwise). Prices come from the technician's services.
     */
    Answer submitOrder(Req r) {
        User u = r.viewer;
        if (u == null) {
            return Answer.fail("请先登录");
        }
        User js = s.users.get(num(r.bp, "touserid", 0));
        if (js == null || js.isJs != 1) {
            return Answer.fail("该用户不是技师");
        }
        if (js.id == u.id) {
            return Answer.fail("不能预约自己");
        }
        if (!s.isVip(u)) {
            Answer a = Answer.ok("充值会员后才可以预约", vipVo(u));
            a.status = 5;
            return a;
        }
        JsonObject contents = obj(r.bp, "contents");
        List<ServerState.OrderItem> items = new ArrayList<>();
        int allcost = 0;
        for (String day : ServerState.BOOKING_DAYS) {
            JsonElement list = contents.get(day);
            if (list == null || !list.isJsonArray()) {
                continue;
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                ServerState.OrderItem item = new ServerState.OrderItem();
                item.day = day;
                item.date = ServerState.bookingDate(day);
                item.time = str(c, "time");
                item.serverDesc = str(c, "serverDesc");
                item.sid = js.schedule.indexOf(item.time) + 1;
                Service service = null;
                for (Service sv : js.services) {
                    if (sv.sdescribe.equals(item.serverDesc)) {
                        service = sv;
                    }
                }
                if (item.sid == 0 || service == null) {
                    return Answer.fail("预约的时间或服务不存在");
                }
                ServerState.Order held = s.slotOrder(js.id, item.date, item.time);
                if (held != null && ServerState.holdsSlots(held.state)) {
                    return Answer.fail(item.time + " 已被预约");
                }
                item.prices = service.sprice;
                allcost += Math.round(service.sprice * 100);
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            return Answer.fail("请选择预约时间");
        }
        ServerState.Order o = s.newOrder(u.id, js.id, "SERVER", "SUBMIT", allcost, System.currentTimeMillis());
        o.items = items;
        tellInChat(o, js, "您有新的预约订单,请及时确认");
        JsonObject bp = new JsonObject();
        bp.addProperty("orderNumber", o.orderNumber);
        bp.addProperty("orderId", o.id);
        return Answer.ok("预约成功,等待对方确认", bp);
    }

    /** ordermanager/obtain_my_order/{userId}/{timeline}/{flag} -> MineZhiChuOrderVo[] the user paid. */
    Answer obtainMyOrder(Req r) {
        return orderList(r, true);
    }

    /** ordermanager/obtain_my_cost_order/{userId}/{timeline}/{flag} -> MineZhiChuOrderVo[] to the user. */
    Answer obtainMyCostOrder(Req r) {
        return orderList(r, false);
    }

    /** Newest change first, paged by updatetime as getJsInfos pages. */
    private Answer orderList(Req r, boolean spending) {
        User u = self(r, r.p(0));
        if (u == null) {
            return Answer.fail(r.viewer == null ? "请先登录" : "只能查看自己的订单");
        }
        long timeline = longOf(r.p(1), 0L);
        boolean more = "more".equals(flag(r.p(2)));
        return Answer.ok("成功", page(s.orders.values(),
                o -> (spending ? o.fromUserId : o.toUserId) == u.id && inPage(more, o.updatetime, timeline),
                (a, b) -> Long.compare(b.updatetime, a.updatetime), PAGE_ORDERS, this::orderVo));
    }

    /**
     * ordermanager/handleOrders {orderId, receive, cancel, rejectComment}: the booking user cancels
     * (cancel true) a SUBMIT or CONFIRM order; the technician accepts (receive true) a SUBMIT one
     * or rejects (both false) a SUBMIT or CONFIRM one. Cancelled and rejected slots are free again.
     */
    Answer handleOrders(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        ServerState.Order o = s.orders.get(num(r.bp, "orderId", 0));
        if (o == null || !"SERVER".equals(o.ordertype)) {
            return Answer.fail("订单不存在");
        }
        boolean open = "SUBMIT".equals(o.state) || "CONFIRM".equals(o.state);
        String next;
        if (num(r.bp, "cancel", 0) == 1) {
            if (o.fromUserId != r.viewer.id) {
                return Answer.fail("只能取消自己的订单");
            }
            next = open ? "CANCEL" : null;
        } else {
            if (o.toUserId != r.viewer.id) {
                return Answer.fail("只能处理自己收到的订单");
            }
            if (num(r.bp, "receive", 0) == 1) {
                next = "SUBMIT".equals(o.state) ? "CONFIRM" : null;
            } else {
                next = open ? "REJECT" : null;
            }
        }
        if (next == null) {
            return Answer.fail("订单当前状态不能这样处理");
        }
        o.state = next;
        o.rejectComment = str(r.bp, "rejectComment");
        o.updatetime = System.currentTimeMillis();
        if ("CONFIRM".equals(next)) {
            tellInChat(o, s.users.get(o.fromUserId), "您的预约订单已被接受");
        } else if ("REJECT".equals(next)) {
            tellInChat(o, s.users.get(o.fromUserId), "您的预约订单已被拒绝");
        }
        return Answer.ok("处理成功", orderVo(o));
    }

    /** ordermanager/tousu {toUserId, resation}: a complaint about a user, kept. */
    Answer complain(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        User to = s.users.get(num(r.bp, "toUserId", 0));
        if (to == null) {
            return Answer.fail("用户不存在");
        }
        if (to.id == r.viewer.id) {
            return Answer.fail("不能投诉自己");
        }
        ServerState.Complaint c = new ServerState.Complaint();
        c.fromUserId = r.viewer.id;
        c.toUserId = to.id;
        c.reason = str(r.bp, "resation");
        c.time = System.currentTimeMillis();
        s.complaints.add(c);
        return Answer.ok("投诉成功", null);
    }

    /**
     * ordermanager/compeleteOrders {orderId, comment, satisfaction}: the booking user completes a
     * CONFIRM order (state PAY) with a review of the technician; satisfaction 1..5 (the first star
     * is always lit, so 0 counts as 1).
     */
    Answer completeOrder(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        ServerState.Order o = s.orders.get(num(r.bp, "orderId", 0));
        if (o == null || !"SERVER".equals(o.ordertype) || o.fromUserId != r.viewer.id) {
            return Answer.fail("订单不存在");
        }
        if (!"CONFIRM".equals(o.state)) {
            return Answer.fail("订单还未确认,不能评价");
        }
        long now = System.currentTimeMillis();
        Review rv = new Review();
        rv.jsId = o.toUserId;
        rv.userId = r.viewer.id;
        rv.comment = str(r.bp, "comment");
        rv.satisfaction = Math.max(1, Math.min(5, num(r.bp, "satisfaction", 0)));
        rv.updatetime = now;
        s.reviews.add(rv);
        o.state = "PAY";
        o.updatetime = now;
        tellInChat(o, s.users.get(o.toUserId), "订单已完成,客人给了您评价");
        return Answer.ok("评价成功", null);
    }

    /** ordermanager/obtain_hy/{userId} -> VipVo of the signed-in user. */
    Answer obtainHy(Req r) {
        User u = self(r, r.p(0));
        if (u == null) {
            return Answer.fail(r.viewer == null ? "请先登录" : "只能查看自己的信息");
        }
        return Answer.ok("成功", vipVo(u));
    }

    /**
     * ordermanager/becomeHyByWallet {totalFee, memberTypeId, touserId, ordertype}: pays the plan
     * from the wallet (status 2 when it holds too little) and makes the user a member, a paid
     * HUIYUAN order to touserId (the customer service).
     */
    Answer becomeHyByWallet(Req r) {
        User u = r.viewer;
        if (u == null) {
            return Answer.fail("请先登录");
        }
        ServerState.MemberType t = s.memberType(num(r.bp, "memberTypeId", 0));
        if (t == null) {
            return Answer.fail("请选择会员类型");
        }
        if (num(r.bp, "totalFee", -1) != t.price) {
            return Answer.fail("会员价格有误");
        }
        if (ServerState.spendable(u) < t.price) {
            Answer a = Answer.fail("当前账号余额不足");
            a.status = 2;
            return a;
        }
        ServerState.spend(u, t.price);
        LocalDate end = s.isVip(u) && u.vipEnd != null && LocalDate.parse(u.vipEnd).isAfter(LocalDate.now())
                ? LocalDate.parse(u.vipEnd) : LocalDate.now();
        u.vip = t.type;
        u.vipEnd = end.plusMonths(t.months).toString();
        ServerState.Order o = s.newOrder(u.id, payee(r).id, "HUIYUAN", "PAY", t.price, System.currentTimeMillis());
        o.payType = "WALLET";
        return Answer.ok("升级会员成功", vipVo(u));
    }

    /**
     * ordermanager/generate_pre_order {payType WX|ZFB, clientIp, totalFee, touserId, memberTypeId,
     * ordertype HUIYUAN|CHONGZHI|INKE, orderNumbers} -> PrepayOrderwxVo or PrepayOrderzfbVo: a new
     * unpaid (WAITPAY) order, or the INKE order orderNumbers, and the data the pay SDK is started
     * with. Nothing here can pay it: this server reaches no WeChat or Alipay.
     */
    Answer generatePreOrder(Req r) {
        User u = r.viewer;
        if (u == null) {
            return Answer.fail("请先登录");
        }
        String payType = str(r.bp, "payType");
        if (!"WX".equals(payType) && !"ZFB".equals(payType)) {
            return Answer.fail("请选择支付方式");
        }
        String type = str(r.bp, "ordertype");
        int fee = num(r.bp, "totalFee", 0);
        ServerState.MemberType t = null;
        ServerState.Order inke = null;
        String subject;
        String body;
        if ("HUIYUAN".equals(type)) {
            t = s.memberType(num(r.bp, "memberTypeId", 0));
            if (t == null) {
                return Answer.fail("请选择会员类型");
            }
            if (fee != t.price) {
                return Answer.fail("会员价格有误");
            }
            subject = "升级会员";
            body = t.type;
        } else if ("CHONGZHI".equals(type)) {
            if (fee <= 0) {
                return Answer.fail("充值金额不能为0元");
            }
            subject = "咻币充值";
            body = "充值" + yuan(fee) + "元";
        } else if ("INKE".equals(type)) {
            inke = inkeOrder(u, str(r.bp, "orderNumbers"));
            if (inke == null) {
                return Answer.fail("订单不存在");
            }
            if (fee != inke.allcost) {
                return Answer.fail("订单金额有误");
            }
            subject = "购买钻石";
            body = "钻石" + yuan(fee) + "元";
        } else {
            return Answer.fail("不支持的订单类型");
        }
        ServerState.Order o = inke != null ? inke : s.newOrder(u.id, payee(r).id, type, "WAITPAY", fee, System.currentTimeMillis());
        o.payType = payType;
        String nonce = s.newToken();
        JsonObject bp = new JsonObject();
        if ("WX".equals(payType)) {
            String prepayId = "wx" + s.newToken();
            String timestamp = String.valueOf(o.createtime / 1000);
            bp.addProperty("appid", "YOUR_WX_APP_ID");
            bp.addProperty("mchid", "STAND_IN_MCH");
            bp.addProperty("prepayid", prepayId);
            bp.addProperty("nonce_str", nonce);
            bp.addProperty("timestamp", timestamp);
            bp.addProperty("sign", sha256("appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=STAND_IN_MCH&prepayid="
                    + prepayId + "&timestamp=" + timestamp));
        } else {
            String orderInfo = "partner=\"STAND_IN_PARTNER\"&seller_id=\"STAND_IN_SELLER\"&out_trade_no=\"" + o.orderNumber
                    + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + yuan(fee)
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            bp.addProperty("orderInfo", orderInfo);
            bp.addProperty("sign", sha256(orderInfo));
        }
        bp.addProperty("body", body);
        bp.addProperty("subject", subject);
        bp.addProperty("ordernum", o.orderNumber);
        bp.add("resp_ordersDisPlayInfoVo", orderDisplay(o));
        return Answer.ok("下单成功", bp);
    }

    /**
     * ordermanager/search_confirm_orders {orderNumbers, payType}: status 1 only for a paid (PAY)
     * order of the user; an unpaid one answers -1 with its real state.
     */
    Answer searchConfirmOrders(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        ServerState.Order o = s.orderByNumber(trim(str(r.bp, "orderNumbers")));
        if (o == null || o.fromUserId != r.viewer.id) {
            return Answer.fail("订单不存在");
        }
        JsonObject bp = new JsonObject();
        bp.addProperty("orderNumber", o.orderNumber);
        bp.addProperty("orderState", o.state);
        // a SERVER order reaches PAY when the customer completes it, without any payment
        if ("PAY".equals(o.state) && !"SERVER".equals(o.ordertype)) {
            return Answer.ok("支付成功", bp);
        }
        Answer a = Answer.fail("订单未支付");
        a.bp = bp.toString();
        return a;
    }

    /** The user an order is paid to: touserId, or the customer service when that is no user. */
    private User payee(Req r) {
        User to = s.users.get(num(r.bp, "touserId", 0));
        return to != null ? to : s.customerService();
    }

    /** VipVo: the plans, the spendable wallet (fen) and the membership's last day ("" for none). */
    JsonObject vipVo(User u) {
        JsonArray types = new JsonArray();
        for (ServerState.MemberType t : s.memberTypes) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("type", t.type);
            o.addProperty("price", t.price);
            types.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("membersTypes", types);
        o.addProperty("xxbwalletCount", ServerState.spendable(u));
        o.addProperty("endtime", s.isVip(u) && u.vipEnd != null ? u.vipEnd : "");
        return o;
    }

    /** MineZhiChuOrderVo; contents only for SERVER orders. */
    JsonObject orderVo(ServerState.Order o) {
        JsonObject v = orderDisplay(o);
        User from = s.users.get(o.fromUserId);
        User to = s.users.get(o.toUserId);
        v.addProperty("fromPhoneNumber", from == null ? "" : from.phone);
        v.addProperty("toPhoneNumber", to == null ? "" : to.phone);
        v.addProperty("updatetime", String.valueOf(o.updatetime));
        if ("SERVER".equals(o.ordertype)) {
            JsonObject contents = new JsonObject();
            for (String day : ServerState.BOOKING_DAYS) {
                JsonArray list = new JsonArray();
                for (ServerState.OrderItem item : o.items) {
                    if (day.equals(item.day)) {
                        JsonObject c = new JsonObject();
                        c.addProperty("time", item.time);
                        c.addProperty("serverDesc", item.serverDesc);
                        c.addProperty("prices", item.prices);
                        c.addProperty("sid", item.sid);
                        list.add(c);
                    }
                }
                contents.add(day, list);
            }
            v.add("contents", contents);
        }
        return v;
    }

    /** Resp_ordersDisPlayInfoVo */
    JsonObject orderDisplay(ServerState.Order o) {
        User from = s.users.get(o.fromUserId);
        User to = s.users.get(o.toUserId);
        JsonObject v = new JsonObject();
        v.addProperty("orderId", o.id);
        v.addProperty("orderNumber", o.orderNumber);
        v.addProperty("orderState", o.state);
        v.addProperty("ordertype", o.ordertype);
        v.addProperty("allcost", o.allcost);
        v.addProperty("order_createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(o.createtime)));
        v.addProperty("fromuserid", o.fromUserId);
        v.addProperty("fromNickName", from == null ? "" : from.nickname);
        v.addProperty("fromHeaderImg", from == null ? "" : from.head);
        v.addProperty("touserid", o.toUserId);
        v.addProperty("toNickName", to == null ? "" : to.nickname);
        v.addProperty("toHeaderImg", to == null ? "" : to.head);
        return v;
    }

    /**
     * The order's card in chat: through the IM service, the customer service sends the text to
     * the other side of the order, with the order (MineZhiChuOrderVo, as the app's MessageOrderVo
     * reads it) as UserData.bussinessData and its own name as UserData.fromName in the message's
     * user data, GZip JSON in Base64.
     */
    private void tellInChat(ServerState.Order o, User to, String text) {
        User cs = s.customerService();
        if (cs == null || to == null) {
            return;
        }
        JsonObject userData = new JsonObject();
        userData.addProperty("bussinessData", orderVo(o).toString());
        userData.addProperty("fromName", cs.nickname);
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setFrom(cs.phone);
        msg.setTo(to.phone);
        msg.setBody(new ECTextMessageBody(text));
        msg.setUserData(gzipBase64(userData.toString()));
        ECDevice.getECChatManager().deliver(msg);
    }

    private static String gzipBase64(String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(out)) {
            gzip.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** 3000 -> "30.00" */
    private static String yuan(int fen) {
        return String.format(java.util.Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }

    private static String sha256(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- profile, technician application

    /**
     * userinfo/updateUserInfo {headerImg, nickName, personalSign, wallImges, and for technicians
     * scheduleTimes, serverContent, employeeNumber, storeName, slat, slon, locationdes,
     * vdpath{vediopath, vedioimage}}: the signed-in user's profile.
     */
    Answer updateUserInfo(Req r) {
        User u = r.viewer;
        if (u == null) {
            return Answer.fail("请先登录");
        }
        String nickname = trim(str(r.bp, "nickName"));
        if (nickname == null || nickname.isEmpty()) {
            return Answer.fail("昵称不能为空");
        }
        u.nickname = nickname;
        String head = str(r.bp, "headerImg");
        if (head != null && !head.isEmpty()) {
            u.head = head;
        }
        u.sign = str(r.bp, "personalSign");
        u.images = stringList(r.bp.get("wallImges"));
        if (u.isJs == 1) {
            u.schedule = stringList(r.bp.get("scheduleTimes"));
            u.services = services(r.bp.get("serverContent"));
            u.employeeNumber = str(r.bp, "employeeNumber");
            u.storeId = storeFor(u, str(r.bp, "storeName"), r.bp.get("slat"), r.bp.get("slon"), str(r.bp, "locationdes"));
            setVideo(u, obj(r.bp, "vdpath"));
        }
        u.updatetime = System.currentTimeMillis();
        return Answer.ok("修改成功", null);
    }

    /**
     * applymanager/completeinfo {jsdata{employeenumber, sname}, publicImgs[{type, path}],
     * scheduleItems, location{lat, lon, locationdes}, serverContents, vdpath{vediopath,
     * vedioimage}}: the signed-in user applies to become a technician; the application then waits
     * for review (jsState WAITE).
     */
    Answer completeInfo(Req r) {
        User u = r.viewer;
        if (u == null) {
            return Answer.fail("请先登录");
        }
        if ("PASS".equals(u.jsState)) {
            return Answer.fail("你已是技能小伙伴,不能重复申请");
        }
        if ("WAITE".equals(u.jsState)) {
            return Answer.fail("已提交申请,正在审核中");
        }
        JsonObject js = obj(r.bp, "jsdata");
        JsonObject location = obj(r.bp, "location");
        u.employeeNumber = str(js, "employeenumber");
        u.images = paths(r.bp.get("publicImgs"));
        u.schedule = stringList(r.bp.get("scheduleItems"));
        u.services = services(r.bp.get("serverContents"));
        u.storeId = storeFor(u, str(js, "sname"), location.get("lat"), location.get("lon"), str(location, "locationdes"));
        setVideo(u, obj(r.bp, "vdpath"));
        u.jsState = "WAITE";
        u.updatetime = System.currentTimeMillis();
        return Answer.ok("提交成功", null);
    }

    /**
     * applymanager/store {xstore{name, worktime}, storeImags[{type, path}], location{lat, lon,
     * locationdes}, serverContents}: the signed-in user applies to list a shop; the application
     * waits for review.
     */
    Answer applyStore(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        JsonObject store = obj(r.bp, "xstore");
        JsonObject location = obj(r.bp, "location");
        ShopApplication a = new ShopApplication();
        a.name = str(store, "name");
        a.worktime = str(store, "worktime");
        a.images = paths(r.bp.get("storeImags"));
        a.lat = dbl(location.get("lat"));
        a.lon = dbl(location.get("lon"));
        a.locationdes = str(location, "locationdes");
        a.services = services(r.bp.get("serverContents"));
        a.state = "WAITE";
        r.viewer.shopApplication = a;
        return Answer.ok("提交成功", null);
    }

    /** The id of the store of that name (a new one when no store has it); the user's when no name. */
    private int storeFor(User u, String name, JsonElement lat, JsonElement lon, String locationdes) {
        if (name == null || name.trim().isEmpty()) {
            return u.storeId;
        }
        for (Store st : s.stores.values()) {
            if (st.name.equals(name.trim())) {
                return st.id;
            }
        }
        Store st = new Store();
        st.id = ServerState.nextId(s.stores.keySet(), id -> id);
        st.name = name.trim();
        st.city = u.city;
        st.lat = dbl(lat);
        st.lon = dbl(lon);
        st.locationdes = locationdes;
        s.stores.put(st.id, st);
        return st.id;
    }

    private static void setVideo(User u, JsonObject vdpath) {
        u.videoPath = str(vdpath, "vediopath");
        u.videoCover = str(vdpath, "vedioimage");
    }

    /** The paths of a list of pictures [{type, path}]. */
    private static List<String> paths(JsonElement imgs) {
        List<String> list = new ArrayList<>();
        if (imgs != null && imgs.isJsonArray()) {
            for (JsonElement e : imgs.getAsJsonArray()) {
                String path = e.isJsonObject() ? str(e.getAsJsonObject(), "path") : null;
                if (path != null) {
                    list.add(path);
                }
            }
        }
        return list;
    }

    private static List<String> stringList(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    list.add(x.getAsString());
                }
            }
        }
        return list;
    }

    private static List<Service> services(JsonElement e) {
        List<Service> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            Collections.addAll(list, new Gson().fromJson(e, Service[].class));
        }
        return list;
    }

    // ---------------------------------------------------------------- live rooms, short videos

    /** Rooms per page of the app's own live list. */
    static final int PAGE_LIVE = 4;
    /** Short videos per page. */
    static final int PAGE_SHORT_VIDEOS = 10;

    /** obtain/inke_room_data -> TCLiveInfo[]: the InKe rooms live now, most watched first. */
    Answer inkeRoomData(Req r) {
        List<LiveRoom> list = new ArrayList<>();
        for (LiveRoom room : s.rooms) {
            if (room.inke && room.live) {
                list.add(room);
            }
        }
        Collections.sort(list, new Comparator<LiveRoom>() {
            @Override
            public int compare(LiveRoom a, LiveRoom b) {
                return Integer.compare(b.watchcount, a.watchcount);
            }
        });
        return Answer.ok("成功", liveInfos(list, r.viewer == null ? 0 : r.viewer.id));
    }

    /** obtain/inke_attaions/{userId}/{type} -> TCLiveInfo[]: the InKe rooms of the users I follow. */
    Answer inkeAttentions(Req r) {
        User u = self(r, r.p(0));
        if (u == null) {
            return Answer.fail("请先登录");
        }
        List<LiveRoom> list = new ArrayList<>();
        for (LiveRoom room : newestFirst(s.rooms)) {
            if (room.inke && room.live && s.followsOf(u.id).contains(room.userId)) {
                list.add(room);
            }
        }
        return Answer.ok("成功", liveInfos(list, u.id));
    }

    /**
     * live/getCopyLiveHomeList/{userId}/{time}/{flag}/{type} -> TCLiveInfo[]: the app's own rooms,
     * those live now first, then the replays, each newest first. Type "live" pages through the live
     * rooms (older than time on "more") and fills the page with the newest replays once they run
     * out; type "backvedio" pages through the replays older than time. Whether a replay is
     * unlocked (jfbackvedio, haspay) is the user's of the path.
     */
    Answer copyLiveHomeList(Req r) {
        Integer viewerId = r.viewer != null ? Integer.valueOf(r.viewer.id) : intOf(r.p(0));
        long time = longOf(r.p(1), 0L);
        boolean more = "more".equals(flag(r.p(2)));
        boolean replays = "backvedio".equals(r.p(3));
        List<LiveRoom> page = new ArrayList<>();
        if (!replays) {
            for (LiveRoom room : newestFirst(s.rooms)) {
                if (!room.inke && room.live && (!more || room.updatetime < time)) {
                    page.add(room);
                }
            }
        }
        for (LiveRoom room : newestFirst(s.rooms)) {
            if (!room.inke && !room.live && (!replays || !more || room.updatetime < time)) {
                page.add(room);
            }
        }
        if (page.size() > PAGE_LIVE) {
            page = new ArrayList<>(page.subList(0, PAGE_LIVE));
        }
        return Answer.ok("成功", liveInfos(page, viewerId == null ? 0 : viewerId));
    }

    /**
     * live/getLiveHomeAllInfo/{date}/{userId} -> the room {date} (its id, from a start_zhibo push)
     * while it is live: its host, play url, counts, group and cover; a room not live fails.
     */
    Answer liveHomeAllInfo(Req r) {
        Integer id = intOf(r.p(0));
        for (LiveRoom room : s.rooms) {
            if (id != null && room.id == id && room.live) {
                User host = s.users.get(room.userId);
                JsonObject o = new JsonObject();
                o.addProperty("livehomeid", room.id);
                o.addProperty("userid", room.userId);
                o.addProperty("playurl", s.baseUrl + "live/" + room.id);
                o.addProperty("nikename", host == null ? "" : host.nickname);
                o.addProperty("userheader", host == null ? "" : host.head);
                o.addProperty("praisecount", room.praisecount);
                o.addProperty("watchcount", room.watchcount);
                o.addProperty("livestate", 1);
                o.addProperty("groupid", "live_" + room.id);
                o.addProperty("frontcover", room.cover);
                return Answer.ok("成功", o);
            }
        }
        return Answer.fail("直播已结束");
    }

    /**
     * live/liveVideoAddress {title, frontcover, location, jfmoney (fen), isLuzhi}: the user opens a
     * live room, listed while live -> {livehomeid, pushurl, groupid}.
     */
    Answer openLiveRoom(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        LiveRoom room = new LiveRoom();
        room.id = ServerState.nextId(s.rooms, other -> other.id);
        room.userId = r.viewer.id;
        room.live = true;
        room.title = str(r.bp, "title");
        room.cover = str(r.bp, "frontcover");
        room.location = str(r.bp, "location");
        room.jfmoney = num(r.bp, "jfmoney", 0);
        room.record = num(r.bp, "isLuzhi", 0) == 1;
        room.videos = new ArrayList<>();
        room.paidBy = new LinkedHashSet<>();
        room.updatetime = System.currentTimeMillis();
        s.rooms.add(room);
        JsonObject o = new JsonObject();
        o.addProperty("livehomeid", room.id);
        o.addProperty("pushurl", s.baseUrl + "live/" + room.id);
        o.addProperty("groupid", "live_" + room.id);
        return Answer.ok("成功", o);
    }

    /**
     * live/modifyLiveHomeState {livehomeid, livestate 0}: the host ends the live room; a recorded
     * one is listed as a replay from then on, any other is gone.
     */
    Answer endLiveRoom(Req r) {
        LiveRoom room = ownRoom(num(r.bp, "livehomeid", 0));
        if (r.viewer == null || room == null || room.userId != r.viewer.id || !room.live) {
            return Answer.fail("直播间不存在");
        }
        if (num(r.bp, "livestate", 1) != 0) {
            return Answer.fail("未知的直播状态");
        }
        room.live = false;
        room.watchers.clear();
        room.updatetime = System.currentTimeMillis();
        if (room.record) {
            room.videos.add(s.baseUrl + "files/replay/" + room.id + "_1.mp4");
        } else {
            s.rooms.remove(room);
        }
        return Answer.ok("直播已结束", null);
    }

    /**
     * live/addWatcherCount and live/minusWatcherCount {watcherid, livehomeid}: the user comes into
     * the live room or leaves it -> {zhiBoMoney (fen paid to the room), watchcount}.
     */
    Answer watch(Req r, boolean in) {
        LiveRoom room = ownRoom(num(r.bp, "livehomeid", 0));
        if (r.viewer == null || room == null || !room.live) {
            return Answer.fail("直播已结束");
        }
        if (in && !room.watchers.containsKey(r.viewer.id)) {
            room.watchers.put(r.viewer.id, System.currentTimeMillis());
            room.watchcount++;
        } else if (!in && room.watchers.remove(r.viewer.id) != null) {
            room.watchcount--;
        }
        JsonObject o = new JsonObject();
        o.addProperty("zhiBoMoney", room.takings);
        o.addProperty("watchcount", room.watchcount);
        return Answer.ok("成功", o);
    }

    /** live/changPraiseCount {praiserid, livehomeid}: one more heart for the room -> {praisecount}. */
    Answer praise(Req r) {
        LiveRoom room = ownRoom(num(r.bp, "livehomeid", 0));
        if (r.viewer == null || room == null) {
            return Answer.fail("直播间不存在");
        }
        room.praisecount++;
        JsonObject o = new JsonObject();
        o.addProperty("praisecount", room.praisecount);
        return Answer.ok("成功", o);
    }

    /** live/getGroupMembersList/{liveId}/{userId} -> TCSimpleUserInfo[]: who is in the room, first come first. */
    Answer groupMembers(Req r) {
        Integer id = intOf(r.p(0));
        LiveRoom room = id == null ? null : ownRoom(id);
        if (room == null) {
            return Answer.fail("直播间不存在");
        }
        JsonArray arr = new JsonArray();
        for (Map.Entry<Integer, Long> w : room.watchers.entrySet()) {
            User u = s.users.get(w.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("groupMemberId", w.getKey());
            o.addProperty("headerImg", u == null ? null : u.head);
            o.addProperty("nickName", u == null ? null : u.nickname);
            o.addProperty("createtime", String.valueOf(w.getValue()));
            o.addProperty("updatetime", String.valueOf(w.getValue()));
            arr.add(o);
        }
        return Answer.ok("成功", arr);
    }

    /**
     * live/zhibo_dashang {livehomeid or groupid ("live_" + livehomeid), money (fen)} ->
     * {zhiBoMoney}: pays the room's host from the user's wallet (status 2 when it holds too
     * little); the room keeps what it was paid, and a replay paid its price (jfmoney) is unlocked
     * for the user (jfbackvedio "Y"). A replay the user has unlocked is not charged again.
     */
    Answer payLiveRoom(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        String group = str(r.bp, "groupid");
        LiveRoom room = ownRoom(group != null && group.startsWith("live_")
                ? (int) longOf(group.substring(5), 0L) : num(r.bp, "livehomeid", 0));
        int money = num(r.bp, "money", 0);
        if (room == null) {
            return Answer.fail("直播间不存在");
        }
        JsonObject paid = new JsonObject();
        if (!room.live && room.paidBy.contains(r.viewer.id)) {
            paid.addProperty("zhiBoMoney", room.takings);
            return Answer.ok("已解锁", paid);
        }
        if (money <= 0) {
            return Answer.fail("金额不能为0元");
        }
        if (room.userId == r.viewer.id) {
            return Answer.fail("不能打赏自己");
        }
        if (ServerState.spendable(r.viewer) < money) {
            Answer a = Answer.fail("余额不足，请先充值");
            a.status = 2;
            return a;
        }
        ServerState.spend(r.viewer, money);
        User host = s.users.get(room.userId);
        if (host != null) {
            host.wallet.allCount += money;
            host.wallet.historyCount += money;
        }
        room.takings += money;
        if (!room.live && room.jfmoney > 0 && money >= room.jfmoney) {
            room.paidBy.add(r.viewer.id);
        }
        paid.addProperty("zhiBoMoney", room.takings);
        return Answer.ok("打赏成功", paid);
    }

    /** The app's own room (not an InKe one) with this id, or null. */
    private LiveRoom ownRoom(int id) {
        for (LiveRoom room : s.rooms) {
            if (!room.inke && room.id == id) {
                return room;
            }
        }
        return null;
    }

    /**
     * inke/obtain_short_vedios/{time}/{flag} -> ShortVideoVo[], newest first: "refresh" those newer
     * than time (all when it is 0), "more" those older.
     */
    Answer shortVideos(Req r) {
        long time = longOf(r.p(0), 0L);
        boolean more = "more".equals(flag(r.p(1)));
        return Answer.ok("成功", page(s.shortVideos, v -> inPage(more, v.updatetime, time),
                (a, b) -> Long.compare(b.updatetime, a.updatetime), PAGE_SHORT_VIDEOS, v -> {
            User author = s.users.get(v.uId);
            JsonObject o = new JsonObject();
            o.addProperty("vId", v.vId);
            o.addProperty("uId", v.uId);
            o.addProperty("nickname", author == null ? null : author.nickname);
            o.addProperty("headerImg", author == null ? null : author.head);
            o.addProperty("createtime", v.createtime);
            o.addProperty("updatetime", v.updatetime);
            o.addProperty("watch_num", v.watch_num);
            o.addProperty("vedio_bg_img", v.vedio_bg_img);
            o.addProperty("vedio_path", v.vedio_path);
            return o;
        }));
    }

    /** inke/update_watcher_num {vId}: one more watch of the video -> {vId, watch_num}. */
    Answer updateWatcherNum(Req r) {
        int vId = num(r.bp, "vId", 0);
        for (ShortVideo v : s.shortVideos) {
            if (v.vId == vId) {
                v.watch_num++;
                JsonObject o = new JsonObject();
                o.addProperty("vId", v.vId);
                o.addProperty("watch_num", v.watch_num);
                return Answer.ok("成功", o);
            }
        }
        return Answer.fail("视频不存在");
    }

    /**
     * inke/createInkeOrder {totalFee, touserId}: a purchase in an InKe room becomes an unpaid
     * (WAITPAY) INKE order of the user, paid to touserId (the customer service) -> {orderNumber}.
     */
    Answer createInkeOrder(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        int fee = num(r.bp, "totalFee", 0);
        if (fee <= 0) {
            return Answer.fail("购买金额有误");
        }
        ServerState.Order o = s.newOrder(r.viewer.id, payee(r).id, "INKE", "WAITPAY", fee, System.currentTimeMillis());
        JsonObject bp = new JsonObject();
        bp.addProperty("orderNumber", o.orderNumber);
        return Answer.ok("下单成功", bp);
    }

    /**
     * inke/buyZsBywallet {totalFee, touserId, orderNumber}: pays the user's unpaid INKE order from
     * the wallet -> {orderNumber}; status 2, with the orderNumber, when the wallet holds too little.
     */
    Answer buyZsBywallet(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        ServerState.Order o = inkeOrder(r.viewer, str(r.bp, "orderNumber"));
        if (o == null) {
            return Answer.fail("订单不存在");
        }
        if (num(r.bp, "totalFee", -1) != o.allcost) {
            return Answer.fail("订单金额有误");
        }
        JsonObject bp = new JsonObject();
        bp.addProperty("orderNumber", o.orderNumber);
        if (ServerState.spendable(r.viewer) < o.allcost) {
            Answer a = Answer.fail("当前账号余额不足");
            a.status = 2;
            a.bp = bp.toString();
            return a;
        }
        ServerState.spend(r.viewer, o.allcost);
        o.state = "PAY";
        o.payType = "WALLET";
        o.updatetime = System.currentTimeMillis();
        return Answer.ok("购买成功", bp);
    }

    /** The user's unpaid INKE order of this number, or null. */
    private ServerState.Order inkeOrder(User u, String number) {
        ServerState.Order o = s.orderByNumber(trim(number));
        return o != null && "INKE".equals(o.ordertype) && o.fromUserId == u.id && "WAITPAY".equals(o.state) ? o : null;
    }

    /** inke/create_short_vedio {vedio_path, vedio_img}: the signed-in user's new short video. */
    Answer createShortVideo(Req r) {
        if (r.viewer == null) {
            return Answer.fail("请先登录");
        }
        ShortVideo v = new ShortVideo();
        v.vId = ServerState.nextId(s.shortVideos, old -> old.vId);
        v.uId = r.viewer.id;
        v.vedio_path = str(r.bp, "vedio_path");
        v.vedio_bg_img = str(r.bp, "vedio_img");
        v.createtime = System.currentTimeMillis();
        v.updatetime = v.createtime;
        s.shortVideos.add(v);
        return Answer.ok("上传成功", null);
    }

    private static List<LiveRoom> newestFirst(List<LiveRoom> rooms) {
        List<LiveRoom> list = new ArrayList<>(rooms);
        Collections.sort(list, new Comparator<LiveRoom>() {
            @Override
            public int compare(LiveRoom a, LiveRoom b) {
                return Long.compare(b.updatetime, a.updatetime);
            }
        });
        return list;
    }

    /** TCLiveInfo[], as the user viewerId (0: nobody) sees the rooms. */
    private JsonArray liveInfos(List<LiveRoom> rooms, int viewerId) {
        JsonArray arr = new JsonArray();
        for (LiveRoom room : rooms) {
            User host = s.users.get(room.userId);
            JsonObject o = new JsonObject();
            o.addProperty("userid", room.userId);
            o.addProperty("groupid", "live_" + room.id);
            o.addProperty("id", String.valueOf(room.id));
            o.addProperty("playurl", room.live ? s.baseUrl + "live/" + room.id : null);
            o.addProperty("title", room.title);
            o.addProperty("frontcover", room.cover);
            o.addProperty("location", room.location);
            o.addProperty("nickName", host == null ? null : host.nickname);
            o.addProperty("headerImg", host == null ? null : host.head);
            o.addProperty("watchcount", room.watchcount);
            o.addProperty("praisecount", room.praisecount);
            o.addProperty("liveorreturn", room.live ? "Y" : "N");
            o.addProperty("updatetime", String.valueOf(room.updatetime));
            if (!room.live) {
                boolean paid = room.paidBy.contains(viewerId);
                JsonObject back = new JsonObject();
                back.addProperty("jfmoney", room.jfmoney);
                back.addProperty("jfbackvedio", paid ? "Y" : "N");
                back.addProperty("vediourl", strings(room.videos).toString());
                o.addProperty("backvedio", back.toString());
                o.addProperty("haspay", paid);
            }
            arr.add(o);
        }
        return arr;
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
        return Answer.ok("成功", page(s.commentsOf(id), c -> c.createtime > after,
                (a, b) -> Long.compare(a.createtime, b.createtime), PAGE_COMMENTS, this::commentInfo));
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
        p.id = ServerState.nextId(s.posts.keySet(), id -> id);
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
        return Answer.ok("成功", page(s.postComments, c -> {
            Post p = s.posts.get(c.newsId);
            boolean aboutMe = c.atUserId == me.id || (p != null && p.userId == me.id && c.userId != me.id);
            return aboutMe && inPage(more, c.createtime, timeline);
        }, (a, b) -> Long.compare(b.createtime, a.createtime), PAGE_COMMENTS, c -> {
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
            return o;
        }));
    }

    private Answer postPage(List<Post> list, String timelineText, String flagText, User viewer, double[] at) {
        long timeline = longOf(timelineText, 0L);
        boolean more = "more".equals(flag(flagText));
        return Answer.ok("成功", page(list, p -> inPage(more, p.createtime, timeline),
                (a, b) -> Long.compare(b.createtime, a.createtime), PAGE_POSTS, p -> postVo(p, viewer, at)));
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
        return Answer.ok("成功", page(near, js -> inPage(more, js.updatetime, time),
                (a, b) -> Long.compare(b.updatetime, a.updatetime), PAGE_JS, js -> jsDisplay(js, at)));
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
        o.addProperty("videoPath", u.videoPath);
        o.addProperty("videoCoverPath", u.videoCover);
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

    /** Paging by time: "more" takes what is older than timeline, "refresh" what is newer (all when timeline <= 0). */
    private static boolean inPage(boolean more, long time, long timeline) {
        return more ? time < timeline : (timeline <= 0 || time > timeline);
    }

    /** Of items, those keep takes, in order, the first size of them, each as vo writes it. */
    private static <T> JsonArray page(Iterable<T> items, Predicate<T> keep, Comparator<T> order, int size,
            Function<T, JsonObject> vo) {
        List<T> page = new ArrayList<>();
        for (T x : items) {
            if (keep.test(x)) {
                page.add(x);
            }
        }
        page.sort(order);
        JsonArray arr = new JsonArray();
        for (int i = 0; i < page.size() && i < size; i++) {
            arr.add(vo.apply(page.get(i)));
        }
        return arr;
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

    /** A coordinate sent as a number or as text; 0 when there is none. */
    static double dbl(JsonElement e) {
        return e != null && e.isJsonPrimitive() ? e.getAsDouble() : 0d;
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
