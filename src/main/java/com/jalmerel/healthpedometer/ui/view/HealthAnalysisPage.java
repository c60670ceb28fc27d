/*
 * Builds one page of a weekly health-analysis pager and fills it from a HealthReport. onCreateView
 * inflates a fresh page layout. initViews binds that page's widgets into this object's fields and
 * registers this object as their click listener. loadData then writes the week header, body
 * figures, progress arcs, per-period step counts and the exercise-advice cards. Because the widget
 * fields are reassigned on every onCreateView, they refer to the most recently built page, while
 * the record/advice tab switch in onClick works through the page root stored in each tab button's
 * tag.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.HealthReport;
import com.jalmerel.healthpedometer.domain.HealthReport.HealthReportStepSection;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.home.HealthReportListener;
import com.jalmerel.healthpedometer.util.TimeUtil;

/**
 * One instance serves every page it inflates, so the listener, the activity and the reference week
 * time are shared by all of them.
 */
public class HealthAnalysisPage implements View.OnClickListener {
	/**
	 * Holds the report last passed to loadData; when it is null, the report-driven widgets are
	 * left untouched.
	 */
	HealthReport report = null;
	/**
	 * Set once at construction from TimeUtil.getNowMondyTime(). loadData treats any page whose
	 * computed week time is at or after this value as the current week ("本周").
	 */
	private long weekStartTime;/* 本周时间 */
	/**
	 * Receives clicks on the week arrows, the tips icon and the weight button. It stays null until
	 * setOnClickListener is called, so those clicks must not arrive before then.
	 */
	private HealthReportListener holder = null;
	// viewpage
	private boolean enabled = true;

	// header
	private TextView weekText = null; // 周时间
	private ImageButton preWeekButton = null; // 上一周
	private ImageButton nextWeekButton = null; // 下一周

	// basicinfo
	private View basicInfoView = null;
	private ImageView tipsIcon = null;
	private TextView scoreText = null;// 分数
	private TextView bmiText = null; // bmi
	private TextView weightRangeText = null; // 标准体重范围
	private TextView fatPercentText = null; // 脂肪率
	private TextView bmrText = null;// 基本代谢
	private ImageView weightAddIcon = null;
	private TextView weightNumText = null;// 体重
	private WeightStatusBar weightStatusBar = null;
	private TextView sportsTipsText = null; // 本周运动建议

	// record && advise
	private Button sportsRecordButton = null; // 本周记录Button
	private Button sportsAdviseButton = null; // 运动建议Button

	// record
	private View recordView = null;
	/**
	 * Parent of the three arc views; if the layout lacks it, the arc fields stay null.
	 */
	private View arcContainer;
	private ArcProgressView arcView1 = null;
	private ArcProgressView arcView2 = null;
	private ArcProgressView arcView3 = null;
	private TextView stepCountText1 = null;
	private TextView stepCountText2 = null;
	private TextView stepCountText3 = null;
	private TextView stepCountText4 = null;
	private TextView stepCountText5 = null;
	private TextView stepCountText6 = null;
	private TextView tipText = null;// 温馨提示
	private TextView adviseText = null;// 运动建议

	// advise
	private View adviseView = null;
	private View targetView = null; // 运动目的
	private View projectView = null; // 运动项目
	private View intensityView = null; // 运动强度
	private View noticeView = null; // 注意事项

	/**
	 * Indexed by report.current_goal, which loadData checks against this array's length of 3
	 * before use.
	 */
	private final String[] goalNames = { "增肌", "保持", "减肥" };
	/**
	 * Indexed by a step section's time_quantum minus one, so time_quantum is expected to lie in 1
	 * to 6; for example, 1 selects the first entry.
	 */
	private final String[] timeQuantumNames = { "凌晨0点-6点：", "早上6点-11点：",
			"中午11点-14点：", "下午14点-18点：", "晚上18点-22点：", "晚上22点-24点：" };
	/**
	 * Seven tip texts; loadData picks one of them at random on each load.
	 */
	private final String[] adviceTexts = {
			"1、早上适当运动有利于提高一天的新陈代谢, 增强减肥效果，工作生活更有精力。\r\n"
					+ "2、久坐不动使新陈代谢变得迟缓，长期如此，容易面临肥胖、高血压和职业病的威胁。\r\n"
					+ "3、傍晚5点至7点，人体运动能力达到最高峰，适当节食并配合运动，具有很好的减肥效果。\r\n"
					+ "4、晚上睡觉前2小时剧烈运动容易引起交感神经过度兴奋，影响睡眠质量。",
			"1、早上适当运动能增加胃口，有利于增肌增重，同时让人精神焕发。\r\n"
					+ "2、饭后散步20分钟，有助于促进胃肠蠕动、胃肠消化液的分泌和食物的消化吸收。\r\n"
					+ "3、每隔1-2小时进行一次约5-10分钟的简单活动，能降低很多慢性病的风险，远离亚健康。\r\n"
					+ "4、晚上睡觉前2小时运动容易引起交感神经过度兴奋，影响睡眠质量。",
			"健康跑步须知：\r\n\r\n" + "1、选择合适的跑步鞋。跑鞋就能很好地缓冲跑步带来的冲击力，从而保护踝关节、膝盖及髋部。\r\n"
					+ "2、控制运动量。根据个人的体质及年龄、生理状况来决定运动量，制定科学合理的运动方案。\r\n"
					+ "3、跑直线和平地。由于弯道及上下坡时身体平衡的难度加大，容易发生意外伤害，因此运动者应该尽量选择在塑胶跑道上跑，尽量跑直线。\r\n"
					+ "4、掌握跑步要领。正确的跑步姿势有利于减少跑步对机体的损伤。跑步的正确做法是脚跟先着地，然后过渡到前脚掌，同时摆动手部以保持平衡。\r\n"
					+ "5、及时补充水分。跑步会导致身体失去水分和电解质，跑步后可以喝点富含维生素和矿物质的运动饮料或者浓度约为0 .3%的食盐水。",
			"跑步的健康益处：\r\n\r\n"
					+ "1、增强肌肉与肌耐力。规律不间断的慢跑可增强肌肉与肌耐力，能提高工作的持续能力与应变能力。\r\n"
					+ "2、增进心肺功能。持之以恒的慢跑将会使心脏收缩之血液输出量增加、降低安静心跳率、降低血压，提升身体的工作能力。\r\n"
					+ "3、促进代谢排毒。规律的跑步可让体内的新陈代谢加快，延缓身体机能老化的速度，并可将体内的毒素等多余物质，藉由汗水及尿液排出体外。\r\n"
					+ "4、减轻心理压力。处于竞争激烈的大环境下，若无排除紧张情绪、精神及心理压力，将会在竞争中处于劣势。适度的慢跑将可减轻心理负担，保持良好的身心状态。",
			"健走的健康益处：\r\n\r\n" + "1、预防心脏病。每天健走30分钟，可维持心肺功能的健康状况。如果无法每天空出一段较长时间进行健走，利用短时间走路累积也有一定效果。\r\n"
					+ "2、降血压。高血压患者走路的运动强度不要过大，不能急走。长期坚持走路锻炼，就可起到辅助降低血压的作用。\r\n"
					+ "3、防治糖尿病。研究表明，一天健走1小时，对2型糖尿病，有50%的预防效果。糖尿病患者健走时最好随身携带点心，补充能量防止低血糖。\r\n"
					+ "4、预防骨质疏松。骨质疏松容易引起骨折或腰痛，除了多摄取含钙食物外，健走对预防和改善骨质疏松同样有明显的效果。",
			"健走的健康益处：\r\n\r\n" + "1、提神醒脑。健走配合呼吸，可以获得全身血液活络与脑循环顺畅的双重效果，脑血管重返强韧，使人头脑清醒，预防健忘。\r\n"
					+ "2、消除压力，改善睡眠、纾解忧郁。健走能改善体内自律神经的操控状态，让交感神经和副交感神经的切换更灵活，有助于消除压力，更轻易入眠。\r\n"
					+ "3、改善腰、肩、头部疼痛。最有效改善腰、肩、头部疼痛的方式就是健走。健走必须抬头挺胸、双臂大幅摆动、大跨步前进，自然拉直背肌与肩胛肌。\r\n"
					+ "4、预防动脉硬化。现代人不健康的饮食习惯，使得体内血液中的胆固醇与中性脂肪异常增高。持续20分钟以上的健走，有助分解燃烧体内中性脂肪，预防动脉硬化。\r\n"
					+ "5、避免脂肪肝。研究发现，常走路的人血液循环较好，血可以流到聚集在肝脏的众多微血管末端，从而改善肝的代谢功能。",
			"过量运动的危害：\r\n\r\n"
					+ "1、容易导致心肌急性供血不足、冠状动脉阻塞，引发严重心律失常。\r\n"
					+ "2、可能导致免疫系统损伤。当遇到病菌、病毒侵袭时便容易罹患感冒、肺炎、胃肠道感染性疾病。\r\n"
					+ "3、造成运动能力下降。过大的运动量，会使各器官系统的功能都有所下降，会增加运动性贫血的发生率，进而造成机体的反应能力下降，降低运动能力。\r\n"
					+ "4、增加机体受伤的机会。运动过量，会引起中枢神经疲劳，大脑皮层功能下降，运动者会出现反应迟缓，判断失误，精力不集中，动作不协调，导致运动中跌倒、撞伤的机会增多。" };
	/**
	 * Indexed directly by report.bmiStrIndex without a bounds check, so that value must lie in 0
	 * to 7.
	 */
	private final String[] bodyTypeNames = { "消瘦人士", "身体偏瘦", "身体很好",
			"身体不错", "偏胖人士", "肥胖人士", "重量级人物", "巨胖人士" };
	/**
	 * Indexed by report.evaluate_id, which loadData keeps within 0 to 2 with a length check.
	 */
	private final String[] exerciseAmountNames = { "运动量过大。", "运动量适中。",
			"运动量不足。" };

	/**
	 * Indexed by report.advice_plan_id. This array and the three below each have eight entries and
	 * are read with the same index, so entry i of each describes one plan.
	 */
	private final String[] targetTexts = {
			"1、增加体重，塑造优美体态；\r\n" + "2、缓解精神压力，增强身体素质。",
			"1、增加体重，塑造完美体态；\r\n" + "2、提高肌肉力量，提升体能。",
			"1、改善心肺功能，提高有氧耐力；\r\n" + "2、增强体质，预防慢性病。",
			"1、适当减轻体重，防止发生肥胖；\r\n" + "2、提高心肺功能，增强肌肉力量。",
			"1、减轻体重，控制肥胖，减小腰臀比；\r\n" + "2、提高心肺功能，预防心血管疾病。",
			"1、减轻体重，控制肥胖；\r\n"
					+ "2、提高机体有氧代谢能力，提高物质和能量代谢；\r\n"
					+ "3、改善心血管系统和呼吸系统机能，提高心肺功能。",
			"1、减轻体重，控制肥胖，减小腰臀比；\r\n"
					+ "2、提高心肺功能，预防心血管疾病；\r\n"
					+ "3、提高机体有氧代谢能力，提高物质代谢和能量代谢，促进脂肪有氧利用。",
			"1、减轻体重，控制肥胖，减小腰臀比；\r\n"
					+ "2、降低重度肥胖并发症的风险；\r\n"
					+ "3、提高心肺功能，预防心血管疾病。" };
	private final String[] sportsItemTexts = {
			"健美操、瑜伽、普拉提等",
			"1、上肢：俯撑，单杠垂体引体向上，双杠支撑臂屈伸\r\n" + "2、躯干：仰卧起坐  俯卧挺身   侧卧起坐\r\n"
					+ "3、下肢：蛙跳  单脚跳 深蹲",
			"有氧慢跑、打球、登山、骑车、游泳",
			"慢跑 、骑车、 登山打球、 跳舞、划船",
			"慢跑、骑车、登山、划船、打球、跳舞 游泳",
			"慢跑、骑车、登山、划船、打球、游泳、跳舞等",
			"慢跑、骑车、登山、划船、打球、游泳、跳舞等",
			"健身走、走跑结合、爬山等。" };
	/**
	 * Each format takes two integers: the suggested duration in minutes, then the number of
	 * sessions per week.
	 */
	private final String[] frequencyFormats = {
			"1、运动时间：持续运动%d分钟以上\r\n" + "2、运动频率：每周%d次",
			"1、运动时间：持续运动%d分钟以上\r\n" + "2、运动频率：每周%d次",
			"1、运动时间：持续运动%d分钟以上\r\n" + "2、运动频率：每周%d次",
			"1、运动时间：持续运动%d分钟以上\r\n" + "2、运动频率：每周%d次",
			"1、运动时间：持续运动%d分钟以上\r\n" + "2、运动频率：每周%d次",
			"1、运动时间：持续运动%d分钟以上\r\n" + "2、运动频率：每周%d次",
			"1、运动时间：持续运动%d分钟以上\r\n" + "2、运动频率：每周%d次",
			"1、运动时间：持续运动%d分钟以上\r\n" + "2、运动频率：每周%d次", };
	private final String[] noticeTexts = {
			"1、做好准备活动，防止运动伤害；\r\n" + "2、进食后间隔两个小时不可立即进行健美操锻炼；\r\n"
					+ "3、避免空腹锻炼；\r\n" + "4、增加饮食营养。",
			"1、科学饮食，摄入的蛋白质、碳水化合物、脂肪的热量控制在3:1:1左右\r\n" + "2、呼吸与动作保持一定的节奏\r\n"
					+ "3、按照上肢到躯干到下肢的顺序，不专做同一部位的练习。",
			"1、要充分做好准备活动；\r\n" + "2、掌握好呼吸节奏；\r\n" + "3、运动时要注意安全，防止运动损伤。",
			"1、有氧锻炼需要循序渐进，适当进行无氧运动，增加肌肉力量；\r\n" + "2、减重有一个适应过程，不能操之过急，要做好心理建设；\r\n"
					+ "3、运动要和控制饮食相结合。",
			"1、有氧锻炼需要循序渐进，坚持不懈；\r\n" + "2、减重有一个适应过程，持之以恒；\r\n"
					+ "3、运动要和控制饮食相结合，防止反弹；\r\n" + "4、运动时要注意安全，避免运动损伤。",
			"1、做好保护措施，防止运动伤害；\r\n" + "2、控制运动强度，适当延长运动时间；\r\n" + "3、运动应与饮食控制结合；\r\n"
					+ "4、运动量由小到大，循序渐进。",
			"1、步行时可适当爬坡，慢跑时选择好场地和跑鞋，做好热身运动；\r\n"
					+ "2、作为中等肥胖者，不可急于求成，先习惯运动，再增加时间和强度；\r\n"
					+ "3、运动与饮食结合，防止体重反弹；\r\n" + "4、运动时要注意安全，避免运动损伤。",
			"1、起始阶段步行速度要缓慢，运动时间逐步延长，经常检测心率；\r\n" + "2、作为重度肥胖者，在前期最好在教练监控下完成，防止意外发生；\r\n"
					+ "3、控制饮食，后期坚持运动，防止体重反弹。", };
	/**
	 * Used in onClick to resolve the tab text colours.
	 */
	private Activity activity = null;

	/**
	 * The reference week time is computed only here and never refreshed, so every page built by
	 * this instance is compared against the same value.
	 */
	public HealthAnalysisPage(Activity activity) {
		this.activity = activity;
		weekStartTime = TimeUtil.getNowMondyTime();
	}

	/**
	 * Looks up every widget under the given page root and stores it in a field. The basic-info,
	 * record and advice sections and the arc container are each null-checked before their children
	 * are bound. The header, the two tab buttons and the advice container are dereferenced
	 * directly, so the layout must contain them.
	 */
	private void initViews(Activity activity, View viewPage) {
		weekText = (TextView) viewPage
				.findViewById(R.id.healthas_frag_weektext);
		preWeekButton = (ImageButton) viewPage
				.findViewById(R.id.healthas_frag_preweek);
		nextWeekButton = (ImageButton) viewPage
				.findViewById(R.id.healthas_frag_nextweek);
		preWeekButton.setOnClickListener(this);
		nextWeekButton.setOnClickListener(this);
		basicInfoView = viewPage.findViewById(R.id.id_healthas_basicinfo);
		if (basicInfoView != null) {
			tipsIcon = (ImageView) basicInfoView
					.findViewById(R.id.data_tips_icon);
			tipsIcon.setOnClickListener(this);
			scoreText = (TextView) basicInfoView.findViewById(R.id.data_num);
			bmiText = (TextView) basicInfoView.findViewById(R.id.data_bmi);
			weightRangeText = (TextView) basicInfoView
					.findViewById(R.id.data_weight);
			fatPercentText = (TextView) basicInfoView
					.findViewById(R.id.data_fatPer);
			bmrText = (TextView) basicInfoView.findViewById(R.id.data_bmr);
			weightAddIcon = (ImageView) basicInfoView
					.findViewById(R.id.weight_add);
			weightAddIcon.setOnClickListener(this);
			weightNumText = (TextView) basicInfoView
					.findViewById(R.id.weight_num);
			weightStatusBar = (WeightStatusBar) basicInfoView
					.findViewById(R.id.weight_sb);
			sportsTipsText = (TextView) basicInfoView
					.findViewById(R.id.healthas_basicinfo_sport_tips);
		}
		sportsRecordButton = (Button) viewPage
				.findViewById(R.id.sports_record_btn);
		sportsRecordButton.setOnClickListener(this);
		// The page root is stored as the tag on both tab buttons, so onClick can switch sections
		// on the page that was clicked, even after later pages have reassigned the fields.
		sportsRecordButton.setTag(viewPage);
		sportsAdviseButton = (Button) viewPage
				.findViewById(R.id.sports_advise_btn);
		sportsAdviseButton.setOnClickListener(this);
		sportsAdviseButton.setTag(viewPage);
		recordView = viewPage.findViewById(R.id.id_healthas_record);
		adviseView = viewPage.findViewById(R.id.id_healthas_advise);
		// The record section is shown first; the advice section starts hidden until the advice tab
		// is clicked.
		adviseView.setVisibility(View.INVISIBLE);
		if (recordView != null) {
			arcContainer = recordView.findViewById(R.id.healthas_record_arc);
			if (arcContainer != null) {
				arcView1 = (ArcProgressView) arcContainer
						.findViewById(R.id.arc_view1);
				arcView2 = (ArcProgressView) arcContainer
						.findViewById(R.id.arc_view2);
				arcView3 = (ArcProgressView) arcContainer
						.findViewById(R.id.arc_view3);
			}
			stepCountText1 = (TextView) recordView
					.findViewById(R.id.healthas_record_stepcount1);
			stepCountText2 = (TextView) recordView
					.findViewById(R.id.healthas_record_stepcount2);
			stepCountText3 = (TextView) recordView
					.findViewById(R.id.healthas_record_stepcount3);
			stepCountText4 = (TextView) recordView
					.findViewById(R.id.healthas_record_stepcount4);
			stepCountText5 = (TextView) recordView
					.findViewById(R.id.healthas_record_stepcount5);
			stepCountText6 = (TextView) recordView
					.findViewById(R.id.healthas_record_stepcount6);
			// This lookup runs inside recordView, so only a view with this id in the record
			// section is matched, independently of the header's weekText lookup from the page
			// root.
			tipText = (TextView) recordView
					.findViewById(R.id.healthas_frag_weektext);
			adviseText = (TextView) recordView
					.findViewById(R.id.healthas_frag_advise);
		}
		if (adviseView != null) {
			targetView = adviseView.findViewById(R.id.healthas_advise_target);
			projectView = adviseView.findViewById(R.id.healthas_basicinfo_project);
			intensityView = adviseView.findViewById(R.id.healthas_basicinfo_stringence);
			noticeView = adviseView.findViewById(R.id.healthas_basicinfo_notice);
		}
	}

	/**
	 * Fills the widgets bound by the latest initViews call. TimeUtil.cutWeekTime turns currentItem
	 * into a week time relative to the reference week, and three cases then set the arrows and the
	 * title. Everything below the header is written only when healthReport is non-null.
	 */
	public void loadData(Activity activity, View viewPage,
			HealthReport healthReport, int currentItem) {
		report = healthReport;
		// Both arrows start hidden, so each branch below only reveals the ones it needs.
		nextWeekButton.setVisibility(View.GONE);
		preWeekButton.setVisibility(View.GONE);
		TimeUtil.getYearWeek(weekStartTime);
		TimeUtil.getYearWeek(UserInfo.getInstance().registerTime);

		long weekTime = TimeUtil.cutWeekTime(weekStartTime, currentItem);

		// The current-week test runs first. A week at or after the reference shows only the
		// previous arrow, even if the registration time falls inside it.
		if (weekTime >= weekStartTime) {
			preWeekButton.setVisibility(View.VISIBLE);
			weekText.setText("本周");
		} else if (weekTime <= UserInfo.getInstance().registerTime) {
			// 518400000 ms is 6 × 86,400,000 ms, so the range ends on the sixth day after the week
			// time.
			nextWeekButton.setVisibility(View.VISIBLE);
			// week start ~ six days later
			String curWeekTime = TimeUtil.getCurRecordTime(weekTime) + "~"
					+ TimeUtil.getCurRecordTime(weekTime + 518400000L);
			weekText.setText(curWeekTime);
		} else {
			nextWeekButton.setVisibility(View.VISIBLE);
			preWeekButton.setVisibility(View.VISIBLE);
			String curWeekTime = TimeUtil.getCurRecordTime(weekTime) + "~"
					+ TimeUtil.getCurRecordTime(weekTime + 518400000L);
			weekText.setText(curWeekTime);
		}
		// The word labels beside the arrows copy the arrows' visibility, so they appear and
		// disappear together.
		viewPage.findViewById(R.id.healthas_frag_preweek_word).setVisibility(preWeekButton.getVisibility());
		viewPage.findViewById(R.id.healthas_frag_nextweek_word).setVisibility(nextWeekButton.getVisibility());

		if (report != null) {
			// The listener receives the report through this tag when the tips icon is clicked.
			tipsIcon.setTag(report);
			// Weight entry is offered only for the current week. Past weeks hide the button and do
			// not set its tag.
			if (weekTime >= weekStartTime) {
				weightAddIcon.setTag(report);
				weightAddIcon.setVisibility(View.VISIBLE);
			} else {
				weightAddIcon.setVisibility(View.GONE);
			}
			scoreText.setText("" + report.weekHealthIndex);
			// bmiIndex and fatPer are stored as tenths: for example, bmiIndex 235 shows as
			// "BMI:23.5" and fatPer 182 as "脂肪率：18.2%".
			bmiText.setText("BMI:" + ((double) report.bmiIndex) / 10);
			weightRangeText.setText("标准体重范围：" + report.standardWeightMin + "-"
					+ report.standardWeightMax + "kg");
			fatPercentText.setText("脂肪率：" + ((double) report.fatPer) / 10 + "%");
			bmrText.setText("基本代谢：" + report.bmr + "千卡");
			// The current week shows the user's present weight from UserInfo, while past weeks
			// show the weight recorded in the report.
			if (weekTime >= weekStartTime) {
				weightNumText.setText("" + UserInfo.getInstance().weight);
			} else {
				weightNumText.setText("" + report.weight);
			}
			weightStatusBar.setWeightLevel(report.bmiStrIndex);
			if (report.current_goal >= 0
					&& report.current_goal < goalNames.length)
				sportsTipsText.setText(goalNames[report.current_goal]);
			// Each arc gets an achieved sum and its goal. Distances are divided by 100, so 523 is
			// passed as 5.23.
			arcView1.setProgress(report.dayTotalStepsSum,
					report.totalGoalSteps);
			arcView2.setProgress(report.dayCaloriesSum,
					report.totalGoalCalories);
			arcView3.setProgress(report.dayDistanceSum / 100f,
					report.totalGoalDistance / 100f);

			// Only the first six sections are shown, one per text slot, and slots beyond the
			// list's size are not cleared. For example, a section with time_quantum 3 and 4200
			// steps shows the third period label followed by "共计走4200步".
			if (report.stepSections != null && report.stepSections.size() > 0) {
				HealthReportStepSection section = report.stepSections.get(0);
				if (section != null) {
					String s = timeQuantumNames[section.time_quantum - 1]
							+ String.format("共计走%d步", section.step_number);
					stepCountText1.setText(s);
				}
				section = report.stepSections.size() > 1 ? report.stepSections.get(1) : null;
				if (section != null) {
					String s = timeQuantumNames[section.time_quantum - 1]
							+ String.format("共计走%d步", section.step_number);
					stepCountText2.setText(s);
				}
				section = report.stepSections.size() > 2 ? report.stepSections.get(2) : null;
				if (section != null) {
					String s = timeQuantumNames[section.time_quantum - 1]
							+ String.format("共计走%d步", section.step_number);
					stepCountText3.setText(s);
				}
				section = report.stepSections.size() > 3 ? report.stepSections.get(3) : null;
				if (section != null) {
					String s = timeQuantumNames[section.time_quantum - 1]
							+ String.format("共计走%d步", section.step_number);
					stepCountText4.setText(s);
				}
				section = report.stepSections.size() > 4 ? report.stepSections.get(4) : null;
				if (section != null) {
					String s = timeQuantumNames[section.time_quantum - 1]
							+ String.format("共计走%d步", section.step_number);
					stepCountText5.setText(s);
				}
				section = report.stepSections.size() > 5 ? report.stepSections.get(5) : null;
				if (section != null) {
					String s = timeQuantumNames[section.time_quantum - 1]
							+ String.format("共计走%d步", section.step_number);
					stepCountText6.setText(s);
				}
			}
			// Math.random() is below 1.0, so the product truncates to 0 to 6, matching the seven
			// entries of adviceTexts.
			int random = (int) (Math.random() * 7.0);
			tipText.setText(adviceTexts[random]);
			// Only evaluate_id is range-checked here; bmiStrIndex is used as-is and must be a
			// valid body-type index.
			if (report.evaluate_id >= 0
					&& report.evaluate_id < exerciseAmountNames.length) {
				String bodyType = bodyTypeNames[report.bmiStrIndex];
				String amountType = exerciseAmountNames[report.evaluate_id];
				adviseText.setText(bodyType + "，" + amountType);
			}
			
			//AD：运动建议cardview
			int adIndex = report.advice_plan_id;
			// advice_plan_id selects matching rows from the four advice arrays and must lie in 0
			// to 7. Each of the four cards uses the same sub-layout, with an infotips_title view
			// and an infotips text view.
			TextView title = (TextView) targetView.findViewById(R.id.infotips_title);
			title.setText("运动目的");
			TextView info = (TextView) targetView.findViewById(R.id.infotips);
			info.setText(targetTexts[adIndex]);
			
			
			title = (TextView) projectView.findViewById(R.id.infotips_title);
			title.setText("运动项目");
			info = (TextView) projectView.findViewById(R.id.infotips);
			info.setText(sportsItemTexts[adIndex]);
			
			title = (TextView) intensityView.findViewById(R.id.infotips_title);
			title.setText("运动强度");
			info = (TextView) intensityView.findViewById(R.id.infotips);
			// For example, suggest_sports_time 30 and suggest_sports_rate 5 produce "持续运动30分钟以上"
			// and "每周5次".
			info.setText(String.format(frequencyFormats[adIndex], report.suggest_sports_time, report.suggest_sports_rate));
			
			title = (TextView) noticeView.findViewById(R.id.infotips_title);
			title.setText("注意事项");
			info = (TextView) noticeView.findViewById(R.id.infotips);
			info.setText(noticeTexts[adIndex]);
		}
	}

	/**
	 * The week arrows, tips icon and weight button are forwarded to holder. The two tab buttons
	 * are handled here: they restyle both buttons and swap the record and advice sections of the
	 * page found in the clicked button's tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.healthas_frag_preweek:
			holder.holderOnclick(v);
			break;
		case R.id.healthas_frag_nextweek:
			holder.holderOnclick(v);
			break;
		// Record tab: the record button gets selected styling, the advice button unselected
		// styling, the record section is shown and the advice section becomes GONE.
		case R.id.sports_record_btn:
			View viewPage_record_advise = (View) v.getTag();
			if (viewPage_record_advise != null) {
				viewPage_record_advise.findViewById(R.id.sports_record_btn)
						.setBackgroundResource(R.drawable.mine_img_tab1_1);
				((Button) viewPage_record_advise
						.findViewById(R.id.sports_record_btn)).setTextColor(activity
						.getResources().getColor(R.color.white));
				viewPage_record_advise.findViewById(R.id.sports_advise_btn)
						.setBackgroundResource(R.drawable.mine_img_tab2_1);
				((Button) viewPage_record_advise
						.findViewById(R.id.sports_advise_btn)).setTextColor(activity
						.getResources().getColor(R.color.greenwalk));
				viewPage_record_advise.findViewById(R.id.id_healthas_record)
						.setVisibility(View.VISIBLE);
				viewPage_record_advise.findViewById(R.id.id_healthas_advise)
						.setVisibility(View.GONE);
			}
			break;
		// Advice tab: the mirror image of the record case, with the advice section shown and the
		// record section GONE.
		case R.id.sports_advise_btn:
			View viewPage_advise_record = (View) v.getTag();
			if (viewPage_advise_record != null) {
				viewPage_advise_record.findViewById(R.id.sports_record_btn)
						.setBackgroundResource(R.drawable.mine_img_tab1_2);
				((Button) viewPage_advise_record
						.findViewById(R.id.sports_record_btn)).setTextColor(activity
						.getResources().getColor(R.color.greenwalk));
				viewPage_advise_record.findViewById(R.id.sports_advise_btn)
						.setBackgroundResource(R.drawable.mine_img_tab2_2);
				((Button) viewPage_advise_record
						.findViewById(R.id.sports_advise_btn)).setTextColor(activity
						.getResources().getColor(R.color.white));
				viewPage_advise_record.findViewById(R.id.id_healthas_record)
						.setVisibility(View.GONE);
				viewPage_advise_record.findViewById(R.id.id_healthas_advise)
						.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.data_tips_icon:
			holder.holderOnclick(v);
			break;
		case R.id.weight_add:
			holder.holderOnclick(v);
			break;

		default:
			break;
		}
	}

	/**
	 * view is always null at the check, so every call inflates a new page and rebinds all widget
	 * fields to it before loading; the viewPage argument is not consulted.
	 */
	public View onCreateView(HealthReport healthReport, View viewPage,
			Activity activity, int currentItem) {
		View view = null;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.fragment_healthanalysis_viewpage, null);
			initViews(activity, view);
		}
		loadData(activity, view, healthReport, currentItem);
		return view;
	}

	/**
	 * One listener is kept for all pages this instance builds, and calling this again replaces it
	 * for every page; the viewPage argument is ignored.
	 */
	public void setOnClickListener(View viewPage, HealthReportListener listener) {
		holder = listener;
	}

}
