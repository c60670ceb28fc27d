/*
 * Builds the POST packets for the weekly health report endpoints. One packet queries the current
 * week's report page by page. The other flattens a HealthReport into string form parameters for
 * upload. Each method creates a fresh HttpClientCommonPostPacket, fills its mHttpParameters and
 * sets mInterfaceUrl to an endpoint path. The packet is then returned to the caller without being
 * sent. No state is kept between calls, so the methods can be called in any order.
 */
package com.jalmerel.healthpedometer.network.request;

import com.jalmerel.healthpedometer.domain.HealthReport;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import org.json.JSONArray;

public class HealthReportRequests {

    // ==========================健康报告=============================//

    /**
     * 查询当前周数据报告
     *
     * @param memberId 会员ID
     * @param pageSize 页大小
     * @param pageNo   页码
     */
    public static HttpClientCommonPostPacket queryWeekHealthReport(int memberId, int pageSize, int pageNo) {
        // Every value is converted with String.valueOf and passed through unchanged, so pageSize
        // 10 and pageNo 2 arrive as "10" and "2". Unlike getActivitys, nothing here clamps zero or
        // negative values.
        HttpClientCommonPostPacket packet = new HttpClientCommonPostPacket();
        packet.mHttpParameters.put("memberId", String.valueOf(memberId));
        packet.mHttpParameters.put("pageSize", String.valueOf(pageSize));
        packet.mHttpParameters.put("pageNo", String.valueOf(pageNo));
        packet.mInterfaceUrl = "/report/currentHealthReport.htm";
        return packet;
    }

    /**
     * 提交周数据报告
     *
     * @param memberId 会员ID
     * @param yearWeek 周数据的年份周平台ID, 如2017周3，则传入201703
     * @param report   当前周数据报告
     */
    public static HttpClientCommonPostPacket insertWeekHealthReport(int memberId, int yearWeek, HealthReport report) {
        HttpClientCommonPostPacket packet = new HttpClientCommonPostPacket();
        // 用户基本信息
        packet.mHttpParameters.put("memberId", String.valueOf(memberId));
        // reportType is always 0, whatever the report contains, so a caller cannot choose another
        // type through this method. report must be non-null, or the first field read throws
        // NullPointerException.
        packet.mHttpParameters.put("reportType", String.valueOf(0));
        packet.mHttpParameters.put("weight", String.valueOf(report.weight));
        packet.mHttpParameters.put("healthConstant", String.valueOf(report.weekHealthIndex));
        packet.mHttpParameters.put("maxStandardWeight", String.valueOf(report.standardWeightMax));
        packet.mHttpParameters.put("minStandardWeight", String.valueOf(report.standardWeightMin));
        packet.mHttpParameters.put("fatPer", String.valueOf(report.fatPer));
        packet.mHttpParameters.put("metabolism", String.valueOf(report.bmr));
        // 用户目标
        packet.mHttpParameters.put("currentGoal", String.valueOf(report.current_goal));
        packet.mHttpParameters.put("stepNumberGoal", String.valueOf(report.totalGoalSteps));
        packet.mHttpParameters.put("runNumber", String.valueOf(report.dayTotalStepsSum));
        packet.mHttpParameters.put("calorieGoal", String.valueOf(report.totalGoalCalories));
        packet.mHttpParameters.put("consumeGoal", String.valueOf(report.dayCaloriesSum));
        packet.mHttpParameters.put("totalStep", String.valueOf(report.totalGoalDistance));
        packet.mHttpParameters.put("runTotalStep", String.valueOf(report.dayDistanceSum));
        packet.mHttpParameters.put("maxHeartRate", String.valueOf(report.max_heart_rate));// 最大心率
        packet.mHttpParameters.put("minHeartRate", String.valueOf(report.min_heart_rate));// 最小心率
        packet.mHttpParameters.put("suggestSportsTime", String.valueOf(report.suggest_sports_time));// 建议时间
        packet.mHttpParameters.put("suggestSportsRate", String.valueOf(report.suggest_sports_rate));
        // 附属信息
        packet.mHttpParameters.put("weekTime", String.valueOf(yearWeek % 100));
        packet.mHttpParameters.put("year", String.valueOf(yearWeek / 100));
        packet.mHttpParameters.put("advicePlanId", String.valueOf(report.advice_plan_id));
        packet.mHttpParameters.put("evaluateId", String.valueOf(report.evaluate_id));
        packet.mHttpParameters.put("bmiConstant", String.valueOf(report.bmiIndex));
        // 计步区间
        int[] intervals = new int[report.stepSections.size()];
        JSONArray array = new JSONArray();
        for (int i = 0; i < intervals.length; i++) {
            array.put(report.stepSections.get(i).step_number);
        }
        // Unlike the scalar fields, the whole array goes in as one JSON string value under
        // interval, through the three-argument put with false.
        packet.mHttpParameters.put("interval", array.toString(), false);
        packet.mInterfaceUrl = "/report/addHealthReport.htm";
        return packet;
    }
}
