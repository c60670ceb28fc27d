/*
 * Feeds the help list with four images, one per row, and shows a contact link only under the last
 * one; clicks on that link go to the help activity, which acts as the listener.
 */
package com.jalmerel.healthpedometer.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;

class BluetoothHelpAdapter extends BaseAdapter {
	int[] imageIds = new int[] { R.drawable.index_appliancehelp_img1, R.drawable.index_appliancehelp_img2, R.drawable.index_appliancehelp_img3,
			R.drawable.index_appliancehelp_img4 };
	final BlueToothHelp help;

	BluetoothHelpAdapter(BlueToothHelp blueToothHelp) {
		help=blueToothHelp;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(help.getApplicationContext()).inflate(R.layout.item_bluetoothhelp, null);
			TextView contactTv = (TextView) convertView.findViewById(R.id.item_bluetoothhelp_contact);
			// The listener is set only when a row is first inflated, and recycled rows keep it.
			contactTv.setOnClickListener(help);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_bluetoothhelp_image);
		imageView.setImageResource(imageIds[position]);
		// Visibility is set on every call because a recycled row may come from another position;
		// INVISIBLE keeps the link's space in the layout.
		if (position == getCount() - 1) {
			convertView.findViewById(R.id.item_bluetoothhelp_contact).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.item_bluetoothhelp_contact).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
