/*
 * Builds the discover screen. The title bar has its back controls hidden and a right button that
 * opens the Bluetooth screen, and below it sit three entry blocks for friends' dynamics, the
 * ranking list and activities. Each block reuses the same item layout, so its icon and text are
 * found by the same child ids inside that block. Every click goes through onClick, which sends a
 * logged-out user to the login screen; otherwise it starts the screen for the clicked view,
 * passing the member id where that screen needs it.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.ActivityAct;
import com.jalmerel.healthpedometer.activity.LoginAct;
import com.jalmerel.healthpedometer.activity.RankingListActivity;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.dynamic.DynamicListActivity;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;

public class DiscoverFag extends AbstractFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_discover, container, false);
		setupBlocks(rootView);
		return rootView;
	}

	/**
	 * Must be given the inflated fragment_discover view. Each lookup is scoped to one block's
	 * view, so the shared child ids do not collide.
	 */
	private void setupBlocks(View rootView) {
		rootView.findViewById(R.id.back).setVisibility(View.GONE);
		rootView.findViewById(R.id.back_word).setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.title)).setText(R.string.discover_title);
		ImageButton rightbtn = (ImageButton) rootView.findViewById(R.id.right_btn);
		rightbtn.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.right_btn_word).setVisibility(View.VISIBLE);
		// The right button gets the Bluetooth icon and this fragment as its listener, so its
		// clicks take the R.id.right_btn branch of onClick.
		rightbtn.setImageResource(R.drawable.selector_icon_bluetooth);
		rightbtn.setOnClickListener(this);
		View friendsBlock = rootView.findViewById(R.id.friends_dynamic_block);
		ImageView friendsLogo = (ImageView) friendsBlock.findViewById(R.id.layout_item_mefag_logo);
		TextView friendsText = (TextView) friendsBlock.findViewById(R.id.layout_item_mefag_text);
		friendsLogo.setImageResource(R.drawable.icon_friendfeed);
		friendsText.setText(R.string.friends_dynamic);
		friendsBlock.setOnClickListener(this);

		View rankingBlock = rootView.findViewById(R.id.ranking_block);
		ImageView rankingLogo = (ImageView) rankingBlock.findViewById(R.id.layout_item_mefag_logo);
		TextView rankingText = (TextView) rankingBlock.findViewById(R.id.layout_item_mefag_text);
		rankingLogo.setImageResource(R.drawable.icon_rankinglist);
		rankingText.setText(R.string.ranking);
		rankingBlock.setOnClickListener(this);

		View activityBlock = rootView.findViewById(R.id.activity_block);
		ImageView activityLogo = (ImageView) activityBlock.findViewById(R.id.layout_item_mefag_logo);
		TextView activityText = (TextView) activityBlock.findViewById(R.id.layout_item_mefag_text);
		activityLogo.setImageResource(R.drawable.icon_activity);
		activityText.setText(R.string.activity);
		activityBlock.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UserInfo userInfo = UserInfo.getInstance();
		// The login check runs before the id switch, so every view, the Bluetooth button included,
		// leads to login when no user is logged in.
		if (userInfo.isLogining()) {
			switch (v.getId()) {
			case R.id.right_btn:
				HealthApplication.openBlueToothAct(getActivity(), false);
				break;
			case R.id.friends_dynamic_block:
				DynamicListActivity.startActivity(getActivity(), userInfo.memberId);
				break;
			case R.id.ranking_block:
				startActivity(new Intent(getActivity(), RankingListActivity.class));
				break;
			case R.id.activity_block:
				ActivityAct.startActivityAct(getActivity(), userInfo.memberId);
				break;
			}
		} else {
			LoginAct.startLoginAct(getActivity());
		}
	}

}
