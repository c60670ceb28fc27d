package com.jalmerel.healthpedometer.ui.view;

/**
 * Told after a MyHorizontalScrollView or MyVerticalScrollView has scrolled.
 */
public interface ScrollListener {
	/**
	 * @param scrollId id of the scroll view that moved
	 * @param scrollX its horizontal scroll offset
	 * @param scrollY its vertical scroll offset
	 */
	public void onScroll(int scrollId, int scrollX, int scrollY);
}
