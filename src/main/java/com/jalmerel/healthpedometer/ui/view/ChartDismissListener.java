/*
 * Popup window dismiss listener holding a ChartView; onDismiss has an empty body, so dismissing
 * the popup triggers no action.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.widget.PopupWindow;

class ChartDismissListener implements PopupWindow.OnDismissListener
{
	final ChartView chartView;
	
	ChartDismissListener(ChartView chartView)
	{
		this.chartView = chartView;
	
	}
	@Override
	public void onDismiss() {
		
	}
}
