/*
 * Background thread that saves the recorded hourly steps and recomputes the finish step, health
 * index and calories. It then disconnects the band, broadcasts the data and widget updates, and
 * either closes the screen or uploads first. Every path ends with message 2 to the record handler,
 * which closes the screen.
 */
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
        // Does nothing here, because this Thread was built without a Runnable target.
        super.run();
        // With no shone value, nothing is saved or disconnected and the screen closes at once.
        if (TextUtils.isEmpty(activity.shone)) {
        	activity.handler.sendEmptyMessage(2);
        } else {                        
            if (activity.healthIndex != null) {
            	// 24 hourly counts at 4 bytes each make a 96-byte buffer.
            	final byte[] stepBytes = new byte[24 * 4];
				StepDetector.int2byte(stepBytes, activity.hourSteps, 24);
                activity.healthIndex.putRealTimeData(activity.shone, stepBytes);
                // The finish step is computed first because the health index and calorie below
                // both derive from it.
                int finishStep = activity.stepDetector.synModuleStepData(activity.healthIndex.stepMobileArray, activity.healthIndex.getOfflineShoeStep(), com.jalmerel.healthpedometer.util.TimeUtil.getCurSecond(), activity.healthIndex,1);
                activity.healthIndex.finishStep = finishStep;
                int healthIndex = activity.stepDetector.calcHealthIndex(UserInfo.getInstance() ,finishStep);
                activity.healthIndex.healthIndex = healthIndex;
                float calorie = activity.stepDetector.calcStepCalorie(activity.healthIndex.finishStep,UserInfo.getInstance(),1);
                activity.healthIndex.calorie = calorie;
                // Saves the recomputed record before the band is disconnected.
                activity.healthIndexDao.updateHealthData(activity.healthIndex);
            }
            
            // 关掉手环
            if (activity.isBluetoothMode) {
            	// Disconnects through the BLE helper or the classic Bluetooth manager, depending
            	// on the mode.
            	activity.bleHelper.disconnect();
            } else {
            	activity.blueToothManager.stopConnected();
            }
            
            activity.sendBroadcast(new Intent("jalmerel.stepdata.update"));
            activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
            
            // A memberId of 0 skips the cloud upload and closes the screen. Otherwise the upload
            // runs on the handler's thread and then sends message 2.
            if (UserInfo.getInstance().memberId == 0) {
            	activity.handler.sendEmptyMessage(2);
            } else {
            	// 上传至健康云
            	activity.handler.post(new UploadBaseDataRunnable(this));
            }
        }
    }
}
