/*
 * Extends OnSwitchListener with a scroll callback and a ViewFlow setter.
 */
package com.jalmerel.healthpedometer.ui.view;

public interface ViewFlowListener extends OnSwitchListener {

	public void onScrolled(int h, int v, int oldh, int oldv);

	public void setViewFlow(ViewFlow viewflow);

}
