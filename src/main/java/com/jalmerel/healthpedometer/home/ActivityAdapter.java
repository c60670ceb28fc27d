package com.jalmerel.healthpedometer.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.ActivityData;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Activity (promotion) rows: image, title, subtitle and content, in the push-message row layout.
 */
public class ActivityAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<ActivityData> activities;

	public ActivityAdapter(Activity context, ArrayList<ActivityData> activities) {
		this.context = context;
		this.activities = activities;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityData data = activities.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_mymessage_item, null);
		}
		ImageLoaderUtil.ImageLoaderDefaultLoadImage(data.iconUrl,
				(ImageView) convertView.findViewById(R.id.act_mymessage_item_imageview),
				R.drawable.ic_launcher, R.drawable.ic_launcher);
		((TextView) convertView.findViewById(R.id.act_mymessage_item_title)).setText(data.title);
		((TextView) convertView.findViewById(R.id.act_mymessage_item_subtitle))
				.setText(data.sutitle);
		((TextView) convertView.findViewById(R.id.act_mymessage_item_content))
				.setText(data.content);
		return convertView;
	}
}
