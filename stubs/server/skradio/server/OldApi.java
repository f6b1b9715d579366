package skradio.server;

import skradio.server.StubServer.Fail;
import skradio.server.StubServer.Handler;
import skradio.server.StubServer.Request;
import skradio.server.Store.User;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static skradio.server.ClientApi.obj;

/**
 * Base of the stand-in for the older versions' form API under /admin.php/AppNNN/... (old-B's Retrofit
 * api/APIService and app/Interface, old-A's global/Interface): form posts, and a few GETs whose
 * parameters are path segments (.../userid/7/page/1). Answers are {ack, data, totalpage, ...}: ack 1 is
 * success, 0 a failure with its message. The user is named by the form field userid (Store.User's
 * userUnique). Each area of the old app extends this with its handlers; its catalogue data lies in its
 * own section of catalogue.json (Store.section) and its run-time state in its own fields (tests reach
 * it through StubServer.api).
 */
public abstract class OldApi {

    protected final StubServer server;
    protected final Store st;

    protected OldApi(StubServer server) {
        this.server = server;
        this.st = server.store();
        server.apis.put(getClass(), this);
    }

    abstract void register();

    /** path relative to /admin.php/, e.g. "App163/app_version". */
    protected void route(String path, Handler h) { server.route("/admin.php/" + path, h); }

    /** Every path under /admin.php/path/ (path parameters follow as name/value segments). */
    protected void prefix(String path, Handler h) { server.prefix("/admin.php/" + path + "/", h); }

    /** The value after the segment name in the request's path, or null. */
    static String pathParam(Request r, String name) {
        String[] parts = r.path.split("/");
        for (int i = 0; i + 1 < parts.length; i++) if (parts[i].equals(name)) return parts[i + 1];
        return null;
    }

    static Map<String, Object> ack(Object data) { return obj("ack", 1, "data", data); }

    /** One page (from 1) of the list, with the page count and the whole count. */
    static Map<String, Object> list(List<?> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
        return obj("ack", 1, "data", all.subList(from, Math.min(all.size(), from + size)),
                "totalpage", (all.size() + size - 1) / size, "count", all.size());
    }

    static Fail nack(String message) { return new Fail(message, obj("ack", 0, "message", message, "errorMsg", message, "data", null)); }

    /** The user the form's userid names; a request without one is refused as not logged in. */
    protected User user(Request r) {
        User u = r.has("userid") ? st.userById(r.str("userid")) : null;
        if (u == null) throw nack("请先登录");
        return u;
    }

    /** The user the form's userid names, or null when it names none (not logged in). */
    protected User optUser(Request r) {
        String id = r.str("userid", "");
        return id.isEmpty() ? null : st.userById(id);
    }

    /** A user's phone in the data stands for the user (its userUnique); anything else stays as it is (e.g. a person's id). */
    protected String ref(String phoneOrId) {
        User u = st.user(phoneOrId);
        return u != null ? u.userUnique : phoneOrId;
    }

    protected Set<String> refs(Set<String> phonesOrIds) {
        Set<String> out = new LinkedHashSet<>();
        for (String p : phonesOrIds) out.add(ref(p));
        return out;
    }

    /** The old user record (bean.MyUserInfo) of a user, as the old login answers it. */
    static Map<String, Object> myUserInfo(User u) {
        return obj("ack", 1, "userid", u.userUnique, "name", u.name, "phone", u.phone, "image", u.profilePhoto,
                "sex", String.valueOf(u.sex), "birthday", u.birthday, "address", u.address,
                "isBind", u.phone.isEmpty() ? 0 : 1, "is_vip", "0", "is_teacher", "0");
    }
}
