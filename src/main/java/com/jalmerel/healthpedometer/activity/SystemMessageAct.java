/*
 * Lists system messages for the signed-in member in a pull-to-refresh list, ten per page.
 * loadMessages asks for page 1 when it refreshes from the top and page + 1 otherwise, and
 * SystemMessageLoadCallBack handles the reply. A member id of 0 sends message 2 with "暂无消息" to
 * SystemMessageHandler instead of calling the network. Tapping a message opens a shop page for
 * type 2 or a dynamic list for type 3.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.SystemMessage;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.dynamic.DynamicListActivity;
import com.jalmerel.healthpedometer.home.SystemMessageAdapter;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

import java.util.ArrayList;

public class SystemMessageAct extends AbstractActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	PullToRefreshListView pullListView;
	SystemMessageAdapter messageAdapter;
	ArrayList<SystemMessage> messages;
	private BrateMexManager engineManager = HttpPacketBuilder
			.getInstance().getConcurrentEngineManager();
	/**
	 * The page loaded most recently; a load-more request asks for the page after it.
	 */
	int page = 1;

	Handler handler = new SystemMessageHandler(this);

	/**
	 * isFromBeginning picks page 1 for a refresh and page + 1 for loading more, always with a page
	 * size of 10.
	 */
	final void loadMessages(boolean isFromBeginning) {
		UserInfo userInfo = UserInfo.getInstance();
		if (userInfo.memberId == 0) {
			handler.obtainMessage(2, "暂无消息").sendToTarget();
		} else {
			HttpClientCommonPostPacket packet;
			// Hides the empty view before each network request; only the no-member branch leaves
			// it untouched.
			findViewById(R.id.act_systemmessage_emptyView).setVisibility(
					View.INVISIBLE);
			packet = MiscApiRequests.sysNewsList(userInfo.memberId,
					isFromBeginning ? 1 : page + 1, 10);
			engineManager.putHttpEngine(packet, this,
					new SystemMessageLoadCallBack(this, isFromBeginning));
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText("消息");
		pullListView = (PullToRefreshListView) findViewById(R.id.act_systemmessage_listview);
		pullListView.setShowViewWhileRefreshing(true);
		// BOTH allows a pull from the top to refresh and a pull from the bottom to load more,
		// through SystemMessagePullListener.
		pullListView.setMode(PullToRefreshMode.BOTH);
		pullListView
				.setOnRefreshListener(new SystemMessagePullListener(this));

		listView = (ListView) pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		messages = new ArrayList<SystemMessage>();
		// The adapter wraps the same messages list, so changes to that list show up after the
		// adapter is notified.
		messageAdapter = new SystemMessageAdapter(SystemMessageAct.this,
				messages);
		listView.setAdapter(messageAdapter);
		// Puts the list into its refreshing state as soon as the screen is built.
		pullListView.setRefreshing(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmessage);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// List positions are one ahead of messages; Math.max maps position 0 to the first message
		// instead of -1.
		SystemMessage msg = messages.get(Math.max(0, index - 1));
		switch (msg.type) {
		case 2:
			ShopAct.startShopAct(this, "我的中奖", msg.memberId, msg.relationId);
			break;
		case 3:
			DynamicListActivity.startActivity(this, msg.relationId);
			break;
		default:
			break;
		}
	}
}
