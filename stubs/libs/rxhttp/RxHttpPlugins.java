// Stand-in for RxHttp (not served by Maven Central): the settings RxHttp.init and
// RxHttp.setResultDecoder make, shared by the request side (RxHttp) and the parsing side
// (AbstractParser).
package rxhttp;

import android.util.Log;

import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.OkHttpClient;

public final class RxHttpPlugins {
    static final String TAG = "RxHttp";

    private static volatile OkHttpClient client;
    private static volatile boolean debug;
    private static volatile Function<String, String> resultDecoder;

    private RxHttpPlugins() {
    }

    public static void init(OkHttpClient okHttpClient, boolean debugLog) {
        client = okHttpClient;
        debug = debugLog;
    }

    /** The client given to init, or a plain one when init has not run. */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (RxHttpPlugins.class) {
                if (client == null) client = new OkHttpClient();
                c = client;
            }
        }
        return c;
    }

    public static void setResultDecoder(Function<String, String> decoder) {
        resultDecoder = decoder;
    }

    /** Runs a response body's text through the decoder set by setResultDecoder, if any. */
    public static String onResultDecoder(String body) throws IOException {
        Function<String, String> decoder = resultDecoder;
        if (decoder == null) return body;
        try {
            return decoder.apply(body);
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("result decoder failed", e);
        }
    }

    public static void log(String message) {
        if (debug) Log.d(TAG, message);
    }
}
