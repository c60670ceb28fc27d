/*
 * Draws a dial from a bottom image, a filled wedge in a fixed colour that sweeps clockwise from
 * the top by progress out of 100, a top image laid over it, and the progress number with a fixed
 * label. The dial square and its margin are computed from the view size at the first draw and then
 * cached. startProgressAnimationAndScale builds a ProgressAnimation without starting it, and the
 * next draw posts Bar2AnimationStarter after a short delay.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;

public class CircleHealthProgressBar2 extends BaseCircleProgressView {

	ProgressAnimation	progressAnimation;
	private Drawable	topDrawable;
	private Drawable	bottomDrawable;
	private int			invalidateDelay				= 10;

	private boolean		scaleAnimationPending		= false;
	private int			padding						= -1;
	private int			drawWidth					= 0;
	private int			drawHeight					= 0;

	/**
	 * Also sizes the dial to the screen width; the other constructors leave the size at 0.
	 */
	public CircleHealthProgressBar2(Context context, int screenWidth) {
		super(context);
		initDrawables(context);
		this.measuredWidth = screenWidth;
		this.measuredHeight = screenWidth;
	}

	public CircleHealthProgressBar2(Context context) {
		this(context, null);
	}

	public CircleHealthProgressBar2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleHealthProgressBar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables(context);
	}

	private void initDrawables(Context context) {
		this.context = context;
		progressRect = new RectF();
		paint = new Paint();
		resources = this.context.getResources();
		topDrawable = resources.getDrawable(R.drawable.index_img_healthkit_top);
		bottomDrawable = resources.getDrawable(R.drawable.index_img_healthkit_bottom);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// -1 marks the unmeasured state. A 400 px view gives a padding of 50 and a 350 px dial,
		// kept for all later draws.
		if (padding == -1) {
			drawWidth = getWidth();
			drawHeight = getHeight();
			int size = Math.min(drawWidth, drawHeight);
			padding = size / 8;
			drawWidth = size - padding;
			drawHeight = drawWidth;
		}
		int scaleBarSize = drawWidth;
		int left = (getWidth() - drawWidth) / 2;
		int top = (getHeight() - drawHeight) / 2;
		bottomDrawable.setBounds(left, top, left + drawWidth, top + drawHeight);
		bottomDrawable.draw(canvas);
		paint.setAntiAlias(true); // 设置画笔为抗锯齿
		paint.setColor(circleColor); // 设置画笔颜色
		canvas.drawColor(Color.TRANSPARENT);
		// 绘制进度条色环
		progressRect.left = (getWidth() - scaleBarSize) / 2;// 左上角x
		progressRect.top = (getHeight() - scaleBarSize) / 2;// 左上角y
		progressRect.right = progressRect.left + scaleBarSize;// 右下角x
		progressRect.bottom = progressRect.top + scaleBarSize; // 右下角y
		// Shrinks the wedge on each side by a fifteenth of the bottom image's intrinsic size,
		// using integer division, so it is smaller than the image bounds.
		progressRect.inset(bottomDrawable.getIntrinsicWidth() / 15, bottomDrawable.getIntrinsicHeight() / 15);
		// 画第二层
		paint.setStyle(Style.FILL);
		paint.setColor(getContext().getResources().getColor(R.color.greenwalk));
		// useCenter true gives a filled wedge. The sweep assumes a 0 to 100 scale, so progress 25
		// covers 90 degrees, from the top to three o'clock.
		canvas.drawArc(progressRect, -90, 360 * (progress / 100f), true, paint); // 根据进度画圆弧
		// Drawn after the wedge with the same bounds, so it lies over it.
		topDrawable.setBounds(bottomDrawable.getBounds());
		topDrawable.draw(canvas);
		// The flag is cleared before posting, so only the first draw after the start call posts
		// Bar2AnimationStarter, 10 ms later.
		if (scaleAnimationPending) {
			scaleAnimationPending = false;
			postDelayed(new Bar2AnimationStarter(this), invalidateDelay);
		}
		// 绘制进度
		String progressStr = String.valueOf(progress);
		paint.setTypeface(HealthApplication.getNumberFont(getContext()));
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(scaleBarSize / 2);
		paint.setColor(getResources().getColor(R.color.grayblue));
		// A 350 px dial gives 175 px text raised by 14 px from the vertically centred baseline.
		int offset = scaleBarSize / 25;
		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
		float y = getHeight() / 2 - fontMetrics.descent + (fontTotalHeight / 2) - offset;
		canvas.drawText(progressStr, getWidth() / 2.0f, y, paint);
		// 绘制“健康指数”
		paint.setTextSize(28);
		canvas.drawText("健康指数", getWidth() / 2.0f, y + fontTotalHeight / 5, paint);
	}

	@Override
	public void setProgress(int progress) {
		// Ignored only while animating and the pending start are both set.
		if (!animating || !scaleAnimationPending) {
			super.setProgress(progress);
		}
	}

	@Override
	public void startProgressAnimation(long duration, int from, int to) {
		// Only when animating is unset: builds the animation and starts it immediately, with no
		// deferred start.
		if (!animating) {
			animating = true;
			progressAnimation = new ProgressAnimation(this, this, from, to);
			progressAnimation.setInterpolator(new GammaInterpolator(this));
			progressAnimation.setDuration(duration);
			progressAnimation.setAnimationListener(this);
			startAnimation(progressAnimation);
		}
	}

	/**
	 * Shows from at once and defers the start. The animation is built but not started, and the
	 * redraw requested here is what posts the starter.
	 */
	public void startProgressAnimationAndScale(long duration, int from, int to) {
		if (!animating) {
			animating = true;
			scaleAnimationPending = true;
			progress = from;
			progressAnimation = new ProgressAnimation(this, this, from, to);
			progressAnimation.setInterpolator(new GammaInterpolator(this));
			progressAnimation.setDuration(duration);
			progressAnimation.setAnimationListener(this);
			postInvalidate();
		}
	}
}
