package com.jalmerel.healthpedometer.ui.view;

/**
 * One bar of a {@link BarView}. BarView stacks bottomSegment, middleSegment and topSegment
 * upwards (calorie blue, walking green, bar blue) and labels the tallest bar with value.
 * <p>
 * Type 0 is a step bar: walking steps (middle, green) with running steps above them (top, blue).
 * Any other type is a single bottom segment holding the sum. Negative counts are taken as 0.
 */
public class BarData {
	public int bottomSegment;
	public int middleSegment;
	public int topSegment;
	/** Sum of the segments, used for the axis maximum. */
	public int total;
	/** Height of the bar; the same sum as total. */
	public int value;
	/** Text under the bar; never null. */
	public String label;

	public BarData(int walk, int run, int type, String label) {
		this.label = label != null ? label : "";
		init(walk, run, type);
	}

	public void init(int walk, int run, int type) {
		walk = Math.max(0, walk);
		run = Math.max(0, run);
		total = walk + run;
		value = total;
		if (type == 0) {
			bottomSegment = 0;
			middleSegment = walk;
			topSegment = run;
		} else {
			bottomSegment = total;
			middleSegment = 0;
			topSegment = 0;
		}
	}
}
