package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.jalmerel.healthpedometer.Styleable;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Horizontal paging AdapterView: one adapter item per page, each page as wide as this view.
 * Only the current page and up to sidebuffer pages on each side exist as children; views that
 * leave that window are handed back to the adapter as convertView.
 * <p>
 * A horizontal drag scrolls the pages; on release the view snaps to the nearest page, or to the
 * neighbour in the direction of a fast fling. Every page change (and setSelection/setAdapter)
 * calls OnSwitchListener.onSwitched(view, newIndex, previousIndex) and the flow indicator.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Fling speed, in dp per second, that turns a page even if it was dragged less than half way.
	 */
	private static final int SNAP_VELOCITY_DP = 500;

	Adapter adapter;
	/**
	 * Adapter position of the page shown.
	 */
	int currentIndex = 0;
	/**
	 * Child index (position in loadedViews) of the page shown.
	 */
	int currentPosition = 0;

	private final LinkedList<View> loadedViews = new LinkedList<View>();
	private final LinkedList<View> recycledViews = new LinkedList<View>();
	private int sideBuffer = 2;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private float lastMotionY;
	private int touchSlop;
	private int maximumVelocity;
	private int snapVelocity;
	private int nextScreen = INVALID_SCREEN;
	private int lastLayoutWidth = -1;

	private OnSwitchListener switchListener;
	private LazyInitListener lazyInitListener;
	private ViewFlowListener indicator;
	private FlowDataSetObserver dataSetObserver;

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ViewFlow);
		sideBuffer = a.getInt(Styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		// At least one neighbour on each side must exist for a drag to show it.
		sideBuffer = Math.max(1, sideBuffer);
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		snapVelocity = (int) (SNAP_VELOCITY_DP * getResources().getDisplayMetrics().density);
	}

	public void setOnViewSwitchListener(OnSwitchListener listener) {
		switchListener = listener;
	}

	/**
	 * Called with the page view and its adapter position each time a page becomes current.
	 */
	public void setOnViewLazyInitializeListener(LazyInitListener listener) {
		lazyInitListener = listener;
	}

	/**
	 * The indicator follows scrolling and page switches.
	 */
	public void setFlowIndicator(ViewFlowListener flowIndicator) {
		indicator = flowIndicator;
		if (indicator != null) {
			indicator.setViewFlow(this);
		}
	}

	/**
	 * Number of pages (the adapter count).
	 */
	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * Sets the adapter and shows the page at initialPosition (clamped to the adapter).
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null && dataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		recycleAllViews();
		// Views of the old adapter are no use as convertViews for the new one.
		recycledViews.clear();
		currentIndex = 0;
		currentPosition = 0;
		if (adapter != null) {
			dataSetObserver = new FlowDataSetObserver(this);
			adapter.registerDataSetObserver(dataSetObserver);
		}
		if (adapter == null || adapter.getCount() == 0) {
			requestLayout();
			return;
		}
		setSelection(initialPosition);
	}

	@Override
	public View getSelectedView() {
		return currentPosition >= 0 && currentPosition < loadedViews.size() ? loadedViews.get(currentPosition)
				: null;
	}

	@Override
	public int getSelectedItemPosition() {
		return getViewsCount() == 0 ? INVALID_POSITION : currentIndex;
	}

	/**
	 * Jumps (without animation) to the page at position, clamped to the adapter, and reports the
	 * switch.
	 */
	@Override
	public void setSelection(int position) {
		nextScreen = INVALID_SCREEN;
		scroller.forceFinished(true);
		int count = getViewsCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(count - 1, position));
		int previous = loadedViews.isEmpty() ? position : currentIndex;
		moveWindowTo(position);
		notifySwitched(previous);
	}

	/**
	 * Rebuilds every page from the adapter around the current position (clamped to the new
	 * count). Called by FlowDataSetObserver when the adapter's data changes.
	 */
	void refreshViews() {
		int count = getViewsCount();
		int previous = currentIndex;
		recycleAllViews();
		if (count == 0) {
			currentIndex = 0;
			currentPosition = 0;
			requestLayout();
		} else {
			moveWindowTo(Math.max(0, Math.min(count - 1, currentIndex)));
		}
		if (currentIndex != previous) {
			notifySwitched(previous);
		} else if (indicator != null) {
			// Same page, but the page count may have changed.
			indicator.onSwitched(getSelectedView(), currentIndex, previous);
		}
	}

	/**
	 * Makes the loaded pages cover index - sideBuffer .. index + sideBuffer (within the adapter),
	 * keeping pages already loaded for positions still inside, and shows index.
	 */
	private void moveWindowTo(int index) {
		int count = adapter.getCount();
		int wantFirst = Math.max(0, index - sideBuffer);
		int wantLast = Math.min(count - 1, index + sideBuffer);
		int first = currentIndex - currentPosition;
		if (loadedViews.isEmpty() || first > wantLast || first + loadedViews.size() - 1 < wantFirst) {
			recycleAllViews();
			first = wantFirst;
			for (int i = wantFirst; i <= wantLast; i++) {
				loadedViews.addLast(makeAndAddView(i, true));
			}
		} else {
			while (first < wantFirst) {
				recycleView(loadedViews.removeFirst());
				first++;
			}
			while (first + loadedViews.size() - 1 > wantLast) {
				recycleView(loadedViews.removeLast());
			}
			while (first > wantFirst) {
				first--;
				loadedViews.addFirst(makeAndAddView(first, false));
			}
			while (first + loadedViews.size() - 1 < wantLast) {
				loadedViews.addLast(makeAndAddView(first + loadedViews.size(), true));
			}
		}
		currentIndex = index;
		currentPosition = index - first;
		requestLayout();
		scrollTo(currentPosition * getWidth(), 0);
		invalidate();
	}

	private View makeAndAddView(int index, boolean atEnd) {
		View convertView = recycledViews.isEmpty() ? null : recycledViews.removeFirst();
		View child = adapter.getView(index, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, atEnd ? -1 : 0, params, true);
		return child;
	}

	private void recycleView(View view) {
		removeViewInLayout(view);
		if (recycledViews.size() <= 2 * sideBuffer) {
			recycledViews.add(view);
		}
	}

	private void recycleAllViews() {
		ArrayList<View> views = new ArrayList<View>(loadedViews);
		loadedViews.clear();
		for (View view : views) {
			recycleView(view);
		}
	}

	private void notifySwitched(int previousIndex) {
		View current = getSelectedView();
		if (indicator != null) {
			indicator.onSwitched(current, currentIndex, previousIndex);
		}
		if (switchListener != null) {
			switchListener.onSwitched(current, currentIndex, previousIndex);
		}
		if (lazyInitListener != null && current != null) {
			lazyInitListener.onViewLazyInitialize(current, currentIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(heightSize, maxChildHeight);
		} else {
			height = maxChildHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		if (width != lastLayoutWidth) {
			// First layout or new width: put the current page in place.
			lastLayoutWidth = width;
			// A pending snap ends at once, on its target page; computeScroll then switches to it.
			scroller.forceFinished(true);
			scrollTo((nextScreen != INVALID_SCREEN ? nextScreen : currentPosition) * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			// A press during a snap catches the page where it is.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			startScrollIfNeeded(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			break;
		default:
			break;
		}
		return touchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				touchState = TOUCH_STATE_SCROLLING;
			} else {
				touchState = TOUCH_STATE_REST;
			}
			lastMotionX = x;
			lastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			startScrollIfNeeded(x, y);
			if (touchState == TOUCH_STATE_SCROLLING) {
				int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				int maxScroll = (getChildCount() - 1) * getWidth();
				int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(target, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				SwipeDirection swipe = null;
				if (velocityX > snapVelocity) {
					swipe = SwipeDirection.RIGHT;
				} else if (velocityX < -snapVelocity) {
					swipe = SwipeDirection.LEFT;
				}
				if (swipe == SwipeDirection.RIGHT && currentPosition > 0) {
					// Finger moved right: previous page.
					snapToScreen(currentPosition - 1);
				} else if (swipe == SwipeDirection.LEFT && currentPosition < getChildCount() - 1) {
					snapToScreen(currentPosition + 1);
				} else {
					snapToDestination();
				}
			} else if (getScrollX() != currentPosition * getWidth()) {
				snapToDestination();
			}
			touchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			touchState = TOUCH_STATE_REST;
			releaseVelocityTracker();
			return true;
		default:
			return true;
		}
	}

	private void startScrollIfNeeded(float x, float y) {
		if (touchState == TOUCH_STATE_SCROLLING) {
			return;
		}
		float dx = Math.abs(x - lastMotionX);
		float dy = Math.abs(y - lastMotionY);
		if (dx > touchSlop && dx > dy) {
			touchState = TOUCH_STATE_SCROLLING;
			lastMotionX = x;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(getChildCount() - 1, whichScreen));
		nextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(600, Math.abs(delta) * 2));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != INVALID_SCREEN) {
			completeSnap();
		}
	}

	/**
	 * The snap has ended on child nextScreen: that page becomes current and the window of loaded
	 * pages follows it.
	 */
	private void completeSnap() {
		int target = Math.max(0, Math.min(loadedViews.size() - 1, nextScreen));
		nextScreen = INVALID_SCREEN;
		if (adapter == null || loadedViews.isEmpty() || target == currentPosition) {
			return;
		}
		int previous = currentIndex;
		moveWindowTo(currentIndex + (target - currentPosition));
		notifySwitched(previous);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// Reported as if every adapter page were laid out side by side.
			int offset = (currentIndex - currentPosition) * getWidth();
			indicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}
}
