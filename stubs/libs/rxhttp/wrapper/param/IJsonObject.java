// Stand-in for RxHttp (not served by Maven Central): the JSON media type of request bodies.
package rxhttp.wrapper.param;

import okhttp3.MediaType;

public interface IJsonObject {
    MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
}
