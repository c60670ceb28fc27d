/*
 * Sends OAuth token requests as HTTP GETs through one HttpClient held by the provider.
 * createRequest wraps an HttpGet in an HttpGetRequestAdapter, sendRequest unwraps and executes it
 * and returns an HttpResponseAdapter, and closeConnection consumes the response entity so the
 * connection can be reused.
 */
package oauth.signpost.commonshttp;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import java.io.IOException;

import oauth.signpost.AbstractOAuthProvider;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpResponse;

public class CommonsHttpGetOAuthProvider extends AbstractOAuthProvider {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Marked transient, so Java serialization skips it; every sendRequest call on this provider
	 * goes through this one client.
	 */
	private transient HttpClient httpClient;
		
	public CommonsHttpGetOAuthProvider(
			String requestTokenEndpointUrl, 
			String accessTokenEndpointUrl, 
			String authorizationWebsiteUrl) {
		
		super(requestTokenEndpointUrl, accessTokenEndpointUrl, authorizationWebsiteUrl);
		
		// Without a supplied client, the provider creates and owns a DefaultHttpClient.
		this.httpClient = new DefaultHttpClient();
	}
		
	public CommonsHttpGetOAuthProvider(
			String requestTokenEndpointUrl, 
			String accessTokenEndpointUrl,
			String authorizationWebsiteUrl,
			HttpClient httpClient) {
		
		super(requestTokenEndpointUrl, accessTokenEndpointUrl, authorizationWebsiteUrl);
		this.httpClient = httpClient;
	}
	
	@Override
	protected void closeConnection(HttpRequest request, HttpResponse response) {
		if (response != null) {
			// The cast holds for responses that wrap the library's HttpResponse, as sendRequest
			// produces.
			HttpEntity entity = ((ch.boye.httpclientandroidlib.HttpResponse) response.unwrapResponse()).getEntity();
			try {
				if (entity != null) {
					// release connection
					entity.consumeContent();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected HttpRequest createRequest(String endpointUrl) {
		HttpGet get = new HttpGet(endpointUrl);
		return new HttpGetRequestAdapter(get);
	}

	@Override
	protected HttpResponse sendRequest(HttpRequest request) throws IOException {
		// The cast relies on the request coming from createRequest, whose adapter unwraps to an
		// HttpGet.
		ch.boye.httpclientandroidlib.HttpResponse response = httpClient.execute((HttpUriRequest) request.unwrapRequest());
		return new HttpResponseAdapter(response);
	}	
	
	/**
	 * The new client is used by the sendRequest calls made after this one.
	 */
	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
}
