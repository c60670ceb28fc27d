/*
 * Shows the current member's fans (type 1) or followed users (type 2), chosen by the "type" intent
 * extra and loaded ten per page. loadData queues the request with FriendListLoadCallback, telling
 * it whether this is a refresh or a next page. A tap on a row opens that user's dynamic list. A
 * tap on the state button of a user not yet followed sends a follow request. The screen listens
 * for the "jalmerel.account.dataupdate" broadcast and also sends it when destroyed.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.home.FriendListAdapter2;
import com.jalmerel.healthpedometer.home.OnFriendStateClickListener;
import com.jalmerel.healthpedometer.domain.IcomUser;
import com.jalmerel.healthpedometer.domain.IcomUserList;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.dynamic.DynamicListActivity;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

public class FriendListAct extends AbstractActivity implements
		AdapterView.OnItemClickListener, OnFriendStateClickListener {

	PullToRefreshListView refreshListView;
	private ListView listView;
	FriendListAdapter2 friendAdapter;
	IcomUserList userList;
	boolean loading = false;

	private BrateMexManager engineManager = HttpPacketBuilder
			.getInstance().getConcurrentEngineManager();

	/**
	 * page is the page number the next-page load builds on: loadData asks for page + 1.
	 */
	int page = 1;
	int listType = 0;

	Handler handler = new FriendListHandler(this);

	/**
	 * A refresh always asks for page 1, and a next-page load asks for page + 1, so with page 3 it
	 * asks for 4, size 10 each time. Any list type other than 1 or 2 returns without a request.
	 */
	final void loadData(boolean refreshOrPullDown) {
		final UserInfo userInfo = UserInfo.getInstance();
		HttpClientCommonPostPacket packet = null;
		if (listType == 1) {
			packet = UserApi.fanslist(userInfo.memberId,
					(refreshOrPullDown ? 1 : page + 1), 10);
		} else if (listType == 2) {
			packet = UserApi.followslist(userInfo.memberId,
					(refreshOrPullDown ? 1 : page + 1), 10);
		} else {
			return;
		}
		engineManager.putHttpEngine(packet, this, new FriendListLoadCallback(
				this, refreshOrPullDown));
	}

	@Override
	protected void initViews() {
		super.initViews();
		refreshListView = (PullToRefreshListView) findViewById(R.id.actfriendlist_listview);
		refreshListView.setShowViewWhileRefreshing(true);
		// BOTH mode allows pulling down and pulling up, and both go to FriendListRefreshListener.
		refreshListView.setMode(PullToRefreshMode.BOTH);
		refreshListView.setOnRefreshListener(new FriendListRefreshListener(
				this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// A type of 0 or anything else keeps the default title.
		if (listType == 1) {
			titleView.setText("粉丝");
		} else if (listType == 2) {
			titleView.setText("关注");
		}
		// The empty view sends its taps to onClick, which handles its id.
		findViewById(R.id.actfriendlist_emptyView).setOnClickListener(this);
	}

	protected void registerDataReceiver() {
		// The receiver is stored in the inherited broadcastReceiver field and listens only for the
		// account data update action.
		broadcastReceiver = new AccountUpdateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jalmerel.account.dataupdate");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	protected void initAdapter() {
		userList = new IcomUserList();
		friendAdapter = new FriendListAdapter2(this, userList);
		friendAdapter.setOnFriendListEvent(this);
		listView.setAdapter(friendAdapter);
		// The list starts in its refreshing state on an empty IcomUserList that the adapter
		// shares.
		refreshListView.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.actfriendlist_emptyView) {
			UserInfo u = UserInfo.getInstance();
			// A member with a phone number goes straight to adding friends, and one without goes
			// to bind a phone first with the add-friend type. This list closes in both cases.
			if (u.phone != null && u.phone.length() > 0) {
				Intent intent = new Intent(getApplicationContext(),
						AddFriendAct.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						BindPhoneAct.class);
				intent.putExtra(BindPhoneAct.EXTRA_BIND_PHONE_TYPE,
						BindPhoneAct.ADD_FRIEND_TYPE);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	public void onClickState(int position) {
		// position is used as the users index directly, with no offset, unlike onItemClick.
		IcomUser user = userList.users.get(position);
		// Only users not followed yet (socialStatus 2) get a follow request, and FollowCallback
		// receives the position.
		if (user.socialStatus == IcomUser.SOCIALSTATUS_INVALID) {
			// 关注
			ShowLoading(true, "请稍后");
			HttpClientCommonPostPacket packet = UserApi.followSomeone(
					UserInfo.getInstance().memberId, user.memberId);
			engineManager.putHttpEngine(packet, this, new FollowCallback(this,
					position));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendlist);
		// listType must be read before initViews, since the title is chosen from it.
		listType = getIntent().getIntExtra("type", 0);
		initViews();
		initAdapter();
		registerDataReceiver();
	}

	@Override
	protected void onDestroy() {
		engineManager.cancelByContext(this, true);
		// The update broadcast goes out as this screen closes, and the receiver registered above
		// listens for the same action.
		sendBroadcast(new Intent("jalmerel.account.dataupdate"));
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (userList != null && userList.users != null) {
			// List positions are one ahead of users indexes, so position 1 opens users index 0.
			// Position 0 and positions past the end are ignored.
			if (position - 1 >= 0 && position - 1 < userList.users.size()) {
				IcomUser user = userList.users.get(position - 1);
				if (user != null) {
					DynamicListActivity.startActivity(FriendListAct.this,
							user.memberId);
				}
			}
		}
	}

}
