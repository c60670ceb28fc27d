package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.Praise;
import com.jalmerel.healthpedometer.home.PraiseAdapter;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.DynamicApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

import java.util.ArrayList;

/**
 * 赞列表: who praised the post whose id comes in the "id" extra. Pull down reloads.
 */
public class AdmireActivity extends AbstractActivity implements
		GJHttpCallBack<HttpClientCommonGetPacket> {

	private PullToRefreshListView refreshListView;
	private ArrayList<Praise> praises = new ArrayList<Praise>();
	private PraiseAdapter praiseAdapter;
	private int dynamicId;
	private BrateMexManager engineManager = HttpPacketBuilder
			.getInstance().getConcurrentEngineManager();

	final void requestPraiseList() {
		engineManager.putHttpEngine(DynamicApi.praiseList(dynamicId), this, this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText("赞");
		refreshListView = (PullToRefreshListView) findViewById(R.id.act_admire_listview);
		refreshListView.setShowViewWhileRefreshing(true);
		refreshListView.setMode(PullToRefreshMode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new AdmirePullListener(this));
		ListView listView = refreshListView.getRefreshableView();
		praiseAdapter = new PraiseAdapter(this, praises);
		listView.setAdapter(praiseAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admire);
		dynamicId = getIntent().getIntExtra("id", 0);
		initViews();
		// Fires onPullDownToRefresh, which loads the list.
		refreshListView.setRefreshing(true);
	}

	@Override
	protected void onDestroy() {
		engineManager.cancelByContext(this, true);
		super.onDestroy();
	}

	@Override
	public void onFail(int arg0, HttpClientCommonGetPacket arg1, AbsException arg2) {
		refreshListView.onRefreshComplete();
		Toast.makeText(this, getString(R.string.neterrtips), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
		refreshListView.onRefreshComplete();
		try {
			// The list is replaced, not appended to.
			praises.clear();
			praises.addAll(Praise.createFromJson(arg1.jsonObject));
			praiseAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Toast.makeText(this, "获取数据失败,请稍后再尝试", Toast.LENGTH_SHORT).show();
		}
	}
}
