/*
 * Shows the history screen as two pages in a ViewPager, with two buttons acting as tabs. A button
 * tap sets the pager's page (0 for data, 1 for steps), and onPageSelected restyles the buttons, so
 * swipes and taps stay in step. The "step" extra picks the starting page and defaults to the data
 * page.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.fragment.DailyDataFag;
import com.jalmerel.healthpedometer.fragment.DailyStepFag;
import com.jalmerel.healthpedometer.ui.base.AbstractFragmentActivity;

/**
 * 功能描述: 历史回顾界面
 * 
 * 数据报告/记步记录
 *
 */
public class DailyRecordFagAct extends AbstractFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private Button dayDataButton, stepDataButton;
	private ViewPager viewPager;
	private int currentPage = -1;
	DailyStepFag stepDataFragment;
	DailyDataFag dayDataFragment;
	private final String[] fragmentClassNames = new String[]{DailyDataFag.class.getName(),
			DailyStepFag.class.getName()};

	/**
	 * Highlights the data tab with white text and shows the step tab in green; selectStepDataTab
	 * is its mirror image.
	 */
	private void selectDayDataTab() {
		dayDataButton.setBackgroundResource(R.drawable.mine_img_tab1_1);
		dayDataButton.setTextColor(getResources().getColor(R.color.white));
		stepDataButton.setBackgroundResource(R.drawable.mine_img_tab2_1);
		stepDataButton.setTextColor(getResources().getColor(R.color.greenwalk));
	}

	private void selectStepDataTab() {
		dayDataButton.setBackgroundResource(R.drawable.mine_img_tab1_2);
		dayDataButton.setTextColor(getResources().getColor(R.color.greenwalk));
		stepDataButton.setBackgroundResource(R.drawable.mine_img_tab2_2);
		stepDataButton.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 启动历史回顾界面
	 * 
	 * @param context
	 * @param showDayData
	 *            是否显示数据报告
	 */
	public static void startDailyRecordFagAct(Context context, boolean showDayData) {
		Intent intent = new Intent(context, DailyRecordFagAct.class);
		// The flag is stored under "step" although true selects the data page; onCreate reads the
		// same key.
		intent.putExtra("step", showDayData);
		context.startActivity(intent);
	}

	protected void initViews() {
		dayDataButton = (Button) findViewById(R.id.act_dailyrecord_dayData);
		stepDataButton = (Button) findViewById(R.id.act_dailyrecord_stepData);
		dayDataButton.setOnClickListener(this);
		stepDataButton.setOnClickListener(this);
		findViewById(R.id.act_dailyrecord_back).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.act_dailyrecord_fag);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new DailyRecordPagerAdapter(this, fragmentManager));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.act_dailyrecord_back:
			finish();
			break;
		case R.id.act_dailyrecord_dayData:
			viewPager.setCurrentItem(0);
			break;
		case R.id.act_dailyrecord_stepData:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailyrecord);
		initViews();
		// Reuses onClick with a tab button to choose the starting page: true, which is also the
		// default, opens page 0.
		onClick(getIntent().getBooleanExtra("step", true) ?
					dayDataButton :
					stepDataButton);
	}

	@Override
	public void onPageSelected(int pos) {
		// Page 0 is the data tab and any other page is the step tab.
		if (pos == 0) {
			selectDayDataTab();
		} else {
			selectStepDataTab();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int scrollState) {
	}
}
