// Stand-in for RxHttp (not served by Maven Central): base of the app's response parsers. It holds
// the type to parse (mType) and turns a response body into an object of a given type with Gson,
// after the result decoder set by RxHttp.setResultDecoder.
package rxhttp.wrapper.parse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rxhttp.RxHttpPlugins;

public abstract class AbstractParser<T> {
    private static final Gson GSON = new Gson();

    protected final Type mType;

    /** Takes T from the subclass's generic superclass, e.g. object : ResponseParser<Foo>() {}. */
    protected AbstractParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass() + " does not name its type argument");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public AbstractParser(Type type) {
        mType = type;
    }

    public abstract T onParse(Response response) throws IOException;

    /** Reads the body, runs it through the result decoder and parses it as type with Gson. */
    protected final Object convert(Response response, Type type) throws IOException {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("no response body from " + response.request().url());
        String text = RxHttpPlugins.onResultDecoder(body.string());
        RxHttpPlugins.log(text);
        Object result = GSON.fromJson(text, type);
        if (result == null) throw new IOException("empty response body from " + response.request().url());
        return result;
    }
}
