/*
 * Answers the older app's college, paid-course, picture-book, coupon and purchase form endpoints,
 * reading catalogue data loaded once in the constructor and keeping purchases, comments, used
 * coupons and redeemed order numbers in fields of the instance. The look-up helpers throw the nack
 * failure when no id matches, so a handler stops with an ack-0 answer instead of going on with
 * null. Paying for a course adds an unpaid Purchase and answers a signed pay request; only a paid
 * Purchase of kind 2 makes paid() true, and courseDetail, courseVideos and bought report that. A
 * coupon's state is found by comparing the current formatted date with its endTime as strings.
 * Bought song lists and redeemed exchanges are read from and added to OldHomeApi's orders, fetched
 * through server.api, so this area shares that state with the old home.
 */
package skradio.server;

import skradio.server.StubServer.Request;
import skradio.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static skradio.server.ClientApi.obj;

/**
 * The older versions' parent college, paid courses, picture books and purchases: parenting and
 * classroom pages with their videos (the old video list and video detail, App153, and their comments),
 * paid video courses with their videos and comments, parent class audio, picture
 * books to listen to and to look at (pages with their audio), coupons, and the user's purchases (the song
 * lists among them are the old home's). Data: catalogue section "oldCollege"; run-time state: the fields below.
 * A WeChat pay order stays unpaid (a test may set Purchase.paid); a free coupon and a redeemed
 * order number buy at once.
 */
public class OldCollegeApi extends OldApi {

    public static class Data {
        /** The course the classroom banner opens, and its image. */
        public String bannerCourse = "", bannerImage = "";
        public List<Course> courses = new ArrayList<>();
        public List<ClassVideo> classroomVideos = new ArrayList<>();
        public List<ViewPoint> viewpoints = new ArrayList<>();
        public List<Live> lives = new ArrayList<>();
        public List<Audio> parentClass = new ArrayList<>();
        public List<Audio> listenBooks = new ArrayList<>();
        public List<Book> books = new ArrayList<>();
        public List<Coupon> coupons = new ArrayList<>();
        /** Order numbers of goods bought elsewhere, each good for one song list. */
        public List<Exchange> exchanges = new ArrayList<>();
    }

    /** A paid video course (master column); prices in yuan, nowMoney 0 = no discount; status 0 = closed. */
    public static class Course {
        public String id, title, descrip = "", intro = "", introduction = "", cover, bigCover, countdown = "", createTime = "";
        public double orderMoney, nowMoney;
        public int status = 1;
        public List<CourseVideo> videos = new ArrayList<>();
    }

    public static class CourseVideo { public String id, title, notes = "", url, cover, duration = ""; public int views; }

    /** A classroom video; the old video list and video detail (App153) show the same videos. */
    public static class ClassVideo { public String id, title, cover, url, duration = "", publisher = "", photo = "", desc = "", createTime = ""; public int views; }

    public static class ViewPoint { public String rid, title, icon, bigimage, url, duration = "", count = "0", customername = "", createTime = ""; }

    /** A past live broadcast, as data only (the live screens are another area). */
    public static class Live { public String userid, groupid, title, playurl, fileid, duration = "", cover = "", name = ""; public int viewercount, likecount; }

    public static class Audio { public String rid, title, url, icon, duration = "", description = ""; public int count; }

    /** A picture book: its pages, each an image with its audio. */
    public static class Book { public String bid, name, image, description = ""; public List<Page> pages = new ArrayList<>(); }

    public static class Page { public String picture, audio; }

    /** type 1 = free order (value "免单"), 2 = so many yuan off; owner = the phone of the user who holds it. */
    public static class Coupon { public String id, owner, name, value, endTime; public int type; }


    public static class Exchange { public String orderNumber, songList; }

    /** kind 2 = course (song lists are bought through the old home's orders, OldHomeApi.ListOrder). */
    public static class Purchase {
        public String orderNumber, userid, itemId, couponId = "", prepayId = "";
        public int kind;
        public double money;
        public boolean paid;
        public long time;
    }

    public static class Comment {
        public String id, userid, courseId, videoId, content, time;
        public final Set<String> likes = new LinkedHashSet<>();
    }

    public final Data data;
    public final List<Purchase> purchases = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final Set<String> usedCoupons = new LinkedHashSet<>();
    public final Set<String> redeemed = new LinkedHashSet<>();

    public OldCollegeApi(StubServer server) {
        super(server);
        data = st.section("oldCollege", Data.class);
    }

    @Override
    void register() {
        route("App164/app_parents_school_course", this::parenting);
        route("App164/app_parents_school_video", this::classroom);
        route("App164/app_pay_video_course", this::courseDetail);
        route("App164/app_pay_video_course_detail", this::courseVideos);
        route("App164/app_pay_video_detail", this::videoDetail);
        route("App164/app_pay_video_count", this::videoPlayed);
        route("App164/app_pay_video_comment", r -> comment(r, course(r.str("course_id")).id, null));
        route("App164/app_pay_video_detail_comment", r -> comment(r, courseOf(r.str("video_id")).id, r.str("video_id")));
        route("App164/app_pay_video_comment_detail", this::courseComments);
        route("App164/app_pay_video_comment_list_detail", this::videoComments);
        route("App164/app_pay_video_comment_vote", this::like);
        route("App164/app_pay_video_detail_comment_vote", this::like);
        route("App164/app_video_comment_delete", this::deleteComment);
        route("App164/app_video_comment_detail_delete", this::deleteComment);
        route("App153/video_list_data", r -> list(classVideos(), r.num("page", 1), 10));
        route("App153/app_video_detail", this::classVideoDetail);
        route("App153/app_video_count", r -> { classVideo(r.str("video_id")).views++; return obj("ack", 1); });
        route("App153/app_video_comment_detail", r -> list(commentList(null, classVideo(r.str("id")).id, visitor(r)), r.num("page", 1), 10));
        route("App153/app_video_comment", r -> comment(r, null, classVideo(r.str("video_id")).id));
        route("App153/app_video_comment_vote", this::like);
        route("App153/app_video_comment_delete", this::deleteComment);
        route("App149/app_parents_course", r -> list(audios(data.parentClass), r.num("page", 1), 10));
        route("App144/app_parents_course", r -> list(audios(data.parentClass), r.num("page", 1), 10));
        route("App151/app_record_categorys_content", r -> list(audios(data.listenBooks), r.num("page", 1), 12));
        route("App145/app_record_categorys_content", r -> list(audios(data.listenBooks), r.num("page", 1), 12));
        route("App144/app_book_list", this::books);
        route("App140/app_book_contents", this::bookPages);
        prefix("App169/app_my_coupon", this::myCoupons);
        route("App169/app_buy_pay_video", this::payCourse);
        route("App169/app_buy_pay_free/", this::freeCourse);
        prefix("App169/app_user_buy_data", this::bought);
        route("App162/app_user_buy_playlist", r -> obj("ack", 1, "data", boughtSongLists(user(r))));
        route("App168/buy_goods_exchange_play", this::exchange);
    }

    // ---- look-ups ----

    Course course(String id) {
        for (Course c : data.courses) if (c.id.equals(id)) return c;
        throw nack("课程不存在");
    }

    Course courseOf(String videoId) {
        for (Course c : data.courses) for (CourseVideo v : c.videos) if (v.id.equals(videoId)) return c;
        throw nack("视频不存在");
    }

    CourseVideo video(String id) {
        for (CourseVideo v : courseOf(id).videos) if (v.id.equals(id)) return v;
        throw nack("视频不存在");
    }

    ClassVideo classVideo(String id) {
        for (ClassVideo v : data.classroomVideos) if (v.id.equals(id)) return v;
        throw nack("视频不存在");
    }

    /** Song lists and their WeChat orders are the old home's (OldHomeApi). */
    OldHomeApi home() { return server.api(OldHomeApi.class); }

    /** The user the form names, or null for a visitor (no or empty userid). */
    User visitor(Request r) { return r.has("userid") && !r.str("userid").isEmpty() ? user(r) : null; }

    boolean paid(User u, int kind, String itemId) {
        if (u == null) return false;
        for (Purchase p : purchases)
            if (p.paid && p.kind == kind && p.itemId.equals(itemId) && p.userid.equals(u.userUnique)) return true;
        return false;
    }

    int plays(Course c) {
        int n = 0;
        for (CourseVideo v : c.videos) n += v.views;
        return n;
    }

    /** 0 = can be used, 1 = used, 2 = expired. */
    int couponState(Coupon c) {
        if (usedCoupons.contains(c.id)) return 1;
        return Store.date(Store.now()).compareTo(c.endTime) > 0 ? 2 : 0;
    }

    List<Coupon> coupons(User u) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : data.coupons) if (c.owner.equals(u.phone)) out.add(c);
        return out;
    }

    // ---- parent college ----

    Object parenting(Request r) {
        List<Object> lives = new ArrayList<>();
        for (Live l : data.lives)
            lives.add(obj("userid", l.userid, "groupid", l.groupid, "timestamp", (int) st.loadTime, "type", 1,
                    "viewercount", l.viewercount, "likecount", l.likecount, "title", l.title, "playurl", l.playurl,
                    "fileid", l.fileid, "status", 0, "hls_play_url", l.playurl, "duration", l.duration,
                    "userinfo", obj("nickname", l.name, "headpic", l.cover, "frontcover", l.cover, "location", "")));
        List<Object> points = new ArrayList<>();
        for (ViewPoint v : data.viewpoints)
            points.add(obj("rid", v.rid, "title", v.title, "icon", v.icon, "bigimage", v.bigimage, "url", v.url,
                    "duration", v.duration, "count", v.count, "audiotype", "3", "customername", v.customername, "create_time", v.createTime));
        Map<String, Object> page = list(lives, r.num("page", 1), 4);
        return obj("ack", 1, "livepage", page.get("totalpage"), "viewpointFM", points, "History_live", page.get("data"));
    }

    Object classroom(Request r) {
        List<Object> columns = new ArrayList<>();
        for (Course c : data.courses)
            columns.add(obj("id", c.id, "course_title", c.title, "status", c.status, "descrip", c.descrip, "intro", c.intro,
                    "smallfrontcover", c.cover, "create_time", c.createTime, "total_section", String.valueOf(c.videos.size()),
                    "order_money", c.orderMoney, "now_money", c.nowMoney, "is_pay", 1, "viewer_count", plays(c)));
        Map<String, Object> page = list(classVideos(), r.num("page", 1), 4);
        return obj("ack", 1, "banner", obj("id", data.bannerCourse, "frontcover", data.bannerImage),
                "videopage", page.get("totalpage"), "pay_video", columns, "TeachChild_Video", page.get("data"));
    }

    List<Object> classVideos() {
        List<Object> videos = new ArrayList<>();
        for (ClassVideo v : data.classroomVideos)
            videos.add(obj("video_id", v.id, "show_name", v.title, "duration", v.duration, "video_url", v.url,
                    "publisher", v.publisher, "thumbnails", v.cover, "photoname", v.photo));
        return videos;
    }

    Object classVideoDetail(Request r) {
        ClassVideo v = classVideo(r.str("id"));
        return ack(obj("show_name", v.title, "desc", v.desc, "thumbnails", v.cover, "url", st.baseUrl + "/share/video/" + v.id,
                "video_url", v.url, "photoname", v.photo, "publisher", v.publisher, "viewer_count", String.valueOf(v.views),
                "create_time", v.createTime));
    }

    // ---- paid courses ----

    Object courseDetail(Request r) {
        Course c = course(r.str("id"));
        User u = visitor(r);
        int usable = 0;
        if (u != null) for (Coupon k : coupons(u)) if (couponState(k) == 0) usable++;
        return ack(obj("id", c.id, "course_title", c.title, "intro", c.intro, "introduction", c.introduction,
                "bigfrontcover", c.bigCover, "previewfrontcover", c.bigCover, "smallfrontcover", c.cover,
                "countdown", c.countdown, "count", c.videos.size(), "section", c.videos.size(), "total_section", c.videos.size(),
                "order_money", c.orderMoney, "now_money", c.nowMoney, "is_pay", 1, "payed", paid(u, 2, c.id) ? 1 : 0,
                "booking", 0, "coupon_info", usable, "status", c.status, "create_time", c.createTime,
                "share_url", st.baseUrl + "/share/course/" + c.id));
    }

    Map<String, Object> videoInfo(Course c, CourseVideo v, boolean paid) {
        return obj("course_id", c.id, "course_title", c.title, "start_count", String.valueOf(c.videos.indexOf(v) + 1),
                "video_id", v.id, "video_title", v.title, "notes", v.notes, "video_url", v.url, "frontcover", v.cover,
                "smallfrontcover", v.cover, "duration", v.duration, "create_time", c.createTime,
                "is_payed", paid ? 1 : 0, "viewer_count", v.views);
    }

    Object courseVideos(Request r) {
        Course c = course(r.str("id"));
        boolean paid = paid(visitor(r), 2, c.id);
        List<Object> out = new ArrayList<>();
        for (CourseVideo v : c.videos) out.add(videoInfo(c, v, paid));
        return list(out, 1, Math.max(1, out.size()));
    }

    Object videoDetail(Request r) {
        CourseVideo v = video(r.str("video_id"));
        return ack(videoInfo(courseOf(v.id), v, false));
    }

    Object videoPlayed(Request r) {
        video(r.str("video_id")).views++;
        return obj("ack", 1);
    }

    // ---- comments (on a course, on one of its videos, or on a classroom video) ----

    Object comment(Request r, String courseId, String videoId) {
        User u = user(r);
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw nack("评论内容不能为空");
        Comment c = new Comment();
        c.id = st.newId("cc");
        c.userid = u.userUnique;
        c.courseId = courseId;
        c.videoId = videoId;
        c.content = content;
        c.time = Store.date(Store.now()).substring(0, 16);
        comments.add(0, c);
        return obj("ack", 1, "id", c.id, "points", 0, "task", 0);
    }

    List<Object> commentList(String courseId, String videoId, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Comment c : comments) {
            if (videoId == null ? c.videoId != null || !c.courseId.equals(courseId) : !videoId.equals(c.videoId)) continue;
            User w = st.userById(c.userid);
            out.add(obj("comment_id", c.id, "userid", c.userid, "customername", w == null ? "" : w.name,
                    "photoname", w == null ? "" : w.profilePhoto, "content", c.content, "create_time", c.time,
                    "likecount", c.likes.size(), "vote", viewer != null && c.likes.contains(viewer.userUnique) ? 1 : 0));
        }
        return out;
    }

    Object courseComments(Request r) {
        Course c = course(r.str("id"));
        List<Object> all = commentList(c.id, null, visitor(r));
        return list(all, 1, Math.max(1, all.size()));
    }

    Object videoComments(Request r) {
        CourseVideo v = video(r.str("video_id"));
        return list(commentList(null, v.id, visitor(r)), r.num("page", 1), 10);
    }

    Comment findComment(Request r) {
        for (Comment c : comments) if (c.id.equals(r.str("comment_id"))) return c;
        throw nack("评论不存在");
    }

    Object like(Request r) {
        User u = user(r);
        if (!findComment(r).likes.add(u.userUnique)) throw nack("已经点过赞了");
        return obj("ack", 1);
    }

    Object deleteComment(Request r) {
        User u = user(r);
        Comment c = findComment(r);
        if (!c.userid.equals(u.userUnique)) throw nack("只能删除自己的评论");
        comments.remove(c);
        return obj("ack", 1);
    }

    // ---- parent class audio and picture books ----

    static List<Object> audios(List<Audio> all) {
        List<Object> out = new ArrayList<>();
        for (Audio a : all)
            out.add(obj("rid", a.rid, "title", a.title, "url", a.url, "icon", a.icon, "count", String.valueOf(a.count),
                    "duration", a.duration, "audiotype", "1", "pnum", "0", "category", "", "cversion", "1", "lrcUrl", "",
                    "bdescription", a.description));
        return out;
    }

    Object books(Request r) {
        List<Object> out = new ArrayList<>();
        for (Book b : data.books) out.add(obj("bid", b.bid, "name", b.name, "bimage", b.image, "bdescription", b.description));
        return list(out, r.num("page", 1), 10);
    }

    Object bookPages(Request r) {
        for (Book b : data.books) {
            if (!b.bid.equals(r.str("bid"))) continue;
            List<Object> pages = new ArrayList<>();
            for (Page p : b.pages) pages.add(obj("picture", p.picture, "audio", p.audio));
            return ack(pages);
        }
        throw nack("绘本不存在");
    }

    // ---- coupons, payment, purchases ----

    Object myCoupons(Request r) {
        User u = st.userById(pathParam(r, "userid"));
        if (u == null) throw nack("请先登录");
        List<Object> out = new ArrayList<>();
        for (Coupon c : coupons(u))
            out.add(obj("coupon_id", c.id, "coupon_name", c.name, "coupon_type", c.type, "coupon_value", c.value,
                    "end_time", c.endTime, "is_used", couponState(c)));
        return obj("ack", 1, "data", out);
    }

    /** The user's coupon of this id that can still be used, or null when none is named. */
    Coupon usable(User u, String id) {
        if (id == null || id.isEmpty() || id.equals("-1")) return null;
        for (Coupon c : coupons(u)) if (c.id.equals(id) && couponState(c) == 0) return c;
        throw nack("优惠券不可用");
    }

    Purchase purchase(User u, int kind, String itemId, double money, Coupon coupon) {
        Purchase p = new Purchase();
        p.orderNumber = String.valueOf(System.currentTimeMillis()) + (st.random.nextInt(900) + 100);
        p.userid = u.userUnique;
        p.kind = kind;
        p.itemId = itemId;
        p.money = money;
        p.couponId = coupon == null ? "" : coupon.id;
        p.time = Store.now();
        purchases.add(p);
        return p;
    }

    /** The WeChat pay request for a new unpaid order (appid, partnerid, prepayid, package, noncestr, timestamp, sign). */
    Map<String, String> payRequest(Purchase p) {
        p.prepayId = "wx" + st.newId("");
        Map<String, String> req = new TreeMap<>();
        req.put("appid", st.catalogue.wxAppId);
        req.put("noncestr", st.newId("n"));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", "stub-partner");
        req.put("prepayid", p.prepayId);
        req.put("timestamp", String.valueOf(Store.now()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        req.put("sign", UserApi.md5(sb.append("key=stub-key").toString()));
        return req;
    }

    Object payCourse(Request r) {
        User u = user(r);
        Course c = course(r.str("course_id"));
        if (paid(u, 2, c.id)) throw nack("已购买该课程");
        Coupon coupon = usable(u, r.str("coupon_id"));
        double price = c.nowMoney == 0 ? c.orderMoney : c.nowMoney;
        if (coupon != null) price = coupon.type == 1 ? 0 : Math.max(0.01, price - Double.parseDouble(coupon.value));
        return payRequest(purchase(u, 2, c.id, price, coupon));
    }

    /** Buys the course with a free-order coupon, which is then used. */
    Object freeCourse(Request r) {
        User u = user(r);
        Course c = course(r.str("course_id"));
        if (paid(u, 2, c.id)) throw nack("已购买该课程");
        Coupon coupon = usable(u, r.str("coupon_id"));
        if (coupon == null || coupon.type != 1) throw nack("该优惠券不能免单");
        usedCoupons.add(coupon.id);
        purchase(u, 2, c.id, 0, coupon).paid = true;
        return obj("ack", 1, "message", "购买成功");
    }

    Map<String, Object> commodity(OldHomeApi.SongList s) {
        return obj("id", s.id, "total_fee", s.price, "play_title", s.title, "frontcover", s.cover, "intro", s.intro,
                "tag", s.tag, "introduction", s.intro, "payed", 1, "count", s.count);
    }

    List<Object> boughtSongLists(User u) {
        List<Object> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (int i = home().orders.size() - 1; i >= 0; i--) {
            OldHomeApi.ListOrder o = home().orders.get(i);
            if (o.paid && o.userid.equals(u.userUnique) && seen.add(o.listId)) out.add(commodity(home().songList(o.listId)));
        }
        return out;
    }

    /** GET .../buytype/1 (song lists) or 2 (courses)/userid/U/page/P: the paid purchases, latest first. */
    Object bought(Request r) {
        User u = st.userById(pathParam(r, "userid"));
        if (u == null) throw nack("请先登录");
        int page = Integer.parseInt(pathParam(r, "page"));
        if ("1".equals(pathParam(r, "buytype"))) {
            Map<String, Object> out = list(boughtSongLists(u), page, 10);
            return obj("ack", 1, "buy_playlist", out.get("data"));
        }
        List<Object> courses = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            Purchase p = purchases.get(i);
            if (!p.paid || p.kind != 2 || !p.userid.equals(u.userUnique) || !seen.add(p.itemId)) continue;
            Course c = course(p.itemId);
            courses.add(obj("id", c.id, "total_fee", String.valueOf(p.money), "course_title", c.title, "frontcover", c.bigCover,
                    "smallfrontcover", c.cover, "intro", c.intro, "introduction", c.introduction, "payed", "1", "count", c.videos.size()));
        }
        return obj("ack", 1, "buy_videolist", list(courses, page, 10).get("data"));
    }

    /** Redeems a goods order number for its song list, once. */
    Object exchange(Request r) {
        User u = user(r);
        String number = r.str("order_number", "").trim();
        for (Exchange e : data.exchanges) {
            if (!e.orderNumber.equals(number)) continue;
            if (!redeemed.add(number)) throw nack("该订单号已兑换过");
            OldHomeApi.SongList s = home().songList(e.songList);
            OldHomeApi.ListOrder o = new OldHomeApi.ListOrder();
            o.orderNumber = number;
            o.userid = u.userUnique;
            o.listId = s.id;
            o.money = "0";
            o.paid = true;
            home().orders.add(o);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", s.id);
            info.put("play_title", s.title);
            info.put("frontcover", s.cover);
            info.put("tag", s.tag);
            info.put("count", String.valueOf(s.count));
            info.put("is_pay", 1);
            return obj("ack", 1, "message", "兑换成功", "data", info);
        }
        throw nack("订单号不存在，请核对后再输入");
    }
}
