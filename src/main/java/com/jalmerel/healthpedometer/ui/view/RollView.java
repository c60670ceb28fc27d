/*
 * Shows one value, usually a number, that rolls to a new value. Two stacked TextViews in a
 * FrameLayout hold the new and the old text, and showAnimation slides the new text up from below
 * while the old text is pushed upward. setText changes the value without animation, and getCurText
 * reads the front view, which holds the latest value.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;

public class RollView extends FrameLayout {
    private  TextView frontText;
    private  TextView backText;

    private TranslateAnimation inAnimation;
    private TranslateAnimation outAnimation;

    public RollView(Context context) {
        super(context);
        initViews();
    }

    public RollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        // The text size is 120 run through px2dp. With density 2.0 this gives 60, which
        // setTextSize treats as scaled pixels.
        int size = px2dp(120);
        frontText = new TextView(getContext());
        frontText.setText("0");
        frontText.setGravity(Gravity.CENTER);
        frontText.setTextSize(size);
        frontText.setTextColor(getContext().getResources().getColor(R.color.test_text));
        frontText.setTypeface(HealthApplication.getNumberFont(getContext()));
        // backText is added after frontText, so the FrameLayout draws it on top.
        addView(frontText);
        backText = new TextView(getContext());
        backText.setText("0");
        backText.setTextSize(size);
        backText.setTextColor(getContext().getResources().getColor(R.color.test_text));
        backText.setTypeface(HealthApplication.getNumberFont(getContext()));
        backText.setGravity(Gravity.CENTER);
        addView(backText);
        initAnimation();
    }

    public String getCurText() {
        return frontText != null ? frontText.getText().toString() : "0";
    }

    public void initAnimation(){
        // Y moves from one full own height below to rest (1.0 to 0.0), so the new text rises into
        // place; outAnimation moves from rest to one height above.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        //1.0f代表偏移的距离
        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        inAnimation.setDuration(500);//设置完成动画的时长
        outAnimation.setDuration(500);//设置完成动画的时长
        // Only the incoming animation reports its events.
        inAnimation.setAnimationListener(new RollAnimationListener(this));
    }

    public int px2dp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 120 at density 3.0 gives 40.5, cast to
        // 40.
        return (int) (pxValue / scale + 0.5f);
    }

    public void setText(String text) {
        frontText.setText(text);
        backText.setText(text);
    }

    public void showAnimation(String text){
        showAnimation(text,500);
    }

    public void showAnimation(String text, long duration) {
        String curText = getCurText();
        // Rolling to the same text does nothing. Example: current "12", new "13": the front shows
        // "13" and slides in, and the back shows "12" and slides out. The duration stays on the
        // shared animations until a later call changes it.
        if (!curText.equals(text)) {
            frontText.setText(text);
            backText.setText(curText);
            inAnimation.setDuration(duration);
            outAnimation.setDuration(duration);
            frontText.startAnimation(inAnimation);
            backText.startAnimation(outAnimation);
            //将文本向上推移消失
            backText.setVisibility(INVISIBLE);
        }
    }

}
