/*
 * Clickable span over part of a comment's text. It sends taps to a CommentTextClickListener along
 * with the comment and its position value, which CommentAdapter reads as the click type.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalmerel.healthpedometer.domain.Comment;

class CommentClickSpan extends ClickableSpan {
    private CommentTextClickListener listener;
    private Comment comment;
    private int position;

    public CommentClickSpan(int position, Comment comment, CommentTextClickListener listener) {
        this.position = position;
        this.comment = comment;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (widget instanceof CommentTextView) {
            CommentTextView view = (CommentTextView) widget;
            // A tap that ends a long press on a CommentTextView is ignored. Otherwise the view is
            // flagged so it can tell a span tap from a tap on plain text.
            if (view.isPerformedLongPressed()) {
                return;
            }
            view.setIsSpanClicked(true);
        }
        if (listener != null) {
            listener.onCommentTextClick(widget, comment, position);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // ARGB link colour. The leading ff keeps it fully opaque.
        ds.setColor(0xff2a76dd);
        ds.setUnderlineText(false); // 去掉下划线
    }
}
