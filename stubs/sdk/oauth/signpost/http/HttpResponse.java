/*
 * Stand-in for signpost-core's oauth.signpost.http.HttpResponse as the app uses it: the app builds
 * against a variant of the interface whose wrapped response is unwrapResponse(). This interface
 * takes the jar's place on the class path; the app's own connections implement it.
 */
package oauth.signpost.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse {

    int getStatusCode() throws IOException;

    String getReasonPhrase() throws Exception;

    InputStream getContent() throws IOException;

    Object unwrapResponse();
}
