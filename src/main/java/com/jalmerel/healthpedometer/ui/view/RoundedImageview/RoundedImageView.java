package com.jalmerel.healthpedometer.ui.view.RoundedImageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmerel.healthpedometer.Styleable;

/**
 * An ImageView whose picture is drawn with rounded corners (corner_radius) or as an oval filling
 * the view (oval), optionally with a border (border_width, border_color). With mutate_background
 * the background is clipped to the same shape. android:scaleType works as in ImageView.
 * <p>
 * Each draw renders the normal ImageView content into an offscreen bitmap and paints it through a
 * BitmapShader in the rounded shape.
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius = 0f;
	private float borderWidth = 0f;
	private int borderColor = Color.BLACK;
	private boolean oval = false;
	private Drawable shapedBackground;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF drawRect = new RectF();
	private Bitmap contentBitmap;
	private Canvas contentCanvas;

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RoundedImageView);
		int scaleType = a.getInt(Styleable.RoundedImageView_android_scaleType, -1);
		if (scaleType >= 0 && scaleType < ScaleType.values().length) {
			// The platform enum values 0..7 follow ScaleType's declaration order.
			setScaleType(ScaleType.values()[scaleType]);
		}
		cornerRadius = Math.max(0f, a.getDimension(Styleable.RoundedImageView_corner_radius, 0f));
		borderWidth = Math.max(0f, a.getDimension(Styleable.RoundedImageView_border_width, 0f));
		borderColor = a.getColor(Styleable.RoundedImageView_border_color, Color.BLACK);
		boolean mutateBackground = a.getBoolean(Styleable.RoundedImageView_mutate_background, false);
		oval = a.getBoolean(Styleable.RoundedImageView_oval, false);
		a.recycle();
		if (mutateBackground && getBackground() != null) {
			// Drawn by onDraw inside the shape instead of by View.draw.
			shapedBackground = getBackground();
			setBackgroundDrawable(null);
		}
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	private boolean isShaped() {
		return oval || cornerRadius > 0f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0 || (!isShaped() && borderWidth <= 0f && shapedBackground == null)) {
			super.onDraw(canvas);
			return;
		}
		if (getDrawable() == null && shapedBackground == null) {
			drawBorder(canvas, width, height);
			return;
		}
		if (contentBitmap == null || contentBitmap.getWidth() != width || contentBitmap.getHeight() != height) {
			contentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			contentCanvas = new Canvas(contentBitmap);
		}
		contentBitmap.eraseColor(Color.TRANSPARENT);
		if (shapedBackground != null) {
			shapedBackground.setBounds(0, 0, width, height);
			shapedBackground.draw(contentCanvas);
		}
		super.onDraw(contentCanvas);
		bitmapPaint.setShader(new BitmapShader(contentBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		drawRect.set(0, 0, width, height);
		drawShape(canvas, drawRect, bitmapPaint);
		drawBorder(canvas, width, height);
	}

	private void drawBorder(Canvas canvas, int width, int height) {
		if (borderWidth <= 0f) {
			return;
		}
		float inset = borderWidth / 2;
		drawRect.set(inset, inset, width - inset, height - inset);
		drawShape(canvas, drawRect, borderPaint);
	}

	private void drawShape(Canvas canvas, RectF rect, Paint paint) {
		if (oval) {
			canvas.drawOval(rect, paint);
		} else if (cornerRadius > 0f) {
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		} else {
			canvas.drawRect(rect, paint);
		}
	}
}
