package com.jalmerel.Component.PullToRefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmerel.healthpedometer.Styleable;

/**
 * A container holding one refreshable view V (created by the subclass) plus a loading layout at
 * its start (header) and one at its end (footer).
 * <p>
 * Pulling down while V is at its start, or up while V is at its end, grows the matching loading
 * layout; releasing it once it is fully shown starts a refresh, which calls
 * onPullDownToRefresh / onPullUpToRefresh. The mode decides which pulls are allowed.
 * setRefreshing() starts a pull-down refresh from code. onRefreshComplete() hides the loading
 * layouts again.
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

	/**
	 * The refresh callbacks. OnRefreshListener2 and OnRefreshListener in this package are other
	 * names for this interface (they extend it and add nothing).
	 */
	public interface OnRefreshListener2<V extends View> {
		/** Pull from start released, or setRefreshing() called. */
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** Pull from end released. */
		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The finger moves this many pixels for every pixel the loading layout grows.
	 */
	private static final float FRICTION = 2.0f;

	private V refreshableView;
	private PullToRefreshMode mode = PullToRefreshMode.PULL_FROM_START;
	/**
	 * PULL_FROM_START or PULL_FROM_END: the side of the current pull or refresh.
	 */
	private PullToRefreshMode currentMode = PullToRefreshMode.PULL_FROM_START;
	private boolean refreshing = false;
	private boolean showIndicator = false;
	private boolean showViewWhileRefreshing = true;
	private OnRefreshListener2<V> refreshListener;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;

	private final int touchSlop;
	private float lastX, lastY, initialY;
	private boolean beingDragged = false;

	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path indicatorPath = new Path();
	private final RectF indicatorRect = new RectF();

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.PullToRefresh);
		if (a.hasValue(Styleable.PullToRefresh_ptrMode)) {
			mode = PullToRefreshMode.fromAttrValue(a.getInteger(Styleable.PullToRefresh_ptrMode, 1));
		} else if (a.hasValue(Styleable.PullToRefresh_mode)) {
			mode = PullToRefreshMode.fromAttrValue(a.getInteger(Styleable.PullToRefresh_mode, 1));
		}
		showIndicator = a.getBoolean(Styleable.PullToRefresh_ptrShowIndicator, false);
		Drawable layoutBackground = firstDrawable(a, Styleable.PullToRefresh_ptrHeaderBackground,
				Styleable.PullToRefresh_headerBackground);
		ColorStateList textColor = firstColor(a, Styleable.PullToRefresh_ptrHeaderTextColor,
				Styleable.PullToRefresh_headerTextColor);
		int textAppearance = a.getResourceId(Styleable.PullToRefresh_ptrHeaderTextAppearance, 0);
		Drawable startIcon = firstDrawable(a, Styleable.PullToRefresh_ptrDrawableStart,
				Styleable.PullToRefresh_ptrDrawableTop);
		Drawable endIcon = firstDrawable(a, Styleable.PullToRefresh_ptrDrawableEnd,
				Styleable.PullToRefresh_ptrDrawableBottom);
		if (startIcon == null) {
			startIcon = a.getDrawable(Styleable.PullToRefresh_ptrDrawable);
		}
		if (endIcon == null) {
			endIcon = a.getDrawable(Styleable.PullToRefresh_ptrDrawable);
		}
		Drawable viewBackground = firstDrawable(a, Styleable.PullToRefresh_ptrRefreshableViewBackground,
				Styleable.PullToRefresh_ptrAdapterViewBackground);
		if (viewBackground == null) {
			viewBackground = a.getDrawable(Styleable.PullToRefresh_adapterViewBackground);
		}
		a.recycle();
		currentMode = mode == PullToRefreshMode.PULL_FROM_END ? PullToRefreshMode.PULL_FROM_END
				: PullToRefreshMode.PULL_FROM_START;

		refreshableView = createRefreshableView(context, attrs);
		if (viewBackground != null) {
			refreshableView.setBackgroundDrawable(viewBackground);
		}
		headerLayout = new LoadingLayout(context, false, startIcon, layoutBackground, textColor, textAppearance);
		footerLayout = new LoadingLayout(context, true, endIcon, layoutBackground, textColor, textAppearance);
		addLoadingLayouts(refreshableView, headerLayout, footerLayout);
	}

	private static Drawable firstDrawable(TypedArray a, int first, int second) {
		Drawable d = a.getDrawable(first);
		return d != null ? d : a.getDrawable(second);
	}

	private static ColorStateList firstColor(TypedArray a, int first, int second) {
		ColorStateList c = a.getColorStateList(first);
		return c != null ? c : a.getColorStateList(second);
	}

	/**
	 * Creates the view that is pulled. Called once, from the constructor.
	 */
	protected abstract V createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when V shows its very start, so a pull down may begin.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * True when V shows its very end, so a pull up may begin.
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Places the refreshable view and the two loading layouts. By default they are stacked in
	 * this layout: header, view, footer.
	 */
	protected void addLoadingLayouts(V view, View header, View footer) {
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Brings the header (end false) or footer (end true) into view; nothing by default.
	 */
	protected void revealLoadingLayout(boolean end) {
	}

	/**
	 * Redraws the pull indicator; subclasses call it when V scrolls.
	 */
	protected final void refreshIndicator() {
		if (showIndicator) {
			invalidate();
		}
	}

	public final V getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(PullToRefreshMode mode) {
		this.mode = mode != null ? mode : PullToRefreshMode.DISABLED;
		if (!refreshing) {
			beingDragged = false;
			currentMode = this.mode == PullToRefreshMode.PULL_FROM_END ? PullToRefreshMode.PULL_FROM_END
					: PullToRefreshMode.PULL_FROM_START;
			headerLayout.reset();
			footerLayout.reset();
		}
		invalidate();
	}

	/**
	 * Whether a small arrow is drawn in the corner while a pull is possible.
	 */
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
		invalidate();
	}

	/**
	 * Whether the loading layout stays visible (with a progress spinner) while refreshing.
	 */
	public void setShowViewWhileRefreshing(boolean show) {
		showViewWhileRefreshing = show;
		if (refreshing) {
			LoadingLayout layout = currentLayout();
			if (show) {
				layout.setRefreshing();
			} else {
				layout.reset();
			}
		}
	}

	public void setOnRefreshListener(OnRefreshListener2<V> listener) {
		refreshListener = listener;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Starts a pull-down refresh from code, whatever the mode: the header shows its refreshing
	 * state and onPullDownToRefresh is called at once. Ignored while already refreshing.
	 *
	 * @param doScroll also scroll the view back to its start so the header is seen
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!refreshing) {
			startRefreshing(PullToRefreshMode.PULL_FROM_START, doScroll);
		}
	}

	/**
	 * Ends the current refresh and hides the loading layouts.
	 */
	public final void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			headerLayout.reset();
			footerLayout.reset();
			currentMode = mode == PullToRefreshMode.PULL_FROM_END ? PullToRefreshMode.PULL_FROM_END
					: PullToRefreshMode.PULL_FROM_START;
			invalidate();
		}
	}

	private LoadingLayout currentLayout() {
		return currentMode == PullToRefreshMode.PULL_FROM_END ? footerLayout : headerLayout;
	}

	private void startRefreshing(PullToRefreshMode side, boolean doScroll) {
		refreshing = true;
		beingDragged = false;
		currentMode = side;
		boolean end = side == PullToRefreshMode.PULL_FROM_END;
		LoadingLayout layout = end ? footerLayout : headerLayout;
		(end ? headerLayout : footerLayout).reset();
		if (showViewWhileRefreshing) {
			layout.setRefreshing();
			if (doScroll) {
				revealLoadingLayout(end);
			}
		} else {
			layout.reset();
		}
		invalidate();
		if (refreshListener != null) {
			if (end) {
				refreshListener.onPullUpToRefresh(this);
			} else {
				refreshListener.onPullDownToRefresh(this);
			}
		}
	}

	/**
	 * Starts dragging once the finger has moved past the touch slop, mostly vertically, towards a
	 * side that the mode allows and that V has reached.
	 */
	private void startDragIfNeeded(float x, float y) {
		float dy = y - lastY;
		float dx = x - lastX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
			currentMode = PullToRefreshMode.PULL_FROM_START;
		} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			currentMode = PullToRefreshMode.PULL_FROM_END;
		} else {
			// Not pullable this way: the gesture belongs to V, measured again from here.
			lastX = x;
			lastY = y;
			return;
		}
		beingDragged = true;
		initialY = y;
		lastY = y;
		lastX = x;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == PullToRefreshMode.DISABLED || refreshing) {
			beingDragged = false;
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			beingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && beingDragged) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = initialY = event.getY();
			beingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			startDragIfNeeded(event.getX(), event.getY());
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == PullToRefreshMode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Only reached when no child took the press.
			lastX = event.getX();
			lastY = initialY = event.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				startDragIfNeeded(event.getX(), event.getY());
			}
			if (beingDragged) {
				lastY = event.getY();
				onPull();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				LoadingLayout layout = currentLayout();
				if (layout.isReleaseToRefresh()
						&& (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					startRefreshing(currentMode, false);
				} else {
					layout.reset();
				}
				invalidate();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void onPull() {
		boolean end = currentMode == PullToRefreshMode.PULL_FROM_END;
		float moved = end ? initialY - lastY : lastY - initialY;
		int distance = Math.round(Math.max(0f, moved) / FRICTION);
		currentLayout().setPullDistance(distance);
		if (end) {
			revealLoadingLayout(true);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!showIndicator || refreshing || beingDragged) {
			return;
		}
		if (mode.permitsPullFromStart() && isReadyForPullStart()) {
			drawIndicator(canvas, false);
		}
		if (mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			drawIndicator(canvas, true);
		}
	}

	/**
	 * A small dark box in the top-right (start, arrow down) or bottom-right (end, arrow up) corner.
	 */
	private void drawIndicator(Canvas canvas, boolean end) {
		float density = getResources().getDisplayMetrics().density;
		float size = 24 * density;
		float margin = 8 * density;
		float right = getWidth() - getPaddingRight() - margin;
		float top = end ? getHeight() - getPaddingBottom() - margin - size : getPaddingTop() + margin;
		indicatorRect.set(right - size, top, right, top + size);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(0x66000000);
		canvas.drawRoundRect(indicatorRect, 4 * density, 4 * density, indicatorPaint);
		float cx = indicatorRect.centerX();
		float cy = indicatorRect.centerY();
		float half = size / 4;
		indicatorPath.reset();
		if (end) {
			indicatorPath.moveTo(cx - half, cy + half / 2);
			indicatorPath.lineTo(cx + half, cy + half / 2);
			indicatorPath.lineTo(cx, cy - half);
		} else {
			indicatorPath.moveTo(cx - half, cy - half / 2);
			indicatorPath.lineTo(cx + half, cy - half / 2);
			indicatorPath.lineTo(cx, cy + half);
		}
		indicatorPath.close();
		indicatorPaint.setColor(0xFFFFFFFF);
		canvas.drawPath(indicatorPath, indicatorPaint);
	}

	/**
	 * The header or footer: an optional icon, a spinner shown while refreshing and a label. Its
	 * height is the pulled distance (0 at rest, the full content height while refreshing); the
	 * content beyond that is clipped.
	 */
	private static final class LoadingLayout extends LinearLayout {
		private static final int STATE_PULL = 0;
		private static final int STATE_RELEASE = 1;
		private static final int STATE_REFRESHING = 2;

		private final boolean footer;
		private final TextView label;
		private final ProgressBar progress;
		private final ImageView icon;
		private final int defaultHeight;
		private int contentHeight = 0;
		private int visibleHeight = 0;
		private int state = -1;

		LoadingLayout(Context context, boolean footer, Drawable iconDrawable, Drawable background,
				ColorStateList textColor, int textAppearance) {
			super(context);
			this.footer = footer;
			float density = context.getResources().getDisplayMetrics().density;
			int padding = (int) (12 * density);
			defaultHeight = (int) (56 * density);
			setOrientation(HORIZONTAL);
			// The header is revealed from its bottom edge, the footer from its top edge.
			setGravity(Gravity.CENTER_HORIZONTAL | (footer ? Gravity.TOP : Gravity.BOTTOM));
			setPadding(padding, padding, padding, padding);
			setMinimumHeight(defaultHeight);
			if (background != null) {
				setBackgroundDrawable(background);
			}

			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progress.setIndeterminate(true);
			addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (iconDrawable != null) {
				icon = new ImageView(context);
				icon.setImageDrawable(iconDrawable);
				addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			} else {
				icon = null;
			}
			label = new TextView(context);
			if (textAppearance != 0) {
				label.setTextAppearance(context, textAppearance);
			}
			if (textColor != null) {
				label.setTextColor(textColor);
			} else if (textAppearance == 0) {
				label.setTextColor(0xFF666666);
			}
			LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelParams.leftMargin = padding;
			labelParams.gravity = Gravity.CENTER_VERTICAL;
			addView(label, labelParams);
			showState(STATE_PULL);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			contentHeight = getMeasuredHeight();
			setMeasuredDimension(getMeasuredWidth(), visibleHeight);
		}

		/**
		 * The distance that must be pulled before a release refreshes.
		 */
		int threshold() {
			return contentHeight > 0 ? contentHeight : defaultHeight;
		}

		boolean isReleaseToRefresh() {
			return state == STATE_RELEASE;
		}

		void setPullDistance(int distance) {
			int threshold = threshold();
			showState(distance >= threshold ? STATE_RELEASE : STATE_PULL);
			if (icon != null) {
				icon.setRotation(180f * Math.min(1f, distance / (float) threshold));
			}
			setVisibleHeight(distance);
		}

		void setRefreshing() {
			showState(STATE_REFRESHING);
			setVisibleHeight(threshold());
		}

		void reset() {
			showState(STATE_PULL);
			if (icon != null) {
				icon.setRotation(0f);
			}
			setVisibleHeight(0);
		}

		private void setVisibleHeight(int height) {
			if (height != visibleHeight) {
				visibleHeight = height;
				requestLayout();
			}
		}

		private void showState(int newState) {
			if (newState == state) {
				return;
			}
			state = newState;
			boolean busy = newState == STATE_REFRESHING;
			progress.setVisibility(busy ? VISIBLE : GONE);
			if (icon != null) {
				icon.setVisibility(busy ? GONE : VISIBLE);
			}
			if (busy) {
				label.setText(footer ? "正在加载..." : "正在刷新...");
			} else if (newState == STATE_RELEASE) {
				label.setText(footer ? "松开加载更多" : "松开刷新");
			} else {
				label.setText(footer ? "上拉加载更多" : "下拉刷新");
			}
		}
	}
}
