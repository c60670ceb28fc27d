/*
 * Lists users from an IcomUserList with avatar, nickname and status line, and for list type 1 adds
 * a follow button. The adapter itself is the click listener for every button. getView tags each
 * button with its row index on every bind, and onClick reads that tag back and forwards it to the
 * OnFriendStateClickListener. Taps do nothing until a listener is set through
 * setOnFriendListEvent.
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
import com.jalmerel.healthpedometer.domain.IcomUserList;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

public class FriendListAdapter2 extends BaseAdapter implements View.OnClickListener {
	private IcomUserList userList;
	private Context context;
	private OnFriendStateClickListener listener;

	public FriendListAdapter2(Context context, IcomUserList list) {
		this.userList = list;
		this.context = context;
	}

	public int getCount() {
		// A userType of 0 shows no rows even when users holds entries.
		return userList.userType == 0 ? 0 : userList.users.size();
	}

	public Object getItem(int position) {
		return userList.users.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int index, View v, ViewGroup vg) {
		IcomUser model = userList.users.get(index);

		View view = v;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_item_friendlist, null);

			// Attached once per inflated row; recycled rows keep this listener.
			view.findViewById(R.id.layout_item_friendlist_state)
					.setOnClickListener(this);
		}

		ImageView imageView = (ImageView) view
				.findViewById(R.id.layout_item_friendlist_imageview);
		// sex 0 picks the male default head, and any other value picks the female one.
		int headImageRes = model.sex == 0 ? R.drawable.mine_img_headmale
				: R.drawable.mine_img_headfemale;
		ImageLoaderUtil.ImageLoaderDefaultLoadImage(
				AvatarUtils.createHeadUrl(model.headUrl, HeadSize.HeadMedSize),
				imageView, headImageRes, headImageRes);

		TextView name = (TextView) view
				.findViewById(R.id.layout_item_friendlist_name);
		name.setText(model.nickName);

		TextView talk = (TextView) view
				.findViewById(R.id.layout_item_friendlist_talk);
		talk.setText(model.talk);

		// The follow button shows only for userType 1. It is enabled only while socialStatus is 2
		// (not followed); 0 (I follow only) and 1 (mutual) show as followed.
		if (userList.userType == 1) {
			TextView state = (TextView) view
					.findViewById(R.id.layout_item_friendlist_state);
			state.setVisibility(View.VISIBLE);
			if (model.socialStatus == IcomUser.SOCIALSTATUS_INVALID) {
				state.setText("+关注");
				state.setEnabled(true);
			} else {
				state.setText("已关注");
				state.setEnabled(false);
			}

			// Rewritten on every bind so a recycled row reports its current index rather than the
			// one it was built for.
			state.setTag(index);
		} else {
			View stateView = view
					.findViewById(R.id.layout_item_friendlist_state);
			// Rows of other list types keep a stale tag, but a gone view takes no clicks.
			stateView.setVisibility(View.GONE);
		}

		return view;
	}

	public void onClick(View v) {
		if (listener != null) {
			listener.onClickState((Integer) v.getTag());
		}
	}

	public void setOnFriendListEvent(OnFriendStateClickListener listener) {
		this.listener = listener;
	}

}
