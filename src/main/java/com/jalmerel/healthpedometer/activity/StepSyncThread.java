package com.jalmerel.healthpedometer.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.TextUtils;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.domain.UserInfo;

class StepSyncThread extends Thread{

	final StepRecordAct activity;
	
	StepSyncThread(StepRecordAct activity){
		this.activity = activity;
	}
    @Override
    public void run() {
        super.run();
        if (TextUtils.isEmpty(activity.realTimeKey)) {
        	activity.handler.sendEmptyMessage(2);
        } else {                        
            if (activity.healthData != null) {
            	final int mobileStep = activity.healthData.getRealTimeStep(activity.realTimeKey);
				StepDetector.int2byte(mobileStep, activity.stepBytes, 24);
                activity.healthData.putRealTimeData(activity.realTimeKey, activity.healthData.getRealTimeStep(activity.realTimeKey));
                int finishStep = activity.stepDetector.synModuleStepData(activity.healthData.stepMobileArray, activity.healthData.getOfflineShoeStep(), com.jalmerel.healthpedometer.util.TimeUtil.getCurSecond(), activity.healthData,1);
                activity.healthData.finishStep = finishStep;
                int healthIndex = activity.stepDetector.calcHealthIndex(UserInfo.getInstance() ,finishStep);
                activity.healthData.healthIndex = healthIndex;
                float calorie = activity.stepDetector.calcStepCalorie(activity.healthData.finishStep,UserInfo.getInstance(),1);
                activity.healthData.calorie = calorie;
                activity.dbHelper.updateHealthData(activity.healthData);
            }
            
            // 关掉手环
            if (activity.useDeviceConnector) {
            	activity.deviceConnector.disconnect();
            } else {
            	activity.connectionService.stopConnected();
            }
            
            activity.sendBroadcast(new Intent("jalmerel.stepdata.update"));
            activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            
            if (UserInfo.getInstance().memberId == 0) {
            	activity.handler.sendEmptyMessage(2);
            } else {
            	// 上传至健康云
            	activity.handler.post(new UploadBaseDataRunnable(this));
            }
        }
    }
}
