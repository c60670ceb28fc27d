package com.jalmerel.healthpedometer.dynamic;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * URL装饰Span
 */
class CommentText$IWURLSpan extends URLSpan {
    private int color;

    public CommentText$IWURLSpan(String url, int color) {
        super(url);
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // After a long press on a CommentTextView the link is not opened. Otherwise the span marks
        // itself clicked so the view's performClick skips the whole-view click.
        if (widget instanceof CommentTextView) {
            CommentTextView tv = (CommentTextView) widget;
            if (tv.isPerformedLongPressed()) { // 如果已经执行了长按操作
                return;
            }
            tv.setIsSpanClicked(true);
        }
        // Exceptions from opening the URL, for example when no activity handles it, are dropped.
        try {
			super.onClick(widget);
		} catch (Exception e) {}
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The link is drawn in the given colour without an underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
