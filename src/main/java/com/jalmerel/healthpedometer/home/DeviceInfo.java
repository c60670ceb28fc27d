/*
 * Holds the name and address of one device listed by DeviceListAdapter.
 */
package com.jalmerel.healthpedometer.home;

public class DeviceInfo {
	public String name;
	public String address;
}
