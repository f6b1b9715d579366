/*
 * Serves the account routes under /client/... by reading Request fields, checking the caller
 * through ClientApi.auth, and changing the users, codes, orders and VIP grants kept in Store. A
 * phone must be marked verified before registerUser accepts it, and registerUser clears that mark
 * again; the SMS login and registerVerify set it. makeOrder creates or reuses orders, and pay
 * returns signed WeChat pay request fields, but no route here sets an order's state or pay time.
 */
package skradio.server;

import skradio.server.StubServer.Part;
import skradio.server.StubServer.Request;
import skradio.server.Store.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static skradio.server.ClientApi.fail;
import static skradio.server.ClientApi.flag;
import static skradio.server.ClientApi.need;
import static skradio.server.ClientApi.notFound;
import static skradio.server.ClientApi.obj;
import static skradio.server.ClientApi.ok;

/**
 * Stands in for the account side of the app's current JSON API (/client/...): SMS verify codes
 * (recorded, never sent), phone and WeChat login, registration, profile and child updates, file
 * upload, collections, VIP gifts and popups, and orders. Payment is a billing service: pay answers
 * the WeChat pay request fields but no order is ever marked paid here.
 */
public class UserApi {

    final StubServer server;
    final Store st;
    final ClientApi api;

    UserApi(StubServer server) {
        this.server = server;
        this.st = server.store();
        this.api = new ClientApi(server);
    }

    void register() {
        server.route("/client/common/smsSendVerifyCode", r -> sendCode(r, "sms" + r.num("smsVerifyType", 0)));
        server.route("/client/tpiUser/phoneLoginVerifyCode", r -> sendCode(r, "bind" + r.num("type", 0)));
        server.route("/client/tpiUser/tpiPhoneLogin", this::phoneLogin);
        server.route("/client/tpiUser/register", this::registerUser);
        server.route("/client/tpiUser/tpiWechatLogin", this::wechatLogin);
        server.route("/client/tpiUser/userRegisterVerify", this::registerVerify);
        server.route("/client/tpiUser/getUserInfo", r -> ok(userInfo(api.auth(r))));
        server.route("/client/user/update", this::update);
        server.route("/client/user/updateChild", this::updateChild);
        server.route("/client/user/updatePhone", this::updatePhone);
        server.route("/client/common/quickUpload", this::upload);
        server.route("/client/tpiUserCollect/saveUserCollect", this::collect);
        server.route("/client/tpiUserCollect/cancelUserCollect", this::uncollect);
        server.route("/client/tpiUserCollect/queryUserCollect", this::collects);
        server.route("/client/tpiUserVip/queryUserVipList", this::vipInfo);
        server.route("/client/tpiUserVip/saveUserVip", this::takeVip);
        server.route("/client/tpiVipPopup/queryVipPopup", this::popups);
        server.route("/client/tpiVipManage/queryVipManageList", this::vipManages);
        server.route("/client/tpiUserVip/userVipMakeOrder", r -> makeOrder(api.auth(r), 3, need(r, "itemUnique"), r));
        server.route("/client/coursePackage/courePackageOrderMake", r -> makeOrder(api.auth(r), 1, need(r, "coursePackageId"), r));
        server.route("/client/order/make", r -> makeOrder(api.auth(r), r.num("itemType", 0), need(r, "itemUnique"), r));
        server.route("/client/order/pay", this::pay);
        server.route("/client/tpiUserVip/tpiPay", this::pay);
        server.route("/client/order/queryTpiOrderList", this::orders);
    }

    static String phone(Request r, String key) {
        String p = need(r, key);
        if (!p.matches("1\\d{10}")) throw fail("500", "手机号格式不正确");
        return p;
    }

    // ---- codes, login, register ----

    /** Purposes: sms2 = login, sms3 = new phone (updatePhone), bind1 = WeChat user binds a phone. */
    Object sendCode(Request r, String purpose) {
        String phone = phone(r, "phone");
        User owner = st.user(phone);
        if (purpose.equals("sms3") && owner != null) throw fail("500", "该手机号已被绑定");
        String code = st.sendCode(phone, purpose);
        System.out.println("[stub-server] SMS " + purpose + " to " + phone + ": " + code); // the only place a code is "sent"
        return ok("验证码已发送");
    }

    /** loginType 2 = SMS code, 1 = password. Unknown phone by code -> userState 0 (the app then registers). */
    Object phoneLogin(Request r) {
        String phone = phone(r, "phone");
        User u = st.user(phone);
        if (r.num("loginType", 2) == 1) {
            if (u == null) throw fail("10005", "该手机号未注册");
            if (u.password.isEmpty() || !u.password.equals(r.str("password"))) throw fail("10003", "账号或密码错误");
        } else {
            if (!st.checkCode(phone, "sms2", r.str("verifyCode"))) throw fail("10101", "验证码错误");
            st.verifiedPhones.add(phone);
        }
        if (u == null) return ok(obj("accessToken", "", "userUnique", "", "userState", 0));
        int state = st.userState(u);
        return ok(obj("accessToken", state == 2 ? st.issueToken(u) : "", "userUnique", u.userUnique, "userState", state));
    }

    /** Completes (or creates) the user of a verified phone with role and child; answers a token. */
    Object registerUser(Request r) {
        String phone = phone(r, "phone");
        if (!st.verifiedPhones.contains(phone)) throw fail("10101", "请先验证手机号");
        String childName = need(r, "childName");
        User u = st.user(phone);
        if (u == null) {
            u = new User();
            u.userUnique = st.newUserId();
            u.phone = phone;
            u.name = "用户" + phone.substring(7);
            u.registerDate = Store.now();
            st.users.add(u);
        }
        u.role = r.str("role", u.role);
        if (!r.str("password", "").isEmpty()) u.password = r.str("password");
        if (!r.str("openId", "").isEmpty()) u.openId = r.str("openId");
        if (!r.str("unionId", "").isEmpty()) u.unionId = r.str("unionId");
        Child c = u.children.isEmpty() ? new Child() : u.children.get(0);
        if (u.children.isEmpty()) {
            c.childUnique = st.newId("c");
            u.children.add(c);
        }
        c.name = childName;
        c.sex = r.num("childSex", c.sex);
        if (r.has("childBirthday")) c.birthday = day(r.str("childBirthday"));
        st.verifiedPhones.remove(phone);
        return ok(obj("accessToken", st.issueToken(u), "userUnique", u.userUnique, "userState", 2));
    }

    /** A WeChat auth code stands for openId store.wechatCodes.get(code), else "o_" + code; unionId "u_" + code. */
    Object wechatLogin(Request r) {
        String code = need(r, "code");
        // Unlike WeChat's OAuth login, which exchanges the code with WeChat's servers, no outside
        // call is made here. For example, code "abc" that is not in wechatCodes gives openId
        // "o_abc" and unionId "u_abc", and a mapped openId "o_x" gives unionId "u_x".
        String openId = st.wechatCodes.containsKey(code) ? st.wechatCodes.get(code) : "o_" + code;
        String unionId = "u_" + openId.replaceFirst("^o_", "");
        User u = st.userByWechat(openId, unionId);
        if (u == null)
            return ok(obj("accessToken", "", "userUnique", "", "isNewUser", 1, "userState", 0, "openId", openId, "unionId", unionId));
        int state = st.userState(u);
        return ok(obj("accessToken", state == 2 ? st.issueToken(u) : "", "userUnique", u.userUnique, "isNewUser", 0,
                "userState", state, "openId", u.openId, "unionId", u.unionId));
    }

    /** A WeChat user proves a phone (code sent with phoneLoginVerifyCode type 1): the phone's user gets the WeChat ids. */
    Object registerVerify(Request r) {
        String phone = phone(r, "phone");
        if (!st.checkCode(phone, "bind1", r.str("verifyCode"))) throw fail("10101", "验证码错误");
        String openId = r.str("openId", ""), unionId = r.str("unionId", "");
        User u = st.user(phone);
        User other = st.userByWechat(openId, unionId);
        if (u != null && !u.unionId.isEmpty() && !u.unionId.equals(unionId)) throw fail("500", "该手机号已绑定其他微信");
        if (other != null && other != u) throw fail("500", "该微信已绑定其他手机号");
        boolean created = u == null;
        if (created) {
            u = new User();
            u.userUnique = st.newUserId();
            u.phone = phone;
            u.name = "用户" + phone.substring(7);
            u.registerDate = Store.now();
            st.users.add(u);
        }
        u.openId = openId;
        u.unionId = unionId;
        st.verifiedPhones.add(phone);
        int state = st.userState(u);
        return ok(obj("accessToken", state == 2 ? st.issueToken(u) : "", "userUnique", u.userUnique, "userState", state,
                "isNewUser", flag(created)));
    }

    // ---- profile ----

    Map<String, Object> userInfo(User u) {
        List<Object> children = new ArrayList<>();
        for (Child c : u.children)
            children.add(obj("childUnique", c.childUnique, "userUnique", u.userUnique, "name", c.name, "sex", c.sex, "birthday", c.birthday));
        return obj("userUnique", u.userUnique, "openId", u.openId, "unionId", u.unionId, "phone", u.phone,
                "profilePhoto", u.profilePhoto, "name", u.name, "birthday", u.birthday, "sex", u.sex, "role", u.role,
                "address", u.address, "registerDate", Store.date(u.registerDate), "lastLoginDate", Store.date(u.lastLoginDate),
                "city", u.city, "district", u.district, "province", u.province, "isVip", flag(st.isVip(u)),
                "vipState", st.vipState(u), "childModels", children);
    }

    static String given(Request r, String key, String old) {
        String v = r.str(key);
        return v == null || v.trim().isEmpty() ? old : v.trim();
    }

    /** Null or blank fields stay as they are; userType (else the parent's sex) 1/2 sets the role 爸爸/妈妈. */
    Object update(Request r) {
        User u = api.auth(r);
        u.profilePhoto = given(r, "profilePhoto", u.profilePhoto);
        u.name = given(r, "name", u.name);
        u.birthday = given(r, "birthday", u.birthday);
        u.sex = r.num("sex", u.sex);
        u.address = given(r, "address", u.address);
        u.province = given(r, "province", u.province);
        u.city = given(r, "city", u.city);
        u.district = given(r, "district", u.district);
        u.role = given(r, "role", u.role);
        int type = r.num("userType", r.num("sex", 0));
        if (type == 1 || type == 2) u.role = type == 1 ? "爸爸" : "妈妈";
        return ok("修改成功");
    }

    Object updateChild(Request r) {
        User u = api.auth(r);
        String id = r.str("childUnique");
        Child c = null;
        for (Child x : u.children) if (id == null || id.isEmpty() || x.childUnique.equals(id)) { c = x; break; }
        if (c == null) throw fail("10002", "孩子信息不存在");
        c.name = given(r, "name", c.name);
        c.sex = r.num("sex", c.sex);
        if (!given(r, "birthday", "").isEmpty()) c.birthday = day(r.str("birthday"));
        return ok("修改成功");
    }

    Object updatePhone(Request r) {
        User u = api.auth(r);
        String phone = phone(r, "phone");
        User owner = st.user(phone);
        if (owner != null && owner != u) throw fail("500", "该手机号已被绑定");
        if (!st.checkCode(phone, "sms3", r.str("verifyCode"))) throw fail("10101", "验证码错误");
        u.phone = phone;
        return ok("修改成功");
    }

    static long day(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd.trim()).getTime();
        } catch (ParseException e) {
            throw fail("500", "日期格式不正确");
        }
    }

    /** Multipart part "file": kept in store().uploads and served back from /upload/NAME. */
    Object upload(Request r) {
        api.auth(r);
        Part p = r.parts.get("file");
        if (p == null || p.bytes.length == 0) throw fail("500", "请选择文件");
        return ok(obj("fileUrl", st.keep(p)));
    }

    // ---- collections ----

    Object collect(Request r) {
        User u = api.auth(r);
        Song s = st.song(need(r, "itemId"));
        if (s == null) throw notFound("歌曲");
        if (!st.collected(u, s.id)) {
            Collect c = new Collect();
            c.itemId = s.id;
            c.groupId = r.str("groupId", st.menuOf(s).id);
            c.time = System.currentTimeMillis();
            u.collects.add(c);
        }
        return ok("收藏成功");
    }

    Object uncollect(Request r) {
        User u = api.auth(r);
        String id = need(r, "itemId");
        for (Collect c : u.collects)
            if (c.itemId.equals(id)) {
                u.collects.remove(c);
                return ok("取消成功");
            }
        throw fail("500", "未收藏该歌曲");
    }

    /** Newest first. */
    Object collects(Request r) {
        User u = api.auth(r);
        List<Object> list = new ArrayList<>();
        for (int i = u.collects.size() - 1; i >= 0; i--) {
            Song s = st.song(u.collects.get(i).itemId);
            if (s != null && s.published) list.add(api.music(u, s));
        }
        return ok(list);
    }

    // ---- VIP ----

    static boolean gift(VipManage v) { return v.published && v.vipType == 2 && v.currentPrice == 0; }

    UserVip taken(User u, String vipManageId) {
        for (UserVip v : u.vips) if (v.vipManageId.equals(vipManageId)) return v;
        return null;
    }

    /** vipList: every gift (userVipState 1 = taken, 0 = can take) and the user's other grants. */
    Object vipInfo(Request r) {
        User u = api.auth(r);
        List<Object> list = new ArrayList<>();
        for (VipManage v : st.catalogue.vips) {
            if (!gift(v)) continue;
            UserVip t = taken(u, v.id);
            list.add(obj("title", v.title, "availableDays", v.days, "expireTime", t == null ? 0 : t.expireTime,
                    "userVipState", flag(t != null), "munique", v.id));
        }
        for (UserVip g : st.vipGrants(u)) {
            VipManage v = st.vipManage(g.vipManageId);
            if (v == null || !gift(v))
                list.add(obj("title", g.title, "availableDays", g.days, "expireTime", g.expireTime, "userVipState", 1, "munique", g.vipManageId));
        }
        long expire = st.vipExpire(u);
        return ok(obj("userId", u.userUnique, "expireTime", expire == 0 ? null : expire, "vipState", st.vipState(u), "vipList", list));
    }

    /** Takes a gift VIP (once); the membership runs from now or from the end of the current one. */
    Object takeVip(Request r) {
        User u = api.auth(r);
        VipManage v = st.vipManage(need(r, "vipManageId"));
        if (v == null || !gift(v)) throw fail("500", "该会员不可领取");
        if (taken(u, v.id) != null) throw fail("500", "您已领取过该会员");
        UserVip g = new UserVip();
        g.vipManageId = v.id;
        g.title = v.title;
        g.days = v.days;
        g.createTime = Store.now();
        g.expireTime = Math.max(g.createTime, st.vipExpire(u)) + v.days * 86400L;
        u.vips.add(g);
        return ok("领取成功");
    }

    /** Popups of the asked popupState whose gift the user has not taken; userGroup 1 = only non-members. */
    Object popups(Request r) {
        User u = api.auth(r);
        int state = r.num("popupState", 0);
        List<Object> list = new ArrayList<>();
        for (Popup p : st.catalogue.popups) {
            VipManage v = st.vipManage(p.vipManage);
            if (p.popupState != state || v == null || !gift(v) || taken(u, v.id) != null) continue;
            if (p.userGroup == 1 && st.isVip(u)) continue;
            list.add(obj("id", p.id, "vipManageId", v.id, "title", p.title, "userGroup", p.userGroup, "popupState", p.popupState,
                    "createTime", st.loadTime, "modifyTime", st.loadTime, "isDelete", 0, "version", 1, "munique", "popup-" + p.id));
        }
        return ok(list);
    }

    /** vipType 1 = for sale, 2 = gifts, 0 = all; vipOrderState 1 with the user's unpaid order. */
    Object vipManages(Request r) {
        User u = api.optional(r);
        int type = r.num("vipType", 0);
        List<Object> list = new ArrayList<>();
        for (VipManage v : st.catalogue.vips) {
            if (!v.published || (type != 0 && v.vipType != type)) continue;
            Order open = st.openOrder(u, 3, v.id);
            String date = Store.date(st.loadTime);
            list.add(obj("availableDays", v.days, "createTime", date, "currentPrice", v.currentPrice,
                    "id", st.catalogue.vips.indexOf(v) + 1, "isDelete", 0, "modifyTime", date, "munique", v.id,
                    "originalPrice", v.originalPrice, "publishState", 1, "title", v.title, "version", 1, "vipState", 1,
                    "vipType", v.vipType, "vipOrderState", flag(open != null), "orderUnique", open == null ? null : open.orderUnique));
        }
        return ok(list);
    }

    // ---- orders and pay ----

    /** itemType 1 = course package, 2 = lecture, 3 = VIP for sale. Prices come from the catalogue; an unpaid order for the same item is reused. */
    Object makeOrder(User u, int itemType, String itemUnique, Request r) {
        String title, packageName = "", cover = "";
        int original, current, days = 0;
        if (itemType == 1) {
            Pack p = st.pack(itemUnique);
            if (p == null || !p.published) throw notFound("课程套餐");
            Course c = st.course(p.course);
            if (st.boughtCourse(u, c.id)) throw fail("500", "您已购买该课程");
            title = c.title; packageName = p.name; cover = c.cover; original = p.originalPrice; current = p.currentPrice;
        } else if (itemType == 2) {
            Lecture l = st.lecture(itemUnique);
            if (l == null || !l.published) throw notFound("课程");
            if (l.free) throw fail("500", "免费课程无需购买");
            if (st.boughtLecture(u, l.id)) throw fail("500", "您已购买该课程");
            title = l.title; cover = l.cover; original = l.originalPrice; current = l.currentPrice;
        } else if (itemType == 3) {
            VipManage v = st.vipManage(itemUnique);
            if (v == null || !v.published || v.vipType != 1) throw notFound("会员套餐");
            title = v.title; original = v.originalPrice; current = v.currentPrice; days = v.days;
        } else {
            throw fail("500", "商品类型不正确");
        }
        Order o = st.openOrder(u, itemType, itemUnique);
        if (o == null) {
            o = new Order();
            o.orderUnique = st.newId("o");
            o.orderCode = String.valueOf(System.currentTimeMillis()) + (st.orders.size() + 1);
            o.userUnique = u.userUnique;
            o.itemType = itemType;
            o.itemUnique = itemUnique;
            o.createDate = Store.now();
            st.orders.add(o);
        }
        o.title = title; o.packageName = packageName; o.cover = cover;
        o.originalPrice = original; o.currentPrice = current; o.vipDays = days;
        o.payWay = r.num("payWay", 1);
        o.platformType = r.num("platformType", 1);
        o.receiverName = r.str("receiverName", "");
        o.receiverPhone = r.str("receiverPhone", "");
        o.receiverAddress = r.str("receiverAddress", "");
        return ok(obj("orderUnique", o.orderUnique));
    }

    /** The WeChat pay request for an unpaid order of the user. The order stays unpaid (state 0). */
    Object pay(Request r) {
        User u = api.auth(r);
        Order o = st.order(need(r, "orderUnique"));
        if (o == null || !o.userUnique.equals(u.userUnique)) throw notFound("订单");
        if (o.state != 0) throw fail("500", "订单已支付或已关闭");
        if (r.num("payWay", 1) != 1) throw fail("500", "暂不支持该支付方式");
        o.payWay = 1;
        // WeChat Pay issues a real prepay id through its unified order call; here the id is made
        // up locally as "wx" plus a store id, and it is kept on the order so a repeated pay call
        // reuses it.
        if (o.prepayId == null) o.prepayId = "wx" + st.newId("");
        Map<String, String> req = new TreeMap<>();
        req.put("appid", st.catalogue.wxAppId);
        req.put("noncestr", st.newId("n"));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", "stub-partner");
        req.put("prepayid", o.prepayId);
        req.put("timestamp", String.valueOf(Store.now()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // The sign follows WeChat Pay's MD5 rule: fields sorted by name by the TreeMap, then the
        // key appended, then upper-case hex. Because partnerid and the key are fixed values here,
        // WeChat would not accept this sign, since it checks it against the merchant's own key.
        req.put("sign", md5(sb.append("key=stub-key").toString()));
        return ok(req);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's orders and gift VIPs (itemType 4), newest first. */
    Object orders(Request r) {
        User u = api.auth(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = st.orders.size() - 1; i >= 0; i--) { // newest first, also within one second
            Order o = st.orders.get(i);
            if (!o.userUnique.equals(u.userUnique)) continue;
            rows.add(obj("itemType", o.itemType, "currentPrice", o.currentPrice, "state", o.state,
                    "coursePackageName", o.packageName, "courseTitle", o.title, "payTime", o.payTime, "orderCode", o.orderCode,
                    "createDate", o.createDate, "orderUnique", o.orderUnique, "coverUrl", o.cover, "appId", st.catalogue.wxAppId,
                    "vipAvailableDay", o.itemType == 3 ? o.vipDays : null,
                    "vipExpireTime", o.itemType == 3 && Store.paid(o) ? o.createDate + o.vipDays * 86400L : null,
                    "payWay", o.payWay, "platformType", o.platformType));
        }
        for (UserVip g : u.vips)
            rows.add(obj("itemType", 4, "currentPrice", 0, "state", 2, "coursePackageName", null, "courseTitle", g.title,
                    "payTime", Store.date(g.createTime), "orderCode", null, "createDate", g.createTime, "orderUnique", null,
                    "coverUrl", null, "appId", st.catalogue.wxAppId, "vipAvailableDay", g.days, "vipExpireTime", g.expireTime,
                    "payWay", null, "platformType", null));
        rows.sort((a, b) -> Long.compare((Long) b.get("createDate"), (Long) a.get("createDate")));
        return ok(ClientApi.paged(rows, r));
    }
}
