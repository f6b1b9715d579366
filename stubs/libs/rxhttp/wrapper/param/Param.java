// Stand-in for RxHttp (not served by Maven Central): what every request carries (url, method,
// headers) and the body its subclass builds.
package rxhttp.wrapper.param;

import okhttp3.Headers;
import okhttp3.RequestBody;

public abstract class Param {
    private final String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();

    Param(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    String getUrl() {
        return url;
    }

    Method getMethod() {
        return method;
    }

    Headers getHeaders() {
        return headers.build();
    }

    void addHeader(String name, String value) {
        headers.add(name, value);
    }

    /** Adds every member of a JSON object (its text) to the request's parameters. */
    abstract void addAll(String jsonObject);

    public abstract RequestBody getRequestBody();
}
