package skradio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import skradio.server.StubServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static skradio.server.ClientApi.obj;

/**
 * The old main screen's endpoints (old-B, activity/home/MainActivity): the version check and the upload
 * of the click records (burying points). Catalogue section "oldMain": the released versions per platform
 * type. Joining a group by the code the main screen finds on the clipboard is OldMyApi's, with the groups.
 */
public class OldMainApi extends OldApi {

    /** A released version: type 1 Android; code the build number the app compares. */
    public static class Version { public int type, code, is_update; public String version, url, desc; }

    public static class Data {
        public List<Version> versions = new ArrayList<>();
    }

    /** Released versions; the newest of a type is the one with the highest code. */
    public final List<Version> versions;
    /** Every click record uploaded, as sent (rid, duration, userid, click_type, click_play, video_id, stream_id). */
    public final List<Map<String, String>> clicks = new ArrayList<>();

    public OldMainApi(StubServer server) {
        super(server);
        Data d = st.section("oldMain", Data.class);
        versions = d.versions;
    }

    @Override
    void register() {
        route("App163/app_version", this::version);
        route("App158/app_click_category/user_click", this::userClick);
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

}
