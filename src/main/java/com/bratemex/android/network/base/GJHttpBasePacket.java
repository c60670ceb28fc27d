/*
 * Base for a request packet that describes one HTTP call and interprets its reply, and that can be
 * chained with others into a doubly linked list. A subclass supplies the host, path branch,
 * encoding and the httpResponse parser. The default hooks give a GET with 30-second timeouts, no
 * POST or URL parameters and the scheme's default port, and getRequestUrl assembles the final
 * address from those hooks. Packets are joined with next and walked with getHeadPacket and
 * getTailPacket, and each appended packet stores a continue flag read through getContinueLink.
 */
package com.bratemex.android.network.base;

import com.bratemex.android.network.exception.AbsException;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.http.HttpParameters;

/** 请求包基类，负责请求包及解释包的定制 */
public abstract class GJHttpBasePacket implements GJInpacket, GJOutPacket {

	public static final String HTTPPACK_PARAM_KEY = "param";
	public static final String HTTPPACK_SIGN_KEY = "sign";
	public static final String HTTPPACK_ACTION_KEY = "action";

	protected static final String AND_CHAR = "&";
	protected static final String CONNECT_CHAR = "=";
	/**
	 * Thirty seconds in milliseconds, returned by both getConnectTimeout and getReadTimeOut.
	 */
	protected static final int TIME_OUT = 30 * 1000;

	private static SoftReference<String> mGeneralParams;
	protected String responseMes; // 返回信息
	protected int responseCode; // 返回码

	private GJHttpBasePacket mNextBasePacket; // 指定到下一个请求包
	private GJHttpBasePacket mPreBasePacket; // 指定到上一个请求包
	/**
	 * next(packet) resets this to false on the appended packet, and next(packet, flag) sets it to
	 * flag.
	 */
	private boolean bIsContinueIfFail = false;
	private OAuthConsumer mOAuthConsumer;

	private boolean bHttps = false;
	/**
	 * 请求结果码，默认 HTTP_ERROR_REQUEST
	 */
	public int iRet = -999;
	public static final int HTTP_ERROR_REQUEST = -999;
	public static final int OTHER_ERROR_REQUEST = -998;

	public static GJHttpBasePacket restoreHttpPacket(String prePacket) {
		return null;
	}

	public static String toSaveString(GJHttpBasePacket pre) {
		return null;
	}

	/**
	 * 清除整个链表
	 */
	public void clearLink() {
		// Walks back to the head first, so the whole chain is unlinked whichever packet this is
		// called on.
		GJHttpBasePacket pre = this;
		// 找到头
		while (pre.getPreBasePacket() != null) {
			pre = pre.getPreBasePacket();
		}
		// 开始删除
		GJHttpBasePacket next;
		// Saves each successor before nulling the current packet's next reference, moving forward
		// from the head; previous references are left as they are.
		do {
			next = pre.getNextBasePacket();
			pre.setNextBasePacket(null);
			if (next != null) {
				pre = next;
			} else {
				break;
			}
		} while (true);
	}

	@Override
	protected void finalize() throws Throwable {
		if (mGeneralParams != null) {
			mGeneralParams.clear();
			mGeneralParams = null;
		}
		super.finalize();
	}

	public abstract String getBranches();

	public File getCacheFile() {

		return null;
	}

	@Override
	public int getConnectTimeout() {
		return TIME_OUT;
	}

	public boolean getContinueLink() {
		return bIsContinueIfFail;
	}

	/**
	 * 解析错误信息
	 * */
	public AbsException getException(String errMes, int type) {
		return new AbsException(errMes, type);
	}

	/**
	 * 获取链表头结点
	 * */
	public GJHttpBasePacket getHeadPacket() {
		GJHttpBasePacket pre = this;
		while (pre.getPreBasePacket() != null) {
			pre = pre.getPreBasePacket();
		}
		return pre;
	}

	public abstract String getHost();

	@Override
	public Method getMethod() {
		return Method.GET;
	}

	public GJHttpBasePacket getNextBasePacket() {
		return mNextBasePacket;
	}

	public OAuthConsumer getOAuthConsumer() {
		return mOAuthConsumer;
	}

	/**
	 * -1 makes java.net.URL leave the port out, so the scheme's default port is used.
	 */
	public int getPort() {
		return -1;
	}

	public HttpParameters getPostParams() {
		return null;
	}

	public GJHttpBasePacket getPreBasePacket() {
		return mPreBasePacket;
	}

	@Override
	public int getReadTimeOut() {
		return TIME_OUT;
	}

	public abstract String getRequestEncoding();

	@Override
	public String getRequestUrl() throws MalformedURLException {
		// Starts empty, so a packet without URL parameters yields just the branch path with no
		// '?'.
		String params = "";
		StringBuffer strBuffer = new StringBuffer();
		HttpParameters defParams = getUrlParams();
		if (defParams != null) {
			Iterator<String> it = defParams.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Each key contributes the query fragment HttpParameters builds for it, and '&'
				// goes only between keys, never after the last.
				strBuffer.append(defParams.getAsQueryString(key));
				if (it.hasNext()) {
					strBuffer.append(AND_CHAR);
				}
			}
			params = strBuffer.toString();
		}
		// Spaces left in the joined query become %20; the path is then "branch?query", e.g. "/api"
		// with "a=1&b=2" gives "/api?a=1&b=2", or the bare branch when the query is empty.
		params = params.replaceAll(" ", "%20");
		String url = null;
		// The scheme follows setURLUseHttps, which defaults to plain http.
		if (getUseHttps()) {
			url = new URL("https", getHost(), getPort(),
					params.length() > 0 ? String.format("%s?%s", getBranches(),
							params) : getBranches()).toString();
		} else {
			url = new URL("http", getHost(), getPort(),
					params.length() > 0 ? String.format("%s?%s", getBranches(),
							params) : getBranches()).toString();
		}
		return url;
	}

	public boolean getSSL() {
		return true;
	}

	/**
	 * 获取链表尾结点
	 * */
	public GJHttpBasePacket getTailPacket() {
		GJHttpBasePacket next = this;
		while (next.getNextBasePacket() != null) {
			next = next.getNextBasePacket();
		}
		return next;
	}

	public HttpParameters getUrlParams() {
		return null;
	}

	public boolean getUseHttps() {
		return bHttps;
	}

	/**
	 * 当用户需要中断正在传输的数据的时候，就调用此方法.
	 */
	public void httpCancel() {
	}

	@Override
	public abstract void httpResponse(ByteBuffer response, String requestUrl,
			GJHttpBaseConnection httpConnection, Object object)
			throws AbsException;

	public boolean isReadRequestBody(int status) {
		return true;
	}

	public boolean isSuccessRequestCode(int status) {
		// By default only 200 OK and 206 Partial Content count as success.
		return status == HttpURLConnection.HTTP_OK
				|| status == HttpURLConnection.HTTP_PARTIAL;
	}

	/**
	 * Links this packet and the argument in both directions and returns the argument so calls
	 * chain, as in a.next(b).next(c); the argument must not be null, since its setters are called.
	 */
	public GJHttpBasePacket next(GJHttpBasePacket next) {
		this.mNextBasePacket = next; // 更新下一个
		next.setPreBasePacket(this); // 更新上一个
		next.setContinueLink(false);

		return next;
	}

	/**
	 * Same linking as next(packet), but stores the given continue flag on the appended packet
	 * instead of false.
	 */
	public GJHttpBasePacket next(GJHttpBasePacket next, boolean isContinue) {
		this.mNextBasePacket = next; // 更新下一个
		next.setPreBasePacket(this); // 更新上一个
		next.setContinueLink(isContinue);

		return next;
	}

	/** 在失败的时候回调 */
	public void onFailPrePacket(GJHttpBasePacket prePacket, AbsException e) {

	}

	/** 在成功的时候回调 */
	public void onSuccessPrePacket(GJHttpBasePacket prePacket) {

	}

	@Override
	public boolean restoreKey(String key) {
		return false;
	}

	public void setContinueLink(boolean isContinueIfFail) {
		bIsContinueIfFail = isContinueIfFail;
	}

	protected void setNextBasePacket(GJHttpBasePacket next) {
		mNextBasePacket = next;
	}

	public void setOAuthConsumer(OAuthConsumer oAuthConsumer) {
		mOAuthConsumer = oAuthConsumer;
	}

	protected void setPreBasePacket(GJHttpBasePacket pre) {
		mPreBasePacket = pre;
	}

	@Override
	public boolean setRequestProperty(GJHttpBaseConnection httpURLConnection) {
		return false;
	}

	public void setURLUseHttps(boolean bHttps) {
		this.bHttps = bHttps;
	}

	@Override
	public String toKeyString() {
		return null;
	}
}
