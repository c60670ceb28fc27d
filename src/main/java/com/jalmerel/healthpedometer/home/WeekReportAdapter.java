/*
 * Pages weekly health reports, one per week counted back from the Monday taken at construction.
 * The last position is offset 0, and earlier positions reach further back. For each position,
 * TimeUtil.cutWeekTime gives the week's time, and the report is matched to it by year-week. A week
 * with no report is filled from the HealthReportListener when one is set. One shared
 * HealthAnalysisPage builds or reuses every page view.
 */
package com.jalmerel.healthpedometer.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalmerel.healthpedometer.domain.HealthReport;
import com.jalmerel.healthpedometer.domain.HealthReportResult;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.ui.view.HealthAnalysisPage;
import com.jalmerel.healthpedometer.ui.view.ViewFlow;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

public class WeekReportAdapter extends BaseAdapter {

	
	
	private Activity activity;
	private HealthReportListener listener;
	private ArrayList<HealthReportResult> reports;
	private long mondayTime ;
	private HealthAnalysisPage reportView;
	
	int maxNum = 0;

	/**
	 * With a count of 5, position 0 maps to offset 4 and position 4 maps to offset 0.
	 */
	private int reversePosition(int position) {
		return getCount() - position - 1;
	}
	
	
	public WeekReportAdapter(ArrayList<HealthReportResult> reports,
			Activity activity) {
		this(reports, activity, -1);
	}

	public WeekReportAdapter(ArrayList<HealthReportResult> reports,
			Activity activity, int maxNum) {
		this.activity = activity;
		reportView = new HealthAnalysisPage(activity);
		this.maxNum = maxNum;
		this.reports = reports;
		mondayTime = TimeUtil.getNowMondyTime();
		
	}

	/**
	 * Scans in list order and skips null entries. Returns the first result whose yearweek matches
	 * that of the given time, or null when none does.
	 */
	private HealthReport findReportByTime(long time) {
		HealthReport report = null;
		for (HealthReportResult healthReport : reports) {
			if (healthReport != null && healthReport.yearweek == TimeUtil.getYearWeek(time)) {
				report = healthReport;
				break;
			}
		}
		return report;
	}

	@Override
	public int getCount() {
		// The default maxNum of -1 makes the count follow reports, while a larger maxNum adds
		// pages for weeks with no loaded report.
		return Math.max(maxNum, reports.size());
	}

	@Override
	public Object getItem(int position) {
		return findReportByTime(TimeUtil.cutWeekTime(mondayTime, reversePosition(position)));
	}

	@Override
	public long getItemId(int position) {
		
		position = reversePosition(position);
		// The week's time value serves as the row id.
		return TimeUtil.cutWeekTime(mondayTime, position);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final int reversed = reversePosition(position);
		
		long time = TimeUtil.cutWeekTime(mondayTime, reversed);
		HealthReport model = findReportByTime(time);

		// Without a listener the model stays null and is passed on as null.
		if (model == null && listener != null) {
			model = listener.showDefaultData(TimeUtil.cutWeekTime(mondayTime, reversed));
		}

		View view = reportView.onCreateView(model, v, activity,reversed);
		// Stores the unreversed position so updateItemView can match against it.
		view.setTag(position);
		reportView.setOnClickListener(view, listener);
		
		return view;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}
	
	public void setOnHomeFagPageClickListener(HealthReportListener listener) {
		this.listener = listener;
	}
	
	public void updateItemView(ViewFlow viewFlow,long time,int fast){
		viewFlow.getFocusedChild();
		int week = TimeUtil.getBetweenTime(UserInfo.getInstance().registerTime, TimeUtil.getTodayTime())[0];
		// For example, 15 days since registration and fast 1 give 15/7 + 1 = 3, then 3 + 0 = 3. A
		// child tagged 3 then triggers a single refresh of all pages.
		week = (week/7+1);
		week += fast-1;
		for (int i = 0, len = viewFlow.getChildCount(); i < len; ++i) {
			final View view = viewFlow.getChildAt(i);
			Object obj = view.getTag();
			if(obj != null){
				int index = (Integer) obj;
				if(index == week){
					notifyDataSetChanged();
					break;
				}
			}
			
		}
	}
}
