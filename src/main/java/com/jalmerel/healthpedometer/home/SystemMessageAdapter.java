/*
 * Lists SystemMessage entries with title, content and creation time. Only messages whose type is
 * not 1 show an arrow and are enabled for taps.
 */
package com.jalmerel.healthpedometer.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.SystemMessage;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

	private ArrayList<SystemMessage> messages;
	private Context context;

	public SystemMessageAdapter(Context context,
			ArrayList<SystemMessage> messages) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemMessage message = messages.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_systemmessage, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.item_systemmessage_title);
		title.setText(message.title);
		TextView time = (TextView) convertView
				.findViewById(R.id.item_systemmessage_time);
		time.setText(TimeUtil.getStringTime(message.createTime, "yyyy-MM-dd HH:mm"));
		TextView content = (TextView) convertView.findViewById(R.id.item_systemmessage_content);
		content.setText(message.content);
		convertView.findViewById(R.id.item_systemmessage_arrow)
				.setVisibility(isDetail(message) ? View.VISIBLE : View.GONE);

		return convertView;
	}

	public boolean isDetail(SystemMessage message) {
		// Only type 1 counts as a plain notice; every other value, including unknown ones, counts
		// as having details.
		return (message.type != 1);
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for type 1 rows makes ListView treat them as disabled, so they do not
		// deliver item clicks.
		return isDetail(messages.get(position));
	}
}
