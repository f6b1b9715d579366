package skradio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import skradio.server.StubServer.Request;
import skradio.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static skradio.server.ClientApi.obj;

/**
 * The lives' endpoints (old-B: fragment/live/TCMainFragment and com/sollator's live list, reservations,
 * activity/my's lives, reservations and meeting playback) and the live-demo interface
 * /sollator/interface.php that com/sollator/base/TCHttpEngine posts to. Catalogue section "live":
 * announced lives ("previews", booked by the phones in bookers), rooms (type 0 on air, 1 a recording;
 * owner a user's phone, or empty for the college's own) and the meetings' recordings. The app's users in
 * the data are named by their phone, by their userUnique at run time.
 */
public class LiveApi extends OldApi {

    // ---- catalogue section "live" ----

    public static class Data {
        public List<Preview> previews = new ArrayList<>();
        public List<Room> rooms = new ArrayList<>();
        public List<Room> meetings = new ArrayList<>();
    }

    /** An announced live: status 0 open for booking, 2 on air, 3 ended. */
    public static class Preview {
        public String preview_id, title, image, announcer, live_time;
        public int status, booking_count;
        public Set<String> bookers = new LinkedHashSet<>();
    }

    /** A live room or a recorded live (TCLiveInfo). startedAgo: seconds before the catalogue was loaded. */
    public static class Room {
        public String fileid, groupid, owner = "", title, playurl, duration = "", nickname, headpic, frontcover, location = "";
        public int type, viewercount, likecount, startedAgo;
        public long timestamp;
    }

    // ---- run-time state ----

    public final List<Preview> previews;
    /** On air (type 0) and recorded (type 1), newest first. */
    public final List<Room> rooms = new ArrayList<>();
    public final List<Room> meetings;
    /** The upload signatures GetVodSignatureV2 gave: the video storage's upload (vodUpload) takes only these. */
    public final Set<String> vodSignatures = new LinkedHashSet<>();

    public LiveApi(StubServer server) {
        super(server);
        Data d = st.section("live", Data.class);
        previews = d.previews;
        for (Preview p : previews) p.bookers = refs(p.bookers);
        for (Room r : d.rooms) {
            r.owner = ref(r.owner);
            r.timestamp = st.loadTime - r.startedAgo;
            rooms.add(r);
        }
        meetings = d.meetings;
        for (Room r : meetings) r.timestamp = st.loadTime - r.startedAgo;
    }

    @Override
    void register() {
        route("App155/app_preview_flash_new", this::previewList);
        route("App152/app_preview_detail", this::previewDetail);
        route("App152/app_preview_confirm", this::book);
        route("App152/app_order_live", this::myReservations);
        route("App152/app_history_live", this::myLives);
        route("App152/app_delete_live", this::deleteMyLives);
        route("App152/app_history_live_count", this::countView);
        route("App157/meeting_history_live", this::meetingList);
        server.route("/sollator/interface.php", this::liveInterface);
        server.route("/vod/upload", this::vodUpload);
    }

    Preview preview(String id) {
        for (Preview p : previews) if (p.preview_id.equals(id)) return p;
        return null;
    }

    Room room(String fileid) {
        for (Room r : rooms) if (r.fileid.equals(fileid)) return r;
        return null;
    }

    /** A preview as LiveReservationInfo, its status 1 where this user booked an open one. */
    static Map<String, Object> previewInfo(Preview p, User u) {
        int status = p.status == 0 && u != null && p.bookers.contains(u.userUnique) ? 1 : p.status;
        return obj("preview_id", p.preview_id, "title", p.title, "image", p.image, "announcer", p.announcer,
                "live_time", p.live_time, "status", status, "booking_count", p.booking_count);
    }

    /** A room as TCLiveInfo, its start in milliseconds. */
    static Map<String, Object> liveInfo(Room r) {
        return obj("userid", r.owner, "groupid", r.groupid, "timestamp", r.timestamp * 1000, "type", r.type,
                "viewercount", r.viewercount, "likecount", r.likecount, "title", r.title, "playurl", r.playurl,
                "fileid", r.fileid, "status", r.type == 0 ? 1 : 0, "hls_play_url", "", "duration", r.duration,
                "userinfo", obj("nickname", r.nickname, "headpic", r.headpic, "frontcover", r.frontcover, "location", r.location));
    }

    /** The live list's announced lives: those not on air, for the user (phone, userid) or anyone. */
    Object previewList(Request r) {
        User u = optUser(r);
        List<Object> out = new ArrayList<>();
        for (Preview p : previews) if (p.status != 2) out.add(previewInfo(p, u));
        return ack(out);
    }

    /** preview_id, userid (may be empty). */
    Object previewDetail(Request r) {
        Preview p = preview(r.str("preview_id", ""));
        if (p == null) throw nack("直播不存在");
        return ack(previewInfo(p, optUser(r)));
    }

    /** preview_id, phone, userid: books an open live once. */
    Object book(Request r) {
        User u = user(r);
        Preview p = preview(r.str("preview_id", ""));
        if (p == null) throw nack("直播不存在");
        if (p.status != 0) throw nack("直播已开始或已结束");
        if (!p.bookers.add(u.userUnique)) throw nack("已预约");
        p.booking_count++;
        return ack(null);
    }

    /** phone, userid, page: the lives this user booked, 10 a page. */
    Object myReservations(Request r) {
        User u = user(r);
        List<Object> out = new ArrayList<>();
        for (Preview p : previews) if (p.bookers.contains(u.userUnique)) out.add(previewInfo(p, u));
        return list(out, r.num("page", 1), 10);
    }

    /** userid, page: the user's recorded lives (MyLiveListInfo), newest first, 10 a page. */
    Object myLives(Request r) {
        User u = user(r);
        List<Object> out = new ArrayList<>();
        for (Room room : rooms)
            if (room.type == 1 && room.owner.equals(u.userUnique))
                out.add(obj("userid", room.owner, "file_id", room.fileid, "title", room.title, "frontcover", room.frontcover,
                        "play_url", room.playurl, "create_time", Store.date(room.timestamp), "start_time", room.timestamp,
                        "duration", room.duration, "viewer_count", room.viewercount, "like_count", room.likecount,
                        "nickname", room.nickname, "headpic", room.headpic, "location", room.location));
        return list(out, r.num("page", 1), 10);
    }

    /** userid, file_id: a JSON array of the recordings' ids; only the user's own are deleted, all or none. */
    Object deleteMyLives(Request r) {
        User u = user(r);
        List<Room> gone = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.str("file_id", "")).getAsJsonArray()) gone.add(room(e.getAsString()));
        } catch (RuntimeException e) {
            throw nack("数据格式错误");
        }
        if (gone.isEmpty()) throw nack("请选择要删除的直播");
        for (Room room : gone)
            if (room == null || room.type != 1 || !room.owner.equals(u.userUnique)) throw nack("只能删除自己的直播");
        rooms.removeAll(gone);
        return ack(gone.size());
    }

    /** file_id: one more view of a recording. */
    Object countView(Request r) {
        Room room = room(r.str("file_id", ""));
        if (room == null) throw nack("直播不存在");
        return ack(++room.viewercount);
    }

    /** userid, page: the meetings' recordings (TCLiveInfo), 10 a page. */
    Object meetingList(Request r) {
        user(r);
        List<Object> out = new ArrayList<>();
        for (Room m : meetings) out.add(liveInfo(m));
        return list(out, r.num("page", 1), 10);
    }

    // ---- the live-demo interface: {"Action": ...} -> {returnValue, returnMsg, returnData} ----

    static Map<String, Object> answer(int value, String message, Object data) {
        return obj("returnValue", value, "returnMsg", message, "returnData", data);
    }

    Object liveInterface(Request r) {
        String action = r.str("Action", "");
        switch (action) {
            case "FetchList": return fetchList(r);
            case "RequestLVBAddr": return requestPushAddress(r);
            case "ChangeStatus": return changeStatus(r);
            case "GetVodSignatureV2": return answer(0, "", obj("signature", issueSignature()));
            default: return answer(1, "未知的请求: " + action, null);
        }
    }

    /** pageno, pagesize: the rooms on air first, then the recordings; totalcount is how many there are. */
    Object fetchList(Request r) {
        List<Object> all = new ArrayList<>();
        for (Room room : rooms) if (room.type == 0) all.add(liveInfo(room));
        for (Room room : rooms) if (room.type == 1) all.add(liveInfo(room));
        int size = Math.max(1, r.num("pagesize", 20));
        int from = Math.min(all.size(), (Math.max(1, r.num("pageno", 1)) - 1) * size);
        return answer(0, "", obj("totalcount", all.size(), "pusherlist", all.subList(from, Math.min(all.size(), from + size))));
    }

    /** userid, title, frontcover: opens the user's room on air (ending one left open) and answers where to push. */
    Object requestPushAddress(Request r) {
        User u = st.userById(r.str("userid", ""));
        if (u == null) return answer(1, "请先登录", null);
        Room open = onAir(u);
        if (open != null) end(open);
        Room room = new Room();
        room.fileid = st.newId("live");
        room.groupid = st.newId("group");
        room.owner = u.userUnique;
        room.title = r.str("title", "");
        room.nickname = u.name;
        room.headpic = u.profilePhoto;
        room.frontcover = r.str("frontcover", "").isEmpty() ? u.profilePhoto : r.str("frontcover");
        room.playurl = st.baseUrl + "/media/live/" + room.fileid + ".flv";
        room.timestamp = Store.now();
        rooms.add(0, room);
        return answer(0, "", obj("pushurl", st.baseUrl.replaceFirst("^http", "rtmp") + "/live/" + room.fileid,
                "playurl", room.playurl, "fileid", room.fileid, "groupid", room.groupid));
    }

    /** userid, status 0: the user's room goes off air and is kept as a recording. */
    Object changeStatus(Request r) {
        User u = st.userById(r.str("userid", ""));
        Room open = u == null ? null : onAir(u);
        if (open == null) return answer(1, "没有正在直播的房间", null);
        if (r.num("status", 1) == 0) end(open);
        return answer(0, "", null);
    }

    Room onAir(User u) {
        for (Room room : rooms) if (room.type == 0 && room.owner.equals(u.userUnique)) return room;
        return null;
    }

    void end(Room room) {
        long seconds = Math.max(0, Store.now() - room.timestamp);
        room.type = 1;
        room.duration = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        room.playurl = st.baseUrl + "/media/record/" + room.fileid + ".mp4";
    }

    String issueSignature() {
        String signature = st.newId("sig");
        vodSignatures.add(signature);
        return signature;
    }

    /** Stands in for the video storage that TXUGCPublish uploads to: part "file" with a signature given here. */
    Object vodUpload(Request r) {
        StubServer.Part p = r.parts.get("file");
        if (!vodSignatures.contains(r.str("signature", ""))) return obj("resultCode", "403", "resultMsg", "签名无效");
        if (p == null || p.bytes.length == 0) return obj("resultCode", "500", "resultMsg", "请选择文件");
        return obj("resultCode", "200", "data", obj("fileUrl", st.keep(p)));
    }
}
