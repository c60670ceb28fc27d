package com.jalmerel.healthpedometer.home;

/**
 * Receives the adapter position of the row whose state button was tapped.
 */
public interface FriendStateListener {
	void onClickState(int position);
}
