// Stand-in for RxHttp (not served by Maven Central): the class RxHttp's annotation processor
// generates from the app's own classes. postEmptyJson is the app's net/EmptyJsonParam and the
// asResponse* methods are its net/Response*Parser classes; relative paths get the default domain.
// Each request runs through the OkHttpClient given to init when the returned Observable is
// subscribed, on Schedulers.io().
package rxhttp.wrapper.param;

import com.dalnetro.skradio.net.EmptyJsonParam;
import com.dalnetro.skradio.net.QtzAPI;
import com.dalnetro.skradio.net.ResponseListParser;
import com.dalnetro.skradio.net.ResponseParser;
import com.dalnetro.skradio.net.ResponseParserNode;
import com.dalnetro.skradio.net.ResponseParserNodeDetail;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.parse.AbstractParser;

public final class RxHttp {
    /** System property that overrides the default domain (QtzAPI.baseUrl) of relative paths. */
    static final String SERVER_PROPERTY = "skradio.server";

    private final Param param;

    private RxHttp(Param param) {
        this.param = param;
    }

    public static void init(OkHttpClient okHttpClient, boolean debug) {
        RxHttpPlugins.init(okHttpClient, debug);
    }

    /** Every response body passes through decoder before it is parsed. */
    public static void setResultDecoder(Function<String, String> decoder) {
        RxHttpPlugins.setResultDecoder(decoder);
    }

    public static RxHttp postJson(String url) {
        return new RxHttp(new JsonParam(url, Method.POST));
    }

    public static RxHttp postEmptyJson(String url) {
        return new RxHttp(new EmptyJsonParam(url));
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(new FormParam(url, Method.POST));
    }

    public RxHttp addHeader(String name, String value) {
        param.addHeader(name, value);
        return this;
    }

    /** Adds every member of the JSON object text jsonObject as a parameter. */
    public RxHttp addAll(String jsonObject) {
        param.addAll(jsonObject);
        return this;
    }

    /** Adds a file part; only a postForm request can carry files. */
    public RxHttp addFile(String key, File file) {
        if (!(param instanceof FormParam)) {
            throw new IllegalStateException("addFile needs a postForm request");
        }
        ((FormParam) param).addFile(key, file);
        return this;
    }

    public <T> Observable<T> asResponse(Class<T> type) {
        return asParser(new ResponseParser<T>(type));
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<List<T>> asResponseList(Class<T> type) {
        // Kotlin's List<T> reaches Java as List<? extends T>; the parser builds a plain List<T>.
        AbstractParser<?> parser = new ResponseListParser<T>(type);
        return asParser((AbstractParser<List<T>>) parser);
    }

    public <T> Observable<T> asResponseNode(Class<T> type) {
        return asParser(new ResponseParserNode<T>(type));
    }

    public <T> Observable<T> asResponseNodeDetail(Class<T> type) {
        return asParser(new ResponseParserNodeDetail<T>(type));
    }

    private <T> Observable<T> asParser(AbstractParser<T> parser) {
        return Observable.<T>create(emitter -> {
            try {
                Request request = buildRequest();
                RxHttpPlugins.log(request.method() + " " + request.url());
                Call call = RxHttpPlugins.getOkHttpClient().newCall(request);
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    RxHttpPlugins.log(response.code() + " " + request.url());
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message()
                                + " for " + request.url());
                    }
                    T value = parser.onParse(response);
                    emitter.onNext(value);
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Request buildRequest() {
        return new Request.Builder()
                .url(resolve(param.getUrl()))
                .headers(param.getHeaders())
                .method(param.getMethod().name(), param.getRequestBody())
                .build();
    }

    /** An absolute url is kept; a path gets the default domain, read now (not at class load). */
    static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        String domain = System.getProperty(SERVER_PROPERTY, QtzAPI.baseUrl);
        boolean slashEnd = domain.endsWith("/"), slashStart = url.startsWith("/");
        if (slashEnd && slashStart) return domain + url.substring(1);
        if (!slashEnd && !slashStart) return domain + "/" + url;
        return domain + url;
    }
}
