// Backend stand-in endpoints for the rest: client update and apk, stats, adverts, feedback, system messages, prize activities (web pages), weather, uploaded files.
package com.jalmerel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.jalmerel.stubs.server.Views.arr;
import static com.jalmerel.stubs.server.Views.fail;
import static com.jalmerel.stubs.server.Views.ok;

final class SiteApi {
    private static final long DAY_MS = 24L * 3600 * 1000;
    private static final String[] NEWS_TITLES = {"", "系统通知", "中奖通知", "新的粉丝"};

    private final Store s;
    private final List<JsonObject> weather = new ArrayList<>();
    private final Map<Integer, Integer> minSteps = new LinkedHashMap<>(); // activity -> steps needed today

    SiteApi(Store store) {
        this.s = store;
        for (JsonElement e : load("weather.json").getAsJsonArray()) {
            weather.add(e.getAsJsonObject());
        }
        JsonObject catalog = load("catalog.json").getAsJsonObject();
        long now = Store.now();
        for (JsonElement e : catalog.getAsJsonArray("activities")) {
            JsonObject o = e.getAsJsonObject();
            Store.Activity a = new Store.Activity();
            a.id = s.nextId();
            a.name = o.get("name").getAsString();
            a.desc = o.get("desc").getAsString();
            a.prize = o.get("prize").getAsString();
            a.hintButton = o.get("hintButton").getAsString();
            a.joinButton = o.get("joinButton").getAsString();
            a.begin = now + o.get("startOffsetDays").getAsLong() * DAY_MS;
            a.end = a.begin + o.get("days").getAsLong() * DAY_MS;
            a.prizeCount = o.get("prizeCount").getAsInt();
            s.activities.put(a.id, a);
            minSteps.put(a.id, o.get("minSteps").getAsInt());
        }
        for (JsonElement e : catalog.getAsJsonArray("adverts")) {
            Store.Advert ad = new Store.Advert();
            ad.id = s.nextId();
            ad.content = e.getAsJsonObject().get("content").getAsString();
            s.adverts.add(ad);
        }
    }

    private static JsonElement load(String name) {
        try (InputStream in = SiteApi.class.getResourceAsStream("/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource " + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void register(BackendServer srv) {
        srv.route("/web/client/queryNewest.htm", this::newest);
        srv.route("/web/client/download/{}.apk", this::apk);
        srv.route("/web/stat/add.htm", this::stat);
        srv.route("/web/advert/query/{}.htm", this::adverts);
        srv.route("/feedback/save.htm", this::feedback);
        srv.route("/fb/feedback.htm", this::feedback);
        srv.route("/web/news/countNewNewsNum.htm", this::unread);
        srv.route("/web/news/sysNewsList.htm", this::newsPage);
        srv.route("/web/hd/queryHdList.htm", this::activityList);
        srv.route("/web/hd/queryHdView.htm", this::activityListPage);
        srv.route("/web/hd/queryHdInfo.htm", this::activityPage);
        srv.route("/web/hd/join.htm", this::join);
        srv.route("/web/hd/receive.htm", this::receivePage);
        srv.route("/web/hd/myWinList.htm", this::winListPage);
        srv.route("/web/weather.htm", this::weather);
        srv.route("/web/upload/{*}", this::upload);
    }

    // ------------------------------------------------------------------ client version

    void publishClient(String version, int updateType) {
        Store.ClientVersion c = new Store.ClientVersion();
        c.id = s.nextId();
        c.version = version;
        c.updateType = updateType;
        c.description = "健康计步 " + version + "：优化计步精度，修复已知问题。";
        c.createTime = Store.now();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nImplementation-Version: " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write((version + "\n" + c.description + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        c.apk = bytes.toByteArray();
        s.newestClient = c;
        System.out.println("[backend] newest client " + version + " (updateType " + updateType + ", " + c.apk.length + " bytes)");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private Object newest(Req r) {
        String old = r.has("oldVersion") ? r.str("oldVersion") : r.str("clientOldVersion");
        Store.ClientVersion c = s.newestClient;
        boolean update = c != null && compareVersions(c.version, old) > 0;
        JsonObject o = new JsonObject();
        o.addProperty("update", update ? 1 : 0);
        o.addProperty("oldVersion", old);
        o.addProperty("clientName", r.str("clientName"));
        o.addProperty("channelId", r.integer("clientChannel", 0));
        if (c != null) {
            o.addProperty("id", c.id);
            o.addProperty("newVersion", c.version);
            o.addProperty("updateType", c.updateType);
            o.addProperty("description", c.description);
            o.addProperty("httpClientUrl", r.baseUrl() + "/web/client/download/healthpedometer-" + c.version + ".apk");
            o.addProperty("status", 1);
            o.addProperty("createTime", c.createTime);
        } else {
            o.addProperty("newVersion", old);
        }
        return ok(update ? "发现新版本" : "当前是最新版本", o);
    }

    private Object apk(Req r) {
        Store.ClientVersion c = s.newestClient;
        if (c == null || !r.arg(0).equals("healthpedometer-" + c.version)) {
            return new BackendServer.Raw(404, "text/plain; charset=utf-8", "no such apk".getBytes(StandardCharsets.UTF_8));
        }
        return bytes(c.apk, "application/vnd.android.package-archive", r.range);
    }

    /** Full body, or 206 for "Range: bytes=N-" (resumed download). */
    private static BackendServer.Raw bytes(byte[] data, String type, String range) {
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            try {
                from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
            } catch (RuntimeException ignored) {
                from = 0;
            }
        }
        if (from > 0 && from < data.length) {
            BackendServer.Raw raw = new BackendServer.Raw(206, type, java.util.Arrays.copyOfRange(data, from, data.length));
            raw.headers.put("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            raw.headers.put("filesize", String.valueOf(data.length));
            return raw;
        }
        BackendServer.Raw raw = new BackendServer.Raw(200, type, data);
        raw.headers.put("filesize", String.valueOf(data.length));
        raw.headers.put("Accept-Ranges", "bytes");
        return raw;
    }

    private Object upload(Req r) {
        // Avatars are asked for with a size suffix (_128x128 ... _32x32) before the extension.
        String path = r.path.replaceAll("_\\d+x\\d+(\\.[A-Za-z0-9]+)$", "$1");
        Store.Upload u = s.uploads.get(path);
        if (u == null) {
            return new BackendServer.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return bytes(u.data, u.contentType, null);
    }

    // ------------------------------------------------------------------ stats, adverts, feedback

    private Object stat(Req r) {
        int memberId = r.integer("memberId", 0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        Map<String, String> row = new LinkedHashMap<>(r.params);
        row.keySet().removeIf(k -> k.startsWith("token"));
        row.put("time", String.valueOf(Store.now()));
        s.stats.put(memberId, row);
        return ok("统计信息已保存", null);
    }

    private Object adverts(Req r) {
        JsonArray a = new JsonArray();
        for (Store.Advert ad : s.adverts) {
            JsonObject o = new JsonObject();
            o.addProperty("id", ad.id);
            o.addProperty("content", ad.content);
            o.addProperty("memberId", ad.memberId);
            a.add(o);
        }
        return ok(a);
    }

    private Object feedback(Req r) {
        if (r.str("content").isEmpty()) {
            return fail(240, "反馈内容不能为空");
        }
        Store.Feedback f = new Store.Feedback();
        f.id = s.nextId();
        f.memberId = r.integer("memberId", r.caller());
        f.content = r.str("content");
        f.qq = r.str("qq");
        f.time = Store.now();
        s.feedback.add(f);
        System.out.println("[backend] feedback #" + f.id + " from member " + f.memberId + ": " + f.content);
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        return ok("感谢您的反馈", o);
    }

    // ------------------------------------------------------------------ system messages

    private Object unread(Req r) {
        int memberId = r.integer("memberId", 0);
        int n = 0;
        for (Store.SysNews m : s.sysNews) {
            if (m.memberId == memberId && !m.read) {
                n++;
            }
        }
        return ok(arr(new com.google.gson.JsonPrimitive(n)));
    }

    /** Newest first; a listed page is marked read after it is rendered. */
    private Object newsPage(Req r) {
        int memberId = r.integer("memberId", 0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        List<Store.SysNews> mine = new ArrayList<>();
        for (Store.SysNews m : s.sysNews) {
            if (m.memberId == memberId) {
                mine.add(0, m);
            }
        }
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 10));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            Store.SysNews m = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("memberId", m.memberId);
            o.addProperty("newsContent", m.content);
            o.addProperty("newsType", m.newsType);
            o.addProperty("strNewsType", m.newsType < NEWS_TITLES.length ? NEWS_TITLES[m.newsType] : "通知");
            o.addProperty("readStatus", m.read ? 1 : 0);
            o.addProperty("relationId", m.relationId);
            o.addProperty("createTime", m.createTime);
            o.addProperty("strCreateTime", Store.minute(m.createTime));
            items.add(o);
            m.read = true;
        }
        return ok(arr(items));
    }

    // ------------------------------------------------------------------ activities

    private Object activityList(Req r) {
        int pn = Math.max(1, r.integer("pn", 1));
        int ps = Math.max(1, r.integer("ps", 5));
        List<Store.Activity> all = new ArrayList<>(s.activities.values());
        JsonArray items = new JsonArray();
        for (int i = (pn - 1) * ps; i < Math.min(all.size(), pn * ps); i++) {
            Store.Activity a = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("giftId", a.id);
            o.addProperty("giftName", a.name);
            o.addProperty("giftDesc", a.desc);
            o.addProperty("hintButtonName", a.hintButton);
            o.addProperty("joinButtonName", a.joinButton);
            o.addProperty("joinMemberCnt", a.joiners.size());
            o.addProperty("httpYulanImg", "");
            o.addProperty("beginDateTime", a.begin);
            o.addProperty("disableDateTime", a.end);
            items.add(o);
        }
        return ok(Views.page("pn", "ps", "dataList", "totalPage", pn, ps, all.size(), items));
    }

    private static String esc(String x) {
        return x.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static BackendServer.Raw page(String title, String body) {
        return BackendServer.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}.card{border:1px solid #ddd;border-radius:8px;"
                + "padding:12px;margin:12px 0}a.btn{display:inline-block;background:#2bb673;color:#fff;padding:8px 16px;"
                + "border-radius:4px;text-decoration:none}.muted{color:#888;font-size:13px}</style></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>");
    }

    private String state(Store.Activity a) {
        long now = Store.now();
        return now < a.begin ? "未开始" : now > a.end ? "已结束" : "进行中";
    }

    private Object activityListPage(Req r) {
        int memberId = r.integer("memberId", 0);
        StringBuilder b = new StringBuilder();
        for (Store.Activity a : s.activities.values()) {
            b.append("<div class=\"card\"><h3>").append(esc(a.name)).append("</h3><p>").append(esc(a.desc)).append("</p>")
                    .append("<p class=\"muted\">").append(state(a)).append(" · ").append(Store.day(a.begin)).append(" 至 ")
                    .append(Store.day(a.end)).append(" · 已有").append(a.joiners.size()).append("人参加</p>")
                    .append("<a class=\"btn\" href=\"queryHdInfo.htm?hdId=").append(a.id).append("&memberId=").append(memberId)
                    .append("\">查看详情</a></div>");
        }
        if (s.activities.isEmpty()) {
            b.append("<p>暂无活动</p>");
        }
        b.append("<p><a href=\"myWinList.htm?memberId=").append(memberId).append("\">我的中奖记录</a></p>");
        return page("活动列表", b.toString());
    }

    private Object activityPage(Req r) {
        Store.Activity a = s.activities.get(r.integer("hdId", 0));
        if (a == null) {
            return page("活动不存在", "<p>该活动不存在或已下线。</p>");
        }
        int memberId = r.integer("memberId", 0);
        StringBuilder b = new StringBuilder();
        b.append("<div class=\"card\"><p>").append(esc(a.desc)).append("</p><p>奖品：").append(esc(a.prize)).append("（共")
                .append(a.prizeCount).append("份，剩余").append(Math.max(0, a.prizeCount - a.joiners.size())).append("份）</p>")
                .append("<p class=\"muted\">").append(state(a)).append(" · ").append(esc(a.hintButton)).append(" · 您今日已走")
                .append(s.stepsOn(memberId, Store.today())).append("步</p>");
        if (a.joiners.contains(memberId)) {
            b.append("<p>您已参加该活动。</p><a class=\"btn\" href=\"receive.htm?memberId=").append(memberId).append("&hdId=")
                    .append(a.id).append("\">查看领奖</a>");
        } else {
            b.append("<a class=\"btn\" href=\"join.htm?hdId=").append(a.id).append("&memberId=").append(memberId).append("\">")
                    .append(esc(a.joinButton)).append("</a>");
        }
        b.append("</div><p><a href=\"queryHdView.htm?memberId=").append(memberId).append("\">返回活动列表</a></p>");
        return page(a.name, b.toString());
    }

    private Object join(Req r) {
        Store.Activity a = s.activities.get(r.integer("hdId", 0));
        int memberId = r.integer("memberId", 0);
        String back = "<p><a href=\"queryHdInfo.htm?hdId=" + r.integer("hdId", 0) + "&memberId=" + memberId + "\">返回活动</a></p>";
        if (a == null) {
            return page("活动不存在", "<p>该活动不存在或已下线。</p>");
        }
        if (s.member(memberId) == null) {
            return page(a.name, "<p>请先登录后再参加活动。</p>" + back);
        }
        if (!state(a).equals("进行中")) {
            return page(a.name, "<p>活动" + state(a) + "。</p>" + back);
        }
        if (a.joiners.contains(memberId)) {
            return page(a.name, "<p>您已参加过该活动。</p>" + back);
        }
        int steps = s.stepsOn(memberId, Store.today());
        int need = minSteps.getOrDefault(a.id, 0);
        if (steps < need) {
            return page(a.name, "<p>今日步数" + steps + "步，还差" + (need - steps) + "步才能参加。</p>" + back);
        }
        a.joiners.add(memberId);
        if (a.won(memberId)) {
            s.notice(memberId, 2, a.id, "恭喜您在「" + a.name + "」活动中获得" + a.prize + "，点击查看领取方式。");
            return page(a.name, "<p>参加成功，恭喜您获得" + esc(a.prize) + "！</p><a class=\"btn\" href=\"receive.htm?memberId="
                    + memberId + "&hdId=" + a.id + "\">查看领取方式</a>" + back);
        }
        return page(a.name, "<p>参加成功！很遗憾奖品已经发完，下次早点来哦。</p>" + back);
    }

    private Object receivePage(Req r) {
        Store.Activity a = s.activities.get(r.integer("hdId", 0));
        int memberId = r.integer("memberId", 0);
        if (a == null) {
            return page("活动不存在", "<p>该活动不存在或已下线。</p>");
        }
        Store.Member m = s.member(memberId);
        if (m == null || !a.won(memberId)) {
            return page("领奖说明", "<p>您未在「" + esc(a.name) + "」活动中获奖。</p>");
        }
        return page("领奖说明", "<div class=\"card\"><p>" + esc(m.displayName()) + "，恭喜您在「" + esc(a.name) + "」活动中获得"
                + esc(a.prize) + "。</p><p>请在活动结束（" + Store.day(a.end) + "）前保持手机号" + esc(m.phone.isEmpty() ? "（请先绑定）" : m.phone)
                + "畅通，工作人员将与您联系寄送奖品。</p><p class=\"muted\">中奖编号：" + a.id + "-" + memberId + "</p></div>");
    }

    private Object winListPage(Req r) {
        int memberId = r.integer("memberId", 0);
        StringBuilder b = new StringBuilder();
        for (Store.Activity a : s.activities.values()) {
            if (a.won(memberId)) {
                b.append("<div class=\"card\"><h3>").append(esc(a.prize)).append("</h3><p>").append(esc(a.name)).append("</p>")
                        .append("<a href=\"receive.htm?memberId=").append(memberId).append("&hdId=").append(a.id)
                        .append("\">领取方式</a></div>");
            }
        }
        return page("我的中奖记录", b.length() == 0 ? "<p>暂无中奖记录，快去参加活动吧。</p>" : b.toString());
    }

    // ------------------------------------------------------------------ weather

    private static String norm(String x) {
        return x.trim().replaceAll("(省|市|特别行政区|壮族自治区|回族自治区|维吾尔自治区|自治区)$", "");
    }

    /** parentName = province, name = city ("市中心" for Beijing, Tianjin, Shanghai). */
    private Object weather(Req r) {
        String province = norm(r.str("parentName"));
        String city = norm(r.str("name"));
        JsonObject hit = null;
        for (JsonObject w : weather) {
            String wp = w.get("province").getAsString();
            String wc = w.get("city").getAsString();
            boolean center = city.equals("市中心") || city.isEmpty();
            if (wp.equals(province) && (wc.equals(city) || center && wc.equals(wp))) {
                hit = w;
                break;
            }
            if (hit == null && wc.equals(city)) {
                hit = w;
            }
        }
        if (hit == null) {
            return fail(404, "暂无该城市的天气信息");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", hit.get("id").getAsString());
        o.addProperty("cityName", hit.get("city").getAsString());
        o.addProperty("province", hit.get("province").getAsString());
        for (String k : new String[]{"nowTemp", "maxTemp", "minTemp", "stateDetailed", "pm25", "pm2524h", "quality"}) {
            o.addProperty(k, hit.get(k).getAsString());
        }
        o.addProperty("updateTime", Store.now());
        return ok(o);
    }
}
