// JSON shapes the app's parsers read (reply envelope, user, workout, post, day, report), built from the backend stand-in's state.
package com.jalmerel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Renders state as the JSON the app expects. Every reply is {@code {"code":200,"msg":..,"result":..}}
 * on success or {@code {"code":<other>,"msg":..}} on failure.
 */
final class Views {
    private final Store s;

    Views(Store store) {
        this.s = store;
    }

    // ------------------------------------------------------------------ envelope

    static JsonObject ok(String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    static JsonObject ok(JsonElement result) {
        return ok("操作成功", result);
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonArray ints(int[] values) {
        JsonArray a = new JsonArray();
        for (int v : values) {
            a.add(v);
        }
        return a;
    }

    /** A paged list: {pn, ps, totalCount, totalPage, list}. */
    static JsonObject page(String pnKey, String psKey, String listKey, String pagesKey, int pn, int ps, int total, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty(pnKey, pn);
        o.addProperty(psKey, ps);
        o.addProperty("totalCount", total);
        o.addProperty(pagesKey, ps <= 0 ? 0 : (total + ps - 1) / ps);
        o.add(listKey, items);
        return o;
    }

    // ------------------------------------------------------------------ users

    /** Shape U: [user, [third bindings], {loginType, token}?] read by UserInfo.updateLoginData. */
    JsonArray login(Store.Member m, String loginType, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("id", m.id);
        u.addProperty("phone", m.phone);
        u.addProperty("status", m.status);
        u.addProperty("imei", m.imei);
        u.addProperty("sellChannel", m.sellChannel);
        u.addProperty("categoryId", m.categoryId);
        u.addProperty("registerTime", m.registerTime);
        u.addProperty("guanzhu", s.followCount(m.id));
        u.addProperty("fensi", s.fansCount(m.id));
        u.addProperty("image", m.image);
        u.addProperty("nickName", m.nickName);
        u.addProperty("talk", m.talk);
        u.addProperty("areaName", m.areaName);
        u.addProperty("sex", m.sex);
        u.addProperty("birthdayYear", m.birthdayYear);
        u.addProperty("weight", m.weight);
        u.addProperty("height", m.height);
        JsonArray thirds = new JsonArray();
        for (Store.Third t : m.thirds.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("thirdId", t.thirdId);
            o.addProperty("thirdType", t.thirdType);
            o.addProperty("thirdAccount", t.thirdAccount);
            thirds.add(o);
        }
        JsonArray a = arr(u, thirds);
        if (token != null) {
            JsonObject extra = new JsonObject();
            extra.addProperty("loginType", loginType);
            extra.addProperty("token", token);
            a.add(extra);
        }
        return a;
    }

    /** Shape V: guest registration, read by UserInfo.updateVistorData. */
    JsonObject visitor(Store.Member m) {
        JsonObject v = new JsonObject();
        v.addProperty("id", m.id);
        v.addProperty("sex", m.sex);
        v.addProperty("imei", m.imei);
        v.addProperty("sellChannel", m.sellChannel);
        v.addProperty("categoryId", m.categoryId);
        v.addProperty("registerTime", m.registerTime);
        v.addProperty("birthdayYear", m.birthdayYear);
        v.addProperty("height", m.height);
        v.addProperty("weight", m.weight);
        v.addProperty("status", m.status);
        return v;
    }

    /**
     * Shape IU (IcomUser) as seen by {@code viewer}. socialStatus: 2 = viewer does not follow the
     * user, 1 = both follow each other, 0 = viewer follows the user only.
     */
    JsonObject user(Store.Member m, int viewer, int stepCnt) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("nickName", m.displayName());
        o.addProperty("image", m.image);
        o.addProperty("talk", m.talk);
        o.addProperty("phone", m.phone);
        String account = m.phone;
        if (account.isEmpty() && !m.thirds.isEmpty()) {
            account = m.thirds.values().iterator().next().thirdAccount;
        }
        o.addProperty("account", account);
        o.addProperty("stepCnt", stepCnt);
        o.addProperty("fensi", s.fansCount(m.id));
        o.addProperty("guanzhu", s.followCount(m.id));
        o.addProperty("sex", m.sex);
        o.addProperty("height", m.height);
        o.addProperty("weight", m.weight);
        o.addProperty("birthdayYear", m.birthdayYear);
        o.addProperty("registerTime", m.registerTime);
        o.addProperty("sellChannel", m.sellChannel);
        o.addProperty("categoryId", m.categoryId);
        o.addProperty("status", m.status);
        int social = 2;
        if (s.follows(viewer, m.id)) {
            social = s.follows(m.id, viewer) ? 1 : 0;
        }
        o.addProperty("socialStatus", social);
        return o;
    }

    JsonObject user(Store.Member m, int viewer) {
        return user(m, viewer, s.stepsOn(m.id, Store.today()));
    }

    // ------------------------------------------------------------------ workouts

    /** Shape OS. stepLog only when non-empty (an empty one crashes the app's track parser). */
    static JsonObject run(Store.Run r, boolean withLog) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("memberId", r.memberId);
        o.addProperty("stepNo", r.stepNo);
        o.addProperty("stepBeginTime", r.begin);
        o.addProperty("stepEndTime", r.end);
        o.addProperty("stepCount", r.count);
        o.addProperty("stepMileage", r.mileage);
        o.addProperty("stepCalorie", r.calorie);
        o.addProperty("imageUrl", r.imageUrl);
        if (withLog && !r.stepLog.isEmpty()) {
            o.addProperty("stepLog", r.stepLog);
        }
        return o;
    }

    // ------------------------------------------------------------------ posts

    JsonObject comment(Store.Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("dynamicId", c.dynamicId);
        o.addProperty("memberId", c.memberId);
        o.addProperty("passiveMemberId", c.passiveMemberId);
        o.addProperty("commentContent", c.content);
        o.addProperty("createTime", c.createTime);
        o.addProperty("strCreateTime", Store.minute(c.createTime));
        Store.Member m = s.member(c.memberId);
        o.addProperty("nickName", m != null ? m.displayName() : c.nickName);
        Store.Member p = s.member(c.passiveMemberId);
        o.addProperty("passiveNickName", p != null ? p.displayName() : c.passiveNickName);
        return o;
    }

    JsonArray comments(Store.Post p) {
        JsonArray a = new JsonArray();
        for (Store.Comment c : p.comments) {
            a.add(comment(c));
        }
        return a;
    }

    JsonObject praise(Store.Praise pr) {
        JsonObject o = new JsonObject();
        o.addProperty("id", pr.id);
        o.addProperty("dynamicId", pr.dynamicId);
        o.addProperty("memberId", pr.memberId);
        Store.Member m = s.member(pr.memberId);
        o.addProperty("nickName", m != null ? m.displayName() : pr.nickName);
        o.addProperty("headImageUrl", m != null && !m.image.isEmpty() ? m.image : pr.headImageUrl);
        o.addProperty("createTime", pr.createTime);
        o.addProperty("strCreateTime", Store.minute(pr.createTime));
        return o;
    }

    JsonArray praises(Store.Post p) {
        JsonArray a = new JsonArray();
        for (Store.Praise pr : p.praises) {
            a.add(praise(pr));
        }
        return a;
    }

    /** Shape D. */
    JsonObject post(Store.Post p) {
        JsonObject o = new JsonObject();
        Store.Member m = s.member(p.memberId);
        o.addProperty("id", p.id);
        o.addProperty("memberId", p.memberId);
        o.addProperty("nickName", m != null ? m.displayName() : p.nickName);
        o.addProperty("headImageUrl", m != null && !m.image.isEmpty() ? m.image : p.headImageUrl);
        o.addProperty("onceStepNo", p.onceStepNo);
        o.addProperty("onceStepTrailImage", p.trailImage);
        o.addProperty("createTime", p.createTime);
        o.addProperty("strCreateTime", Store.minute(p.createTime));
        o.addProperty("countPraise", p.praises.size());
        o.add("commentList", comments(p));
        o.add("praiseList", praises(p));
        Store.Run r = s.runByNo(p.onceStepNo);
        if (r != null) {
            o.add("onceStep", run(r, true));
        }
        return o;
    }

    // ------------------------------------------------------------------ days and reports

    /** Shape HD: one day with health / phone / shoe / demo sections, each only when present. */
    static JsonObject day(Store.Day d) {
        JsonObject o = new JsonObject();
        if (!d.health.isEmpty()) {
            JsonObject h = new JsonObject();
            for (Map.Entry<String, Number> e : d.health.entrySet()) {
                h.addProperty(e.getKey(), e.getValue());
            }
            o.add("health", h);
        }
        if (d.phone != null) {
            o.add("phone", arr(hours(d.phone, null, -1)));
        }
        if (!d.shoe.isEmpty()) {
            o.add("shoe", shoes(d.shoe));
        }
        if (!d.demo.isEmpty()) {
            o.add("demo", shoes(d.demo));
        }
        o.addProperty("date", d.date);
        return o;
    }

    private static JsonArray shoes(Map<String, int[]> map) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, int[]> e : map.entrySet()) {
            String[] key = e.getKey().split("\t", 2);
            a.add(hours(e.getValue(), key[0], Integer.parseInt(key[1])));
        }
        return a;
    }

    private static JsonObject hours(int[] values, String shoeNo, int type) {
        JsonObject o = new JsonObject();
        if (shoeNo != null) {
            o.addProperty("shoeNo", shoeNo);
            o.addProperty("type", type);
        }
        for (int i = 0; i < 24; i++) {
            o.addProperty("data" + i, i < values.length ? values[i] : 0);
        }
        return o;
    }

    static final String[] QUANTUMS = {"0点-6点", "6点-11点", "11点-14点", "14点-18点", "18点-22点", "22点-24点"};
    static final String[] REPORT_DOUBLES = {"weight", "maxStandardWeight", "minStandardWeight", "fatPer"};

    /** Shape HRP. */
    static JsonObject report(Store.Report r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("memberId", r.memberId);
        for (Map.Entry<String, Number> e : r.values.entrySet()) {
            boolean dbl = java.util.Arrays.asList(REPORT_DOUBLES).contains(e.getKey());
            o.addProperty(e.getKey(), dbl ? (Number) e.getValue().doubleValue() : (Number) Math.round(e.getValue().doubleValue()));
        }
        o.addProperty("year", r.year);
        o.addProperty("weekTime", r.weekTime);
        o.addProperty("createTime", r.createTime);
        JsonArray log = new JsonArray();
        // The app shows six time slots (1-based timeQuantum) and indexes all six once any is present.
        if (r.interval.length > 0) {
            for (int i = 0; i < QUANTUMS.length; i++) {
                JsonObject q = new JsonObject();
                q.addProperty("healthReportId", r.id);
                q.addProperty("stepNumber", i < r.interval.length ? r.interval[i] : 0);
                q.addProperty("timeQuantum", i + 1);
                q.addProperty("strTimeQuantum", QUANTUMS[i]);
                log.add(q);
            }
        }
        o.add("runStepLog", log);
        return o;
    }
}
