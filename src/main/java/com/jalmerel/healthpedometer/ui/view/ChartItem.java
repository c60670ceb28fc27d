package com.jalmerel.healthpedometer.ui.view;

/**
 * One run of points in a ChartView: slots startIndex .. startIndex + count - 1, drawn with
 * lineColor / fillColor, and with the running dot instead of the walking dot when running.
 */
public class ChartItem {
	public int lineColor;
	public int fillColor;
	public int startIndex;
	public int count;
	public boolean running;
}
