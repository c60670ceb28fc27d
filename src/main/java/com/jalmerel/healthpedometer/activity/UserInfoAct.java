/*
 * Collects the user's sex, weight, height and birth year through a wizard of page layouts shown
 * one at a time, reading each number from the scroll offset of a ruler image. On a first launch
 * the answers are saved into the UserInfo singleton, the first-open flag is cleared, today's step
 * goal is recomputed and the main screen is opened. In modify mode the answers are sent to the
 * server instead. Opened in neither mode, the activity shows a tip image and moves to the main
 * screen after three seconds.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.ui.view.MyHorizontalScrollView;
import com.jalmerel.healthpedometer.ui.view.MyVerticalScrollView;
import com.jalmerel.healthpedometer.ui.view.ScrollListener;
import com.jalmerel.healthpedometer.util.TimeUtil;

/**
 * Serves as the click listener for every wizard button and as the scroll listener for the three
 * rulers, all of which are registered in initViews.
 */
public class UserInfoAct extends AbstractActivity implements
		View.OnClickListener, ScrollListener {
	/* 滚动条到图片的换算比例 */
	private static float ageScale = 0.694f, heightScale = 0.818f,
			weightScale = 0.827f;
	/* 默认值 */
	public static int defaultYearBirth = 1980, defaultWeight = 60,
			defaultHeight = 160;

	private TextView weightValueText, heightValueText, ageValueText;

	/**
	 * onScroll tells these rulers apart by their view id.
	 */
	MyHorizontalScrollView ageScroll, weightScroll;
	MyVerticalScrollView heightScroll;
	/**
	 * These sizes of the age and height cover views are captured on the first click; the age one
	 * also sizes the weight ruler.
	 */
	private FrameLayout.LayoutParams ageCoverParams, heightCoverParams;

	UserInfo userInfo = UserInfo.getInstance();

	private ImageView weightSourceImage, heightSourceImage, ageSourceImage;

	/**
	 * Current selections, updated by onScroll as the rulers move and read by saveAndEnter and
	 * uploadUserInfo.
	 */
	private int height = 170, weight = 60, yearBirth = 20;
	/**
	 * 0 means male and 1 means female, as set by the sex buttons; later pages use it to choose the
	 * male or female artwork.
	 */
	private int sex = 0;

	public static String extraModify = "mody";
	/**
	 * Index of the highlighted goal section; selectTarget clears this section before it highlights
	 * the new one.
	 */
	private int targetIndex = 0;

	/**
	 * 是否为修改数据模式,如果不是,即为第一次启动
	 */
	private boolean modifyMode = false;

	@Override
	public void onScroll(int scrollId, int scrollX, int scrollY) {
		switch (scrollId) {
		case R.id.actuserinfo_weight_scrollvalue:
			// Weight spans 30 to 200 kg over a scroll range of image width times weightScale, and
			// the added 0.1 lifts values lying just under a whole number before truncation. For
			// example, a 1000 px width gives a range of 827, and scrollX 146 yields 30 +
			// 170*146/827 + 0.1 ≈ 60.11, shown as 60.
			weight = (int) (30.0f + 170 * scrollX / (weightSourceImage.getWidth() * weightScale) + 0.1f);
			weightValueText.setText(String.valueOf(weight));
			break;
		case R.id.actuserinfo_height_scrollvalue:
			// Height runs the other way: scrollY 0 is 220 cm, and the full range of image height
			// times heightScale (plus 0.1) removes 160 cm. For example, a 1000 px height and
			// scrollY 409 give 220 - 160*409/818.1 ≈ 140.01, so 140.
			height = (int) (220.0f - 160
					* scrollY
					/ (heightSourceImage.getHeight() * heightScale + 0.1f));
			heightValueText.setText(String.valueOf(height));
			break;
		case R.id.actuserinfo_age_scrollvalue:
			// Birth year spans 1930 to 2010. For example, a 1000 px width gives a range of 694,
			// and scrollX 347 yields 1930 + 40 + 0.1, so 1970.
			yearBirth = (int) (1930.0f + 80 * scrollX / (ageSourceImage.getWidth() * ageScale) + 0.1f);
			ageValueText.setText(String.valueOf(yearBirth));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_userinfo);
		Intent intent = getIntent();
		// Without this extra the activity runs the first-launch flow.
		modifyMode = intent.getBooleanExtra(extraModify, false);
		if (modifyMode) {
			// The defaults are static, so the stored profile values also become the starting
			// values for any later instance in the same process.
			defaultHeight = userInfo.height;
			defaultWeight = userInfo.weight;
			defaultYearBirth = userInfo.getYearBirth();
			this.sex = userInfo.sex;
		}
		// In modify mode checkFirstOpen is never called, so the tip page cannot appear and the
		// wizard is always built.
		if (modifyMode || checkFirstOpen()) {
			initViews();
		}
	}

	/**
	 * 检查是否为第一次打开应用程序
	 * 
	 * @return 返回true代表是第一次运行.否则代表不是.
	 */
	private boolean checkFirstOpen() {
		// A missing preference counts as a first open; saveAndEnter writes false after the first
		// local save.
		boolean isFirst = preferenceHelper.getBoolean(
				"key_is_first_open", true);
		// 判断是否第一次打开,如果不是则隐藏用户信息页并显示提示页
		if (!isFirst) {
			findViewById(R.id.actuserinfo_sex_layout).setVisibility(View.GONE);// 第一页用户信息去掉
			findViewById(R.id.actuserinfo_weight_layout).setVisibility(
					View.GONE);// 第二页用户信息去掉
			findViewById(R.id.actuserinfo_height_layout).setVisibility(
					View.GONE);// 第三页用户信息去掉
			findViewById(R.id.actuserinfo_age_layout).setVisibility(View.GONE);// 第四页用户信息去掉

			findViewById(R.id.actuserinfo_target_layout).setVisibility(
					View.GONE);// 目标选择页去掉
			findViewById(R.id.act_userinfo_imageview).setVisibility(View.VISIBLE);// 提示页启动显示
			// The Handler is created on the main thread here, so GoToMainRunnable runs on the UI
			// thread.
			new Handler().postDelayed(new GoToMainRunnable(this), 3000);// 3秒后进入主界面
		} else {
			isFirst = true;
		}
		// Returning false makes onCreate skip initViews, so the tip page gets no listeners.
		return isFirst;
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.actuserinfo_title)).setText(R.string.personal_data);
		// The sex page comes first, so its back button starts hidden even though it still gets the
		// listener.
		findViewById(R.id.actuserinfo_sex_back).setVisibility(View.INVISIBLE);
		findViewById(R.id.actuserinfo_sex_back).setOnClickListener(this);
		findViewById(R.id.actuserinfo_sex_male).setOnClickListener(this);
		findViewById(R.id.actuserinfo_sex_female).setOnClickListener(this);

		findViewById(R.id.actuserinfo_weight_back).setOnClickListener(this);
		findViewById(R.id.actuserinfo_weight_gohead).setOnClickListener(this);

		findViewById(R.id.actuserinfo_height_back).setOnClickListener(this);
		findViewById(R.id.actuserinfo_height_gohead).setOnClickListener(this);

		findViewById(R.id.actuserinfo_age_back).setOnClickListener(this);
		findViewById(R.id.actuserinfo_age_gohead).setOnClickListener(this);

		findViewById(R.id.actuserinfo_target_back).setOnClickListener(this);
		findViewById(R.id.actuserinfo_target_gohead).setOnClickListener(this);
		findViewById(R.id.actuserinfo_target_section1)
				.setOnClickListener(this);
		findViewById(R.id.actuserinfo_target_section2)
				.setOnClickListener(this);
		findViewById(R.id.actuserinfo_target_section3)
				.setOnClickListener(this);

		weightValueText = (TextView) findViewById(R.id.actuserinfo_weight_kg);
		heightValueText = (TextView) findViewById(R.id.actuserinfo_height_meter);
		ageValueText = (TextView) findViewById(R.id.actuserinfo_age_year);

		weightSourceImage = (ImageView) findViewById(R.id.actuserinfo_weight_sourceImageView);
		heightSourceImage = (ImageView) findViewById(R.id.actuserinfo_height_sourceImageView);
		ageSourceImage = (ImageView) findViewById(R.id.actuserinfo_age_sourceImageView);
		ageScroll = (MyHorizontalScrollView) findViewById(R.id.actuserinfo_age_scrollvalue);
		weightScroll = (MyHorizontalScrollView) findViewById(R.id.actuserinfo_weight_scrollvalue);
		heightScroll = (MyVerticalScrollView) findViewById(R.id.actuserinfo_height_scrollvalue);
		heightScroll.setOnScrollListener(this);
		ageScroll.setOnScrollListener(this);
		weightScroll.setOnScrollListener(this);

		// Only the labels show the defaults here; the runnables posted in onClick scroll the
		// rulers when each page opens.
		ageValueText.setText(String.valueOf(defaultYearBirth));
		weightValueText.setText(String.valueOf(defaultWeight));
		heightValueText.setText(String.valueOf(defaultHeight));
	}

	/**
	 * Inverse of the age formula in onScroll: it gives the scroll offset for a birth year. For
	 * example, 1970 with a 694 px range gives 40*694/80 = 347. The image must already be laid out,
	 * because its width is read.
	 */
	public int getAgeScrollX(int age) {
		return (int) ((age - 1930) * (ageSourceImage.getWidth() * ageScale) / 80.0f);
	}

	/**
	 * Inverse of the height formula: 220 cm maps to 0 and 60 cm maps to the full range. For
	 * example, 140 with an 818 px range gives 80*818/160 = 409.
	 */
	public int getHeightScrollY(int height) {
		return (int) ((160 - (height - 60)) * (heightSourceImage
				.getHeight() * heightScale) / 160.0f);
	}

	/**
	 * Inverse of the weight formula. For example, 60 with an 827 px range gives 30*827/170 ≈
	 * 145.9, which is truncated to 145.
	 */
	public int getWeightScrollX(int weight) {
		return (int) ((weight - 30) * (weightSourceImage.getWidth() * weightScale) / 170.0f);
	}

	@Override
	public void onClick(View v) {
		// The sizes are captured lazily because by the first click the layout has been measured,
		// whereas getWidth and getHeight return 0 before layout.
		if (ageCoverParams == null) {
			// 获取当前年龄的滚动条长度
			View coverView = findViewById(R.id.actuserinfo_age_cover);
			ageCoverParams = new FrameLayout.LayoutParams(
					coverView.getWidth(), coverView.getHeight(),
					Gravity.CENTER);
		}
		if (heightCoverParams == null) {
			// 获取身高滚动条
			View coverView = findViewById(R.id.actuserinfo_height_cover);
			heightCoverParams = new FrameLayout.LayoutParams(
					coverView.getWidth(), coverView.getHeight(),
					Gravity.CENTER);
		}
		switch (v.getId()) {
		case R.id.actuserinfo_sex_back:// 完善用户信息界面上返回函数
			this.finish();
			break;
		// 第一页点击男性后,进入体重页
		case R.id.actuserinfo_sex_male:
			// Choosing a sex opens the weight page. The weight ruler borrows the age cover's size,
			// and the scroll to the default value is posted so that it runs after this click has
			// been handled.
			sex = 0;
			// 确保体重的滚动条置于屏幕中间
			weightScroll.setLayoutParams(ageCoverParams);
			// 滚动到默认值处
			weightScroll.post(new UserInfoWeightScrollRunnable(this));
			((ImageView) findViewById(R.id.actuserinfo_weight_sex))
					.setImageResource(R.drawable.guide_weight_male);
			// Pages are switched by visibility alone; all pages live in one layout.
			findViewById(R.id.actuserinfo_sex_layout).setVisibility(View.GONE);
			findViewById(R.id.actuserinfo_weight_layout).setVisibility(
					View.VISIBLE);
			break;
		// 第一页点击女性后,进入体重页
		case R.id.actuserinfo_sex_female:
			sex = 1;
			// 确保体重的滚动条置于屏幕中间
			weightScroll.setLayoutParams(ageCoverParams);
			// 滚动到默认值处
			weightScroll.post(new UserInfoWeightScrollDelayRunnable(this));
			((ImageView) findViewById(R.id.actuserinfo_weight_sex))
					.setImageResource(R.drawable.guide_weight_female);
			findViewById(R.id.actuserinfo_sex_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.actuserinfo_weight_layout).setVisibility(
					View.VISIBLE);
			break;
		// 第二页点击返回进入第一页
		case R.id.actuserinfo_weight_back:
			findViewById(R.id.actuserinfo_sex_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.actuserinfo_weight_layout).setVisibility(
					View.INVISIBLE);
			break;
		// 第二页点击前进后,进入身高页
		case R.id.actuserinfo_weight_gohead:
			heightScroll.setLayoutParams(heightCoverParams);
			// 滚动到默认值出
			weightScroll.post(new HeightScrollRunnable(this));
			// sex only chooses the artwork here.
			if (sex == 0) {
				((ImageView) findViewById(R.id.actuserinfo_height_sex))
						.setImageResource(R.drawable.guide_height_male);
			} else {
				((ImageView) findViewById(R.id.actuserinfo_height_sex))
						.setImageResource(R.drawable.guide_height_female);
			}
			findViewById(R.id.actuserinfo_weight_layout).setVisibility(
					View.INVISIBLE);
			findViewById(R.id.actuserinfo_height_layout).setVisibility(
					View.VISIBLE);
			break;

		// 第三页点击返回,进入体重页
		case R.id.actuserinfo_height_back:
			findViewById(R.id.actuserinfo_height_layout).setVisibility(
					View.INVISIBLE);
			findViewById(R.id.actuserinfo_weight_layout).setVisibility(
					View.VISIBLE);
			break;
		// 第三页点击前进,进入年龄页
		case R.id.actuserinfo_height_gohead:
			ageScroll.setLayoutParams(ageCoverParams);
			weightScroll.post(new AgeScrollRunnable(this));
			if (sex == 0) {
				((ImageView) findViewById(R.id.actuserinfo_age_sex))
						.setImageResource(R.drawable.guide_age_male);
			} else {
				((ImageView) findViewById(R.id.actuserinfo_age_sex))
						.setImageResource(R.drawable.guide_age_female);
			}
			findViewById(R.id.actuserinfo_height_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.actuserinfo_age_layout).setVisibility(
					View.VISIBLE);
			break;

		// 第四页点击返回函数
		case R.id.actuserinfo_age_back:
			findViewById(R.id.actuserinfo_height_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.actuserinfo_age_layout).setVisibility(View.INVISIBLE);
			break;
		// 第四页点击前进函数,保存用户信息
		case R.id.actuserinfo_age_gohead:
			// Moving forward from the age page saves at once.
			saveAndEnter();
			break;
		// 第五页点击返回函数
		case R.id.actuserinfo_target_back:
			findViewById(R.id.actuserinfo_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.actuserinfo_target_layout).setVisibility(
					View.INVISIBLE);
			break;
		// The goal sections only change the highlight and the tip text; targetIndex is not passed
		// to saveAndEnter or uploadUserInfo.
		case R.id.actuserinfo_target_section1:
			selectTarget(0);
			break;
		case R.id.actuserinfo_target_section2:
			selectTarget(1);
			break;
		case R.id.actuserinfo_target_section3:
			selectTarget(2);
			break;
		case R.id.actuserinfo_target_gohead:
			saveAndEnter();
			break;
		default:
			break;
		}
	}

	private void saveAndEnter() {
		// Nothing is stored locally on this path; the upload callback receives the server's reply.
		if (modifyMode) {
			uploadUserInfo();
		} else {
			// 设置用户信息
			userInfo.sex = sex;
			userInfo.setYearBirth(yearBirth);
			userInfo.height = height;
			userInfo.weight = weight;
			userInfo.sellClient = 0;
			TelephonyManager receiver = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// getDeviceId can return null or an empty string, in which case the current time in
			// milliseconds serves as the identifier.
			String imei = receiver.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				imei = String.valueOf(System.currentTimeMillis());
			}
			userInfo.imei = imei;
			userInfo.needUpdate = true;
			userInfo.save();
			// 保存信息后设置first_open为false
			preferenceHelper.saveBoolean("key_is_first_open", false);

			// The forward button is disabled so that a second tap before finish cannot save again
			// and open a second main screen.
			findViewById(R.id.actuserinfo_age_gohead).setClickable(false);
			Intent intent = new Intent(this, MainFagAct.class);
			startActivity(intent);
			// 计算今天的建议计步数
			HealthIndexDao dao = new HealthIndexDao(getApplicationContext());
			HealthIndexData hidata = dao
					.getHealthIndexData(TimeUtil.getTodayTime());
			// If today has no health record yet, no goal is written.
			if (hidata != null) {
				int targetStep = StepDetector.getStepDetector().calcGoalSteps(
						userInfo);
				hidata.targetStep = targetStep;
				dao.updateHealthData(hidata);
			}
			// 通知桌面小部件和计步数据更新
			this.sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
			this.sendBroadcast(new Intent("jalmerel.stepdata.update"));
			// finish removes the wizard from the back stack, so going back from the main screen
			// does not reopen it.
			finish();
		}
	}

	private void uploadUserInfo() {
		ShowLoading(true, "正在提交您的信息，请稍候...");
		// The wizard values replace sex, birth year, height and weight, and every other field is
		// sent as stored in UserInfo. UserInfoUpdateCallBack handles the reply.
		HttpClientCommonPostPacket packet = UserApi.updateUser(
				userInfo.memberId, userInfo.phone, sex, yearBirth, height,
				weight, userInfo.talk, userInfo.headUrl, userInfo.areaName,
				userInfo.nickName, userInfo.registerType);
		HttpPacketBuilder.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(packet, this,
						new UserInfoUpdateCallBack(this));
	}

	private void selectTarget(int newSelIndex) {
		TextView textView;
		// The first switch clears the old highlight. In both switches, any index other than 0 or 1
		// maps to the third section.
		switch (targetIndex) {
		case 0:
			textView = (TextView) findViewById(R.id.actuserinfo_target_section1);
			break;
		case 1:
			textView = (TextView) findViewById(R.id.actuserinfo_target_section2);
			break;
		default:
			textView = (TextView) findViewById(R.id.actuserinfo_target_section3);
		}
		textView.setBackgroundResource(0);
		textView.setTextColor(getResources().getColor(R.color.gray));

		targetIndex = newSelIndex;

		TextView targetTextView = null;
		switch (targetIndex) {
		case 0:
			targetTextView = (TextView) findViewById(R.id.actuserinfo_target_section1);
			((TextView) findViewById(R.id.actuserinfo_target_text))
					.setText("减脂肪降体重，改善身体素质；\n增强心肺功能，预防慢性疾病");
			findViewById(R.id.actuserinfo_target_textlayout).setBackgroundResource(
					R.drawable.guide_img_choosetip1);
			break;
		case 1:
			targetTextView = (TextView) findViewById(R.id.actuserinfo_target_section2);
			((TextView) findViewById(R.id.actuserinfo_target_text))
					.setText("巩固身体素质，促进良性循环；\n增强心肺功能，提高有氧耐力");
			findViewById(R.id.actuserinfo_target_textlayout).setBackgroundResource(
					R.drawable.guide_img_choosetip2);
			break;
		default:
			targetTextView = (TextView) findViewById(R.id.actuserinfo_target_section3);
			((TextView) findViewById(R.id.actuserinfo_target_text))
					.setText("增加体重，塑造完美体态；\n提升体能，缓解精神压力");
			findViewById(R.id.actuserinfo_target_textlayout).setBackgroundResource(
					R.drawable.guide_img_choosetip3);
		}
		targetTextView.setBackgroundResource(R.drawable.guide_btn_choose);
		targetTextView.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Passing false gives the first-launch flow, which shows the tip page when the first-open flag
	 * is already cleared.
	 */
	public static void startUserInfoAct(Activity context, boolean modifyMode) {
		Intent intent = new Intent(context, UserInfoAct.class);
		intent.putExtra(UserInfoAct.extraModify, modifyMode);
		context.startActivity(intent);
	}

}
