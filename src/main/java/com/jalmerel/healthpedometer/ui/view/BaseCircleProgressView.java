/*
 * Abstract base for circular progress views that keeps the shared drawing state (paint, colours,
 * text size, ring width, progress and maximum) for subclasses to draw from. Measurement ignores
 * the parent's specs and reports the measuredWidth and measuredHeight fields. Progress changes
 * either redraw directly or through an animation. The animation is guarded by the animating flag,
 * and the view registers itself as its listener so that onAnimationEnd can clear the flag.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

public abstract class BaseCircleProgressView extends View implements Animation.AnimationListener{
	
	protected Paint paint;
	
	protected Context context;
	
	protected Resources resources;
	
	protected int maxProgress = 100;
	
	protected int progress = 0;
	
	protected int circleColor;
	
	protected int circleProgressColor;
	
	protected int textColor;
	
	protected float textSize;
	
	protected float roundWidth;
	
	/**
	 * True from the start of startProgressAnimation until onAnimationEnd; while it is set, further
	 * animation requests are dropped rather than queued.
	 */
	protected boolean animating = false;
	
	protected RectF progressRect;
	
	/**
	 * onMeasure reports these as-is, so they default to 0 and the view measures 0x0 until a
	 * subclass assigns them.
	 */
	protected int measuredWidth;
	protected int measuredHeight;

	public BaseCircleProgressView(Context context) {
		this(context, null);
	}

	public BaseCircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseCircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private int measureWidth(int widthMeasureSpec) {
		return measuredWidth;
	}
	
	private int measureHeight(int heightMeasureSpec) {
		return measuredHeight;
	}
	
	public int getCricleColor() {
		return this.circleColor;
	}
	
	public int getCricleProgressColor() {
		return this.circleProgressColor;
	}
	
	public int getMaxProgress() {
		return this.maxProgress;
	}
	
	public int getProgress() {
		return this.progress;
	}
	
	public float getRoundWidth() {
		return this.roundWidth;
	}
	
	public int getTextColor() {
		return this.textColor;
	}
	
	public float getTextSize() {
		return this.textSize;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * The measure specs are passed in but never consulted: the result is always the two measured
	 * fields, whatever size the parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}
	
	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}
	
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}
	
	/**
	 * invalidate() must run on the UI thread; use setProgressNotInUiThread from other threads.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	/**
	 * postInvalidate() queues the redraw onto the UI thread, so this can be called from a worker
	 * thread; the progress write itself is not synchronized.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}
	
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
	/**
	 * Does nothing while an animation is running. The same view is passed as target and as
	 * listener, so the flag is reset only when the animation ends. The progress field is not
	 * changed here directly.
	 */
	public void startProgressAnimation(long millis, int progress, int startAngle) {
		if (!this.animating) {
			this.animating = true;
			ProgressAnimation animation = new ProgressAnimation(this, this, progress, startAngle);
			animation.setInterpolator(new GammaInterpolator(this));
			animation.setDuration(millis);
			animation.setAnimationListener(this);
			startAnimation(animation);
		}
	}
}
