package com.bratemex.android.network;

import com.bratemex.android.network.base.GJHttpBasePacket;
import com.bratemex.android.network.exception.AbsException;

/**
 * httpID is -1 in onFail when putHttpEngine rejects a request for lacking a context.
 */
public interface GJHttpCallBack<Packet extends GJHttpBasePacket> {
    //GJHttp请求成功回调
    public void onSuccess(int httpID, Packet resultPakcet);

    /**
     * GJHttp请求失败回调
     * @param httpID BrateMex id.
     * @param resultPacket 请求包
     * @param exception 错误原因
     */
    public void onFail(int httpID, Packet resultPacket, AbsException exception);
}
