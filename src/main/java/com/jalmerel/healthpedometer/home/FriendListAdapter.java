/*
 * Binds IcomUser entries to friend-list rows of two kinds. When addfriendType is 4 the row is a
 * grey header showing only the nickname; otherwise it shows avatar, nickname, talk text and a
 * follow or invite button. Rows are recycled, so getView first makes every child visible on a
 * white background and then hides what the type does not use. Taps on the button reach the
 * FriendStateListener set through setOnFriendListEvent, as the row position stored in the button's
 * tag.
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
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter implements View.OnClickListener {
	private FriendStateListener listener;
	/**
	 * Kept by reference, so the caller's later edits to the list appear once the adapter is
	 * notified of a change.
	 */
	private ArrayList<IcomUser> friends;
	private Context context;

	public FriendListAdapter(Context context, ArrayList<IcomUser> friends) {
		this.friends = friends;
		this.context = context;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IcomUser user = friends.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_item_addfriendlist, null);
			// The click listener is attached only when a row is inflated; recycled rows keep it.
			convertView.findViewById(R.id.layout_item_friendlist_state)
					.setOnClickListener(this);
		}
		convertView.findViewById(R.id.layout_item_friendlist_imageview)
				.setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.layout_item_friendlist_state)
				.setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.layout_item_friendlist_talk)
				.setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.layout_item_friendlist_name)
				.setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.layout_item_friendlist_name_title)
				.setVisibility(View.VISIBLE);
		convertView.setBackgroundColor(context.getResources().getColor(
				R.color.white));
		// Type 4 header rows use only the title view, which shows the nickname.
		if (user.addfriendType == 4) {
			convertView.findViewById(R.id.layout_item_friendlist_imageview)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_item_friendlist_state)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_item_friendlist_talk)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_item_friendlist_name)
					.setVisibility(View.GONE);

			TextView title = (TextView) convertView.findViewById(R.id.layout_item_friendlist_name_title);
			title.setVisibility(View.VISIBLE);
			title.setText(user.nickName);

			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.graybg));
		} else {
			convertView.findViewById(R.id.layout_item_friendlist_name_title)
					.setVisibility(View.GONE);
			
			ImageView iconImage = (ImageView) convertView
					.findViewById(R.id.layout_item_friendlist_imageview);
			if (user.addfriendType == 2) {
	
				// Invite rows (type 2) show no avatar.
				iconImage.setVisibility(View.GONE);
			} else {
				iconImage.setVisibility(View.VISIBLE);
				int defRes;
				// sex 0 selects the male placeholder; any other value selects the female one.
				if (user.sex==0) {
					defRes = R.drawable.mine_img_headmale;
				}else {
					defRes = R.drawable.mine_img_headfemale;
				}
				ImageLoaderUtil.ImageLoaderDefaultLoadImage(
						AvatarUtils.createHeadUrl(user.headUrl,
								HeadSize.HeadMedSize), iconImage, defRes, defRes);
			}
			((TextView) convertView
					.findViewById(R.id.layout_item_friendlist_name)).setText(user.nickName);
			((TextView) convertView.findViewById(R.id.layout_item_friendlist_talk))
					.setText(user.talk);

			TextView stateTextView = (TextView) convertView
					.findViewById(R.id.layout_item_friendlist_state);
			if (user.addfriendType == 1) {// 好友状态
				stateTextView.setVisibility(View.VISIBLE);
				stateTextView
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.mine_btn_plusfriend1));

				// socialStatus 2 means not yet followed and leaves the button tappable; any other
				// value shows it as followed and disables it.
				if (user.socialStatus == 2) {// 关注
					stateTextView.setText("+关注");
					stateTextView.setClickable(true);
				} else {// 已关注
					stateTextView.setText("已关注");
					stateTextView.setClickable(false);
				}
				// The position tag is what onClick hands to the listener.
				stateTextView.setTag(position);

			} else if (user.addfriendType == 2) {// 邀请好友状态
				stateTextView.setVisibility(View.VISIBLE);
				stateTextView
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.mine_btn_plusfriend2));

				// inviteStatus 2 offers an invite; any other value shows it as sent and disables
				// the button.
				if (user.inviteStatus == 2) {// 邀请
					stateTextView.setText("+邀请");
					stateTextView.setClickable(true);
				} else {// 已邀请
					stateTextView.setText("已邀请");
					stateTextView.setClickable(false);
				}
				stateTextView.setTag(position);

			} else if (user.addfriendType == 3) {
				// Type 3 rows show no button at all.
				stateTextView.setVisibility(View.GONE);

			}

		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored until a listener is set.
		if (listener != null) {
			// The tag read here is the Integer position that getView stored for a type 1 or type 2
			// row.
			listener.onClickState((Integer) view.getTag());
		}
	}

	public void setOnFriendListEvent(FriendStateListener listener) {
		this.listener = listener;
	}
}
