/*
 * Stand-in for signpost-core's oauth.signpost.http.HttpRequest as the app uses it: the app builds
 * against a variant of the interface whose request method is the request engine's
 * GJOutPacket.Method and whose wrapped request is unwrapRequest(). This interface takes the jar's
 * place on the class path; the app's own connections implement it.
 */
package oauth.signpost.http;

import com.bratemex.android.network.base.GJOutPacket;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface HttpRequest {

    GJOutPacket.Method getMethod();

    String getRequestUrl();

    void setRequestUrl(String url);

    void setHeader(String name, String value);

    String getHeader(String name);

    Map<String, String> getAllHeaders();

    InputStream getMessagePayload() throws IOException;

    String getContentType();

    Object unwrapRequest();
}
