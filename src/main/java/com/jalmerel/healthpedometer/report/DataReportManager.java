/*
 * Uploads stored data reports one at a time. pushReportData saves each report to DataReportDao and
 * queues it, keyed by data type and time. startReport takes the next queued item when nothing is
 * in flight and the network is up, then posts a ReportStarter to the handler to send it. The
 * request callbacks delete the stored report when the server answers, or put the item back in the
 * queue on other failures. A ReportLoadTask thread, started by the constructor, requeues reports
 * left in the database, and dbHelper serves as the lock for all database work.
 */
package com.jalmerel.healthpedometer.report;

import android.os.Handler;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.domain.DataReportPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.storage.DataReportDao;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.NetworkUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DataReportManager implements
		GJHttpCallBack<HttpClientCommonPostPacket> {
	private static DataReportManager instance;
	private final int notFoundCode = 404;
	/**
	 * 是否正在上传
	 */
	private boolean reporting = false;
	/**
	 * Created on whichever thread first calls getDataReportManager, so ReportStarter runs on that
	 * thread's looper.
	 */
	private Handler handler = new Handler();
	BrateMexManager engineManager;
	ReportItem currentItem = null;
	/**
	 * -1 means no request id is held. ReportStarter sets it, and pushReportData reads it to cancel
	 * the request when a newer copy of the current item arrives.
	 */
	int requestId = -1;
	/**
	 * 待请求的数据
	 */
	LinkedBlockingQueue<ReportItem> pendingQueue;

	DataReportDao dbHelper;

	public static DataReportManager getDataReportManager() {
		if (instance == null) {
			instance = new DataReportManager();
		}
		return instance;
	}

	private DataReportManager() {
		engineManager = HttpPacketBuilder.getInstance()
				.getConcurrentEngineManager();
		pendingQueue = new LinkedBlockingQueue<ReportItem>();
		dbHelper = new DataReportDao(HealthApplication.getAppContext());
		Thread thread = new Thread(new ReportLoadTask(this));
		thread.start();
	}

	@Override
	public void onFail(int requestId, HttpClientCommonPostPacket httpPacket,
			AbsException exception) {
		LogUtils.d("DataReportManager",
				"onfail exception : " + exception.getMessage() + " interface:"
						+ httpPacket.mInterfaceUrl);

		if (httpPacket.mJsonObject != null) {
			int code = httpPacket.mJsonObject.optInt("code", -1);
			// A 404 code drops the stored report for good; any other code, or a missing JSON body,
			// requeues the item. Neither path calls startReport, so a requeued item waits for the
			// next pushReportData call or successful reply.
			if (code == notFoundCode) {
				if (currentItem != null) {
					synchronized (dbHelper) {
						dbHelper.deleteReportData(currentItem.packet);
					}
				}
				reporting = false;
				currentItem = null;
				this.requestId = -1;
			} else {
				if (pendingQueue != null && currentItem != null)
					pendingQueue.add(currentItem);
				reporting = false;
				currentItem = null;
				this.requestId = -1;
			}
		} else {
			if (pendingQueue != null && currentItem != null)
				pendingQueue.add(currentItem);
			reporting = false;
			this.requestId = -1;
			currentItem = null;
		}

	}

	@Override
	public void onSuccess(int requestId, HttpClientCommonPostPacket packet) {
		LogUtils.d("DataReportManager", "onSuc interface:"
				+ packet.mInterfaceUrl);

		// Code 200, code 404 and every other value all delete the stored report, so a report the
		// server has answered is never retried.
		if (currentItem != null) {
			int code = packet.mJsonObject.optInt("code", -1);
			if (code == 200) {
				synchronized (dbHelper) {
					dbHelper.deleteReportData(currentItem.packet);
				}
			} else if (code == notFoundCode) {
				synchronized (dbHelper) {
					dbHelper.deleteReportData(currentItem.packet);
				}
			} else {
				synchronized (dbHelper) {
					dbHelper.deleteReportData(currentItem.packet);
				}

			}
		}
		reporting = false;
		currentItem = null;
		this.requestId = -1;
		startReport();
	}

	public void pushReportData(long dateTime, String dataType,
			HttpClientCommonPostPacket request) {
		synchronized (dbHelper) {
			DataReportPacket packet = new DataReportPacket();
			packet.time = dateTime;
			packet.tag = dataType;
			packet.gsonStr = request.toGSON();
			// A new report with the same type and time as the one in flight cancels that request
			// and swaps the new payload into currentItem.
			if (reporting && currentItem != null
					&& currentItem.packet.tag.equalsIgnoreCase(dataType)
					&& currentItem.packet.time == dateTime) {
				engineManager.cancelById(requestId, true);
				currentItem.packet = packet;
				currentItem.request = request;
				dbHelper.updateReportData(packet);
				this.requestId = -1;
				return;
			} else {
				List<DataReportPacket> packetList = dbHelper.getReportData(
						dateTime, dataType);
				// A report already stored under this key is overwritten, and every queued item
				// with the same type and time takes the new payload, so no duplicate item is
				// queued.
				if (packetList.size() > 0) {
					dbHelper.updateReportData(packet);
					Iterator<ReportItem> itr = pendingQueue.iterator();
					while (itr.hasNext()) {
						ReportItem item = itr.next();
						if (item.packet.tag.equalsIgnoreCase(dataType)
								&& item.packet.time == dateTime) {
							item.request = request;
							item.packet = packet;
						}
					}
					startReport();
					return;
				} else {
					ReportItem item = new ReportItem(this);
					item.request = request;
					item.packet = packet;
					dbHelper.insertReportData(packet);
					pendingQueue.add(item);
					startReport();
				}

			}
		}

	}

	public void startReport() {
		// The reporting flag keeps a single request in flight; with no network available, the
		// queue is left as it is.
		if (!reporting && NetworkUtils.isNetAvailable()) {
			ReportItem item = pendingQueue.poll();
			if (item != null) {
				reporting = true;
				currentItem = item;
				handler.post(new ReportStarter(this));
			}
		}
	}

}
