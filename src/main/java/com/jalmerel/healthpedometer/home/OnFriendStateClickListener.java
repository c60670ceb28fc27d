/*
 * Receives the row index of a tapped follow button in FriendListAdapter2.
 */
package com.jalmerel.healthpedometer.home;

public interface OnFriendStateClickListener {
	void onClickState(int index);
}
