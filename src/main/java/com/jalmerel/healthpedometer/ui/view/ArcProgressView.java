/*
 * Custom view that draws a circular step gauge: a filled background disc, the goal total near the
 * top, the current value in large text at the centre with its unit below, and a progress arc whose
 * length is value over total. Attributes read in the constructor set the sweep, arc colour, value,
 * total and unit. setProgress and setUnitText change these later and trigger a redraw. updateSweep
 * turns value and total into an angle of at most 310 degrees, and onDraw rotates the canvas so the
 * unused 50 degree gap sits at the top.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.healthpedometer.Styleable;

import java.math.BigDecimal;

/**
 * 区域圆形统计图显示类
 */
public class ArcProgressView extends View {

    public ArcProgressView(Context context) {
        this(context, null);
    }

    private int mainColor = 0xFF2DCF27; // 主要部分颜色
    private int subColor = 0xFFA5A7B3; // 次要部分颜色
    private int backgroundColor = 0xFFF3F3F8; // 背景色

    private int bigTextSize = 36; // 主要文字大小
    private int smallTextSize = 23; // 次要文字大小

    private int valueTextSize = 50; //数据显示的字体大小
    private int textOffset = 0; //文字相对基线的偏移量

    private float value; // 当前的值大小
    private float total; // 累计最大值
    private float sweepAngle = 310f;

    private String unitText; // 中间的数据的单位
    private int arcColor; // 弧形的颜色,默认为mainColor

    private Paint arcPaint;
    private Paint textPaint;
    private Paint backgroundPaint;

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedarray = context.obtainStyledAttributes(attrs,
                Styleable.ArcProgressView);

        // 控件的扫描角度
        sweepAngle = typedarray.getFloat(0, 310f);
        // Attribute values outside 0 to 310 fall back to the full 310 degree sweep.
        if (sweepAngle < 0 || sweepAngle > 310f) {
            sweepAngle = 310f;
        }

        // 中间圆圈的颜色
        arcColor = typedarray.getColor(1, mainColor);

        // 显示的当前数值
        value = typedarray.getFloat(3, 1000f);

        // 记录的总数
        total = typedarray.getFloat(2, 1000f);

        // When value exceeds total, the sweep keeps the attribute's angle rather than being
        // recomputed.
        if (value <= total) {
            updateSweep();
        }

        // 中间数值显示单位
        unitText = typedarray.getString(4);
        if (TextUtils.isEmpty(unitText)) {
            unitText = "unit";
        }

        typedarray.recycle();

        initPaints(); // 初始化画笔相关数据
    }

    /**
     * Preferred size is 220 px. An exact spec wins, an at-most spec caps the 220, and an
     * unspecified spec keeps 220. measureHeight applies the same rule.
     */
    private int measureWidth(int measureSpec) {
        int defaultWidth = 220;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                defaultWidth = size;
                break;
            case MeasureSpec.AT_MOST:
                defaultWidth = Math.min(defaultWidth, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        return defaultWidth;
    }

    private int measureHeight(int measureSpec) {
        int defaultHeight = 220;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                defaultHeight = size;
                break;
            case MeasureSpec.AT_MOST:
                defaultHeight = Math.min(defaultHeight, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        return defaultHeight;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        arcPaint = new Paint(); // 圆弧画笔
        arcPaint.setColor(arcColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(8f);
        arcPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint(); // 背景画笔
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(arcColor); // 显示文字画笔
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(smallTextSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(4f);

        // ascent is negative and descent positive, so the absolute value of their sum plus 1 gives
        // a baseline shift measured at the small text size. onDraw reuses this shift for all three
        // text sizes.
        textOffset = Math.abs((int) (textPaint.ascent() + textPaint.descent())) + 1; // 计算了绘制文字时的基线
    }

    // 格式化累计数值，以适合屏幕显示
    private String formatValue() {
        String text = "";
        // Values under 1000 show the truncated integer. Larger ones are divided by 1000, rounded
        // half-up to one decimal and suffixed with K. For example, 12345 becomes 12.3K, and 2000
        // gives 2.0, which is trimmed to 2K.
        int result_data = (int) value;

        if (result_data < 1000) {
            text = result_data + "";
        } else {

            float data = (float) value / 1000;
            BigDecimal b = new BigDecimal(data);
            text = b.setScale(1, BigDecimal.ROUND_HALF_UP) + "";
            if (text.endsWith(".0")) {
                text = text.substring(0, text.length() - 2);
            }

            text += "K";
        }

        return text;
    }

    /**
     * Same formatting as formatValue, applied to total.
     */
    private String formatTotal() {
        String text = "";
        int result_data = (int) total;

        if (result_data < 1000) {
            text = result_data + "";
        } else {

            float data = (float) total / 1000;
            BigDecimal b = new BigDecimal(data);
            text = b.setScale(1, BigDecimal.ROUND_HALF_UP) + "";
            if (text.endsWith(".0")) {
                text = text.substring(0, text.length() - 2);
            }

            text += "K";
        }

        return text;
    }

    private void updateSweep() {
        // A zero total or a value past the total draws the full arc; otherwise the sweep is
        // proportional, so 500 of 1000 gives 155 degrees.
        if (total == 0 || (value > total)) {
            sweepAngle = 310f;
        } else {
            float per = value / total;
            sweepAngle = 310f * per;
        }
    }

    public static float getStringTextWidth(Paint paint, String text) {
        // 得到使用该paint写上text的时候,像素为多少
        float textWidth = paint.measureText(text);
        return textWidth;
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Shrinks the value font in steps of 5 until the text fits the diameter, twice radio. The
     * smaller size is stored back in valueTextSize, so later draws start from it and the text
     * never grows again.
     */
    public float getRightTextSize(Paint paint, String keyValue, float radio) {
        float textWidth = getStringTextWidth(paint, keyValue);

        while (textWidth > radio * 2) {
            valueTextSize -= 5;
            paint.setTextSize(valueTextSize);
            textWidth = getStringTextWidth(paint, keyValue);
        }

        return valueTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // In landscape the working width is cut to height plus 30. For a 400 by 300 view, width
        // becomes 330, radius 150 and centerX 165.
        if (height < width) {
            width = height + 30;
        }

        float radius = Math.min(width, height) / 2f;
        float centerX = width / 2f;
        float centerY = height / 2f;

        // 圆
        canvas.drawCircle(centerX, centerY, radius - 6, backgroundPaint);

        // 自定义字体
        Typeface mFont = Typeface.createFromAsset(getContext()
                .getAssets(), "font/lightcond.ttf");
        textPaint.setTypeface(mFont);

        String totalText = formatTotal();
        textPaint.setTextSize(bigTextSize);

        // 用于绘制圆圈中间的文字数据显示
        if (width >= height) {
            canvas.drawText(totalText, width / 2f,
                    (textOffset - height / 2f + width / 2f), textPaint);
        } else {
            canvas.drawText(totalText, width / 2f,
                    (height / 2f - width / 2f + (textOffset)), textPaint);
        }

        // 计步器显示步数的单位
        textPaint.setColor(subColor);
        textPaint.setTextSize(smallTextSize);
        canvas.drawText(unitText, centerX, textOffset + centerY + 15, textPaint);

        String keyValue = formatValue(); //格式化当前的数据显示, 得到的数据为String类型
        textPaint.setColor(arcColor); //画笔颜色
        textPaint.setTextSize(valueTextSize); //设置当前绘制文字的大小

        getRightTextSize(textPaint, keyValue, radius); //缩小字体直到文字宽度不超过直径
        textPaint.setTextSize(valueTextSize); //重新设置文字画笔的数据大小
        canvas.drawText(keyValue, centerX, centerY, textPaint);

        canvas.save(); // 下边都是用于画中间的弧线的
        // Rotating the canvas 65 degrees counterclockwise moves drawArc's start from three o'clock
        // to 25 degrees right of twelve. A full 310 degree sweep then ends 25 degrees left of
        // twelve, leaving the gap above the total text.
        canvas.rotate(-65, centerX, centerY); // 旋转

        RectF oval = null; //范围
        // The arc's bounds are a square of side 2 * radius - 12, centred like the disc, so the arc
        // follows the disc's edge, drawn at radius - 6, and half of the 8 px stroke stays within
        // the view.
        if (width == height) {
            oval = new RectF(6, 6, width - 6, height - 6);
        } else {
            if (width > height) { //横屏
                oval = new RectF(width / 2f - radius + 6, 6, width / 2f + radius - 6, height - 6);
            } else {
                oval = new RectF(6, height / 2f - radius + 6, width - 6, height / 2f + radius - 6);
            }
        }

        // 开始画弧形
        canvas.drawArc(oval, 0f, sweepAngle, false, arcPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 设置滑动角度的数值
     **/
    public void setProgress(float value, float total) {
        this.value = value;
        this.total = total;
        updateSweep();
        invalidate();
    }

    /**
     * 设置数值的单位
     **/
    public void setUnitText(String unitText) {
        this.unitText = unitText;
        invalidate();
    }
}
