// Stand-in for RxHttp (not served by Maven Central): the HTTP methods the app's requests use.
package rxhttp.wrapper.param;

public enum Method {
    POST
}
