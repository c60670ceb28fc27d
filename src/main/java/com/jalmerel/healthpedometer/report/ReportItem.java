/*
 * Pairs a stored report with the request that uploads it; DataReportManager replaces both when a
 * newer report arrives.
 */
package com.jalmerel.healthpedometer.report;

import com.jalmerel.healthpedometer.domain.DataReportPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class ReportItem {
    DataReportPacket packet;
    HttpClientCommonPostPacket request;
    final DataReportManager owner;

    ReportItem(DataReportManager owner) {
        this.owner = owner;
    }
}
