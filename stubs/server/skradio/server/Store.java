package skradio.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the backend's data: the catalogue (loaded from stubs/server/catalogue.json, "{base}"
 * replaced by the server's base URL) and what the API writes at run time: users and their children,
 * tokens, SMS verify codes, collections, VIP grants, orders and uploaded files. All fields are public
 * so that tests can read and change them; the server locks on this object while it answers.
 */
public class Store {

    // ---- catalogue (data file) ----

    public static class Catalogue {
        public String wxAppId = "";
        public Map<String, String> subTitles = new LinkedHashMap<>();
        public String okyaImage = "", tpiImage = "";
        public List<Banner> banners = new ArrayList<>();
        public List<Category> categories = new ArrayList<>();
        public List<Menu> menus = new ArrayList<>();
        public List<Album> videoAlbums = new ArrayList<>();
        public List<Okya> okya = new ArrayList<>();
        public List<Course> courses = new ArrayList<>();
        public List<Pack> packages = new ArrayList<>();
        public List<Lecture> lectures = new ArrayList<>();
        public List<VipManage> vips = new ArrayList<>();
        public List<Popup> popups = new ArrayList<>();
        public List<HotWord> hotWords = new ArrayList<>();
        public List<User> users = new ArrayList<>();
    }

    public static class Banner { public String id, image; public List<String> details = new ArrayList<>(); }

    /** type: 0 = QTZ (听乎), 1 = music, 2 = video. */
    public static class Category { public String id, title; public int type; }

    public static class Menu {
        public String id, category, title, subTitle = "", cover, description = "";
        public boolean vip, login, published = true;
        public int heat;
        public List<Song> songs = new ArrayList<>();
    }

    public static class Song {
        public String id, title, cover, url, lrc = "";
        public int duration;
        public boolean free, published = true;
        public List<String> lyrics = new ArrayList<>();
    }

    public static class Album {
        public String id, category, title, subTitle = "", cover, description = "";
        public boolean vip, login, published = true;
        public int price, heat;
        public List<Video> videos = new ArrayList<>();
    }

    public static class Video { public String id, title, url, cover; public boolean free, published = true; }

    /** itemType 1 = course (Course.id), 2 = growth lecture (Lecture.id). */
    public static class Okya { public int itemType; public String itemUnique, subTitle = ""; }

    public static class Course {
        public String id, title, subTitle = "", cover, detailUrl;
        public int originalPrice, currentPrice, couponMoney;
        public boolean material, published = true;
        public List<Unit> units = new ArrayList<>();
    }

    public static class Unit { public String id, title, cover; public List<Lesson> lessons = new ArrayList<>(); }

    /** mediumType 1 = video, 2 = audio. Used by course units and by lectures. */
    public static class Lesson {
        public String id, title, cover, description = "", url;
        public int mediumType;
        public boolean experience, published = true;
        public List<Node> nodes = new ArrayList<>();
    }

    /** kind: "question", "chain" or "click"; showTime in seconds of the lesson video. */
    public static class Node {
        public String kind, id, background = "", closing = "", bgm = "", guide = "";
        public int showTime, exerciseTime, autoplay;
        public List<Card> cards = new ArrayList<>();
        public List<Quiz> questions = new ArrayList<>();
    }

    /** Chain card (image, start, tips) or click card (image, target, times). */
    public static class Card { public String image, start = "", tips = ""; public boolean target; public int times = 1; }

    public static class Quiz { public String question, audio; public List<String> options = new ArrayList<>(); public int correct; }

    public static class Pack {
        public String id, course, name;
        public int originalPrice, currentPrice, exchangeType;
        public boolean experience, published = true;
    }

    public static class Lecture {
        public String id, title, cover, detailUrl;
        public int originalPrice, currentPrice;
        public boolean free, published = true;
        public List<Lesson> lessons = new ArrayList<>();
    }

    /** vipType 1 = for sale, 2 = gift (price 0, taken with saveUserVip). */
    public static class VipManage {
        public String id, title;
        public int days, originalPrice, currentPrice, vipType;
        public boolean published = true;
    }

    public static class Popup { public int id, userGroup, popupState; public String vipManage, title; }

    public static class HotWord { public String keyword; public int count; }

    // ---- run-time state ----

    public static class User {
        public String userUnique, phone = "", password = "", openId = "", unionId = "", profilePhoto = "",
                name = "", birthday = "", role = "", address = "", province = "", city = "", district = "";
        public int sex;
        public long registerDate, lastLoginDate; // seconds
        public List<Child> children = new ArrayList<>();
        public List<UserVip> vips = new ArrayList<>();
        public List<Collect> collects = new ArrayList<>();
    }

    /** birthday in milliseconds, as the app computes ages from it. */
    public static class Child { public String childUnique, name = ""; public int sex; public long birthday; }

    /** A VIP the user was given (gift); times in seconds. */
    public static class UserVip { public String vipManageId, title; public int days; public long createTime, expireTime; }

    public static class Collect { public String itemId, groupId; public long time; }

    /**
     * itemType 1 = course package, 2 = lecture, 3 = bought VIP. state 0 = unpaid, 1 = to ship,
     * 2/3 = done, 4-6 = refunded, 7 = cancelled. The server only ever writes 0.
     */
    public static class Order {
        public String orderUnique, orderCode, userUnique, itemUnique, title, packageName = "", cover = "",
                payTime, receiverName = "", receiverPhone = "", receiverAddress = "", prepayId;
        public int itemType, originalPrice, currentPrice, state, payWay, platformType, vipDays;
        public long createDate; // seconds
    }

    public static class Code { public String code, purpose; public long time; }

    public static class Upload { public String name, type; public byte[] bytes; }

    public final Catalogue catalogue;
    /** The whole catalogue file, for the sections that the old API's areas read themselves. */
    private final JsonObject raw;
    public final String baseUrl;
    public final List<User> users = new ArrayList<>();
    /** A WeChat user merged into an account (the old WeChat bind) -> that account: the id the app holds still names it. */
    public final Map<String, String> mergedIds = new LinkedHashMap<>();
    /** token -> userUnique */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** phone -> purpose ("sms2" login, "sms3" new phone, "bind1" WeChat bind; the old API's "old1" register, "old2" forgotten password, "old3" bind phone) -> last code sent */
    public final Map<String, Map<String, Code>> codes = new LinkedHashMap<>();
    /** phones that passed a code check and may register */
    public final Set<String> verifiedPhones = new HashSet<>();
    /** WeChat auth code -> openId; a code not in here gets openId "o_" + code */
    public final Map<String, String> wechatCodes = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** keyword -> times searched (seeded from the hot words) */
    public final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    private int lastUserId = 10000;
    public final SecureRandom random = new SecureRandom();
    /** when the catalogue was loaded (seconds): the catalogue's create/update dates */
    public final long loadTime = now();

    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        String text = readCatalogue().replace("{base}", baseUrl);
        catalogue = new Gson().fromJson(text, Catalogue.class);
        raw = JsonParser.parseString(text).getAsJsonObject();
        for (HotWord w : catalogue.hotWords) searchCounts.put(w.keyword, w.count);
        for (User u : catalogue.users) {
            if (u.userUnique == null) u.userUnique = newUserId();
            if (u.registerDate == 0) u.registerDate = now();
            for (Child c : u.children) if (c.childUnique == null) c.childUnique = newId("c");
            users.add(u);
        }
    }

    /** stubs/server/catalogue.json: -Dskradio.catalogue, else found from the working folder or the
     *  classes folder upwards, else the class path resource skradio/server/catalogue.json. */
    static String readCatalogue() {
        try {
            String set = System.getProperty("skradio.catalogue");
            if (set != null) return new String(Files.readAllBytes(Paths.get(set)), StandardCharsets.UTF_8);
            List<Path> starts = new ArrayList<>();
            starts.add(Paths.get("").toAbsolutePath());
            try {
                starts.add(Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
            } catch (URISyntaxException | RuntimeException ignored) { }
            for (Path start : starts)
                for (Path d = start; d != null; d = d.getParent()) {
                    Path f = d.resolve("stubs/server/catalogue.json");
                    if (Files.isRegularFile(f)) return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                }
            try (InputStream in = Store.class.getResourceAsStream("catalogue.json")) {
                if (in == null) throw new IllegalStateException("stubs/server/catalogue.json not found (set -Dskradio.catalogue=PATH)");
                return new String(StubServer.readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- look-ups ----

    /** A section of the catalogue file read as the given class (a new empty one when it is missing). */
    public <T> T section(String key, Class<T> type) {
        try {
            return raw.has(key) ? new Gson().fromJson(raw.get(key), type) : type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps an uploaded file part under a new name and answers the URL it is served back from (/upload/NAME). */
    public String keep(StubServer.Part p) {
        String ext = p.fileName != null && p.fileName.contains(".") ? p.fileName.substring(p.fileName.lastIndexOf('.')) : "";
        Upload up = new Upload();
        up.name = newId("f") + ext.toLowerCase();
        up.type = p.type != null ? p.type : Media.type(up.name);
        up.bytes = p.bytes;
        uploads.put(up.name, up);
        return baseUrl + "/upload/" + up.name;
    }

    public static long now() { return System.currentTimeMillis() / 1000; }

    public static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** A new user's id: a number, as the old versions' code parses it (e.g. the live list's userid). */
    public String newUserId() { return String.valueOf(++lastUserId); }

    public String newId(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16); }

    public User user(String phone) {
        for (User u : users) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    public User userById(String userUnique) {
        String id = mergedIds.getOrDefault(userUnique, userUnique);
        for (User u : users) if (u.userUnique.equals(id)) return u;
        return null;
    }

    public User userByWechat(String openId, String unionId) {
        for (User u : users)
            if ((!u.unionId.isEmpty() && u.unionId.equals(unionId)) || (!u.openId.isEmpty() && u.openId.equals(openId))) return u;
        return null;
    }

    public User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    public String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userUnique);
        u.lastLoginDate = now();
        return token;
    }

    /** The last code sent to this phone, whatever its purpose (null if none). */
    public String verifyCode(String phone) {
        Code last = null;
        Map<String, Code> m = codes.get(phone);
        if (m != null) for (Code c : m.values()) if (last == null || c.time >= last.time) last = c;
        return last == null ? null : last.code;
    }

    public String verifyCode(String phone, String purpose) {
        Map<String, Code> m = codes.get(phone);
        Code c = m == null ? null : m.get(purpose);
        return c == null ? null : c.code;
    }

    public String sendCode(String phone, String purpose) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.purpose = purpose;
        c.time = System.currentTimeMillis();
        Map<String, Code> m = codes.get(phone);
        if (m == null) codes.put(phone, m = new LinkedHashMap<>());
        m.remove(purpose);
        m.put(purpose, c);
        return c.code;
    }

    /** True and the code used up when it matches the last one sent for this purpose in the last 10 minutes. */
    public boolean checkCode(String phone, String purpose, String code) {
        Map<String, Code> m = codes.get(phone);
        Code c = m == null ? null : m.get(purpose);
        if (c == null || code == null || !c.code.equals(code.trim())
                || System.currentTimeMillis() - c.time > 10 * 60 * 1000L) return false;
        m.remove(purpose);
        return true;
    }

    /** 1 = known but without child (old member), 2 = complete. */
    public int userState(User u) { return u.children.isEmpty() ? 1 : 2; }

    public Menu menu(String id) {
        for (Menu m : catalogue.menus) if (m.id.equals(id)) return m;
        return null;
    }

    public Menu menuOf(Song s) {
        for (Menu m : catalogue.menus) if (m.songs.contains(s)) return m;
        return null;
    }

    public Song song(String id) {
        for (Menu m : catalogue.menus) for (Song s : m.songs) if (s.id.equals(id)) return s;
        return null;
    }

    public Album album(String id) {
        for (Album a : catalogue.videoAlbums) if (a.id.equals(id)) return a;
        return null;
    }

    public Course course(String id) {
        for (Course c : catalogue.courses) if (c.id.equals(id)) return c;
        return null;
    }

    public Unit unit(String id) {
        for (Course c : catalogue.courses) for (Unit u : c.units) if (u.id.equals(id)) return u;
        return null;
    }

    public Course courseOf(Unit unit) {
        for (Course c : catalogue.courses) if (c.units.contains(unit)) return c;
        return null;
    }

    public Lesson courseLesson(String id) {
        for (Course c : catalogue.courses) for (Unit u : c.units) for (Lesson l : u.lessons) if (l.id.equals(id)) return l;
        return null;
    }

    public Node node(String id) {
        for (Course c : catalogue.courses) for (Unit u : c.units) for (Lesson l : u.lessons)
            for (Node n : l.nodes) if (n.id.equals(id)) return n;
        return null;
    }

    public Lesson lessonOf(Node n) {
        for (Course c : catalogue.courses) for (Unit u : c.units) for (Lesson l : u.lessons) if (l.nodes.contains(n)) return l;
        return null;
    }

    public Pack pack(String id) {
        for (Pack p : catalogue.packages) if (p.id.equals(id)) return p;
        return null;
    }

    public Lecture lecture(String id) {
        for (Lecture l : catalogue.lectures) if (l.id.equals(id)) return l;
        return null;
    }

    public VipManage vipManage(String id) {
        for (VipManage v : catalogue.vips) if (v.id.equals(id)) return v;
        return null;
    }

    public Order order(String orderUnique) {
        for (Order o : orders) if (o.orderUnique.equals(orderUnique)) return o;
        return null;
    }

    // ---- VIP and purchases (derived from grants and paid orders) ----

    public static boolean paid(Order o) { return o.state >= 1 && o.state <= 3; }

    /** Gifts taken plus VIP orders that are paid (the server never pays one; a test may). */
    public List<UserVip> vipGrants(User u) {
        List<UserVip> list = new ArrayList<>(u.vips);
        for (Order o : orders)
            if (o.userUnique.equals(u.userUnique) && o.itemType == 3 && paid(o)) {
                UserVip v = new UserVip();
                v.vipManageId = o.itemUnique;
                v.title = o.title;
                v.days = o.vipDays;
                v.createTime = o.createDate;
                v.expireTime = o.createDate + o.vipDays * 86400L;
                list.add(v);
            }
        return list;
    }

    public long vipExpire(User u) {
        long max = 0;
        for (UserVip v : vipGrants(u)) max = Math.max(max, v.expireTime);
        return max;
    }

    /** As the app reads it: 2 = member, 1 = never a member, 0 = expired. */
    public int vipState(User u) {
        if (u == null || vipGrants(u).isEmpty()) return 1;
        return vipExpire(u) > now() ? 2 : 0;
    }

    public boolean isVip(User u) { return vipState(u) == 2; }

    /** The user's unpaid order for this item, or null. */
    public Order openOrder(User u, int itemType, String itemUnique) {
        if (u == null) return null;
        for (Order o : orders)
            if (o.userUnique.equals(u.userUnique) && o.itemType == itemType && o.itemUnique.equals(itemUnique) && o.state == 0)
                return o;
        return null;
    }

    public boolean boughtCourse(User u, String courseId) {
        if (u == null) return false;
        for (Order o : orders) {
            Pack p = o.itemType == 1 ? pack(o.itemUnique) : null;
            if (o.userUnique.equals(u.userUnique) && paid(o) && p != null && p.course.equals(courseId)) return true;
        }
        return false;
    }

    public boolean boughtLecture(User u, String lectureId) {
        if (u == null) return false;
        for (Order o : orders)
            if (o.userUnique.equals(u.userUnique) && paid(o) && o.itemType == 2 && o.itemUnique.equals(lectureId)) return true;
        return false;
    }

    public boolean collected(User u, String songId) {
        if (u != null) for (Collect c : u.collects) if (c.itemId.equals(songId)) return true;
        return false;
    }
}
