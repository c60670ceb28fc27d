/*
 * Custom view that draws a bar chart: each entry is one column stacked from three coloured
 * segments and labelled below. The largest value is printed above its column, and the axis is
 * marked at the maximum, the half and zero. setBarDataList stores the data, converts each value to
 * a target fraction of the maximum, measures labels and posts refreshRunnable. onDraw reads
 * currentFractions, which setBarDataList sizes to match the data, to decide how tall each column
 * is drawn. Column width is fixed from the view's width on the first draw after new data.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 柱状图显示类
 */
public class BarView extends View {
    private ArrayList<BarData> barDataList;
    private final int barSpacing = 6;
    /**
     * Zero means bar width must be recomputed from the view width on the next draw; setBarDataList
     * clears it to request that.
     */
    private int contentWidth;
    private int defaultWidth = 300;
    private int labelHeight;
    private final int textColor;
    private final int highlightTextColor;
    /**
     * Measured size of the maximum value's text, reserved left of the plot for the axis labels.
     */
    private int valueLabelWidth = 0;
    private int valueLabelHeight = 0;
    private final int gridColor;
    private final int baselineColor;
    private final int barColor;
    private final int secondaryBarColor;
    private final int tertiaryBarColor;
    /**
     * Value mapped to the full plot height, at least 1 so the divisions in onDraw and
     * setBarDataList never divide by zero.
     */
    private int maxValue;
    /**
     * Per-bar empty fraction currently drawn, 1 - value / maxValue, where 1.0 draws nothing and
     * 0.0 a full-height bar. It is indexed in list order and kept the same size as barDataList by
     * setBarDataList.
     */
    ArrayList<Float> currentFractions;
    /**
     * Fractions each bar should end at, rebuilt on every setBarDataList.
     */
    ArrayList<Float> targetFractions;
    private int barOffsetX = 0;

    private Runnable refreshRunnable = new BarViewAnimator(this);
    private Paint labelPaint;
    private Paint barPaint;
    private Rect barRect;

    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private int barWidth;
    private final int minBarWidth;
    private final int barGap;
    private final int tickGap;
    private final int axisPadding;

    private int lastSize;
    /**
     * Index of the bar whose value is printed above it, or -1 when none.
     */
    private int highlightIndex;
    /**
     * Set false in the constructor, and no method here sets it true, so measureWidth and
     * setBarDataList take their non-auto branches.
     */
    private boolean autoWidth;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoWidth = false;
        contentWidth = 0;

        textColor = getResources().getColor(R.color.gray);
        highlightTextColor = getResources().getColor(R.color.grayblue);
        gridColor = getResources().getColor(R.color.grayline);
        baselineColor = getResources().getColor(R.color.grayline);

        barColor = getResources().getColor(R.color.bluebar);//蓝色柱状图
        secondaryBarColor = getResources().getColor(R.color.greenwalk); //绿色步数柱状图
        tertiaryBarColor = getResources().getColor(R.color.bluekcal); // 蓝色大卡柱状图

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barRect = new Rect();

        topMargin = CommonUtils.dip2px(context, 10);
        leftMargin = CommonUtils.dip2px(context, 15);
        rightMargin = CommonUtils.dip2px(context, 15);
        int txt = CommonUtils.sp2px(context, 6);
        barWidth = CommonUtils.dip2px(context, 20); //20
        minBarWidth = CommonUtils.dip2px(context, 10); //10
        barGap = CommonUtils.dip2px(context, 4); //4
        tickGap = CommonUtils.dip2px(context, 5); //5
        axisPadding = CommonUtils.dip2px(context, 2); // 2

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(txt);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setStyle(Paint.Style.STROKE);

        currentFractions = new ArrayList();
    }

    /**
     * In auto width mode the preferred width fits all bars plus gaps, the axis label and the
     * margins; otherwise the spec decides.
     */
    private int measureWidth(int measureSpec) {
        if (autoWidth) {
            if (barDataList != null) {
                contentWidth = barDataList.size() * (barWidth + barGap) + barGap + valueLabelWidth
                        + leftMargin + rightMargin + axisPadding;
            } else {
                contentWidth = leftMargin + rightMargin;
            }
            return resolveMeasure(measureSpec, contentWidth);
        } else {
            return resolveMeasure(measureSpec, measureSpec);
        }
    }

    private int resolveMeasure(int measureSpec, int size) {
        int result = size;
        int widthSize = MeasureSpec.getSize(measureSpec);
        int widthMode = MeasureSpec.getMode(measureSpec);
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        return resolveMeasure(measureSpec, defaultWidth);
    }

    /**
     * Returns the list passed to setBarDataList itself, not a copy.
     */
    public ArrayList<BarData> getBarDataList() {
        return barDataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (barDataList == null) {
            return;
        }

        // Bar width is computed on the first draw after the data is set and kept afterwards. For example, at width
        // 410 with 92 px of fixed space, a gap of 8 and 7 bars: (410 - 92) / 7 = 45, so barWidth
        // is 37. The 3 px integer remainder is split, giving barOffsetX = 1.
        if (contentWidth == 0 && !barDataList.isEmpty()) {
            contentWidth = getWidth();
            barWidth = (contentWidth - (barGap + valueLabelWidth + leftMargin + rightMargin + axisPadding))
                    / barDataList.size() - barGap;
            barOffsetX = (contentWidth - (barWidth + barGap) * barDataList.size() - barGap
                    - valueLabelWidth - leftMargin - rightMargin - axisPadding) / 2;
        }
        int interval = barWidth + barGap;
        // Plot height is the view height less the top margin, the tick gap and one and a half
        // label heights reserved for the bottom labels.
        int measuredHeight = getHeight() - labelHeight - topMargin - tickGap - labelHeight / 2;

        labelPaint.setColor(gridColor);
        // Grid lines mark the top (maxValue) and middle (maxValue / 2) of the plot; the baseline
        // is drawn 6 px below the plot bottom.
        canvas.drawLine(leftMargin + valueLabelWidth + axisPadding, topMargin,
                getWidth() - rightMargin, topMargin, labelPaint);
        canvas.drawLine(leftMargin + valueLabelWidth + axisPadding, topMargin + (measuredHeight / 2),
                getWidth() - rightMargin, topMargin + (measuredHeight / 2), labelPaint);

        labelPaint.setPathEffect(null);
        labelPaint.setColor(baselineColor);
        canvas.drawLine(leftMargin + valueLabelWidth + axisPadding, topMargin + measuredHeight
                + 6, getWidth() - rightMargin, topMargin + measuredHeight + 6, labelPaint);
        int index = 1;
        for (BarData data : barDataList) {

            // Bar index is 1-based here, so bar i spans from interval * i - barWidth to interval *
            // i, shifted right past the margin, axis label, padding and centring offset. Each bar
            // starts as a 2 px strip at the plot bottom drawn in barColor.
            this.barRect.set(interval * index - barWidth + leftMargin + valueLabelWidth + axisPadding
                    + barOffsetX, (topMargin + measuredHeight) - 2, leftMargin + valueLabelWidth + axisPadding
                    + (interval * index) + barOffsetX, topMargin + measuredHeight);

            barPaint.setColor(barColor);
            canvas.drawRect(this.barRect, barPaint);

            // f is the filled fraction of maxValue for this bar at the current animation step.
            float f = 1.0f - ((Float) this.currentFractions.get(index - 1)).floatValue();//当前值比上最大值

            // Segments stack from the bottom up, each clipped to what is left of f. With maxValue
            // 1000, f 0.6 and segments 300, 200 and 500, the heights come out 0.3, 0.2 and 0.1 of
            // the plot, so the top segment is cut short until f reaches its target.
            if (f > 0.0F) {
                float f2 = (float) data.bottomSegment / this.maxValue;
                this.barPaint.setColor(this.tertiaryBarColor);
                this.barRect.bottom = (topMargin + measuredHeight);
                this.barRect.top = ((int) (this.barRect.bottom - Math.min(f, f2) * measuredHeight));
                canvas.drawRect(this.barRect, this.barPaint);
                f -= f2;
            }
            if (f > 0.0F) {
                float f2 = (float) data.middleSegment / this.maxValue;
                this.barPaint.setColor(this.secondaryBarColor);
                this.barRect.bottom = this.barRect.top;
                this.barRect.top = ((int) (this.barRect.bottom - Math.min(f, f2) * measuredHeight));
                canvas.drawRect(this.barRect, this.barPaint);
                f -= f2;
            }
            if (f > 0.0F) {
                float f2 = (float) data.topSegment / this.maxValue;
                this.barPaint.setColor(this.barColor);
                this.barRect.bottom = this.barRect.top;
                this.barRect.top = ((int) (this.barRect.bottom - Math.min(f, f2) * measuredHeight));
                canvas.drawRect(this.barRect, this.barPaint);
                f -= f2;
            }
            // getTextBounds overwrites barRect with the text bounds, and the next bar sets barRect
            // afresh. The value is drawn half a text height above the column top saved in barTop.
            if (this.highlightIndex == index - 1) {
                this.labelPaint.setColor(this.highlightTextColor);
                int barTop = this.barRect.top;
                int barCenterX = this.barRect.centerX();
                String str = String.valueOf(data.value);
                this.labelPaint.getTextBounds(str, 0, str.length(), this.barRect);
                canvas.drawText(str, barCenterX, barTop - this.barRect.height() / 2, this.labelPaint);
            }

            labelPaint.setColor(textColor);
            // The category label is centred under its bar, one and a half label heights below the
            // plot bottom.
            canvas.drawText(data.label, (interval) * index - barWidth / 2 + leftMargin + valueLabelWidth + axisPadding
                    + barOffsetX, topMargin + measuredHeight + (labelHeight * 3 / 2), labelPaint);

            index += 1;
        }

        // The midline label uses integer maxValue / 2, so a maximum of 7 shows 3.
        canvas.drawText(String.valueOf(maxValue), leftMargin + valueLabelWidth / 2,
                topMargin + valueLabelHeight / 2, labelPaint);
        canvas.drawText(String.valueOf(maxValue / 2), leftMargin + valueLabelWidth / 2,
                topMargin + (measuredHeight / 2) + valueLabelHeight / 2, labelPaint);
        canvas.drawText(String.valueOf(0), leftMargin + valueLabelWidth,
                topMargin + measuredHeight + valueLabelHeight / 2, labelPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setBarDataList(ArrayList<BarData> list, int maxValue) {
        setBarDataList(list, maxValue, true);
    }

    public void setBarDataList(ArrayList<BarData> list, int maxValue, boolean animate) {
        // Cancels any refreshRunnable still queued from the previous data before the lists change.
        removeCallbacks(refreshRunnable);
        targetFractions = new ArrayList();
        barDataList = list;
        // Non-positive maxima become 1 to keep every value / maxValue division finite.
        this.maxValue = Math.max(1, maxValue);
        highlightIndex = -1;
        labelHeight = 0;
        lastSize = 0;

        int maxHightValue = -1;
        Rect rect = new Rect();
        String str = String.valueOf(this.maxValue);
        labelPaint.getTextBounds(str, 0, str.length(), rect);
        valueLabelWidth = rect.width();
        valueLabelHeight = rect.height();

        if (autoWidth) {
            barWidth = this.minBarWidth;
            barOffsetX = 0;
        } else {
            // Clearing contentWidth makes the next onDraw recompute barWidth and barOffsetX for
            // the new bar count.
            contentWidth = 0;
        }
        int i = 0;

        // list must be non-null, since its size is read here. A value above maxValue gives a
        // negative target fraction.
        while (i < list.size()) {
            BarData barData = (BarData) list.get(i);
            targetFractions.add(1.0f - ((float) barData.value / this.maxValue));
            labelPaint.getTextBounds(barData.label, 0, barData.label.length(), rect);
            if ((this.autoWidth) && (this.barWidth < rect.width())) {
                this.barWidth = rect.width();
            }
            if (this.labelHeight < rect.height()) {
                this.labelHeight = rect.height();
            }
            // The >= comparison highlights the last of equal maxima; for values 5, 9, 9 the
            // highlight goes to index 2.
            if (barData.value >= maxHightValue) {
                maxHightValue = barData.value;
                this.highlightIndex = i;
            }
            i += 1;
        }
        this.labelHeight += 6;
        if (animate) {
            // With animation, existing bars keep their current fractions, new bars start empty at
            // 1.0, and extra entries are dropped from the end, so currentFractions matches the new
            // size. For example, 5 current entries and 7 targets add two empty entries.
            if ((this.currentFractions.isEmpty()) || (this.currentFractions.size() < this.targetFractions.size())) {
                int count = this.targetFractions.size() - this.currentFractions.size();
                int j = 0;
                while (j < count) {
                    this.currentFractions.add(1.0f);
                    j += 1;
                }
            } else if (this.currentFractions.size() > this.targetFractions.size()) {
                int count = this.currentFractions.size() - this.targetFractions.size();
                int k = 0;
                while (k < count) {
                    this.currentFractions.remove(currentFractions.size() - 1);
                    k += 1;
                }
            }
        } else {
            // Without animation the current fractions are replaced by copies of the targets, so
            // bars appear at full height at once.
            this.currentFractions.clear();
            Iterator iterator = this.targetFractions.iterator();
            while (iterator.hasNext()) {
                Float fraction = (Float) iterator.next();
                this.currentFractions.add(fraction.floatValue());
            }
        }
        setMinimumWidth(2);
        post(this.refreshRunnable);
    }
}
