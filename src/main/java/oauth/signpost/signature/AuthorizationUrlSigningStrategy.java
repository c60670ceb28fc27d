package oauth.signpost.signature;

import java.util.Iterator;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;

/**
 * Write the signature to the authorization url. 
 * The realm, the OAuth parameters and the signature are appended to the query string of the request url.
 * 
 */
public class AuthorizationUrlSigningStrategy implements SigningStrategy {

	private static final long serialVersionUID = 1L;

	public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
		// set the signature
		StringBuilder sb = new StringBuilder();

		// output the realm
		if (requestParameters.containsKey("realm")) {
			sb.append(requestParameters.getAsQueryString("realm"));
			sb.append("&");
		}
		
		// output the rest of the oauth_* parameters
		HttpParameters oauthParams = requestParameters.getOAuthParameters();
		// The signature joins the OAuth parameters so it is written out with them.
		oauthParams.put("oauth_signature", signature, true);
		for (Iterator<String> iter = oauthParams.keySet().iterator(); iter.hasNext();) {
			String param = iter.next();
			sb.append(oauthParams.getAsQueryString(param));
			if (iter.hasNext()) {
				sb.append("&");
			}
		}
		
		String result = sb.toString();
		OAuth.debugOut("Auth Header",result);
		
		String url = request.getRequestUrl();
		String seperator = url.indexOf("?") > -1 ? "&" : "?";
		// WARNING: this alters the request url of the given request, so the http request line is changed
		request.setRequestUrl(String.format("%s%s%s", request.getRequestUrl(), seperator, result));
		return result;
	}

}
