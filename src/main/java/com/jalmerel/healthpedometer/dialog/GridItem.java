/*
 * Display label paired with an integer value for one grid cell.
 */
package com.jalmerel.healthpedometer.dialog;

public class GridItem {
	public String text;
	public int value;
	public GridItem(){}
	public GridItem(String text,int value)
	{
		this.text = text;
		this.value = value;
	}
}
