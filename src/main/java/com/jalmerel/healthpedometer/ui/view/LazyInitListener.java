/*
 * Callback asked to initialize a view lazily for a given position.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.view.View;

public interface LazyInitListener
{
	public void onViewLazyInitialize(View asyncImageView, int position);
}
