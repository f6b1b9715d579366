package skradio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import skradio.server.StubServer.Request;
import skradio.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static skradio.server.ClientApi.obj;

/**
 * The old main screen's endpoints (old-B, activity/home/MainActivity): the version check, the upload of
 * the click records (burying points), and joining a group by its code. Catalogue section "oldMain":
 * the released versions per platform type and the groups that exist at the start.
 * The groups live here, a plain public list (code, owner, members): the "my" area's group endpoints
 * (create, list, detail, rename, remove a member) work on the same list, creating through newGroup.
 */
public class OldMainApi extends OldApi {

    /** A released version: type 1 Android; code the build number the app compares. */
    public static class Version { public int type, code, is_update; public String version, url, desc; }

    /** A group: code is the join code (it holds the app's name, which the main screen looks for on the
     *  clipboard); owner and members are userUniques (the catalogue names them by phone). */
    public static class Group {
        public String group_id, title, code, owner, ownerPhone;
        public List<String> members = new ArrayList<>(), memberPhones = new ArrayList<>();
        public long createTime;
    }

    public static class Data {
        public List<Version> versions = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();
    }

    /** Released versions; the newest of a type is the one with the highest code. */
    public final List<Version> versions;
    public final List<Group> groups;
    /** Every click record uploaded, as sent (rid, duration, userid, click_type, click_play, video_id, stream_id). */
    public final List<Map<String, String>> clicks = new ArrayList<>();

    public OldMainApi(StubServer server) {
        super(server);
        Data d = st.section("oldMain", Data.class);
        versions = d.versions;
        groups = d.groups;
        for (Group g : groups) {
            User owner = st.user(g.ownerPhone);
            if (owner != null) g.owner = owner.userUnique;
            for (String phone : g.memberPhones) if (st.user(phone) != null) g.members.add(st.user(phone).userUnique);
            if (g.createTime == 0) g.createTime = st.loadTime;
        }
    }

    @Override
    void register() {
        route("App163/app_version", this::version);
        route("App158/app_click_category/user_click", this::userClick);
        route("App152/app_join_group", this::joinGroup);
    }

    /** A new group of this owner (its first member), with a fresh join code. */
    public Group newGroup(String title, User owner) {
        Group g = new Group();
        g.group_id = st.newId("g");
        g.title = title;
        g.code = "智慧宝贝邀请码" + g.group_id.substring(1, 9).toUpperCase();
        g.owner = owner.userUnique;
        g.members.add(owner.userUnique);
        g.createTime = Store.now();
        groups.add(g);
        return g;
    }

    /** The group whose join code the text holds (the code itself, or a copied text around it), or null. */
    public Group groupByCode(String text) {
        for (Group g : groups) if (text != null && !g.code.isEmpty() && text.contains(g.code)) return g;
        return null;
    }

    /** The group as the old app reads it (bean.MyGroupInfo). */
    public static Map<String, Object> groupInfo(Group g) {
        return obj("group_id", g.group_id, "title", g.title, "code", g.code, "group_count", String.valueOf(g.members.size()),
                "group_userid", g.owner, "userid", g.owner);
    }

    /** type (1 Android), version (the app's): the newest release of that type. */
    Object version(Request r) {
        Version newest = null;
        for (Version v : versions)
            if (String.valueOf(v.type).equals(r.str("type")) && (newest == null || v.code > newest.code)) newest = v;
        if (newest == null) throw nack("暂无版本信息");
        return obj("ack", 1, "code", newest.code, "version", newest.version, "url", newest.url, "desc", newest.desc,
                "is_update", newest.is_update);
    }

    /** user_click: a JSON array of click records, kept in clicks. */
    Object userClick(Request r) {
        JsonElement sent;
        try {
            sent = JsonParser.parseString(r.str("user_click", ""));
        } catch (RuntimeException e) {
            throw nack("数据格式错误");
        }
        if (!sent.isJsonArray()) throw nack("数据格式错误");
        JsonArray records = sent.getAsJsonArray();
        for (JsonElement e : records) {
            Map<String, String> click = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                click.put(f.getKey(), f.getValue().isJsonNull() ? null : f.getValue().getAsString());
            clicks.add(click);
        }
        return ack(records.size());
    }

    /** code, userid: the user joins the group of that code; the answer names it (title). */
    Object joinGroup(Request r) {
        User u = user(r);
        Group g = groupByCode(r.str("code"));
        if (g == null) throw nack("邀请码错误");
        if (g.members.contains(u.userUnique)) throw nack("您已在该群组中");
        g.members.add(u.userUnique);
        Map<String, Object> out = ack(groupInfo(g));
        out.put("title", g.title);
        return out;
    }
}
