/*
 * Lists the user's step records in a pull-to-refresh list and merges pages fetched from the server
 * into a local SportInfoDao store. Loads run on DailyStepLoadThread or SportInfoLoader. Server
 * replies arrive in onSuccess or onFail, which update sportList and pageIndex and then signal
 * DailyStepHandler: code 1 for success, or code 2 with an error text. Tapping a row opens
 * ShareStepRecordActivity for that record, and a matching result removes the record from the list.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.ShareStepRecordActivity;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.SportInfoList;
import com.jalmerel.healthpedometer.home.DailyStepAdapter;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.storage.SportInfoDao;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;

import java.util.ArrayList;

import m.framework.utils.Utils;

/**
 * 日常记录
 */
public class DailyStepFag extends AbstractFragment implements
		AdapterView.OnItemClickListener, GJHttpCallBack<HttpClientCommonGetPacket> {
	PullToRefreshListView refreshListView;
	private ListView listView;
	DailyStepAdapter adapter;
	SportInfoDao dbHelper;
	private SportInfo selectedSport;
	BrateMexManager engineManager = HttpPacketBuilder.getInstance()
			.getConcurrentEngineManager();
	/**
	 * Page counter: reset to 1 when a refresh reply (tag 1) arrives and incremented after every
	 * other non-empty reply.
	 */
	int pageIndex = 1;
	Handler handler = new DailyStepHandler(this);
	ArrayList<SportInfo> sportList = new ArrayList<SportInfo>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 14 with non-null data drops the record chosen in onItemClick; any other
		// result leaves the list untouched.
		if (resultCode == 14) {
			if (data != null && selectedSport != null) {
				sportList.remove(selectedSport);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dbHelper = new SportInfoDao(getActivity());

		refreshListView = new PullToRefreshListView(getActivity());
		refreshListView.setMode(PullToRefreshMode.BOTH);
		refreshListView.setShowIndicator(false);
		refreshListView.setOnRefreshListener(new DailyStepPullListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		ColorDrawable sage = new ColorDrawable(getResources().getColor(
				R.color.transparent));
		listView.setSelector(sage);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));

		ColorDrawable divider = new ColorDrawable(getResources().getColor(
				R.color.grayline_1));
		listView.setDivider(divider);
		listView.setDividerHeight(Utils.dipToPx(getActivity(), 1));
		adapter = new DailyStepAdapter(sportList, getActivity());
		listView.setAdapter(adapter);
		refreshListView.setRefreshing(true);
		return refreshListView;
	}

	final void loadFromServer() {
		new DailyStepLoadThread(this).start();
	}

	final void loadFromDatabase() {
		new SportInfoLoader(this).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of sportList indexes, so position 1 maps to index 0 and
		// position 0 has no record.
		selectedSport = sportList.get(position - 1);
		Intent intent = new Intent(getActivity(), ShareStepRecordActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("bean", selectedSport);
		startActivityForResult(intent, 13);
	}

	@Override
	public void onFail(int requestId, HttpClientCommonGetPacket httpPacket,
			AbsException exception) {
		Message.obtain(handler, 2, "网络异常,请稍后再尝试").sendToTarget();
	}

	@Override
	public void onSuccess(int requestId, HttpClientCommonGetPacket httpPacket) {
		try {
			SportInfoList list = SportInfoList.createFromJson(httpPacket.jsonObject);
			if (list.sportInfos.size() > 0) {
				// Rows chosen by deleteSportInfoByServiceData for this page are removed first,
				// then the whole page is inserted inside one transaction.
				dbHelper.deleteSportInfoByServiceData(list.sportInfos);
				dbHelper.beginTransaction();
				for (SportInfo i : list.sportInfos) {
					dbHelper.insertSportInfo(i);
				}
				dbHelper.endTransaction();
				// Tag 1 marks a refresh: the list is rebuilt from the local rows returned for
				// times after the first server entry's stepBeginTime, followed by the server page
				// itself.
				if ((Integer) httpPacket.getTag() == 1) {
					ArrayList<SportInfo> tempList = dbHelper
							.getafterTimeSportInfo(
									list.sportInfos.get(0).stepBeginTime, 0);
					sportList.clear();
					sportList.addAll(tempList);
					sportList.addAll(list.sportInfos);
					pageIndex = 1;
				} else {
					pageIndex++;
					ArrayList<SportInfo> serverData = list.sportInfos;
					// drop server entries that are already in the list
					for (int i = serverData.size() - 1; i >= 0; i--) {
						SportInfo info = serverData.get(i);
						boolean isContains = false;
						// The scan starts at the tail and stops at the first entry with a later
						// begin time, which assumes sportList is ordered newest first. For a tail
						// of 300, 200, 100 and a server time of 250, it checks 100 and 200, stops
						// at 300, and keeps the server entry.
						for (int j = sportList.size() - 1; j >= 0; j--) {
							SportInfo s = sportList.get(j);
							if (s.stepBeginTime == info.stepBeginTime) {
								isContains = true;
								break;
							} else if (s.stepBeginTime > info.stepBeginTime) {
								break;
							}
						}
						if (isContains) {
							// Removing by index while walking backwards keeps the indexes still to
							// be visited valid.
							serverData.remove(i);
						}
					}
					sportList.addAll(serverData);
				}
			}
			// Code 1 is also sent when the server page is empty, so the handler runs even when
			// nothing changed.
			handler.sendEmptyMessage(1);
		} catch (AbsException e) {
			e.printStackTrace();
			Message.obtain(handler, 2, "加载数据失败").sendToTarget();
		}
	}
}
