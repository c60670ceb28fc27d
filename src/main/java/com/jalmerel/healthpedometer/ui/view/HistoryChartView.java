/*
 * Draws a line chart of integer values with a label under each point, and opens a popup with a
 * point's value when that point is tapped. init sets the geometry and creates the bitmap that the
 * chart is painted into, and setData or updateView fills values and labels. onDraw repaints that
 * bitmap only while needsRedraw is set; otherwise it copies the cached bitmap to the screen. Taps
 * arrive through onTouchUp together with the current scroll offset; they select the point under
 * the finger, repaint it with the highlight dot and show the popup, and a later touch-down closes
 * the popup.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.home.HistoryItem;
import com.jalmerel.healthpedometer.util.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class HistoryChartView extends View implements TouchUpListener
{

	/**
	 * Defaults only; init overwrites startX, baseY, stepX, width and height. Point i is drawn at x
	 * = startX + i * stepX.
	 */
	public int startX = 20; // 起点横坐标
	public int baseY = 460; // 基准点纵坐标
	public float stepX = 55; // x方向步长

	public String[] labels;
	public int[] values;
	public int width = 380; // 总长度
	public int height = 360; // 高度
	/**
	 * The value that maps to y = 0; because yForValue uses integer math, larger values give a
	 * negative y, above the top of the bitmap.
	 */
	private final int maxValue = 110;// 纵坐标最大值

	/**
	 * Set by every change that affects the picture; onDraw clears it after it repaints
	 * chartBitmap.
	 */
	private boolean needsRedraw = true; // 是否重新绘制
	private Path chartPath; // 图表绘制范围
	private Bitmap chartBitmap;// 图表

	private Paint fillPaint; // 填内容的画笔
	private Paint linePaint; // 线画笔
	private Paint labelPaint; // 画笔
	private LayoutInflater inflater;
	private PopupWindow popupWindow;

	private int selectedIndex = -1;
	private Bitmap selectedDot;
	private Bitmap normalDot;
	/**
	 * Loaded in init and setData; only its width and height are used, as the size of the popup.
	 */
	private Bitmap logBitmap;
	/**
	 * 左右点击区域
	 */
	private static float touchHalfWidth = 20;
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00 ");
	private int textColor = 0xff2fd991;
	private int dotColor = 0xff8cf9cd;

	public HistoryChartView(Context context)
	{
		super(context);
		initPaints();
	}

	public HistoryChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}

	/**
	 * Returns the first point whose touch band contains the content-space point, or -1 if none
	 * does. A band spans touchHalfWidth on each side of the point's x, over the full chart height.
	 * With startX 20 and stepX 55, point 2 takes x from 110 to 150.
	 */
	private int indexAt(float x, float y)
	{
		RectF rect = new RectF();
		for (int i = 0; i < values.length; i++)
		{
			rect.set(startX + i * stepX - touchHalfWidth, 0, startX + i * stepX + touchHalfWidth, height);
			Log.i("LJD", "rect:info " + rect.toString() + " touch x=" + x + " y=" + y);
			if (rect.contains(x, y))
			{
				return i;
			}
		}
		return -1;
	}

	private final String logTag = "ChartView";

	/**
	 * Maps a value to a bitmap y as baseY - baseY * value / 110 in integer math; with baseY 330, a
	 * value of 55 gives 165 and 0 gives the baseline. Multiplying before dividing keeps small
	 * values from rounding to zero.
	 */
	private int yForValue(int value)
	{
		int ypoint = -999;
		try
		{
			ypoint = baseY - baseY * value / maxValue;
		} catch (Exception e)
		{

		}
		return ypoint;
	}

	private void initPaints()
	{

		linePaint = new Paint();
		linePaint.setStyle(Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xff000000);
		fillPaint = new Paint();
		fillPaint.setStyle(Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(0xff444444);

		linePaint.setTextSize(12);

		labelPaint = new Paint();
		labelPaint.setStyle(Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(0xff444444);
		labelPaint.setTextSize(12);

		normalDot = BitmapFactory.decodeResource(getResources(), R.drawable.index_health_dot_01);
		selectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.index_health_dot_03);
		chartPath = new Path();
		inflater = LayoutInflater.from(getContext());
	}

	/**
	 * Builds a new PopupWindow on each call, sized from logBitmap and horizontally centered on x,
	 * and shows it contentViewHeight below y in window coordinates. The field keeps only the
	 * latest window, which dismissPopup and onTouchEvent close.
	 */
	private void showPopup(int index, int x, int y)
	{
		View contentView = inflater.inflate(R.layout.layout_history_popwindow, null);
		TextView tv_healthindex = (TextView) contentView.findViewById(R.id.tv_healthindex);
		tv_healthindex.setTextColor(textColor);
		tv_healthindex.setText(values[index] + "");
		int contentViewWidth = logBitmap.getWidth(), contentViewHeight = logBitmap.getHeight();
		popupWindow = new PopupWindow(contentView, contentViewWidth, contentViewHeight);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x - contentViewWidth / 2, y + contentViewHeight);
		popupWindow.setOutsideTouchable(true);
		LogUtils.d(logTag, "dialoghigh=" + contentViewHeight + " showy=" + y + " value=" + values[index] + "Ypoint=" + baseY + " this="
				+ this.getClass());
		popupWindow.setOnDismissListener(new HistoryChartDismissListener(this));
	}

	private void dismissPopup()
	{
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	/**
	 * Always closes a visible popup; with needupdate it also clears the selection and repaints, so
	 * no dot stays highlighted.
	 */
	public void clean(boolean needupdate)
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		if (needupdate)
		{
			selectedIndex = -1;
			this.needsRedraw = true;
			invalidate();
		}
	}

	/**
	 * Must run before the first draw, because only this method creates chartBitmap. The bitmap is
	 * h tall while the chart is 30 px shorter, with the baseline at the chart's bottom, so labels
	 * drawn at baseY + 30 fit in the strip below. RGB_565 has no alpha channel; onDrawHistory
	 * fills it with opaque white first.
	 */
	public void init(int w, int h, int x, int step)
	{
		this.width = w;
		this.height = h - 30; // 留出底部空间给刻度显示
		this.baseY = this.height;
		this.startX = x;
		this.stepX = step;
		this.chartBitmap = Bitmap.createBitmap(width, h, Bitmap.Config.RGB_565);
		logBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.history_health_log);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The cached bitmap is repainted only after a data, selection or clean change; any other
		// invalidation just copies the existing bitmap.
		if (needsRedraw)
		{
			Canvas cachedCanvas = new Canvas(chartBitmap);
			onDrawHistory(cachedCanvas);
			needsRedraw = false;
		}

		canvas.drawBitmap(chartBitmap, 0, 0, fillPaint);
	}

	public void onDrawHistory(Canvas canvas)
	{

		if (chartPath != null)
		{
			chartPath.reset();

		}
		// An empty values array leaves only this white background; labels must be at least as long
		// as values.
		canvas.drawColor(0xffffffff);
		if (values.length > 0)
		{

			chartPath.moveTo(startX, baseY);
			chartPath.lineTo(startX, yForValue(values[0]));

			// 基准线
			linePaint.setColor(0xffd1d4de);
			linePaint.setStrokeWidth(1);
			canvas.drawLine(0, baseY, width, baseY, linePaint);
			linePaint.setStrokeWidth(5);

			// 只有一条数据的时候当成线处理
			if (values.length == 1)
			{
				canvas.drawLine(startX, baseY, startX, yForValue(values[0]), linePaint);
			}
			labelPaint.setColor(0xffa5a6be);
			labelPaint.setTextSize(20);
			linePaint.setColor(textColor);
			for (int i = 0; i < values.length; ++i)
			{

				canvas.drawText(labels[i], startX + i * stepX - 10, baseY + 30, labelPaint);
				if (i > 0)
				{

					// A segment from the previous point is drawn only when neither y equals -999,
					// the value yForValue starts from.
					if (yForValue(values[i - 1]) != -999 && yForValue(values[i]) != -999)
					{
						// 相邻两点都有效时才绘制
						canvas.drawLine(startX + (i - 1) * stepX, yForValue(values[i - 1]), startX + i * stepX, yForValue(values[i]), linePaint);
						chartPath.lineTo(startX + i * stepX, yForValue(values[i]));
					}
				}
			}

			chartPath.lineTo(startX + (values.length - 1) * stepX, height);
			chartPath.close();
			fillPaint.setColor(dotColor);
			for (int j = 0; j < values.length; ++j)
			{
				// Every point gets the normal dot, centered using the bitmap width on both axes;
				// the selected index also gets the highlight dot drawn over it.
				canvas.drawBitmap(normalDot, startX + j * stepX - normalDot.getWidth() / 2, yForValue(values[j]) - normalDot.getWidth() / 2, fillPaint);
				if (j == selectedIndex)
				{
					canvas.drawBitmap(selectedDot, startX + j * stepX - selectedDot.getWidth() / 2, yForValue(values[j]) - selectedDot.getWidth()
							/ 2, fillPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Log.i("LJD", "event touch==" + event.getAction() + " " + event.getX() + " y=" + event.getY());
		// A touch-down closes an open popup, and the event still goes on to View's own handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN && popupWindow != null)
			if (popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
		return super.onTouchEvent(event);
	}

	/**
	 * The event x is relative to the visible area, so scrollX is added to find the point in chart
	 * coordinates and subtracted again for the popup's x. topY, set through setTopY, shifts the
	 * point's y into the popup's coordinate space.
	 */
	@Override
	public void onTouchUp(MotionEvent event, int scrollX)
	{
		Log.i("LJD", "Event event ==" + event.getX() + " y=" + event.getY() + " scrollx=" + scrollX);
		int index = indexAt(event.getX() + scrollX, event.getY());
		if (index != -1)
		{

			selectedIndex = index;

			this.needsRedraw = true;
			invalidate();

			showPopup(index, (int) (startX + index * stepX) - scrollX, topY + yForValue(values[index]));
		}
	}

	/**
	 * Replaces values and labels, storing the week index as text, but unlike updateView it neither
	 * sets needsRedraw nor invalidates, so the cached bitmap keeps the old chart until something
	 * else requests a repaint.
	 */
	public void setData(ArrayList<HistoryItem> listdata)
	{
		this.values = new int[listdata.size()];
		this.labels = new String[listdata.size()];
		for (int i = 0; i < listdata.size(); i++)
		{
			this.values[i] = listdata.get(i).healthIndex;
			this.labels[i] = listdata.get(i).weekIndex + "";
		}
		logBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.history_health_log);
	}

	private int topY;

	public void setTopY(int top)
	{
		this.topY = top;
		LogUtils.d("ABC", "top ==" + top);
	}

	/**
	 * Sets the line and popup text color and the dot color, closes the popup, replaces the data
	 * and marks the bitmap for a repaint. selectedIndex is kept, so a highlight stays at the same
	 * index.
	 */
	public void updateView(ArrayList<HistoryItem> listdata, int textcolor, int dotcolor)
	{
		this.textColor = textcolor;
		this.dotColor = dotcolor;
		dismissPopup();
		this.values = new int[listdata.size()];
		this.labels = new String[listdata.size()];

		for (int i = 0; i < listdata.size(); i++)
		{
			this.values[i] = listdata.get(i).healthIndex;
			this.labels[i] = listdata.get(i).weekIndex + "";
		}
		this.needsRedraw = true;
		invalidate();
	}

}
