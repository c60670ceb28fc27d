/*
 * Binds the detail screen's comments to list rows and sends taps on those rows into one reusable
 * comment popup. getView inflates a row or reuses one, and bindView caches the row's text views in
 * a ViewHolder stored as the row's tag. A tap on a row or on its text opens the popup with that
 * comment as the reply target. Nickname spans open that member's dynamic list instead. The popup
 * reports a send through onSendComment, which passes the text to DynamicDetailActivity when that
 * activity hosts the adapter.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.domain.Dynamic;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter implements View.OnLongClickListener,
		SendCommentListener, View.OnClickListener, CommentTextClickListener {

	/**
	 * The caller's list is kept by reference, so the owner's changes show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Comment> comments;
	private Activity activity;
	private LayoutInflater inflater;
	private Long serverTime;
	private Integer selectedPosition = null;

	private View commentView;
	private void bindView(View view, int position) {
		Comment comment = comments.get(position);
		if (comment != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// Listeners are attached only when the holder is first created, because a recycled row
			// keeps both its tag and its listeners.
			if (holder == null) {
				holder = new ViewHolder();
				holder.timeView = (TextView) view
						.findViewById(R.id.comment_time_tv);
				holder.contentView = (TextView) view
						.findViewById(R.id.comment_tv);
				view.setTag(holder);
				view.setOnLongClickListener(this);
				view.setOnClickListener(this);
				holder.contentView.setOnClickListener(this);
				holder.contentView.setOnLongClickListener(this);
			}
			holder.comment = comment;
			holder.timeView.setText(comment.strCreateTime);
			// The time is written into the view but the view stays hidden, so the row shows only
			// the comment text.
			holder.timeView.setVisibility(View.GONE);

			// The comment is also stored on the text view under the comment_tv key, so onClick can
			// recover it when the text is tapped rather than the row.
			holder.contentView.setTag(R.id.comment_tv, comment);
			CommentText.setCommentText(holder.contentView, comment, this);
		}
	}

	public CommentAdapter(Activity activity, ArrayList<Comment> comments) {
		this.activity = activity;
		this.comments = comments;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end of the list or when there is no list.
		return comments != null && position < comments.size() ? comments
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so an id follows the slot and not the comment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.include_dynamic_detail_item, null);
		}
		bindView(convertView, position);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private CommentPopup dialog;

	/**
	 * The popup is created on first use and then reused. Its feed and reply target are replaced
	 * each time before it is shown on the root view of v.
	 */
	public void startComment(View v, Dynamic feed, Comment item) {
		if (dialog == null) {
			dialog = new CommentPopup(activity, this);
		}
		
		dialog.setFeed(feed);
		dialog.setComment(item);
		dialog.show(v.getRootView());
	}

	public void setComment(Comment comment) {
		if (dialog != null) {
			dialog.setComment(comment);
		}
	}

	/**
	 * Does nothing before the first startComment, since the popup does not exist yet.
	 */
	public void ClearInputView() {
		if (dialog != null) {
			dialog.dismiss();
			dialog.setInputText("");
		}
	}
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commnet_item_layout :
				// The row's tag is the ViewHolder set in bindView. Its contentView serves as the
				// anchor, and the feed is null because this is a reply.
				ViewHolder holder = (ViewHolder) v.getTag();
				if (holder != null && holder.comment != null) {
					startComment(holder.contentView, null, holder.comment);
				}
			break;
			case R.id.comment_tv:
				Comment comment = (Comment) v.getTag(R.id.comment_tv);
				if (comment != null) {
					startComment(v, null, comment);
				}
				
				break;
			default :

			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.commnet_item_layout :
			break;
			default :
			break;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onSendComment(Dynamic feed, Comment comment, String content,
			String imageUrls) {
		// A send is dropped when the adapter belongs to any other activity. The feed argument is
		// not passed on.
		if (activity != null && activity instanceof DynamicDetailActivity) {
			((DynamicDetailActivity) activity).SendComment(content, comment,
					imageUrls);
		}
	}	
	public void destroy() {
		if (selectedPosition != null) {
			selectedPosition = null;
		}
	}

	/**
	 * Null until startComment has created the popup.
	 */
	public Comment getInputComment() {
		return dialog != null ? dialog.getComment() : null;
	}

	@Override
	public void onCommentTextClick(View v,Comment comment, int type) {
		commentView = v;
		// Type 1 opens the comment author's list and type 2 opens the replied-to member's list. A
		// member id of 0 counts as absent and opens nothing.
		if (type == 1) {
			if (comment != null && comment.memberId != 0) {
				DynamicListActivity.startActivity(activity, comment.memberId);
			}
		} else if (type == 2) {
			if (comment != null && comment.passiveMemberId != 0) {
				DynamicListActivity.startActivity(activity,
						comment.passiveMemberId);
			}
		}
	}
}
