/*
 * Turns a weekly health-report response into a HealthReportResult, reading body metrics, goals,
 * totals, advice ids and a list of step-distribution sections. createFromJson checks the response
 * code and parses the first element of the "result" array. HealthReportList reuses
 * createFromHealthReportJson for each report in a page.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthReport extends BaseDomain {
	private static final long serialVersionUID = -4836741391350136412L;
	/**
	 * For example, year Y and week 9 give Y * 100 + 9, so the last two digits are the week.
	 */
	public long yearweek; // 对应( year*100 + weektime)的值
	public double weight;// 基本信息 体重 /kg
	public int weekHealthIndex;// 周健康指数
	public int bmiIndex; // BMI 指数
	public int bmiStrIndex;// BMI 指数
	public double standardWeightMax;// 基本信息 标准体重-max /kg
	public double standardWeightMin;// 基本信息 标准体重-min /kg
	public double fatPer;// 体脂率
	public int bmr; // 代谢率
	public int totalGoalSteps; // 当前总目标 步,卡路里,距离
	public int totalGoalDistance; // 总距离
	public int totalGoalCalories; // 总卡路里
	public int dayTotalStepsSum; // 累计步数
	public int dayDistanceSum;// 累计里程
	public int dayCaloriesSum;// 累计卡路里
	public int max_heart_rate;// 基本信息 最大心率
	public int min_heart_rate;// 基本信息 最小心率
	public int suggest_sports_rate;// 心率
	public int suggest_sports_time;// 运动时间
	public int current_goal;// 当前目标
	public int advice_plan_id;// 饮食建议
	public ArrayList<HealthReportStepSection> stepSections = new ArrayList<HealthReportStepSection>();// 计步分布
	public int evaluate_id;// 综合评价建议
	// 辅助字段
	public boolean mbHealthIsCompleted = false;
	public int memberId;// 用户ID

	/**
	 * Only memberId, healthConstant and bmiConstant are required; a missing one throws. Missing
	 * doubles become NaN and missing ints 0. Several fields are read from keys with other names,
	 * such as totalGoalDistance from "totalStep".
	 */
	public static HealthReportResult createFromHealthReportJson(JSONObject json) throws AbsException {
		try {
			HealthReportResult result = new HealthReportResult();
			result.memberId = json.getInt("memberId");
			result.weekHealthIndex = json.getInt("healthConstant");
			result.weight = json.optDouble("weight");
			result.bmiIndex = json.getInt("bmiConstant");
			result.standardWeightMax = json.optDouble("maxStandardWeight");
			result.standardWeightMin = json.optDouble("minStandardWeight");
			result.fatPer = json.optDouble("fatPer");
			result.bmr = json.optInt("metabolism");
			result.current_goal = json.optInt("currentGoal");
			result.totalGoalSteps = json.optInt("stepNumberGoal");
			result.dayTotalStepsSum = json.optInt("runNumber");
			result.totalGoalCalories = json.optInt("calorieGoal");
			result.dayCaloriesSum = json.optInt("consumeGoal");
			result.totalGoalDistance = json.optInt("totalStep");
			result.dayDistanceSum = json.optInt("runTotalStep");
			result.max_heart_rate = json.optInt("maxHeartRate");
			result.min_heart_rate = json.optInt("minHeartRate");
			result.suggest_sports_time = json.optInt("suggestSportsTime");
			result.suggest_sports_rate = json.optInt("suggestSportsRate");
			result.advice_plan_id = json.optInt("advicePlanId");
			result.evaluate_id = json.optInt("evaluateId");
			result.yearweek = json.optLong("year") * 100 + json.optLong("weekTime");
			JSONArray some = json.optJSONArray("runStepLog");
			if (some != null) {
				for (int i = 0; i < some.length(); i++) {
					// Every section field is required, so one incomplete entry fails the whole
					// report.
					JSONObject temps = some.getJSONObject(i);
					HealthReportStepSection step = new HealthReportStepSection();
					step.health_report_id = temps.getInt("healthReportId");
					step.step_number = temps.getInt("stepNumber");
					step.time_quantum = temps.getInt("timeQuantum");
					step.strTimeQuantum = temps.getString("strTimeQuantum");
					result.stepSections.add(step);
				}
			}
			return result;
		} catch (JSONException e) {
			throw new AbsException(e);
		}

	}
	
	/**
	 * 获取单周周报信息
	 * */
	public static HealthReport createFromJson(JSONObject json) throws AbsException {
		try {
			int code = json.getInt("code");
			if (code != 200) {
				throw new AbsException(json.getString("msg"));
			}
			JSONArray resultJsons = json.getJSONArray("result");
			// Only the first report is used; an empty array ends in AbsException.
			JSONObject temp = resultJsons.getJSONObject(0);
			return createFromHealthReportJson(temp);
		} catch (JSONException e) {
			throw new AbsException(e);
		}

	}

	/** 计步分布*/
	public static class HealthReportStepSection implements Serializable{
		private static final long serialVersionUID = 320302040202442881L;
		public int health_report_id;// 健康报告id
		public int time_quantum;// 时间段
		public String strTimeQuantum;// 时间段文字
		public int step_number;// 该时间段的步数
	}
}
