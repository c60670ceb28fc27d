package com.jalmerel.healthpedometer.ui.view;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;

import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.home.HomePagerAdapter;
import com.jalmerel.healthpedometer.home.OnHomeFagPageClickListener;
import com.jalmerel.healthpedometer.home.OnHomeFlowPageClickListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Builds and binds the day pages for HomeFlowAdapter. The page logic is HomePagerAdapter's: a
 * private HomePagerAdapter inflates and prepares the page (instantiateItem), binds a day
 * (loadData) and sets the advert (updateAdvert).
 * <p>
 * The steps/calorie advert toggles on a page are handled by that HomePagerAdapter, which then
 * notifies its observers; every page bound here is then bound again. The advert texts and
 * missing-day data come from the OnHomeFlowPageClickListener; a tap on the health circle does
 * nothing here (that listener has no callback for it).
 */
public class HomeItemViewFactory {

	private Activity activity;
	private HomePagerAdapter pageBinder;
	private OnHomeFlowPageClickListener pageClickListener;
	private final PageListenerBridge listenerBridge = new PageListenerBridge();
	/**
	 * Pages bound with data, and that data.
	 */
	private final WeakHashMap<View, HealthIndexData> boundData = new WeakHashMap<View, HealthIndexData>();

	/**
	 * Returns convertView, or a new page if it is null, bound to data. A null data leaves the page
	 * unbound, as HomePagerAdapter does.
	 */
	public View onCreateView(HealthIndexData data, View convertView, Activity activity) {
		HomePagerAdapter binder = obtainBinder(activity);
		View view = convertView;
		if (view == null) {
			// No listener while the page is made, so the empty binder asks nobody for day data.
			binder.setOnHomeFagPageClickListener(null);
			FrameLayout holder = new FrameLayout(activity);
			view = (View) binder.instantiateItem(holder, 0);
			holder.removeView(view);
			binder.setOnHomeFagPageClickListener(listenerBridge);
		}
		bind(view, data);
		return view;
	}

	/**
	 * Sets the listener asked for advert texts and missing days (one listener for all pages).
	 */
	public void setOnClickListener(View view, OnHomeFlowPageClickListener listener) {
		pageClickListener = listener;
	}

	/**
	 * Shows advert on today's page and clears it on other days.
	 */
	public void updateAdvert(View view, HealthIndexData data, String advert) {
		if (pageBinder != null) {
			pageBinder.updateAdvert(view, data, advert);
		}
	}

	private HomePagerAdapter obtainBinder(Activity activity) {
		if (pageBinder == null || this.activity != activity) {
			this.activity = activity;
			boundData.clear();
			pageBinder = new HomePagerAdapter(new java.util.HashMap<Long, HealthIndexData>(), activity);
			pageBinder.setOnHomeFagPageClickListener(listenerBridge);
			pageBinder.registerDataSetObserver(new RebindObserver());
		}
		return pageBinder;
	}

	private void bind(View view, HealthIndexData data) {
		if (data == null) {
			boundData.remove(view);
			return;
		}
		if (view.getTag() == null) {
			// loadData reads the tag as the page position.
			view.setTag(0);
		}
		pageBinder.loadData(activity, view, data);
		boundData.put(view, data);
	}

	/**
	 * Binds every known page again after the binder's data (the advert toggles) changed.
	 */
	private final class RebindObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			ArrayList<Map.Entry<View, HealthIndexData>> pages = new ArrayList<Map.Entry<View, HealthIndexData>>(
					boundData.entrySet());
			for (Map.Entry<View, HealthIndexData> page : pages) {
				bind(page.getKey(), page.getValue());
			}
		}
	}

	/**
	 * Gives HomePagerAdapter's page callbacks to the OnHomeFlowPageClickListener.
	 */
	private final class PageListenerBridge implements OnHomeFagPageClickListener {
		@Override
		public String showCalorieAdvert(int position) {
			return pageClickListener != null ? pageClickListener.showCalorieAdvert(position) : null;
		}

		@Override
		public String showStepsAdvert(int position) {
			return pageClickListener != null ? pageClickListener.showStepsAdvert(position) : null;
		}

		@Override
		public HealthIndexData showDefaultData(long dateTime) {
			return pageClickListener != null ? pageClickListener.showDefaultData(dateTime) : null;
		}

		@Override
		public void onHealthClick(int position) {
		}
	}
}
