/*
 * Binds a list of DynamicNew entries to list rows that show an avatar, a nickname, the content and
 * the creation-time text. Rows use the view-holder pattern. A newly inflated row stores its
 * DynamicViewHolder as the view tag, and a reused row reads it back, so the four lookups by id
 * happen once per row view.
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
import com.jalmerel.healthpedometer.domain.DynamicNew;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

import java.util.ArrayList;

public class DynamicNewsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DynamicNew> dynamicNews;
	
	public DynamicNewsAdapter(Context context, ArrayList<DynamicNew> dynamicNews) {
		this.context = context;
		this.dynamicNews = dynamicNews;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return dynamicNews == null ? 0 : dynamicNews.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicViewHolder viewHolder;
		DynamicNew dn = dynamicNews.get(position);
		// convertView is null only when there is no row to reuse. Otherwise it was built here
		// earlier and carries a DynamicViewHolder tag.
		if(convertView == null){
			viewHolder = new DynamicViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_msg, null);
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.item_msg_img);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_msg_name);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_msg_txt);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_msg_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (DynamicViewHolder) convertView.getTag();
		}
		// The avatar URL is built at medium head size, and the default male head drawable is
		// passed for both image-loader fallbacks.
		ImageLoaderUtil.ImageLoaderDefaultLoadImage(
				AvatarUtils.createHeadUrl(dn.headUrl, HeadSize.HeadMedSize),
				viewHolder.headImage, R.drawable.mine_img_headmale,
				R.drawable.mine_img_headmale);
		// Every field is set on each call because a reused row still shows the previous entry's
		// values.
		viewHolder.nameText.setText(dn.nickName);
		viewHolder.contentText.setText(dn.content);
		viewHolder.timeText.setText(dn.strCreateTime);
		return convertView;
	}

}
