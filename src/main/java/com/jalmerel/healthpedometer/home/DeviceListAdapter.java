/*
 * Lists DeviceInfo entries, one dialog_device_list_item row each, showing the device's name and
 * address. A row is inflated only when no recycled view is passed in. On every call the text views
 * are looked up again and rebound.
 */
package com.jalmerel.healthpedometer.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {

	private ArrayList<DeviceInfo> devices;
	private Context context;

	public DeviceListAdapter(Context context, ArrayList<DeviceInfo> list) {
		devices = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final DeviceInfo model = devices.get(position);
		View view = v;

		TextView name;
		TextView address;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.dialog_device_list_item, null);
		}
		name = (TextView) view.findViewById(R.id.dg_device_list_item_name);
		address = (TextView) view.findViewById(R.id.dg_device_list_item_address);

		// A null name or address leaves its text view empty.
		name.setText(model.name);
		address.setText(model.address);

		return view;
	}
}
