/*
 * Carries out one HTTP exchange with a DefaultHttpClient, holding the request message, the
 * client's params and the response received. The URL constructors take the client from
 * HttpClientHelper (a test variant when asked) and build an HttpPost or HttpGet right away; the
 * no-argument constructor needs setRequestUrl and then setRequestMethod first. A caller then
 * applies packet headers with initRequestData and any POST body with initRequestParams, sends with
 * connect, and reads the body with recInputData. getStatusCode and getReasonPhrase connect on
 * demand if no response is held yet. The header getters and setHeader act on the outgoing request
 * message.
 */
package com.bratemex.android.network.base;

import android.content.Context;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.ParseException;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.message.AbstractHttpMessage;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.bratemex.android.network.BrateMex;
import com.bratemex.android.network.UtilClass.GJProgressListener;
import com.bratemex.android.network.http.HttpClientHelper;
import com.bratemex.android.network.util.GJFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GJHttpClient extends GJHttpBaseConnection {
	private DefaultHttpClient mDefaultHttpClient;
	private HttpParams mHttpParams;
	private HttpResponse mHttpResponse;
	private AbstractHttpMessage mHttpMessage;

	public GJHttpClient() {
		mDefaultHttpClient = new DefaultHttpClient();
		mHttpParams = mDefaultHttpClient.getParams();
	}

	public GJHttpClient(URL url, GJOutPacket.Method method) throws URISyntaxException {
		this(url, method, false);
	}

	public GJHttpClient(URL url, GJOutPacket.Method method, boolean isUseTestHost)
			throws URISyntaxException {
		if (isUseTestHost) {
			mDefaultHttpClient = (DefaultHttpClient) HttpClientHelper.getTestHttpClient();
		} else {
			mDefaultHttpClient = (DefaultHttpClient) HttpClientHelper.getHttpClient();
		}
		mHttpParams = mDefaultHttpClient.getParams();
		this.mRequestUrl = url;
		setRequestMethod(method);
	}

	@Override
	public void connect() throws IOException {
		// Any message that is not a POST is cast to HttpGet, so setRequestMethod must have run;
		// the response is kept for the readers below.
		if (mHttpMessage instanceof HttpPost) {// POST请求
			mHttpResponse = mDefaultHttpClient.execute((HttpPost) mHttpMessage);
		} else {
			mHttpResponse = mDefaultHttpClient.execute((HttpGet) mHttpMessage);
		}

	}

	@Override
	public void disconnect() {
	}

	@Override
	public Map<String, String> getAllHeaders() {
		Header[] headers = mHttpMessage.getAllHeaders();
		Map<String, String> hs = new HashMap<String, String>();
		for (Header h : headers) {
			hs.put(h.getName(), h.getValue());
		}
		return hs;
	}

	@Override
	public InputStream getContent() throws IOException {
		// Null until connect has stored a response.
		return mHttpResponse != null ? mHttpResponse.getEntity().getContent()
				: null;
	}

	@Override
	public String getContentType() {
		if (mHttpMessage instanceof HttpPost) {// POST请求
			HttpPost httpPost = (HttpPost) mHttpMessage;
			HttpEntity entity = httpPost.getEntity();
			if (entity != null) {
				Header header = entity.getContentType();
				if (header != null) {
					return header.getValue();
				}
			}
		}
		return null;
	}

	@Override
	public List<?> getCookieValue() {
		// Returns the cookies currently in the client's store, the same list getSession returns.
		return mDefaultHttpClient.getCookieStore().getCookies();
	}

	@Override
	public String getErrorMsg() {
		// Falls back to an empty string when the body cannot be read or parsed; the exception is
		// only printed.
		String errStr = "";
		try {
			errStr = EntityUtils.toString(mHttpResponse.getEntity());
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errStr;
	}

	@Override
	public String getHeader(String name) {
		Header head = mHttpMessage.getFirstHeader(name);
		return head == null ? null : head.getValue();
	}

	public List<Header> getHeaderField(String name) {
		List<Header> hs = new ArrayList<Header>();
		Header[] headers = mHttpMessage.getHeaders(name);
		if (headers != null && headers.length > 0) {
			for (int i = 0; i < headers.length; i++) {
				hs.add(headers[i]);
			}
		}
		return hs;
	}

	@Override
	public InputStream getMessagePayload() throws IOException {
		return mHttpMessage instanceof HttpPost ? ((HttpPost) mHttpMessage)
				.getEntity().getContent() : null;
	}

	@Override
	public GJOutPacket.Method getMethod() {
		return mHttpMessage instanceof HttpPost ? GJOutPacket.Method.POST : GJOutPacket.Method.GET;
	}

	@Override
	public String getReasonPhrase() throws IOException {
		if (mHttpResponse == null) {
			this.connect();
		}
		return mHttpResponse.getStatusLine().getReasonPhrase();
	}

	@Override
	public String getResponseEncoding(GJHttpBasePacket packet) {
		// The Content-Encoding value, such as "gzip", selects decompression in recInputData;
		// without one "utf-8" is returned, which transformInputStreamByEncoding treats as no
		// encoding.
		Header encoding = mHttpResponse.getEntity().getContentEncoding();
		if (encoding != null) {
			return encoding.getValue();
		}
		return "utf-8";
	}

	@Override
	public List<Cookie> getSession() {
		return mDefaultHttpClient.getCookieStore().getCookies();
	}

	@Override
	public int getStatusCode() throws IOException {
		// Sends the request lazily, so asking for the status before connect still works.
		if (mHttpResponse == null) {
			this.connect();
		}
		return mHttpResponse.getStatusLine().getStatusCode();
	}

	@Override
	public void initRequestData(GJHttpBasePacket packet) {
		// The packet must be a GJHttpClientPacket or this cast throws ClassCastException; it
		// receives the live request message to add headers to.
		GJHttpClientPacket httpPacket = (GJHttpClientPacket) packet;
		httpPacket.initRequestHeaders(this.mRequestUrl, mHttpMessage,
				mHttpMessage instanceof HttpPost);
	}

	@Override
	public void initRequestParams(final Context context,
			final GJHttpBasePacket packet, final BrateMex engine)
			throws UnsupportedEncodingException {
		// Only POST requests get a body; a GET message is left unchanged.
		if (this.mHttpMessage instanceof HttpPost) {// POST请求
			HttpPost httpPost = (HttpPost) this.mHttpMessage;
			final GJHttpClientPacket httpPacket = (GJHttpClientPacket) packet;
			HttpEntity entity = httpPacket.getPostEntity(context,
					httpPacket.getPostParams(), new GJProgressListener() {
						@Override
						public void transferred(long num, long size) {
							// Upload progress is reported with false, whereas recInputData reports
							// download progress with true.
							engine.updateProgress(num, size, false);
						}
					});
			// A null entity, the default from GJHttpClientPacket, leaves the POST without a body.
			if (entity != null) {
				httpPost.setEntity(entity);
			}
		}

	}

	@Override
	public String recInputData(Context context, GJHttpBasePacket packet,
			BrateMex engine) throws IOException {
		// Requires connect to have run; a response with no entity fails with an IOException.
		if (mHttpResponse.getEntity() == null) {
			throw new IOException("NO RESPONSE DATA");
		}
		InputStream data = mHttpResponse.getEntity().getContent();
		InputStream is = transformInputStreamByEncoding(data,
				getResponseEncoding(packet));
		long total = mHttpResponse.getEntity().getContentLength();
		// Bytes are read in 7168-byte chunks, and nLen keeps the running total passed to
		// updateProgress.
		byte[] nByte = new byte[7168];

		int nLen = 0;
		int readLen = 0;

		FileOutputStream outFileStream = null;
		File file = packet.getCacheFile();
		try {
			// Without a cache file, or when GJFileUtil.createFile reports false, the body is
			// handed to the engine's buffer instead of a file.
			if (file == null || !GJFileUtil.createFile(file.getAbsolutePath())) {
				// Cancellation is checked before each read, so a cancel stops after the current
				// chunk and the method still returns normally.
				while (true && !engine.isCancelled()) {
					readLen = is.read(nByte);
					if (readLen == -1) {
						break;
					}
					nLen += readLen;
					engine.putByteToBufer(nByte, 0, readLen);
					engine.updateProgress(nLen, total, true);
				}
			} else {
				// An unknown length (zero or negative) is replaced by the "filesize" header if
				// present; a non-numeric value leaves total at -1.
				if (total <= 0) {
					Header fileSize = mHttpResponse.getFirstHeader("filesize");
					if (fileSize != null && fileSize.getValue() != null) {
						total = -1;
						try {
							total = Long.parseLong(fileSize.getValue());
						} catch (NumberFormatException e) {
						}
					}
				}
				outFileStream = new FileOutputStream(file);
				while (true && !engine.isCancelled()) {
					readLen = is.read(nByte);
					if (readLen == -1) {
						break;
					}
					nLen += readLen;
					outFileStream.write(nByte, 0, readLen);
					engine.updateProgress(nLen, total, true);
				}
				// 把输出流里的数据（如果有）全部写到文件
				outFileStream.flush();
			}
		} finally {
			// The nested finally blocks close the input streams even if closing the file stream
			// throws.
			try {
				if (outFileStream != null) {
					outFileStream.close();
				}
			} finally {
				is.close();
				data.close();
			}
		}
		// The body goes to the engine or the cache file, so the return value carries no content.
		return ""; //$NON-NLS-1$
	}

	@Override
	public void sendOutputData(Context context, GJHttpBasePacket packet,
			BrateMex engine) {

	}

	@Override
	public void setConnectTimeout(int milliSeconds) {
		// Timeouts are written into the params object taken from the client, so they apply to
		// requests that client executes afterwards.
		HttpConnectionParams.setConnectionTimeout(mHttpParams, milliSeconds);
	}

	@Override
	public void setHeader(String name, String value) {
		mHttpMessage.setHeader(name, value);
	}

	@Override
	public void setReadTimeout(int milliSeconds) {
		HttpConnectionParams.setSoTimeout(mHttpParams, milliSeconds);
	}

	/**
	 * POST or GET(默认)
	 */
	@Override
	public void setRequestMethod(GJOutPacket.Method method) throws URISyntaxException {
		// Builds a new request message from mRequestUrl and replaces any earlier one along with
		// its headers and entity; mRequestUrl must already be set.
		if (GJOutPacket.Method.POST == method) {
			mHttpMessage = new HttpPost(this.mRequestUrl.toURI());
		} else { // 默认GET
			mHttpMessage = new HttpGet(this.mRequestUrl.toURI());
		}
	}

	@Override
	public void setRequestUrl(String url) {
		// The URL changes only before a request message exists; after setRequestMethod this call
		// is ignored, and a malformed URL is only printed.
		if (mHttpMessage == null) {
			try {
				mRequestUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Object unwrapRequest() {
		return this.mHttpMessage;
	}

	@Override
	public Object unwrapResponse() {
		return this.mHttpResponse;
	}

}
