package com.jalmerel.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.storage.SportInfoDao;
import com.jalmerel.healthpedometer.util.FileUtil;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * IntentService是继承并处理异步请求的一个类,在IntentService内有一个工作线程来处理耗时操作.
 * 
 * 启动IntentService的方式和启动传统的Service一样,同时,当任务执行完后,IntentService会自动停止,而
 * 不需要我们去手动控制.另外,可以启动IntentService多次,而每一个耗时操作会以工作队列的方式在IntentService
 * 的onHandleIntent回调方法中执行,并且,每次只会执行一个工作线程,执行完第一个再执行第二个,以此类推.
 *
 */
public class UploadStepDataService extends IntentService {
	/**
	 * Set false when a record is posted and back to true by the upload callback or a null record;
	 * the worker loop waits on it.
	 */
	boolean idle = true;
	SportInfo sportInfo;
	/**
	 * Created during construction, so uploads run on that thread's looper rather than the
	 * IntentService worker thread.
	 */
	private Handler handler = new UploadHandler(this);
	private GJHttpCallBack<HttpClientCommonPostPacket> callback = new UploadCallback(
			this);

	public UploadStepDataService() {
		super("UploadStepDataService#");
	}

	/** 要上传图片 */
	private String getStepImagePath() {
		// Uses the picture named after stepBeginTime, else step_def.jpg, which is written from the
		// bundled drawable on first use; if that load fails, the path is still returned.
		String imgPath = FileUtil.bigDir + sportInfo.stepBeginTime + ".jpg";
		File file = new File(imgPath);
		if (!file.exists()) {
			imgPath = FileUtil.bigDir + "step_def.jpg";
			file = new File(imgPath);
			if(!file.exists()){
				Bitmap bitmap = ImageLoaderUtil.loadBitmapFromResouce(
						UploadStepDataService.this, R.drawable.share_step_def);
				if (bitmap != null) {
					ImageLoaderUtil.saveBitmap(bitmap, imgPath);
				} else
					System.out.println("加载默认图片R.drawable.share_step_def失败...");
			}
		}
		return imgPath;
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic. So,
	 * if this code takes a long time, it will hold up other requests to the
	 * same IntentService, but it will not hold up anything else. When all
	 * requests have been handled, the IntentService stops itself, so you should
	 * not call {@link #stopSelf}.
	 * 
	 * @param intent
	 *            The value passed to {@link android.content.Context#startService(Intent)}
	 *            .
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		ArrayList<SportInfo> sportInfos = new SportInfoDao(this)
				.getUploadSportInfo();
		int size = sportInfos.size();
		if (size > 0) {
			System.out.println("UploadStepData Size : " + size);
			boolean b = false;
			int i = 0;
			// Posts one record at a time and polls every 8 s until the last one is posted and idle
			// again; three records take at least 24 s.
			while (!(b && idle)) {
				if (i < size && idle) {
					SportInfo sportInfo = sportInfos.get(i);
					handler.obtainMessage(1314, sportInfo).sendToTarget();
					idle = false;
					if(i == (size - 1))
						b = true;
					i++;
				}
				try {
					Thread.sleep(8 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("UploadStepData >>>>>>>>>>>>>> Finish");
		} else {
			System.out.println(">>>>UploadStepData Size : 0");
		}
	}

	public void uploadStepData() {
		// With no record, frees the loop so it can move on.
		if (sportInfo == null) {
			idle = true;
			return;
		}
		System.out.println("UploadStepData >>>>>>>>>>>>>> Start");
		UserInfo userInfo = UserInfo.getInstance();
		BrateMexManager concurrentEngineManager = HttpPacketBuilder
				.getInstance().getConcurrentEngineManager();

		sportInfo.onceStepLocalImage = getStepImagePath();
		concurrentEngineManager.putHttpEngine(StepPackets.uploadOnceStep(
				userInfo.memberId, sportInfo), this, callback);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
