/*
 * Backs a grid of GridItem entries, where each cell shows the item's image and text. A cell is
 * inflated from dialog_bottom_grid_item only when no recycled view is passed in. The list is held
 * by reference, so later changes to it appear once the owner calls notifyDataSetChanged.
 */
package com.jalmerel.healthpedometer.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.dialog.GridItem;

import java.util.ArrayList;

public class BottomGridAdapter extends BaseAdapter {

	private ArrayList<GridItem> gridItems;
	private Context context;

	public BottomGridAdapter(Context context, ArrayList<GridItem> list) {
		this.context = context;
		this.gridItems = list;
	}

	@Override
	public int getCount() {
		return gridItems.size();
	}

	@Override
	public Object getItem(int index) {
		return gridItems.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as its id.
		return id;
	}

	@Override
	public View getView(int index, View v, ViewGroup vg) {
		View view = v;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.dialog_bottom_grid_item, null);
		}

		ImageView image = (ImageView) view.findViewById(R.id.dialog_bottom_grid_item_image);
		TextView  textView = (TextView) view.findViewById(R.id.dialog_bottom_grid_item_tv);

		// value is used as a drawable resource id, so it must name an existing drawable.
		image.setImageResource(gridItems.get(index).value);
		textView.setText(gridItems.get(index).text);
		return view;
	}

}
