/*
 * Shows the daily health index list in a pull-to-refresh list view that can be pulled from both
 * ends. The pull listener, the load thread and DailyDataHandler are each built with this fragment
 * and share its list, adapter and handler. loadData starts a DailyDataLoadThread off the main
 * thread, and sendLoadMessage signals the handler with a message code that tells a refresh apart
 * from other loads.
 */
package com.jalmerel.healthpedometer.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.home.HealthIndexAdapter;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

import m.framework.utils.Utils;

/**
 * 日常生活数据
 */
public class DailyDataFag extends AbstractFragment implements AdapterView.OnItemClickListener {
	PullToRefreshListView refreshListView;
	private ListView listView;
	HealthIndexAdapter adapter;
	private BrateMexManager engineManager = HttpPacketBuilder
			.getInstance().getConcurrentEngineManager();
	Handler handler = new DailyDataHandler(this);
	ArrayList<HealthIndexData> healthIndexList = new ArrayList<HealthIndexData>();
	/**
	 * Computed once, when the fragment object is built, and not updated afterwards.
	 */
	long todayTime = TimeUtil.getTodayTime();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		refreshListView = new PullToRefreshListView(getActivity());
		refreshListView.setMode(PullToRefreshMode.BOTH);
		refreshListView.setShowIndicator(false);
		refreshListView
				.setOnRefreshListener(new DailyDataPullListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		ColorDrawable sage = new ColorDrawable(getResources().getColor(
				R.color.transparent));
		listView.setSelector(sage);
		listView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		ColorDrawable divider = new ColorDrawable(getResources().getColor(
				R.color.grayline_1));
		listView.setDivider(divider);
		listView.setDividerHeight(Utils.dipToPx(
				getActivity(), 1));
		adapter = new HealthIndexAdapter(healthIndexList,
				getActivity());
		listView.setAdapter(adapter);
		// Puts the view into its refreshing state right away, before any data has arrived, so the
		// list opens with the refresh indicator showing.
		refreshListView.setRefreshing(true);
		return refreshListView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	final void loadData(boolean isReflash) {
		new DailyDataLoadThread(this, isReflash).start();
	}

	/**
	 * Code 2 marks a refresh and code 1 any other load; the handler can tell them apart only by
	 * this value.
	 */
	final void sendLoadMessage(boolean isReflash) {
		if (isReflash) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

}
