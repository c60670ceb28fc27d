/*
 * Defines what a transport object must do for one HTTP exchange, and exposes that object to the
 * signpost OAuth library as both request and response so a consumer can sign it. A subclass is
 * given the URL in mRequestUrl and a method. It has packet headers and parameters applied through
 * initRequestData and initRequestParams, sends with connect, and reads the body through
 * recInputData, which can route the stream through transformInputStreamByEncoding.
 */
package com.bratemex.android.network.base;

import android.content.Context;

import com.bratemex.android.network.BrateMex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpResponse;

public abstract class GJHttpBaseConnection implements HttpRequest, HttpResponse {
	/** 请求地址 */
	protected URL mRequestUrl;

	public static InputStream transformInputStreamByEncoding(InputStream in,
			String encoding) throws IOException {
		// Only a "gzip" encoding, in any letter case, gets a decompressing wrapper; null or any
		// other value returns the stream as given.
		if ("gzip".equalsIgnoreCase(encoding)) {
			GZIPInputStream gzip = new GZIPInputStream(in);
			return gzip;
		} else {
			return in;
		}
	}

	public abstract void connect() throws IOException;

	public abstract void disconnect();

	public abstract List<?> getCookieValue();

	public abstract String getErrorMsg();

	@Override
	public String getRequestUrl() {
		return mRequestUrl.toString();
	}

	public abstract String getResponseEncoding(GJHttpBasePacket packet);

	public abstract List<?> getSession();

	public abstract void initRequestData(GJHttpBasePacket packet);

	public abstract void initRequestParams(Context context,
			GJHttpBasePacket packet, BrateMex engine)
			throws UnsupportedEncodingException;

	public abstract String recInputData(Context context,
			GJHttpBasePacket packet, BrateMex engine) throws IOException;

	public abstract void sendOutputData(Context context,
			GJHttpBasePacket packet, BrateMex engine) throws IOException;

	public abstract void setConnectTimeout(int milliSeconds);

	public abstract void setReadTimeout(int milliSeconds);

	public abstract void setRequestMethod(GJOutPacket.Method method)
			throws ProtocolException, URISyntaxException;
}
