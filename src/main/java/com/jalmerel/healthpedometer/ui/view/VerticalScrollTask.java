package com.jalmerel.healthpedometer.ui.view;

/**
 * Posted by MyVerticalScrollView on each scroll change; reports the view's id and current scroll
 * offsets to its ScrollListener, if any.
 */
class VerticalScrollTask implements Runnable {
	final MyVerticalScrollView scrollView;

	VerticalScrollTask(MyVerticalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		if (scrollView.scrollListener != null) {
			scrollView.scrollListener.onScroll(scrollView.getId(), scrollView.getScrollX(), scrollView.getScrollY());
		}
	}
}
