/*
 * Draws a circular percent indicator: a full ring in the circle_progress_def color, an arc over it
 * in translucent green whose length follows percent, and the number with a small "%" beside it.
 * The ring bounds are fixed in initPaints from the center and radius known at construction. When
 * the layout gives no exact size, onMeasure sizes the view from the center. percent starts at 80
 * and changes through setPercent.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

import com.jalmerel.healthpedometer.R;

public class ProgressCircleView extends View {

    /**
     * bgPaint draws the percent arc; progressPaint draws the full ring and, after its size
     * changes, both pieces of text.
     */
    private Paint bgPaint, progressPaint;

    private RectF arcBounds; // 扇形边界

    private float startAngle = 270, sweepAngle = 180; // 弓形开始角度、扫过角度

    int drawCount = 0;
    private float radius = 0.0f; // 弓形半径
    private float centerX = 0.0f; // 圆心横坐标
    private float centerY = 0.0f; // 圆心纵坐标

    private int percent = 80; // 进度
    private Context context;

    /**
     * centerX is width / 8 in integer division, and the center y and the radius take the same
     * value, so an 800 px width gives a radius of 100 centered at (100, 100); height is not used.
     */
    public ProgressCircleView(Context context, int width, int height) {
        super(context);
        this.context = context;
        centerX = width / 8;
        centerY = radius = centerX;
        initPaints();
    }

    /**
     * Leaves the center and radius at 0, so arcBounds becomes a zero-size rectangle at (3, 3).
     */
    public ProgressCircleView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    /**
     * EXACTLY uses the given size; otherwise the result is the diameter plus 5 px, capped by the
     * limit under AT_MOST. With centerX 100 that is 205.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {

            result = (int) (centerX * 2 + 5); // 在这里返回你的预期视图宽度，而不是MATCH_PARENT

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (centerY * 2 + 5); // 在这里返回你的预期视图高度，而不是MATCH_PARENT

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * 获取字体高度
     *
     * @param p
     *            画笔
     * @return
     */
    private int fontHeight(Paint p) {
        FontMetrics fm = p.getFontMetrics();
        // ascent is negative, so descent - ascent is the full height of a text line, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 获取字体宽度
     *
     * @param p
     *            画笔
     * @param text
     *            文字信息
     * @return
     */
    private int textWidth(Paint p, String text) {
        int textWidth = (int) (p.measureText(text));
        return textWidth;
    }

    // 初始化
    private void initPaints() {
        // 扇形边界
        arcBounds = new RectF(centerX - radius + 3, centerY - radius + 3, centerX + radius + 3, centerY + radius + 3);

        // arcBounds above is computed only here, shifted 3 px right and down from the circle.
        // setCenter and setRadius do not rebuild it, so they move the text and the measured size
        // but not the ring.
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(0x8800ff00);
        bgPaint.setStyle(Style.STROKE); // 注意设置绘制为空心扇形
        bgPaint.setStrokeWidth(3); // 圈的宽度

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);

        progressPaint.setColor(0x000000ff);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeWidth(3);

    }

    // 绘制进度
    private void drawArcProgress(Canvas canvas) {
        // Android measures angles clockwise from 3 o'clock, so start = 90 - sweep makes the arc
        // always end at the bottom of the circle. At 80% the sweep is 288 and the start is -198.
        startAngle = 90 - (percent * 1.8f) * 2;
        sweepAngle = (percent * 1.8f) * 2;

        // 百分比扇形
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, bgPaint);
        drawCount++;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // 设置背景颜色
        canvas.drawColor(Color.TRANSPARENT);
        Resources resources = context.getResources();

        int color = resources.getColor(R.color.circle_progress_def);
        progressPaint.setColor(color);
        progressPaint.setStrokeWidth(5);

        canvas.drawOval(arcBounds, progressPaint);

        drawArcProgress(canvas);

        progressPaint.setStrokeWidth(5);
        progressPaint.setTextSize(50);

        /** 绘制中心文字 **/
        String text = percent + "";

        int textWidth = textWidth(progressPaint, text);
        int textHeight = fontHeight(progressPaint);

        // 计算绘制文本起点坐标
        float y = centerY * 2 - ((centerY * 2) - textHeight) / 2 - progressPaint.getFontMetrics().bottom;// 垂直居中
        // The y above reduces to centerY + textHeight / 2 - bottom, which centers the text line on
        // centerY; x centers the measured width on centerX.
        float x = centerX - textWidth / 2;

        canvas.drawText(text, x, y, progressPaint);

        progressPaint.setStrokeWidth(2);
        progressPaint.setTextSize(20);

        // The "%" uses the smaller size set just above and starts where the number ends; its
        // baseline sits half its own font height above centerY, which raises it against the
        // number.
        canvas.drawText("%", x + textWidth, centerY - fontHeight(progressPaint) / 2, progressPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * Only stores the value and does not invalidate, so the new percent appears at the next
     * redraw.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

}
