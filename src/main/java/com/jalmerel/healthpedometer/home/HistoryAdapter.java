/*
 * Lists HistoryItem records in reverse list order as day or week rows, showing date, walk and run
 * steps, distance and a health index. The isDay flag is fixed at construction and picks the index
 * caption and its colour for all rows.
 */
package com.jalmerel.healthpedometer.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HistoryItem> items;
	// Day or Week
	private boolean isDay;

	public HistoryAdapter(Context context, ArrayList<HistoryItem> list,
			boolean isDay) {
		items = list;
		this.context = context;
		this.isDay = isDay;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return items.get(index);
	}

	public long getItemId(int index) {
		return 0;
	}

	public View getView(int index, View v, ViewGroup vg) {
		// Rows run from the end of the list: with five items, position 0 shows items[4] and
		// position 4 shows items[0].
		final HistoryItem model = items.get(items.size() - 1 - index);
		View view = v;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_item_history, null);
		}

		TextView time = (TextView) view.findViewById(R.id.tv_time);
		time.setText(model.time);

		TextView walk = (TextView) view.findViewById(R.id.tv_walk);
		walk.setText("" + model.walkSteps);

		TextView run = (TextView) view.findViewById(R.id.tv_run);
		run.setText(model.runSteps + "");

		TextView distance = (TextView) view.findViewById(R.id.tv_distance);
		distance.setText(model.distance);

		TextView healthIndex = (TextView) view
				.findViewById(R.id.tv_health_index);
		// The number font is set on every bind, whether the row is recycled or not.
		healthIndex.setTypeface(HealthApplication.getNumberFont(context));
		healthIndex.setText(model.healthIndex+"");

		TextView indexTitle = (TextView) view.findViewById(R.id.tv_index_title);
		if (isDay) {
			indexTitle.setText("日指数");
			// Colours are opaque ARGB ints. Both branches set the title and the colour, so a
			// recycled row never keeps the other mode's look.
			healthIndex.setTextColor(0xFF27EC9C);
		} else {
			indexTitle.setText("周指数");
			healthIndex.setTextColor(0xFFFE6944);
		}
		return view;
	}

}
