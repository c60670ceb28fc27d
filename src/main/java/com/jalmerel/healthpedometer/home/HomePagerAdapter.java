/*
 * Supplies ViewPager pages, one per day, in reversed order so that the last position is day offset
 * zero from the time captured at construction. Page views come from a queue of soft references
 * filled by destroyItem, and each is inflated and wired only once. loadData then fills the health
 * circle, a 24-bar hourly chart, the seek bar and the step, target and calorie texts. Taps on the
 * steps or calorie areas flip adapter-wide flags and call notifyDataSetChanged. Its
 * pending-refresh count makes getItemPosition report the live pages as changed, so the pager
 * rebuilds and rebinds them.
 */
package com.jalmerel.healthpedometer.home;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.ui.view.BarData;
import com.jalmerel.healthpedometer.ui.view.BarView;
import com.jalmerel.healthpedometer.ui.view.CircleHealthProgressBar2;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HomePagerAdapter extends PagerAdapter implements View.OnClickListener {

	private HashMap<Long, HealthIndexData> dataMap;
	private Activity activity;
	private String advertMessage;
	/**
	 * Applies to the whole adapter: while it is true, every bound page asks the listener for a
	 * calorie message and shows it in place of the calorie layout.
	 */
	private boolean calorieAdvertExpanded = false;
	private long todayTime;
	private int maxNum;
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	private boolean stepsAdvertExpanded = false;
	/**
	 * May be null, and each use checks it first.
	 */
	OnHomeFagPageClickListener pageClickListener = null;
	/**
	 * Holds views detached by destroyItem. The soft references let the garbage collector reclaim
	 * them, and in that case obtainPageView inflates a new view.
	 */
	private Queue<SoftReference<View>> recycledViews;
	/**
	 * Number of upcoming getItemPosition calls that must answer POSITION_NONE.
	 * notifyDataSetChanged sets it to the page count.
	 */
	private int pendingRefreshCount = 0;
	/**
	 * Stays true until today's page is first bound, and only that bind animates the circle and
	 * chart.
	 */
	private boolean firstBind = true;

	public HomePagerAdapter(HashMap<Long, HealthIndexData> dataMap,
			Activity activity) {
		this(dataMap, activity, -1);
	}
	
	public HomePagerAdapter(HashMap<Long, HealthIndexData> dataMap,
			Activity activity, int maxNum) {
		recycledViews = new ConcurrentLinkedQueue<SoftReference<View>>();
		this.dataMap = dataMap;
		this.activity = activity;
		advertMessage = "";
		this.maxNum = maxNum;
		todayTime = TimeUtil.getTodayTime();
	}

	private int reversePosition(int position){
		return getCount() - position - 1;
	}
	
	private View obtainPageView() {
		// A polled reference whose view was collected yields null and falls through to a fresh
		// inflate.
		SoftReference<View> ref = recycledViews.poll();
		View view = ref != null ? ref.get() : null;
		if (view == null) {
			view = inflatePageView();
		}
		return view;
	}

	private View inflatePageView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.fragment_home_viewpage, null);
		initPageViews(activity, view);
		return view;
	}

	/**
	 * Runs once per inflated view, so a reused view keeps its typeface, listeners and circle bar.
	 * The four click targets carry the page root as their tag, while onClick switches only on view
	 * ids.
	 */
	private void initPageViews(Activity activity, View view) {
		Typeface typeFace = HealthApplication.getNumberFont(activity);
		TextView tv = (TextView) view.findViewById(R.id.homeFag_targetStep);
		tv.setTypeface(typeFace);
		tv = (TextView) view.findViewById(R.id.homeFag_calorie);
		tv.setTypeface(typeFace);
		tv = (TextView) view.findViewById(R.id.homeFag_hasStep);
		tv.setTypeface(typeFace);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.homeFag_seekbar);
		seekBar.setEnabled(false);
		tv = (TextView) view.findViewById(R.id.homeFag_advert);
		tv.setTypeface(typeFace);
		TextView advertStepsTextView = (TextView) view
				.findViewById(R.id.homeFag_hasStep_advert);
		advertStepsTextView.setTypeface(typeFace);
		TextView advertCalorieTextView = (TextView) view
				.findViewById(R.id.homeFag_calorie_advert);
		advertCalorieTextView.setTypeface(typeFace);
		View stepsLayout = view.findViewById(R.id.homeFag_hasStep_layout);
		View calorieLayout = view.findViewById(R.id.homeFag_calorie_layout);
		advertStepsTextView.setTag(view);
		advertCalorieTextView.setTag(view);
		stepsLayout.setTag(view);
		calorieLayout.setTag(view);
		advertStepsTextView.setOnClickListener(this);
		advertCalorieTextView.setOnClickListener(this);
		stepsLayout.setOnClickListener(this);
		calorieLayout.setOnClickListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		FrameLayout circleView = (FrameLayout) view
				.findViewById(R.id.homeFag_circleLayout);
		// The circle is sized to 44/70 of the screen width, so a width of 700 gives 440. It
		// becomes the frame's first child, which loadData fetches with getChildAt(0).
		CircleHealthProgressBar2 bar = new CircleHealthProgressBar2(activity,
				HealthApplication.getAppContext().getScreenWidth() * 44 / 70);
		bar.setOnClickListener(new HealthProgressClickListener(this));
		circleView.addView(bar, params);
	}

	private void recycleView(View view) {
		recycledViews.add(new SoftReference<View>(view));
	}

	// 5% headroom, then raised to the next hundred, at least 100
	private int computeAxisMax(int max) {
		// With integer arithmetic, max 950 gives 997 and then 1000. Max 2000 gives 2100, which
		// already sits on a hundred and so rises to 2200. Max 0 gives 100.
		int axisMax = max * 105 / 100;
		return Math.max(100, axisMax + (100 - axisMax % 100));
	}

	private void bindCalorieAdvert(int position, View view) {
		TextView advertTextView = (TextView) view
				.findViewById(R.id.homeFag_calorie_advert);
		View caloreLayoutView = view
				.findViewById(R.id.homeFag_calorie_layout);
		// The calorie layout shows when the flag is off, or when it is on but the message is null
		// or empty. Otherwise the message replaces it. INVISIBLE keeps both views' space, so the
		// page does not shift.
		if (calorieAdvertExpanded) {
			String message = null;
			if (pageClickListener != null) {
				// The page position is read from the view tag, which instantiateItem sets before
				// binding.
				message = pageClickListener.showCalorieAdvert((Integer) view
						.getTag());
			}
			if (TextUtils.isEmpty(message)) {
				advertTextView.setVisibility(View.INVISIBLE);
				caloreLayoutView.setVisibility(View.VISIBLE);
			} else {
				caloreLayoutView.setVisibility(View.INVISIBLE);
				advertTextView.setVisibility(View.VISIBLE);
				advertTextView.setText(message);
			}
		} else {
			advertTextView.setVisibility(View.INVISIBLE);
			caloreLayoutView.setVisibility(View.VISIBLE);
		}
	}

	private void bindStepsAdvert(int position, View view) {
		TextView advertTextView = (TextView) view
				.findViewById(R.id.homeFag_hasStep_advert);
		View stepsLayoutView = view.findViewById(R.id.homeFag_hasStep_layout);
		if (stepsAdvertExpanded) {
			String message = null;
			if (pageClickListener != null) {
				message = pageClickListener.showStepsAdvert(position);
			}
			if (TextUtils.isEmpty(message)) {
				advertTextView.setVisibility(View.INVISIBLE);
				stepsLayoutView.setVisibility(View.VISIBLE);
			} else {
				stepsLayoutView.setVisibility(View.INVISIBLE);
				advertTextView.setVisibility(View.VISIBLE);
				advertTextView.setText(message);
			}
		} else {
			advertTextView.setVisibility(View.INVISIBLE);
			stepsLayoutView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// The detached view is queued before removal so that a later instantiateItem can hand it
		// to another page.
		recycleView(view);
		container.removeView(view);
	}

	public String getAdvertMessage() {
		return advertMessage;
	}

	@Override
	public int getCount() {
		return Math.max(maxNum, dataMap.size());
	}

	public Object getItem(int position) {
		position = reversePosition(position);
		Object data = dataMap.get(TimeUtil.cutDayTime(todayTime, position));
		if (data == null && pageClickListener != null) {
			data = pageClickListener.showDefaultData(TimeUtil.cutDayTime(todayTime, position));
		}
		return data;
	}

	public long getItemId(int position) {
		position = reversePosition(position);
		return TimeUtil.cutDayTime(todayTime, position);
	}

	@Override
	public int getItemPosition(Object object) {
		int position;
		// Each call made while the count is positive answers POSITION_NONE. That makes the
		// ViewPager destroy and re-instantiate the page, so it is rebound with current data and
		// flags. Once the count is used up, the default answer applies.
		if (pendingRefreshCount > 0) {
			pendingRefreshCount--;
			position = POSITION_NONE;
		} else {
			position = super.getItemPosition(object);
		}
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int dayOffset = reversePosition(position);
		HealthIndexData data = dataMap.get(TimeUtil.cutDayTime(todayTime, dayOffset));
		if (data == null && pageClickListener != null) {
			data = pageClickListener.showDefaultData(TimeUtil.cutDayTime(todayTime, dayOffset));
		}
		// A page without data is never bound, so it gets a fresh view, not a recycled one.
		View view = data != null ? obtainPageView() : inflatePageView();
		// The tag must be set before loadData, because the advert binders and the circle bar read
		// the position from it.
		view.setTag(position);
		if (data != null) {
			loadData(activity, view, data);
			updateAdvert(view, data, advertMessage);
		}
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void loadData(Activity activity, View view, HealthIndexData data) {
		bindCalorieAdvert((Integer) view.getTag(), view);
		bindStepsAdvert((Integer) view.getTag(), view);
		FrameLayout circleView = (FrameLayout) view
				.findViewById(R.id.homeFag_circleLayout);
		CircleHealthProgressBar2 circleBar = (CircleHealthProgressBar2)circleView.getChildAt(0);
		// Copies the page position onto the circle bar.
		circleBar.setTag(view.getTag());
		BarView barView = (BarView) view.findViewById(R.id.homeFag_barview);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.homeFag_seekbar);

		TextView textTargetTEditText = (TextView) view
				.findViewById(R.id.homeFag_targetStep);
		TextView calorieEditText = (TextView) view
				.findViewById(R.id.homeFag_calorie);
		TextView hasStepEditText = (TextView) view
				.findViewById(R.id.homeFag_hasStep);

		// Both arrays are indexed by hour, 0 to 23, and must hold at least 24 entries. Each bar
		// gets the non-running steps (total minus running) and the running steps.
		short[] allStepsArray = data.combinaArray;
		short[] runningStepsArray = data.stepRunningArray;
		int maxValue = 0;
		short stepsCount = 0;
		short runningCount = 0;
		ArrayList<BarData> dataList = barView.getBarDataList();
		int type = 0;
		BarData barData = null;
		if (dataList == null) {
			dataList = new ArrayList<BarData>(24);
		}
		// When the BarView already holds 24 bars, as on a reused page, each BarData is reset in
		// place. Any other list is cleared and refilled, and only hours 6, 12, 18 and 23 get a
		// label such as "6:00".
		if (dataList.size() != 24) {
			dataList.clear();
			for (int i = 0; i < 24; i++) {
				stepsCount = allStepsArray[i];
				runningCount = runningStepsArray[i];
				if (i == 6 || i == 12 || i == 18 || i == 23) {
					barData = new BarData(stepsCount - runningCount,
							runningCount, type, i + ":00");
				} else {
					barData = new BarData(stepsCount - runningCount,
							runningCount, type, "");
				}
				dataList.add(barData);
				maxValue = Math.max(maxValue, barData.total);
			}
		} else {
			for (int i = 0; i < 24; i++) {
				stepsCount = allStepsArray[i];
				runningCount = runningStepsArray[i];
				barData = dataList.get(i);
				barData.init(stepsCount - runningCount, runningCount, type);
				maxValue = Math.max(maxValue, barData.total);
			}
		}
		int health = data.healthIndex;
		// Only a page whose data time equals today's time can animate, and only on the first such
		// bind. Every other bind sets the circle directly and passes false to the chart. An
		// unchanged health value skips the circle update.
		if (data.time == TimeUtil.getTodayTime()) {
			if (firstBind) {
				if (health != circleBar.getProgress()) {
					// The first argument is health times 20 but at least 1000, so health 30 gives
					// 1000 and health 80 gives 1600. The circle runs from 0 to the health value.
					circleBar.startProgressAnimationAndScale(Math.max(1000, health * 20), 0, health);
				}
				barView.setBarDataList(dataList, computeAxisMax(maxValue), true);
				firstBind = false;
			} else {
				if (health != circleBar.getProgress()) {
					circleBar.setProgress(health);
				}
				barView.setBarDataList(dataList, computeAxisMax(maxValue), false);
			}
		} else {
			if (health != circleBar.getProgress()) {
				circleBar.setProgress(health);
			}
			barView.setBarDataList(dataList, computeAxisMax(maxValue), false);
		}

		seekBar.setMax(data.targetStep);// 设置进度条最大值
		seekBar.setProgress(data.finishStep);// 设置当前进度条
		hasStepEditText.setText(String.valueOf(data.finishStep));
		calorieEditText
				.setText(String.valueOf(((int) data.calorie) / 100 * 100 / 1000f));
		textTargetTEditText.setText(String.valueOf(data.targetStep));

	}

	@Override
	public void notifyDataSetChanged() {
		// The count matches the page count, so each live page gets one POSITION_NONE from
		// getItemPosition.
		pendingRefreshCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Tapping a layout expands its message and tapping the message collapses it. The flag
		// covers every page, and notifyDataSetChanged rebinds them.
		switch (view.getId()) {
		case R.id.homeFag_hasStep_layout:
			stepsAdvertExpanded = true;
			notifyDataSetChanged();
			break;
		case R.id.homeFag_hasStep_advert:
			stepsAdvertExpanded = false;
			notifyDataSetChanged();
			break;
		case R.id.homeFag_calorie_layout:
			calorieAdvertExpanded = true;
			notifyDataSetChanged();
			break;
		case R.id.homeFag_calorie_advert:
			calorieAdvertExpanded = false;
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	public void setAdvertMessage(String message) {
		this.advertMessage = message;
	}

	public void setOnHomeFagPageClickListener(OnHomeFagPageClickListener l) {
		this.pageClickListener = l;
	}

	public void updateAdvert(View view, HealthIndexData data, String advert) {
		TextView textView = (TextView) view.findViewById(R.id.homeFag_advert);
		// Only data whose time equals the current today time shows the advert. Pages without data,
		// and every other day, get empty text.
		if (data == null || data.time != TimeUtil.getTodayTime()) {
			textView.setText("");
		} else {
			textView.setText(advert);
		}
	}

	public void updateAdvertMessage(ViewPager viewPager, String message,
			int position) {
		setAdvertMessage(message);
		// Stores the message for later binds, then updates only the live child tagged with this
		// position, if there is one.
		for (int index = 0; index < viewPager.getChildCount(); index++) {
			View view = viewPager.getChildAt(index);
			Object tag = view.getTag();
			if (tag == null || ((Integer)tag).intValue() != position) {
				continue;
			}
			updateAdvert(view, (HealthIndexData) getItem(position), advertMessage);
			break;
		}
	}

	public void updateItemView(ViewPager viewPager, int position) {
		// If the page for this position is a live child, the whole adapter is refreshed, which
		// rebinds all live pages. Otherwise nothing happens.
		for (int index = 0; index < viewPager.getChildCount(); index++) {
			View view = viewPager.getChildAt(index);
			Object tag = view.getTag();
			if (tag == null || ((Integer)tag).intValue() != position) {
				continue;
			}
			notifyDataSetChanged();
			break;
		}

	}
}
