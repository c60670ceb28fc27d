/*
 * Hourly step line chart drawn into an offscreen bitmap. setScreen must be called first: it fixes
 * the geometry, allocates screenBitmap and takes the marker bitmaps. setData or updateView then
 * copy the hourly counts into values, behind a leading zero slot, and rescale maxValue. onDraw
 * redraws the bitmap through setDraw only while needRedraw is set, then blits it. Taps come
 * through onTouchUp from the scrolling parent: indexAt maps them to a column, the column is marked
 * as selected, and a popup shows that hour's walk/run counts and distance. updateView refreshes an
 * open popup in place.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class ChartView extends View implements TouchUpListener {

	/**
	 * Set by setData to 25 fixed hour labels, with empty first and last entries for the padding
	 * columns.
	 */
	public String labels[];

	private Paint linePaint;
	private Paint fillPaint;
	private Paint textPaint;

	private PopupWindow popupWindow;

	private Bitmap screenBitmap;

	private ArrayList<ChartItem> items;

	public int offsetX = 0;
	/**
	 * baselineY is the x-axis y coordinate; topY is the pixel height that maxValue maps to above
	 * it. setScreen recomputes both from the view height.
	 */
	public int baselineY = 460;
	public float columnWidth = 55f;

	public int chartWidth = 380;
	public int topY = 360;

	/**
	 * Slot 0 is always 0 and slots 1..n mirror combinaArray, so combinaArray may hold at most 24
	 * entries.
	 */
	public int values[] = new int[25];
	private int maxValue = 200;
	
	private Bitmap dotBitmap;
	private Bitmap runDotBitmap;
	private Bitmap selectedBitmap;
	private Bitmap totalBitmap;
	private Bitmap walkBitmap;

	/**
	 * Set when data or selection changes; cleared by onDraw after repainting screenBitmap, so
	 * plain invalidations reuse the cached image.
	 */
	private boolean needRedraw = true;
	private int selectedIndex = -1;
	private HealthIndexData healthData;
	private LayoutInflater inflater;
	private DecimalFormat decimalFormat=new DecimalFormat("##0.00 ");
	
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();
	}
	
	public ChartView(Context context) {
		super(context);

		initPaints();
	}
	
	/**
	 * Column i owns a strip columnWidth wide centred on i*columnWidth, reaching from the top down
	 * to the label row. For example, with columnWidth 20, x=47 falls in 30..50 and gives index 2.
	 * Returns -1 when no strip matches.
	 */
	private int indexAt(float x, float y) {
		RectF rectFi = new RectF();
		
		int length = values.length;
		// for today only the hours up to now are selectable
		if (healthData.time == TimeUtil.getTodayTime())
			length = TimeUtil.getHourInToday() + 2;
			
		for (int i = 0; i < length; i++) {
			rectFi.set(i * this.columnWidth - this.columnWidth / 2, 0, i * this.columnWidth + this.columnWidth / 2, this.baselineY + 31);
			if (rectFi.contains(x, y)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Integer mapping: multiplying before dividing keeps precision. For example, baselineY 469,
	 * topY 439, maxValue 1000 and value 800 give 469 - 351200/1000 = 118. Results above y=30 are
	 * clamped to 30.
	 */
	private int yForValue(int value) {
		int y = -999;
		
		try {
			y =  this.baselineY - this.topY * value / this.maxValue;
		} catch (Exception e) {
			
		}
		
		return y > 30 ? y : 30;
	}

	/**
	 * linePaint gets both stroke and text settings because setDraw reuses it for lines of
	 * different colours and widths.
	 */
	private void initPaints() {
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
	
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.DKGRAY);
		
		linePaint.setTextSize(12);
		
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12);
		
		inflater = LayoutInflater.from(getContext());
	}
	
	private String tag="ChartView";
	@SuppressLint("NewApi")
	private void showPopup(int index, int x, int y) {
		Bitmap bitmap = totalBitmap;
		View popView= inflater.inflate(R.layout.layout_popwindow, null);
				
		TextView tvDistanceTextView=(TextView)popView.findViewById(R.id.tv_distance);
		TextView tvWalkTextView=(TextView)popView.findViewById(R.id.tv_walk);
		String distance=SportInfo.getShowMileage(StepDetector.getStepDetector().calcDistance(healthData.combinaArray[index-1],UserInfo.getInstance()));
		tvDistanceTextView.setText(distance+"km");
		TextView tvRunTextView=(TextView)popView.findViewById(R.id.tv_run);
		int bottomOffset = 0;
		if (index != 0) {
			if (healthData.phoneOrshoeInEachHour[index-1] == 0) {
				tvRunTextView.setVisibility(View.GONE);
				Drawable drawableTotal=getResources().getDrawable(R.drawable.index_health_total);
				drawableTotal.setBounds(0, 0, drawableTotal.getMinimumWidth(), drawableTotal.getMinimumHeight());
				tvWalkTextView.setCompoundDrawables(drawableTotal, null, null, null);
				tvWalkTextView.setText(healthData.combinaArray[index-1]+"步");
				bitmap = totalBitmap;
			} else {
				bottomOffset = walkBitmap.getHeight() / 2;
				tvRunTextView.setVisibility(View.VISIBLE);
				Drawable drawableTotal=getResources().getDrawable(R.drawable.index_health_walk);
				drawableTotal.setBounds(0, 0, drawableTotal.getMinimumWidth(), drawableTotal.getMinimumHeight());
				tvWalkTextView.setCompoundDrawables(drawableTotal, null, null, null);
				tvWalkTextView.setText(String.valueOf((healthData.combinaArray[index-1]-healthData.stepRunningArray[index-1]))+"步");
				tvRunTextView.setText(String.valueOf((healthData.stepRunningArray[index-1]))+"步");
				bitmap = walkBitmap;
			}
		}
		// The popup takes the chosen bitmap as its background and its exact size, centred
		// horizontally on x.
		popView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		LogUtils.d(tag, "dialoghigh = " + height + " showy=" + y);
		popupWindow = new PopupWindow(popView, width,height);
		// PopupWindow needs a background drawable of its own for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x - width / 2, height + y - bottomOffset);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new ChartDismissListener(this));
	}
	
	/**
	 * Rewrites the same text views as showPopup without recreating the window, so background and
	 * position stay as first shown.
	 */
	private void updatePopup(View timePopupView, int index) {
		TextView tvDistanceTextView=(TextView)timePopupView.findViewById(R.id.tv_distance);
		TextView tvWalkTextView=(TextView)timePopupView.findViewById(R.id.tv_walk);
		String distance=SportInfo.getShowMileage(StepDetector.getStepDetector().calcDistance(healthData.combinaArray[index-1],UserInfo.getInstance()));
		tvDistanceTextView.setText(distance+"km");
		TextView tvRunTextView=(TextView)timePopupView.findViewById(R.id.tv_run);
		if (index != 0) {
			if (healthData.phoneOrshoeInEachHour[index-1] == 0) {
				tvRunTextView.setVisibility(View.GONE);
				Drawable drawableTotal=getResources().getDrawable(R.drawable.index_health_total);
				drawableTotal.setBounds(0, 0, drawableTotal.getMinimumWidth(), drawableTotal.getMinimumHeight());
				tvWalkTextView.setCompoundDrawables(drawableTotal, null, null, null);
				tvWalkTextView.setText(healthData.combinaArray[index-1]+"步");
			} else {
				tvRunTextView.setVisibility(View.VISIBLE);
				Drawable drawableTotal=getResources().getDrawable(R.drawable.index_health_walk);
				drawableTotal.setBounds(0, 0, drawableTotal.getMinimumWidth(), drawableTotal.getMinimumHeight());
				tvWalkTextView.setCompoundDrawables(drawableTotal, null, null, null);
				tvWalkTextView.setText(String.valueOf((healthData.combinaArray[index-1]-healthData.stepRunningArray[index-1]))+"步");
				tvRunTextView.setText(String.valueOf((healthData.stepRunningArray[index-1]))+"步");
			}
		}
	}

	/**
	 * Takes the peak hourly value and adds a quarter of it (>> 2). For example, a peak of 800
	 * gives 1000, so the top point sits at 80% of topY. Empty or all-zero input gives 100, which
	 * keeps yForValue from dividing by zero.
	 */
	private void computeMaxValue(short[] newValue) {
		this.maxValue = 0;
		for (int i = 0; i < newValue.length; i++) {
			if (newValue[i] > this.maxValue) {
				this.maxValue = newValue[i];
			}
		}
		
		// leave 25% headroom above the highest value
		this.maxValue += (this.maxValue >> 2);
		
		if (this.maxValue == 0) {
			this.maxValue = 100;
		}
	}
	
	/**
	 * Inclusive prefix sum of array[0..position]; position must be below the array length.
	 */
	public int allCount(int position, int[] array) {
		int all_count = 0;
		for (int i = 0; i <= position; i++) {
			all_count += array[i];
		}
		
		return all_count;
	}
	
	/**
	 * Clears the popup and the selection marker, forcing the cached bitmap to be repainted.
	 */
	public void clean() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
		
		selectedIndex = -1;
		needRedraw = true;
		invalidate();
	}
	
	/**
	 * screenBitmap is created only in setScreen, so that must run before the first draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (needRedraw) {
			Canvas screenCanvas = new Canvas(screenBitmap);
			setDraw(screenCanvas);
			needRedraw = false;
		}

		canvas.drawBitmap(screenBitmap, 0, 0, fillPaint);
	}

	/**
	 * On release, the x distance from the view's left edge must be at most 5 px before the column
	 * lookup runs. A hit only shows the index in a toast and consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("LJD", "event touch=="+event.getAction()+" "+event.getX()+" y="+event.getY()); 
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			event.getX();
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			Log.i("LDJ", "distance"+Math.abs(event.getX()-0));
			if(Math.abs(event.getX()-0)<=5)
			{
				int index = -1;
				index = indexAt(event.getX(), event.getY());
				if (index != -1) {
					Toast.makeText(getContext(), "index = " + index, Toast.LENGTH_SHORT).show();
					return true;
				}
			}
			
		}
		return super.onTouchEvent(event);
		
	}
	
	@Override
	public void onTouchUp(MotionEvent event, int xOffset) {
		Log.i("LJD", "Event event =="+event.getX()+" y="+event.getY()+" scrollx="+xOffset); 
		int index = -1;
		index = indexAt(event.getX() + xOffset, event.getY());

		if (index != -1) {
			selectedIndex = index;
			needRedraw = true;
			invalidate();
			if (index != 0) {
				showPopup(index, (int)(index * this.columnWidth) - xOffset, yForValue(healthData.combinaArray[index-1]));
			}
		}
	}

	/**
	 * columnWidth = chartWidth / 24, so the 25 columns run from x=0 to chartWidth; for example,
	 * 480 px gives 20. This neither sets needRedraw nor invalidates.
	 */
	public void setData(ArrayList<ChartItem> items, HealthIndexData healthData, String[] labels) {
		this.items = items;
		this.labels = new String[]{"", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", 
				"07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00","18:00","19:00",
				"20:00","21:00","22:00","23:00", ""};
		this.computeMaxValue(healthData.combinaArray);
		
		this.values[0] = 0;
		for (int i = 1; i <= healthData.combinaArray.length; i++) {
			LogUtils.d(tag, "i=="+i+" leng=="+healthData.combinaArray.length);
		
				values[i] = healthData.combinaArray[i-1];

		}
		this.healthData = healthData;
		this.columnWidth = chartWidth / ((this.labels.length - 1) * 1.0f);
	}

	/**
	 * Paints, in order: the axis, line segments for each ChartItem, drops to the baseline for zero
	 * hours, item dots, zero dots, the selection marker and the labels. Later passes draw over
	 * earlier ones.
	 */
	public void setDraw(Canvas c) {
		c.drawColor(Color.WHITE);
		
		this.linePaint.setColor(0xffd1d4de); //coord line
		this.linePaint.setStrokeWidth(1.0f);
		c.drawLine(this.offsetX, this.baselineY, this.offsetX + this.chartWidth, this.baselineY, this.linePaint);
		
		if (this.items == null) return;
		
		this.linePaint.setTextSize(15);
		fillPaint.setTextSize(15);
		
		this.linePaint.setStrokeWidth(3f); //poly line
		
		int lastIndex = 0;
		for (int i = 0; i < this.items.size(); i++) {
			Path pathWalk = new Path();
			ChartItem chartItem = this.items.get(i);
			this.linePaint.setColor(chartItem.lineColor);
			
			this.fillPaint.setColor(chartItem.fillColor);
			// Starts one column early so the first segment links from the point before the item's
			// range.
			int j = chartItem.startIndex != 0 ? chartItem.startIndex - 1 : 0;
			
			pathWalk.moveTo(j * this.columnWidth, this.baselineY); //绘制路径运动起点Path.moveTo（）;
			pathWalk.lineTo(j * this.columnWidth, yForValue(values[j])); //当前绘制起点到指定目标的路径连线Path.lineTo（）;
			for (;j < chartItem.startIndex + chartItem.count; j++) {
				// Segments begin only at startIndex; the earlier column just anchors the path.
				if (j > 0 && j >= chartItem.startIndex
						&& yForValue(values[j-1]) != -999 && yForValue(values[j]) != -999 && values[j] != baselineY) {
					c.drawLine(this.offsetX + (j-1) * this.columnWidth, yForValue(values[j-1]),
							this.offsetX + j * this.columnWidth, yForValue(values[j]), this.linePaint);
					pathWalk.lineTo(this.offsetX + j * this.columnWidth, yForValue(values[j]));
				}
				lastIndex = j;
			}
			
			pathWalk.lineTo(this.offsetX + lastIndex * this.columnWidth, this.baselineY);
			pathWalk.close();
		}
		
		
		this.textPaint.setTextSize(20);
		this.textPaint.setColor(0xffa5a6be);
		this.linePaint.setColor(0xff2fd991);
		
		int length = this.values.length;
		// for today only the hours up to now are drawn
		if (healthData.time == TimeUtil.getTodayTime())
			length = TimeUtil.getHourInToday() + 2;
		
		for (int j = 0; j < length; j++) {
			// For each zero-valued hour, a line is drawn from the previous point down to the
			// baseline, where yForValue(0) lands.
			if (values[j] != 0) continue;
			if (j != 0) 
			c.drawLine(this.offsetX + (j-1) * this.columnWidth, yForValue(values[j-1]),
					this.offsetX + j * this.columnWidth, this.baselineY, this.linePaint);

			LogUtils.d(tag, "draw y ==="+yForValue(values[j]));
		
		}
		
		for (int i = 0; i < this.items.size(); i++) {
			ChartItem chartItem = this.items.get(i);
			for (int j = chartItem.startIndex; j < chartItem.startIndex + chartItem.count; j++) {
				// Running items use runDotBitmap; all others use dotBitmap. Dots are centred on
				// the point using the bitmap width for both axes.
				if (chartItem.running) {
					c.drawBitmap(this.runDotBitmap, 
							j * this.columnWidth - this.runDotBitmap.getWidth() / 2, 
							yForValue(values[j]) - runDotBitmap.getWidth() / 2, fillPaint);
				} else {
							c.drawBitmap(this.dotBitmap, 
							j * this.columnWidth - this.dotBitmap.getWidth() / 2, 
							yForValue(values[j]) - dotBitmap.getWidth() / 2, fillPaint);
				}
			}
		}
		
		// Labels are drawn for all 25 columns, shifted 20 px left to sit roughly under each point
		// on the label row 31 px below the baseline.
		for (int j = 0; j < this.values.length; j++) {
			if (j < length && values[j] == 0) {
				c.drawBitmap(this.dotBitmap, 
						j * this.columnWidth - this.dotBitmap.getWidth() / 2, 
						yForValue(values[j]) - dotBitmap.getWidth() / 2, fillPaint);
			}
			
			if (j == this.selectedIndex) {
				c.drawBitmap(this.selectedBitmap, 
						j * this.columnWidth - this.selectedBitmap.getWidth() / 2, 
						yForValue(values[j]) - this.selectedBitmap.getWidth() / 2, fillPaint); 
			}
			
			c.drawText(this.labels[j], 
					this.offsetX + j * this.columnWidth - 20, 
					this.baselineY + 31, 
					this.textPaint);
		
		}
	}

	/**
	 * Leaves 31 px below the baseline for labels and 30 px above the plot, matching the clamp in
	 * yForValue. For example, height 500 gives baselineY 469 and topY 439, so maxValue maps to
	 * y=30. RGB_565 has no alpha, which is fine because setDraw fills white. The marker bitmaps
	 * are replaced only when at least five are supplied, in the order dot, run dot, selected,
	 * total, walk.
	 */
	public void setScreen(int width, int height, ArrayList<Bitmap> bitmaps) {
		this.chartWidth = width;
		this.baselineY = height - 31;
		this.topY = baselineY - 30;
		
		this.screenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		if (bitmaps != null && bitmaps.size() >= 5) {
			this.dotBitmap = bitmaps.get(0);
			this.runDotBitmap = bitmaps.get(1);
			this.selectedBitmap = bitmaps.get(2);
			this.totalBitmap = bitmaps.get(3);
			this.walkBitmap = bitmaps.get(4);
		}
	}
	
	/**
	 * Needs setData to have run first, since labels must already be set for the columnWidth
	 * calculation. Unlike setData, it forces a repaint and refreshes an open popup for the current
	 * selection.
	 */
	public void updateView(ArrayList<ChartItem> items, HealthIndexData healthData) {
		this.computeMaxValue(healthData.combinaArray);
		LogUtils.d(tag, "getmax y =="+this.maxValue);
		this.needRedraw = true;
		this.items = items;
		this.values[0] = 0;
		for (int i = 1; i <= healthData.combinaArray.length; i++) {

			values[i] = healthData.combinaArray[i-1];
				
			LogUtils.d(tag, "i=="+i+" leng=="+healthData.combinaArray.length+" data="+values[i]);
		}
		this.healthData = healthData;
		this.columnWidth = chartWidth / ((this.labels.length - 1) * 1.0f);
		invalidate();

		if (popupWindow != null && popupWindow.isShowing())
			updatePopup(popupWindow.getContentView(), this.selectedIndex);
	}
}
