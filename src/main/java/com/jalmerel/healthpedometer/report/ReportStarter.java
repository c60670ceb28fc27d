/*
 * Sends the manager's current item through the engine manager, with the manager as the callback,
 * and stores the returned id as the manager's requestId.
 */
package com.jalmerel.healthpedometer.report;

import com.jalmerel.base.HealthApplication;

/**
 * 用于上传数据
 */
class ReportStarter implements Runnable {
    final DataReportManager manager;

    ReportStarter(DataReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.requestId = this.manager.engineManager.putHttpEngine(this.manager.currentItem.request, HealthApplication.getAppContext(), this.manager);
    }
}
