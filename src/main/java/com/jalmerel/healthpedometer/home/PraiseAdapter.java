/*
 * Lists Praise entries with avatar, nickname and creation time, keeping each row's child views in
 * a ViewHolder stored as the row's tag. A null list counts as empty.
 */
package com.jalmerel.healthpedometer.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HeadSize;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.Praise;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

import java.util.ArrayList;

public class PraiseAdapter extends BaseAdapter {
	private ArrayList<Praise> praises;
	private Context context;

	public PraiseAdapter(Context context, ArrayList<Praise> praises) {
		this.praises = praises;
		this.context = context;
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so no row is requested from getView.
		return null == praises ? 0 : praises.size();
	}

	@Override
	public Object getItem(int position) {
		return null == praises ? null : praises.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Praise praise = praises.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_item_admirelist, null);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.layout_item_friendlist_imageview);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.layout_item_friendlist_name);
			viewHolder.talk = (TextView) convertView
					.findViewById(R.id.layout_item_friendlist_talk);

			// The holder stored here is read back when this view is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The male placeholder is used for every user.
		ImageLoaderUtil.ImageLoaderDefaultLoadImage(
				AvatarUtils.createHeadUrl(praise.headUrl, HeadSize.HeadMedSize),
				viewHolder.avatar, R.drawable.mine_img_headmale,
				R.drawable.mine_img_headmale);

		viewHolder.nickName.setText(praise.nickName);
		// The talk view shows the creation time string.
		viewHolder.talk.setText(praise.strCreateTime);

		return convertView;
	}

}
