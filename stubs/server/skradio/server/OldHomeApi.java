package skradio.server;

import skradio.server.StubServer.Request;
import skradio.server.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static skradio.server.ClientApi.obj;

/**
 * The old home screens' part of the old API: the recommend feed (flash adverts, hot data), category
 * modules and their resources, song lists free and paid (like, comments, WeChat pay), music comments,
 * the anchor station (anchors, rankings, flowers),
 * view points, the share landing's music, and the old players' play statistics; also the oldest
 * (old-A, Volley) home's modules, version and anchor list. Catalogue section "oldHome": resources
 * (songs with numeric ids; kind song, radio, viewpoint or story), categories, modules, anchors, song
 * lists, events, adverts. A paid song list's order is never paid by the server; a test may set
 * {@link ListOrder#paid}. The user's points (daily sign-in), collections and follows are the "my"
 * area's (OldMyApi), which this part reads.
 */
public class OldHomeApi extends OldApi {

    public static class Song {
        public String rid, title, kind, cid, category, url, icon, bigimage, cversion, anchor, language, date;
        public int seconds, count;
        public List<String> tags = new ArrayList<>();
    }

    public static class Category {
        public String cid, ctitle, cimage, cversion;
        public List<Map<String, String>> classes = new ArrayList<>();
    }

    public static class Group { public String title; public List<String> cids = new ArrayList<>(); }

    public static class Module { public int type; public String desc; public List<Group> groups = new ArrayList<>(); }

    public static class ListenModule { public String mid, mtitle; public List<String> cids = new ArrayList<>(); }

    public static class Anchor {
        public String userid, name, photo, intro, date;
        public int fans, playcount, starcount;
    }

    public static class SongList {
        public String id, title, cover, tag, intro, price, date;
        public int is_pay, count, collect_count, like_count;
        public List<String> rids = new ArrayList<>();
    }

    public static class Data {
        public List<Song> songs = new ArrayList<>();
        public List<Category> categories = new ArrayList<>();
        public List<Module> modules = new ArrayList<>();
        public List<ListenModule> listenModules = new ArrayList<>();
        public List<Anchor> anchors = new ArrayList<>();
        public List<SongList> songLists = new ArrayList<>();
        public List<Map<String, String>> events = new ArrayList<>();
        public List<Map<String, String>> advertise = new ArrayList<>();
        public String xiaobingImage = "";
        public List<String> xiaobing = new ArrayList<>();
        public List<Map<String, Object>> shortVideos = new ArrayList<>();
        public Map<String, String> version = new HashMap<>();
        public String wxPartner = "stub-partner";
    }

    /** A comment on a song list (play_id) or on a resource (rid + audiotype). */
    public static class Comment {
        public String id, listId, rid, audiotype, userid, content, time;
        public final Set<String> votes = new HashSet<>();
    }

    /** A song list's WeChat order; the server never pays it. */
    public static class ListOrder {
        public String orderNumber, userid, listId, money, prepayId;
        public boolean paid;
    }

    public final Data data;
    /** rid -> plays counted by the play statistics. */
    public final Map<String, Integer> plays = new HashMap<>();
    /** Each statistics call: its path (from "App") and its form fields. */
    public final List<Map<String, String>> statistics = new ArrayList<>();
    /** "userid:listId" */
    public final Set<String> listLikes = new HashSet<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<ListOrder> orders = new ArrayList<>();
    /** "userid:anchorId" -> the day that user last gave that anchor a flower. */
    public final Map<String, String> flowers = new HashMap<>();
    private int nextId = 1;

    OldHomeApi(StubServer server) {
        super(server);
        data = st.section("oldHome", Data.class);
    }

    @Override
    void register() {
        route("App162/app_flash", r -> new ArrayList<>(data.advertise));
        route("App166/app_hot_data", this::hotData);
        route("App155/app_flash_jump_live", this::flashJumpLive);
        route("App160/app_home_module", this::homeModule);
        route("App133/appGetCategoryTypeIcons", this::classes);
        route("App166/app_get_category_resources", this::categoryResources);
        route("App144/app_get_category_resources", this::categoryResources);
        route("App157/app_home_more", this::homeMore);
        route("App162/app_home_more", this::songLists);
        route("App162/app_play_list_detail", this::songListDetail);
        route("App162/app_pay_play_list_detail", this::chargeSongListDetail);
        route("App155/app_play_list_likecount", this::songListLike);
        route("App162/app_play_comment_detail", this::listComments);
        route("App162/app_play_comment", this::addListComment);
        route("App162/app_play_comment_vote", this::voteListComment);
        route("App162/app_play_comment_delete", this::deleteListComment);
        route("App162/getPrePayOrder", this::prePayOrder);
        route("App150/app_resource_comments", this::resourceComments);
        route("App162/app_add_resource_comment", this::addResourceComment);
        route("App149/app_add_resource_comment", this::addResourceComment);
        route("App149/app_vote_comment", this::voteResourceComment);
        route("App150/app_get_user_comments", this::userComments);
        route("App149/app_delete_resource_comment", this::deleteResourceComment);
        route("App159/app_announcer_audio", this::anchorStation);
        route("App159/app_flash_jump_announcer_detail", this::eventDetail);
        route("App159/app_hot_announcer_new", this::anchorRank);
        route("App159/app_announcer_resource_new", this::anchorIntro);
        route("App159/app_add_announcer_points", this::flower);
        route("App159/app_announcer_audio_more", this::radioRank);
        route("App153/share_music_info", this::shareMusic);
        route("App147/app_statistics", this::statistic);
        route("App166/app_qitianzheninst_statistics", this::statistic);
        route("App166/app_qitianzheninst_duration", this::statistic);
        route("App140/app_modules", this::listenModules);
        route("App144/app_android_version", r -> obj("ack", 1, "version", data.version.get("version"), "url", data.version.get("url")));
        route("App147/app_announcer", this::anchorList);
    }

    // ---- data helpers

    Song song(String rid) {
        for (Song s : data.songs) if (s.rid.equals(rid)) return s;
        return null;
    }

    Anchor anchor(String id) {
        for (Anchor a : data.anchors) if (a.userid.equals(id)) return a;
        return null;
    }

    /** The user's points, collections and follows are the "my" area's. */
    OldMyApi my() { return server.api(OldMyApi.class); }

    SongList songList(String id) {
        for (SongList l : data.songLists) if (l.id.equals(id)) return l;
        throw nack("歌单不存在");
    }

    Category category(String cid) {
        for (Category c : data.categories) if (c.cid.equals(cid)) return c;
        return null;
    }

    int count(Song s) { return s.count + plays.getOrDefault(s.rid, 0); }

    static String duration(int seconds) { return String.format("%02d:%02d", seconds / 60, seconds % 60); }

    /** The resource type the old beans carry: 1 song, 2 radio, 3 view point, 4 story. */
    static String audiotype(Song s) {
        switch (s.kind) {
            case "radio": return "2";
            case "viewpoint": return "3";
            case "story": return "4";
            default: return "1";
        }
    }

    String anchorName(Song s) {
        Anchor a = anchor(s.anchor);
        return a == null ? "" : a.name;
    }

    List<Song> songs(String kind) {
        return data.songs.stream().filter(s -> s.kind.equals(kind)).collect(Collectors.toList());
    }

    Comparator<Song> byPlays() { return Comparator.comparingInt((Song s) -> count(s)).reversed(); }

    /** A resource as bean.Music (and old-A's Resolve.getMusic, which needs every key). */
    Map<String, Object> music(Song s) {
        return obj("rid", s.rid, "title", s.title, "url", s.url, "icon", s.icon, "duration", duration(s.seconds),
                "count", String.valueOf(count(s)), "audiotype", audiotype(s), "category", s.category, "cversion", s.cversion,
                "lrcUrl", "", "bdescription", "", "pnum", "", "tags", s.tags, "customername", anchorName(s),
                "create_time", s.date, "is_pay", "0", "play_id", "");
    }

    List<Map<String, Object>> musics(List<Song> songs) {
        return songs.stream().map(this::music).collect(Collectors.toList());
    }

    Map<String, Object> rank(Song s) {
        return obj("rid", s.rid, "title", s.title, "url", s.url, "lyric_url", "", "icon", s.icon, "category", s.category,
                "audiotype", audiotype(s), "duration", duration(s.seconds), "count", String.valueOf(count(s)),
                "like_count", "0", "collect", 0, "customername", anchorName(s), "create_time", s.date);
    }

    Map<String, Object> stationMusic(Song s) {
        return obj("rid", s.rid, "title", s.title, "icon", s.icon, "url", s.url, "duration", duration(s.seconds), "audiotype", audiotype(s));
    }

    Map<String, Object> songListInfo(SongList l) {
        return obj("id", l.id, "play_title", l.title, "frontcover", l.cover, "tag", l.tag, "count", String.valueOf(l.count), "is_pay", l.is_pay);
    }

    String newId() { return String.valueOf(1000 + nextId++); }

    static String today() { return Store.date(Store.now()).substring(0, 10); }

    /** One page (from 1) of the list as {ack, data, totalpage, count} plus the extra fields. */
    static Map<String, Object> page(List<?> all, Request r, int size, Object... extra) {
        Map<String, Object> m = list(all, r.num("page", 1), size);
        for (int i = 0; i < extra.length; i += 2) m.put((String) extra[i], extra[i + 1]);
        return m;
    }

    // ---- recommend feed

    Object hotData(Request r) {
        List<SongList> lists = new ArrayList<>(data.songLists);
        List<Map<String, Object>> announcers = new ArrayList<>();
        for (Anchor a : data.anchors) {
            data.songs.stream().filter(s -> a.userid.equals(s.anchor) && s.kind.equals("radio")).min(byPlays())
                    .ifPresent(s -> announcers.add(obj("rid", s.rid, "name", a.name, "title", s.title, "icon", a.photo, "url", s.url,
                            "duration", duration(s.seconds), "count", String.valueOf(count(s)), "audiotype", audiotype(s), "customername", a.name)));
        }
        List<Song> hot = new ArrayList<>(songs("song"));
        hot.sort(byPlays());
        List<Song> fresh = new ArrayList<>(songs("song"));
        fresh.sort(Comparator.comparing((Song s) -> s.date).reversed());
        List<Map<String, Object>> xiaobing = new ArrayList<>();
        for (String rid : data.xiaobing) {
            Song s = song(rid);
            xiaobing.add(obj("rid", s.rid, "musicName", s.title, "musicUrl", s.url, "icon", s.icon,
                    "duration", duration(s.seconds), "count", String.valueOf(count(s)), "audiotype", audiotype(s)));
        }
        return obj("ack", "1",
                "hotNow", musics(hot.subList(0, Math.min(6, hot.size()))),
                "newData", musics(fresh.subList(0, Math.min(6, fresh.size()))),
                "hotWeek", musics(hot.subList(0, Math.min(10, hot.size()))),
                "announcers", announcers,
                "Play_List", lists.stream().map(this::songListInfo).collect(Collectors.toList()),
                "viewpointFM", songs("viewpoint").stream().map(this::viewPoint).collect(Collectors.toList()),
                "Preview_Pass", new ArrayList<>(), "Live_Pass", new ArrayList<>(),
                "Short_Video", data.shortVideos, "Special_Video", new ArrayList<>(),
                "XiaoBing_storylist", xiaobing,
                "XiaoBing_Dalnetro", obj("image", data.xiaobingImage));
    }

    Map<String, Object> viewPoint(Song s) {
        return obj("rid", s.rid, "title", s.title, "icon", s.icon, "bigimage", s.bigimage, "url", s.url, "duration", duration(s.seconds),
                "count", String.valueOf(count(s)), "audiotype", audiotype(s), "customername", anchorName(s), "create_time", s.date.substring(0, 10));
    }


    /** A flash advert of type 7 names a live preview; it is not live yet, so no live_pass comes with it. */
    Object flashJumpLive(Request r) {
        String id = r.str("id", "");
        for (Map<String, String> a : data.advertise)
            if ("7".equals(a.get("type")) && id.equals(a.get("wechat"))) return ack(obj("live_pass", null));
        throw nack("直播不存在");
    }

    // ---- categories

    Object homeModule(Request r) {
        int type = r.num("type", -1);
        for (Module m : data.modules) {
            if (m.type != type) continue;
            List<List<Map<String, Object>>> groups = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (Group g : m.groups) {
                titles.add(g.title);
                List<Map<String, Object>> types = new ArrayList<>();
                for (String cid : g.cids) types.add(type(category(cid)));
                groups.add(types);
            }
            return obj("ack", 1, "data", groups, "title", titles, "desc", m.desc);
        }
        throw nack("模块不存在");
    }

    static Map<String, Object> type(Category c) {
        return obj("cid", c.cid, "cimage", c.cimage, "ctitle", c.ctitle, "cversion", c.cversion);
    }

    /** The classes of a category, each naming the category and its class value (a plain array). */
    Object classes(Request r) {
        Category c = category(r.str("cid", ""));
        List<Map<String, String>> out = new ArrayList<>();
        if (c != null)
            for (Map<String, String> k : c.classes) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("cid", c.cid);
                m.put("icon", k.get("icon"));
                m.put("key", k.get("key"));
                m.put("value", k.get("value"));
                out.add(m);
            }
        return out;
    }

    /** A category's resources (of one class when category is given), newest version first. */
    Object categoryResources(Request r) {
        String cid = r.str("cid", "");
        String cls = r.str("category", "");
        if (category(cid) == null) throw nack("分类不存在");
        List<Song> all = data.songs.stream().filter(s -> s.cid.equals(cid) && (cls.isEmpty() || cls.equals(s.category)))
                .collect(Collectors.toList());
        return page(musics(all), r, 10);
    }

    /** type 3: the hot songs by plays; type 5: the view points, a page at a time under viewpointFM. */
    Object homeMore(Request r) {
        String type = r.str("type", "");
        if ("3".equals(type)) {
            List<Song> hot = new ArrayList<>(songs("song"));
            hot.sort(byPlays());
            return page(musics(hot), r, 10);
        }
        if ("5".equals(type)) {
            List<Song> points = new ArrayList<>(songs("viewpoint"));
            points.sort(Comparator.comparing((Song s) -> s.date).reversed());
            Map<String, Object> m = list(musics(points), r.num("page", 1), 10);
            return obj("ack", 1, "viewpointFM", m.get("data"));
        }
        throw nack("类型错误");
    }

    // ---- song lists

    /** playtype 1: newest first; 2: most listened first. */
    Object songLists(Request r) {
        List<SongList> all = new ArrayList<>(data.songLists);
        if (r.num("playtype", 1) == 2) all.sort(Comparator.comparingInt((SongList l) -> l.count).reversed());
        else all.sort(Comparator.comparing((SongList l) -> l.date).reversed());
        return page(all.stream().map(this::songListInfo).collect(Collectors.toList()), r, 10);
    }

    int collectCount(SongList l) {
        return l.collect_count + (int) my().collections.values().stream().filter(c -> c.songLists.contains(l.id)).count();
    }

    int likeCount(SongList l) {
        return l.like_count + (int) listLikes.stream().filter(k -> k.endsWith(":" + l.id)).count();
    }

    List<Map<String, Object>> listSongs(SongList l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String rid : l.rids) {
            Map<String, Object> m = music(song(rid));
            if (l.is_pay == 1) {
                m.put("is_pay", "1");
                m.put("play_id", l.id);
            }
            out.add(m);
        }
        return out;
    }

    Object songListDetail(Request r) {
        SongList l = songList(r.str("id", ""));
        if (l.is_pay == 1) throw nack("请在付费歌单中查看");
        User u = optUser(r);
        String key = (u == null ? "" : u.userUnique) + ":" + l.id;
        List<Map<String, Object>> songs = listSongs(l);
        Map<String, Object> page = list(songs, r.num("page", 1), 20);
        Map<String, Object> detail = obj("id", l.id, "play_title", l.title, "frontcover", l.cover, "intro", l.intro,
                "share_url", st.baseUrl + "/share/songlist/" + l.id, "collect", u != null && my().collectionsOf(u).songLists.contains(l.id) ? 1 : 0,
                "collect_count", String.valueOf(collectCount(l)), "like", listLikes.contains(key) ? 1 : 0,
                "like_count", String.valueOf(likeCount(l)), "song_list", page.get("data"));
        return obj("ack", 1, "data", detail, "count", songs.size());
    }

    boolean paid(User u, SongList l) {
        if (u == null) return false;
        for (ListOrder o : orders) if (o.paid && o.userid.equals(u.userUnique) && o.listId.equals(l.id)) return true;
        return false;
    }

    Object chargeSongListDetail(Request r) {
        SongList l = songList(r.str("id", ""));
        User u = optUser(r);
        String key = (u == null ? "" : u.userUnique) + ":" + l.id;
        Map<String, Object> detail = obj("id", l.id, "play_title", l.title, "frontcover", l.cover, "tag", l.tag,
                "introduction", l.intro, "share_url", st.baseUrl + "/share/songlist/" + l.id, "order_money", l.price,
                "payed", paid(u, l) ? 1 : 0, "collect", u != null && my().collectionsOf(u).songLists.contains(l.id) ? 1 : 0,
                "collect_count", String.valueOf(collectCount(l)), "like", listLikes.contains(key) ? 1 : 0,
                "like_count", String.valueOf(likeCount(l)), "song_list", listSongs(l));
        return obj("ack", 1, "data", detail, "count", l.rids.size());
    }

    Object songListLike(Request r) {
        User u = user(r);
        SongList l = songList(r.str("id", ""));
        if (!listLikes.add(u.userUnique + ":" + l.id)) throw nack("已经赞过了");
        return obj("ack", 1);
    }

    Comment comment(String id) {
        for (Comment c : comments) if (c.id.equals(id)) return c;
        throw nack("评论不存在");
    }

    Map<String, Object> commenter(Comment c) {
        User w = st.userById(c.userid);
        return obj("name", w == null ? "" : w.name, "photo", w == null ? "" : w.profilePhoto);
    }

    Object listComments(Request r) {
        SongList l = songList(r.str("play_id", ""));
        User u = optUser(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (!l.id.equals(c.listId)) continue;
            Map<String, Object> who = commenter(c);
            out.add(obj("comment_id", c.id, "userid", c.userid, "customername", who.get("name"), "photoname", who.get("photo"),
                    "content", c.content, "create_time", c.time, "likecount", c.votes.size(),
                    "vote", u != null && c.votes.contains(u.userUnique) ? 1 : 0));
        }
        return page(out, r, 20);
    }

    Object addListComment(Request r) {
        User u = user(r);
        SongList l = songList(r.str("play_id", ""));
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw nack("评论内容不能为空");
        if (!paid(u, l)) throw nack("购买后才能评论");
        Comment c = new Comment();
        c.id = newId();
        c.listId = l.id;
        c.userid = u.userUnique;
        c.content = content;
        c.time = Store.date(Store.now());
        comments.add(c);
        return obj("ack", 1, "id", c.id, "points", my().award(u, 2), "task", 0);
    }

    Object voteListComment(Request r) {
        User u = user(r);
        if (!comment(r.str("comment_id", "")).votes.add(u.userUnique)) throw nack("已经赞过了");
        return obj("ack", 1);
    }

    Object deleteListComment(Request r) {
        User u = user(r);
        Comment c = comment(r.str("comment_id", ""));
        if (!c.userid.equals(u.userUnique)) throw nack("只能删除自己的评论");
        comments.remove(c);
        return obj("ack", 1);
    }

    /** An unpaid order of the song list and the WeChat pay request for it (flat, as the app reads it). */
    Object prePayOrder(Request r) {
        User u = user(r);
        SongList l = songList(r.str("play_id", ""));
        if (l.is_pay != 1) throw nack("免费歌单无需购买");
        if (!l.price.equals(r.str("total_fee", ""))) throw nack("金额不符");
        ListOrder o = new ListOrder();
        o.orderNumber = "SL" + newId();
        o.userid = u.userUnique;
        o.listId = l.id;
        o.money = l.price;
        // The prepay id is made up here from a "wx" prefix and a local id. In WeChat Pay, an app
        // can only pay with a prepay id that WeChat's own unified-order call returned, so the pay
        // request built from this one cannot complete a real payment.
        o.prepayId = "wx" + st.newId("");
        orders.add(o);
        Map<String, String> req = new TreeMap<>();
        req.put("appid", st.catalogue.wxAppId);
        req.put("noncestr", st.newId("n"));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", data.wxPartner);
        req.put("prepayid", o.prepayId);
        req.put("timestamp", String.valueOf(Store.now()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        req.put("sign", UserApi.md5(sb.append("key=stub-key").toString()));
        return req;
    }

    // ---- music comments

    List<Comment> resourceCommentsOf(String rid, String audiotype) {
        List<Comment> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (rid.equals(c.rid) && audiotype.equals(c.audiotype)) out.add(c);
        }
        return out;
    }

    Map<String, Object> musicComment(Comment c, User u) {
        Map<String, Object> who = commenter(c);
        return obj("id", c.id, "customername", who.get("name"), "create_time", c.time, "photoname", who.get("photo"),
                "content", c.content, "upvote", c.votes.size(), "voted", u != null && c.votes.contains(u.userUnique) ? 1 : 0);
    }

    Object resourceComments(Request r) {
        Song s = song(r.str("rid", ""));
        if (s == null) throw nack("音频不存在");
        User u = optUser(r);
        List<Map<String, Object>> all = resourceCommentsOf(s.rid, r.str("audiotype", "")).stream()
                .map(c -> musicComment(c, u)).collect(Collectors.toList());
        Map<String, Object> page = list(all, r.num("page", 1), 10);
        return obj("ack", 1, "music", obj("title", s.title, "icon", s.icon, "duration", duration(s.seconds), "count", String.valueOf(count(s))),
                "sum", all.size(), "totalpage", page.get("totalpage"), "comments", page.get("data"));
    }

    Object addResourceComment(Request r) {
        User u = user(r);
        Song s = song(r.str("rid", ""));
        if (s == null) throw nack("音频不存在");
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw nack("评论内容不能为空");
        Comment c = new Comment();
        c.id = newId();
        c.rid = s.rid;
        c.audiotype = r.str("audiotype", "");
        c.userid = u.userUnique;
        c.content = content;
        c.time = Store.date(Store.now());
        comments.add(c);
        return obj("ack", 1, "id", c.id, "points", my().award(u, 2), "task", 0);
    }

    /** type 1 likes the comment, 0 takes the like back. */
    Object voteResourceComment(Request r) {
        User u = user(r);
        Comment c = comment(r.str("cid", ""));
        boolean changed = "0".equals(r.str("type", "1")) ? c.votes.remove(u.userUnique) : c.votes.add(u.userUnique);
        if (!changed) throw nack("操作失败");
        return obj("ack", 1);
    }

    /** The user's own comments on a resource. */
    Object userComments(Request r) {
        User u = user(r);
        List<Map<String, Object>> mine = resourceCommentsOf(r.str("rid", ""), r.str("audiotype", "")).stream()
                .filter(c -> c.userid.equals(u.userUnique)).map(c -> musicComment(c, u)).collect(Collectors.toList());
        return obj("ack", 1, "comments", mine);
    }

    Object deleteResourceComment(Request r) {
        User u = user(r);
        Comment c = comment(r.str("cid", ""));
        if (!c.userid.equals(u.userUnique)) throw nack("只能删除自己的评论");
        comments.remove(c);
        return obj("ack", 1);
    }

    // ---- anchors

    List<Song> radios(String language) {
        return songs("radio").stream().filter(s -> language.isEmpty() || language.equals(s.language)).collect(Collectors.toList());
    }

    int fans(Anchor a) {
        return a.fans + (int) my().follows.stream().filter(f -> f.followed.equals(a.userid)).count();
    }

    List<Anchor> anchorsByPlays() {
        List<Anchor> all = new ArrayList<>(data.anchors);
        all.sort(Comparator.comparingInt((Anchor a) -> anchorPlays(a)).reversed());
        return all;
    }

    int anchorPlays(Anchor a) {
        return a.playcount + data.songs.stream().filter(s -> a.userid.equals(s.anchor)).mapToInt(s -> plays.getOrDefault(s.rid, 0)).sum();
    }

    Object anchorStation(Request r) {
        List<Song> rank = radios("");
        rank.sort(byPlays());
        List<Song> zh = radios("zh");
        zh.sort(byPlays());
        List<Song> en = radios("en");
        en.sort(byPlays());
        List<Map<String, Object>> gold = new ArrayList<>();
        for (Anchor a : anchorsByPlays()) gold.add(obj("userid", a.userid, "customername", a.name, "photoname", a.photo));
        return obj("ack", 1, "Announcer_activity", data.events,
                "Announcer_Resource", rank.stream().limit(6).map(this::stationMusic).collect(Collectors.toList()),
                "Announcer_English", en.stream().limit(6).map(this::stationMusic).collect(Collectors.toList()),
                "Announcer_China", zh.stream().limit(6).map(this::stationMusic).collect(Collectors.toList()),
                "Announcer_month", gold);
    }

    Object eventDetail(Request r) {
        String id = r.str("id", "");
        for (Map<String, String> e : data.events) if (id.equals(e.get("id"))) return ack(e);
        throw nack("活动不存在");
    }

    Object anchorRank(Request r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Anchor a : anchorsByPlays())
            all.add(obj("userid", a.userid, "customername", a.name, "introduce", a.intro, "image", a.photo,
                    "playcount", String.valueOf(anchorPlays(a)),
                    "musics", String.valueOf(data.songs.stream().filter(s -> a.userid.equals(s.anchor)).count())));
        return page(all, r, 10);
    }

    Object anchorIntro(Request r) {
        Anchor a = anchor(r.str("announcer_userid", ""));
        if (a == null) throw nack("主播不存在");
        User u = optUser(r);
        List<Song> theirs = data.songs.stream().filter(s -> a.userid.equals(s.anchor)).collect(Collectors.toList());
        theirs.sort(Comparator.comparing((Song s) -> s.date).reversed());
        Map<String, Object> page = list(theirs.stream().map(s -> rank(s)).collect(Collectors.toList()), r.num("page", 1), 10);
        return obj("ack", 1, "image", a.photo, "name", a.name, "intro", a.intro,
                "isFollow", u != null && my().follows.stream().anyMatch(f -> f.follower.equals(u.userUnique) && f.followed.equals(a.userid)) ? 1 : 0,
                "fansCount", String.valueOf(fans(a)), "musicCount", String.valueOf(theirs.size()),
                "totalpage", page.get("totalpage"), "data", page.get("data"));
    }


    /** A flower (points) for an anchor, once a day per user and anchor. */
    Object flower(Request r) {
        User u = user(r);
        Anchor a = anchor(r.str("announcer_userid", ""));
        if (a == null) throw nack("主播不存在");
        String key = u.userUnique + ":" + a.userid;
        if (today().equals(flowers.get(key))) throw nack("今天已经送过花了");
        flowers.put(key, today());
        return obj("ack", 1);
    }

    /**
     * The radio rankings. type 1 is every radio: nexttype 1 the month rank by plays (audiotype 1 all,
     * 2 Chinese, 3 English), nexttype 2 the newest. type 2 English, 3 Chinese: nexttype 1 the newest,
     * 2 the most played.
     */
    Object radioRank(Request r) {
        String type = r.str("type", "1");
        String next = r.str("nexttype", "1");
        String audio = r.str("audiotype", "1");
        String language = "2".equals(type) ? "en" : "3".equals(type) ? "zh" : "2".equals(audio) ? "zh" : "3".equals(audio) ? "en" : "";
        if ("1".equals(type) && "2".equals(next)) language = "";
        List<Song> all = radios(language);
        boolean newest = "1".equals(type) ? "2".equals(next) : "1".equals(next);
        all.sort(newest ? Comparator.comparing((Song s) -> s.date).reversed() : byPlays());
        return page(all.stream().map(s -> rank(s)).collect(Collectors.toList()), r, 10, "refresh_time", today());
    }

    Object shareMusic(Request r) {
        Song s = song(r.str("rid", ""));
        if (s == null) throw nack("音频不存在");
        return ack(music(s));
    }

    /** The players' play statistics: app_statistics counts a play of the resource. */
    Object statistic(Request r) {
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("path", r.path.substring(r.path.indexOf("App")));
        for (String k : r.body.keySet()) rec.put(k, r.str(k));
        statistics.add(rec);
        if (r.path.endsWith("app_statistics") && song(r.str("rid", "")) != null) plays.merge(r.str("rid"), 1, Integer::sum);
        return obj("ack", 1);
    }

    // ---- old-A home

    Object listenModules(Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ListenModule m : data.listenModules) {
            List<Map<String, Object>> types = new ArrayList<>();
            for (String cid : m.cids) types.add(type(category(cid)));
            out.add(obj("mid", m.mid, "mtitle", m.mtitle, "categorys", types));
        }
        return obj("ack", 1, "modules", out);
    }

    /** The anchors, the most played ("hot") and the newest ("new"), as old-A's anchor list reads them. */
    Object anchorList(Request r) {
        List<Anchor> fresh = new ArrayList<>(data.anchors);
        fresh.sort(Comparator.comparing((Anchor a) -> a.date).reversed());
        return obj("ack", 1, "hot", anchorsByPlays().stream().map(this::oldAnchor).collect(Collectors.toList()),
                "new", fresh.stream().map(this::oldAnchor).collect(Collectors.toList()));
    }

    Map<String, Object> oldAnchor(Anchor a) {
        return obj("announcerid", a.userid, "image", a.photo, "name", a.name, "cversion", "1", "introduce", a.intro,
                "musics", String.valueOf(data.songs.stream().filter(s -> a.userid.equals(s.anchor)).count()),
                "playcount", String.valueOf(anchorPlays(a)), "starcount", String.valueOf(a.starcount), "fansCount", String.valueOf(fans(a)));
    }
}
