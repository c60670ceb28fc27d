/*
 * When run, starts the bar's stored progressAnimation on the CircleHealthProgressBar view itself.
 */
package com.jalmerel.healthpedometer.ui.view;

class BarAnimationStarter implements Runnable {

	final CircleHealthProgressBar bar;
	BarAnimationStarter(CircleHealthProgressBar bar)
	{
		 this.bar = bar;
	}
	@Override
	public void run() {
		 
		 bar.startAnimation(bar.progressAnimation);
	}
	
}
