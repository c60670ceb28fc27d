/*
 * Lets the OAuth signer read and change headers and the URL of an HttpGet through the HttpRequest
 * interface. A URL change swaps in a new HttpGet rather than editing the old one, so unwrapRequest
 * must be called after signing to get the request to send.
 */
package oauth.signpost.commonshttp;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;

import com.bratemex.android.network.base.GJOutPacket;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.http.HttpRequest;

public class HttpGetRequestAdapter implements HttpRequest {

	private HttpGet request;
	
	public HttpGetRequestAdapter(HttpGet request) {
		this.request = request;
	}

	public Map<String, String> getAllHeaders() {
		Header [] allHeaders = request.getAllHeaders();
		// Headers sharing a name keep only the value met last, so the map holds one entry per
		// name.
		HashMap<String,String> result = new HashMap<String, String>();
		for (Header currentHeader : allHeaders) {
			result.put(currentHeader.getName(), currentHeader.getValue());
		}
		return result;
		
	}

	
	public String getContentType() {
		// A GET carries no body, so there is no content type or payload.
		return null;
	}

	public String getHeader(String name) {
		Header h = request.getFirstHeader(name);
		return h==null ? null : h.getValue();
	}

	
	public InputStream getMessagePayload() {		
		return null;
	}

	
	public GJOutPacket.Method getMethod() {
		// Matches the request-line method name exactly to an enum constant; valueOf throws
		// IllegalArgumentException when no constant has that name.
		return GJOutPacket.Method.valueOf(request.getRequestLine().getMethod());
	}

	
	public String getRequestUrl() {
		return request.getURI().toString();
	}

	
	public void setHeader(String name, String value) {
		request.setHeader(name, value);
	}

	
	public void setRequestUrl(String url) {
		// Headers and params are copied across, but any HttpGet taken earlier from unwrapRequest
		// keeps the old URL.
		HttpGet newRequest = new HttpGet(url);
		newRequest.setHeaders(request.getAllHeaders());
		newRequest.setParams(request.getParams());
		
		this.request = newRequest;
	}

	
	public Object unwrapRequest() {
		return request;
	}

}
