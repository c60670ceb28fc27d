/*
 * A TextView that keeps link-span taps, whole-view clicks and long presses from firing together.
 * Both flags reset on each ACTION_DOWN. performLongClick sets performedLongPressed, which
 * IWURLSpan checks so it does not open a link after a long press. IWURLSpan sets isSpanClicked,
 * which makes performClick skip the view's own click and return false.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CommentTextView extends TextView {
    private boolean isSpanClicked;
    private boolean performedLongPressed;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isPerformedLongPressed() {
        return performedLongPressed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSpanClicked = false;
                performedLongPressed = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (!isSpanClicked) {
            return super.performClick();
        }
        return false;
    }

    @Override
    public boolean performLongClick() {
        performedLongPressed = true;
        return super.performLongClick();
    }

    public void setIsSpanClicked(boolean isSpanClicked) {
        this.isSpanClicked = isSpanClicked;
    }
}
