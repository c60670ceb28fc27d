/*
 * Uploads data on its own thread, but only while on Wi-Fi. It starts the report manager, then
 * uploads base step data from three sources: UserInfo, the health database and the main screen's
 * preferences.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.report.DataReportManager;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.util.NetworkUtils;

class WifiUploadThread extends Thread {
    final MainFagAct mainAct;
    WifiUploadThread(MainFagAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void run() {
        // Off Wi-Fi the thread ends without uploading anything.
        if (NetworkUtils.isWIFI()) {
            DataReportManager.getDataReportManager().startReport();
            StepDetector.uploadBaseData(UserInfo.getInstance(),
                    new HealthIndexDao(HealthApplication.getAppContext()), mainAct.preferenceHelper, false);
        }
    }
}
