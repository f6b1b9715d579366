// Stand-in for RxHttp (not served by Maven Central): a request whose parameters are sent as one
// JSON object body.
package rxhttp.wrapper.param;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rxhttp.wrapper.utils.GsonUtil;

public class JsonParam extends Param {
    /** Values are Gson JsonElements, so numbers keep the form they were given in (1 stays 1). */
    private Map<String, Object> params;

    public JsonParam(String url, Method method) {
        super(url, method);
    }

    @Override
    void addAll(String jsonObject) {
        JsonObject object = JsonParser.parseString(jsonObject).getAsJsonObject();
        if (params == null) params = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
    }

    /** The parameters added so far, or null when none were added. */
    public Map<String, Object> getParams() {
        return params;
    }

    /** The parameters as a JSON body; with none added the body is empty. */
    @Override
    public RequestBody getRequestBody() {
        Map<String, Object> p = getParams();
        return p == null ? RequestBody.create(null, new byte[0]) : convert(p);
    }

    protected RequestBody convert(Object value) {
        return RequestBody.create(IJsonObject.MEDIA_TYPE_JSON, GsonUtil.toJson(value));
    }
}
