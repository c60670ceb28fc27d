/*
 * Extends HealthReport with display fields that the shown parsers never set, such as height, sex,
 * age and fixed-size arrays for weight history, step distribution and tip flags.
 */
package com.jalmerel.healthpedometer.domain;

public class HealthReportResult extends HealthReport {
	// 属性
	public static final int WEIGHG_SEGMENT_NUM = 7;// 体重变化的记录数
	public static final int STEPS_SEGMENT_NUM =6;// 步数对数最大显示数目
	private static final long serialVersionUID = 6873861067231635563L;
	public int dinner_lack_step_index;// 晚餐计划
	public int long_time_sit_index;// 久坐
	public int show_heart_rate_flag;
	public int height;// 身高
	public int sex;// 性别
	public int age;
	public int[] weightSegmentValue = new int[WEIGHG_SEGMENT_NUM];// 体重变化
	public int[] one_day_steps_distribution = new int[STEPS_SEGMENT_NUM];// 一天步数的分布
	public int[] tips_show_flag = new int[7];
}
