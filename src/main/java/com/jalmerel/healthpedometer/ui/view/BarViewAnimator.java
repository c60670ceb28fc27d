/*
 * Animates each bar of the BarView toward its target by stepping its entry in currentFractions by
 * 0.02 per run, reading targetFractions at the same index. It reposts itself every 20 ms while any
 * bar moved, and redraws the view on every run.
 */
package com.jalmerel.healthpedometer.ui.view;

class BarViewAnimator implements Runnable {
	final BarView barView;

	BarViewAnimator(BarView views) {
		this.barView = views;
	}

	@Override
	public void run() {
		float deltaFraction = .02f;
		boolean needNewFrame = false;
		for (int i = 0; i < barView.targetFractions.size(); i++) {
			if (barView.currentFractions.get(i) < barView.targetFractions.get(i)) {
				needNewFrame = true;
				barView.currentFractions.set(i,(barView.currentFractions.get(i) + deltaFraction));
			} else if (barView.currentFractions.get(i) > barView.targetFractions.get(i)) {
				needNewFrame = true;
				barView.currentFractions.set(i,(barView.currentFractions.get(i) - deltaFraction));
			}
			// A bar within 0.02 of its target snaps to it. For example, 0.50 toward 0.55 becomes
			// 0.52, then 0.54, which snaps to 0.55.
			if (Math.abs(barView.targetFractions.get(i) - barView.currentFractions.get(i)) < deltaFraction) {
				barView.currentFractions.set(i,(barView.targetFractions.get(i)));
			}
		}
		// On the following run nothing moves, so the reposting stops.
		if (needNewFrame) {
			barView.postDelayed(this, 20);
		}
		barView.invalidate();
	}
}
