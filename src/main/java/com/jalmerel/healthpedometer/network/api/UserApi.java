/*
 * Builds request packets for account work: phone and visitor registration, login, SMS codes and
 * their check, password reset and change, profile and nickname updates, phone and Sina binding,
 * member lookups, follow and fan counts and lists, and uploads of a contacts file or head image.
 * Each static method creates a new packet and puts its arguments into the parameter map as strings
 * or into the URL path. It then sets a relative interface URL and returns the packet unsent. The
 * registration builders also join selected fields in a fixed order and send what
 * EncryptUtils.encrypt returns for that text as verifyMD5. The class has no fields, so calls share
 * no state.
 */
package com.jalmerel.healthpedometer.network.api;

import android.text.TextUtils;

import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.util.EncryptUtils;
import com.jalmerel.healthpedometer.util.LogUtils;

import java.io.File;

import oauth.signpost.http.HttpParameters;

public class UserApi {

    /**
     * 绑定手机号码
     */
    public static HttpClientCommonPostPacket bindPhone(int mid, String telNumber) {
        // Binding a phone sends the number under phone, whereas bindSina sends its account under
        // thirdId; in both, bindType is a UserInfo register-type constant.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(mid));
        httpClientPostPacket.mHttpParameters.put("phone", telNumber);
        httpClientPostPacket.mHttpParameters.put("bindType", UserInfo.REGISTER_TYPE_PHONE_KEY);
        httpClientPostPacket.mInterfaceUrl = "/member/bind.htm";
        return httpClientPostPacket;
    }

    /**
     * 绑定发送短信
     */
    public static HttpClientCommonGetPacket bindRequestSms(String phone) {
        // The four SMS senders (register, findpwd, bind, invite) all send a GET to
        // /sms/sendSms.htm with the same phone key and differ only in the smsType text; each sets
        // an empty branch type first, as checkVerificationCode also does.
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.setBranchType("");
        httpClientPostPacket.httpParameters.put("phone", phone);
        httpClientPostPacket.httpParameters.put("smsType", "bind");
        httpClientPostPacket.mInterfaceUrl = "/sms/sendSms.htm";
        return httpClientPostPacket;
    }

    /**
     * 绑定新浪
     */
    public static HttpClientCommonPostPacket bindSina(int mid, String sinaAccount) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(mid));
        httpClientPostPacket.mHttpParameters.put("thirdId", sinaAccount);
        httpClientPostPacket.mHttpParameters.put("bindType", UserInfo.REGISTER_TYPE_PART_SINA_KEY);
        httpClientPostPacket.mInterfaceUrl = "/member/bind.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询手机是否已经存在
     */
    public static HttpClientCommonGetPacket checkPhoneNumber(String phone) {
        // The phone is formatted straight into the path and no parameters are set, e.g. "123"
        // gives /member/checkPhone/123.htm; a null phone becomes the text "null" in the path.
        HttpClientCommonGetPacket getPacket = new HttpClientCommonGetPacket();
        getPacket.mInterfaceUrl = String.format("/member/checkPhone/%s.htm", phone);
        return getPacket;
    }

    /**
     * 校验短信验证码
     */
    public static HttpClientCommonGetPacket checkVerificationCode(String phone, String authCode) {
        // The phone and authCode pair goes as query parameters to its own endpoint, separate from
        // the sendSms URL used to request the code.
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.setBranchType("");
        httpClientPostPacket.httpParameters.put("phone", phone);
        httpClientPostPacket.httpParameters.put("authCode", authCode);
        httpClientPostPacket.mInterfaceUrl = "/sms/checkAuthCode.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询粉丝数量
     */
    public static HttpClientCommonGetPacket fansCount(int memberId) {
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        // %d puts the member id into the path, e.g. 42 gives /fensiCount/42.htm; no query
        // parameters are set.
        httpClientPostPacket.mInterfaceUrl = String.format("/fensiCount/%d.htm", memberId);
        return httpClientPostPacket;
    }

    /**
     * 查询粉丝列表
     */
    public static HttpClientCommonPostPacket fanslist(int memberId, int pageno, int pagesize) {
        // Page numbers below 1 are raised to 1, e.g. pageno 0 or -3 both send pn "1"; pagesize is
        // sent unchecked.
        if (pageno <= 0) {
            pageno = 1;
        }
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("pn", String.valueOf(pageno));
        httpClientPostPacket.mHttpParameters.put("ps", String.valueOf(pagesize));
        // The member id sits in the path, while paging travels as pn and ps in the post body.
        httpClientPostPacket.mInterfaceUrl = String.format("/fensi/%d.htm", memberId);
        return httpClientPostPacket;
    }

    /**
     * 忘记密码
     */
    @Deprecated
    public static HttpClientCommonPostPacket findPwd(String phone) {
        // This older form sends only the phone to the same URL as the three-argument overload
        // below, which also sends authCode and the new password.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("phone", phone);
        httpClientPostPacket.mInterfaceUrl = "/member/findPwd.htm";
        return httpClientPostPacket;
    }

    /**
     * 忘记密码
     */
    public static HttpClientCommonPostPacket findPwd(String phone, String authCode, String password) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("phone", phone);
        httpClientPostPacket.mHttpParameters.put("authCode", authCode);
        httpClientPostPacket.mHttpParameters.put("password", password);
        httpClientPostPacket.mInterfaceUrl = "/member/findPwd.htm";
        return httpClientPostPacket;
    }

    /**
     * 找回密码发送短信
     */
    public static HttpClientCommonGetPacket findPwdRequestSms(String phone) {
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.setBranchType("");
        httpClientPostPacket.httpParameters.put("phone", phone);
        httpClientPostPacket.httpParameters.put("smsType", "findpwd");
        httpClientPostPacket.mInterfaceUrl = "/sms/sendSms.htm";
        return httpClientPostPacket;
    }

    /**
     * 关注某人
     *
     * @param fid 我的id
     * @param tid 关注的id
     */
    public static HttpClientCommonPostPacket followSomeone(int fid, int tid) {
        // fid and tid are sent as decimal text; unFollowSomeone builds the same pair with the same
        // empty branch type and only swaps the URL.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("fid", String.valueOf(fid));
        httpClientPostPacket.mHttpParameters.put("tid", String.valueOf(tid));
        httpClientPostPacket.setBranchType("");
        httpClientPostPacket.mInterfaceUrl = "/web/gz.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询关注数量
     */
    public static HttpClientCommonGetPacket followsCount(int memberId) {
        // Same path-only pattern as fansCount, e.g. 42 gives /guanzhuCount/42.htm.
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.mInterfaceUrl = String.format("/guanzhuCount/%d.htm", memberId);
        return httpClientPostPacket;
    }

    /**
     * 查询关注列表
     */
    public static HttpClientCommonPostPacket followslist(int memberId, int pageno, int pagesize) {
        // Same clamp as fanslist: any pageno of 0 or less becomes 1 before it is sent as pn.
        if (pageno <= 0) {
            pageno = 1;
        }
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("pn", String.valueOf(pageno));
        httpClientPostPacket.mHttpParameters.put("ps", String.valueOf(pagesize));
        httpClientPostPacket.mInterfaceUrl = String.format("/guanzhu/%d.htm", memberId);
        return httpClientPostPacket;
    }

    /**
     * 注册发送短信
     */
    @Deprecated
    public static HttpClientCommonPostPacket getAuthCode(String phone) {
        // This deprecated sender posts the phone to /member/sendSms.htm without an smsType;
        // registerRequestSms uses the GET endpoint /sms/sendSms.htm instead.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("phone", phone);
        httpClientPostPacket.mInterfaceUrl = "/member/sendSms.htm";
        return httpClientPostPacket;
    }

    /**
     * 邀请发送短信
     */
    public static HttpClientCommonGetPacket inviteRequestSms(String phone) {
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.setBranchType("");
        httpClientPostPacket.httpParameters.put("phone", phone);
        httpClientPostPacket.httpParameters.put("smsType", "invite");
        httpClientPostPacket.mInterfaceUrl = "/sms/sendSms.htm";
        return httpClientPostPacket;
    }

    /**
     * 登录
     */
    public static HttpClientCommonPostPacket login(String phone, String password) {
        // Phone and password are put in the body as given, and no verifyMD5 field is added here.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("phone", phone);
        httpClientPostPacket.mHttpParameters.put("password", password);
        httpClientPostPacket.mInterfaceUrl = "/member/login.htm";
        return httpClientPostPacket;
    }

    /**
     * 查询账号
     */
    public static HttpClientCommonPostPacket queryUser(int memberId) {
        // Both queryUser overloads send no parameters: this int form formats the id into
        // /member/queryMember/%d.htm and the String form puts the number into
        // /member/queryPhone/%s.htm, so the argument type alone picks the endpoint.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mInterfaceUrl = String.format("/member/queryMember/%d.htm", memberId);
        return httpClientPostPacket;
    }

    /**
     * 查询账号
     */
    public static HttpClientCommonPostPacket queryUser(String telNumber) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mInterfaceUrl = String.format("/member/queryPhone/%s.htm", telNumber);
        return httpClientPostPacket;
    }

    /**
     * 绑定用户
     *
     * @param password 密码
     */
    public static HttpClientCommonPostPacket registerPhone(String phone,
                                                           String password, String nickName, String imgUrl,
                                                           int sex, int birthdayYear, int height, int weight,
                                                           String authCode,
                                                           String imei, int sellClient) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("phone", phone);
        httpClientPostPacket.mHttpParameters.put("password", password);
        httpClientPostPacket.mHttpParameters.put("nickName", nickName);
        // status is 1 for phone registration, as in registerUser, and 0 in registerVisitor, which
        // posts to the same URL.
        httpClientPostPacket.mHttpParameters.put("status", String.valueOf(1));
        httpClientPostPacket.mHttpParameters.put("imei", imei);
        httpClientPostPacket.mHttpParameters.put("sex", String.valueOf(sex));
        httpClientPostPacket.mHttpParameters.put("birthdayYear", String.valueOf(birthdayYear));
        httpClientPostPacket.mHttpParameters.put("height", String.valueOf(height));
        httpClientPostPacket.mHttpParameters.put("weight", String.valueOf(weight));
        // authCode goes through String.valueOf, so a null code is sent as the text "null" rather
        // than being left out.
        httpClientPostPacket.mHttpParameters.put("authCode", String.valueOf(authCode));
        httpClientPostPacket.mHttpParameters.put("sellClient", String.valueOf(sellClient));
        // imgUrl is left out when TextUtils.isEmpty reports it null or empty; nickName gets no
        // such check.
        if (!TextUtils.isEmpty(imgUrl)) {
            httpClientPostPacket.mHttpParameters.put("imgUrl", imgUrl);
        }
        // The digest text joins imei, phone, password, sellClient, birthdayYear, height and weight
        // in that order with no separators, e.g. "A","B","C",2,1990,170,60 gives "ABC2199017060";
        // nickName, sex, authCode and imgUrl are not part of it, and a null string is appended as
        // "null". Reordering these appends or adding one changes verifyMD5.
        StringBuffer params = new StringBuffer();
        params.append(imei);
        params.append(phone);
        params.append(password);
        params.append(sellClient);
        params.append(birthdayYear);
        params.append(height);
        params.append(weight);
        // The encrypt result is sent as verifyMD5 alongside the plain fields it was built from.
        String md5 = EncryptUtils.encrypt(params.toString());
        httpClientPostPacket.mHttpParameters.put("verifyMD5", md5);
        httpClientPostPacket.mInterfaceUrl = "/member/register.htm";
        return httpClientPostPacket;
    }

    /**
     * 注册发送短信
     */
    public static HttpClientCommonGetPacket registerRequestSms(String phone) {
        HttpClientCommonGetPacket httpClientPostPacket = new HttpClientCommonGetPacket();
        httpClientPostPacket.setBranchType("");
        httpClientPostPacket.httpParameters.put("phone", phone);
        httpClientPostPacket.httpParameters.put("smsType", "register");
        httpClientPostPacket.mInterfaceUrl = "/sms/sendSms.htm";
        return httpClientPostPacket;
    }

    @Deprecated
    public static HttpClientCommonPostPacket registerUser(String phone,
                                                          int sex, int birthdayYear, int height, int weight, String authCode,
                                                          String imei, int sellClient) {
        // Deprecated variant of registerPhone without password, nickName or imgUrl, and with the
        // same status 1.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("phone", phone);
        httpClientPostPacket.mHttpParameters.put("status", String.valueOf(1));
        httpClientPostPacket.mHttpParameters.put("imei", imei);
        httpClientPostPacket.mHttpParameters.put("sex", String.valueOf(sex));
        httpClientPostPacket.mHttpParameters.put("birthdayYear", String.valueOf(birthdayYear));
        httpClientPostPacket.mHttpParameters.put("height", String.valueOf(height));
        httpClientPostPacket.mHttpParameters.put("weight", String.valueOf(weight));
        httpClientPostPacket.mHttpParameters.put("authCode", String.valueOf(authCode));
        httpClientPostPacket.mHttpParameters.put("sellClient", String.valueOf(sellClient));
        // The digest input here is imei, phone, sellClient, birthdayYear, height and weight, e.g.
        // "A","B",2,1990,170,60 gives "AB2199017060".
        StringBuffer params = new StringBuffer();
        params.append(imei);
        params.append(phone);
        params.append(sellClient);
        params.append(birthdayYear);
        params.append(height);
        params.append(weight);
        String md5 = EncryptUtils.encrypt(params.toString());
        httpClientPostPacket.mHttpParameters.put("verifyMD5", md5);
        httpClientPostPacket.mInterfaceUrl = "/member/register.htm";
        return httpClientPostPacket;
    }

    /**
     * 游客登录
     */
    public static HttpClientCommonPostPacket registerVisitor(int sex,
                                                             int birthdayYear,
                                                             int height,
                                                             int weight,
                                                             String imei,
                                                             int sellClient) {
        // Visitor sign-up posts to the same /member/register.htm as phone registration, but with
        // status 0 and no phone or authCode.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("sex", String.valueOf(sex));
        httpClientPostPacket.mHttpParameters.put("birthdayYear", String.valueOf(birthdayYear));
        httpClientPostPacket.mHttpParameters.put("height", String.valueOf(height));
        httpClientPostPacket.mHttpParameters.put("weight", String.valueOf(weight));
        httpClientPostPacket.mHttpParameters.put("status", String.valueOf(0));
        httpClientPostPacket.mHttpParameters.put("imei", imei);
        // The digest input is imei, sellClient, birthdayYear, height and weight in that order,
        // e.g. "A",2,1990,170,60 gives "A2199017060".
        StringBuffer params = new StringBuffer();
        params.append(imei);
        params.append(sellClient);
        params.append(birthdayYear);
        params.append(height);
        params.append(weight);
        String md5 = EncryptUtils.encrypt(params.toString());
        httpClientPostPacket.mHttpParameters.put("verifyMD5", md5);
        // Writes the digest input and its result through LogUtils.d under the user tag.
        LogUtils.d("user", "user info:" + params.toString() + " md5=" + md5);
        httpClientPostPacket.mInterfaceUrl = "/member/register.htm";
        return httpClientPostPacket;
    }

    /**
     * 取关某人
     *
     * @param fid 我的id
     * @param tid 关注的id
     */
    public static HttpClientCommonPostPacket unFollowSomeone(int fid, int tid) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("fid", String.valueOf(fid));
        httpClientPostPacket.mHttpParameters.put("tid", String.valueOf(tid));
        httpClientPostPacket.setBranchType("");
        httpClientPostPacket.mInterfaceUrl = "/web/ungz.htm";
        return httpClientPostPacket;
    }

    /**
     * 解除绑定手机号码
     */
    public static HttpClientCommonPostPacket unbindPhone(int mid) {
        // Unbinding sends only the member id and bindType; unbindSina differs only in the bindType
        // constant.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(mid));
        httpClientPostPacket.mHttpParameters.put("bindType", UserInfo.REGISTER_TYPE_PHONE_KEY);
        httpClientPostPacket.mInterfaceUrl = "/member/unbind.htm";
        return httpClientPostPacket;
    }

    /**
     * 解除绑定新浪
     */
    public static HttpClientCommonPostPacket unbindSina(int mid) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(mid));
        httpClientPostPacket.mHttpParameters.put("bindType", UserInfo.REGISTER_TYPE_PART_SINA_KEY);
        httpClientPostPacket.mInterfaceUrl = "/member/unbind.htm";
        return httpClientPostPacket;
    }

    /**
     * 设置昵称
     */
    public static HttpClientCommonPostPacket updateNick(int memberId, String nickName) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        // The member id is sent under the key id, as in updateUser and updatePassword, not under
        // memberId.
        httpClientPostPacket.mHttpParameters.put("id", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("nickName", nickName);
        httpClientPostPacket.mInterfaceUrl = "/member/updateNickename.htm";
        return httpClientPostPacket;
    }

    /**
     * 更新密码
     */
    public static HttpClientCommonPostPacket updatePassword(int memberId, String phone, String oldPwd, String newPwd) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("id", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("phone", phone);
        // The old and new passwords use the lower-case keys oldpwd and newpwd and are sent as
        // given, together with id and phone.
        httpClientPostPacket.mHttpParameters.put("oldpwd", oldPwd);
        httpClientPostPacket.mHttpParameters.put("newpwd", newPwd);
        httpClientPostPacket.mInterfaceUrl = "/member/updatepwd.htm";
        return httpClientPostPacket;
    }

    public static HttpClientCommonPostPacket updateUser(int id, String phone, int sex, int birthdayYear, int height,
                                                        int weight) {
        // The short form passes null for remarks, imageUrl, address, nickName and thirdType, so
        // the four optional fields are left out and thirdType is passed to put as null.
        return updateUser(id, phone, sex, birthdayYear, height, weight, null, null, null, null, null);
    }

    /**
     * 更新个人信息
     */
    public static HttpClientCommonPostPacket updateUser(int memberId, String phone, int sex, int birthdayYear, int height, int weight, String remarks, String imageUrl, String address, String nickName, String thirdType) {
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket();
        httpClientPostPacket.mHttpParameters.put("id", String.valueOf(memberId));
        httpClientPostPacket.mHttpParameters.put("phone", phone);
        // thirdType and phone are put unconditionally, unlike the four fields below, which are
        // skipped when null.
        httpClientPostPacket.mHttpParameters.put("thirdType", thirdType);
        httpClientPostPacket.mHttpParameters.put("sex", String.valueOf(sex));
        httpClientPostPacket.mHttpParameters.put("birthdayYear", String.valueOf(birthdayYear));
        httpClientPostPacket.mHttpParameters.put("height", String.valueOf(height));
        httpClientPostPacket.mHttpParameters.put("weight", String.valueOf(weight));
        // Argument names differ from keys here: remarks goes out as talk and address as areaName.
        if (remarks != null) {
            httpClientPostPacket.mHttpParameters.put("talk", remarks);
        }
        if (imageUrl != null) {
            httpClientPostPacket.mHttpParameters.put("imageUrl", imageUrl);
        }
        if (address != null) {
            httpClientPostPacket.mHttpParameters.put("areaName", address);
        }
        if (nickName != null) {
            httpClientPostPacket.mHttpParameters.put("nickName", nickName);
        }
        httpClientPostPacket.mInterfaceUrl = "/member/updateMember.htm";
        return httpClientPostPacket;
    }

    /**
     * 上传手机通讯录
     */
    public static HttpClientCommonPostPacket uploadContacts(int memberId, String localImagePath) {
        // Only the two upload builders use this two-argument constructor; memberId rides as a
        // plain field next to the file part.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket(false, true);
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        HttpParameters.FileParameter fileParameter = new HttpParameters.FileParameter();
        fileParameter.fileType = "text/x-vcard vcard.vcf";
        // getName keeps only the last path element, e.g. /x/y/contacts.vcf gives contacts.vcf,
        // while path keeps the full local path.
        fileParameter.name = new File(localImagePath).getName();
        fileParameter.path = localImagePath;
        fileParameter.key = "file";
        // The file part is added with putFile, separate from the plain put calls used for text
        // fields.
        httpClientPostPacket.mHttpParameters.putFile("file", fileParameter);
        httpClientPostPacket.mInterfaceUrl = "/member/friend.htm";
        return httpClientPostPacket;
    }

    /**
     * 上传头像
     */
    public static HttpClientCommonPostPacket uploadHeadImage(int memberId, String localImagePath) {
        // Same upload shape as uploadContacts, but the FileParameter carries type image/jpeg and
        // key imageFile, and the URL is /member/imageUpload.htm.
        HttpClientCommonPostPacket httpClientPostPacket = new HttpClientCommonPostPacket(false, true);
        httpClientPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        HttpParameters.FileParameter fileParameter = new HttpParameters.FileParameter();
        fileParameter.fileType = "image/jpeg";
        fileParameter.name = new File(localImagePath).getName();
        fileParameter.path = localImagePath;
        fileParameter.key = "imageFile";
        httpClientPostPacket.mHttpParameters.putFile("file", fileParameter);
        httpClientPostPacket.mInterfaceUrl = "/member/imageUpload.htm";
        return httpClientPostPacket;
    }

}
