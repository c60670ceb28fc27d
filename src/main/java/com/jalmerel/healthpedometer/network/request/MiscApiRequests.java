/*
 * Builds request packets and web-page URLs for assorted backend calls: version checks, device
 * statistics, adverts, feedback, news, activities and weather. The packet methods each create a
 * new GET or POST packet, put string parameters into it and set mInterfaceUrl; the caller sends
 * it. The URL methods instead format an absolute address from WEB_ROOT and the ids. They then
 * append every parameter that HttpPacketBuilder.addCommonHttpParameters supplies as &name=value
 * pairs. WEB_ROOT is the only shared state.
 */
package com.jalmerel.healthpedometer.network.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;

import java.util.Iterator;

import oauth.signpost.http.HttpParameters;

public class MiscApiRequests {
    // The backend address; the settings backend.host and backend.port point it at another machine.
    private static final String WEB_ROOT = "http://" + System.getProperty("backend.host", "203.0.113.22") + ":"
            + Integer.getInteger("backend.port", 11005) + "/web";


    // API请求

    /**
     * 查询是否有新版本发布
     *
     * @param context
     * @param clientChannel 客户端渠道
     */
    public static HttpClientCommonGetPacket getNewVersion(Context context,
                                                          int clientChannel) {
        // clientType is fixed at 0 here, while the deprecated overload sends 1. The current
        // version comes from the app_version string resource and clientName from the package name,
        // so the query describes the running build.
        HttpClientCommonGetPacket packet = new HttpClientCommonGetPacket();
        packet.httpParameters.put("clientType", String.valueOf(0));
        packet.httpParameters.put("oldVersion", context.getString(R.string.app_version));
        packet.httpParameters.put("clientName", context.getPackageName());
        packet.httpParameters.put("clientChannel", String.valueOf(clientChannel));
        packet.mInterfaceUrl = "/client/queryNewest.htm";
        return packet;
    }

    /**
     * 获取最新的版本号
     *
     * @param oldVersion 旧版本号
     * @param clientType 作为 clientName 参数提交
     */
    @Deprecated
    public static HttpClientCommonGetPacket getNewVersion(String oldVersion, int clientType) {
        HttpClientCommonGetPacket packet = new HttpClientCommonGetPacket();

        // This overload uses the key clientOldVersion instead of oldVersion and sends the int
        // clientType as text under clientName. It shares only the endpoint path with the
        // Context-based version.
        packet.httpParameters.put("clientType", String.valueOf(1));
        packet.httpParameters.put("clientOldVersion", oldVersion);
        packet.httpParameters.put("clientName", String.valueOf(clientType));

        packet.mInterfaceUrl = "/client/queryNewest.htm";
        return packet;
    }

    /**
     * 手机统计数据更新
     *
     * @param memberId      会员ID
     * @param imei          IMEI
     * @param sellClient    客户
     * @param clientType    未使用, 始终提交 0
     * @param clientVersion 手机客户端版本
     * @param screenLength  手机屏长
     * @param screenWidth   手机屏宽
     */
    public static HttpClientCommonPostPacket getClientStatstics(int memberId, String imei,
                                                                int sellClient, int clientType, String clientVersion, int screenLength,
                                                                int screenWidth) {
        // A null or blank model is replaced with NOTKNOW, so phoneStyle is never empty. Thanks to
        // trim(), a model of only spaces also counts as blank.
        String phoneStyle = Build.MODEL;
        if (phoneStyle == null || phoneStyle.trim().length() == 0) {
            phoneStyle = "NOTKNOW";
        }

        // android 系统版本获取
        String osName = "";
        // Build.VERSION.SDK holds the API level as a string, such as "23". It gets the same
        // null-or-blank check and NOTKNOW fallback as the model.
        if (Build.VERSION.SDK == null || Build.VERSION.SDK.trim().length() == 0) {
            osName = "NOTKNOW";
        } else {
            osName = Build.VERSION.SDK;
        }

        HttpClientCommonPostPacket packet = new HttpClientCommonPostPacket();
        packet.mHttpParameters.put("memberId", String.valueOf(memberId));
        // imei and clientVersion are put exactly as given, without the fallback that the device
        // fields get.
        packet.mHttpParameters.put("imei", imei);
        packet.mHttpParameters.put("sellClient", String.valueOf(sellClient));
        packet.mHttpParameters.put("phoneStyle", phoneStyle);
        packet.mHttpParameters.put("osVersion", osName);
        packet.mHttpParameters.put("clientVersion", clientVersion);
        packet.mHttpParameters.put("clientType", String.valueOf(0));
        packet.mHttpParameters.put("screenLength", String.valueOf(screenLength));
        packet.mHttpParameters.put("screenWidth", String.valueOf(screenWidth));
        packet.mInterfaceUrl = "/stat/add.htm";
        return packet;
    }

    /**
     * 获取广告信息
     *
     * @param memberId
     */
    public static HttpClientCommonGetPacket getAdvertMessage(int memberId) {
        // The only parameter is memberId, and the endpoint path is fixed.
        HttpClientCommonGetPacket pakcet = new HttpClientCommonGetPacket();
        pakcet.httpParameters.put("memberId", String.valueOf(memberId));
        pakcet.mInterfaceUrl = "/advert/query/0.htm";
        return pakcet;
    }

    /**
     * 意见反馈
     *
     * @param memberId 会员ID
     * @param content  意见内容
     * @param qq       会员的QQ, 整型
     */
    public static HttpClientCommonPostPacket feedback(int memberId, String content, long qq) {
        // qq is a long so that numbers beyond int range fit, and it is sent as its decimal string.
        // setBranchType gets an empty string here but "/fb" in the deprecated overload, which also
        // uses a different endpoint path.
        HttpClientCommonPostPacket packet = new HttpClientCommonPostPacket();
        packet.mHttpParameters.put("memberId", String.valueOf(memberId));
        packet.mHttpParameters.put("content", content);
        packet.mHttpParameters.put("qq", String.valueOf(qq));
        packet.setBranchType("");
        packet.mInterfaceUrl = "/feedback/save.htm";
        return packet;
    }

    /**
     * 意见反馈
     *
     * @param memberId 会员ID
     * @param content  意见内容
     */
    @Deprecated
    public static HttpClientCommonPostPacket feedback(String memberId, String content) {
        HttpClientCommonPostPacket packet = new HttpClientCommonPostPacket();
        // TextUtils.isEmpty covers both null and "". In either case memberId is left out entirely,
        // and the request carries only content.
        if (!TextUtils.isEmpty(memberId)) {
            packet.mHttpParameters.put("memberId", memberId);
        }
        packet.mHttpParameters.put("content", content);
        packet.setBranchType("/fb");
        packet.mInterfaceUrl = "/feedback.htm";
        return packet;
    }

    /**
     * 查询未读消息
     *
     * @param memberId 会员ID,整形
     */
    public static HttpClientCommonGetPacket getUnReadNews(int memberId) {
        HttpClientCommonGetPacket packet = new HttpClientCommonGetPacket();
        packet.httpParameters.put("memberId", String.valueOf(memberId));
        packet.mInterfaceUrl = "/news/countNewNewsNum.htm";
        return packet;
    }

    /**
     * 获取系统发送通知
     *
     * @param memberId 会员ID,整型
     * @param pageNo   页码,整型
     * @param pageSize 页大小,整型
     */
    public static HttpClientCommonPostPacket sysNewsList(int memberId, int pageNo, int pageSize) {
        // pageNo and pageSize are sent as given, with no clamping, unlike getActivitys.
        HttpClientCommonPostPacket packet = new HttpClientCommonPostPacket();
        packet.mHttpParameters.put("memberId", String.valueOf(memberId));
        packet.mHttpParameters.put("pageNo", String.valueOf(pageNo));
        packet.mHttpParameters.put("pageSize", String.valueOf(pageSize));
        packet.mInterfaceUrl = "/news/sysNewsList.htm";
        return packet;
    }

    // ============================= 活动 ==============================//
    /**
     * 分页获取活动列表
     *
     * @param memberId 会员ID
     * @param pageNo   页码
     * @param pageSize 分页大小
     */
    public static HttpClientCommonPostPacket getActivitys(int memberId, int pageNo, int pageSize) {
        HttpClientCommonPostPacket packet = new HttpClientCommonPostPacket();
        // Page number and size are clamped to at least 1 before use. pageNo 0 becomes 1 and
        // pageSize -5 becomes 1, so a zero or negative value is never sent. The values go under
        // the short keys pn and ps.
        pageNo = Math.max(1, pageNo);
        pageSize = Math.max(1, pageSize);
        packet.mHttpParameters.put("memberId", String.valueOf(memberId));
        packet.mHttpParameters.put("pn", String.valueOf(pageNo));
        packet.mHttpParameters.put("ps", String.valueOf(pageSize));
        packet.mInterfaceUrl = "/hd/queryHdList.htm";
        return packet;
    }

    // ============================= 活动 ==============================//

    /**
     * 获取活动列表视图Url
     *
     * @param memberId 会员ID
     */
    public static String getActivityListUrl(int memberId) {
        // The base is formatted from WEB_ROOT and memberId, so memberId 42 gives WEB_ROOT +
        // "/hd/queryHdView.htm?memberId=42". Because that query already holds a ?, each common
        // parameter is joined with &.
        final String urlFormat = "%s/hd/queryHdView.htm?memberId=%d";
        String activityListViewUrl = String.format(urlFormat, WEB_ROOT, memberId);

        HttpParameters httpParameters = new HttpParameters();
        // addCommonHttpParameters fills the empty HttpParameters, and this method only reads them
        // back. It takes the first value of each name and appends it as given, so any other values
        // under the same name are dropped.
        HttpPacketBuilder.addCommonHttpParameters(httpParameters);
        StringBuffer buffer = new StringBuffer(activityListViewUrl);
        Iterator<String> iter = httpParameters.keySet().iterator();
        while (iter.hasNext()) {
            // 参数
            String name = iter.next();
            buffer.append("&");
            buffer.append(name);
            buffer.append("=");
            buffer.append(httpParameters.getFirst(name));
        }
        return buffer.toString();
    }

    /**
     * 获取活动详情视图地址
     *
     * @param hdId     获取活动活动ID
     * @param memberId 会员ID
     */
    public static String getActivityInfoUrl(int hdId, int memberId) {
        // Built the same way as getActivityListUrl, with hdId ahead of memberId in the query. hdId
        // 7 and memberId 42 give ".../hd/queryHdInfo.htm?hdId=7&memberId=42", followed by the
        // common parameters.
        final String urlFormat = "%s/hd/queryHdInfo.htm?hdId=%d&memberId=%d";
        String activityInfoUrl = String.format(urlFormat, WEB_ROOT, hdId, memberId);

        HttpParameters httpParameters = new HttpParameters();
        HttpPacketBuilder.addCommonHttpParameters(httpParameters);
        StringBuffer buffer = new StringBuffer(activityInfoUrl);
        Iterator<String> iterator = httpParameters.keySet().iterator();
        while (iterator.hasNext()) {
            // 参数
            String name = iterator.next();
            buffer.append("&");
            buffer.append(name);
            buffer.append("=");
            buffer.append(httpParameters.getFirst(name));
        }
        return buffer.toString();
    }

    /**
     * 获取活动领取描述视图地址
     *
     * @param memberId 会员ID
     * @param hdId     获奖活动ID
     */
    public static String getActivityWinDescriptionUrl(int memberId, int hdId) {
        // Here the signature takes memberId first and the query lists it first, the reverse of
        // getActivityInfoUrl. Callers passing two ints must keep the order straight, since the
        // compiler cannot catch a swap.
        final String urlFormat = "%s/hd/receive.htm?memberId=%d&hdId=%d";
        String activityWinDescriptionUrl = String.format(urlFormat,
                WEB_ROOT, memberId, hdId);

        HttpParameters httpParameters = new HttpParameters();
        HttpPacketBuilder.addCommonHttpParameters(httpParameters);
        StringBuffer buffer = new StringBuffer(activityWinDescriptionUrl);
        Iterator<String> iterator = httpParameters.keySet().iterator();
        while (iterator.hasNext()) {
            // 参数
            String name = iterator.next();
            buffer.append("&");
            buffer.append(name);
            buffer.append("=");
            buffer.append(httpParameters.getFirst(name));
        }
        return buffer.toString();
    }

    /**
     * 获取活动中奖记录视图地址
     *
     * @param memberId 当前登录会员ID
     */
    public static String getActivityWinUrl(int memberId) {
        String urlFormat = "%s/hd/myWinList.htm?memberId=%d";
        // Only memberId goes into the formatted base. The common parameters are then appended in
        // the same loop as in the other activity page URLs.
        String activityWinListUrl = String.format(urlFormat,
                WEB_ROOT, memberId);
        HttpParameters httpParameters = new HttpParameters();
        HttpPacketBuilder.addCommonHttpParameters(httpParameters);
        StringBuffer buffer = new StringBuffer(activityWinListUrl);
        Iterator<String> keys = httpParameters.keySet().iterator();
        while (keys.hasNext()) {
            String name = keys.next();
            buffer.append("&");
            buffer.append(name);
            buffer.append("=");
            buffer.append(httpParameters.getFirst(name));
        }
        return buffer.toString();
    }

    // ============================= 活动 ==============================//


    // ============================= 天气 ==============================//

    /**
     * 旧版查询天气
     *
     * @param cityName
     * @param source   作为 name 参数提交
     */
    public static HttpClientCommonGetPacket getJalmeRelWeather(String cityName, String source) {
        HttpClientCommonGetPacket packet = new HttpClientCommonGetPacket();
        // cityName goes under parentName and source under name. Both are put as given, with no
        // blank check, and the request is a GET to /weather.htm.
        packet.httpParameters.put("parentName", cityName);
        packet.httpParameters.put("name", source);
        packet.mInterfaceUrl = "/weather.htm";
        return packet;
    }

}
