/*
 * Shows a member's dynamic messages in a pull-to-refresh list and opens a message's detail on tap.
 * The list is requested through DynamicApi.dynamicNews on the concurrent HTTP engine, with this
 * activity as the callback. onSuccess replaces the list contents and onFail shows a tip, and both
 * end the refresh. Every launch path passes the member id as the "id" extra.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.DynamicNew;
import com.jalmerel.healthpedometer.dynamic.DynamicDetailActivity;
import com.jalmerel.healthpedometer.home.DynamicNewsAdapter;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.DynamicApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 * 
 * 
 */
public class DynamicMsgAct extends AbstractActivity implements AdapterView.OnItemClickListener,
		GJHttpCallBack<HttpClientCommonGetPacket> {
	/**
	 * 动态消息集合
	 */
	private ArrayList<DynamicNew> dynamicList = new ArrayList<DynamicNew>();
	private BrateMexManager httpEngineManager = HttpPacketBuilder.getInstance()
			.getConcurrentEngineManager();
	private DynamicNewsAdapter adapter;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	/**
	 * 用户id
	 */
	private int memberId;

	/**
	 * 获取动态消息列表
	 */
	final void requestDynamicNews() {
		// Queues the request; its result arrives in onSuccess or onFail.
		HttpClientCommonGetPacket request = DynamicApi.dynamicNews(memberId);
		httpEngineManager.putHttpEngine(request, this, this);
	}

	/**
	 * 启动此界面
	 * 
	 * @param context
	 */
	public static void startDynamicMsgAct(Activity context, int userId, int requestCode) {
		Intent intent = new Intent(context, DynamicMsgAct.class);
		intent.putExtra("id", userId);
		// Launched for a result; onSuccess sets RESULT_OK.
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动此界面
	 * 
	 * @param context
	 */
	public static void startDynamicMsgAct(Context context, int userId) {
		Intent intent = new Intent(context, DynamicMsgAct.class);
		intent.putExtra("id", userId);
		context.startActivity(intent);
	}

	/**
	 * 启动此界面
	 * 
	 * @param context
	 */
	public static void startDynamicMsgAct(Fragment context, int userId, int requestCode) {
		Intent intent = new Intent(context.getActivity(), DynamicMsgAct.class);
		intent.putExtra("id", userId);
		// Starting through the fragment sends the result to the fragment's own onActivityResult.
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initViews() {
		super.initViews();

		titleView.setText("消息");

		refreshListView = (PullToRefreshListView) findViewById(R.id.actfriendlist_listview);
		refreshListView.setShowViewWhileRefreshing(true);
		refreshListView.setMode(PullToRefreshMode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new DynamicMsgRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
	}

	/**
	 * This must run after initViews, which creates listView and refreshListView. The list opens in
	 * its refreshing state.
	 */
	protected void initData() {
		adapter = new DynamicNewsAdapter(this, dynamicList);
		listView.setAdapter(adapter);
		refreshListView.setRefreshing(true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		// The member id defaults to 1 when the extra is missing.
		memberId = getIntent().getIntExtra("id", 1);

		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onFail(int statusCode, HttpClientCommonGetPacket packet, AbsException exception) {
		showTipsMsg("发生错误了, 再试试呗");
		// Ends the refresh so the indicator stops; the list keeps its earlier items.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one: position 1 maps to item 0, and position 0 or any position
		// past the list end is ignored.
		if (dynamicList == null || position - 1 < 0 || position - 1 >= dynamicList.size()) {
			return;
		}
		DynamicNew dn = dynamicList.get(position - 1);
		if (dn == null) {
			return;
		}
		//显示动态详情
		DynamicDetailActivity.startActivity(this, dn.memberId, dn.nickName, dn.dynamicId);
	}

	@Override
	public void onSuccess(int statusCode, HttpClientCommonGetPacket packet) {
		try {
			List<DynamicNew> lists = DynamicNew.createFromJson(packet.jsonObject
					);
			// The list the adapter already holds is refilled in place rather than replaced, so
			// notifyDataSetChanged shows the new items.
			dynamicList.clear();
			dynamicList.addAll(lists);
			adapter.notifyDataSetChanged();
		} catch (AbsException e) {
			showTipsMsg(e.getMsg());
		}
		// RESULT_OK is set after any server reply, even one that failed to parse.
		setResult(RESULT_OK);
		refreshListView.onRefreshComplete();
	}
}
