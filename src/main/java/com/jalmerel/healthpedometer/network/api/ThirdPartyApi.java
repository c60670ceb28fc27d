package com.jalmerel.healthpedometer.network.api;

import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

/**
 * The qq, sina and weixin update wrappers differ only in the thirdType constant they pass to
 * thirdPartUpdateAfterRegister.
 */
public class ThirdPartyApi {

    /**
     * @param thirdAccount 第三方帐号
     * @param thirdImg     第三方头像
     * @param remarks      个性签名
     * @param sex          性别
     * @param birthdayYear 生日年
     * @param height       身高（CM）
     * @param weight       体重（KG）
     */
    public static HttpClientCommonPostPacket qqUpdateAfterRegister(String id, String thirdAccount,
                                                                   String thirdImg, String remarks, int sex, int birthdayYear, int height, int weight) {
        return thirdPartUpdateAfterRegister(UserInfo.REGISTER_TYPE_PART_QQ_KEY, id, thirdAccount,
                thirdImg,
                remarks, sex, birthdayYear, height, weight);

    }

    /**
     * 新浪微博登陆
     *
     * @param thirdAccount 第三方帐号
     */
    public static HttpClientCommonPostPacket sinaLoginOrRegister(String thirdAccount, String openId) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        // openId, not thirdAccount, is what goes out as thirdId. thirdType is fixed to the Sina
        // key, and the same request serves both login and first registration.
        httpClientPostPacket.mHttpParameters.put("thirdId", openId);
        httpClientPostPacket.mHttpParameters.put("thirdType",
                UserInfo.REGISTER_TYPE_PART_SINA_KEY);
        httpClientPostPacket.mInterfaceUrl = "/member/thirdLogin.htm";
        return httpClientPostPacket;
    }

    /**
     * @param thirdAccount 第三方帐号
     * @param thirdImg     第三方头像
     * @param remarks      个性签名
     * @param sex          性别
     * @param birthdayYear 生日年
     * @param height       身高（CM）
     * @param weight       体重（KG）
     */
    public static HttpClientCommonPostPacket sinaUpdateAfterRegister(String id, String thirdAccount,
                                                                     String thirdImg, String remarks, int sex,
                                                                     int birthdayYear, int height, int weight) {
        return thirdPartUpdateAfterRegister(UserInfo.REGISTER_TYPE_PART_SINA_KEY, id, thirdAccount,
                thirdImg, remarks, sex, birthdayYear, height, weight);
    }

    /**
     * @param thirdType    第三方帐号类别
     * @param thirdAccount 第三方帐号
     * @param thirdImg     第三方头像
     * @param remarks      个性签名
     * @param sex          性别
     * @param birthdayYear 生日年
     * @param height       身高（CM）
     * @param weight       体重（KG）
     */
    public static HttpClientCommonPostPacket thirdPartUpdateAfterRegister(String thirdType, String id, String thirdAccount,
                                                                          String thirdImg, String remarks,
                                                                          int sex, int birthdayYear, int height,
                                                                          int weight) {
        // This posts to the same /member/updateMember.htm path as UserApi.updateUser, but it uses
        // its own field names (thirdAccount, thirdImg, remarks) and takes id as a String. Every
        // field is put unconditionally, with no optional skipping.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("id", id);
        httpClientPostPacket.mHttpParameters.put("thirdAccount", thirdAccount);
        httpClientPostPacket.mHttpParameters.put("thirdImg", thirdImg);
        httpClientPostPacket.mHttpParameters.put("remarks", remarks);
        httpClientPostPacket.mHttpParameters.put("thirdType", thirdType);
        httpClientPostPacket.mHttpParameters.put("sex", String.valueOf(sex));
        httpClientPostPacket.mHttpParameters.put("birthdayYear", String.valueOf(birthdayYear));
        httpClientPostPacket.mHttpParameters.put("height", String.valueOf(height));
        httpClientPostPacket.mHttpParameters.put("weight", String.valueOf(weight));
        httpClientPostPacket.mInterfaceUrl = "/member/updateMember.htm";
        return httpClientPostPacket;
    }

    /**
     * @param thirdAccount 第三方帐号
     * @param thirdImg     第三方头像
     * @param remarks      个性签名
     * @param sex          性别
     * @param birthdayYear 生日年
     * @param height       身高（CM）
     * @param weight       体重（KG）
     */
    public static HttpClientCommonPostPacket weixinUpdateAfterRegister(String id, String thirdAccount,
                                                                       String thirdImg, String remarks, int sex,
                                                                       int birthdayYear, int height, int weight) {
        return thirdPartUpdateAfterRegister(UserInfo.REGISTER_TYPE_PART_WEIXIN_KEY, id, thirdAccount,
                thirdImg, remarks, sex, birthdayYear, height, weight);
    }

}
