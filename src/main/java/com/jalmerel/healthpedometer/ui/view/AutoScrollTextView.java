/*
 * TextView that always reports itself focused, so a marquee ellipsize setting keeps scrolling
 * without the view actually holding focus.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动滚动文字控件
 */
public class AutoScrollTextView extends TextView {
    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /***
     * 是否启用跑马灯效果
     **/
    @Override
    public boolean isFocused() {
        // TextView runs its marquee only while focused or selected; this override satisfies that
        // check.
        return true;
    }
}
