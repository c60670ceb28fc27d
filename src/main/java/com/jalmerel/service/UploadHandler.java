/*
 * UploadHandler moves each queued step record from the service's worker loop onto the handler's
 * thread and starts its upload there.
 */
package com.jalmerel.service;

import android.os.Handler;
import android.os.Message;

import com.jalmerel.healthpedometer.domain.SportInfo;

class UploadHandler extends Handler {

	final UploadStepDataService service;

	UploadHandler(UploadStepDataService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1314 is the message code onHandleIntent uses for a record to upload. Any other code is
		// ignored.
		if (msg.what == 1314) {
			service.sportInfo = (SportInfo) msg.obj;
			service.uploadStepData();
		}
	}
}
