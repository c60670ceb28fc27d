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
                if (activity.stepQueue.size() > 0) {
                    final int next = activity.stepQueue.get(0);                    
                    activity.showStep(next);                   
                    activity.stepQueue.remove(0);
                }
                
                activity.firstCountView.setText(String.valueOf(activity.firstCount));
                activity.secondCountView.setText(String.valueOf(activity.secondCount));
                activity.thirdCountView.setText(String.valueOf(activity.thirdCount));
                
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
