/*
 * Runs on the thread started by the manager's constructor. It rebuilds a queued item from every
 * report row in the database, restores each request from its stored GSON string, and then asks the
 * manager to start uploading.
 */
package com.jalmerel.healthpedometer.report;

import com.jalmerel.healthpedometer.domain.DataReportPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import java.util.Iterator;
import java.util.List;

/**
 * 从数据库加载未上传的数据
 */
class ReportLoadTask implements Runnable {
    final DataReportManager manager;

    ReportLoadTask(DataReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Holding the dbHelper lock keeps pushReportData from storing or queuing reports while the
        // saved rows are being queued.
        synchronized (this.manager.dbHelper) {
            List<DataReportPacket> list = this.manager.dbHelper.getAllDataReports();
            if (list.size() > 0) {
                Iterator<DataReportPacket> itor = list.iterator();
                while (itor.hasNext()) {
                    DataReportPacket packet = itor.next();
                    ReportItem item = new ReportItem(this.manager);
                    item.packet = packet;
                    item.request = HttpClientCommonPostPacket.fromGSON(packet.gsonStr);
                    this.manager.pendingQueue.add(item);
                }
                this.manager.startReport();
            }
        }
    }
}
