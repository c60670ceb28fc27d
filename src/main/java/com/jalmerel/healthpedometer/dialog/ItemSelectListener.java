/*
 * Callback receiving the tapped grid position and its GridItem.
 */
package com.jalmerel.healthpedometer.dialog;

public interface ItemSelectListener {
	public void onItemClick(int position,GridItem item);
}
