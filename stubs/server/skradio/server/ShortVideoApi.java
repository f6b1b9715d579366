package skradio.server;

import skradio.server.StubServer.Request;
import skradio.server.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static skradio.server.ClientApi.obj;

/**
 * The short videos' endpoints (old-B, App154: fragment/live/SquareFragment, activity/live/ActivityDetailActivity,
 * com/evnora/detail/ShortVideoDetailActivity, the publishing of com/evnora/publish, activity/my/MyVideoActivity).
 * Catalogue section "shortVideo": the activities (contests) and the videos with their comments. A video's
 * owner is a user (phone in the data) or one of the my area's people; likes and comment votes are counted
 * once per user; points come from the my area's tasks (2 comment, 3 like, 5 upload). A page past the last
 * answers ack 0, which ends the screens' paging.
 */
public class ShortVideoApi extends OldApi {

    // ---- catalogue section "shortVideo" ----

    public static class Data {
        public List<Activity> activities = new ArrayList<>();
        public List<Video> videos = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    /** A contest; tag "1" marks a hot one; rules and winners are the pictures of its rule and reward pages. */
    public static class Activity {
        public String id, title, image = "", intro = "", rules = "", winners = "", sort = "0", tag = "0";
        public int activity_type, daysAgo;
    }

    /** likes: users (phones in the data); time in seconds (in the data: daysAgo before loading). */
    public static class Video {
        public String file_id, title, frontcover = "", video_url = "", owner, activity_id = "", duration = "";
        public int viewers, daysAgo;
        public long time;
        public Set<String> likes = new LinkedHashSet<>();
    }

    public static class Comment {
        public String id, file_id, user, content;
        public int daysAgo;
        public long time;
        public Set<String> votes = new LinkedHashSet<>();
    }

    public final Data data;
    public final List<Video> videos = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    private int nextId = 1;

    public ShortVideoApi(StubServer server) {
        super(server);
        data = st.section("shortVideo", Data.class);
        for (Video v : data.videos) {
            v.owner = ref(v.owner);
            v.likes = refs(v.likes);
            v.time = st.loadTime - v.daysAgo * 86400L;
            videos.add(v);
        }
        for (Comment c : data.comments) {
            c.id = newId();
            c.user = ref(c.user);
            c.votes = refs(c.votes);
            c.time = st.loadTime - c.daysAgo * 86400L;
            comments.add(c);
        }
    }

    @Override
    void register() {
        // the square and the activities
        route("App154/app_video_activity", this::activities);
        route("App154/app_hot_short_video", this::hotVideos);
        route("App154/app_video_activity_new", this::activityDetail);
        route("App154/app_new_video_activity", this::latestOfActivity);
        route("App154/app_hot_video_activity", this::popularOfActivity);
        route("App154/app_upload_short_video", this::upload);
        // a video
        route("App154/app_short_video_detail", this::detail);
        route("App154/app_short_video_likecount", this::like);
        route("App154/app_short_video_viewercount", this::countViewer);
        route("App154/app_short_video_comment", this::comment);
        route("App154/app_short_video_comment_detail", this::commentList);
        route("App154/app_short_video_comment_delete", this::deleteComment);
        route("App154/app_short_video_comment_vote", this::voteComment);
        // my videos
        route("App154/app_my_short_video", this::myVideos);
        route("App154/app_delete_short_video", this::deleteVideos);
    }

    OldMyApi my() { return server.api(OldMyApi.class); }

    String newId() { return "svc-" + nextId++; }

    Video video(String fileId) {
        for (Video v : videos) if (v.file_id.equals(fileId)) return v;
        throw nack("视频不存在");
    }

    Comment commentById(String id) {
        for (Comment c : comments) if (c.id.equals(id)) return c;
        throw nack("评论不存在");
    }

    int commentCount(Video v) {
        int n = 0;
        for (Comment c : comments) if (c.file_id.equals(v.file_id)) n++;
        return n;
    }

    /** One page (from 1); a page with nothing on it answers ack 0. */
    static Map<String, Object> pageOrEnd(List<?> all, Request r, int size) {
        Map<String, Object> m = list(all, r.num("page", 1), size);
        if (((List<?>) m.get("data")).isEmpty()) {
            m.put("ack", 0);
            m.put("message", "暂无数据");
        }
        return m;
    }

    Map<String, Object> info(Video v, User u) {
        return obj("file_id", v.file_id, "title", v.title, "frontcover", v.frontcover, "url", v.video_url,
                "video_url", v.video_url, "create_time", Store.date(v.time), "nickname", my().name(v.owner),
                "headpic", my().image(v.owner), "viewer_count", String.valueOf(v.viewers), "like_count", v.likes.size(),
                "count", commentCount(v), "follow", u != null && v.likes.contains(u.userUnique) ? 1 : 0,
                "activity_id", v.activity_id, "duration", v.duration);
    }

    List<Object> infos(List<Video> list, User u) {
        List<Object> out = new ArrayList<>();
        for (Video v : list) out.add(info(v, u));
        return out;
    }

    static Comparator<Video> newest() { return Comparator.comparingLong((Video v) -> v.time).reversed(); }

    static Comparator<Video> hottest() {
        return Comparator.comparingInt((Video v) -> v.likes.size()).thenComparingInt(v -> v.viewers).reversed().thenComparing(newest());
    }

    // ---- the square and the activities ----

    Map<String, Object> activityInfo(Activity a) {
        return obj("id", a.id, "title", a.title, "image", a.image, "intro", a.intro, "rules", a.rules, "winners", a.winners,
                "sort", a.sort, "create_time", Store.date(st.loadTime - a.daysAgo * 86400L), "tag", a.tag,
                "activity_type", a.activity_type);
    }

    Activity activity(String id) {
        for (Activity a : data.activities) if (a.id.equals(id)) return a;
        throw nack("活动不存在");
    }

    Object activities(Request r) {
        List<Activity> sorted = new ArrayList<>(data.activities);
        sorted.sort(Comparator.comparingInt((Activity a) -> Integer.parseInt(a.sort)));
        List<Object> out = new ArrayList<>();
        for (Activity a : sorted) out.add(activityInfo(a));
        return ack(out);
    }

    Object hotVideos(Request r) {
        List<Video> sorted = new ArrayList<>(videos);
        sorted.sort(hottest());
        return pageOrEnd(infos(sorted, optUser(r)), r, 10);
    }

    Object activityDetail(Request r) {
        return ack(activityInfo(activity(r.str("activity_id", ""))));
    }

    List<Video> ofActivity(Request r, Comparator<Video> order) {
        Activity a = activity(r.str("activity_id", ""));
        List<Video> out = new ArrayList<>();
        for (Video v : videos) if (v.activity_id.equals(a.id)) out.add(v);
        out.sort(order);
        return out;
    }

    Object latestOfActivity(Request r) {
        return pageOrEnd(infos(ofActivity(r, newest()), optUser(r)), r, 10);
    }

    Object popularOfActivity(Request r) {
        return pageOrEnd(infos(ofActivity(r, hottest()), optUser(r)), r, 10);
    }

    /** The message of a video the app has uploaded (its file and cover sent to the upload stand-in). */
    Object upload(Request r) {
        User u = user(r);
        String fileId = r.str("file_id", "").trim(), url = r.str("video_url", "").trim();
        if (fileId.isEmpty() || url.isEmpty()) throw nack("视频上传失败");
        for (Video v : videos) if (v.file_id.equals(fileId)) throw nack("视频已发布");
        String activityId = r.str("activity_id", "");
        if (activityId.equals("0")) activityId = ""; // the app's "no activity"
        if (!activityId.isEmpty()) activity(activityId);
        Video v = new Video();
        v.file_id = fileId;
        v.title = r.str("title", "");
        v.frontcover = r.str("frontcover", "");
        v.video_url = url;
        v.activity_id = activityId;
        v.duration = r.str("duration", "");
        v.owner = u.userUnique;
        v.time = Store.now();
        videos.add(v);
        return obj("ack", 1, "points", my().award(u, 5), "task", 0);
    }

    // ---- a video ----

    Object detail(Request r) {
        return ack(info(video(r.str("file_id", "")), optUser(r)));
    }

    Object like(Request r) {
        User u = user(r);
        Video v = video(r.str("file_id", ""));
        if (!v.likes.add(u.userUnique)) throw nack("已经赞过了");
        return obj("ack", 1, "points", my().award(u, 3), "task", "0");
    }

    Object countViewer(Request r) {
        video(r.str("file_id", "")).viewers++;
        return obj("ack", 1);
    }

    Object comment(Request r) {
        User u = user(r);
        Video v = video(r.str("file_id", ""));
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw nack("评论内容不能为空");
        Comment c = new Comment();
        c.id = newId();
        c.file_id = v.file_id;
        c.user = u.userUnique;
        c.content = content;
        c.time = Store.now();
        comments.add(c);
        return obj("ack", 1, "id", c.id, "points", my().award(u, 2), "task", 0);
    }

    Object commentList(Request r) {
        Video v = video(r.str("file_id", ""));
        User u = optUser(r);
        List<Object> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (!c.file_id.equals(v.file_id)) continue;
            out.add(obj("comment_id", c.id, "userid", c.user, "customername", my().name(c.user), "photoname", my().image(c.user),
                    "content", c.content, "create_time", Store.date(c.time), "likecount", c.votes.size(),
                    "vote", u != null && c.votes.contains(u.userUnique) ? 1 : 0));
        }
        return pageOrEnd(out, r, 10);
    }

    Object deleteComment(Request r) {
        User u = user(r);
        Comment c = commentById(r.str("comment_id", ""));
        if (!c.user.equals(u.userUnique)) throw nack("只能删除自己的评论");
        comments.remove(c);
        return obj("ack", 1);
    }

    Object voteComment(Request r) {
        User u = user(r);
        if (!commentById(r.str("comment_id", "")).votes.add(u.userUnique)) throw nack("已经赞过了");
        return obj("ack", 1);
    }

    // ---- my videos ----

    Object myVideos(Request r) {
        User u = user(r);
        List<Video> mine = new ArrayList<>();
        for (Video v : videos) if (v.owner.equals(u.userUnique)) mine.add(v);
        mine.sort(newest());
        List<Object> out = new ArrayList<>();
        for (Video v : mine)
            out.add(obj("file_id", v.file_id, "title", v.title, "frontcover", v.frontcover, "create_time", Store.date(v.time).substring(0, 10),
                    "duration", v.duration, "count", commentCount(v), "like_count", v.likes.size()));
        return list(out, r.num("page", 1), 10);
    }

    /** file_id: a JSON array of the ids; all must be the user's own, else nothing is deleted. */
    Object deleteVideos(Request r) {
        User u = user(r);
        List<Video> gone = new ArrayList<>();
        JsonElement ids;
        try {
            ids = JsonParser.parseString(r.str("file_id", ""));
        } catch (RuntimeException e) {
            throw nack("删除失败");
        }
        if (!ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw nack("请选择要删除的视频");
        for (JsonElement id : ids.getAsJsonArray()) {
            Video v = video(id.getAsString());
            if (!v.owner.equals(u.userUnique)) throw nack("只能删除自己的视频");
            gone.add(v);
        }
        videos.removeAll(gone);
        for (Video v : gone) comments.removeIf(c -> c.file_id.equals(v.file_id));
        return obj("ack", 1);
    }
}
