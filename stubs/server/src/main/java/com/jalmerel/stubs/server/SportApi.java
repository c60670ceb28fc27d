// Backend stand-in endpoints for step data: day uploads and reads, workouts with track and picture, records, weekly health reports.
package com.jalmerel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

import static com.jalmerel.stubs.server.Views.arr;
import static com.jalmerel.stubs.server.Views.fail;
import static com.jalmerel.stubs.server.Views.ok;

final class SportApi {
    private static final String[] HEALTH_KEYS = {"healthIndex", "stepCount", "stepMileage", "activity", "appCnt", "calorie", "stepGoal"};
    private static final String[] REPORT_KEYS = {"weight", "healthConstant", "bmiConstant", "maxStandardWeight", "minStandardWeight",
            "fatPer", "metabolism", "currentGoal", "stepNumberGoal", "runNumber", "calorieGoal", "consumeGoal", "totalStep",
            "runTotalStep", "maxHeartRate", "minHeartRate", "suggestSportsTime", "suggestSportsRate", "advicePlanId", "evaluateId",
            "reportType"};

    private final Store s;

    SportApi(Store store) {
        this.s = store;
    }

    void register(BackendServer srv) {
        srv.route("/web/step/batchUploadBasalData.htm", this::basalData);
        srv.route("/web/health/save.htm", this::healthSave);
        srv.route("/web/step/phonestep.htm", this::phoneStep);
        srv.route("/web/step/shoestep.htm", r -> shoeStep(r, false));
        srv.route("/web/step/demostep.htm", r -> shoeStep(r, true));
        srv.route("/web/shoedata/save.htm", this::shoeData);
        srv.route("/web/index/{}.htm", this::oneDay);
        srv.route("/web/queryIndex/{}.htm", this::dayRange);
        srv.route("/web/step/batchOnceStep.htm", this::uploadRun);
        srv.route("/web/step/queryOnceStep/{}.htm", this::runPage);
        srv.route("/web/step/queryOnceStepPage/{}.htm", this::runsBetween);
        srv.route("/web/step/queryOnceStepList/{}.htm", this::runsOfDay);
        srv.route("/web/step/onceStep/{}.htm", this::oneRun);
        srv.route("/web/step/delete/{}.htm", this::deleteRun);
        srv.route("/web/health/myRecord/{}.htm", this::myRecord);
        srv.route("/web/report/currentHealthReport.htm", this::reportPage);
        srv.route("/web/report/addHealthReport.htm", this::addReport);
    }

    static String date(String s) {
        try {
            return LocalDate.parse(s.trim(), Store.DAY).format(Store.DAY);
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    private static int[] hours(JsonElement e) {
        int[] out = new int[24];
        if (e != null && e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < Math.min(24, a.size()); i++) {
                out[i] = num(a.get(i));
            }
        }
        return out;
    }

    private static int num(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : (int) Math.round(e.getAsDouble());
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ day uploads

    /** basalData: JSON array with one object per day (healthInfo, phoneStepData, shoeDataUnit, shoeData). */
    private Object basalData(Req r) {
        JsonElement root;
        try {
            root = JsonParser.parseString(r.str("basalData"));
        } catch (RuntimeException e) {
            return fail(230, "basalData 不是有效的JSON");
        }
        JsonArray days = root.isJsonArray() ? root.getAsJsonArray() : root.isJsonObject() ? arr(root) : new JsonArray();
        int saved = 0;
        int skipped = 0;
        for (JsonElement e : days) {
            if (!e.isJsonObject()) {
                skipped++;
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            JsonObject health = o.has("healthInfo") && o.get("healthInfo").isJsonObject() ? o.getAsJsonObject("healthInfo") : new JsonObject();
            int memberId = o.has("memberId") ? num(o.get("memberId")) : r.caller();
            String date = date(o.has("stepTime") ? o.get("stepTime").getAsString()
                    : health.has("recordTime") ? health.get("recordTime").getAsString() : "");
            if (s.member(memberId) == null || date == null) {
                skipped++;
                continue;
            }
            Store.Day d = s.day(memberId, date);
            for (String k : HEALTH_KEYS) {
                if (health.has(k)) {
                    d.health.put(k, k.equals("calorie") || k.equals("stepMileage")
                            ? (Number) health.get(k).getAsDouble() : (Number) num(health.get(k)));
                }
            }
            if (o.has("phoneStepData")) {
                d.phone = hours(o.get("phoneStepData"));
            }
            if (o.has("shoeDataUnit") && o.get("shoeDataUnit").isJsonArray()) {
                for (JsonElement ue : o.getAsJsonArray("shoeDataUnit")) {
                    JsonObject u = ue.getAsJsonObject();
                    String shoeNo = u.has("shoeNo") ? u.get("shoeNo").getAsString() : "";
                    // The upload's key names are swapped for offline shoes: runShoeStepData holds the
                    // low (normal) half, which the day reader expects as type 0.
                    if (u.has("runShoeStepData")) {
                        d.shoe.put(shoeNo + "\t0", hours(u.get("runShoeStepData")));
                    }
                    if (u.has("shoeStepData")) {
                        d.shoe.put(shoeNo + "\t1", hours(u.get("shoeStepData")));
                    }
                    if (u.has("runDemoStepData")) {
                        d.demo.put(shoeNo + "\t1", hours(u.get("runDemoStepData")));
                    }
                    if (u.has("demoStepData")) {
                        d.demo.put(shoeNo + "\t0", hours(u.get("demoStepData")));
                    }
                }
            }
            if (o.has("shoeData") && o.get("shoeData").isJsonArray()) {
                for (JsonElement se : o.getAsJsonArray("shoeData")) {
                    JsonObject u = se.getAsJsonObject();
                    saveShoeUse(memberId, u.has("shoeNo") ? u.get("shoeNo").getAsString() : "", date,
                            num(u.get("lineCnt")), num(u.get("useDuration")));
                }
            }
            saved++;
        }
        JsonObject res = new JsonObject();
        res.addProperty("saved", saved);
        res.addProperty("skipped", skipped);
        return ok("上传成功", res);
    }

    private void saveShoeUse(int memberId, String shoeNo, String date, int lineCnt, int useDuration) {
        s.shoeUses.removeIf(u -> u.memberId == memberId && u.shoeNo.equals(shoeNo) && u.date.equals(date));
        Store.ShoeUse u = new Store.ShoeUse();
        u.memberId = memberId;
        u.shoeNo = shoeNo;
        u.date = date;
        u.lineCnt = lineCnt;
        u.useDuration = useDuration;
        s.shoeUses.add(u);
    }

    /** Common checks: known member and a yyyy-MM-dd day; returns the day or null. */
    private Store.Day dayFor(Req r, String dateKey) {
        int memberId = r.integer("memberId", 0);
        String date = date(r.str(dateKey));
        return s.member(memberId) == null || date == null ? null : s.day(memberId, date);
    }

    private Object healthSave(Req r) {
        Store.Day d = dayFor(r, "recordTime");
        if (d == null) {
            return fail(231, "用户或日期无效");
        }
        for (String k : HEALTH_KEYS) {
            if (r.has(k)) {
                double x = r.number(k, 0);
                d.health.put(k, k.equals("calorie") || k.equals("stepMileage") ? (Number) x : (Number) (int) Math.round(x));
            }
        }
        return ok("保存成功", null);
    }

    private Object phoneStep(Req r) {
        Store.Day d = dayFor(r, "stepTime");
        if (d == null) {
            return fail(231, "用户或日期无效");
        }
        int[] h = new int[24];
        for (int i = 0; i < 24; i++) {
            h[i] = r.integer("data" + i, 0);
        }
        d.phone = h;
        return ok("保存成功", null);
    }

    /** data{i} = "x,y": x goes to type 0 (normal), y to type 1 (running). */
    private Object shoeStep(Req r, boolean realTime) {
        Store.Day d = dayFor(r, "stepTime");
        if (d == null || r.str("shoeNo").isEmpty()) {
            return fail(231, "用户、日期或鞋号无效");
        }
        int[] x = new int[24];
        int[] y = new int[24];
        for (int i = 0; i < 24; i++) {
            String[] xy = r.str("data" + i).split(",");
            x[i] = parse(xy[0]);
            y[i] = xy.length > 1 ? parse(xy[1]) : 0;
        }
        Map<String, int[]> target = realTime ? d.demo : d.shoe;
        target.put(r.str("shoeNo") + "\t0", x);
        target.put(r.str("shoeNo") + "\t1", y);
        return ok("保存成功", null);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** shoeData = "memberId|shoeId|yyyy-MM-dd|connectCnt|duration" joined with '#'. */
    private Object shoeData(Req r) {
        int saved = 0;
        for (String rec : r.str("shoeData").split("#")) {
            String[] f = rec.split("\\|");
            if (f.length < 5 || s.member(parse(f[0])) == null || date(f[2]) == null) {
                continue;
            }
            saveShoeUse(parse(f[0]), f[1], date(f[2]), parse(f[3]), parse(f[4]));
            saved++;
        }
        JsonObject res = new JsonObject();
        res.addProperty("saved", saved);
        return ok("保存成功", res);
    }

    // ------------------------------------------------------------------ day reads

    private Object oneDay(Req r) {
        int memberId = r.argInt(0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        String date = date(r.str("date"));
        if (date == null) {
            return fail(232, "日期格式应为yyyy-MM-dd");
        }
        Store.Day d = s.daysOf(memberId).get(date);
        return d == null ? fail(404, date + " 暂无数据") : ok(Views.day(d));
    }

    private Object dayRange(Req r) {
        int memberId = r.argInt(0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        NavigableMap<String, Store.Day> days = s.daysOf(memberId);
        String from = date(r.str("beginTime"));
        String to = date(r.str("endTime"));
        if (from != null && to != null) {
            days = from.compareTo(to) <= 0 ? days.subMap(from, true, to, true) : days.subMap(to, true, from, true);
        }
        JsonObject res = new JsonObject();
        for (Store.Day d : days.values()) {
            res.add(d.date, Views.day(d));
        }
        return ok(res);
    }

    // ------------------------------------------------------------------ workouts

    private Object uploadRun(Req r) {
        Store.Member m = s.member(r.integer("memberId", 0));
        if (m == null) {
            return fail(404, "用户不存在");
        }
        long begin = r.lng("stepBeginTime", 0);
        long end = r.lng("stepEndTime", 0);
        if (begin <= 0 || end < begin) {
            return fail(233, "运动时间不正确");
        }
        Store.Run run = null;
        for (Store.Run old : s.runs.values()) {
            if (old.memberId == m.id && old.begin == begin) {
                run = old; // the same workout uploaded again
            }
        }
        if (run == null) {
            run = new Store.Run();
            run.id = s.nextId();
            run.stepNo = "S" + run.id;
            run.memberId = m.id;
            s.runs.put(run.id, run);
        }
        run.begin = begin;
        run.end = end;
        run.count = r.integer("stepCount", 0);
        run.mileage = r.number("stepMileage", 0);
        run.calorie = r.number("stepCalorie", 0);
        run.stepLog = cleanTrack(r.str("stepLogList"));
        Req.FilePart f = r.files.containsKey("file") ? r.files.get("file") : r.files.values().stream().findFirst().orElse(null);
        if (f != null && f.data.length > 0) {
            String path = "/web/upload/step/" + run.id + "_" + s.nextId() + AccountApi.extension(f);
            Store.Upload u = new Store.Upload();
            u.contentType = f.contentType.startsWith("image/") ? f.contentType.split(";")[0].trim() : "image/jpeg";
            u.data = f.data;
            s.uploads.put(path, u);
            run.imageUrl = r.baseUrl() + path;
        }
        JsonObject reply = ok("上传成功", Views.run(run, true));
        JsonObject response = new JsonObject(); // ShareStepRecordActivity reads this object
        response.addProperty("stepId", run.id);
        response.addProperty("stepNo", run.stepNo);
        reply.add("response", response);
        return reply;
    }

    /** Keeps only well-formed "t|lng|lat" points, so a stored track never breaks the app's parser. */
    static String cleanTrack(String log) {
        StringBuilder sb = new StringBuilder();
        for (String p : log.split("#")) {
            String[] f = p.trim().split("\\|");
            try {
                if (f.length == 3) {
                    Long.parseLong(f[0].trim());
                    Double.parseDouble(f[1].trim());
                    Double.parseDouble(f[2].trim());
                    sb.append(sb.length() > 0 ? "#" : "").append(f[0].trim()).append('|').append(f[1].trim()).append('|').append(f[2].trim());
                }
            } catch (NumberFormatException ignored) {
                // dropped
            }
        }
        return sb.toString();
    }

    private Object runPage(Req r) {
        int memberId = r.argInt(0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        List<Store.Run> all = s.runsOf(memberId);
        int pn = Math.max(1, r.integer("pn", 1));
        int ps = Math.max(1, r.integer("ps", 10));
        JsonArray items = new JsonArray();
        for (int i = (pn - 1) * ps; i < Math.min(all.size(), pn * ps); i++) {
            items.add(Views.run(all.get(i), true));
        }
        return ok(Views.page("pageNo", "pageSize", "dataList", "totalPages", pn, ps, all.size(), items));
    }

    private Object runsBetween(Req r) {
        int memberId = r.argInt(0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        String from = date(r.str("beginTime"));
        String to = date(r.str("endTime"));
        JsonArray items = new JsonArray();
        for (Store.Run run : s.runsOf(memberId)) {
            String d = Store.day(run.begin);
            if ((from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0)) {
                items.add(Views.run(run, true));
            }
        }
        return ok(Views.page("pageNo", "pageSize", "dataList", "totalPages", 1, Math.max(1, items.size()), items.size(), items));
    }

    private Object runsOfDay(Req r) {
        int memberId = r.argInt(0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        String day = date(r.str("time"));
        JsonArray items = new JsonArray();
        for (Store.Run run : s.runsOf(memberId)) {
            if (Store.day(run.begin).equals(day)) {
                items.add(Views.run(run, true));
            }
        }
        return ok(items);
    }

    /** [OS] or [OS, {stepLog}] (the track goes in the second element only, so it is not read twice). */
    private Object oneRun(Req r) {
        Store.Run run = s.runByNo(r.arg(0));
        if (run == null) {
            return fail(404, "运动记录不存在");
        }
        JsonArray a = arr(Views.run(run, false));
        if (!run.stepLog.isEmpty()) {
            JsonObject log = new JsonObject();
            log.addProperty("stepLog", run.stepLog);
            a.add(log);
        }
        return ok(a);
    }

    private Object deleteRun(Req r) {
        Store.Run run = s.runs.get(r.argInt(0));
        if (run == null) {
            return fail(404, "运动记录不存在");
        }
        if (r.caller() != 0 && r.caller() != run.memberId) {
            return fail(234, "只能删除自己的运动记录");
        }
        s.runs.remove(run.id);
        return ok("删除成功", null);
    }

    private Object myRecord(Req r) {
        int memberId = r.argInt(0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        long steps = 0;
        int activeDays = 0;
        double calorie = 0;
        for (Store.Day d : s.daysOf(memberId).values()) {
            steps += d.steps();
            activeDays += d.steps() > 0 ? 1 : 0;
            calorie += d.calorie();
        }
        List<Store.Run> runs = s.runsOf(memberId);
        long runMs = 0;
        for (Store.Run run : runs) {
            runMs += run.end - run.begin;
        }
        JsonObject o = new JsonObject();
        o.addProperty("stepCnt", steps);
        o.addProperty("onceStepCnt", runs.size());
        o.addProperty("stepCntAvg", String.format("%.1f", activeDays == 0 ? 0.0 : (double) steps / activeDays));
        o.addProperty("totalCalorie", String.format("%.2f", calorie / 1000)); // the app uploads cal, shows kcal
        o.addProperty("onceStepHours", String.format("%.2f", runMs / 3_600_000.0));
        o.addProperty("activeDays", activeDays);
        return ok(o);
    }

    // ------------------------------------------------------------------ weekly reports

    private Object addReport(Req r) {
        int memberId = r.integer("memberId", 0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        int year = r.integer("year", 0);
        int week = r.integer("weekTime", 0);
        if (year < 2000 || week < 1 || week > 53) {
            return fail(235, "年份或周数无效");
        }
        Store.Report rep = null;
        for (Store.Report old : s.reports) {
            if (old.memberId == memberId && old.year == year && old.weekTime == week) {
                rep = old;
            }
        }
        if (rep == null) {
            rep = new Store.Report();
            rep.id = s.nextId();
            rep.memberId = memberId;
            rep.year = year;
            rep.weekTime = week;
            s.reports.add(rep);
        }
        for (String k : REPORT_KEYS) {
            rep.values.put(k, r.number(k, 0));
        }
        List<Integer> interval = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(r.str("interval").isEmpty() ? "[]" : r.str("interval"));
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    interval.add(num(x));
                }
            }
        } catch (RuntimeException ignored) {
            // no step sections
        }
        rep.interval = interval.stream().mapToInt(Integer::intValue).toArray();
        rep.createTime = Store.now();
        JsonObject res = new JsonObject();
        res.addProperty("id", rep.id);
        return ok("周报已保存", res);
    }

    private Object reportPage(Req r) {
        int memberId = r.integer("memberId", 0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        List<Store.Report> mine = new ArrayList<>();
        for (Store.Report rep : s.reports) {
            if (rep.memberId == memberId) {
                mine.add(rep);
            }
        }
        mine.sort(Comparator.comparingInt((Store.Report x) -> x.year * 100 + x.weekTime).reversed());
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 10));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            items.add(Views.report(mine.get(i)));
        }
        return ok(arr(Views.page("pageNo", "pageSize", "reportList", "totalPage", pageNo, pageSize, mine.size(), items)));
    }
}
