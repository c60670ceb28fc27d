/*
 * Applies a loaded feed detail to DynamicDetailActivity. The pull-to-refresh is completed on
 * failure and on success. On success the activity's dynamic is rebuilt from the JSON, the header
 * is redrawn and the comment list is refilled. A pending memberName then opens the comment popup
 * addressed to that member, and the adapter redraws.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class DynamicLoadCallback implements
		GJHttpCallBack<HttpClientCommonGetPacket> {

	final DynamicDetailActivity activity;

	DynamicLoadCallback(DynamicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(int arg0, HttpClientCommonGetPacket arg1,
			AbsException arg2) {
		activity.listView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int arg0, HttpClientCommonGetPacket arg1) {
		activity.listView.onRefreshComplete();

		try {
			activity.dynamic = Dynamic.createFromJson(arg1.jsonObject);
			activity.refreshHeadView();

			activity.comments.clear();
			if (activity.dynamic.comments != null) {
				for (int i = 0; i < activity.dynamic.comments.size(); i++) {
					Comment comment = activity.dynamic.comments.get(i);
					if (comment != null) {
						// Inserting at index 0 reverses the order, so server comments A, B, C
						// appear as C, B, A. Null entries are skipped.
						activity.comments.add(0, comment);
					}
				}
			}
			if(activity.memberName != null && activity.memberName.length()>0) {
				Comment newComment = new Comment();
				newComment.memberId = activity.memberId;
				newComment.nickName = activity.memberName;
				newComment.dynamicId = activity.dynamicId;
				activity.startComment(newComment, activity.headHolder.commentBtn);
				// Cleared so that a later refresh does not open the popup again.
				activity.memberName = "";
			}

			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {

		}
	}

}
