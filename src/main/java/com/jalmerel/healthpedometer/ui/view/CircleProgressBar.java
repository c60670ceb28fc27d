/*
 * Draws a percent progress bar shaped as a square with rounded corners. Each draw strokes the full
 * outline in circleColor, then strokes the filled part of the same outline in circleProgressColor,
 * then writes the percent text in the middle. Both passes build one reused Path along the
 * perimeter, starting at the middle of the top edge and going clockwise through the top-right
 * corner, the right edge, the bottom and the left side back to the top. Colors come from the
 * attribute constructor, and progress comes from the base view. The side length comes either from
 * the width constructor or from the view's own size at the first draw.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewDebug;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.Styleable;

public class CircleProgressBar extends BaseCircleProgressView
{
	/**
	 * Kept as an int, so the half width j in onDraw is rounded down for odd widths; with 6 it is
	 * 3, which insets the path so the whole stroke stays inside the square.
	 */
	private int strokeWidth = 6; // 画笔宽度
	/**
	 * Reused on every draw so onDraw allocates no rectangle or path; arcBounds is set again before
	 * each corner arc.
	 */
	private RectF arcBounds = new RectF();
	private Path arcPath = new Path();

	public CircleProgressBar(Context context)
	{
		this(context, null);
	}

	/**
	 * Fixes the side length in code, so onDraw skips its getWidth/getHeight fallback; no
	 * attributes are read here, so the colors stay whatever the base view sets.
	 */
	public CircleProgressBar(Context context, int width)
	{
		super(context);

		measuredWidth = width;
		measuredHeight = width;

		progressRect = new RectF();
		paint = new Paint();
	}

	public CircleProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);

	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.context = context;
		progressRect = new RectF();
		paint = new Paint();

		resources = this.context.getResources();

		// Index 0 feeds circleColor, 1 circleProgressColor, 2 roundWidth, 3 textColor and 4
		// textSize; each falls back to the default shown when the attribute is absent.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CircleProgressBar);

		circleColor = typedArray.getColor(0, 0xffff0000);
		circleProgressColor = typedArray.getColor(1, 0xff00ff00);
		textColor = typedArray.getColor(3, 0xff00ff00);
		textSize = typedArray.getDimension(4, 15.0f);
		roundWidth = typedArray.getDimension(2, 5.0f);

	}

	/**
	 * The switch in onDraw handles other codes as well, but this class only ever returns the
	 * centered one, so those cases are reached only if a subclass overrides this method.
	 */
	@Override
	@ViewDebug.ExportedProperty(category = "text", mapping = { @ViewDebug.IntToString(from = TEXT_ALIGNMENT_INHERIT, to = "INHERIT"),
			@ViewDebug.IntToString(from = TEXT_ALIGNMENT_GRAVITY, to = "GRAVITY"),
			@ViewDebug.IntToString(from = TEXT_ALIGNMENT_TEXT_START, to = "TEXT_START"),
			@ViewDebug.IntToString(from = TEXT_ALIGNMENT_TEXT_END, to = "TEXT_END"),
			@ViewDebug.IntToString(from = TEXT_ALIGNMENT_CENTER, to = "CENTER"),
			@ViewDebug.IntToString(from = TEXT_ALIGNMENT_VIEW_START, to = "VIEW_START"),
			@ViewDebug.IntToString(from = TEXT_ALIGNMENT_VIEW_END, to = "VIEW_END"), })
	public int getTextAlignment()
	{
		// 对应onDraw中的对齐标志：水平居中且垂直居中
		return 4352;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// A zero size means the width constructor was not used, so the laid-out size is read on
		// the first draw and then kept in the fields for later draws.
		if (measuredWidth == 0)
		{
			measuredWidth = getWidth();
		}
		if (measuredHeight == 0)
		{
			measuredHeight = getHeight();
		}

		// 将画布切成正方形
		if (measuredWidth != measuredHeight)
		{
			// For a non-square view the canvas is shifted by half the difference between the
			// sides, and both sides are set to the shorter one and kept that way for later draws;
			// for example, 300×200 gives min 200 and a shift of (-50, 0).
			int min = Math.min(measuredWidth, measuredHeight);
			canvas.translate(-(measuredWidth - min) / 2, -(measuredHeight - min) / 2); // 移动画布坐标原点到正方形左上角
			measuredWidth = min;
			measuredHeight = min;
		}

		/** 定义路径点的坐标位置 **/
		float c = (measuredWidth - strokeWidth) / 3;
		// c is the corner radius and z the length of each straight edge; (measuredWidth -
		// strokeWidth) / 3 is integer division, so z takes the remainder. A 306 px side gives c =
		// 100 and z = 100; a 100 px side gives c = 31 and z = 32.
		float z = measuredWidth - strokeWidth - 2 * c;

		float j = strokeWidth / 2;

		// h is the length of one quarter-circle corner of radius c, so the perimeter is four
		// corners plus four edges.
		float h = (float) (Math.PI * c / 2);

		final float length = 4 * (h + z);
		// end is the distance to travel along the perimeter; at 50% with the 306 px example,
		// length ≈ 1028.3 and end ≈ 514.2.
		float end = (length * progress / 100.0f);

		String text = progress + "%";

		// 重置画笔颜色
		paint.setColor(circleColor);
		paint.setAntiAlias(true);
		// 设置背景颜色
		canvas.drawColor(Color.TRANSPARENT);

		/** 绘制背景 **/
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);

		// The background is the full perimeter in the same order as the progress pass below, and
		// it closes back at the top-middle start point.
		arcPath.moveTo(j + c + z / 2.0f, j); // 起点（右上边最中间）
		arcPath.lineTo(j + c + z, j); // 直线（顶部右边）
		arcBounds.set(measuredWidth - j - 2 * c, j, measuredWidth - j, j + 2 * c);
		arcPath.addArc(arcBounds, -90, 90);
		arcPath.lineTo(measuredWidth - j, measuredHeight - j - c); // 直线（右边上面）
		arcBounds.set(measuredWidth - j - 2 * c, measuredHeight - j - 2 * c, measuredWidth - j, measuredHeight - j);
		arcPath.addArc(arcBounds, 0, 90);

		arcPath.lineTo(j + c, measuredHeight - j); // 直线（底部右边）
		arcBounds.set(j, measuredHeight - j - 2 * c, j + 2 * c, measuredHeight - j);
		arcPath.addArc(arcBounds, 90, 90);

		arcPath.lineTo(j, j + c); // 直线（左边上面）
		arcBounds.set(j, j, j + 2 * c, j + 2 * c);
		arcPath.addArc(arcBounds, 180, 90);

		arcPath.lineTo(j + c + z / 2.0f, j);

		canvas.drawPath(arcPath, paint);
		
		/** 绘制进度 **/

		paint.setColor(this.circleProgressColor);

		// From here, each segment either uses up its whole length from end and goes on, or draws
		// only the part that is left and sets finished, which skips every later segment. Tracing
		// 50% at 306 px: 514.2 minus 50 (half the top edge), 157.1 (corner), 100 (right edge) and
		// 157.1 (corner) leaves 50, so the line stops on the bottom edge at x = 3 + 100 + 50 =
		// 153, the bottom middle.
		boolean finished = false; // 是否完成循环
		// Clears the background outline before the progress path is built on the same Path object.
		arcPath.reset();
		arcPath.moveTo(j + c + z / 2.0f, j); // 起点（右上边最中间）

		// 第一段直线
		if (end <= z / 2.0f)
		{
			finished = true;
			arcPath.lineTo(j + c + z / 2.0f + end, j); // 直线（顶部右边）
		} else
		{
			end -= z / 2.0f;
			arcPath.lineTo(j + c + z, j); // 直线（顶部右边）
		}

		// 右上角的圆弧
		if (!finished)
		{
			arcBounds.set(measuredWidth - j - 2 * c, j, measuredWidth - j, j + 2 * c);
			if (end <= h)
			{
				finished = true;
				// A partial corner sweeps the same fraction of 90 degrees as end is of h; for
				// example, end = 78.5 with h = 157.1 gives 45 degrees.
				arcPath.addArc(arcBounds, -90, 90 * end / h);
			} else
			{
				end -= h;
				arcPath.addArc(arcBounds, -90, 90);
			}
		}

		// 第二段直线
		if (!finished)
		{
			if (end <= z)
			{
				finished = true;
				// This edge runs downward from the top-right corner, so the stop point is z - end
				// short of the edge's full end.
				arcPath.lineTo(measuredWidth - j, measuredHeight - j - c - (z - end)); // 直线（右边上面）
			} else
			{
				end -= z;
				arcPath.lineTo(measuredWidth - j, measuredHeight - j - c); // 直线（右边上面）
			}

		}

		// 右下角圆弧
		if (!finished)
		{
			arcBounds.set(measuredWidth - j - 2 * c, measuredHeight - j - 2 * c, measuredWidth - j, measuredHeight - j);
			if (end <= h)
			{
				finished = true;
				arcPath.addArc(arcBounds, 0, 90 * end / h);
			} else
			{
				end -= h;
				arcPath.addArc(arcBounds, 0, 90);
			}
		}

		// 第三段直线
		if (!finished)
		{
			if (end <= z)
			{
				finished = true;
				// The bottom edge runs right to left, so the stop point is measured back from its
				// right end, j + c + z, by the distance left.
				arcPath.lineTo(j + c + (z - end), measuredHeight - j); // 直线（底部右边）
			} else
			{
				end -= z;
				arcPath.lineTo(j + c, measuredHeight - j); // 直线（底部右边）
			}
		}

		// 左下角圆弧
		if (!finished)
		{
			arcBounds.set(j, measuredHeight - j - 2 * c, j + 2 * c, measuredHeight - j);
			if (end <= h)
			{
				finished = true;
				arcPath.addArc(arcBounds, 90, 90 * end / h);
			} else
			{
				end -= h;
				arcPath.addArc(arcBounds, 90, 90);
			}
		}

		// 第四段直线
		if (!finished)
		{
			if (end <= z)
			{
				finished = true;
				arcPath.lineTo(j, j + c + (z - end)); // 直线（左边上面）
			} else
			{
				end -= z;
				arcPath.lineTo(j, j + c); // 直线（左边上面）
			}

		}

		// 左上角圆弧
		if (!finished)
		{
			arcBounds.set(j, j, j + 2 * c, j + 2 * c);
			if (end <= h)
			{
				finished = true;
				arcPath.addArc(arcBounds, 180, 90 * end / h);
			} else
			{
				end -= h;
				arcPath.addArc(arcBounds, 180, 90);
			}
		}

		// 最后一段直线
		if (!finished)
		{
			// The last half of the top edge closes the loop; at 100% about z/2 is left here, so
			// the path returns to its start point.
			if (end <= z / 2.0f)
			{
				arcPath.lineTo(j + c + end, j);
			} else
			{
				end -= z / 2.0f;
				arcPath.lineTo(j + c + z / 2.0f, j); // 直线（顶部左边）
			}

		}

		// The progress path is drawn with the stroke width and style left from the background
		// pass; only the color was changed.
		canvas.drawPath(arcPath, paint);

		/** 绘制中心文字 **/
		paint.setStrokeWidth(1);
		paint.setColor(getContext().getResources().getColor(R.color.home_circle_color));

		// Text size is a quarter of the square's side, and the paint switches to fill so the
		// glyphs are not drawn as outlines.
		int textHeight = measuredHeight / 4;
		paint.setTextSize(textHeight);
		paint.setStyle(Style.FILL);
		paint.setTypeface(HealthApplication.getNumberFont(getContext()));
		FontMetrics fm = paint.getFontMetrics();

		/** 绘制开始 **/
		int alignment = getTextAlignment();
		float x, y;// 绘制起始坐标

		paint.setTextAlign(Align.CENTER);// 居中
		// With center alignment, x is the middle of the text, so left cases use width / 2 and
		// right cases use measuredWidth - width / 2. Because ascent is negative, the default y
		// equals measuredHeight / 2 + (-ascent - descent) / 2, which centers the text box
		// vertically.
		float width = paint.measureText(text);

		// 计算绘制文本起点坐标
		y = (measuredHeight / 2) - fm.descent + (fm.descent - fm.ascent) / 2;// 垂直居中
		// 对齐标志：低位为水平方向（左、右、居中），高位为垂直方向（居中、顶部、底部）
		switch (alignment)
		{
		case 257:
			x = width / 2;
			break;
		case 272:
			x = measuredWidth - width / 2;
			break;
		case 4352:
			x = measuredWidth / 2.0f;
			break;
		case 65537:
			x = width / 2;
			y = -fm.ascent;
			break;
		case 65552:
			x = measuredWidth - width / 2;
			y = -fm.ascent;
			break;
		case 69632:
			x = measuredWidth / 2;
			y = -fm.ascent;
			break;
		case 1048577:
			x = width / 2;
			y = measuredHeight - fm.bottom;
			break;
		case 1048592:
			x = measuredWidth - width / 2;
			y = measuredHeight - fm.bottom;
			break;
		case 1052672:
			x = measuredWidth / 2;
			y = measuredHeight - fm.bottom;
			break;
		// An unknown code draws at the origin, where a baseline at y = 0 puts the text above the
		// visible area.
		default:
			y = 0;
			x = 0;
			break;
		}

		canvas.drawText(text, x, y, paint);
	}

}
