/*
 * Callback that receives discovery start, discovery finish, and the chosen device's address and
 * name.
 */
package com.jalmerel.healthpedometer.ui.view;

public interface DeviceDiscoveryCallback {
	
	public void onDiscovery();
	public void onFinishDiscovery();
	public void onSuccess(String address, String name);
}
