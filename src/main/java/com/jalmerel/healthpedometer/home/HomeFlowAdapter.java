/*
 * Feeds day pages to a ViewFlow, with the order reversed so that the last position is day offset
 * zero. Each page's HealthIndexData comes from the shared map, keyed by TimeUtil.cutDayTime for
 * that offset, or else from the listener's default data. HomeItemViewFactory builds or rebinds the
 * page view. Each page view is tagged with its adapter position, and the update methods use that
 * tag to find and refresh one live child.
 */
package com.jalmerel.healthpedometer.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.ui.view.HomeItemViewFactory;
import com.jalmerel.healthpedometer.ui.view.ViewFlow;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.HashMap;

public class HomeFlowAdapter extends BaseAdapter {
	
	private HashMap<Long, HealthIndexData> dataMap;
	private Activity activity;
	private String advertMessage;
	/**
	 * Captured once in the constructor, and every day key is derived from it rather than from the
	 * current time.
	 */
	private long todayTime;
	/**
	 * Minimum page count. The short constructor passes -1, which leaves the count equal to the map
	 * size.
	 */
	private int maxNum;
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	private HomeItemViewFactory itemViewFactory;
	private OnHomeFlowPageClickListener pageClickListener = null;

	public HomeFlowAdapter(HashMap<Long, HealthIndexData> dataMap,
			Activity activity) {
		this(dataMap, activity, -1);
	}
	
	public HomeFlowAdapter(HashMap<Long, HealthIndexData> dataMap,
			Activity activity, int maxNum) {
		this.dataMap = dataMap;
		this.activity = activity;
		itemViewFactory = new HomeItemViewFactory();
		advertMessage = "";
		this.maxNum = maxNum;
		todayTime = TimeUtil.getTodayTime();
	}

	private int reversePosition(int position){
		// Turns an adapter position into a day offset: with 5 pages, position 4 gives offset 0 and
		// position 0 gives offset 4.
		return getCount() - position - 1;
	}
	
	public String getAdvertMessage() {
		return advertMessage;
	}

	@Override
	public int getCount() {
		// For example, maxNum 7 with 3 map entries gives 7 pages, and days missing from the map
		// depend on the listener's default data.
		return Math.max(maxNum, dataMap.size());
	}

	@Override
	public Object getItem(int position) {
		position = reversePosition(position);
		Object data = dataMap.get(TimeUtil.cutDayTime(todayTime, position));
		// Without a listener, or when the listener returns null, a day missing from the map yields
		// null.
		if (data == null && pageClickListener != null) {
			data = pageClickListener.showDefaultData(TimeUtil.cutDayTime(todayTime, position));
		}
		return data;
	}

	@Override
	public long getItemId(int position) {
		position = reversePosition(position);
		return TimeUtil.cutDayTime(todayTime, position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int dayOffset = reversePosition(position);
		HealthIndexData data = dataMap.get(TimeUtil.cutDayTime(todayTime, dayOffset));
		if (data == null && pageClickListener != null) {
			data = pageClickListener.showDefaultData(TimeUtil.cutDayTime(todayTime, dayOffset));
		}
		convertView = itemViewFactory.onCreateView(data, convertView, activity);
		convertView.setTag(position);
		itemViewFactory.setOnClickListener(convertView, pageClickListener);
		itemViewFactory.updateAdvert(convertView, data, advertMessage);
		return convertView;
	}

	public void setAdvertMessage(String message) {
		this.advertMessage = message;
	}

	public void setOnHomeFagPageClickListener(OnHomeFlowPageClickListener l) {
		this.pageClickListener = l;
	}

	public void updateAdvertMessage(ViewFlow viewFlow, String message,
			int position) {
		setAdvertMessage(message);
		for (int index = 0; index < viewFlow.getChildCount(); index++) {
			View view = viewFlow.getChildAt(index);
			Object tag = view.getTag();
			// Only the child tagged with this position is refreshed. If that page is not a live
			// child, only the stored message changes.
			if (tag == null || ((Integer)tag).intValue() != position) {
				continue;
			}
			itemViewFactory.updateAdvert(view, (HealthIndexData) getItem(position), advertMessage);
			break;
		}
	}

	public void updateItemView(ViewFlow viewFlow, int position) {
		HealthIndexData data = (HealthIndexData) getItem(position);
		for (int index = 0; index < viewFlow.getChildCount(); index++) {
			View view = viewFlow.getChildAt(index);
			Object tag = view.getTag();
			if (tag == null || ((Integer)tag).intValue() != position) {
				continue;
			}
			// Rebinds the existing child in place, and the view returned by onCreateView is not
			// used here.
			itemViewFactory.onCreateView(data, view, activity);
			itemViewFactory.updateAdvert(view, data, advertMessage);
			break;
		}

	}
}
