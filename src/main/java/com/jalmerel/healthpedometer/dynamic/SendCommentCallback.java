/*
 * Handles the reply to posting a comment from the detail screen. A 200 reply carries the feed's
 * comment list, which replaces the dynamic's comments and is copied in reverse into the activity's
 * list for the adapter. Both input views are then reset and the popup is closed.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import java.util.List;

class SendCommentCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
	final DynamicDetailActivity activity;

	SendCommentCallback(DynamicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
		activity.hideLoading();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
		activity.hideLoading();
		try {
			int code = arg1.mJsonObject.getInt("code");
			if (code == 200) {
				List<Comment> list = Comment.createFromJson(arg1.mJsonObject);
				// An empty or missing list leaves the old comments and the typed text in place.
				if (list != null && list.size() > 0) {
					activity.dynamic.comments.clear();
					activity.dynamic.comments.addAll(list);
					activity.comments.clear();
					for (int i = 0; i < activity.dynamic.comments.size(); i++) {
						Comment comment = activity.dynamic.comments.get(i);
						if (comment != null) {
							// Adding at index 0 reverses the server order, as DynamicLoadCallback
							// does, so both paths show the list the same way.
							activity.comments.add(0, comment);
						}
					}
					activity.adapter.notifyDataSetChanged();
					activity.commentInputView.setComment(null);
					activity.commentInputView.setInputText("");
					activity.adapter.ClearInputView();
				}
			}
		} catch (Exception e) {

		}
	}

}
