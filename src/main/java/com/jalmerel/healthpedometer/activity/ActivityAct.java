/*
 * Reuses ShopAct's screen to show the activity list. startActivityAct launches it with the list
 * URL under "webkey" and the title under "titlekey". The right menu, labelled "我的中奖", opens
 * another ShopAct and passes that label as its title together with the current member id.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;

public class ActivityAct extends ShopAct {

	/**
	 * The URL is built for the given memberId, so the list shown belongs to that member.
	 */
	public static void startActivityAct(Activity context, int memberId) {
		Intent intent = new Intent(context, ActivityAct.class);
		intent.putExtra("webkey", MiscApiRequests.getActivityListUrl(memberId));
		intent.putExtra("titlekey", "活动");
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();

		rightMenuView.setText("我的中奖");
		rightMenuView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// ShopAct's own click handling runs first, and only the right menu gets extra handling
		// here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.right_menu :
				// The menu label doubles as the title of the opened page.
				ShopAct.startShopAct(this, rightMenuView.getText().toString(), UserInfo.getInstance().memberId);
				break;
			default :
				break;
		}
	}

}
