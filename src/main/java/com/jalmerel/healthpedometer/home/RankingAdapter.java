/*
 * Lists ranked users with an avatar, a nickname, a step count and a rank number. A mark appears on
 * the row whose memberId matches the one held by UserInfo. Rows use RankingViewHolder stored as
 * the view tag. Ranks are offset by startIndex, so a later page of results continues the
 * numbering.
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
import com.jalmerel.healthpedometer.domain.IcomUser;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

import lib.util.text.StringUtil;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {
	private ArrayList<IcomUser> users;
	private Context context;
	/**
	 * Holds the rank of the first row minus one, and stays 0 until setStartIndex is called.
	 */
	private int startIndex;
	
	public RankingAdapter(Context context, ArrayList<IcomUser> users) {
		this.users = users;
		this.context = context;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null, and getCount already reports zero in that case.
		return users == null ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getUserId() {
		// Read from the UserInfo singleton on each call, so every row compares against its current
		// memberId.
		return UserInfo.getInstance().memberId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IcomUser user = users.get(position);
		RankingViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new RankingViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_ranking, null);
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.item_msg_img);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name_txt);
			viewHolder.stepText = (TextView) convertView.findViewById(R.id.item_step_txt);
			viewHolder.rankText = (TextView) convertView.findViewById(R.id.item_ranking_txt);
			viewHolder.selfMark = (ImageView) convertView.findViewById(R.id.item_self_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (RankingViewHolder) convertView.getTag();
		}
		String headUrl = user.headUrl;
		// An empty head URL skips the loader and sets the default male head drawable directly.
		if (StringUtil.isEmpty(headUrl)) {
			viewHolder.headImage.setImageResource(R.drawable.mine_img_headmale);
		} else {
			ImageLoaderUtil.ImageLoaderDefaultLoadImage(AvatarUtils
					.createHeadUrl(headUrl, HeadSize.HeadMedSize),
					viewHolder.headImage, R.drawable.mine_img_headmale,
					R.drawable.mine_img_headmale);
		}
		
		viewHolder.nameText.setText(user.nickName);
		viewHolder.stepText.setText(user.stepCnt+"");
		// Ranks are one-based: startIndex 20 at position 0 shows "21".
		viewHolder.rankText.setText((startIndex+position+1)+"");
		// Both branches set visibility because a reused row may still show the mark. INVISIBLE
		// keeps the mark's space.
		if(getUserId()== user.memberId){
			viewHolder.selfMark.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selfMark.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	
}
