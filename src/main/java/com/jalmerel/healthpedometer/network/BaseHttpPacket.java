/*
 * Supplies the request settings shared by every packet in this package to the GJHttpClientPacket
 * base: host and port from system properties, a 10 second connect timeout, UTF-8 request encoding
 * and plain HTTP. getBranches builds the request path from three parts: the branch type, then the
 * network type, then the segment each subclass returns from getBranchesInterface.
 * HttpPacketBuilder sets the network type on every packet before it is sent. isOAuth returns false
 * here, so a packet gets an OAuth consumer only if a subclass overrides it.
 */
package com.jalmerel.healthpedometer.network;

import com.bratemex.android.network.base.GJHttpClientPacket;

public abstract class BaseHttpPacket extends GJHttpClientPacket {

	/**
	 * Read once per instance from the backend.port system property; Integer.getInteger falls back
	 * to 11005 when the property is missing or is not a valid integer.
	 */
	private int mPort = Integer.getInteger("backend.port", 11005);
	/**
	 * 域名
	 */
	private String mHost = System.getProperty("backend.host", "203.0.113.22");
	/**
	 * Fixed first path segment of every request; see getBranches for how it is joined.
	 */
	private String mBranchType = "/web";

    private boolean useHttps = false;

	/**
	 * 工作网路
	 */
	private String mNetWorkType = "";

	/**
	 * 接口URL
	 */
    public String mInterfaceUrl = "";

    private Object mTag;

    public BaseHttpPacket() {
        super();
        // Field initialisers have already run, so this always passes false; a subclass that needs
        // HTTPS calls setURLUseHttps again in its own constructor, as HttpDownloadPacket does.
        setURLUseHttps(useHttps);
    }

	@Override
	public int getPort() {
		return mPort;
	}

	public void setHost(String host) {
		this.mHost = host;
	}

	@Override
	public String getHost() {
		return this.mHost;
	}

	@Override
	public String getBranches() {
		// Parts are joined with no separator, so each must carry its own leading slash: "/web", ""
		// and "/user/info" give "/web/user/info".
		return String.format("%s%s%s", getBranchType(), getNetWorkType(), getBranchesInterface());
	}


    /**
     * 返回接口
     */
    public abstract String getBranchesInterface();

	@Override
	public int getConnectTimeout() {
		return 10000;
	}

	@Override
	public final String getRequestEncoding() {
		return "utf-8";
	}

	@Override
	public boolean isSuccessRequestCode(int requestResponseCode) {
		return super.isSuccessRequestCode(requestResponseCode);
	}

	/**
	 * 获取前缀类型<br/>
	 * 例如：/pad
	 */
	public String getBranchType() {
		return mBranchType;
	}

	/**
	 * 设置前缀类型
	 * 
	 * @param branchType
	 *            前缀类型,例如: /pad 注意：前缀要带/<br/>
	 *            如果为Null，直接可传Null了，内部会转换成""
	 */
	public void setBranchType(String branchType) {
		// Null is turned into "" so that the format in getBranches never writes the text "null"
		// into the path.
		mBranchType = branchType == null ? "" : branchType;
	}

	/**
	 * 网路类型
	 */
	public String getNetWorkType() {
		return mNetWorkType;
	}

	/**
	 * 设置网路类型
	 * 
	 * @param netWorkType
	 *            网路类型<br/>
	 *            如果为Null，直接可传Null了，内部会转换成""
	 */
	public void setNetWorkType(String netWorkType) {
		mNetWorkType = netWorkType == null ? "" : netWorkType;
	}

    /**
     * 请求是否需要进行OAuth加密
     *
     * @return 返回true/false，默认为false
     */
    public boolean isOAuth() {
        return false;
    }

    /**
     * 设置标签
     */
    public void setTag(Object tag) {
        this.mTag = tag;
    }

    /**
     * 获取标签
     */
    public Object getTag() {
        return mTag;
    }

}
