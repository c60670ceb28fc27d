/*
 * UploadCallback receives the HTTP result for the step record currently held by
 * UploadStepDataService. Both paths reset idle and clear sportInfo, which lets the service's
 * polling loop post the next record.
 */
package com.jalmerel.service;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.storage.SportInfoDao;

class UploadCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {

	final UploadStepDataService service;

	UploadCallback(UploadStepDataService service) {
		this.service = service;
	}

	@Override
	public void onFail(int code, HttpClientCommonPostPacket packet,
			AbsException exception) {
		System.out.println("UploadStepDataService-onFail: "
				+ exception.getMessage());
		// On failure the record is not updated locally, so the next query may return it for upload
		// again.
		service.idle = true;
		service.sportInfo = null;
	}

	@Override
	public void onSuccess(int code, HttpClientCommonPostPacket packet) {
		try {
			SportInfo getSportInfo = SportInfo
					.createFromNetStepJson(packet.mJsonObject);
			// The server's stepNo and serviceId are copied into the pending record before it is
			// written back to the database.
			service.sportInfo.stepNo = getSportInfo.stepNo;
			service.sportInfo.serviceId = getSportInfo.serviceId;
			new SportInfoDao(service).updateHealthData(service.sportInfo);
			System.out.println("UploadStepDataService-onSuccess");
		} catch (AbsException e) {
			System.out.println("UploadStepDataService-onSuccess_ex: "
					+ e.getMessage());
		}
		// The reset also runs when parsing the reply threw, so one bad response does not block
		// later uploads.
		service.idle = true;
		service.sportInfo = null;
	}
}
