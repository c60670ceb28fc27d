/*
 * Writes the signature into the request body instead of a header. It adds oauth_signature to the
 * passed-in parameters and joins every parameter, not only oauth_* ones, into one query string. It
 * places that string as a StringEntity on requests that can carry a body, and returns it in every
 * case.
 */
package oauth.signpost.signature;

import ch.boye.httpclientandroidlib.HttpEntityEnclosingRequest;
import ch.boye.httpclientandroidlib.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;

public class AuthorizationPostJSONSigningStrategy implements SigningStrategy {


	private static final long serialVersionUID = 1L;

	public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {

		HttpEntityEnclosingRequest enclosedRequest = null;

		// Only entity-enclosing requests get the body; an HttpGet, as wrapped by
		// HttpGetRequestAdapter, is not one, so for it only the string is returned.
		if (request.unwrapRequest() instanceof HttpEntityEnclosingRequest) {
			enclosedRequest = (HttpEntityEnclosingRequest) request.unwrapRequest();
		}

		// set the signature
		StringBuilder sb = new StringBuilder();

		// output the realm
		if (requestParameters.containsKey("realm")) {
			sb.append(requestParameters.getAsQueryString("realm"));
			sb.append("&");
		}

		// output the rest of the oauth_* parameters
		requestParameters.put("oauth_signature", signature, true);
		for (Iterator<String> iter = requestParameters.keySet().iterator(); iter.hasNext();) {
			String param = iter.next();
			sb.append(requestParameters.getAsQueryString(param));
			// The ampersand goes only between entries: parameters a and b give "a=...&b=..." with
			// no trailing separator.
			if (iter.hasNext()) {
				sb.append("&");
			}
		}
		String result = sb.toString();
		OAuth.debugOut("Auth post", result);

		if (enclosedRequest != null)
			try {
				// An UnsupportedEncodingException is printed, and the request is then left without
				// a body.
				enclosedRequest.setEntity(new StringEntity(result));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return result;
	}

}
