/*
 * Background countdown for a CircleFlowIndicator. doInBackground sleeps one millisecond per step
 * until the step count reaches the indicator's maxElapsed. onPostExecute then starts a fade-out
 * animation wired to the indicator's listener. resetTimer restarts the count, which postpones the
 * fade.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

class FadeTimerTask extends AsyncTask<Void, Void, Void> {
	
	final CircleFlowIndicator indicator;
	private int elapsed = 0;
	boolean running = true;
	
	FadeTimerTask(CircleFlowIndicator indicator){
		
		this.indicator = indicator;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// counts milliseconds until the indicator should fade out
		while(running){
						
			try {						
				Thread.sleep(1);
				// The count rises only after a sleep completes, so an interrupted sleep adds no
				// step.
				elapsed++;
				
				// The count must hit maxElapsed exactly; with 500, the loop stops after 500 steps,
				// about half a second plus sleep overhead.
				if(elapsed == indicator.maxElapsed)
					running = false;
				
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// start your animation here
		indicator.fadeAnimation = AnimationUtils.loadAnimation(
				indicator.getContext(),android.R.anim.fade_out);
		indicator.fadeAnimation.setAnimationListener(indicator.animationListener);
		indicator.startAnimation(indicator.fadeAnimation);
	}
	
	public void resetTimer(){
		
		elapsed = 0;
	}
	
	

}
