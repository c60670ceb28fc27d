package com.jalmerel.healthpedometer.home;

/**
 * One row of HistoryAdapter. distance is shown exactly as stored.
 */
public class HistoryItem {
	//time: 日期
	public String time;
	
	//walkSteps: 步行步数
	public int walkSteps;
	
	//runSteps: 跑步步数
	public int runSteps;
	
	//distance: 距离
	public String distance;
	
	//healthIndex: 健康指数
	public int healthIndex;
	
	public int weekIndex;

}
