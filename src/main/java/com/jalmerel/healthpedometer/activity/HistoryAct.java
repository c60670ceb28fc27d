/*
 * Shows a history screen whose list starts with an empty HistoryAdapter. A tap on the title drops
 * down a popup with two choices, all records or single records. Picking one closes the popup and
 * changes only the title text.
 */
package com.jalmerel.healthpedometer.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.home.HistoryAdapter;
import com.jalmerel.healthpedometer.home.HistoryItem;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryAct extends AbstractActivity implements View.OnClickListener {
	private TextView titleTextView;
	private ListView listView;
	private PopupWindow titlePopup;
	private LayoutInflater inflater;

	private HistoryAdapter adapter;
	// 数据相关
	List<SportInfo> sportList = new ArrayList<SportInfo>();
	
	private void initContentViews() {
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_content);
		findViewById(R.id.btn_back).setOnClickListener(this);
		adapter = new HistoryAdapter(this, new ArrayList<HistoryItem>(), true);
		listView.setAdapter(adapter);
	}

	/**
	 * A new focusable popup is inflated on each title tap and anchored below the title. Its
	 * background drawable lets outside touches close it.
	 */
	private void showTitlePopup() {
		View view = getLayoutInflater().inflate(R.layout.layout_history_title,
				null);
		titlePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		titlePopup.setTouchable(true);
		titlePopup.setOutsideTouchable(true);
		titlePopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		titlePopup.showAsDropDown(titleTextView);

		// Both popup choices send their taps to this activity's onClick.
		view.findViewById(R.id.tv_all).setOnClickListener(this);
		view.findViewById(R.id.tv_one).setOnClickListener(this);
	}

	private void dismissTitlePopup() {
		// The check covers taps that arrive before any popup exists or after it has closed.
		if (titlePopup != null && titlePopup.isShowing()) {
			titlePopup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_title:
			showTitlePopup();
			break;
		// Only the popup and title change here, and the adapter is left as it is.
		case R.id.tv_all:
			dismissTitlePopup();
			titleTextView.setText("全部运动记录");
			break;
		case R.id.tv_one:
			dismissTitlePopup();
			titleTextView.setText("单次运动记录");
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		inflater = getLayoutInflater();
		initContentViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, and the key event is still passed on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
