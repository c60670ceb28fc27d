/*
 * Draws a square dial on a white background. The dial has a full background ring in circleColor,
 * an arc in circleProgressColor that sweeps clockwise from the top by progress/maxProgress, and
 * the progress number centred with a fixed label below it. When the stored sizes are still zero at
 * draw time, they are taken from the view's own size, and both are then cut to the smaller side.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.Styleable;

/** 健康指数 */
public class CircleHealthIndex extends BaseCircleProgressView {

	private int	strokeWidth	= 8;

	/**
	 * Takes the dial size directly and reads no styled attributes, so the colours and text
	 * settings stay as the base class leaves them.
	 */
	public CircleHealthIndex(Context context, int screenWidth) {
		super(context);
		this.measuredWidth = screenWidth;
		this.measuredHeight = screenWidth;
		progressRect = new RectF();
		paint = new Paint();
	}

	public CircleHealthIndex(Context context) {
		this(context, null);
	}

	public CircleHealthIndex(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleHealthIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		progressRect = new RectF();
		paint = new Paint();
		resources = this.context.getResources();
		// 加载样式
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CircleProgressBar);
		// Attribute indices 0 to 4 are read as ring colour, progress colour, round width, text
		// colour and text size. The dimension defaults are raw pixels.
		circleColor = a.getColor(0, 0xFFFF0000);
		circleProgressColor = a.getColor(1, 0xFF00FF00);
		textColor = a.getColor(3, 0xFF00FF00);
		textSize = a.getDimension(4, 15);
		roundWidth = a.getDimension(2, 5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (measuredWidth == 0) {
			measuredWidth = this.getWidth();
		}
		if (measuredHeight == 0) {
			measuredHeight = this.getHeight();
		}
		if (measuredWidth != measuredHeight) {
			int min = Math.min(measuredWidth, measuredHeight);
			measuredWidth = min;
			measuredHeight = min;
		}
		/**
		 * 画最外层的大圆环
		 */
		paint.setAntiAlias(true); // 设置画笔为抗锯齿
		paint.setColor(circleColor); // 设置画笔颜色
		canvas.drawColor(Color.WHITE); // 白色背影
		paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
		paint.setStyle(Style.STROKE); // 设置空心
		// The 8 px stroke is centred on the rect edge, so insetting by half of it keeps the ring
		// inside the view. For a 400 px dial the rect runs from 4 to 396.
		progressRect.left = strokeWidth / 2; // 左上角x
		progressRect.top = strokeWidth / 2; // 左上角y
		progressRect.right = measuredWidth - strokeWidth / 2; // 右下角x
		progressRect.bottom = measuredHeight - strokeWidth / 2; // 右下角y
		canvas.drawArc(progressRect, -90, 360, false, paint); // 画完整的背景圆环
		paint.setColor(circleProgressColor);
		// -90 degrees is twelve o'clock, so a progress of 50 out of 100 sweeps 180 degrees
		// clockwise to six o'clock.
		canvas.drawArc(progressRect, -90, 360 * ((float) progress / maxProgress), false, paint); // 根据进度画圆弧

		paint.setStyle(Style.FILL); // 设置实心
		String indexStr = String.valueOf(progress);
		paint.setTypeface(HealthApplication.getNumberFont(getContext()));
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(measuredWidth * 7 / 20);
		paint.setColor(circleProgressColor);
		int offset = measuredHeight / 12;
		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
		// Adding half the ascent-to-descent height and subtracting the descent centres the glyphs
		// on the middle line. The offset, a twelfth of the height, then raises them: a 400 px dial
		// gets 140 px text lifted by 33 px.
		float y = measuredHeight / 2 - fontMetrics.descent + (fontTotalHeight / 2) - offset;
		canvas.drawText(indexStr, measuredWidth / 2.0f, y, paint);
		paint.setTypeface(null);
		paint.setTextSize(34);
		canvas.drawText("健康指数", measuredWidth / 2.0f, y + fontTotalHeight * 8 / 20, paint);
	}
}
