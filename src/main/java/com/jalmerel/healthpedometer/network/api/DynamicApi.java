/*
 * Builds request packets for the social feed: comments and replies, praises, dynamic detail,
 * deletion, news, friend and personal listings, sharing and the two ranking queries. Each static
 * method creates a new packet, puts its arguments into the parameter map and sets a relative
 * interface URL. It then returns the packet unsent, so the caller decides when and how it is sent.
 * Comment, praise, share and ranking builders use HttpClientCommonPostPacket and its
 * mHttpParameters. Delete, detail, news, listing and praise-list builders use
 * HttpClientCommonGetPacket and its httpParameters. The class has no fields, so calls share no
 * state and may come in any order.
 */
package com.jalmerel.healthpedometer.network.api;

import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

public class DynamicApi {

    /**
     * 添加评论
     */
    public static HttpClientCommonPostPacket addComment(int dynamicId, int memberId,
                                                         String nickName, String commentContent) {
        // The keys match replayComment minus its two passive fields, and both post to the same
        // URL, so a plain comment and a reply differ only in whether passiveMemberId and
        // passiveNickName are present.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        // Int ids go through String.valueOf as decimal text, e.g. memberId 7 is sent as "7";
        // string arguments are put as passed.
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("dynamicId", String.valueOf(dynamicId));
        httpClientPostPacket.mHttpParameters.put("nickName", nickName);
        httpClientPostPacket.mHttpParameters.put("commentContent", commentContent);
        httpClientPostPacket.mInterfaceUrl = "/comment/addComment.htm";
        return httpClientPostPacket;
    }

    /**
     * 添加赞
     */
    public static HttpClientCommonPostPacket addPraise(int dynamicId, int memberId,
                                                        String nickName, String headImageUrl) {
        // The praiser's nickName and headImageUrl travel with the praise, while cancelPraise below
        // needs only the two ids.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("dynamicId", String.valueOf(dynamicId));
        httpClientPostPacket.mHttpParameters.put("nickName", nickName);
        httpClientPostPacket.mHttpParameters.put("headImageUrl", headImageUrl);
        httpClientPostPacket.mInterfaceUrl = "/praise/addPraise.htm";
        return httpClientPostPacket;
    }

    /**
     * 取消赞
     */
    public static HttpClientCommonPostPacket cancelPraise(int dynamicId, int memberId) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("dynamicId", String.valueOf(dynamicId));
        httpClientPostPacket.mInterfaceUrl = "/praise/cancelPraise.htm";
        return httpClientPostPacket;
    }

    /**
     * 删除动态
     */
    public static HttpClientCommonGetPacket deleteDynamic(int dynamicId) {
        // Get packets are filled through their httpParameters field, while every post builder in
        // this class uses mHttpParameters instead.
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.httpParameters.put("dynamicId", String.valueOf(dynamicId));
        httpClientPostPacket.mInterfaceUrl = "/dynamic/deleteDynamic.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询动态详情
     */
    public static HttpClientCommonGetPacket dynamicDetail(int dynamicId) {
        // Same single dynamicId parameter as deleteDynamic; only the URL differs.
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.httpParameters.put("dynamicId", String.valueOf(dynamicId));
        httpClientPostPacket.mInterfaceUrl = "/dynamic/dynamicDetail.htm";
        return httpClientPostPacket;
    }

    /**
     * 动态消息提醒
     */
    public static HttpClientCommonGetPacket dynamicNews(int memberId) {
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.httpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.mInterfaceUrl = "/dynamic/dynamicNews.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询朋友动态
     */
    public static HttpClientCommonGetPacket friendDynamic(int memberId, int pageNo, int pageSize) {
        // pageNo and pageSize are sent unchecked, e.g. pageNo 0 goes out as "0"; unlike fanslist
        // and followslist in UserApi, nothing here raises it to 1.
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.httpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.httpParameters.put("pageNo", String.valueOf(pageNo));
        httpClientPostPacket.httpParameters.put("pageSize", String.valueOf(pageSize));
        httpClientPostPacket.mInterfaceUrl = "/dynamic/friendDynamic.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询自己动态
     */
    public static HttpClientCommonGetPacket personalDynamic(int memberId, int pageNo, int pageSize) {
        // Same three parameters as friendDynamic; only the URL differs.
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.httpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.httpParameters.put("pageNo", String.valueOf(pageNo));
        httpClientPostPacket.httpParameters.put("pageSize", String.valueOf(pageSize));
        httpClientPostPacket.mInterfaceUrl = "/dynamic/personalDynamic.htm";
        return httpClientPostPacket;
    }

    /**
     * 赞列表
     */
    public static HttpClientCommonGetPacket praiseList(int dynamicId) {
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.httpParameters.put("dynamicId", String.valueOf(dynamicId));
        httpClientPostPacket.mInterfaceUrl = "/praise/praiseList.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询排行
     */
    public static HttpClientCommonPostPacket queryFriendrank(int memberId) {
        // Both ranking builders post to /member/ranking.htm, and the type value (1 here, 0 in
        // queryNearbyrank) is the only difference between the two requests.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("type", String.valueOf(1));
        httpClientPostPacket.mInterfaceUrl = "/member/ranking.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询排行
     */
    public static HttpClientCommonPostPacket queryNearbyrank(int memberId) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("type", String.valueOf(0));
        httpClientPostPacket.mInterfaceUrl = "/member/ranking.htm";
        return httpClientPostPacket;
    }

    /**
     * 回复评论
     */
    public static HttpClientCommonPostPacket replayComment(int dynamicId, int memberId,
                                                           String nickName, String commentContent,
                                                           int passiveMemberId,
                                                           String passiveNickName) {
        // Reuses the addComment URL and keys, then adds the member being replied to.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("dynamicId", String.valueOf(dynamicId));
        httpClientPostPacket.mHttpParameters.put("nickName", nickName);
        httpClientPostPacket.mHttpParameters.put("commentContent", commentContent);
        // passiveMemberId is converted like the other ids, while passiveNickName goes in as given.
        httpClientPostPacket.mHttpParameters.put("passiveMemberId", String.valueOf(passiveMemberId));
        httpClientPostPacket.mHttpParameters.put("passiveNickName", passiveNickName);
        httpClientPostPacket.mInterfaceUrl = "/comment/addComment.htm";
        return httpClientPostPacket;
    }

    /**
     * 分享动态
     */
    public static HttpClientCommonPostPacket shareDynamic(int memberId, String onceStepNo,
                                                          String nickName, String imageHeadUrl,
                                                          String imagePath) {
        // Argument names and keys differ here: imageHeadUrl is sent as headImageUrl and imagePath
        // as onceStepTrailImage.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        // onceStepNo is already a string, so it is sent exactly as passed, with no number
        // formatting.
        httpClientPostPacket.mHttpParameters.put("onceStepNo", onceStepNo);
        httpClientPostPacket.mHttpParameters.put("nickName", nickName);
        httpClientPostPacket.mHttpParameters.put("headImageUrl", imageHeadUrl);
        httpClientPostPacket.mHttpParameters.put("onceStepTrailImage", imagePath);
        httpClientPostPacket.mInterfaceUrl = "/dynamic/shareDynamic.htm";
        return httpClientPostPacket;
    }

}
