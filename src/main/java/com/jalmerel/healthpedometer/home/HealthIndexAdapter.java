/*
 * Renders each HealthIndexData as a timeline row with the date, health index, finished steps and a
 * calorie figure, looking up the child views on every call. The number font is applied only when a
 * row is first inflated, and the last row gets a different timeline background.
 */
package com.jalmerel.healthpedometer.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

public class HealthIndexAdapter extends BaseAdapter {
	private ArrayList<HealthIndexData> healthData;
	private Context context;

	public HealthIndexAdapter(ArrayList<HealthIndexData> healthData,
			Context context) {
		this.healthData = healthData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return healthData.size();
	}

	@Override
	public Object getItem(int position) {
		return healthData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HealthIndexData healthIndexData = healthData.get(position);

		TextView time;
		TextView healthIndex;
		TextView step;
		TextView calorie;
		View bottomLayout;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dailydata, null);
			// Set once per inflated row; recycled rows keep the font.
			Typeface typeFace = HealthApplication.getNumberFont(context);
			time = (TextView) convertView.findViewById(R.id.item_dailydata_time);
			healthIndex = (TextView) convertView.findViewById(R.id.item_dailydata_healthIndex);
			step = (TextView) convertView.findViewById(R.id.item_dailydata_step);
			calorie = (TextView) convertView.findViewById(R.id.item_dailydata_calorie);
			bottomLayout = convertView.findViewById(R.id.item_dailydata_bottomLayout);
			healthIndex.setTypeface(typeFace);
			step.setTypeface(typeFace);
			calorie.setTypeface(typeFace);

		} else {
			// Recycled rows repeat the lookups, since no holder is stored.
			time = (TextView) convertView.findViewById(R.id.item_dailydata_time);
			healthIndex = (TextView) convertView.findViewById(R.id.item_dailydata_healthIndex);
			step = (TextView) convertView.findViewById(R.id.item_dailydata_step);
			calorie = (TextView) convertView.findViewById(R.id.item_dailydata_calorie);
			bottomLayout = convertView.findViewById(R.id.item_dailydata_bottomLayout);
		}

		// The date is shown as month and day, for example 3月5日.
		time.setText(TimeUtil.getStringTime(healthIndexData.time, "M月d日"));

		healthIndex.setText(String.valueOf(healthIndexData.healthIndex));
		step.setText(String.valueOf(healthIndexData.finishStep));
		// Cuts to whole hundreds, then divides by 1000: a calorie of 12345.6 becomes 12345, then
		// 12300, and shows as 12.3.
		calorie.setText(String.valueOf(String.valueOf(((int) healthIndexData.calorie / 100 * 100) / 1000f)));

		// Only the final position gets mine_img_timeline7; every other row, including recycled
		// ones, is reset to mine_img_timeline6.
		bottomLayout.setBackgroundResource(position == getCount()-1 ?
				R.drawable.mine_img_timeline7 : R.drawable.mine_img_timeline6);

		return convertView;
	}
}
