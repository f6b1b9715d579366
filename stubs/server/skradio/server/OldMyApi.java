package skradio.server;

import skradio.server.StubServer.Raw;
import skradio.server.StubServer.Request;
import skradio.server.Store.Menu;
import skradio.server.Store.Song;
import skradio.server.Store.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static skradio.server.ClientApi.obj;

/**
 * The older versions' "my" area and their sign-in (catalogue key "oldMy"): password login,
 * registration and password change with SMS codes (recorded as Store.sendCode does, never sent),
 * WeChat login and phone binding, old-A's register-or-login and SMS password setting, the old user
 * record and its updates, groups, follows, points and their tasks, invites, collections with their
 * groups, feedback, and the teachers' points page. People other than the app's users (anchors,
 * teachers: "people") are named by their ids; the app's users in the data by their phone.
 */
public class OldMyApi extends OldApi {

    // ---- catalogue section "oldMy" ----

    public static class Data {
        public List<Person> people = new ArrayList<>();
        public List<Follow> follows = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();
        public List<Task> tasks = new ArrayList<>();
        public List<Points> points = new ArrayList<>();
        public List<Invite> invites = new ArrayList<>();
        public List<Collections> collections = new ArrayList<>();
        public List<Profile> profiles = new ArrayList<>();
        public List<Teacher> teachers = new ArrayList<>();
        public String inviteUrl = "";
    }

    /** Someone the users can follow or meet in a group: an anchor or teacher of the old app. */
    public static class Person { public String id, name, image = ""; public boolean teacher, vip; public int stars, send; }

    /** follower and followed: a person's id, or a user (phone in the data, userUnique at run time). */
    public static class Follow { public String follower, followed; }

    public static class Group { public String id, title, code, owner; public List<String> members = new ArrayList<>(); }

    /** A way to earn points: daily tasks count again each day up to limit, the others up to limit in all; listed ones show on the task pages. */
    public static class Task { public int type, points, limit = 1; public boolean daily, listed = true; public String text; }

    /** A points record; time in seconds (in the data: daysAgo before the catalogue was loaded). */
    public static class Points { public String user, text; public int type, point, daysAgo; public long time; }

    /** status: the points the invite earned once the friend registered, 0 before. */
    public static class Invite { public String inviter, phone, photo = ""; public int status, daysAgo; public long time; }

    /** A user's collections: songs of the default group, named groups of songs, collected song lists. */
    public static class Collections {
        public String user;
        public List<String> songs = new ArrayList<>();
        public List<CollectGroup> groups = new ArrayList<>();
        public List<String> songLists = new ArrayList<>();
    }

    public static class CollectGroup { public String cid, name; public List<String> songs = new ArrayList<>(); }

    /** The old record's own fields: mother's state (0 preparing, 1 pregnant, 2 born), due date, baby's sex and birthday. */
    public static class Profile { public String user, mm_status = "", predicted = "", sex = "", birthday = "", star = "0"; }

    public static class Teacher { public String phone, name; public int integral; }

    // ---- run-time state ----

    public static class Feedback { public String user, content, contact; public long time; }

    public final Data data;
    public final List<Person> people;
    public final List<Follow> follows = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    public final List<Points> points = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();
    /** userUnique -> the user's collections (songs by id; default group cid "0") */
    public final Map<String, Collections> collections = new LinkedHashMap<>();
    /** userUnique -> the old record's fields */
    public final Map<String, Profile> profiles = new LinkedHashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();

    public OldMyApi(StubServer server) {
        super(server);
        data = st.section("oldMy", Data.class);
        people = data.people;
        for (Follow f : data.follows) {
            Follow c = new Follow();
            c.follower = ref(f.follower);
            c.followed = ref(f.followed);
            follows.add(c);
        }
        for (Group g : data.groups) {
            List<String> members = new ArrayList<>();
            for (String m : g.members) members.add(ref(m));
            g.members = members;
            g.owner = ref(g.owner);
            groups.add(g);
        }
        for (Points p : data.points) {
            p.user = ref(p.user);
            p.time = st.loadTime - p.daysAgo * 86400L;
            points.add(p);
        }
        for (Invite i : data.invites) {
            i.inviter = ref(i.inviter);
            i.time = st.loadTime - i.daysAgo * 86400L;
            invites.add(i);
        }
        for (Collections c : data.collections) collections.put(c.user = ref(c.user), c);
        for (Profile p : data.profiles) profiles.put(p.user = ref(p.user), p);
    }

    @Override
    void register() {
        // sign-in (old-B)
        route("App153/app_send_sms", this::sendSms);
        route("App153/app_login_new", this::login);
        route("App153/app_reg_new", this::registerUser);
        route("App153/app_change_password_new", this::changePassword);
        route("App162/app_weixin_login", this::wechatLogin);
        route("App162/app_weixin_bind_phone", this::bindPhone);
        // sign-in (old-A)
        route("App145/app_reg_log", this::registerOrLogin);
        route("App148/app_change_password", this::setPassword);
        // the user record
        route("App148/app_android_update_user_info", this::updateUser);
        route("App150/app_user_base_info", this::userBaseInfo);
        // groups
        route("App152/app_my_group", this::myGroups);
        route("App152/app_create_group", this::createGroup);
        route("App152/app_join_group", this::joinGroup);
        route("App152/app_group_detail", this::groupDetail);
        route("App152/app_rename_group", this::renameGroup);
        route("App152/app_delete_group_member", this::deleteMember);
        // follows
        route("App150/app_user_follow_data", this::followList);
        route("App150/app_user_follow_user", this::follow);
        // points and invites
        route("App154/app_points_detail", this::pointsDetail);
        route("App154/app_points_record", this::pointsRecord);
        route("App154/app_add_points", this::addPoints);
        route("App155/app_invite_friends_info", this::inviteInfo);
        // collections
        route("App159/app_get_collect_data", this::collectData);
        route("App155/app_play_list_collect", this::collectSongList);
        route("App149/app_add_collect_category", this::addCollectGroup);
        route("App149/app_delete_collect_category", this::deleteCollectGroup);
        route("App149/app_delete_collect_resource", this::deleteCollected);
        // feedback
        route("App/appFeedback", this::feedback);
        // the teachers' points page (IntegralFragment1): index.php?m=kms&c=appapi&a=app_get_teacher_integral
        server.route("/index.php", this::teacherIntegral);
        // the member centre's web login (MyHuiYuanActivity): .../app_login/id/{5 + md5(userid_km) + 5}/userid/{2 + userid_km}
        server.prefix("/u.php/Public/app_login/", this::memberPage);
    }

    // ---- people and users ----

    Person person(String id) {
        for (Person p : people) if (p.id.equals(id)) return p;
        return null;
    }

    Profile profile(User u) {
        Profile p = profiles.get(u.userUnique);
        if (p == null) {
            p = new Profile();
            p.user = u.userUnique;
            profiles.put(u.userUnique, p);
        }
        return p;
    }

    String name(String id) {
        User u = st.userById(id);
        if (u != null) return u.name;
        Person p = person(id);
        return p == null ? "" : p.name;
    }

    String image(String id) {
        User u = st.userById(id);
        if (u != null) return u.profilePhoto;
        Person p = person(id);
        return p == null ? "" : p.image;
    }

    /** The old user record as the logins answer it, with the old profile and the IM signature. */
    public Map<String, Object> record(User u) {
        Profile p = profile(u);
        Map<String, Object> m = myUserInfo(u);
        m.put("mm_status", p.mm_status);
        m.put("predicted", p.predicted);
        m.put("sex", p.sex);
        m.put("birthday", p.birthday);
        m.put("star", p.star);
        m.put("userid_km", u.userUnique);
        m.put("isPay", st.isVip(u) ? 1 : 0);
        m.put("imsign", "sig-" + u.userUnique); // the live IM signature this server hands out
        m.put("message", "");
        return m;
    }

    static Map<String, Object> ackOnly(int ack, String message) { return obj("ack", ack, "message", message); }

    static String phone(Request r) {
        String p = r.str("phone", "").trim();
        if (!p.matches("1\\d{10}")) throw nack("请输入正确的手机号");
        return p;
    }

    User newUser(String phone) {
        User u = new User();
        u.userUnique = st.newUserId();
        u.phone = phone;
        u.name = "";
        u.registerDate = Store.now();
        st.users.add(u);
        return u;
    }

    // ---- SMS codes: purpose "old" + smstype (1 register, 2 forgotten password, 3 bind phone) ----

    /** True when code is the last one sent to phone for purpose in the last 10 minutes (not used up). */
    boolean codeMatches(String phone, String purpose, String code) {
        Map<String, Store.Code> m = st.codes.get(phone);
        Store.Code c = m == null ? null : m.get(purpose);
        return c != null && code != null && c.code.equals(code.trim()) && System.currentTimeMillis() - c.time <= 10 * 60 * 1000L;
    }

    void useCode(String phone, String purpose) { st.codes.get(phone).remove(purpose); }

    /** ack 1 sent, 2 another code for this phone and purpose less than a minute ago, 0 refused. */
    Object sendSms(Request r) {
        String phone = phone(r);
        int type = r.num("smstype", 0);
        if (type < 1 || type > 3) throw nack("短信类型错误");
        User u = st.user(phone);
        if (type == 2 && u == null) throw nack("该手机号码尚未注册");
        Map<String, Store.Code> m = st.codes.get(phone);
        Store.Code last = m == null ? null : m.get("old" + type);
        if (last != null && System.currentTimeMillis() - last.time < 60 * 1000L) return ackOnly(2, "发送过于频繁");
        String code = st.sendCode(phone, "old" + type);
        System.out.println("[stub-server] SMS old" + type + " to " + phone + ": " + code);
        return ackOnly(1, "");
    }

    /** ack 1 with the record; 2 phone not registered; 3 wrong password. */
    Object login(Request r) {
        User u = st.user(phone(r));
        if (u == null) return ackOnly(2, "该手机号尚未注册");
        if (u.password.isEmpty() || !u.password.equals(r.str("password"))) return ackOnly(3, "密码错误");
        u.lastLoginDate = Store.now();
        return record(u);
    }

    /** ack 1 with the record; 2 phone already registered (with a password); 3 wrong code. */
    Object registerUser(Request r) {
        String phone = phone(r);
        String password = r.str("password", "");
        if (password.isEmpty()) throw nack("密码不能为空");
        User u = st.user(phone);
        if (u != null && !u.password.isEmpty()) return ackOnly(2, "该手机号已注册");
        if (!codeMatches(phone, "old1", r.str("code"))) return ackOnly(3, "验证码错误");
        useCode(phone, "old1");
        if (u == null) u = newUser(phone);
        u.password = password;
        return record(u);
    }

    Object changePassword(Request r) {
        String phone = phone(r);
        User u = st.user(phone);
        if (u == null) throw nack("该手机号码尚未注册");
        if (r.str("password", "").isEmpty()) throw nack("密码不能为空");
        if (!codeMatches(phone, "old2", r.str("code"))) throw nack("验证码错误");
        useCode(phone, "old2");
        u.password = r.str("password");
        return record(u);
    }

    /** ack 1 a known WeChat user, 2 a new one (made from the WeChat profile). */
    Object wechatLogin(Request r) {
        String unionId = r.str("unionid", ""), openId = r.str("openid", unionId);
        if (unionId.isEmpty()) throw nack("微信授权失败");
        User u = st.userByWechat(openId, unionId);
        int ack = 1;
        if (u == null) {
            u = newUser("");
            u.unionId = unionId;
            u.openId = openId;
            u.name = r.str("customername", "");
            u.profilePhoto = r.str("photoname", "");
            ack = 2;
        }
        u.lastLoginDate = Store.now();
        Map<String, Object> m = record(u);
        m.put("ack", ack);
        return m;
    }

    /**
     * The WeChat user (unionid) binds phone. type 2 asks, type 1 merges: a phone of nobody is bound
     * (ack 1, with the bind task's points); a phone of an account without WeChat answers ack 3 to
     * type 2 and is merged on type 1 (ack 2: that account takes the WeChat sign-in, and the WeChat user's id
     * names it from then on); a phone of an
     * account with another WeChat is in use (ack 4).
     */
    Object bindPhone(Request r) {
        String phone = phone(r);
        User wx = st.userByWechat(r.str("unionid", ""), r.str("unionid", ""));
        if (r.str("unionid", "").isEmpty() || wx == null) throw nack("请先登录");
        if (!codeMatches(phone, "old3", r.str("code"))) throw nack("验证码错误");
        User owner = st.user(phone);
        if (owner == wx) throw nack("已绑定该手机号");
        if (owner != null && !owner.unionId.isEmpty()) return ackOnly(4, "手机号已被使用");
        Map<String, Object> m;
        if (owner == null) {
            useCode(phone, "old3");
            wx.phone = phone;
            m = record(wx);
            int given = award(wx, 11);
            m.put("points", given);
            m.put("task", given > 0 && newbieDone(wx) ? 1 : 0);
        } else if ("1".equals(r.str("type"))) {
            useCode(phone, "old3");
            owner.unionId = wx.unionId;
            owner.openId = wx.openId;
            if (owner.profilePhoto.isEmpty()) owner.profilePhoto = wx.profilePhoto;
            st.users.remove(wx);
            st.mergedIds.put(wx.userUnique, owner.userUnique);
            m = record(owner);
            m.put("ack", 2);
            m.put("points", 0);
            m.put("task", 0);
        } else {
            return ackOnly(3, "该手机号已注册，是否合并账号");
        }
        return m;
    }

    /** Old-A: ack 1 with the record when the password is right; else ack 3 (the app then checks the phone by SMS). */
    Object registerOrLogin(Request r) {
        User u = st.user(phone(r));
        if (u != null && !u.password.isEmpty() && u.password.equals(r.str("password"))) {
            u.lastLoginDate = Store.now();
            return record(u);
        }
        return obj("ack", 3, "userid", u == null ? "" : u.userUnique, "message", "");
    }

    /** Old-A, after the app checked the SMS code itself: sets the phone's password, registering a new phone. */
    Object setPassword(Request r) {
        String phone = phone(r);
        if (r.str("password", "").isEmpty()) throw nack("密码不能为空");
        User u = st.user(phone);
        if (u == null) u = newUser(phone);
        u.password = r.str("password");
        u.lastLoginDate = Store.now();
        return record(u);
    }

    // ---- the user record ----

    /** ack 1 changed, 4 nothing to change. Fields: name, address (the user); mm_status, predicted, sex, birthday (the old profile). */
    Object updateUser(Request r) {
        User u = user(r);
        Profile p = profile(u);
        boolean changed = false;
        if (r.has("name")) {
            String name = r.str("name").trim();
            if (name.isEmpty()) throw nack("昵称不能为空");
            changed |= !name.equals(u.name);
            u.name = name;
        }
        if (r.has("address")) { changed |= !r.str("address").equals(u.address); u.address = r.str("address"); }
        if (r.has("mm_status")) {
            if (!r.str("mm_status").matches("[0-3]")) throw nack("状态错误");
            changed |= !r.str("mm_status").equals(p.mm_status);
            p.mm_status = r.str("mm_status");
        }
        if (r.has("predicted")) { changed |= !r.str("predicted").equals(p.predicted); p.predicted = r.str("predicted"); }
        if (r.has("sex")) { changed |= !r.str("sex").equals(p.sex); p.sex = r.str("sex"); }
        if (r.has("birthday")) { changed |= !r.str("birthday").equals(p.birthday); p.birthday = r.str("birthday"); }
        if (changed && r.has("name")) award(u, 8);
        return ackOnly(changed ? 1 : 4, "");
    }

    /** Anyone's public record (bean.UserInfo): a user or a person. */
    Object userBaseInfo(Request r) {
        String id = r.str("userid", "");
        User u = st.userById(id);
        Person p = person(id);
        if (u == null && p == null) throw nack("用户不存在");
        if (u != null) {
            Profile f = profile(u);
            return ack(obj("name", u.name, "image", u.profilePhoto, "sex", f.sex, "birthday", f.birthday,
                    "mm_status", f.mm_status, "predicted", f.predicted, "area", u.address, "is_vip", st.isVip(u) ? "1" : "0",
                    "is_teacher", "0", "send", String.valueOf(fans(id).size()), "stars", f.star));
        }
        return ack(obj("name", p.name, "image", p.image, "sex", "", "birthday", "", "mm_status", "", "predicted", "",
                "area", "", "is_vip", p.vip ? "1" : "0", "is_teacher", p.teacher ? "1" : "0",
                "send", String.valueOf(p.send), "stars", String.valueOf(p.stars)));
    }

    // ---- groups ----

    Group group(String id) {
        for (Group g : groups) if (g.id.equals(id)) return g;
        throw nack("群组不存在");
    }

    Object myGroups(Request r) {
        User u = user(r);
        List<Object> mine = new ArrayList<>();
        for (Group g : groups)
            if (g.members.contains(u.userUnique))
                mine.add(obj("group_id", g.id, "title", g.title, "code", g.code, "group_count", String.valueOf(g.members.size()),
                        "group_userid", g.owner, "userid", u.userUnique));
        return list(mine, r.num("page", 1), 10);
    }

    Object createGroup(Request r) {
        User u = user(r);
        String title = r.str("title", "").trim();
        if (title.isEmpty()) throw nack("群名称不能为空");
        Group g = new Group();
        g.id = st.newId("g");
        g.title = title;
        g.owner = u.userUnique;
        g.members.add(u.userUnique);
        do g.code = st.newId("").substring(0, 6).toUpperCase(); while (byCode(g.code) != null);
        groups.add(g);
        return ack(obj("group_id", g.id, "code", g.code));
    }

    /** The group whose join code the text holds (the code as typed, or a copied text around it), or null. */
    public Group byCode(String text) {
        for (Group g : groups) if (text.toUpperCase().contains(g.code.toUpperCase())) return g;
        return null;
    }

    /** code (typed, or the copied text the main screen finds), userid: the user joins; the answer names the group. */
    Object joinGroup(Request r) {
        User u = user(r);
        Group g = byCode(r.str("code", ""));
        if (g == null) throw nack("邀请码无效");
        if (g.members.contains(u.userUnique)) throw nack("你已在该群中");
        g.members.add(u.userUnique);
        Map<String, Object> out = ack(obj("group_id", g.id, "title", g.title));
        out.put("title", g.title);
        return out;
    }

    Object groupDetail(Request r) {
        Group g = group(r.str("id", ""));
        List<Object> members = new ArrayList<>();
        for (String m : g.members) members.add(obj("userid", m, "customername", name(m), "photoname", image(m)));
        return list(members, r.num("page", 1), 20);
    }

    Object renameGroup(Request r) {
        Group g = group(r.str("id", ""));
        String title = r.str("title", "").trim();
        if (!g.owner.equals(r.str("userid"))) throw nack("只有群主可以修改群名称");
        if (title.isEmpty()) throw nack("群名称不能为空");
        g.title = title;
        return ackOnly(1, "");
    }

    /** Takes member userid out of group group_id (the owner stays). */
    Object deleteMember(Request r) {
        Group g = group(r.str("group_id", ""));
        String member = r.str("userid", "");
        if (member.equals(g.owner)) throw nack("不能移除群主");
        if (!g.members.remove(member)) throw nack("该成员不在群中");
        return ackOnly(1, "");
    }

    // ---- follows ----

    public List<String> fans(String id) {
        List<String> out = new ArrayList<>();
        for (Follow f : follows) if (f.followed.equals(id)) out.add(f.follower);
        return out;
    }

    public List<String> following(String id) {
        List<String> out = new ArrayList<>();
        for (Follow f : follows) if (f.follower.equals(id)) out.add(f.followed);
        return out;
    }

    /** type 0 the user's fans, 1 whom the user follows; answers {ack, pageCount, count, user: [...]}. */
    Object followList(Request r) {
        User u = user(r);
        List<String> ids = r.num("type", 0) == 0 ? fans(u.userUnique) : following(u.userUnique);
        List<String> mine = following(u.userUnique);
        List<Object> all = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            String id = ids.get(i);
            Person p = person(id);
            User other = st.userById(id);
            all.add(obj("userid", id, "name", name(id), "image", image(id),
                    "is_teacher", p != null && p.teacher ? "1" : "0",
                    "is_vip", p != null ? (p.vip ? "1" : "0") : (other != null && st.isVip(other) ? "1" : "0"),
                    "is_user_follow", mine.contains(id) ? 1 : 0, "user_follow_count", String.valueOf(fans(id).size())));
        }
        Map<String, Object> page = list(all, r.num("page", 1), 10);
        return obj("ack", 1, "pageCount", page.get("totalpage"), "count", all.size(), "user", page.get("data"));
    }

    /** type 1 follow, 0 unfollow. */
    Object follow(Request r) {
        String follower = r.str("following_userid", ""), followed = r.str("followed_userid", "");
        if (st.userById(follower) == null) throw nack("请先登录");
        if (followed.isEmpty()) throw nack("用户不存在"); // an anchor of another area's data may be followed too
        if (follower.equals(followed)) throw nack("不能关注自己");
        Follow found = null;
        for (Follow f : follows) if (f.follower.equals(follower) && f.followed.equals(followed)) found = f;
        if ("1".equals(r.str("type"))) {
            if (found == null) {
                Follow f = new Follow();
                f.follower = follower;
                f.followed = followed;
                follows.add(f);
            }
        } else if (found != null) {
            follows.remove(found);
        }
        return ackOnly(1, "");
    }

    // ---- points ----

    Task task(int type) {
        for (Task t : data.tasks) if (t.type == type) return t;
        return null;
    }

    static String day(long seconds) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000)); }

    /** How often the user did this task (today, for a daily one). */
    int done(User u, Task t) {
        int n = 0;
        String today = day(Store.now());
        for (Points p : points)
            if (p.user.equals(u.userUnique) && p.type == t.type && (!t.daily || day(p.time).equals(today))) n++;
        return n;
    }

    public int total(User u) {
        int n = 0;
        for (Points p : points) if (p.user.equals(u.userUnique)) n += p.point;
        return n;
    }

    /** Records the task's points when the user still may earn them; answers the points given (0 if none). */
    int award(User u, int type) {
        Task t = task(type);
        if (t == null || done(u, t) >= t.limit) return 0;
        Points p = new Points();
        p.user = u.userUnique;
        p.type = type;
        p.point = t.points;
        p.text = t.text;
        p.time = Store.now();
        points.add(p);
        return t.points;
    }

    Object pointsDetail(Request r) {
        User u = user(r);
        List<Object> daily = new ArrayList<>(), newbie = new ArrayList<>();
        for (Task t : data.tasks)
            if (t.listed) (t.daily ? daily : newbie).add(obj("type", t.type, "count", done(u, t)));
        return ack(obj("points", total(u), "everytask", daily, "newtask", newbie));
    }

    Object pointsRecord(Request r) {
        User u = user(r);
        List<Object> all = new ArrayList<>();
        for (int i = points.size() - 1; i >= 0; i--) {
            Points p = points.get(i);
            if (p.user.equals(u.userUnique))
                all.add(obj("point", p.point, "optxt", p.text, "optime", Store.date(p.time), "type", p.type));
        }
        return list(all, r.num("page", 1), 10);
    }

    /** True when the user has done every listed one-time (newbie) task. */
    boolean newbieDone(User u) {
        for (Task t : data.tasks) if (t.listed && !t.daily && done(u, t) == 0) return false;
        return true;
    }

    /**
     * {ack, points: given now (0 when the task is done for today / for good), task: 1 when these
     * points finished the user's newbie tasks (the app then asks for a rating in the app market)}.
     */
    Object addPoints(Request r) {
        User u = user(r);
        int type = r.num("type", 0);
        if (task(type) == null) throw nack("没有这个任务");
        int given = award(u, type);
        if (given == 0 && type == 1) return obj("ack", 2, "points", 0, "task", 0); // signed in already today
        return obj("ack", 1, "points", given, "task", given > 0 && newbieDone(u) ? 1 : 0);
    }

    // ---- invites ----

    Object inviteInfo(Request r) {
        User u = user(r);
        List<Object> mine = new ArrayList<>();
        for (int i = invites.size() - 1; i >= 0; i--) {
            Invite v = invites.get(i);
            if (v.inviter.equals(u.userUnique))
                mine.add(obj("photoname", v.photo, "phone", v.phone.substring(0, 3) + "****" + v.phone.substring(7),
                        "invite_time", day(v.time), "status", v.status));
        }
        Map<String, Object> page = list(mine, r.num("page", 1), 10);
        return ack(obj("url", data.inviteUrl + u.userUnique, "count", mine.size(), "tootalPage", page.get("totalpage"),
                "invite", page.get("data")));
    }

    // ---- collections ----

    Collections collectionsOf(User u) {
        Collections c = collections.get(u.userUnique);
        if (c == null) {
            c = new Collections();
            c.user = u.userUnique;
            collections.put(u.userUnique, c);
        }
        return c;
    }

    List<Object> musics(List<String> songIds) {
        List<Object> out = new ArrayList<>();
        for (String id : songIds) {
            Song s = st.song(id);
            if (s != null)
                out.add(obj("rid", s.id, "title", s.title, "icon", s.cover, "url", s.url,
                        "duration", String.format("%02d:%02d", s.duration / 60, s.duration % 60), "audiotype", "1"));
        }
        return out;
    }

    /** {ack, data: {song_list: [default group "0", the named groups...], play_list: [collected song lists]}}. */
    Object collectData(Request r) {
        Collections c = collectionsOf(user(r));
        List<Object> songLists = new ArrayList<>();
        songLists.add(obj("id", "0", "name", "默认分组", "musics", musics(c.songs)));
        for (CollectGroup g : c.groups) songLists.add(obj("id", g.cid, "name", g.name, "musics", musics(g.songs)));
        List<Object> playLists = new ArrayList<>();
        for (String id : c.songLists) {
            Menu m = st.menu(id);
            if (m != null) playLists.add(obj("id", m.id, "play_title", m.title, "count", String.valueOf(m.songs.size()), "is_pay", m.vip ? 1 : 0));
            else for (OldHomeApi.SongList l : server.api(OldHomeApi.class).data.songLists) // the old home's song lists
                if (l.id.equals(id)) playLists.add(obj("id", l.id, "play_title", l.title, "count", String.valueOf(l.count), "is_pay", l.is_pay));
        }
        return ack(obj("song_list", songLists, "play_list", playLists));
    }

    /** incollect 1 collects the song list id (ack 1), 2 cancels it (ack 2). */
    Object collectSongList(Request r) {
        Collections c = collectionsOf(user(r));
        String id = r.str("id", "");
        if (id.isEmpty()) throw nack("歌单不存在");
        boolean cancel = "2".equals(r.str("incollect"));
        if (cancel && !c.songLists.contains(id)) throw nack("没有收藏这个歌单");
        c.songLists.remove(id);
        if (!cancel) c.songLists.add(0, id);
        return ackOnly(cancel ? 2 : 1, "");
    }

    Object addCollectGroup(Request r) {
        Collections c = collectionsOf(user(r));
        String name = r.str("name", "").trim();
        if (name.isEmpty()) throw nack("分组名不能为空");
        for (CollectGroup g : c.groups) if (g.name.equals(name)) return ackOnly(2, "该分组已存在");
        CollectGroup g = new CollectGroup();
        g.cid = st.newId("c");
        g.name = name;
        c.groups.add(g);
        return ack(obj("cid", g.cid, "name", name));
    }

    /** Removes group cid and the songs in it. */
    Object deleteCollectGroup(Request r) {
        Collections c = collectionsOf(user(r));
        for (CollectGroup g : c.groups)
            if (g.cid.equals(r.str("cid"))) {
                c.groups.remove(g);
                return ackOnly(1, "");
            }
        throw nack("分组不存在");
    }

    /** Takes song rid out of the user's collections, whichever group holds it. */
    Object deleteCollected(Request r) {
        Collections c = collectionsOf(user(r));
        String rid = r.str("rid", "");
        boolean removed = c.songs.remove(rid);
        for (CollectGroup g : c.groups) removed |= g.songs.remove(rid);
        if (!removed) throw nack("没有收藏这首歌");
        return ackOnly(1, "");
    }

    // ---- feedback, teachers ----

    Object feedback(Request r) {
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw nack("反馈内容不能为空");
        Feedback f = new Feedback();
        f.user = r.str("userid", "");
        f.content = content;
        f.contact = r.str("contact", "");
        f.time = Store.now();
        feedback.add(f);
        return ackOnly(1, "");
    }

    /** The member centre page of the user the path names, when its id carries the MD5 of that user's id. */
    Object memberPage(Request r) throws Exception {
        String id = pathParam(r, "id"), userid = pathParam(r, "userid");
        User u = userid == null || userid.length() < 3 ? null : st.userById(userid.substring(2));
        String body;
        if (u == null || id == null || id.length() != 42 || !id.substring(5, 37).equals(md5(u.userUnique))) {
            body = "<h1>会员登录失败</h1>";
        } else {
            long expire = st.vipExpire(u);
            body = "<h1>会员中心</h1><p>" + u.name + "</p><p>"
                    + (st.isVip(u) ? "会员有效期至 " + day(expire) : "还不是会员") + "</p>";
        }
        return new Raw(200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>会员中心</title></head><body>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The teachers' points (a = app_get_teacher_integral, form field phone): {ack, name, integral}. */
    Object teacherIntegral(Request r) {
        if (!"app_get_teacher_integral".equals(r.str("a")))
            return new Raw(404, "text/plain; charset=utf-8", ("no such action: " + r.str("a")).getBytes(StandardCharsets.UTF_8));
        for (Teacher t : data.teachers)
            if (t.phone.equals(r.str("phone"))) return obj("ack", 1, "name", t.name, "integral", String.valueOf(t.integral));
        return ackOnly(0, "不是老师账号");
    }
}
