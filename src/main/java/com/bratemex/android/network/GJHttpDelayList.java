package com.bratemex.android.network;

import com.bratemex.android.network.base.GJHttpBasePacket;

import java.util.ArrayList;

/**
 * 延迟列表入口
 */
public class GJHttpDelayList {
    private final static String HttpDelay_Perf_Key = "hpdl%s";
    private final static String HttpDelay_Request_Key = "rq";
    private final static String HttpDelay_Num_Key = "num";

    /**
     * GJHttp请求存入延迟列表，当前不做任何处理。
     *
     * @param httpPerfName 延迟列表SharedPre Name,保存延迟列表的配置信息。
     * @param request      待存入的GJHttp请求。
     * @return 始终返回false。
     */
    public static boolean storeHttpDelayRequest(String httpPerfName, GJHttpBasePacket request) {
        // This always returns false, so no request is ever stored.
        return false;
    }

    /**
     * 处理延迟列表，当前不做任何处理。
     *
     * @param httpPerfName 延迟列表SharedPre Name,保存延迟列表的配置信息。
     * @return 空的延迟列表请求包链表。
     */
    public static ArrayList<GJHttpBasePacket> dealAllHttpDelay(String httpPerfName) {
        // Each call returns a new, empty list, never null.
        return new ArrayList<GJHttpBasePacket>();
    }

    /**
     * 清除延迟列表相关配置信息，当前不做任何处理。
     *
     * @param httpPerfName 延迟列表SharedPre Name,保存延迟列表的配置信息。
     */
    public static void clearHttpDelay(String httpPerfName) {

    }
}
