/*
 * Redraws the page currently selected in the home fragment's viewFlow through the page adapter.
 */
package com.jalmerel.healthpedometer.fragment;

class ItemViewRefreshTask implements Runnable {
	final HomeFagOld	homeFragment;

	ItemViewRefreshTask(HomeFagOld homeFagOld) {
		super();
		this.homeFragment = homeFagOld;
	}

	@Override
	public void run() {
		homeFragment.pageAdapter.updateItemView(homeFragment.viewFlow,
				homeFragment.viewFlow.getSelectedItemPosition());
	}
}
