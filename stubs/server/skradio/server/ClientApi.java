package skradio.server;

import skradio.server.StubServer.Fail;
import skradio.server.StubServer.Request;
import skradio.server.Store.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the catalogue side of the app's current JSON API (RxHttp paths under /client/...):
 * index, categories, music menus and songs, video albums, search and hot words, the okya course
 * hub, core courses with lessons and their click / question / chain nodes, growth lectures and
 * course packages. Answers are built from Store; the shared envelope and auth helpers live here.
 */
public class ClientApi {

    final StubServer server;
    final Store st;

    ClientApi(StubServer server) {
        this.server = server;
        this.st = server.store();
    }

    void register() {
        server.route("/client/tpiIndex/first", this::index);
        server.route("/client/tpiCategory/getCategorys", this::categories);
        server.route("/client/tpiMusicMenu/musicMenus", this::musicMenus);
        server.route("/client/tpiMusicMenu/musicMenuDetail", this::musicMenuDetail);
        server.route("/client/tpiMusicDetail/musicPlayDetail", this::musicPlayDetail);
        server.route("/client/tpiVideoAlbum/videoAlbums", this::videoAlbums);
        server.route("/client/tpiVideoAlbum/videoAlbumDetail", this::videoAlbumDetail);
        server.route("/client/tpiSearch/heatSearchKeys", this::heatSearchKeys);
        server.route("/client/tpiSearch/search", this::search);
        server.route("/client/tpi/okyaManage/queryTpiOkyaManageList", this::okyaList);
        server.route("/client/course/queryCourseDetail", r -> courseDetail(r, auth(r)));
        server.route("/client/course/queryCourseDetailVisitor", r -> courseDetail(r, null));
        server.route("/client/course/querylessonList", r -> lessonList(r, auth(r)));
        server.route("/client/course/querylessonListVisitor", r -> lessonList(r, null));
        server.route("/client/course/node/list", this::nodeList);
        server.route("/client/course/node/detail", this::nodeDetail);
        server.route("/client/lecture/queryLectureDetail", r -> lectureDetail(r, auth(r)));
        server.route("/client/lecture/queryLectureDetailVisitor", r -> lectureDetail(r, null));
        server.route("/client/lecture/queryLectureLessonListPages", r -> lectureLessons(r, auth(r)));
        server.route("/client/lecture/queryLectureLessonListPagesVisitor", r -> lectureLessons(r, null));
        server.route("/client/coursePackage/queryCourePackagelist", this::packageList);
    }

    // ---- envelope, errors, auth, paging ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) { return obj("resultCode", "200", "resultMsg", "success", "data", data); }

    static Fail fail(String code, String msg) { return new Fail(msg, obj("resultCode", code, "resultMsg", msg, "data", null)); }

    static Fail notFound(String what) { return fail("500", what + "不存在"); }

    static String token(Request r) {
        String t = r.header("Authorization");
        if (t == null || t.trim().isEmpty()) return null;
        t = t.trim();
        return t.startsWith("Bearer ") ? t.substring(7).trim() : t;
    }

    /** The signed-in user; no token or an unknown one -> 401, a token whose user is gone -> 10001. */
    User auth(Request r) {
        String token = token(r);
        User u = st.userByToken(token);
        if (u == null && token != null && st.tokens.containsKey(token)) throw fail("10001", "用户不存在");
        if (u == null) throw fail("401", "登录已失效，请重新登录");
        return u;
    }

    /** The signed-in user, or null for a visitor (no token); an unknown token -> 401. */
    User optional(Request r) { return token(r) == null ? null : auth(r); }

    static int pageNum(Request r) { return Math.max(1, r.num("pageNum", r.num("pageNumber", 1))); }

    static int pageSize(Request r) { int n = r.num("pageSize", 10); return n < 1 ? 10 : n; }

    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = (int) Math.min((long) (pageNum - 1) * pageSize, all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static Map<String, Object> paged(List<?> all, Request r) {
        return obj("list", page(all, pageNum(r), pageSize(r)), "total", all.size(), "pageNum", pageNum(r), "pageSize", pageSize(r));
    }

    static String need(Request r, String key) {
        String v = r.str(key);
        if (v == null || v.trim().isEmpty()) throw fail("500", "缺少参数" + key);
        return v.trim();
    }

    static int flag(boolean b) { return b ? 1 : 0; }

    // ---- catalogue shapes ----

    int categoryType(String categoryId) {
        for (Category c : st.catalogue.categories) if (c.id.equals(categoryId)) return c.type;
        return -1;
    }

    List<Song> songs(Menu m) {
        List<Song> list = new ArrayList<>();
        for (Song s : m.songs) if (s.published) list.add(s);
        return list;
    }

    /** CategoryMenu / MusicMenu / TpiMusicMenu / MusicMenuRes */
    Map<String, Object> menu(Menu m) {
        return obj("musicMenuId", m.id, "categoryId", m.category, "menuType", categoryType(m.category),
                "coverUrl", m.cover, "title", m.title, "subTitle", m.subTitle, "songsCount", songs(m).size(),
                "sequence", st.catalogue.menus.indexOf(m) + 1, "vipState", flag(m.vip), "loginState", flag(m.login),
                "publishState", flag(m.published), "description", m.description, "heatLevel", m.heat);
    }

    /** 1 when the user may play every song of the menu: a free menu, or a VIP member. */
    int hasResource(User u, Menu m) { return flag(!m.vip || st.isVip(u)); }

    Map<String, Object> musicDetailRes(Menu m, Song s) {
        return obj("musicDetailId", s.id, "musicUrl", s.url, "musicWordUrl", s.lrc, "title", s.title,
                "sequence", m.songs.indexOf(s) + 1, "publishState", flag(s.published), "experienceState", flag(s.free));
    }

    /** entity.Music (collection rows) */
    Map<String, Object> music(User u, Song s) {
        Menu m = st.menuOf(s);
        return obj("musicDetailId", s.id, "musicMenuId", m.id, "musicUrl", s.url, "musicWordUrl", s.lrc,
                "title", s.title, "sequence", m.songs.indexOf(s) + 1, "publishState", flag(s.published),
                "experienceState", flag(s.free), "menuTitle", m.title, "userCollectionState", flag(st.collected(u, s.id)),
                "hasResource", hasResource(u, m));
    }

    List<Album> albums(String categoryId) {
        List<Album> list = new ArrayList<>();
        for (Album a : st.catalogue.videoAlbums) if (a.published && (categoryId == null || a.category.equals(categoryId))) list.add(a);
        return list;
    }

    List<Video> videos(Album a) {
        List<Video> list = new ArrayList<>();
        for (Video v : a.videos) if (v.published) list.add(v);
        return list;
    }

    /** VideoAlbum / VideoAlbumRes */
    Map<String, Object> album(Album a) {
        return obj("videoAlbumId", a.id, "coverUrl", a.cover, "title", a.title, "subTitle", a.subTitle, "price", a.price,
                "sequence", st.catalogue.videoAlbums.indexOf(a) + 1, "vipState", flag(a.vip), "loginState", flag(a.login),
                "publishState", flag(a.published), "description", a.description, "heatLevel", a.heat, "videoCount", videos(a).size());
    }

    List<Menu> menusOfType(int type) {
        List<Menu> list = new ArrayList<>();
        for (Menu m : st.catalogue.menus) if (m.published && categoryType(m.category) == type) list.add(m);
        return list;
    }

    // ---- index, categories, menus, songs, videos ----

    Object index(Request r) {
        optional(r);
        List<Menu> music = menusOfType(1);
        music.sort(Comparator.comparingInt((Menu m) -> -m.heat));
        List<Album> videos = albums(null);
        videos.sort(Comparator.comparingInt((Album a) -> -a.heat));
        List<Object> banners = new ArrayList<>();
        for (Banner b : st.catalogue.banners) banners.add(obj("bannerId", b.id, "imageUrl", b.image, "detailImageUrls", b.details));
        List<Object> musicOut = new ArrayList<>(), tpiOut = new ArrayList<>(), videoOut = new ArrayList<>();
        for (Menu m : page(music, 1, 6)) musicOut.add(menu(m));
        for (Menu m : menusOfType(0)) tpiOut.add(menu(m));
        for (Album a : page(videos, 1, 6)) videoOut.add(album(a));
        return ok(obj("banners", banners, "videoAlbums", videoOut, "musicMenuRes", musicOut, "tpiMusicMenuRes", tpiOut,
                "subTitles", st.catalogue.subTitles, "okyaManageImageUrl", st.catalogue.okyaImage, "tpiImageUrl", st.catalogue.tpiImage));
    }

    Object categories(Request r) {
        int type = r.num("type", -1);
        List<Object> list = new ArrayList<>();
        int seq = 0;
        for (Category c : st.catalogue.categories)
            if (type < 0 || c.type == type) list.add(obj("categoryId", c.id, "title", c.title, "type", c.type, "sequence", ++seq));
        return ok(list);
    }

    Object musicMenus(Request r) {
        auth(r);
        String categoryId = need(r, "categoryId");
        List<Object> list = new ArrayList<>();
        for (Menu m : st.catalogue.menus) if (m.published && m.category.equals(categoryId)) list.add(menu(m));
        return ok(obj("list", page(list, pageNum(r), pageSize(r))));
    }

    Object musicMenuDetail(Request r) {
        User u = optional(r);
        Menu m = st.menu(need(r, "musicMenuId"));
        if (m == null || !m.published) throw notFound("歌单");
        List<Object> list = new ArrayList<>();
        for (Song s : page(songs(m), pageNum(r), pageSize(r))) list.add(musicDetailRes(m, s));
        return ok(obj("musicMenuRes", menu(m), "musicDetailRes", obj("list", list),
                "visibleState", flag(!m.login || u != null), "hasResource", hasResource(u, m)));
    }

    Object musicPlayDetail(Request r) {
        User u = optional(r);
        Song s = st.song(need(r, "musicId"));
        if (s == null || !s.published) throw notFound("歌曲");
        Menu m = st.menuOf(s);
        return ok(obj("musicDetailId", s.id, "coverUrl", s.cover != null ? s.cover : m.cover, "musicUrl", s.url,
                "musicWordUrl", s.lrc, "title", s.title, "sequence", m.songs.indexOf(s) + 1, "publishState", flag(s.published),
                "experienceState", flag(s.free), "collectionState", flag(st.collected(u, s.id)), "musicMenuId", m.id,
                "hasResource", hasResource(u, m), "musicMenuTitle", m.title, "musicMenuSubTitle", m.subTitle));
    }

    Object videoAlbums(Request r) {
        auth(r);
        List<Object> list = new ArrayList<>();
        for (Album a : albums(need(r, "categoryId"))) list.add(album(a));
        return ok(obj("list", page(list, pageNum(r), pageSize(r))));
    }

    Object videoAlbumDetail(Request r) {
        User u = auth(r);
        Album a = st.album(need(r, "videoAlbumId"));
        if (a == null || !a.published) throw notFound("视频专辑");
        List<Object> list = new ArrayList<>();
        for (Video v : page(videos(a), pageNum(r), pageSize(r)))
            list.add(obj("videoDetailId", v.id, "albumId", a.id, "videoUrl", v.url, "title", v.title,
                    "sequence", a.videos.indexOf(v) + 1, "publishState", flag(v.published), "experienceState", flag(v.free)));
        return ok(obj("videoAlbumRes", album(a), "videoDetailRes", obj("list", list), "hasResource", flag(!a.vip || st.isVip(u))));
    }

    // ---- search ----

    Object heatSearchKeys(Request r) {
        List<String> keys = new ArrayList<>(st.searchCounts.keySet());
        List<String> words = new ArrayList<>(keys);
        words.sort((a, b) -> st.searchCounts.get(b) - st.searchCounts.get(a));
        List<Object> list = new ArrayList<>();
        for (String w : page(words, 1, 10))
            list.add(obj("keyword", w, "searchCount", String.valueOf(st.searchCounts.get(w)), "itemType", "", "itemId", "",
                    "munique", "hot-" + (keys.indexOf(w) + 1)));
        return ok(list);
    }

    static boolean matches(String keyword, String... texts) {
        for (String t : texts) if (t != null && t.toLowerCase().contains(keyword)) return true;
        return false;
    }

    /** searchType 0 = albums and songs, 1 = albums only, 2 = songs only. Albums: menus (albumType 0) and video albums (1). */
    Object search(Request r) {
        String keyword = r.str("keyword", "").trim().toLowerCase();
        int type = r.num("searchType", 0);
        if (!keyword.isEmpty() && pageNum(r) == 1) {
            Integer n = st.searchCounts.get(r.str("keyword").trim());
            st.searchCounts.put(r.str("keyword").trim(), n == null ? 1 : n + 1);
        }
        List<Object> albums = new ArrayList<>(), musics = new ArrayList<>();
        if (!keyword.isEmpty() && type != 2) {
            for (Menu m : st.catalogue.menus)
                if (m.published && matches(keyword, m.title, m.subTitle))
                    albums.add(obj("albumId", m.id, "coverUrl", m.cover, "title", m.title, "subTitle", m.subTitle,
                            "vipState", flag(m.vip), "loginState", flag(m.login), "description", m.description,
                            "heatLevel", m.heat, "albumType", 0));
            for (Album a : albums(null))
                if (matches(keyword, a.title, a.subTitle))
                    albums.add(obj("albumId", a.id, "coverUrl", a.cover, "title", a.title, "subTitle", a.subTitle,
                            "vipState", flag(a.vip), "loginState", flag(a.login), "description", a.description,
                            "heatLevel", a.heat, "albumType", 1));
        }
        if (!keyword.isEmpty() && type != 1) {
            for (Menu m : st.catalogue.menus)
                if (m.published)
                    for (Song s : songs(m))
                        if (matches(keyword, s.title))
                            musics.add(obj("musicId", s.id, "musicMenuId", m.id, "musicUrl", s.url, "musicWordUrl", s.lrc,
                                    "title", s.title, "createTime", st.loadTime, "experienceState", flag(s.free),
                                    "menuTitle", m.title, "loginState", flag(m.login)));
        }
        return ok(obj("searchAlbums", paged(albums, r), "musics", paged(musics, r)));
    }

    // ---- okya hub, core courses, nodes ----

    List<Lesson> published(List<Lesson> lessons) {
        List<Lesson> list = new ArrayList<>();
        for (Lesson l : lessons) if (l.published) list.add(l);
        return list;
    }

    int lessonCount(Course c, boolean publishedOnly) {
        int n = 0;
        for (Unit u : c.units) n += publishedOnly ? published(u.lessons).size() : u.lessons.size();
        return n;
    }

    /** itemType 1 = core courses, 2 = growth lectures, 0 = both. */
    Object okyaList(Request r) {
        int itemType = r.num("itemType", 0);
        List<Object> list = new ArrayList<>();
        for (Okya o : st.catalogue.okya) {
            if (itemType != 0 && o.itemType != itemType) continue;
            if (o.itemType == 1) {
                Course c = st.course(o.itemUnique);
                if (c != null && c.published)
                    list.add(obj("itemType", 1, "itemUnique", c.id, "createDate", st.loadTime, "title", c.title,
                            "subTitle", o.subTitle, "coverUrl", c.cover, "detailUrl", c.detailUrl, "isPublish", 1, "isDelete", 0,
                            "nowLessonCount", lessonCount(c, true), "allLessonCount", lessonCount(c, false)));
            } else {
                Lecture l = st.lecture(o.itemUnique);
                if (l != null && l.published)
                    list.add(obj("itemType", 2, "itemUnique", l.id, "createDate", st.loadTime, "title", l.title,
                            "subTitle", o.subTitle, "coverUrl", l.cover, "detailUrl", l.detailUrl, "isPublish", 1, "isDelete", 0,
                            "nowLessonCount", published(l.lessons).size(), "allLessonCount", l.lessons.size()));
            }
        }
        return ok(paged(list, r));
    }

    /** CourseDetail and CoreListItem fields together, plus isBought; couponMoney beside item. */
    Object courseDetail(Request r, User u) {
        Course c = st.course(need(r, "courseUnique"));
        if (c == null || !c.published) throw notFound("课程");
        String date = Store.date(st.loadTime);
        List<Object> units = new ArrayList<>();
        for (Unit unit : c.units)
            units.add(obj("allLessonCount", unit.lessons.size(), "categoryUnique", unit.id, "courseUnique", c.id,
                    "createDate", date, "isPublish", 1, "nowLessonCount", published(unit.lessons).size(), "title", unit.title,
                    "updateTime", date, "coverUrl", unit.cover));
        Map<String, Object> item = obj("courseUnique", c.id, "createDate", st.loadTime, "title", c.title, "coverUrl", c.cover,
                "detailUrl", c.detailUrl, "originalPrice", c.originalPrice, "currentPrice", c.currentPrice,
                "sequence", st.catalogue.courses.indexOf(c) + 1, "subTitle", c.subTitle, "subTitleShowDay", 0,
                "haveMaterial", flag(c.material), "isPublish", 1, "updateTime", st.loadTime, "categoryCount", units.size(),
                "categoryList", units, "isBought", flag(st.boughtCourse(u, c.id)));
        return ok(obj("item", item, "couponMoney", c.couponMoney));
    }

    /** The lessons of one course unit (categoryUnique). */
    Object lessonList(Request r, User u) {
        Unit unit = st.unit(need(r, "categoryUnique"));
        if (unit == null) throw notFound("课程分类");
        Course c = st.courseOf(unit);
        boolean bought = st.boughtCourse(u, c.id);
        String date = Store.date(st.loadTime);
        List<Object> list = new ArrayList<>();
        for (Lesson l : unit.lessons) {
            int seq = unit.lessons.indexOf(l) + 1;
            list.add(obj("canExperience", flag(l.experience), "categoryUnique", unit.id, "courseUnique", c.id,
                    "coverUrl", l.cover, "createDate", date, "description", l.description, "id", seq, "isBought", flag(bought),
                    "isDelete", 0, "isPublish", flag(l.published), "lessonSort", seq, "lessonUnique", l.id,
                    "mediumType", l.mediumType, "mediumUrl", l.url, "modifyDate", date, "sequence", seq, "title", l.title));
        }
        return ok(obj("pageNum", pageNum(r), "pageSize", pageSize(r), "total", list.size(), "list", page(list, pageNum(r), pageSize(r))));
    }

    Object nodeList(Request r) {
        Lesson l = st.courseLesson(need(r, "lessonUnique"));
        if (l == null) throw notFound("课时");
        String date = Store.date(st.loadTime);
        List<Object> questions = new ArrayList<>(), chains = new ArrayList<>(), clicks = new ArrayList<>();
        for (Node n : l.nodes) {
            if (n.kind.equals("question"))
                questions.add(obj("lessonUnique", l.id, "questionNodeUnique", n.id, "showTime", n.showTime));
            else if (n.kind.equals("chain"))
                chains.add(obj("autoplayTime", n.autoplay, "backgroundUrl", n.background, "chainNodeUnique", n.id,
                        "closingUrl", n.closing, "createDate", date, "isDelete", 0, "lessonUnique", l.id, "modifyDate", date,
                        "showTime", n.showTime));
            else if (n.kind.equals("click"))
                clicks.add(obj("backgroundUrl", n.background, "bgmUrl", n.bgm, "clickNodeUnique", n.id, "closingUrl", n.closing,
                        "createDate", date, "exerciseTime", n.exerciseTime, "guideUrl", n.guide, "isDelete", 0,
                        "lessonUnique", l.id, "modifyDate", date, "showTime", n.showTime));
        }
        return obj("resultCode", "200", "resultMsg", "success", "okyaCourseNodeDto",
                obj("lessonUnique", l.id, "chainList", chains, "clickList", clicks, "questionList", questions));
    }

    /** One node's cards: chainNodeUnique, clickNodeUnique (+ isClickShuffle) or questionNodeUnique. */
    Object nodeDetail(Request r) {
        String kind = r.has("chainNodeUnique") ? "chain" : r.has("clickNodeUnique") ? "click" : "question";
        Node n = st.node(need(r, kind + "NodeUnique"));
        if (n == null || !n.kind.equals(kind)) throw notFound("节点");
        String lesson = st.lessonOf(n).id;
        List<Object> chains = null, clicks = null, questions = null;
        int targets = 0, others = 0;
        if (kind.equals("chain")) {
            chains = new ArrayList<>();
            for (Card c : n.cards)
                chains.add(obj("cardImageUrl", c.image, "chainCardUnique", n.id + "-" + (chains.size() + 1),
                        "chainNodeUnique", n.id, "isDelete", 0, "startMusicUrl", c.start, "tipsMusicUrl", c.tips));
        } else if (kind.equals("click")) {
            List<Card> deck = new ArrayList<>();
            for (Card c : n.cards) for (int i = 0; i < c.times; i++) deck.add(c);
            if (!"false".equals(r.str("isClickShuffle"))) Collections.shuffle(deck, st.random);
            clicks = new ArrayList<>();
            for (Card c : deck) {
                if (c.target) targets++; else others++;
                clicks.add(obj("cardType", flag(c.target), "clickCardUnique", n.id + "-card" + (n.cards.indexOf(c) + 1),
                        "clickNodeUnique", n.id, "id", String.valueOf(clicks.size() + 1), "imageUrl", c.image,
                        "isDelete", 0, "times", c.times));
            }
        } else {
            questions = new ArrayList<>();
            for (Quiz q : n.questions) {
                String qid = n.id + "-q" + (questions.size() + 1);
                List<Object> options = new ArrayList<>();
                for (String url : q.options)
                    options.add(obj("isCorrect", flag(options.size() == q.correct), "isDelete", 0, "lessonUnique", lesson,
                            "optionUnique", qid + "-o" + (options.size() + 1), "optionUrl", url, "questionUnique", qid));
                questions.add(obj("audioUrl", q.audio, "correctOption", q.correct, "createDate", Store.date(st.loadTime),
                        "isDelete", 0, "lessonUnique", lesson, "question", q.question, "questionUnique", qid,
                        "showTime", n.showTime, "optionList", options));
            }
        }
        return obj("resultCode", "200", "resultMsg", "success", "okyaCourseNodeCardlDto",
                obj("chains", chains, "clicks", clicks, "questions", questions, "clickItemNum", targets, "disturbNum", others));
    }

    // ---- growth lectures, course packages ----

    Object lectureDetail(Request r, User u) {
        Lecture l = st.lecture(need(r, "lectureUnique"));
        if (l == null || !l.published) throw notFound("课程");
        String date = Store.date(st.loadTime);
        Order open = st.openOrder(u, 2, l.id);
        return ok(obj("allLessonCount", l.lessons.size(), "coverUrl", l.cover, "createDate", date, "currentPrice", l.currentPrice,
                "detailUrl", l.detailUrl, "id", st.catalogue.lectures.indexOf(l) + 1, "isBought", flag(st.boughtLecture(u, l.id)),
                "isDelete", 0, "isFree", flag(l.free), "isPublish", 1, "lectureUnique", l.id, "modifyDate", date,
                "nowLessonCount", published(l.lessons).size(), "originalPrice", l.originalPrice,
                "sequence", st.catalogue.lectures.indexOf(l) + 1, "title", l.title, "updateTime", date,
                "lectureOrderState", flag(open != null), "orderUnique", open == null ? "" : open.orderUnique));
    }

    Object lectureLessons(Request r, User u) {
        Lecture l = st.lecture(need(r, "lectureUnique"));
        if (l == null || !l.published) throw notFound("课程");
        List<Object> list = new ArrayList<>();
        for (Lesson x : l.lessons) {
            int seq = l.lessons.indexOf(x) + 1;
            list.add(obj("id", seq, "lessonUnique", x.id, "lectureUnique", l.id, "createDate", st.loadTime, "title", x.title,
                    "description", x.description, "coverUrl", x.cover, "mediumUrl", x.url, "mediumType", x.mediumType,
                    "sequence", seq, "canExperience", flag(x.experience), "isPublish", flag(x.published),
                    "modifyDate", st.loadTime, "isDelete", 0));
        }
        return ok(obj("lectureLessonModels", paged(list, r), "isBought", flag(st.boughtLecture(u, l.id)),
                "isFree", flag(l.free), "title", l.title));
    }

    Object packageList(Request r) {
        User u = auth(r);
        Course c = st.course(need(r, "courseId"));
        if (c == null) throw notFound("课程");
        List<Object> list = new ArrayList<>();
        for (Pack p : st.catalogue.packages) {
            if (!p.published || !p.course.equals(c.id)) continue;
            Order open = st.openOrder(u, 1, p.id);
            list.add(obj("id", st.catalogue.packages.indexOf(p) + 1, "coursePackageId", p.id, "coursePackageName", p.name,
                    "exchangeType", p.exchangeType, "courseId", c.id, "courseTitle", c.title, "originalPrice", p.originalPrice,
                    "currentPrice", p.currentPrice, "isPublish", 1, "coursePackageSource", 1, "isExperience", flag(p.experience),
                    "createTime", st.loadTime, "disabled", 0, "adminName", "", "lessonCount", lessonCount(c, false),
                    "packageOrderState", flag(open != null), "orderUnique", open == null ? "" : open.orderUnique));
        }
        return ok(list);
    }
}
