/*
 * Process-wide singleton that owns two request managers and registers itself as the packet builder
 * of both: a concurrent one created with the argument 10 and a serial one. Every packet sent
 * through either manager passes BOPacketBuilder. That method stamps the packet with the current
 * network type. For OAuth packets that have no consumer, it also sets the shared OAuthConsumer. So
 * setNetWork and setAuthConsumer must be called before the requests they should affect are queued.
 * addCommonHttpParameters adds the user's token, member id and channel id from UserInfo, plus the
 * client version from the app's resources.
 */
package com.jalmerel.healthpedometer.network;

import android.text.TextUtils;

import com.bratemex.android.network.BrateMex;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.UtilClass.GJHttpBOPacketBuilder;
import com.bratemex.android.network.base.GJHttpBasePacket;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.http.HttpParameters;

/**
 * 请求打包类
 */
public class HttpPacketBuilder extends GJHttpBOPacketBuilder {
	private static HttpPacketBuilder instance;
    private OAuthConsumer authConsumer;
    private String networkType = "";

	/**
	 * 有限线程队列
	 */
	private BrateMexManager concurrentEngineManager = BrateMexManager.getConcurrentHttpEngineManager(10);

	/**
	 * 串行队列
	 */
	private BrateMexManager serialEngineManager;

	private HttpPacketBuilder() {
		concurrentEngineManager.setBOPacketBuilder(this);
		serialEngineManager = BrateMexManager.getSerialHttpEngineManager();
		serialEngineManager.setBOPacketBuilder(this);
	}

	@Override
	public void BOPacketBuilder(BrateMexManager engineManager, GJHttpBasePacket packet, BrateMex engine) {
		// Every packet sent through these managers must extend BaseHttpPacket; any other type
		// throws ClassCastException at this cast.
		BaseHttpPacket baseHttpPacket = ((BaseHttpPacket) packet);
        baseHttpPacket.setNetWorkType(networkType);
        // A consumer already set on the packet is kept. Only packets without one get the shared
        // consumer, which is null until setAuthConsumer is called.
        if (baseHttpPacket.isOAuth() && baseHttpPacket.getOAuthConsumer() == null) {
            baseHttpPacket.setOAuthConsumer(authConsumer);
        }
	}

	/**
     * 添加公共参数
	 */
	public static void addCommonHttpParameters(HttpParameters httpParameters) {
		UserInfo userInfo = UserInfo.getInstance();
		// The token is left out when it is null or empty, but member id and channel id are always
		// sent, as their String.valueOf text.
		if (!TextUtils.isEmpty(userInfo.token)) {
			httpParameters.put("token", userInfo.token);
		}

		httpParameters.put("tokenMemberId", String.valueOf(userInfo.memberId));
		httpParameters.put("tokenChannelId", String.valueOf(userInfo.sellClient));

		String versionName = HealthApplication.getAppContext().getString(R.string.app_version);
		httpParameters.put("tokenClientVersion", versionName);
	}

    public static HttpPacketBuilder getInstance() {
		// Created on the first call; the constructor links both managers to this instance.
		if (instance == null)
			instance = new HttpPacketBuilder();
		return instance;
	}

	public void setNetWork(String networkType) {
        this.networkType = networkType;
	}

    public void setAuthConsumer(OAuthConsumer consumer) {
        this.authConsumer = consumer;
	}

    public OAuthConsumer getAuthConsumer() {
        return this.authConsumer;
    }

	public BrateMexManager getConcurrentEngineManager() {
		return concurrentEngineManager;
	}

	public BrateMexManager getSerialEngineManager() {
		return serialEngineManager;
	}
}
