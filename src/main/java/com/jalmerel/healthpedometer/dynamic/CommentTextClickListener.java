/*
 * Callback through which comment text spans report nickname taps to whoever renders the comments.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.view.View;

import com.jalmerel.healthpedometer.domain.Comment;

public interface CommentTextClickListener {
	/**
	 * type 1点击昵称 2点击回复的昵称
	 */
	void onCommentTextClick(View v ,Comment comment, int type);
}
