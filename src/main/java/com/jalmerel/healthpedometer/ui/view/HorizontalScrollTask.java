package com.jalmerel.healthpedometer.ui.view;

/**
 * Posted by MyHorizontalScrollView on each scroll change; reports the view's id and current scroll
 * offsets to its ScrollListener, if any.
 */
class HorizontalScrollTask implements Runnable {
	final MyHorizontalScrollView scrollView;

	HorizontalScrollTask(MyHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		if (scrollView.scrollListener != null) {
			scrollView.scrollListener.onScroll(scrollView.getId(), scrollView.getScrollX(), scrollView.getScrollY());
		}
	}
}
