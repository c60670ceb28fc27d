/*
 * Shows a pull-to-refresh list of activities backed by activityList, which the adapter also holds.
 * initViews builds the list, puts it in its refreshing state and fills it from a first-page cache
 * in preferences, which is used only when it was saved for the same member. requestActivities asks
 * for five items per page, and ActivityListLoadCallBack handles the reply. cacheActivities writes
 * a list back as JSON entries plus a count and member id. Row taps and the right menu open ShopAct
 * with URLs built for the current member.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratemex.android.network.BrateMexManager;
import com.google.gson.Gson;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.ActivityData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.home.ActivityAdapter;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

import java.util.ArrayList;

/**
 * 活动
 */
public class ActivityActbk extends AbstractActivity implements AdapterView.OnItemClickListener {
	PullToRefreshListView refreshListView;
	/**
	 * The adapter holds this same list object, so items added to it become rows.
	 */
	ArrayList<ActivityData> activityList;// 列表数据
	ActivityAdapter activityAdapter;// 列表数据适配器
	private ListView listView;
	boolean isLoading = false;
	private BrateMexManager httpEngineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();
	/**
	 * Last page loaded; a non-refresh request asks for currentPage + 1.
	 */
	int currentPage = 1;
	Handler handler = new ActivityListHandler(this);

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText("活动");
		rightMenuView.setText("我的中奖");
		rightMenuView.setVisibility(View.VISIBLE);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_activity);
		refreshListView.setShowViewWhileRefreshing(true);
		// BOTH allows pulling from either end of the list.
		refreshListView.setMode(PullToRefreshMode.BOTH);
		refreshListView.setOnRefreshListener(new ActivityListPullListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		activityList = new ArrayList<ActivityData>();
		activityAdapter = new ActivityAdapter(this, activityList);
		listView.setAdapter(activityAdapter);
		refreshListView.setRefreshing(true);
		// Cached rows are put into the list while the view is still in its refreshing state.
		loadCachedActivities(activityList, UserInfo.getInstance().memberId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitys);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 读取缓存的第一页活动数据
	private void loadCachedActivities(ArrayList<ActivityData> list, int memberId) {
		// The default is 0, so with no cache and member 0 the ids match, but the count also
		// defaults to 0 and nothing is added.
		int cachedMemberId = preferenceHelper.getInt("key_activity_firstpage_memberId", 0);
		if (cachedMemberId == memberId) {
			int num = preferenceHelper.getInt("key_activity_firstpage_num", 0);
			for (int index = 0; index < num; ++index) {
				String key = "key_activity_firstpage_data" + index;
				String json = preferenceHelper.getString(key, null);
				// Missing or empty entries are skipped, for example count 3 with data1 absent
				// yields two items.
				if (!TextUtils.isEmpty(json)) {
					Gson gson = new Gson();
					ActivityData data = gson.fromJson(json, ActivityData.class);
					list.add(data);
				}
			}
		}
	}

	final void requestActivities(boolean refresh) {
		UserInfo userInfo = UserInfo.getInstance();
		// Member 0 gets no request; message 2 carries the "no activity data" text to the handler.
		if (userInfo.memberId == 0) {
			handler.obtainMessage(2, "暂无活动数据").sendToTarget();
			return;

		}
		// For example, with currentPage 3 a load-more asks for page 4, and a refresh always asks
		// for page 1.
		int page = refresh ? 1 : currentPage + 1;
		HttpClientCommonPostPacket packet = MiscApiRequests.getActivitys(userInfo.memberId, page, 5);
		httpEngineManager.putHttpEngine(packet, this, new ActivityListLoadCallBack(this, refresh));
	}

	final void cacheActivities(ArrayList<ActivityData> list, int memberId) {
		// Guards null lists and non-positive ids, so member 0 is never written as the cache owner.
		if (list == null || memberId <= 0) {
			return;
		}
		int size = list.size();
		preferenceHelper.putInt("key_activity_firstpage_memberId", memberId);
		// Entries from an earlier, larger cache remain but are never read; if 5 were stored and 3
		// are now written, data3 and data4 stay beyond the count.
		preferenceHelper.putInt("key_activity_firstpage_num", size);
		Gson gson = new Gson();
		for (int i = 0; i < size; ++i) {
			String key = "key_activity_firstpage_data" + i;
			String json = gson.toJson(list.get(i));
			preferenceHelper.putString(key, json);
		}
		// Nothing written by putInt or putString above is persisted until this call.
		preferenceHelper.savePutData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_menu:
			Intent intent = new Intent(this, ShopAct.class);
			intent.putExtra("webkey", MiscApiRequests.getActivityWinUrl(UserInfo.getInstance().memberId));
			intent.putExtra("titlekey", rightMenuView.getText().toString());
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position is shifted down by one and clamped at zero, so positions 0 and 1 both open
		// item 0.
		position--;
		position = Math.max(0, position);
		ActivityData data = activityList.get(position);
		Intent intent = new Intent(this, ShopAct.class);
		intent.putExtra("webkey",
				MiscApiRequests.getActivityInfoUrl(data.activityId, UserInfo.getInstance().memberId));
		intent.putExtra("titlekey", data.title);
		startActivity(intent);
	}

}
