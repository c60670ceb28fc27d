/*
 * Plays a frame-by-frame entry sequence for a circular dial, driven by postInvalidate calls made
 * from onDraw itself. The dial first grows in size, then a two-layer ring sweeps to a full circle,
 * then an outer shadow fades in, and only after that are the progress number, a divider and a
 * label drawn. The centre disc gets a gradient picked by using progress as a row index into a
 * colour table, or a plain colour when no table applies. startProgressAnimationAndScale resets
 * this state and builds a ProgressAnimation without starting it; the finished sequence posts
 * BarAnimationStarter.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;

public class CircleHealthProgressBar extends BaseCircleProgressView {

	ProgressAnimation	progressAnimation;
	private Drawable	insideShadow;
	private Drawable	outsideShadow;
	private float		animationStep	= 0.04f;
	private float		scaleProgress	= 0;												// 进度
	protected RectF		gradientBounds;
	private int			progressStep	= 4;
	private int			drawnProgress	= 0;
	private int			alphaStep		= 25;
	private int			shadowAlpha		= 0;
	private int			restartDelay	= 10;
	private boolean		pendingRestart	= false;
	private int			sizeSentinel	= -1;
	private int			innerSize		= 0;
	private float		strokeWidth		= 10;
	private int			drawWidth		= 0;
	private int			drawHeight		= 0;
	/**
	 * Row i holds the two colours of the centre gradient for progress i. A null table selects the
	 * plain centre colour instead.
	 */
	private int			shaderColors[][] = null;

	/**
	 * Only this constructor builds the gradient table that onDraw reads.
	 */
	public CircleHealthProgressBar(Context context, int screenWidth) {
		super(context);
		initDrawables(context);
		this.measuredWidth = screenWidth;
		this.measuredHeight = screenWidth;
		// The 101 rows cover progress 0 to 100 inclusive, and each band of indices shares one
		// colour pair.
		shaderColors = new int[101][2];
		for (int i = 0; i < 101; i++) {
			if (i >= 0 && i <= 3) {
				shaderColors[i][0] = Color.rgb(255, 170, 117);
				shaderColors[i][1] = Color.rgb(255, 115, 99);
			} else if (i >= 4 && i <= 10) {
				shaderColors[i][0] = Color.rgb(255, 175, 117);
				shaderColors[i][1] = Color.rgb(255, 120, 99);
			} else if (i >= 11 && i <= 17) {
				shaderColors[i][0] = Color.rgb(255, 181, 117);
				shaderColors[i][1] = Color.rgb(255, 128, 99);
			} else if (i >= 18 && i <= 24) {
				shaderColors[i][0] = Color.rgb(255, 188, 117);
				shaderColors[i][1] = Color.rgb(255, 135, 99);
			} else if (i >= 25 && i <= 31) {
				shaderColors[i][0] = Color.rgb(255, 194, 117);
				shaderColors[i][1] = Color.rgb(255, 142, 99);
			} else if (i >= 32 && i <= 38) {
				shaderColors[i][0] = Color.rgb(255, 199, 117);
				shaderColors[i][1] = Color.rgb(255, 149, 99);
			} else if (i >= 39 && i <= 45) {
				shaderColors[i][0] = Color.rgb(255, 207, 117);
				shaderColors[i][1] = Color.rgb(255, 156, 99);
			} else if (i >= 46 && i <= 52) {
				shaderColors[i][0] = Color.rgb(255, 213, 117);
				shaderColors[i][1] = Color.rgb(255, 164, 99);
			} else if (i >= 53 && i <= 55) {
				shaderColors[i][0] = Color.rgb(255, 218, 117);
				shaderColors[i][1] = Color.rgb(255, 169, 99);
			} else if (i >= 56 && i <= 62) {
				shaderColors[i][0] = Color.rgb(250, 218, 110);
				shaderColors[i][1] = Color.rgb(242, 175, 94);
			} else if (i >= 63 && i <= 69) {
				shaderColors[i][0] = Color.rgb(244, 219, 100);
				shaderColors[i][1] = Color.rgb(224, 183, 87);
			} else if (i >= 70 && i <= 76) {
				shaderColors[i][0] = Color.rgb(238, 219, 90);
				shaderColors[i][1] = Color.rgb(206, 191, 80);
			} else if (i >= 77 && i <= 83) {
				shaderColors[i][0] = Color.rgb(232, 219, 80);
				shaderColors[i][1] = Color.rgb(188, 200, 73);
			} else if (i >= 84 && i <= 90) {
				shaderColors[i][0] = Color.rgb(225, 220, 71);
				shaderColors[i][1] = Color.rgb(171, 208, 66);
			} else if (i >= 91 && i <= 97) {
				shaderColors[i][0] = Color.rgb(218, 220, 58);
				shaderColors[i][1] = Color.rgb(148, 218, 58);
			} else {
				shaderColors[i][0] = Color.rgb(216, 220, 56);
				shaderColors[i][1] = Color.rgb(144, 220, 56);
			}
		}
	}

	public CircleHealthProgressBar(Context context) {
		this(context, null);
	}

	public CircleHealthProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleHealthProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables(context);
	}

	/**
	 * Shared by every constructor. The colour table is not built here, so views created from
	 * attributes start with a null table and the plain centre colour.
	 */
	private void initDrawables(Context context) {
		this.context = context;
		progressRect = new RectF();
		paint = new Paint();
		gradientBounds = new RectF();
		resources = this.context.getResources();
		insideShadow = resources.getDrawable(R.drawable.index_circle_shadow_inside);
		outsideShadow = resources.getDrawable(R.drawable.index_circle_shadow_outside);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int scaleBarSize = 0;
		// 初始化绘制
		if (sizeSentinel == -1) {
			// Runs on the first frame only. A 400 px view gives a 400 px outer-shadow square, a
			// margin of 50 and a dial width of 350, all cached, so later size changes are not
			// picked up.
			drawWidth = this.getWidth();
			drawHeight = this.getHeight();
			int size = Math.min(drawWidth, drawHeight);
			outsideShadow.setBounds((drawWidth - size) / 2, (drawHeight - size) / 2, (drawWidth - size) / 2 + size, (drawHeight - size) / 2 + size);
			sizeSentinel = size / 8;
			drawWidth = size - sizeSentinel;
			drawHeight = drawWidth;
			// scaleProgress is 0 after a reset, so this first frame draws a dial of size 0.
			scaleBarSize = (int) (scaleProgress * size);
		}
		// 缩放
		else if (scaleProgress < 1) {
			// Each frame adds 0.04, so growing takes about 25 frames. The min keeps float
			// overshoot from exceeding drawWidth.
			scaleProgress += animationStep;
			scaleBarSize = (int) Math.min(drawWidth, drawWidth * scaleProgress);
		} else
			scaleBarSize = drawWidth;
		// For a 350 px dial the stroke is about 31.8 px and innerSize about 286.4 px. The ring
		// rect below then spans 350 - 31.8 px, centred, so the stroke stays within the dial.
		strokeWidth = scaleBarSize / 11f;
		innerSize = (int) (scaleBarSize - strokeWidth * 2);
		paint.setAntiAlias(true); // 设置画笔为抗锯齿
		paint.setColor(circleColor); // 设置画笔颜色
		canvas.drawColor(Color.TRANSPARENT);
		// 绘制进度条色环
		progressRect.left = (getWidth() - scaleBarSize) / 2 + strokeWidth / 2;// 左上角x
		progressRect.top = (getHeight() - scaleBarSize) / 2 + strokeWidth / 2;// 左上角y
		progressRect.right = progressRect.left + innerSize + strokeWidth;// 右下角x
		progressRect.bottom = progressRect.top + innerSize + strokeWidth; // 右下角y
		// The ring is skipped until scaling ends. It sweeps by drawnProgress, an internal 0 to 100
		// counter rather than progress, so it ends as a full circle.
		if (!(scaleProgress < 1)) {
			paint.setStyle(Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND); // 转角处圆滑
			paint.setStrokeCap(Paint.Cap.ROUND); // 圆头画笔
			paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
			// 画第一层
			paint.setColor(getContext().getResources().getColor(R.color.health_circle_progress));
			canvas.drawArc(progressRect, -90, 360 * (drawnProgress / 100f), false, paint); // 根据进度画圆弧
			paint.setColor(Color.rgb(235, 235, 235));
			RectF mRectF = new RectF(progressRect);
			// Shrinks the rect by 8 % of its size on each side, so the light grey second arc runs
			// inside the coloured one.
			mRectF.inset(progressRect.width() * 0.08f, progressRect.height() * 0.08f); // 设置内区域
			// 画第二层
			canvas.drawArc(mRectF, -90, 360 * (drawnProgress / 100f), false, paint);
			// Advances by 4 per ring frame, reaching 100 after 25 frames, and is held there.
			if (drawnProgress >= 100)
				drawnProgress = 100;
			else
				drawnProgress += progressStep;
		}
		paint.setStyle(Style.FILL); // 设置实心
		// For a 350 px dial the radius is 175 - 31.8 = 143.2 px. The inner shadow is bounded by
		// the same square.
		float gradientRadius = Math.max(0, (scaleBarSize / 2 - strokeWidth));
		gradientBounds.set(getWidth() / 2 - gradientRadius, getHeight() / 2 - gradientRadius, getWidth() / 2 + gradientRadius, getHeight() / 2
				+ gradientRadius);
		// 绘制中心背影
		if (shaderColors != null && progress < shaderColors.length) {
			// progress picks the table row. Any progress of 101 or more, or a missing table, falls
			// to the plain colour. With null positions the row's colours are spread evenly and
			// clamped past the end points.
			Shader shader = new LinearGradient(0, 0, progressRect.top, progressRect.bottom, shaderColors[progress], null, Shader.TileMode.CLAMP);
			paint.setColor(Color.WHITE); // 设置画笔颜色
			paint.setShader(shader);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, gradientRadius, paint);
			paint.setShader(null);
		} else {
			paint.setColor(getContext().getResources().getColor(R.color.health_circle_in));
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, gradientRadius, paint);
		}
		// 绘制内阴影
		insideShadow.setBounds((int) gradientBounds.left, (int) gradientBounds.top, (int) gradientBounds.right, (int) gradientBounds.bottom);
		insideShadow.draw(canvas);
		// While the dial is growing, each frame only requests the next one and draws no text or
		// shadow.
		if (scaleProgress < 1) {
			postInvalidate();
			return;
		}
		// Ring frames below 100 request another frame through the else branch. Once the ring
		// reaches 100, the outer shadow fades in.
		if (drawnProgress >= 100) {
			int width = getWidth();
			int height = getHeight();
			int size = Math.min(width, height);
			outsideShadow.setBounds((width - size) / 2, (height - size) / 2, (width - size) / 2 + size, (height - size) / 2 + size);
			// Alpha is drawn before it is raised by 25, so frames use 0, 25, ..., 250 and then
			// 255, capped from 275. That final opaque frame is the first to reach the text.
			outsideShadow.setAlpha(Math.min(shadowAlpha, 255));
			outsideShadow.draw(canvas);
			// Once opaque the code falls through, and no further invalidate is posted from here
			// on, so the redraw loop ends.
			if (shadowAlpha >= 255) {
				shadowAlpha = 255;
			} else {
				shadowAlpha += alphaStep;
				postInvalidate();
				return;
			}
			// Clearing the flag before posting means only one starter is posted per
			// startProgressAnimationAndScale, and setProgress takes effect again.
			if (pendingRestart) {
				pendingRestart = false;
				postDelayed(new BarAnimationStarter(this), restartDelay);
			}
			// 绘制进度
			String progressStr = String.valueOf(progress);
			paint.setTypeface(HealthApplication.getNumberFont(getContext()));
			paint.setTextAlign(Align.CENTER);
			// A 350 px dial gives 140 px text raised by a 29 px offset from the vertically centred
			// baseline.
			paint.setTextSize(scaleBarSize * 8 / 20);
			paint.setColor(Color.WHITE);
			int offset = scaleBarSize / 12;
			FontMetrics fontMetrics = paint.getFontMetrics();
			float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
			float y = getHeight() / 2 - fontMetrics.descent + (fontTotalHeight / 2) - offset;
			canvas.drawText(progressStr, getWidth() / 2.0f, y, paint);
			// 绘制分割线
			int linestep = drawWidth * 5 / 12;
			paint.setStrokeWidth(2);
			// The divider is 5/12 of drawWidth, e.g. 145 px for 350, centred horizontally a sixth
			// of the text height below the baseline.
			canvas.drawLine((getWidth() - linestep) / 2, y + fontTotalHeight / 6, (getWidth() - linestep) / 2 + linestep, y + fontTotalHeight / 6, paint);
			// 绘制“健康指数”
			paint.setTextSize(26);
			// The label sits a further fifth of the number's text height below the divider.
			canvas.drawText("健康指数", getWidth() / 2.0f, y + fontTotalHeight / 6 + fontTotalHeight / 5, paint);
		} else {
			postInvalidate();
		}
	}

	@Override
	public void setProgress(int progress) {
		// Updates are dropped only while animating and pendingRestart are both set, that is, from
		// startProgressAnimationAndScale until the frame that posts the starter.
		if (!animating || !pendingRestart) {
			super.setProgress(progress);
		}
	}

	/**
	 * Each row becomes the colours of a LinearGradient with null positions, so a row needs at
	 * least two colours. A progress at or beyond the table length uses the plain colour.
	 */
	public void setShaderColors(int[][] shaderColors) {
		this.shaderColors = shaderColors;
		postInvalidate();
	}

	@Override
	public void startProgressAnimation(long duration, int from, int to) {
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
	 * Resets every sequence counter and shows from at once. The animation is built but not started
	 * here; it waits for the BarAnimationStarter that onDraw posts after the shadow fade.
	 */
	public void startProgressAnimationAndScale(long duration, int from, int to) {
		if (!animating) {
			animating = true;
			pendingRestart = true;
			drawnProgress = 0;
			scaleProgress = 0;
			shadowAlpha = 0;
			progress = from;
			progressAnimation = new ProgressAnimation(this, this, from, to);
			progressAnimation.setInterpolator(new GammaInterpolator(this));
			progressAnimation.setDuration(duration);
			progressAnimation.setAnimationListener(this);
			postInvalidate();
		}
	}
}
