/*
 * Handles the record screen's UI messages. Message 1 shows the next queued step value and
 * refreshes the walk, run and stair counts. Message 2 hides loading and closes the screen, and any
 * other message is ignored.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;

class StepRecordHandler extends Handler{
	final StepRecordAct activity;
	
	StepRecordHandler(StepRecordAct activity){
    	this.activity = activity;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // sssList works as a FIFO queue: each message shows and removes one value, so a
                // burst of values is shown one per message.
                if (activity.sssList.size() > 0) {
                    final int next = activity.sssList.get(0);                    
                    activity.showStepDigits(next);                   
                    activity.sssList.remove(0);
                }
                
                // The counts are refreshed even when the queue is empty.
                activity.walkText.setText(String.valueOf(activity.stillcount));
                activity.runText.setText(String.valueOf(activity.runcount));
                activity.stairText.setText(String.valueOf(activity.stairscount));
                
                break;
            case 2://finish
            	activity.ShowLoading(false, null);
            	activity.finish();        	
            	break;
            default:
            	break;
        }
    }
}
