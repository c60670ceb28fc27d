/*
 * Popup dismiss listener that keeps a HistoryChartView reference; its onDismiss takes no action.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.widget.PopupWindow;

class HistoryChartDismissListener implements PopupWindow.OnDismissListener {
	final HistoryChartView chartView;

	HistoryChartDismissListener(HistoryChartView chartView) {

		this.chartView = chartView;
	}

	@Override
	public void onDismiss() {

	}
}
