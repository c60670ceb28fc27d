/*
 * A HorizontalScrollView that, on every scroll change, posts a HorizontalScrollTask built with
 * itself to a Handler; setOnScrollListener stores its listener in a package-private field.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView
{

	ScrollListener scrollListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context)
	{
		super(context);
	}

	private Handler handler = new Handler();

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// Posting runs the task after this callback and the superclass update have returned, on
		// the looper of the thread that built the view.
		handler.post(new HorizontalScrollTask(this));
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnScrollListener(ScrollListener listener)
	{
		scrollListener = listener;
	}

}
