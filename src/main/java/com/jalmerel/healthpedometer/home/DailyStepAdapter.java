/*
 * Shows one timeline row per SportInfo record with its date, step count, distance, average speed,
 * calories and elapsed time. A row is inflated from item_dailystep only when no recycled view is
 * given. In both cases the same seven views are looked up and every field is rebound from the
 * record at that position. Distance, speed and calories are formatted by SportInfo's static
 * helpers.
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
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

public class DailyStepAdapter extends BaseAdapter {

	private ArrayList<SportInfo> sportInfos;
	private Context context;

	public DailyStepAdapter(ArrayList<SportInfo> infos, Context context) {
		sportInfos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return sportInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return sportInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SportInfo model = sportInfos.get(position);
		View view = convertView;
		TextView time;
		TextView distance;
		TextView step;
		TextView calorie;
		TextView sumtime;
		TextView speed;
		View bottomLayout;

		// The number font is applied only when a row is first inflated, because a recycled row
		// already carries it; the else branch only looks the views up again. The time field keeps
		// the default font.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_dailystep, null);
			Typeface typeface = HealthApplication.getNumberFont(context);
			time = (TextView) view.findViewById(R.id.item_dailystep_time);
			distance = (TextView) view
					.findViewById(R.id.item_dailystep_distance);
			step = (TextView) view.findViewById(R.id.item_dailystep_step);
			calorie = (TextView) view.findViewById(R.id.item_dailystep_calorie);
			sumtime = (TextView) view.findViewById(R.id.item_dailystep_sumtime);
			speed = (TextView) view.findViewById(R.id.item_dailystep_speed);
			bottomLayout = view
					.findViewById(R.id.item_dailystep_bottomLayout);

			distance.setTypeface(typeface);
			step.setTypeface(typeface);
			calorie.setTypeface(typeface);
			sumtime.setTypeface(typeface);
			speed.setTypeface(typeface);
		} else {

			time = (TextView) view.findViewById(R.id.item_dailystep_time);
			distance = (TextView) view
					.findViewById(R.id.item_dailystep_distance);
			step = (TextView) view.findViewById(R.id.item_dailystep_step);
			calorie = (TextView) view.findViewById(R.id.item_dailystep_calorie);
			sumtime = (TextView) view.findViewById(R.id.item_dailystep_sumtime);
			speed = (TextView) view.findViewById(R.id.item_dailystep_speed);
			bottomLayout = view
					.findViewById(R.id.item_dailystep_bottomLayout);
		}

		time.setText(model.getDayShowFormatTime());
		speed.setText(SportInfo.getShowavgMileage(model.stepDistance,
				model.stepBeginTime, model.stepEndTime));
		distance.setText(SportInfo.getShowMileage(model.stepDistance));
		step.setText(String.valueOf(model.stepCount));
		// Elapsed time is shown as two zero-padded fields: element 1 times 60 plus element 2, then
		// element 3, while element 0 is not used. For an array of {0, 1, 5, 30} this prints
		// "65:30".
		int[] sumTimes = TimeUtil.getBetweenTime(model.stepBeginTime,
				model.stepEndTime);
		sumtime.setText(String.format("%02d:%02d",
				sumTimes[1] * 60 + sumTimes[2], sumTimes[3]));

		calorie.setText(SportInfo.getShowCalorieStr(model.stepCalorie));

		// The last row gets the timeline7 background and every other row gets timeline6. Both
		// branches set a background, so a recycled row never keeps the other one.
		if (position == getCount() - 1) {
			bottomLayout.setBackgroundResource(R.drawable.mine_img_timeline7);
		} else {
			bottomLayout.setBackgroundResource(R.drawable.mine_img_timeline6);
		}



		return view;
	}
}
