package com.jalmerel.healthpedometer.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmerel.healthpedometer.Styleable;

/**
 * A track with a hint text and a thumb at its left end. Dragging the thumb to the right end calls
 * OnUnlockListener.onUnlock() once; the thumb then stays there (and ignores touches) until
 * reset(). Released earlier, it slides back to the start.
 * <p>
 * Attributes (Styleable.SlideToUnlockView): text (the hint), thumb and track drawables. Without
 * them a white round thumb on a dark translucent rounded track is drawn.
 */
public class SlideToUnlock extends View {

	private static final long RETURN_DURATION = 200;

	private Drawable thumb;
	private Drawable track;
	private String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnUnlockListener unlockListener;

	/**
	 * Distance of the thumb from the start of the track, 0 .. maxOffset().
	 */
	private float thumbOffset = 0f;
	private float touchOffset;
	private boolean dragging = false;
	private boolean unlocked = false;
	private ValueAnimator returnAnimator;

	public SlideToUnlock(Context context) {
		this(context, null);
	}

	public SlideToUnlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SlideToUnlockView);
		text = a.getString(Styleable.SlideToUnlockView_text);
		thumb = a.getDrawable(Styleable.SlideToUnlockView_thumb);
		track = a.getDrawable(Styleable.SlideToUnlockView_track);
		a.recycle();

		float density = getResources().getDisplayMetrics().density;
		if (text == null) {
			text = "滑动解锁";
		}
		if (thumb == null) {
			GradientDrawable round = new GradientDrawable();
			round.setShape(GradientDrawable.OVAL);
			round.setColor(0xFFFFFFFF);
			thumb = round;
		}
		if (track == null) {
			GradientDrawable bar = new GradientDrawable();
			bar.setColor(0x66000000);
			bar.setCornerRadius(24 * density);
			track = bar;
		}
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	public void setOnUnlockListener(OnUnlockListener listener) {
		unlockListener = listener;
	}

	/**
	 * Puts the thumb back at the start and allows sliding again.
	 */
	public void reset() {
		cancelReturn();
		unlocked = false;
		dragging = false;
		thumbOffset = 0f;
		thumb.setState(EMPTY_STATE_SET);
		invalidate();
	}

	private int contentHeight() {
		return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
	}

	private int thumbWidth() {
		int width = thumb.getIntrinsicWidth();
		return width > 0 ? width : contentHeight();
	}

	private int thumbHeight() {
		int height = thumb.getIntrinsicHeight();
		return height > 0 ? Math.min(height, contentHeight()) : contentHeight();
	}

	private float maxOffset() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentHeight = (int) (48 * getResources().getDisplayMetrics().density);
		contentHeight = Math.max(contentHeight, thumb.getIntrinsicHeight());
		contentHeight = Math.max(contentHeight, track.getIntrinsicHeight());
		int wantHeight = contentHeight + getPaddingTop() + getPaddingBottom();
		int wantWidth = Math.max(getSuggestedMinimumWidth(), 3 * contentHeight) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		track.setBounds(left, top, right, bottom);
		track.draw(canvas);

		// The hint fades out as the thumb travels.
		float max = maxOffset();
		float progress = max > 0 ? thumbOffset / max : 0f;
		textPaint.setAlpha((int) (255 * (1f - progress)));
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float textY = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f;
		canvas.drawText(text, (left + thumbWidth() + right) / 2f, textY, textPaint);

		int thumbLeft = (int) (left + thumbOffset);
		int thumbTop = top + (contentHeight() - thumbHeight()) / 2;
		thumb.setBounds(thumbLeft, thumbTop, thumbLeft + thumbWidth(), thumbTop + thumbHeight());
		thumb.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || unlocked || getWidth() == 0) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float thumbLeft = getPaddingLeft() + thumbOffset;
			if (x < thumbLeft || x > thumbLeft + thumbWidth()) {
				// Only the thumb can be dragged.
				return false;
			}
			cancelReturn();
			dragging = true;
			touchOffset = x - thumbLeft;
			thumb.setState(PRESSED_ENABLED_STATE_SET);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				float max = maxOffset();
				thumbOffset = Math.max(0f, Math.min(max, x - touchOffset - getPaddingLeft()));
				if (thumbOffset >= max) {
					unlock();
				}
				invalidate();
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				thumb.setState(EMPTY_STATE_SET);
				slideBack();
				return true;
			}
			return false;
		default:
			return dragging;
		}
	}

	private void unlock() {
		unlocked = true;
		dragging = false;
		thumbOffset = maxOffset();
		thumb.setState(EMPTY_STATE_SET);
		invalidate();
		if (unlockListener != null) {
			unlockListener.onUnlock();
		}
	}

	private void slideBack() {
		cancelReturn();
		if (thumbOffset <= 0f) {
			return;
		}
		returnAnimator = ValueAnimator.ofFloat(thumbOffset, 0f);
		returnAnimator.setDuration(RETURN_DURATION);
		returnAnimator.addUpdateListener(new ReturnUpdateListener());
		returnAnimator.start();
	}

	private void cancelReturn() {
		if (returnAnimator != null) {
			returnAnimator.cancel();
			returnAnimator = null;
		}
	}

	private final class ReturnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			thumbOffset = (Float) animation.getAnimatedValue();
			invalidate();
		}
	}
}
