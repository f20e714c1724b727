// Stand-in for the app's own server, which can't be had: the in-memory state of the stand-in
// backend (cities, stores, users and technicians with their wallets, verifications, bound accounts
// and withdrawals, reviews, follows, live rooms, short videos, posts and their comments,
// invitations, membership plans, orders with their booked slots, complaints, tokens, validate
// codes, upload tokens, uploaded files, the date it goes by), loaded from the data file
// server/data.json.
package server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Everything the stand-in server knows. Not thread-safe: the server calls it under its own lock.
 */
final class ServerState {

    static final String DATA_RESOURCE = "server/data.json";
    static final String DATA_FILE = "stubs/server/data.json";
    static final String PRESET_PREFIX = "/files/preset/";

    /** Amounts in fen. */
    static final class Wallet {
        int allCount;
        int tgCount;
        int historyCount;
        int zhongJiFen;
    }

    /** Real-name verification: state "WAITE" (submitted, under review), "PASS" or "NOPASS". */
    static final class Confirm {
        String state;
        String name;
        String personCard;
        String personCardImg;
        String personImg;
    }

    /** The payout account: a bank card (account holder, bank, cnumber, city) and/or Alipay. */
    static final class Account {
        String account;
        String bank;
        String cnumber;
        String city;
        String zhifubaoNum;
    }

    /** One withdrawal: cash in fen, txAcType TG|CZ, type BANK|ZFB, the account it goes to. */
    static final class Withdrawal {
        int cash;
        String txAcType;
        String type;
        String cardnum;
        long time;
    }

    /** One service a technician offers; sprice in yuan. */
    static final class Service {
        String sindex;
        String sdescribe;
        double sprice;
    }

    static final class User {
        int id;
        String phone;
        String password;
        String nickname;
        int sex;
        String birthday;
        String head;
        String inviteCode;
        int invitedBy;
        /** The QQ and WeChat openids bound to this user, or null. */
        String openidQq;
        String openidWx;
        int isJs;
        String jsState;
        String vip;
        /** yyyy-MM-dd, the last day of the membership; set from vipDaysLeft in the data file. */
        String vipEnd;
        int vipDaysLeft;
        String sign;
        Wallet wallet;
        // wallet jobs; confirm and account stay null until submitted
        Confirm confirm;
        Account account;
        List<Withdrawal> withdrawals;
        long updatetime;
        // technicians only
        String city;
        double lat;
        double lon;
        int storeId;
        String employeeNumber;
        int lineState;
        int ordersCount;
        int satisfaction;
        List<Service> services;
        List<String> schedule;
        List<String> images;
        String videoPath;
        String videoCover;
        long minutesAgo;
        /** null until the user applies to list a shop */
        ShopApplication shopApplication;
    }

    /** A shop that a user applied to list, waiting for review. */
    static final class ShopApplication {
        String name;
        String worktime;
        List<String> images;
        double lat;
        double lon;
        String locationdes;
        List<Service> services;
        String state;
    }

    static final class Store {
        int id;
        String name;
        String city;
        double lat;
        double lon;
        String locationdes;
        String worktime;
    }

    static final class Review {
        int jsId;
        int userId;
        String comment;
        int satisfaction;
        long minutesAgo;
        long updatetime;
    }

    /**
     * A live room or replay. inke: a room of the InKe live platform (the hottest and followed
     * lists); otherwise one of the app's own rooms (getCopyLiveHomeList). live: streaming now,
     * else a replay, which may cost jfmoney (fen) to unlock; paidBy: who unlocked it. watchers:
     * who is in the room now (user id -> since when), its group's members; takings: the fen paid
     * to it; record: it is kept as a replay when it ends.
     */
    static final class LiveRoom {
        int id;
        int userId;
        boolean inke;
        boolean live;
        String title;
        String cover;
        String location;
        int watchcount;
        int praisecount;
        int jfmoney;
        List<String> videos;
        Set<Integer> paidBy;
        Map<Integer, Long> watchers = new LinkedHashMap<>();
        int takings;
        boolean record;
        long minutesAgo;
        long updatetime;
    }

    /** A short video; vedio_path names the file, vedio_bg_img its cover. */
    static final class ShortVideo {
        int vId;
        int uId;
        String vedio_path;
        String vedio_bg_img;
        int watch_num;
        long minutesAgo;
        long createtime;
        long updatetime;
    }

    /** One picture of a post; a private one shows only to its author and to those who paid. */
    static final class PostImage {
        String path;
        boolean isPrivate;
        Set<Integer> paidBy = new LinkedHashSet<>();
    }

    /** A post (动态); tips and jf (paid to unlock) in fen. */
    static final class Post {
        int id;
        int userId;
        String comment;
        String city;
        double lat;
        double lon;
        List<PostImage> images;
        int tips;
        int jf;
        long minutesAgo;
        long createtime;
    }

    /** A comment on a post; atUserId is the user it answers (0: none). */
    static final class PostComment {
        int newsId;
        int userId;
        int atUserId;
        String comment;
        long minutesAgo;
        long createtime;
    }

    /** The shape of data.json. */
    static final class Data {
        List<Post> posts;
        List<PostComment> postComments;
        List<LiveRoom> rooms;
        List<ShortVideo> shortVideos;
        int customerService;
        List<String> cities;
        List<Store> stores;
        List<User> users;
        List<Review> reviews;
        Map<String, List<Integer>> follows;
        List<MemberType> memberTypes;
        List<Order> orders;
    }

    final String baseUrl;
    /**
     * Where the stored files are served: this server, with the user info "xiuxianba", so the URLs
     * start with "http://xiuxianba" as the upload host's did. The app tells pictures it has
     * uploaded from local files by that prefix (EditMyInfoActivity, FillJishiInformationActivity).
     */
    final String filesUrl;
    /** post id -> post */
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<PostComment> postComments = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    final long startTime = System.currentTimeMillis();

    int customerServiceId;
    final List<String> cities = new ArrayList<>();
    final Map<Integer, Store> stores = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Review> reviews = new ArrayList<>();
    /** follower id -> ids of the users followed */
    final Map<Integer, Set<Integer>> follows = new HashMap<>();
    final List<LiveRoom> rooms = new ArrayList<>();
    final List<ShortVideo> shortVideos = new ArrayList<>();
    /** access token -> user id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** phone -> last validate code sent */
    final Map<String, String> codes = new HashMap<>();
    /** upload token -> the user id path segment it was asked with */
    final Map<String, String> uploadTokens = new HashMap<>();
    /** "dir/name" -> bytes */
    final Map<String, byte[]> files = new HashMap<>();
    /** The date the server goes by; null: the real one. */
    java.time.LocalDate date;

    /** One phone a user invited (applymanager/inviting). */
    static final class Invitation {
        String name;
        String phone;
        long time;
    }

    /** inviting user id -> the phones they invited, in the order invited */
    final Map<Integer, List<Invitation>> invitations = new HashMap<>();

    List<Invitation> invitationsOf(int userId) {
        List<Invitation> list = invitations.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            invitations.put(userId, list);
        }
        return list;
    }

    ServerState(String baseUrl) {
        this.baseUrl = baseUrl;
        this.filesUrl = baseUrl.replace("http://", "http://xiuxianba@") + "files/";
        load();
    }

    private void load() {
        Data data;
        try (Reader reader = openData()) {
            data = new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read " + DATA_RESOURCE, e);
        }
        customerServiceId = data.customerService;
        if (data.cities != null) {
            cities.addAll(data.cities);
        }
        if (data.stores != null) {
            for (Store s : data.stores) {
                stores.put(s.id, s);
            }
        }
        if (data.users != null) {
            for (User u : data.users) {
                u.head = expand(u.head);
                if (u.images == null) {
                    u.images = new ArrayList<>();
                }
                for (int i = 0; i < u.images.size(); i++) {
                    u.images.set(i, expand(u.images.get(i)));
                }
                if (u.services == null) {
                    u.services = new ArrayList<>();
                }
                if (u.schedule == null) {
                    u.schedule = new ArrayList<>();
                }
                if (u.wallet == null) {
                    u.wallet = new Wallet();
                }
                if (u.jsState == null) {
                    u.jsState = u.isJs == 1 ? "PASS" : "";
                }
                u.updatetime = startTime - u.minutesAgo * 60000L;
                users.put(u.id, u);
            }
        }
        if (data.reviews != null) {
            for (Review r : data.reviews) {
                r.updatetime = startTime - r.minutesAgo * 60000L;
                reviews.add(r);
            }
        }
        if (data.follows != null) {
            for (Map.Entry<String, List<Integer>> e : data.follows.entrySet()) {
                follows.put(Integer.valueOf(e.getKey()), new LinkedHashSet<>(e.getValue()));
            }
        }
        loadOrders(data);
    }

    private static Reader openData() throws IOException {
        InputStream in = ServerState.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            File f = new File(DATA_FILE);
            if (!f.exists()) {
                throw new IOException("neither the class path resource " + DATA_RESOURCE + " nor the file "
                        + f.getAbsolutePath() + " exists");
            }
            in = Files.newInputStream(f.toPath());
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** A preset image path of the data file becomes a URL of this server, with a picture behind it. */
    private String expand(String path) {
        if (path == null || !path.startsWith(PRESET_PREFIX)) {
            return path;
        }
        String key = path.substring("/files/".length());
        if (!files.containsKey(key)) {
            files.put(key, solidPng(96, 96, key.hashCode()));
        }
        return filesUrl + key;
    }

    // ---- look-ups ----

    User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User userByInviteCode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (code.equalsIgnoreCase(u.inviteCode)) {
                return u;
            }
        }
        return null;
    }

    /** The user the QQ openid, else the WeChat one, is bound to; null when none is. */
    User userByOpenid(String qq, String wx) {
        for (User u : users.values()) {
            if (qq != null && qq.equals(u.openidQq) || wx != null && wx.equals(u.openidWx)) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Integer id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    List<User> technicians() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.isJs == 1) {
                list.add(u);
            }
        }
        return list;
    }

    List<Review> reviewsOf(int jsId) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews) {
            if (r.jsId == jsId) {
                list.add(r);
            }
        }
        return list;
    }

    Set<Integer> followsOf(int userId) {
        Set<Integer> set = follows.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            follows.put(userId, set);
        }
        return set;
    }

    User customerService() {
        return users.get(customerServiceId);
    }

    boolean isVip(User u) {
        return u != null && u.vip != null && !u.vip.isEmpty();
    }

    /** Withdrawals are taken on Wednesdays and Sundays. */
    boolean canWithdraw() {
        java.time.DayOfWeek day = (date != null ? date : java.time.LocalDate.now()).getDayOfWeek();
        return day == java.time.DayOfWeek.WEDNESDAY || day == java.time.DayOfWeek.SUNDAY;
    }

    // ---- creation ----

    int nextUserId() {
        return nextId(users.keySet(), id -> id);
    }

    /** One more than the highest id of the items (1 when there are none). */
    static <T> int nextId(Iterable<T> items, java.util.function.ToIntFunction<T> id) {
        int max = 0;
        for (T item : items) {
            max = Math.max(max, id.applyAsInt(item));
        }
        return max + 1;
    }

    String newToken() {
        String t;
        do {
            t = randomText("abcdefghijklmnopqrstuvwxyz0123456789", 32);
        } while (tokens.containsKey(t) || uploadTokens.containsKey(t));
        return t;
    }

    String newInviteCode() {
        String c;
        do {
            c = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (userByInviteCode(c) != null);
        return c;
    }

    String newValidateCode() {
        return randomText("0123456789", 6);
    }

    private String randomText(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    // ---- orders, memberships and payments ----

    /** A membership plan; price in fen. */
    static final class MemberType {
        int id;
        String type;
        int price;
        int months;
    }

    /** One booked time slot of a SERVER order; prices in yuan, as the technician's services. */
    static final class OrderItem {
        /** today, tomarrow or tomarrowafterday: the list of the booking it was sent in */
        String day;
        /** yyyy-MM-dd */
        String date;
        String time;
        String serverDesc;
        double prices;
        int sid;
    }

    /** An order; allcost in fen. State is one of the app's OrderState names. */
    static final class Order {
        int id;
        String orderNumber;
        int fromUserId;
        int toUserId;
        String ordertype;
        String state;
        int allcost;
        String payType;
        String rejectComment;
        long minutesAgo;
        long createtime;
        long updatetime;
        List<OrderItem> items;
    }

    static final class Complaint {
        int fromUserId;
        int toUserId;
        String reason;
        long time;
    }

    static final String[] BOOKING_DAYS = {"today", "tomarrow", "tomarrowafterday"};

    final List<MemberType> memberTypes = new ArrayList<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Complaint> complaints = new ArrayList<>();

    private void loadOrders(Data data) {
        if (data.memberTypes != null) {
            memberTypes.addAll(data.memberTypes);
        }
        for (User u : users.values()) {
            if (u.vipDaysLeft > 0) {
                u.vipEnd = java.time.LocalDate.now().plusDays(u.vipDaysLeft).toString();
            }
        }
        if (data.orders != null) {
            for (Order o : data.orders) {
                long time = startTime - o.minutesAgo * 60000L;
                Order n = newOrder(o.fromUserId, o.toUserId, o.ordertype, o.state, 0, time);
                n.items = o.items == null ? new ArrayList<OrderItem>() : o.items;
                User js = users.get(o.toUserId);
                for (OrderItem item : n.items) {
                    item.date = bookingDate(item.day);
                    item.sid = js == null ? 0 : js.schedule.indexOf(item.time) + 1;
                    n.allcost += Math.round(item.prices * 100);
                }
            }
        }
        if (data.rooms != null) {
            for (LiveRoom r : data.rooms) {
                r.cover = expand(r.cover);
                if (r.videos == null) {
                    r.videos = new ArrayList<>();
                }
                for (int i = 0; i < r.videos.size(); i++) {
                    r.videos.set(i, videoUrl(r.videos.get(i)));
                }
                if (r.paidBy == null) {
                    r.paidBy = new LinkedHashSet<>();
                }
                r.updatetime = startTime - r.minutesAgo * 60000L;
                rooms.add(r);
            }
        }
        if (data.shortVideos != null) {
            for (ShortVideo v : data.shortVideos) {
                v.vedio_bg_img = expand(v.vedio_bg_img);
                v.vedio_path = videoUrl(v.vedio_path);
                v.createtime = startTime - v.minutesAgo * 60000L;
                v.updatetime = v.createtime;
                shortVideos.add(v);
            }
        }
        if (data.posts != null) {
            for (Post p : data.posts) {
                User author = users.get(p.userId);
                if (p.city == null && author != null) {
                    p.city = author.city;
                    p.lat = author.lat;
                    p.lon = author.lon;
                }
                if (p.comment == null) {
                    p.comment = "";
                }
                if (p.images == null) {
                    p.images = new ArrayList<>();
                }
                for (PostImage img : p.images) {
                    // the app reads the picture's size from the URL's query
                    img.path = expand(img.path) + "?width=96&height=96";
                    if (img.paidBy == null) {
                        img.paidBy = new LinkedHashSet<>();
                    }
                }
                p.createtime = startTime - p.minutesAgo * 60000L;
                posts.put(p.id, p);
            }
        }
        if (data.postComments != null) {
            for (PostComment c : data.postComments) {
                c.createtime = startTime - c.minutesAgo * 60000L;
                postComments.add(c);
            }
        }
    }

    /**
     * A video path of the data file becomes a URL of this server. No bytes stand behind it: no
     * video is recorded or played here.
     */
    private String videoUrl(String path) {
        return path != null && path.startsWith("/files/") ? baseUrl + path.substring(1) : path;
    }

    /** A new order, kept; its number is its creation time and id. */
    Order newOrder(int fromUserId, int toUserId, String ordertype, String state, int allcost, long time) {
        Order o = new Order();
        o.id = orders.size() + 1;
        o.orderNumber = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(time))
                + String.format(java.util.Locale.ROOT, "%04d", o.id);
        o.fromUserId = fromUserId;
        o.toUserId = toUserId;
        o.ordertype = ordertype;
        o.state = state;
        o.allcost = allcost;
        o.createtime = time;
        o.updatetime = time;
        o.items = new ArrayList<>();
        orders.put(o.id, o);
        return o;
    }

    Order orderByNumber(String number) {
        for (Order o : orders.values()) {
            if (o.orderNumber.equals(number)) {
                return o;
            }
        }
        return null;
    }

    MemberType memberType(int id) {
        for (MemberType t : memberTypes) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** The date of a booking list (today, tomarrow, tomarrowafterday), or null for another name. */
    static String bookingDate(String day) {
        for (int i = 0; i < BOOKING_DAYS.length; i++) {
            if (BOOKING_DAYS[i].equals(day)) {
                return java.time.LocalDate.now().plusDays(i).toString();
            }
        }
        return null;
    }

    /** The latest order booking this slot of the technician, whatever its state, or null. */
    Order slotOrder(int jsId, String date, String time) {
        Order last = null;
        for (Order o : orders.values()) {
            if (o.toUserId != jsId || !"SERVER".equals(o.ordertype)) {
                continue;
            }
            for (OrderItem item : o.items) {
                if (date.equals(item.date) && time.equals(item.time)
                        && (last == null || o.createtime >= last.createtime)) {
                    last = o;
                }
            }
        }
        return last;
    }

    /** Whether an order in this state keeps its slots (a cancelled or rejected one frees them). */
    static boolean holdsSlots(String state) {
        return "SUBMIT".equals(state) || "CONFIRM".equals(state) || "PAY".equals(state) || "WAITPAY".equals(state);
    }

    /** What the user can spend from the wallet, in fen: the 休闲咖 balance plus the promotion balance. */
    static int spendable(User u) {
        return u.wallet.allCount + u.wallet.tgCount;
    }

    /** Takes fen from the wallet, the 休闲咖 balance first; the caller checked spendable(). */
    static void spend(User u, int fen) {
        int fromAll = Math.min(fen, u.wallet.allCount);
        u.wallet.allCount -= fromAll;
        u.wallet.tgCount -= fen - fromAll;
    }

    List<PostComment> commentsOf(int newsId) {
        List<PostComment> list = new ArrayList<>();
        for (PostComment c : postComments) {
            if (c.newsId == newsId) {
                list.add(c);
            }
        }
        return list;
    }

    List<Post> postsOf(int userId) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.userId == userId) {
                list.add(p);
            }
        }
        return list;
    }

    // ---- computed values ----

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1d, Math.sqrt(a)));
    }

    /** "850m" under a kilometre, else "1.2km". */
    static String formatDistance(double metres) {
        if (metres < 1000) {
            return Math.round(metres) + "m";
        }
        return String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000d);
    }

    /** {year, month, day} from "1988-6-5", or null. */
    static int[] parseBirthday(String birthday) {
        if (birthday == null) {
            return null;
        }
        String[] p = birthday.trim().split("-");
        if (p.length != 3) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int age(String birthday) {
        int[] b = parseBirthday(birthday);
        if (b == null) {
            return 0;
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        int age = today.getYear() - b[0];
        if (today.getMonthValue() < b[1] || (today.getMonthValue() == b[1] && today.getDayOfMonth() < b[2])) {
            age--;
        }
        return Math.max(age, 0);
    }

    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** The star sign of a birthday, e.g. "白羊座"; "" when the birthday is unknown. */
    static String xingzuo(String birthday) {
        int[] b = parseBirthday(birthday);
        if (b == null || b[1] < 1 || b[1] > 12) {
            return "";
        }
        int m = b[1];
        return b[2] < SIGN_START_DAY[m - 1] ? SIGNS[m - 1] : SIGNS[m];
    }

    /** Mean review score of a technician, or the start-data score while there is no review. */
    int satisfaction(User js) {
        List<Review> list = reviewsOf(js.id);
        if (list.isEmpty()) {
            return js.satisfaction;
        }
        int sum = 0;
        for (Review r : list) {
            sum += r.satisfaction;
        }
        return Math.round((float) sum / list.size());
    }

    // ---- pictures ----

    /** A one-colour RGB PNG, for the preset pictures the data file names. */
    static byte[] solidPng(int w, int h, int seed) {
        int rgb = 0x808080 | (seed & 0x7f7f7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
