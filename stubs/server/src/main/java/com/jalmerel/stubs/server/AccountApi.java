// Backend stand-in endpoints for accounts: SMS codes, registration, login, profile, bindings, contacts, follows, ranking.
package com.jalmerel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static com.jalmerel.stubs.server.Views.fail;
import static com.jalmerel.stubs.server.Views.ok;

final class AccountApi {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final String[] SMS_TYPES = {"register", "findpwd", "bind", "invite"};

    private final Store s;
    private final Views v;

    AccountApi(Store store, Views views) {
        this.s = store;
        this.v = views;
    }

    void register(BackendServer srv) {
        srv.route("/sms/sendSms.htm", r -> sendSms(r.str("phone"), r.str("smsType"), r));
        srv.route("/web/member/sendSms.htm", r -> sendSms(r.str("phone"), "register", r)); // deprecated form
        srv.route("/sms/checkAuthCode.htm", this::checkAuthCode);
        srv.route("/web/member/checkPhone/{}.htm", r -> s.memberByPhone(r.arg(0).trim()) != null
                ? ok("该手机号已注册", null) : fail(201, "该手机号未注册"));
        srv.route("/web/member/register.htm", this::registerMember);
        srv.route("/web/member/login.htm", this::login);
        srv.route("/web/member/thirdLogin.htm", this::thirdLogin);
        srv.route("/web/member/findPwd.htm", this::findPwd);
        srv.route("/web/member/updatepwd.htm", this::updatePassword);
        srv.route("/web/member/updateMember.htm", this::updateMember);
        srv.route("/web/member/updateNickename.htm", this::updateNick);
        srv.route("/web/member/imageUpload.htm", this::uploadHead);
        srv.route("/web/member/friend.htm", this::contacts);
        srv.route("/web/member/queryMember/{}.htm", r -> userReply(s.member(r.argInt(0))));
        srv.route("/web/member/queryPhone/{}.htm", r -> userReply(s.memberByPhone(r.arg(0).trim())));
        srv.route("/web/member/bind.htm", this::bind);
        srv.route("/web/member/unbind.htm", this::unbind);
        srv.route("/web/member/ranking.htm", this::ranking);
        srv.route("/web/member/fansCnt.htm", r -> counts(r.integer("memberId", 0)));
        srv.route("/web/fensiCount/{}.htm", r -> ok(new JsonPrimitive(s.fansCount(r.argInt(0)))));
        srv.route("/web/guanzhuCount/{}.htm", r -> ok(new JsonPrimitive(s.followCount(r.argInt(0)))));
        srv.route("/web/fensi/{}.htm", r -> userPage(r, s.fansOf(r.argInt(0))));
        srv.route("/web/guanzhu/{}.htm", r -> {
            List<Integer> ids = new ArrayList<>(s.followingOf(r.argInt(0)));
            java.util.Collections.reverse(ids); // newest follow first
            return userPage(r, ids);
        });
        srv.route("/web/gz.htm", this::follow);
        srv.route("/web/ungz.htm", this::unfollow);
    }

    // ------------------------------------------------------------------ SMS

    private Object sendSms(String phone, String type, Req r) {
        if (!PHONE.matcher(phone).matches()) {
            return fail(201, "手机号码格式不正确");
        }
        if (!java.util.Arrays.asList(SMS_TYPES).contains(type)) {
            return fail(202, "未知的短信类型: " + type);
        }
        Store.Member owner = s.memberByPhone(phone);
        if ((type.equals("register") || type.equals("bind")) && owner != null) {
            return fail(203, "该手机号已注册");
        }
        if (type.equals("findpwd") && owner == null) {
            return fail(204, "该手机号未注册");
        }
        if (type.equals("invite")) {
            Store.Member from = s.member(r.caller());
            String name = from == null ? "您的好友" : from.displayName();
            System.out.println("[sms] " + phone + " <- " + name + "邀请您一起使用健康计步，每天走一走。");
            return ok("邀请短信已发送", null);
        }
        Store.SmsCode c = new Store.SmsCode();
        c.phone = phone;
        c.type = type;
        c.code = s.digits(6);
        c.sentAt = Store.now();
        s.sms.put(phone, c);
        System.out.println("[sms] " + phone + " <- (" + type + ") 您的验证码是 " + c.code + "，10分钟内有效。");
        return ok("验证码已发送", null);
    }

    private Object checkAuthCode(Req r) {
        Store.SmsCode c = s.liveCode(r.str("phone"), null);
        if (c == null) {
            return fail(205, "验证码已过期，请重新获取");
        }
        if (!c.code.equals(r.str("authCode"))) {
            return fail(206, "验证码错误");
        }
        c.verified = true;
        return ok("验证成功", null);
    }

    /** Checks and consumes the code of the given type; null when fine, else the failure reply. */
    private JsonObject useCode(String phone, String type, String code, boolean mustBeVerified) {
        Store.SmsCode c = s.liveCode(phone, type);
        if (c == null) {
            return fail(205, "验证码已过期，请重新获取");
        }
        if (mustBeVerified ? !c.verified : !c.code.equals(code)) {
            return fail(206, mustBeVerified ? "请先验证短信验证码" : "验证码错误");
        }
        s.sms.remove(phone);
        return null;
    }

    // ------------------------------------------------------------------ registration and login

    private Object registerMember(Req r) {
        if (r.integer("status", 1) == 0) {
            Store.Member m = s.newMember(0);
            applyBody(m, r);
            m.imei = r.str("imei");
            m.sellChannel = r.integer("sellClient", r.integer("tokenChannelId", 0));
            m.verifyMD5 = r.str("verifyMD5");
            return ok("注册成功", v.visitor(m));
        }
        String phone = r.str("phone");
        if (!PHONE.matcher(phone).matches()) {
            return fail(201, "手机号码格式不正确");
        }
        if (r.str("password").isEmpty()) {
            return fail(207, "密码不能为空");
        }
        if (s.memberByPhone(phone) != null) {
            return fail(203, "该手机号已注册");
        }
        JsonObject bad = useCode(phone, "register", r.str("authCode"), false);
        if (bad != null) {
            return bad;
        }
        Store.Member m = guestOrNew(r);
        m.phone = phone;
        m.password = r.str("password");
        m.nickName = r.str("nickName").equals("null") ? "" : r.str("nickName");
        m.imei = r.str("imei");
        m.sellChannel = r.integer("sellClient", r.integer("tokenChannelId", 0));
        m.verifyMD5 = r.str("verifyMD5");
        applyBody(m, r);
        if (r.has("imgUrl")) {
            m.image = r.str("imgUrl");
        }
        s.notice(m.id, 1, 0, "欢迎加入健康计步，每天一万步，健康多一点！");
        return ok("注册成功", v.login(m, "phone", s.issueToken(m)));
    }

    /** The caller's guest account becomes the member (keeps its id and data), or a new member. */
    private Store.Member guestOrNew(Req r) {
        Store.Member guest = s.member(r.caller());
        if (guest != null && guest.status == 0 && guest.phone.isEmpty() && guest.thirds.isEmpty()) {
            guest.status = 1; // keeps its registerTime: its uploaded days stay its own
            return guest;
        }
        return s.newMember(1);
    }

    private Object login(Req r) {
        Store.Member m = s.memberByPhone(r.str("phone"));
        if (m == null) {
            return fail(201, "该手机号未注册");
        }
        if (!m.password.equals(r.str("password")) || m.password.isEmpty()) {
            return fail(202, "密码错误");
        }
        return ok("登录成功", v.login(m, "phone", s.issueToken(m)));
    }

    private Object thirdLogin(Req r) {
        String thirdId = r.str("thirdId");
        String type = r.str("thirdType").isEmpty() ? "weibo" : r.str("thirdType");
        if (thirdId.isEmpty() || thirdId.equals("null")) {
            return fail(208, "第三方账号无效");
        }
        Store.Member m = s.memberByThird(type, thirdId);
        if (m == null) {
            m = guestOrNew(r);
            Store.Third t = new Store.Third();
            t.thirdId = thirdId;
            t.thirdType = type;
            m.thirds.put(type, t);
            s.notice(m.id, 1, 0, "欢迎加入健康计步，每天一万步，健康多一点！");
        }
        return ok("登录成功", v.login(m, type, s.issueToken(m)));
    }

    private Object findPwd(Req r) {
        String phone = r.str("phone");
        Store.Member m = s.memberByPhone(phone);
        if (m == null) {
            return fail(204, "该手机号未注册");
        }
        if (!r.has("authCode") && !r.has("password")) {
            return sendSms(phone, "findpwd", r); // deprecated one-argument form
        }
        if (r.str("password").isEmpty()) {
            return fail(207, "密码不能为空");
        }
        JsonObject bad = useCode(phone, "findpwd", r.str("authCode"), false);
        if (bad != null) {
            return bad;
        }
        m.password = r.str("password");
        s.tokens.values().removeIf(id -> id == m.id);
        return ok("密码已重置，请使用新密码登录", null);
    }

    private Object updatePassword(Req r) {
        Store.Member m = s.member(r.integer("id", 0));
        if (m == null) {
            return fail(404, "用户不存在");
        }
        if (!r.str("phone").isEmpty() && !r.str("phone").equals(m.phone)) {
            return fail(209, "手机号与账号不匹配");
        }
        if (!m.password.equals(r.str("oldpwd"))) {
            return fail(202, "原密码错误");
        }
        if (r.str("newpwd").isEmpty()) {
            return fail(207, "新密码不能为空");
        }
        m.password = r.str("newpwd");
        return ok("密码修改成功", null);
    }

    // ------------------------------------------------------------------ profile

    /** sex / birthdayYear / height / weight from the form, when present and numeric. */
    private static void applyBody(Store.Member m, Req r) {
        m.sex = r.integer("sex", m.sex);
        m.birthdayYear = r.integer("birthdayYear", m.birthdayYear);
        m.height = (int) Math.round(r.number("height", m.height));
        m.weight = (int) Math.round(r.number("weight", m.weight)); // the app parses weight as an integer
    }

    private Object updateMember(Req r) {
        Store.Member m = s.member(r.integer("id", 0));
        if (m == null) {
            return fail(404, "用户不存在");
        }
        if (r.str("nickName").length() > 20) {
            return fail(210, "昵称不能超过20个字");
        }
        applyBody(m, r);
        if (r.has("nickName")) {
            m.nickName = r.str("nickName");
        }
        if (r.has("talk")) {
            m.talk = r.str("talk");
        }
        if (r.has("imageUrl")) {
            m.image = r.str("imageUrl");
        }
        if (r.has("areaName")) {
            m.areaName = r.str("areaName");
        }
        // Third-party form (ThirdPartyApi.thirdPartUpdateAfterRegister).
        if (r.has("remarks") && !r.str("remarks").isEmpty() && !r.str("remarks").equals("null")) {
            m.talk = r.str("remarks");
        }
        Store.Third t = m.thirds.get(r.str("thirdType"));
        if (t != null && r.has("thirdAccount")) {
            t.thirdAccount = r.str("thirdAccount");
            if (m.nickName.isEmpty()) {
                m.nickName = t.thirdAccount;
            }
        }
        if (r.has("thirdImg") && m.image.isEmpty()) {
            m.image = r.str("thirdImg");
        }
        return ok("资料已更新", v.login(m, null, null));
    }

    private Object updateNick(Req r) {
        Store.Member m = s.member(r.integer("id", 0));
        if (m == null) {
            return fail(404, "用户不存在");
        }
        if (r.str("nickName").isEmpty()) {
            return fail(210, "昵称不能为空");
        }
        m.nickName = r.str("nickName");
        return ok("昵称已更新", v.login(m, null, null));
    }

    private Object uploadHead(Req r) {
        Store.Member m = s.member(r.integer("memberId", 0));
        if (m == null) {
            return fail(404, "用户不存在");
        }
        Req.FilePart f = r.files.containsKey("imageFile") ? r.files.get("imageFile")
                : r.files.values().stream().findFirst().orElse(null);
        if (f == null || f.data.length == 0) {
            return fail(211, "请选择头像图片");
        }
        String path = "/web/upload/head/" + m.id + "_" + s.nextId() + extension(f);
        Store.Upload u = new Store.Upload();
        u.contentType = f.contentType.startsWith("image/") ? f.contentType.split(";")[0].trim() : "image/jpeg";
        u.data = f.data;
        s.uploads.put(path, u);
        m.image = r.baseUrl() + path;
        return ok("头像上传成功", new JsonPrimitive(m.image));
    }

    static String extension(Req.FilePart f) {
        String name = f.filename.toLowerCase(java.util.Locale.ROOT);
        if (name.endsWith(".png") || f.contentType.equals("image/png")) {
            return ".png";
        }
        return ".jpg";
    }

    private Object userReply(Store.Member m) {
        return m == null ? fail(404, "用户不存在") : ok(v.login(m, null, null));
    }

    // ------------------------------------------------------------------ bindings

    private Object bind(Req r) {
        Store.Member m = s.member(r.integer("memberId", 0));
        if (m == null) {
            return fail(404, "用户不存在");
        }
        String type = r.str("bindType");
        if (type.equals("phone")) {
            String phone = r.str("phone");
            if (!PHONE.matcher(phone).matches()) {
                return fail(201, "手机号码格式不正确");
            }
            Store.Member owner = s.memberByPhone(phone);
            if (owner != null && owner != m) {
                return fail(203, "该手机号已注册");
            }
            JsonObject bad = useCode(phone, "bind", null, true);
            if (bad != null) {
                return bad;
            }
            m.phone = phone;
            m.status = 1;
            return ok("手机绑定成功", v.login(m, null, null));
        }
        String thirdId = r.str("thirdId");
        if (type.isEmpty() || thirdId.isEmpty()) {
            return fail(212, "绑定参数不完整");
        }
        Store.Member owner = s.memberByThird(type, thirdId);
        if (owner != null && owner != m) {
            return fail(213, "该账号已绑定其他用户");
        }
        Store.Third t = m.thirds.computeIfAbsent(type, k -> new Store.Third());
        t.thirdType = type;
        t.thirdId = thirdId;
        m.status = 1;
        return ok("绑定成功", v.login(m, null, null));
    }

    private Object unbind(Req r) {
        Store.Member m = s.member(r.integer("memberId", 0));
        if (m == null) {
            return fail(404, "用户不存在");
        }
        String type = r.str("bindType");
        boolean phone = type.equals("phone");
        if (phone ? m.phone.isEmpty() : !m.thirds.containsKey(type)) {
            return fail(214, "尚未绑定");
        }
        int remaining = (m.phone.isEmpty() ? 0 : 1) + m.thirds.size() - 1;
        if (remaining < 1) {
            return fail(215, "请至少保留一种登录方式");
        }
        if (phone) {
            m.phone = "";
        } else {
            m.thirds.remove(type);
        }
        return ok("解绑成功", v.login(m, null, null));
    }

    // ------------------------------------------------------------------ contacts, follows, ranking

    /** Uploaded address book (vCard, or "name,phone" / "phone|name" lines) matched against members. */
    private Object contacts(Req r) {
        int me = r.integer("memberId", 0);
        if (s.member(me) == null) {
            return fail(404, "用户不存在");
        }
        Req.FilePart f = r.files.containsKey("file") ? r.files.get("file")
                : r.files.values().stream().findFirst().orElse(null);
        if (f == null) {
            return fail(216, "请上传通讯录");
        }
        Map<String, String> book = parseContacts(new String(f.data, StandardCharsets.UTF_8));
        JsonArray invite = new JsonArray();
        JsonArray stranger = new JsonArray();
        JsonArray friend = new JsonArray();
        for (Map.Entry<String, String> e : book.entrySet()) {
            Store.Member m = s.memberByPhone(e.getKey());
            if (m == null) {
                invite.add(e.getKey() + "|" + e.getValue());
            } else if (m.id != me) {
                JsonObject u = v.user(m, me);
                u.addProperty("contactName", e.getValue());
                (s.follows(me, m.id) ? friend : stranger).add(u);
            }
        }
        JsonObject res = new JsonObject();
        res.add("invite", invite);
        res.add("guanzhu", stranger);
        res.add("friend", friend);
        return ok(res);
    }

    static Map<String, String> parseContacts(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        String name = "";
        List<String> phones = new ArrayList<>();
        boolean inCard = false;
        for (String raw : text.replace("\r\n ", "").replace("\n ", "").split("\r?\n")) {
            String line = raw.trim();
            String upper = line.toUpperCase(java.util.Locale.ROOT);
            if (upper.equals("BEGIN:VCARD")) {
                inCard = true;
                name = "";
                phones.clear();
            } else if (upper.equals("END:VCARD")) {
                for (String p : phones) {
                    out.putIfAbsent(p, name);
                }
                inCard = false;
            } else if (inCard) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = upper.substring(0, colon);
                String value = line.substring(colon + 1).trim();
                if (key.startsWith("FN")) {
                    name = value;
                } else if (key.startsWith("N") && !key.startsWith("NOTE") && !key.startsWith("NICK") && name.isEmpty()) {
                    name = value.replace(";", "").trim();
                } else if (key.startsWith("TEL")) {
                    String p = normalizePhone(value);
                    if (p != null) {
                        phones.add(p);
                    }
                }
            } else if (!line.isEmpty()) {
                String phone = null;
                StringBuilder rest = new StringBuilder();
                for (String token : line.split("[|,;\\t]")) {
                    String p = normalizePhone(token);
                    if (phone == null && p != null) {
                        phone = p;
                    } else if (!token.isBlank()) {
                        rest.append(token.trim());
                    }
                }
                if (phone != null) {
                    out.putIfAbsent(phone, rest.toString());
                }
            }
        }
        return out;
    }

    static String normalizePhone(String s) {
        String d = s.replaceAll("[^0-9]", "");
        if (d.length() == 13 && d.startsWith("86")) {
            d = d.substring(2);
        }
        return PHONE.matcher(d).matches() ? d : null;
    }

    private Object follow(Req r) {
        int fid = r.integer("fid", 0);
        int tid = r.integer("tid", 0);
        Store.Member from = s.member(fid);
        if (from == null || s.member(tid) == null) {
            return fail(404, "用户不存在");
        }
        if (fid == tid) {
            return fail(217, "不能关注自己");
        }
        if (s.follows(fid, tid)) {
            return fail(218, "已经关注过了");
        }
        s.followingOf(fid).add(tid);
        s.notice(tid, 3, fid, from.displayName() + " 关注了你");
        return ok("关注成功", null);
    }

    private Object unfollow(Req r) {
        int fid = r.integer("fid", 0);
        int tid = r.integer("tid", 0);
        if (!s.follows(fid, tid)) {
            return fail(219, "尚未关注该用户");
        }
        s.followingOf(fid).remove(tid);
        return ok("已取消关注", null);
    }

    private Object counts(int memberId) {
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("fensi", s.fansCount(memberId));
        o.addProperty("guanzhu", s.followCount(memberId));
        return ok(o);
    }

    private Object userPage(Req r, List<Integer> ids) {
        int owner = r.argInt(0);
        if (s.member(owner) == null) {
            return fail(404, "用户不存在");
        }
        int pn = Math.max(1, r.integer("pn", 1));
        int ps = Math.max(1, r.integer("ps", 10));
        JsonArray list = new JsonArray();
        for (int i = (pn - 1) * ps; i < Math.min(ids.size(), pn * ps); i++) {
            Store.Member m = s.member(ids.get(i));
            if (m != null) {
                list.add(v.user(m, owner));
            }
        }
        return ok(Views.page("pn", "ps", "list", "totalPage", pn, ps, ids.size(), list));
    }

    /** type 0 = everyone ("nearby"), type 1 = me and whom I follow; ordered by today's steps. */
    private Object ranking(Req r) {
        int me = r.integer("memberId", 0);
        if (s.member(me) == null) {
            return fail(404, "用户不存在");
        }
        List<Store.Member> pool = new ArrayList<>();
        if (r.integer("type", 0) == 1) {
            pool.add(s.member(me));
            for (int id : s.followingOf(me)) {
                if (s.member(id) != null) {
                    pool.add(s.member(id));
                }
            }
        } else {
            pool.addAll(s.members.values());
        }
        String today = Store.today();
        pool.sort(Comparator.comparingInt((Store.Member m) -> -s.stepsOn(m.id, today)).thenComparingInt(m -> m.id));
        JsonArray out = new JsonArray();
        for (Store.Member m : pool.subList(0, Math.min(100, pool.size()))) {
            out.add(v.user(m, me, s.stepsOn(m.id, today)));
        }
        return ok(out);
    }
}
