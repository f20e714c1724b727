// Stand-in for the app's own server, which can't be had: a small HTTP server on localhost that
// answers the paths of the app's XiuxianKaService with ResponseObject JSON computed from the
// in-memory state in ServerState, and stores and serves the files of the upload stand-in.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Endpoints.Answer;
import server.Endpoints.Req;
import server.ServerState.User;

/**
 * The stand-in app server. {@link #start()} runs it on localhost:{@value #DEFAULT_PORT}, the
 * app's CommonConstants.SERVER_HOST_URL. Besides the API paths it has
 * POST /upload/&lt;token&gt;?dir=..&amp;name=.. (file bytes in the body; answers the file's URL as plain
 * text, 403 for an unknown token) and GET /files/&lt;dir&gt;/&lt;name&gt;.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 18960;

    private static StandInServer running;

    private interface Handler {
        Answer handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = path.split("/", -1);
            this.handler = handler;
        }

        /** The values of the {..} segments, or null when the path is not this route's. */
        List<String> match(String method, String[] segments) {
            if (!this.method.equals(method) || segments.length != pattern.length) {
                return null;
            }
            List<String> values = new ArrayList<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].startsWith("{")) {
                    values.add(segments[i]);
                } else if (!pattern[i].equals(segments[i])) {
                    return null;
                }
            }
            return values;
        }
    }

    private final int port;
    private final String baseUrl;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private ServerState state;
    private Endpoints endpoints;

    private StandInServer(int port) throws IOException {
        this.port = port;
        this.baseUrl = "http://localhost:" + port + "/";
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json;charset=UTF-8",
                            utf8(response(Answer.fail("服务器内部错误"), null).toString()));
                } finally {
                    exchange.close();
                }
            }
        });
        addRoutes();
    }

    /**
     * Starts the server on {@value #DEFAULT_PORT}, or returns the one this JVM already runs.
     *
     * @throws IllegalStateException when the port is taken by something else (for example a
     *                               stand-in server in another process)
     */
    public static synchronized StandInServer start() {
        return start(DEFAULT_PORT);
    }

    /** As {@link #start()}, on another port (the app only talks to {@value #DEFAULT_PORT}). */
    public static synchronized StandInServer start(int port) {
        if (running != null) {
            if (running.port != port) {
                throw new IllegalStateException("The stand-in server already runs in this JVM on port "
                        + running.port + "; stop it before starting one on port " + port);
            }
            return running;
        }
        StandInServer server;
        try {
            server = new StandInServer(port);
        } catch (BindException e) {
            throw new IllegalStateException("Port " + port + " on localhost is already taken by another process"
                    + " (another stand-in server?); stop it or let that one serve the app", e);
        } catch (IOException e) {
            throw new IllegalStateException("The stand-in server could not start on port " + port, e);
        }
        server.http.start();
        running = server;
        return server;
    }

    /** Stops the server and frees the port; a later start() begins from the data file again. */
    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final StandInServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("Stand-in app server listening on " + server.baseUrl());
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- state for tests

    /** Forgets everything (sign-ins, codes, uploads, changes) and reloads the data file. */
    public synchronized void reset() {
        state = new ServerState(baseUrl);
        endpoints = new Endpoints(state);
    }

    /**
     * A copy of the stored record of the user with this phone (keys: id, phone, password,
     * nickname, sex, birthday, head, inviteCode, invitedBy, isJs, jsState, vip, lineState, ...),
     * or null.
     */
    public synchronized JsonObject user(String phone) {
        User u = state.userByPhone(phone);
        return u == null ? null : new Gson().toJsonTree(u).getAsJsonObject();
    }

    /** The ids of the users this user follows. */
    public synchronized Set<Integer> follows(int userId) {
        return new LinkedHashSet<>(state.followsOf(userId));
    }

    /** Lets one user follow another, as pay_attation/attation does for the signed-in user. */
    public synchronized void follow(int userId, int toUserId) {
        state.followsOf(userId).add(toUserId);
    }

    /** How often the short video was watched, or -1 when there is no such video. */
    public synchronized int shortVideoWatches(int vId) {
        for (ServerState.ShortVideo v : state.shortVideos) {
            if (v.vId == vId) {
                return v.watch_num;
            }
        }
        return -1;
    }

    /** The last validate code sent to this phone, or null. */
    public synchronized String validateCode(String phone) {
        return state.codes.get(phone);
    }

    /** Sets the date the server goes by (withdrawals are taken on Wednesdays and Sundays); null: today. */
    public synchronized void date(java.time.LocalDate date) {
        state.date = date;
    }

    /**
     * Copies of the orders this user made or received, oldest first (keys: id, orderNumber,
     * fromUserId, toUserId, ordertype, state, allcost, payType, rejectComment,
     * items [{day, date, time, serverDesc, prices, sid}], ...).
     */
    public synchronized com.google.gson.JsonArray orders(int userId) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (ServerState.Order o : state.orders.values()) {
            if (o.fromUserId == userId || o.toUserId == userId) {
                list.add(new Gson().toJsonTree(o));
            }
        }
        return list;
    }

    /** The complaints made about this user, as "fromUserId:reason". */
    public synchronized List<String> complaints(int toUserId) {
        List<String> list = new ArrayList<>();
        for (ServerState.Complaint c : state.complaints) {
            if (c.toUserId == toUserId) {
                list.add(c.fromUserId + ":" + c.reason);
            }
        }
        return list;
    }

    /**
     * A copy of the stored live room (keys: id, userId, live, title, cover, location, watchcount,
     * praisecount, jfmoney, videos, paidBy, watchers, takings, record, ...), or null.
     */
    public synchronized JsonObject room(int id) {
        for (ServerState.LiveRoom r : state.rooms) {
            if (r.id == id) {
                return new Gson().toJsonTree(r).getAsJsonObject();
            }
        }
        return null;
    }

    /** The phones this user invited, in the order invited. */
    public synchronized List<String> invitedPhones(int userId) {
        List<String> phones = new ArrayList<>();
        for (ServerState.Invitation i : state.invitationsOf(userId)) {
            phones.add(i.phone);
        }
        return phones;
    }

    // ---------------------------------------------------------------- routes

    private void addRoutes() {
        // Each handler looks the endpoints up per call, since reset() replaces them.
        route("POST", "entrance/login", new Handler() {
            public Answer handle(Req r) { return endpoints.login(r); }
        });
        route("GET", "entrance/getValidateCode/{phone}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.validateCodeForRegister(r); }
        });
        route("GET", "entrance/getValidateCode/forGetpw/{phone}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.validateCodeForPassword(r); }
        });
        route("GET", "entrance/checkInvitedCode/{inviteCode}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.checkInvitedCode(r); }
        });
        route("POST", "entrance/register", new Handler() {
            public Answer handle(Req r) { return endpoints.register(r); }
        });
        route("POST", "entrance/changePassword", new Handler() {
            public Answer handle(Req r) { return endpoints.changePassword(r); }
        });
        route("POST", "entrance/weiXinOrQqLogin", new Handler() {
            public Answer handle(Req r) { return endpoints.weiXinOrQqLogin(r); }
        });
        route("POST", "entrance/bindOldPhone", new Handler() {
            public Answer handle(Req r) { return endpoints.bindOldPhone(r); }
        });
        route("POST", "entrance/bindNewPhone", new Handler() {
            public Answer handle(Req r) { return endpoints.bindNewPhone(r); }
        });
        route("GET", "entrance/obtainImageToken/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.obtainImageToken(r); }
        });
        route("GET", "userinfo/getUserInfo/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.getUserInfo(r); }
        });
        route("GET", "userinfo/getMyWalletInfo/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.getMyWalletInfo(r); }
        });
        route("GET", "userinfo/checkUserConfirm/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.checkUserConfirm(r); }
        });
        route("POST", "userinfo/roleConfirm", new Handler() {
            public Answer handle(Req r) { return endpoints.roleConfirm(r); }
        });
        route("POST", "userinfo/accountinfo", new Handler() {
            public Answer handle(Req r) { return endpoints.bindCard(r); }
        });
        route("GET", "ordermanager/getBankInfo/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.getBankInfo(r); }
        });
        route("POST", "userinfo/applytixian", new Handler() {
            public Answer handle(Req r) { return endpoints.applyTixian(r); }
        });
        route("GET", "jsmamager/getjsinfos/{cityName}/{lat}/{lon}/{descript}/{timeline}/{flag}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.getJsInfos(r); }
        });
        route("GET", "storemanager/getCityDatas", new Handler() {
            public Answer handle(Req r) { return endpoints.getCityDatas(r); }
        });
        route("GET", "jsmamager/searchjs/{jsNickname}/{lat}/{lon}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.searchJs(r); }
        });
        route("GET", "jsmamager/getjsdetail/{jsId}/{contactId}/{lat}/{lon}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.getJsDetail(r); }
        });
        route("GET", "jsmamager/getjscomment/{jsId}/{timeline}/{flag}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.getJsComment(r); }
        });
        route("POST", "pay_attation/attation", new Handler() {
            public Answer handle(Req r) { return endpoints.follow(r); }
        });
        route("POST", "pay_attation/cancel_attation", new Handler() {
            public Answer handle(Req r) { return endpoints.unfollow(r); }
        });
        route("GET", "pay_attation/allfrinds/{userId}/{flag}/{lat}/{lon}", new Handler() {
            public Answer handle(Req r) { return endpoints.followLists(r); }
        });
        route("GET", "applymanager/getjslinestate/{userId}/{jsId}", new Handler() {
            public Answer handle(Req r) { return endpoints.getJsLineState(r); }
        });
        route("POST", "applymanager/modifyJsLineState", new Handler() {
            public Answer handle(Req r) { return endpoints.modifyJsLineState(r); }
        });
        // orders, VIP and payments
        route("GET", "jsmamager/getjstimeschedules/{jsId}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.getJsTimeSchedules(r); }
        });
        route("POST", "ordermanager/submit", new Handler() {
            public Answer handle(Req r) { return endpoints.submitOrder(r); }
        });
        route("GET", "ordermanager/obtain_my_order/{userId}/{timeline}/{flag}", new Handler() {
            public Answer handle(Req r) { return endpoints.obtainMyOrder(r); }
        });
        route("GET", "ordermanager/obtain_my_cost_order/{userId}/{timeline}/{flag}", new Handler() {
            public Answer handle(Req r) { return endpoints.obtainMyCostOrder(r); }
        });
        route("POST", "ordermanager/handleOrders", new Handler() {
            public Answer handle(Req r) { return endpoints.handleOrders(r); }
        });
        route("POST", "ordermanager/tousu", new Handler() {
            public Answer handle(Req r) { return endpoints.complain(r); }
        });
        route("POST", "ordermanager/compeleteOrders", new Handler() {
            public Answer handle(Req r) { return endpoints.completeOrder(r); }
        });
        route("GET", "ordermanager/obtain_hy/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.obtainHy(r); }
        });
        route("POST", "ordermanager/becomeHyByWallet", new Handler() {
            public Answer handle(Req r) { return endpoints.becomeHyByWallet(r); }
        });
        route("POST", "ordermanager/generate_pre_order", new Handler() {
            public Answer handle(Req r) { return endpoints.generatePreOrder(r); }
        });
        route("POST", "ordermanager/search_confirm_orders", new Handler() {
            public Answer handle(Req r) { return endpoints.searchConfirmOrders(r); }
        });
        route("POST", "userinfo/updateUserInfo", new Handler() {
            public Answer handle(Req r) { return endpoints.updateUserInfo(r); }
        });
        route("POST", "applymanager/completeinfo", new Handler() {
            public Answer handle(Req r) { return endpoints.completeInfo(r); }
        });
        route("POST", "applymanager/store", new Handler() {
            public Answer handle(Req r) { return endpoints.applyStore(r); }
        });
        route("GET", "obtain/inke_room_data", new Handler() {
            public Answer handle(Req r) { return endpoints.inkeRoomData(r); }
        });
        route("GET", "obtain/inke_attaions/{userId}/{type}", new Handler() {
            public Answer handle(Req r) { return endpoints.inkeAttentions(r); }
        });
        route("GET", "live/getCopyLiveHomeList/{userId}/{time}/{flag}/{type}", new Handler() {
            public Answer handle(Req r) { return endpoints.copyLiveHomeList(r); }
        });
        route("GET", "live/getLiveHomeAllInfo/{date}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.liveHomeAllInfo(r); }
        });
        route("POST", "live/liveVideoAddress", new Handler() {
            public Answer handle(Req r) { return endpoints.openLiveRoom(r); }
        });
        route("POST", "live/modifyLiveHomeState", new Handler() {
            public Answer handle(Req r) { return endpoints.endLiveRoom(r); }
        });
        route("POST", "live/addWatcherCount", new Handler() {
            public Answer handle(Req r) { return endpoints.watch(r, true); }
        });
        route("POST", "live/minusWatcherCount", new Handler() {
            public Answer handle(Req r) { return endpoints.watch(r, false); }
        });
        route("POST", "live/changPraiseCount", new Handler() {
            public Answer handle(Req r) { return endpoints.praise(r); }
        });
        route("GET", "live/getGroupMembersList/{liveId}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.groupMembers(r); }
        });
        route("POST", "live/zhibo_dashang", new Handler() {
            public Answer handle(Req r) { return endpoints.payLiveRoom(r); }
        });
        route("GET", "inke/obtain_short_vedios/{time}/{flag}", new Handler() {
            public Answer handle(Req r) { return endpoints.shortVideos(r); }
        });
        route("POST", "inke/update_watcher_num", new Handler() {
            public Answer handle(Req r) { return endpoints.updateWatcherNum(r); }
        });
        route("POST", "inke/createInkeOrder", new Handler() {
            public Answer handle(Req r) { return endpoints.createInkeOrder(r); }
        });
        route("POST", "inke/buyZsBywallet", new Handler() {
            public Answer handle(Req r) { return endpoints.buyZsBywallet(r); }
        });
        route("POST", "inke/create_short_vedio", new Handler() {
            public Answer handle(Req r) { return endpoints.createShortVideo(r); }
        });
        // posts (动态)
        route("GET", "news/querybycity/{cityName}/{lat}/{lon}/{timeline}/{flag}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.newsByCity(r); }
        });
        route("GET", "news/query_attation_news/{userId}/{lat}/{lon}/{timeline}/{flag}", new Handler() {
            public Answer handle(Req r) { return endpoints.newsOfFollowed(r); }
        });
        route("GET", "news/querybyuserId/{jsId}/{timeline}/{flag}/{userId}/{lat}/{lon}", new Handler() {
            public Answer handle(Req r) { return endpoints.newsOfUser(r); }
        });
        route("GET", "news/querybynewsid/{id}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.newsById(r); }
        });
        route("GET", "news/querynews_comment/{newId}/{updatetime}/{flag}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.newsComments(r); }
        });
        route("POST", "news/sendcomment_fornews_v1", new Handler() {
            public Answer handle(Req r) { return endpoints.sendNewsComment(r); }
        });
        route("POST", "ordermanager/ds_jf", new Handler() {
            public Answer handle(Req r) { return endpoints.tipOrUnlock(r); }
        });
        route("POST", "news/create_news", new Handler() {
            public Answer handle(Req r) { return endpoints.createNews(r); }
        });
        route("GET", "news/getcommentaboutme/{userId}/{timeline}/{flag}", new Handler() {
            public Answer handle(Req r) { return endpoints.commentsAboutMe(r); }
        });
        // nearby technicians and stores (map and list), invitations
        route("GET", "jsmamager/get_map_fj_jsinfos/{lat}/{lon}/{time}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.nearJsOnMap(r); }
        });
        route("GET", "jsmamager/get_new_fj_jsinfos/{lat}/{lon}/{time}/{flag}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.nearJsList(r); }
        });
        route("GET", "jsmamager/get_map_fj_storeinfos/{lat}/{lon}/{time}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.nearStoresOnMap(r); }
        });
        route("GET", "jsmamager/get_fj_storeinfos/{lat}/{lon}/{time}/{flag}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.nearStoresList(r); }
        });
        route("GET", "jsmamager/get_same_store_js/{storeName}/{lat}/{lon}/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.sameStoreJs(r); }
        });
        route("POST", "applymanager/inviting", new Handler() {
            public Answer handle(Req r) { return endpoints.inviting(r); }
        });
        route("GET", "userinfo/get_history_invited_memebers/{userId}", new Handler() {
            public Answer handle(Req r) { return endpoints.historyInvitedMembers(r); }
        });
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        if (rawPath.startsWith("/upload/")) {
            upload(exchange, decode(rawPath.substring("/upload/".length())));
            return;
        }
        if (rawPath.startsWith("/files/")) {
            serveFile(exchange, decode(rawPath.substring("/files/".length())));
            return;
        }
        // Split before decoding, so a value holding an encoded '/' stays one segment.
        String[] raw = rawPath.substring(1).split("/", -1);
        String[] segments = new String[raw.length];
        for (int i = 0; i < raw.length; i++) {
            segments[i] = decode(raw[i]);
        }
        JsonObject body = new JsonObject();
        if ("POST".equals(method)) {
            body = parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        JsonObject bp = parseObject(Endpoints.str(body, "businessParam"));
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null || token.isEmpty()) {
            token = Endpoints.str(body, "usertoken");
        }
        User viewer = state.userByToken(token);

        Answer answer = null;
        if (viewer == null && token != null && !token.isEmpty() && !rawPath.startsWith("/entrance/")) {
            // A token the server no longer knows (its user changed the password) ends the session:
            // -200, the app's forced logout. The entrance paths (login, register, codes) need none.
            answer = Answer.fail("登录已失效，请重新登录");
            answer.status = -200;
        }
        for (int i = 0; answer == null && i < routes.size(); i++) {
            Route route = routes.get(i);
            List<String> values = route.match(method, segments);
            if (values != null) {
                answer = route.handler.handle(new Req(values, body, bp, viewer));
                break;
            }
        }
        if (answer == null) {
            answer = Answer.fail("未知接口");
            answer.http = 404;
        }
        System.err.println("[stand-in server] " + method + " " + decode(rawPath) + " -> " + answer.http + " "
                + answer.status + (answer.status == 1 ? "" : " " + answer.msg));
        send(exchange, answer.http, "application/json;charset=UTF-8", utf8(response(answer, viewer).toString()));
    }

    /** The ResponseObject around an answer. Ads are off. */
    private JsonObject response(Answer a, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("responseStatus", a.status);
        o.addProperty("responseMsg", a.msg);
        if (a.bp != null) {
            o.addProperty("businessParam", a.bp);
        }
        if (a.accessToken != null) {
            o.addProperty("access_token", a.accessToken);
        }
        if (state != null) {
            User cs = state.customerService();
            if (cs != null) {
                o.addProperty("customerId", cs.id);
                o.addProperty("customePhone", cs.phone);
            }
            User hy = a.hyUser != null ? a.hyUser : viewer;
            o.addProperty("isHy", state.isVip(hy) ? 1 : 0);
        }
        o.addProperty("Android_AD_SDK", "");
        o.addProperty("whether_show_ad", false);
        o.addProperty("whether_show_h_ad", false);
        o.addProperty("flowAdStep", 0);
        return o;
    }

    /** POST /upload/<token>?dir=<dir>&name=<alias>: keeps the bytes, answers their URL. */
    private void upload(HttpExchange exchange, String token) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        if (!"POST".equals(exchange.getRequestMethod()) || !state.uploadTokens.containsKey(token)) {
            System.err.println("[stand-in server] upload refused, token " + token);
            send(exchange, 403, "text/plain;charset=UTF-8", utf8("unknown upload token"));
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String dir = query.get("dir") == null ? "" : query.get("dir");
        String name = query.get("name");
        if (name == null || name.trim().isEmpty()) {
            name = "file_" + state.newToken();
        }
        StringBuilder key = new StringBuilder();
        for (String part : (dir + "/" + name).split("/")) {
            if (!part.isEmpty() && !part.equals(".") && !part.equals("..")) {
                key.append(key.length() == 0 ? "" : "/").append(part);
            }
        }
        state.files.put(key.toString(), bytes);
        String url = state.filesUrl + key;
        System.err.println("[stand-in server] upload " + bytes.length + " bytes -> " + url);
        send(exchange, 200, "text/plain;charset=UTF-8", utf8(url));
    }

    /**
     * GET /files/<key>: the stored bytes. A width variant "<key>@200w" of the image service gets
     * the stored picture as it is (nothing is scaled here); a blurred variant is not served.
     */
    private void serveFile(HttpExchange exchange, String key) throws IOException {
        byte[] bytes = state.files.get(key);
        if (bytes == null && key.matches(".*@\\d+w")) {
            bytes = state.files.get(key.substring(0, key.lastIndexOf('@')));
        }
        if (bytes == null || !"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain;charset=UTF-8", utf8("no such file"));
            return;
        }
        send(exchange, 200, contentType(key, bytes), bytes);
    }

    private static String contentType(String name, byte[] bytes) {
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".mp4")) {
                type = "video/mp4";
            } else if (lower.endsWith(".webp")) {
                type = "image/webp";
            }
        }
        if (type == null && bytes.length >= 12) {
            if ((bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                type = "image/png";
            } else if ((bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
                type = "image/jpeg";
            } else if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                type = "image/gif";
            } else if (bytes[4] == 'f' && bytes[5] == 't' && bytes[6] == 'y' && bytes[7] == 'p') {
                type = "video/mp4";
            }
        }
        return type == null ? "application/octet-stream" : type;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    /** Percent-decoding of a path segment ('+' stays '+'). */
    private static String decode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int v = c == '%' && i + 2 < s.length() ? hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)) : -1;
            if (v >= 0) {
                out.write(v);
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        int d = Character.digit(c, 16);
        return d < 0 ? -1000 : d;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
