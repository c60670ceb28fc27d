/*
 * Horizontal scroller for the chart that tells drags apart from taps. onInterceptTouchEvent sums
 * absolute x and y movement since the last press and declines to intercept once horizontal
 * movement dominates. onTouchEvent remembers the press x and treats a release within 5 px of it as
 * a tap. It forwards the tap to the registered TouchUpListener together with the current scroll
 * offset. setOnTouchUpListener must be called before the first tap, because the release path calls
 * the listener unconditionally.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ChartScrollView extends HorizontalScrollView {

	/**
	 * lastX and lastY hold the previous pointer position; the totals accumulate distance since
	 * ACTION_DOWN and are reset there.
	 */
	private float lastX;
	private float lastY;
	private float totalDy;
	private float totalDx;
	private TouchUpListener touchUpListener;
private float downX=0;
private String tag=ChartScrollView.class.getName();
	public ChartScrollView(Context context) {
		super(context);
	}

	public ChartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.totalDx = 0.0f;
			this.totalDy = 0.0f;
			this.lastX = ev.getX();
			this.lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			final float y = ev.getY();

			// Absolute deltas are summed, so a back-and-forth wiggle adds to the total instead of
			// cancelling out.
			final float dx = Math.abs(x - this.lastX);
			final float dy = Math.abs(y - this.lastY);
			this.totalDx += dx;
			this.totalDy += dy;

			this.lastX = x;
			this.lastY = y;
			// mostly horizontal movement: let the chart handle it instead of intercepting
			if (totalDx > totalDy)
				return false;
			break;
		case MotionEvent.ACTION_UP:
			break;
		}

		// Reached on down, up, vertical-dominated moves and other actions, leaving the decision to
		// HorizontalScrollView.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			downX=event.getX();
			
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			Log.i(tag, "scroll beforex="+downX+" now="+event.getX()+" abas="+Math.abs(event.getX()-downX));
			// treat a release close to the press position as a tap
			if(Math.abs(event.getX()-downX)<=5)
			{
				// The scroll offset lets the listener convert this view-relative x into chart
				// content coordinates; returning true keeps the release from reaching the
				// scroller.
				touchUpListener.onTouchUp(event, this.getScrollX());
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setOnTouchUpListener(TouchUpListener listener) {
		touchUpListener = listener;
	}
}
