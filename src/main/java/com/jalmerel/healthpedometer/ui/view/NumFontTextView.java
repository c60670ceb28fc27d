/*
 * A TextView that, in each of its constructors, replaces its typeface with the font asset
 * font/lightcond.ttf.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumFontTextView extends TextView {

	public NumFontTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public NumFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public NumFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	private void applyFont(Context context) {

		// A new Typeface is loaded from the asset for every instance; nothing is shared between
		// views.
		Typeface type=Typeface.createFromAsset(context.getAssets(), "font/lightcond.ttf");
		setTypeface(type);
	}
}
