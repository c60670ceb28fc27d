package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.jalmerel.healthpedometer.Styleable;

/**
 * A row of circles, one per ViewFlow page, with the active circle following the flow's scroll.
 * <p>
 * Attributes (Styleable.CircleFlowIndicator): activeColor / inactiveColor, radius, centered (row
 * centred instead of starting at the left padding), activeType / inactiveType (stroke or fill)
 * and fadeOut: a delay in ms after which the indicator fades out (0 keeps it shown). Any scroll
 * shows it again.
 */
public class CircleFlowIndicator extends View implements ViewFlowListener, Animation.AnimationListener {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private boolean centered;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll = 0;
	private int currentIndex = 0;
	private FadeTimerTask timer;
	/**
	 * Page count the current size was measured for.
	 */
	private int measuredCount = -1;

	/**
	 * Fade delay in ms (FadeTimerTask counts 1 ms ticks up to it); 0 disables fading.
	 */
	int maxElapsed = 0;
	/**
	 * Set and started by FadeTimerTask when the delay has passed.
	 */
	Animation fadeAnimation;
	/**
	 * Hides the indicator when the fade animation ends.
	 */
	Animation.AnimationListener animationListener = this;

	public CircleFlowIndicator(Context context) {
		super(context);
		init(0xFFFFFFFF, 0x44FFFFFF, STYLE_FILL, STYLE_STROKE, 4 * getResources().getDisplayMetrics().density);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CircleFlowIndicator);
		int activeColor = a.getColor(Styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(Styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		int activeType = a.getInt(Styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(Styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		float radius = a.getDimension(Styleable.CircleFlowIndicator_radius,
				4 * getResources().getDisplayMetrics().density);
		centered = a.getBoolean(Styleable.CircleFlowIndicator_centered, false);
		maxElapsed = Math.max(0, a.getInt(Styleable.CircleFlowIndicator_fadeOut, 0));
		a.recycle();
		init(activeColor, inactiveColor, activeType, inactiveType, radius);
	}

	private void init(int activeColor, int inactiveColor, int activeType, int inactiveType, float radius) {
		this.radius = radius;
		activePaint.setColor(activeColor);
		activePaint.setStyle(activeType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		inactivePaint.setColor(inactiveColor);
		inactivePaint.setStyle(inactiveType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		float strokeWidth = Math.max(1f, getResources().getDisplayMetrics().density);
		activePaint.setStrokeWidth(strokeWidth);
		inactivePaint.setStrokeWidth(strokeWidth);
	}

	private int pageCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 0;
	}

	/**
	 * Distance between the centres of two neighbouring circles.
	 */
	private float spacing() {
		return 3 * radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float rowWidth = (count - 1) * spacing() + 2 * radius;
		float left = centered ? (getWidth() - rowWidth) / 2 : getPaddingLeft();
		float cx = left + radius;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(cx + i * spacing(), cy, radius, inactivePaint);
		}
		int flowWidth = viewFlow.getWidth();
		float offset = flowWidth > 0 ? currentScroll * spacing() / flowWidth : currentIndex * spacing();
		offset = Math.max(0, Math.min((count - 1) * spacing(), offset));
		canvas.drawCircle(cx + offset, cy, radius, activePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredCount = pageCount();
		int count = Math.max(1, measuredCount);
		int wantWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + (count - 1) * spacing() + 2 * radius) + 1;
		int wantHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	public void onSwitched(View view, int index, int po) {
		currentIndex = index;
		if (viewFlow != null) {
			currentScroll = index * viewFlow.getWidth();
		}
		if (pageCount() != measuredCount) {
			// The flow got a new adapter or data: one circle per page.
			requestLayout();
		}
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (fadeAnimation != null) {
			// Cleared first, so onAnimationEnd of the cancelled fade does not hide the view.
			fadeAnimation = null;
			clearAnimation();
		}
		setVisibility(View.VISIBLE);
		resetTimer();
		currentScroll = h;
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow viewflow) {
		viewFlow = viewflow;
		currentIndex = Math.max(0, viewflow.getSelectedItemPosition());
		currentScroll = currentIndex * viewflow.getWidth();
		resetTimer();
		requestLayout();
		invalidate();
	}

	/**
	 * Starts the fade countdown, or restarts it if it is running.
	 */
	private void resetTimer() {
		if (maxElapsed <= 0) {
			return;
		}
		if (timer == null || !timer.running) {
			timer = new FadeTimerTask(this);
			// Its own thread: the countdown sleeps and must not hold up the serial executor.
			timer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			timer.resetTimer();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == fadeAnimation) {
			fadeAnimation = null;
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
