package com.jalmerel.Component.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalmerel.Component.PullToRefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a ListView. The header loading layout is the list's first header view
 * and the footer loading layout its last footer view, so list positions (as passed to
 * OnItemClickListener) are one ahead of adapter positions.
 * <p>
 * XML attributes meant for the list (divider, selector, cacheColorHint...) are handed to the
 * inner ListView; its id becomes android.R.id.list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Padding, background and visibility from the XML already apply to this outer view.
		listView.setId(android.R.id.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundDrawable(null);
		listView.setVisibility(VISIBLE);
		listView.setOnScrollListener(new IndicatorScrollListener());
		return listView;
	}

	@Override
	protected void addLoadingLayouts(ListView listView, View header, View footer) {
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		if (listView.getLastVisiblePosition() < listView.getCount() - 1) {
			return false;
		}
		View last = listView.getChildAt(childCount - 1);
		return last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void revealLoadingLayout(boolean end) {
		ListView listView = getRefreshableView();
		listView.setSelection(end ? listView.getCount() - 1 : 0);
	}

	/**
	 * Sets the adapter of the inner ListView.
	 */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * Keeps the pull indicator in step with the list's scroll position.
	 */
	private final class IndicatorScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			refreshIndicator();
		}
	}
}
