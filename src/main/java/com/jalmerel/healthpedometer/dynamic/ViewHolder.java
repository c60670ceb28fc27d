/*
 * Per-row cache holding a comment row's two text views and the comment last bound to it.
 * CommentAdapter stores it as the row's tag.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.widget.TextView;

import com.jalmerel.healthpedometer.domain.Comment;

class  ViewHolder {
	public Comment comment;
	public TextView timeView;
	public TextView contentView;
}
