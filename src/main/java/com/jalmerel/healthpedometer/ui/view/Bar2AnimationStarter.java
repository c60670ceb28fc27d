/*
 * When run, starts the bar's stored progressAnimation on the CircleHealthProgressBar2 view itself.
 */
package com.jalmerel.healthpedometer.ui.view;

class Bar2AnimationStarter implements Runnable {

	final CircleHealthProgressBar2 bar;
	Bar2AnimationStarter(CircleHealthProgressBar2 bar)
	{
		 this.bar = bar;
	}
	@Override
	public void run() {
		 
		 bar.startAnimation(bar.progressAnimation);
	}
	
}
