/*
 * Counts steps from the phone accelerometer by packing each reading into little-endian byte
 * buffers and passing them, five at a time, to a native library whose running state lives in the
 * shared static stepData array. One lazily created instance receives sensor events. It initialises
 * the native state from today's stored record on the first event, then at most every two seconds
 * writes the day's steps, calories, goal and health index back through HealthIndexDao and
 * broadcasts when the total changes. The same object builds a weekly health report by filling
 * dataBuffer through a fixed call order, then decoding a 500-byte native result. Static helpers
 * queue finished records as upload packets and convert between int, short and byte layouts.
 */
package com.jalmerel;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.HealthReport.HealthReportStepSection;
import com.jalmerel.healthpedometer.domain.HealthReportResult;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.report.DataReportManager;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.CommonUtils;
import com.jalmerel.healthpedometer.util.DebugLog;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.request.StepPackets;

import java.util.ArrayList;

public class StepDetector implements SensorEventListener {
	static {
		// Every native method below depends on this library being loaded when the class
		// initialises; if it cannot be found, class loading fails with UnsatisfiedLinkError before
		// any instance exists.
		System.loadLibrary("jalmerelStepAndroidJNI");
	}
	/**
	 * Static, so one flag is shared by every instance; changeShowCalcCntEnable flips it on each
	 * call.
	 */
	public static boolean calcCntEnabled=true;
	public void changeShowCalcCntEnable(){
		calcCntEnabled=!calcCntEnabled;
	}
	/**
	 * Called once per sensor sample, so the blocks count samples rather than steps. The day is cut
	 * into 86400/288 = 300-second blocks. For example, now = 3725 gives idx 12, and only block 12
	 * grows while blocks 13 to 287 are zeroed. now must stay below 86400 so idx stays in 0..287,
	 * otherwise the array write at the block change throws.
	 */
	public void updateCalcCnt(int now){
		int statCalPeriod=(24*60*60)/288;		//步调计算周期，默认设定为5分钟一次
		secondsSinceStart=now-startSecond;
		int idx=now/statCalPeriod;
		
		// Entering a new block restarts its count, so a block reused from the previous day does
		// not keep old totals.
		if(curDayIdx!=idx){
			stepsPerBlockInDay[idx] = 0;
			curDayIdx=idx;
		}
		
		if(idx<287){
			stepsPerBlockInDay[idx] ++;
			for(int i=idx+1;i<288;i++){
				stepsPerBlockInDay[i] = 0;
			}
		}else{
			// The last block of the day has no later blocks to clear, so it clears block 0
			// instead, ready for the next day.
			if(idx==287){
				stepsPerBlockInDay[idx]++;
				stepsPerBlockInDay[0] = 0;
			}
		}
		
	}
	
	public static int startSecond;				//服务开始时的秒
	public static int secondsSinceStart;	//服务开始时已经经历的秒数
	public static int serviceStartCount;
	/**
	 * 288 five-minute blocks covering one day, written only by updateCalcCnt.
	 */
	public static short[] stepsPerBlockInDay = new short[288];
	/**
	 * Holds the block index of the latest update, so updateCalcCnt can tell when a new block
	 * starts.
	 */
	private static int curDayIdx;				//最新的步调检测结果时的索引
	
	/**
	 * Cached by healthReportInit, which zeroes the user fields and stores the date as an
	 * eight-digit year-month-day integer; healthReportSetUserInfo then fills the user fields.
	 */
	public static int reportDate;
	public static int userHeight,userWeight,userAge,userSex;
	
	/**
	 * Seven days times 24 hours; hour h of day d lives at d*24+h, filled by
	 * healthReportAddOneDaySportInfo.
	 */
	public static int[] hourlySteps = new int[168];
	public static int[] hourlyShoeSteps = new int[168];
	public static int[] dayDistance = new int[7];
	public static int[] dayCalories = new int[7];
	public static int[] daySteps = new int[7];
	/**
	 * Holds the first 100 little-endian ints (400 of the 500 bytes) of healthReportBuf, decoded
	 * after each getHealthReport.
	 */
	public static int[] reportValues = new int[100];
	
	/**
	 * Set on the first getStepDetector call; refreshHealthData and the minute log read it as well.
	 */
	private static StepDetector instance;
	
	private Handler handler;
	
	public static int curSecond;
	public int pendingSteps = 0;
	private int calcMode;
	/**
	 * onSensorChanged sets this back to defaultMode before and after each sample;
	 * processSensorSample re-runs stepInit whenever it differs.
	 */
	private int sensorMode = 3;
	
	private Context context;
	
	/**
	 * Becomes true only when native initialisation returns 0; refreshHealthData does nothing until
	 * then.
	 */
	private boolean initialized = false;
	/**
	 * While true, processSensorSample drops every reading and restarts the five-sample batch.
	 */
	public boolean resetFlag = false;

	/**
	 * Time-based throttles: health data is refreshed at most every 2000 ms and the step log is
	 * written at most every 60000 ms.
	 */
	private long lastRefreshTime = 0;
	private long spareTime = 0;
	private long lastLogTime = 0;

	/**
	 * The finishStep value last seen by refreshHealthData; update broadcasts are sent only when it
	 * changes.
	 */
	private int lastFinishStep = 0;

	/**
	 * Working area that every healthReport native call reads and writes, so it carries the report
	 * state between the init, add and getHealthReport calls.
	 */
	public byte[] dataBuffer = new byte[20480];
	public byte[] healthReportBuf = new byte[500];
	/**
	 * 125 ints at 4 bytes each, refilled by healthReportAddOneAbstract before each native call.
	 */
	public byte[] abstractBuf = new byte[125 * 4];
	public byte[] reportHeader = new byte[5 * 4];

	private SharePreferenceHelper prefs = SharePreferenceHelper
			.getDefaultSharePrefenceHelper(HealthApplication.getAppContext());

	private HealthIndexDao healthDataManager;
    
    /**
     * Reads the stored sample rate (0 if none), increments and saves the persisted service start
     * count, and records the start second. Creating the Handler binds it to the calling thread's
     * Looper, so the constructor must run on a thread that has one. Days 0 to 5 of the step
     * history start at 100 until calcHealthIndex replaces them.
     */
    public StepDetector(){
		sampleRate = prefs.getInt("key_phone_sample", 0);
		sensorMode = defaultMode;
    	
    	healthDataManager = new HealthIndexDao(HealthApplication.getAppContext());
    	
    	handler = new Handler();
    	
    	StepDetector.baseTimeMillis = System.currentTimeMillis();
    	StepDetector.serviceStartCount=prefs.getInt("serviceStartTimes",0);
    	StepDetector.serviceStartCount++;
    	prefs.saveInt("serviceStartTimes", StepDetector.serviceStartCount);
    	
 		StepDetector.startSecond=TimeUtil.getCurSecond();

        dayStepsHistory[0]=100;
        dayStepsHistory[1]=100;
        dayStepsHistory[2]=100;
        dayStepsHistory[3]=100;
        dayStepsHistory[4]=100;
        dayStepsHistory[5]=100;
    }
    
	/**
	 * There is no lock around the null check. Every caller gets the same object, and with it the
	 * static buffers and the native state in stepData.
	 */
	public static StepDetector getStepDetector() {
		if (instance == null) {
			instance = new StepDetector();
		}
		return instance;
	}
	
	public boolean isInit() {
		return initialized;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
    
    /**
     * padding always receives defaultMode when called through getCurrentStep; the count is read
     * from the native state in the given buffer.
     */
    public native int getCurrentStepJNI(byte[] stepData, int padding);
    public int getCurrentStep(byte[] stepData) {
    	return getCurrentStepJNI(stepData,defaultMode);
    	
    }
    public int getCurSteps(){
    	return getCurrentStep(stepData);
    }
    public int calcDistance(int stepCount, UserInfo userInfo) {
    	return stepCalcDistance(stepCount, userInfo.height);
    }
    public native int stepCalcDistance(int stepCount, int height);
    public int calcDistance(int stepCount, int height) {
    	return stepCalcDistance(stepCount,height);
	}
    
    private native int calcHealthIndexJNI(int age, int height, int weight, int sex, int activityLevel,int yesterdaySteps,int twodayspreviousSteps,int threedayspreviousSteps,int fourdayspreviousSteps,int fivedayspreviousSteps,int sixdayspreviousSteps);
    /**
     * Walks back six days, starting at today's start minus 86,400,000 ms. A missing record gives
     * 0. A record with more than 10 steps gives its finishStep. A record with 10 or fewer keeps
     * the slot's earlier value (100 from the constructor, or a previous call). Example: yesterday
     * 8000 and the day before missing gives history [8000, 0, ...]. The filled history also feeds
     * getDayHealthIndex later.
     */
    public int calcHealthIndex(int age, int height, int weight, int sex, int activityLevel) {
    	long dayTime=TimeUtil.getTodayTime()-86400000L;
    	HealthIndexData lastDayData;
    	for (int dayNo=0; dayNo<6; dayNo++){
    		lastDayData = healthDataManager.getHealthIndexData(dayTime);
    		if (null!=lastDayData){
    			if (lastDayData.finishStep>10){
    				dayStepsHistory[dayNo]=lastDayData.finishStep;
    			}
    		}	else{
    			dayStepsHistory[dayNo]=0;
    		}
    		dayTime-=86400000L;
    	}
        // activityLevel*1 passes the value unchanged to the native routine.
        return calcHealthIndexJNI(age,height,weight,sex,activityLevel*1,dayStepsHistory[0],dayStepsHistory[1],dayStepsHistory[2],dayStepsHistory[3],dayStepsHistory[4],dayStepsHistory[5]);
    }
	public int calcHealthIndex(UserInfo userInfo, int activityLevel) {
		return calcHealthIndex(userInfo.getAge(), userInfo.height,
				userInfo.weight, userInfo.sex, activityLevel*1);
	}

	public native int calcGoalSteps(int age,int height,int weight,int sex);
	public int calcGoalSteps(UserInfo userInfo){
		return calcGoalSteps(userInfo.getAge(),userInfo.height, userInfo.weight, userInfo.sex);
	}
	
    private native int calcCalorieRunWalk(int height,int weight,int gender,int steps);
	/**
	 * stepType is passed into calcStepCalorieHWT's gender parameter, where the value 1 selects the
	 * native day total.
	 */
	public float calcStepCalorie(int stepCount, UserInfo userInfo, int stepType) {
		return calcStepCalorieHWT(stepCount, userInfo.height, userInfo.weight,
				stepType);
	}

	/**
	 * With gender == 1, calories come from the native day state in stepData, and stepCount, height
	 * and weight are ignored. Otherwise the run/walk formula is used with gender 0. The result is
	 * held as an int, so any fraction is dropped before it is returned as a float.
	 */
	public float calcStepCalorieHWT(int stepCount, int height, int weight,
			int gender) {
		final int HEALTH_REQUEST_TYPE_SINGLE_RUNNING_STEP=1;
		int result=0;
		if (HEALTH_REQUEST_TYPE_SINGLE_RUNNING_STEP==gender){
			result=(int) stepGetDayCalorie(stepData,gender);
		}	else{			
			result=calcCalorieRunWalk(height,weight,0,stepCount);
		}
		return result;
	}
	
	public native int stepGetDayCalorie(byte[] stepData, int type);
	
	private native int closeGpsStepModule(byte[] stepData);
	public int closeGpsStepModule(){
		return closeGpsStepModule(stepData);
	}
	public native int stepClose(byte[] stepData, int padding);

	/**
	 * Baseline for the sample timestamps handed to the native counter; set at construction and
	 * moved forward by processSensorSample once it is more than ten days old.
	 */
	static private long baseTimeMillis;
	static private int startupRecord = 0;

	/**
	 * The native state is initialised lazily on the first event and retried on later events while
	 * it fails. Each axis is scaled by 2048 and truncated; for example, 9.81 becomes 20090.
	 * Sampling happens under this object's lock, but the refresh and log run outside it with their
	 * own throttles. Math.abs also lets a clock set backwards trigger them.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		synchronized (this) {

			sensorMode = defaultMode;
			if (!initialized) {
				stepInit(sampleRate);
			}

			processSensorSample((int) ((event.values[0]) * 2048), (int) ((event.values[1]) * 2048), (int) ((event.values[2]) * 2048), System.currentTimeMillis());
			sensorMode = defaultMode;
		}

		if (Math.abs(now - lastRefreshTime) >= 2000) {
			lastRefreshTime = now;
			refreshHealthData();
		}

		if (Math.abs(now - lastLogTime) >= 60000) {
			// A lastLogTime of zero means this is the first log since construction, so a begin
			// marker is written first.
			if (0 == lastLogTime) {
				DebugLog.writeStepWalkMessage("StepDetector",
						"--------------begin--------------------");
			}

			DebugLog.writeStepWalkMessage("StepDetector",
					String.valueOf(instance.getCurSteps()));
			lastLogTime = now;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Runs only after native initialisation succeeded. With no record for today, it creates one,
	 * fills the current hour slot and day index, inserts it, and queues earlier days' records for
	 * upload. Otherwise it rewrites the record only when the native step total differs from
	 * finishStep. A broadcast follows any change in total while the screen is on.
	 */
	private void refreshHealthData() {
		if (instance == null) {
			instance = getStepDetector();
		}
		if (instance.isInit()) {
			int nowSecond = TimeUtil.getCurSecond();
			long todayTime = TimeUtil.getTodayTime();
			// 高16位为小时索引，低16位为该小时的步数
			int segmentData = instance.getMobileSegmentStepData(nowSecond);
			// For example, 0x000A01F4 decodes to hour index 10 with 500 steps; the hour index then
			// selects the slot in the record's per-hour arrays.
			int hourIndex = segmentData >> 16;
			int hourSteps = segmentData & 0xffff;
			int curSteps = instance.getCurSteps();
			HealthIndexData healthIndexData = healthDataManager.getHealthIndexData(todayTime);
			if (healthIndexData == null) {
				healthIndexData = createDefaultHealthIndexData(todayTime, curSteps, UserInfo.getInstance(), instance);
				healthIndexData.stepMobileArray[hourIndex] = hourSteps;
				healthIndexData.combinaArray[hourIndex] = (short) hourSteps;
				// Replaces the placeholder index of 10 set by createDefaultHealthIndexData.
				healthIndexData.healthIndex = instance.getDayHealthIndex(healthIndexData, UserInfo.getInstance());
				healthDataManager.insertHealthData(healthIndexData);
				uploadBaseData(UserInfo.getInstance(), healthDataManager, prefs, false);
			} else if (healthIndexData.finishStep != curSteps) {
				healthIndexData.stepMobileArray[hourIndex] = hourSteps;
				// tag 0 marks the record as not yet uploaded; uploadBaseData sets 1 after queuing
				// a past day.
				healthIndexData.tag = 0;
				healthIndexData.finishStep = curSteps;
				// Here the current step count is passed as the activityLevel argument, and the
				// six-day history is reloaded from storage.
				healthIndexData.healthIndex = instance.calcHealthIndex(UserInfo.getInstance(), instance.getCurSteps());
				healthIndexData.targetStep = instance.calcGoalSteps(UserInfo.getInstance());
				healthIndexData.calorie = instance.calcStepCalorie(healthIndexData.finishStep, UserInfo.getInstance(), 1);
				// Passes the phone's hourly int array, which the overload packs into 96 bytes; the
				// native merge then rewrites combinaArray, stepRunningArray and
				// phoneOrshoeInEachHour before the record is saved.
				instance.synModuleStepData(healthIndexData.stepMobileArray, healthIndexData.getOfflineShoeStep(),
						TimeUtil.getCurSecond(), healthIndexData, 1);
				healthDataManager.updateHealthData(healthIndexData);
			}
			if (lastFinishStep != healthIndexData.finishStep) {
				lastFinishStep = healthIndexData.finishStep;
				if (context != null && HealthApplication.getAppContext().isScreenOn()) {
					context.sendBroadcast(new Intent("jalmerel.stepdata.update"));
					context.sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
				}
			}
		}
	}

	/**
	 * Builds an unsaved record for one day with a placeholder health index of 10, a goal from the
	 * native goal routine, and calories from the native day total (calorie type 1).
	 */
	public static HealthIndexData createDefaultHealthIndexData(long time, int finishStep, UserInfo userInfo,
			StepDetector detector) {
		HealthIndexData data = new HealthIndexData();
		data.time = time;
		data.healthIndex = 10;
		data.finishStep = finishStep;
		data.targetStep = detector.calcGoalSteps(userInfo);
		data.calorie = detector.calcStepCalorie(data.finishStep, userInfo, 1);
		return data;
	}

	/**
	 * Does nothing unless the user is logged in. Today's record is skipped unless includeToday is
	 * set. A null packet leaves the record untagged, so it is offered again on the next call.
	 */
	public static void uploadBaseData(UserInfo userInfo, HealthIndexDao dao, SharePreferenceHelper prefs,
			boolean includeToday) {
		if (userInfo.isLogining()) {
			ArrayList<HealthIndexData> unUploaded = dao.getAllUnUploadHealthIndex();
			LogUtils.d("StepDetector", "uploadHistoryData:" + unUploaded.size());
			long todayTime = TimeUtil.getTodayTime();
			for (HealthIndexData data : unUploaded) {
				if (data.time == todayTime && !includeToday) {
					continue;
				}
				HttpClientCommonPostPacket packet = StepPackets.uploadBasicData(UserInfo.getInstance(), data);
				if (packet != null) {
					DataReportManager.getDataReportManager()
							.pushReportData(data.time, "tag_basic_all_data", packet);
					// 今天的数据仍会变化，保留未上传标记
					if (data.time != todayTime) {
						data.tag = 1;
						dao.updateHealthData(data);
					}
				}
			}
		}
	}

	/**
	 * Returns false and queues nothing when memberId is 0. The queue key is the shoe id with "1"
	 * appended, for example "abc" becomes "abc1", keeping it apart from the "2" key used for
	 * real-time steps.
	 */
	public static boolean uploadOfflineShoneStepsAndLiveData(UserInfo userInfo, SharePreferenceHelper prefs,
			HealthIndexData data, long time, String shoeId, short[] firstSteps, short[] secondSteps) {
		if (userInfo.memberId != 0) {
			HttpClientCommonPostPacket offlineShoeStep = StepPackets.getOfflineShoeStep(userInfo.memberId,
					userInfo.phone, shoeId, time, firstSteps, secondSteps);
			DataReportManager.getDataReportManager()
					.pushReportData(time, String.valueOf(shoeId) + 1, offlineShoeStep);
			HttpClientCommonPostPacket shoeBasicData = StepPackets.getShoeBasicData(userInfo.memberId,
					userInfo.sellClient, data);
			DataReportManager.getDataReportManager()
					.pushReportData(time, "tag_basic_shoe_data", shoeBasicData);
			MainFagAct.reportlive(prefs, getStepDetector(), data, time);
			return true;
		}
		return false;
	}

	/**
	 * Same member check as the shoe uploads; the phone packet is keyed "TAG_PHONE_STEP" with the
	 * record time converted by getCurRecordTime.
	 */
	public static boolean uploadPhoneStepsAndLiveData(UserInfo userInfo, SharePreferenceHelper prefs,
			HealthIndexData data, long time) {
		if (userInfo.memberId != 0) {
			HttpClientCommonPostPacket phoneStep = StepPackets.getPhoneStep(userInfo.memberId, userInfo.phone,
					TimeUtil.getCurRecordTime(time), data);
			DataReportManager.getDataReportManager().pushReportData(time, "TAG_PHONE_STEP", phoneStep);
			MainFagAct.reportlive(prefs, getStepDetector(), data, time);
			return true;
		}
		return false;
	}

	/**
	 * Splits the shoe's 96-byte real-time buffer into 24 low and 24 high 16-bit words. Note that
	 * the packet builder receives the high words before the low words.
	 */
	public static boolean uploadShoneStepsAndLiveData(UserInfo userInfo, SharePreferenceHelper prefs,
			HealthIndexData data, long time, String shoeId) {
		boolean uploaded = false;
		if (userInfo.memberId != 0) {
			short[] highWords = new short[24];
			short[] lowWords = new short[24];
			byte2Short(data.getRealTimeStep(shoeId), 0, lowWords, highWords);
			HttpClientCommonPostPacket realTimeShoeSteps = StepPackets.getRealTimeShoeSteps(userInfo.memberId,
					userInfo.phone, shoeId, time, highWords, lowWords);
			DataReportManager.getDataReportManager()
					.pushReportData(time, String.valueOf(shoeId) + 2, realTimeShoeSteps);
			MainFagAct.reportlive(prefs, getStepDetector(), data, time);
			uploaded = true;
		}
		return uploaded;
	}

	private native void getHealthReport(byte[] dataBuf, int activityLevel, byte[] reportBuf, byte[] headerBuf);
	/**
	 * dataBuffer must already be filled by healthReportInit, healthReportSetUserInfo and the add
	 * calls. Clearing reportValues first means nothing from an earlier report is kept if decoding
	 * fails.
	 */
	public HealthReportResult getHealthReport(int activity_level){
		for(int i=0;i<100;i++){
			reportValues[i]=0;
		}
		getHealthReport(dataBuffer, activity_level, healthReportBuf, reportHeader);
		
		for(int i=0;i<100;i++){
			reportValues[i]=bytesToInt(healthReportBuf, i*4);
		}
		
		return parseHealthReport(healthReportBuf);
	}
	
	/**
	 * Little-endian 32-bit read; each mask stops sign extension of a byte. For example, bytes
	 * 0x10, 0x27, 0, 0 give 10000.
	 */
	private int bytesToInt(byte[] src,int offset){
		int value;
		value=(int)((src[offset]&0xff) |
					((src[offset+1]<<8)&0xff00) |
					((src[offset+2]<<16)&0xff0000) |
					((src[offset+3]<<24)&0xff000000));
		return value;
	}
	
	/**
	 * Reads consecutive 4-byte little-endian ints in a fixed order that must match the native
	 * writer: 11 body fields, 7 weight segments, 7 goal and day sums, 6 step distributions, 7 tip
	 * flags and 9 trailing fields. That is 47 ints, or 188 bytes of the 500.
	 */
	private HealthReportResult parseHealthReport(byte[] buff){
	
		HealthReportResult report=new HealthReportResult();
		
		int offset=0;
		report.height=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.weight=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.age=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.sex=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.standardWeightMin=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.standardWeightMax=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.weekHealthIndex=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.bmiIndex=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.bmiStrIndex=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.fatPer=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.bmr=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		for(int i=0;i<7;i++){
			report.weightSegmentValue[i]=CommonUtils.bytesToIntSmallEnd(buff, offset);
			offset+=4;
		}
		report.current_goal=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.totalGoalSteps=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.totalGoalCalories=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.totalGoalDistance=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.dayTotalStepsSum=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.dayCaloriesSum=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.dayDistanceSum=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		// Each distribution value is also wrapped in a step section numbered 1 to 6, so callers
		// can use either form.
		for(int i=0;i<6;i++){
			report.one_day_steps_distribution[i]=CommonUtils.bytesToIntSmallEnd(buff, offset);
			
			HealthReportStepSection section=new HealthReportStepSection();
			section.time_quantum=i+1;
			section.step_number=report.one_day_steps_distribution[i];
			report.stepSections.add(section);
			offset+=4;
		}
		for(int i=0;i<7;i++){
			report.tips_show_flag[i]=CommonUtils.bytesToIntSmallEnd(buff, offset);
			offset+=4;
		}
		report.dinner_lack_step_index=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.long_time_sit_index=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.evaluate_id=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.advice_plan_id=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.show_heart_rate_flag=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.min_heart_rate=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.max_heart_rate=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.suggest_sports_time=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		report.suggest_sports_rate=CommonUtils.bytesToIntSmallEnd(buff, offset);
		offset+=4;
		
		return report;
	}
	
    //健康报告部分
	public void healthReportInit(long date){
		// Starts a new report: zeroes the cached user fields and hands the native side the date as
		// an eight-digit year-month-day integer. This must come before healthReportSetUserInfo and
		// any add call.
		userHeight=0;
		userWeight=0;
		userAge=0;
		userSex=0;
		reportDate=Integer.parseInt(TimeUtil.getStringTime(date, "yyyyMMdd"));
		healthReportInit(dataBuffer, Integer.parseInt(TimeUtil.getStringTime(date, "yyyyMMdd")));
	}
    private native void healthReportInit(byte[] buf,int date);
    
    public void healthReportSetUserInfo(UserInfo userInfo){
    	userHeight=userInfo.height;
		userWeight=userInfo.weight;
		userAge=userInfo.getAge();
		userSex=userInfo.sex;
		
		// Clears all seven days of cached sport data, so healthReportAddOneDaySportInfo calls must
		// follow this method, not precede it.
		for(int i=0;i<7;i++){
			for(int j=0;j<24;j++){
				hourlySteps[i*24+j]=0;
				hourlyShoeSteps[i*24+j]=0;
			}
			dayDistance[i]=0;
			dayCalories[i]=0;
			daySteps[i]=0;
		}
 		healthReportSetUserInfo(dataBuffer, userInfo.height, userInfo.weight, userInfo.getAge(), userInfo.sex);
    }
    private native void healthReportSetUserInfo(byte[] buf,int height,int weight,int age,int sex);
    
    public void healthReportAddOneAbstract(int[] buff){
    	
    	// Packs 125 ints into the 500-byte abstractBuf, little-endian; buff must hold at least 125
    	// entries.
    	int2byte(abstractBuf, buff, 125);
    	healthReportAddOneAbstract(dataBuffer, abstractBuf);
    }
    private native void healthReportAddOneAbstract(byte[] dataBuf, byte[] buf);
    
    public void healthReportAddOneActivityInfo(int type,int duration, int step, int calorie, int distance){
    	healthReportAddOneActivityInfo(dataBuffer, type, duration, step, calorie, distance);
    } 
    private native void healthReportAddOneActivityInfo(byte[] buf,int type,int duration, int step, int calorie, int distance);
    
    public void healthReportAddOneDaySportInfo(byte[] stepPerHour,byte[] shoeStepPerHour, int stepSum, int caloriesSum, int distanceSum, int dayNo){
    	// dayNo is clamped to 0..6. For example, -2 becomes 0 and 9 becomes 6, so out-of-range
    	// days overwrite the first or last slot rather than throwing.
    	if (dayNo<0){
    		dayNo=0;
    	}
    	if (dayNo>6){
    		dayNo=6;
    	}
    	int rawdata;
    	
    	// Each input holds 24 little-endian ints (96 bytes), one per hour.
    	for (int i=0; i<24; i++){
    		rawdata=bytesToInt(stepPerHour,i*4);
    		hourlySteps[dayNo*24+i]=rawdata;
    		rawdata=bytesToInt(shoeStepPerHour,i*4);
    		hourlyShoeSteps[dayNo*24+i]=rawdata;
    	}
    	
    	dayDistance[dayNo]=distanceSum;
    	dayCalories[dayNo]=caloriesSum;
    	daySteps[dayNo]=stepSum;
    	healthReportAddOneDaySportInfo(dataBuffer, stepPerHour, shoeStepPerHour, stepSum, caloriesSum, distanceSum, dayNo);
    }
    private native void healthReportAddOneDaySportInfo(byte[] buf,byte[] stepPerHour,byte[] shoeStepPerHour, int stepSum, int caloriesSum, int distanceSum, int dayNo);

	/**
	 * Native step state shared by every step, calorie, GPS and single-activity call; it is static,
	 * so the state is not tied to one instance.
	 */
	public static byte[] stepData = new byte[15000];
	
	/**
	 * Each axis buffer holds five samples of 4 bytes; a batch is complete when all five slots are
	 * filled.
	 */
	private static byte[] xBuffer = new byte[20];
	private static byte[] yBuffer = new byte[20];
	private static byte[] zBuffer = new byte[20];
	private static byte[] outBuffer = new byte[40];
	private static int sampleIndex = 0;
	private static int bufferCount = 0;
	/**
	 * Only the first 20 bytes (five offsets) are written per batch.
	 */
	private static byte[] sumBuffer = new byte[400]; // 100 * 4;
	private static long[] timeOffsets = new long[50];
	
	public static int[] dayStepsHistory =new int[6];
	
	private static int spareCounterM = 0;
	private static long lastUploadTime = 0l;
	private static long lastSaveTime = 0l;
	
	private static int samplePeriod = 30;
	private static int sampleRate = 0;
	
	public native int stepCnt(byte[] stptalk, byte[] xbuf, byte[] ybuf, byte[] zbuf, int cnt, byte[] ostbuf, int sec, byte[] movct);

	/**
	 * Result of the latest batch; processSensorSample returns this same value for the four samples
	 * between batches.
	 */
	public static int stepCount = 0;
	
	
	/**
	 * Optional raw-sample recorder; samples are written only while it is non-null.
	 */
	private DataWriter dataWriter;
	
	public void openSaveData() {
		dataWriter = new DataWriter();
		dataWriter.initData();
	}
	
	/**
	 * Must follow openSaveData; otherwise dataWriter is null and close throws
	 * NullPointerException.
	 */
	public void closeSaveData() {
		dataWriter.close();
		dataWriter = null;
	}
	
	/**
	 * Stores the scaled x, y and z values little-endian at byte offset sampleIndex*4, with
	 * timestamps taken relative to baseTimeMillis. Every fifth sample, the batch and its offsets
	 * go to the native counter and the slot index restarts at 0.
	 */
	private int processSensorSample(int x, int y, int z, long now) {
		if (resetFlag) {
			this.sampleIndex = 0;
			return 0;
		} else {
			// Keeps the slot within 0..4 so the 20-byte axis buffers are never written past their
			// end.
			this.sampleIndex = (this.sampleIndex >= 5 ? 0 : this.sampleIndex);
			this.xBuffer[0 + (this.sampleIndex << 2)] = (byte) (x & 0xff);
			this.xBuffer[1 + (this.sampleIndex << 2)] = (byte) (((x >> 8) & 0xff));
			this.xBuffer[2 + (this.sampleIndex << 2)] = (byte) (((x >> 16) & 0xff));
			this.xBuffer[3 + (this.sampleIndex << 2)] = (byte) (((x >> 24) & 0xff));
			this.yBuffer[0 + (this.sampleIndex << 2)] = (byte) (y & 0xff);
			this.yBuffer[1 + (this.sampleIndex << 2)] = (byte) (((y >> 8) & 0xff));
			this.yBuffer[2 + (this.sampleIndex << 2)] = (byte) (((y >> 16) & 0xff));
			this.yBuffer[3 + (this.sampleIndex << 2)] = (byte) (((y >> 24) & 0xff));
			this.zBuffer[0 + (this.sampleIndex << 2)] = (byte) (z & 0xff);
			this.zBuffer[1 + (this.sampleIndex << 2)] = (byte) (((z >> 8) & 0xff));
			this.zBuffer[2 + (this.sampleIndex << 2)] = (byte) (((z >> 16) & 0xff));
			this.zBuffer[3 + (this.sampleIndex << 2)] = (byte) (((z >> 24) & 0xff));
			
			if(null!=dataWriter){
				dataWriter.writeData(x, y, z);
			}

			// 超过10天则重置时间基准
			if (now - baseTimeMillis > 10 * 24 * 60 * 60 * 1000l) {
				// Ten days is 864,000,000 ms, which still fits in the 32 bits that
				// timeOffsetsToBytes keeps.
				baseTimeMillis = now;
			}
			this.timeOffsets[this.sampleIndex] = now - baseTimeMillis;

			++this.sampleIndex;
			curSecond = TimeUtil.getCurSecond();
			// Counts this sample into the current five-minute block.
			updateCalcCnt(StepDetector.curSecond);
			if (sensorMode != defaultMode) {
				stepInit(sampleRate);
			}

			if (!resetFlag) {
				if (this.sampleIndex == 5) {
					// Only the five stored offsets are converted, and the count of the day's total
					// comes back from the native counter, which also receives the current second.
					timeOffsetsToBytes(sumBuffer, timeOffsets, this.sampleIndex);
					// 开始手机步伐算法回调
					stepCount = stepCnt(stepData, xBuffer, yBuffer, zBuffer,
							this.sampleIndex, outBuffer, curSecond, sumBuffer);
					this.sampleIndex = 0;
				}
			}
			return stepCount;
		}

	}
	
	public void analysisData(byte[] dataBuff,byte[] phoneStep,byte[] remoteShoeStep,byte[] realTimeShoeStep){
	}
	
	/**
	 * Little-endian 32-bit read; 65280, 16711680 and -16777216 are the masks 0xFF00, 0xFF0000 and
	 * 0xFF000000 applied to the shifted bytes.
	 */
	public int stepContextGetInt(byte[] dataBuff, int offset)
    {
        int value = dataBuff[0 + offset] & 255 | (dataBuff[1 + offset] << 8) & 65280;
        int value1 = dataBuff[2 + offset];
        int value2 = dataBuff[3 + offset];
        return value | ((value1 << 16) & 16711680 | (value2 << 24) & -16777216);        
    }
	
	public native int stepInitJNI(byte[] stepData, int sampleRate,int curSecond,int importverOption,
            byte[] phoneBuff, byte[] remoteShoeBuff, int remoteShoeSegments, byte[] realTimeShoeBuff, int realTimeShoeConutInBlock, int spareCounterS);
	
	/**
	 * The caller's buffers only supply data: prepareBuffers copies them into the static buffers,
	 * and those are what the native initialiser receives, with defaultMode in its last argument.
	 */
	public int stepInit(byte[] stepData, int sampleRate,int curSecond,int importverOption,
            byte[] phoneBuff, byte[] remoteShoeBuff, int remoteShoeSegments, byte[] realTimeShoeBuff, int realTimeShoeConutInBlock){
		prepareBuffers(phoneBuff, remoteShoeBuff, remoteShoeSegments, realTimeShoeBuff, realTimeShoeConutInBlock,defaultMode);
		return stepInitJNI(stepData, sampleRate, curSecond,importverOption, phoneStepBuf, mobileSegmentBuf, remoteShoeSegments, shoeSegmentBuf, realTimeShoeConutInBlock,defaultMode);
	}

	/**
	 * Seeds the native state with today's stored hourly phone steps, packed as 24 ints into 96
	 * bytes, and the shoe data; with no record, an empty one is used. Only a native result of 0
	 * sets initialized; anything else leaves it false, so the next sensor event retries.
	 */
	public int stepInit(int sampleRate) {
			LogUtils.d("StepDetector", "stepInit: sampleRate:"+sampleRate);
		HealthIndexDao dataManager = new HealthIndexDao(
				HealthApplication.getAppContext());
		HealthIndexData healthIndexData = dataManager
				.getHealthIndexData(TimeUtil.getTodayTime());
		if (null == healthIndexData) {
			healthIndexData = new HealthIndexData();
		}
		byte[] phoneStepSegment = new byte[96];
		int2byte(phoneStepSegment, healthIndexData.stepMobileArray, 24);
								
		int result = stepInit(stepData, sampleRate, TimeUtil.getCurSecond(),
				0/*模式*/, phoneStepSegment,
				healthIndexData.getOfflineShoeStep(),
				healthIndexData.getOfflineShoeNum(),
				healthIndexData.getRealTimeStep(),
				healthIndexData.getRealTimeShoeNum());

		if (result == 0) {
			initialized = true;
		} else {
			initialized = false;
		}
		return result;
	}
    
	private native int openGpsStepModule(byte[] stepData, int curSecond);
	public int openGpsStepModule(){
		curSecond = TimeUtil.getCurSecond();
		return openGpsStepModule(stepData, curSecond);
	}
	
	private native int getGpsSteps(byte[] stepData, int height, int curSecond, int type);
	public int getGpsSteps(int height, int type){
		curSecond = TimeUtil.getCurSecond();
		return getGpsSteps(stepData, height, curSecond, type);
	}

	public native int getActivityIndexJNI(int stepCount, byte[] remoteShoeSteps, int remoteShoeSegments, 
			int healthIndex, byte[] realTimeShoeSteps, int realTimeShoeSegments);
	/**
	 * The health index is recomputed through calcHealthIndex, which reloads the six-day history
	 * from storage.
	 */
	public int getActivityIndexs(int stepCount, HealthIndexData healthIndexData, int activityLevel) {
		return getActivityIndexJNI(stepCount,healthIndexData.getOfflineShoeStep(), 
				healthIndexData.getOfflineShoeNum(),calcHealthIndex(UserInfo.getInstance(), activityLevel), 
				healthIndexData.getRealTimeStep(), healthIndexData.getRealTimeShoeNum());
	}
	
    public native int getDayHealthIndexJNI(byte[]  phoneSegments, byte[] remoteShoeSegments, int remoteShoeSegmentsnum,
    		int age, int height, int weight, int sex, byte[] realTimeSegments,
    		int realTimeShoeSegNum,int yesterdaySteps,int twodayspreviousSteps,int threedayspreviousSteps,int fourdayspreviousSteps,int fivedayspreviousSteps,int sixdayspreviousSteps);
    /**
     * Returns 0 if either argument is null. It uses dayStepsHistory as left by the last
     * calcHealthIndex call, or the constructor's values of 100, without reloading it.
     */
    public int getDayHealthIndex(HealthIndexData healthIndexData,UserInfo userInfo){
    	if (null==healthIndexData||null==userInfo){
    		return 0;
    	}
    	byte[]	phoneStepBuffer=new byte[24*4];
    	int2byte(phoneStepBuffer, healthIndexData.stepMobileArray, 24);
    	return getDayHealthIndex(phoneStepBuffer, healthIndexData.getOfflineShoeStep(), healthIndexData.getOfflineShoeNum(),
    			userInfo.getAge(), userInfo.height, userInfo.weight, userInfo.sex, healthIndexData.getRealTimeStep(),
    			healthIndexData.getRealTimeShoeNum());
    }
    public int getDayHealthIndex(byte[] phoneStepSegment, byte[] remoteShoeSteps,int offlineShoeNum, int age, int height, int weight,
    		int sex,byte[]realTimeShoeSteps,int realTimeShoeConutInBlock){
    	prepareBuffers(phoneStepSegment, 
    			remoteShoeSteps, offlineShoeNum, realTimeShoeSteps, realTimeShoeConutInBlock,defaultMode);
    	return getDayHealthIndexJNI(phoneStepBuf, mobileSegmentBuf, offlineShoeNum, age, height, weight, sex, shoeSegmentBuf, realTimeShoeConutInBlock,dayStepsHistory[0],dayStepsHistory[1],dayStepsHistory[2],dayStepsHistory[3],dayStepsHistory[4],dayStepsHistory[5]);
    }
    
	public native int getMobileSegmentStepData(byte[] stepData, int currentTs);
	/**
	 * Reads the native state; refreshHealthData splits the result into an hour index (high 16
	 * bits) and that hour's steps (low 16 bits).
	 */
	public int getMobileSegmentStepData(int currentTs){
		return getMobileSegmentStepData(stepData,currentTs);
	}

    public native int getShoeSegmentNum(byte[] stepData, byte[] expertData);
    public int getShoeDurtation(byte[] stepData,byte[] expertData){
    	return getShoeSegmentNum(stepData, expertData);
    }


    //关闭单次活动模式
    private native int singleActivityFinish(byte[] stepData);
	/**
	 * Ends the single-activity session that singleActivityStart opened in stepData.
	 */
	public int singleActivityStop(){
		return singleActivityFinish(stepData);
	}

    //启动一个单次活动模式
	private native int singleActivityBegin(byte[] stepData, int curSecond);
	/**
	 * Records the current second as the session start; the speed, distance, step and calorie
	 * getters read the session from stepData.
	 */
	public int singleActivityStart(){
		curSecond = TimeUtil.getCurSecond();
		return singleActivityBegin(stepData, curSecond);
	}
	/**
	 * 从stepData中获取单次数据摘要
	 */
    private native int getSingleActivitySpeed(byte[] stepData);
    /**
     * The float multiply happens before the divide, so there is no integer truncation. For
     * example, a native value of 250 gives 3.6*250/100 = 9.0.
     */
    public float getSingleActivitySpeed(){
		return 3.6f * getSingleActivitySpeed(stepData) / 100;
	}
	
	/**
	 * 从stepData中获取单次数据摘要
	 */
	private native int getSingleActivityDistance(byte[] stepData);
    public float getSingleActivityDistance(){
		return getSingleActivityDistance(stepData);
	}
	
	/**
	 * 从stepData中获取单次数据摘要
	 */
    private native int getSingleActivityStep(byte[] stepData, int curSecond);
    public int getSingleActivitySteps(){
		curSecond = TimeUtil.getCurSecond();
		return getSingleActivityStep(stepData, curSecond);
	}
	
	/**
	 * 从stepData中获取单次数据摘要
	 */
	private native int getSingleActivityCalorie(byte[] stepData);
	public int getSingleActivityCalorie(){
		return getSingleActivityCalorie(stepData);
	}

	// 每4字节拆为两个小端16位值
	public static void byte2Short(byte[] dataBuff, int offset, short[] lowArray, short[] highArray) {
		// Reads exactly 96 bytes from offset into 24 entries of each array. Bytes 0 and 1 of each
		// group of four form the low word and bytes 2 and 3 the high word, both little-endian. For
		// example, 0x10, 0x00, 0x05, 0x00 gives low 16 and high 5. Words of 0x8000 or more become
		// negative shorts.
		int j = 0;
		for (int i = offset; i < offset + 96; i += 4) {
			lowArray[j] = (short) (dataBuff[i] & 0xff | dataBuff[i + 1] << 8 & 0xff00);
			highArray[j] = (short) (dataBuff[i + 2] & 0xff | dataBuff[i + 3] << 8 & 0xff00);
			j++;
		}
	}

	public static void byte2Short(byte[] dataBuff, int offset, short[] lowArray, short[] highArray, int length) {
		// Same split as above over length bytes, producing length/4 entries, rounded up when
		// length is not a multiple of 4.
		int j = 0;
		for (int i = offset; i < offset + length; i += 4) {
			lowArray[j] = (short) (dataBuff[i] & 0xff | dataBuff[i + 1] << 8 & 0xff00);
			highArray[j] = (short) (dataBuff[i + 2] & 0xff | dataBuff[i + 3] << 8 & 0xff00);
			j++;
		}
	}

	public static void byte2int(byte[] dataBuff, int offset, int[] lowArray, int[] highArray) {
		// Same 96-byte split as byte2Short, but each 16-bit word is kept unsigned in an int, in
		// the range 0..65535.
		int j = 0;
		for (int i = offset; i < offset + 96; i += 4) {
			lowArray[j] = dataBuff[i] & 0xff | (dataBuff[i + 1] & 0xff) << 8;
			highArray[j] = dataBuff[i + 2] & 0xff | (dataBuff[i + 3] & 0xff) << 8;
			j++;
		}
	}

	public static void byte2int(byte[] dataBuff, int[] dstArray, int count) {
		// Full 32-bit little-endian decode of count ints; the intermediate masks stop the signed
		// lower bytes from spreading into the higher bits.
		for (int i = 0; i < count; i++) {
			dstArray[i] = ((dataBuff[i * 4 + 0] & 0xff | dataBuff[i * 4 + 1] << 8) & 0xffff | dataBuff[i * 4 + 2] << 16) & 0xffffff
					| dataBuff[i * 4 + 3] << 24;
		}
	}

	// 大端16位
	public static void byte2intBig(byte[] dataBuff, short[] dstArray, int count) {
		// For example, bytes 0x01, 0x02 give 258.
		for (int i = 0; i < count; i++) {
			dstArray[i] = (short) ((dataBuff[i * 2 + 1] & 0xff | dataBuff[i * 2 + 0] << 8) & 0xffff);
		}
	}

	public static void int2byte(byte[] dataBuff, int[] srcArray, int count) {
		// Little-endian 32-bit encode; for example, 10000 becomes 0x10, 0x27, 0, 0.
		for (int i = 0; i < count; i++) {
			dataBuff[i * 4 + 0] = (byte) (srcArray[i] & 0xff);
			dataBuff[i * 4 + 1] = (byte) (srcArray[i] >> 8 & 0xff);
			dataBuff[i * 4 + 2] = (byte) (srcArray[i] >> 16 & 0xff);
			dataBuff[i * 4 + 3] = (byte) (srcArray[i] >> 24 & 0xff);
		}
	}

	// 高16位在前，各16位内低字节在前
   	public static void int2byteBig(byte[] dataBuff, int[] srcArray, int count)
   	{
		// For example, 0x00050010 becomes bytes 0x05, 0x00, 0x10, 0x00.
		for(int i = 0; i < count; i++)
		{
			dataBuff[i*4 + 2] = (byte) (srcArray[i] & 0xff);
			dataBuff[i*4 + 3] = (byte) (srcArray[i] >> 8 & 0xff);
			dataBuff[i*4 + 0] = (byte) (srcArray[i] >> 16 & 0xff);
			dataBuff[i*4 + 1] = (byte) (srcArray[i] >> 24 & 0xff);
		}

   	}
    public native int synModuleStepDataJNI(byte[] stepData, byte[] stepAfterSyn,
 		    byte[]  phoneStepSegment, byte[] remoteShoeSteps, int remoteShoeSegments,
 		    int curSecond, int shoeInvisibleParam, byte[] realTimeShoeSteps, int realTimeShoeOfRemote, int param);
    /**
     * Static staging buffers that prepareBuffers rewrites before each native call. The segment
     * buffers hold up to 10 segments of 24 four-byte hours (960 bytes).
     */
    private static byte[] phoneStepBuf = new byte[24*4];
    private static byte[] mobileSegmentBuf=new byte[24*40];
    private static byte[] shoeSegmentBuf=new byte[24*40];
    
    /**
     * Clamps both segment counts to 0..10, then copies or zeroes each source by mode. Phone steps
     * are copied for param 2 or 3, remote shoe segments for 0 or 3, and real-time shoe segments
     * for 1 or 3. With defaultMode 3, all three are copied. Each source must hold at least
     * count*96 bytes, and the phone source at least 96.
     */
    private void prepareBuffers(byte[]  phoneStepSegment, byte[] remoteShoeSteps, int remoteShoeSegments,
    		byte[] realTimeShoeSteps, int realTimeShoeOfRemote, int param) {
    	if (param>=2) calcMode=3;
        if (remoteShoeSegments>10) remoteShoeSegments=10;
        if (remoteShoeSegments<0) remoteShoeSegments=0;
        if (realTimeShoeOfRemote>10) realTimeShoeOfRemote=10;
        if (realTimeShoeOfRemote<0) realTimeShoeOfRemote=0;
        
        
        // With no remote segments, the whole 960-byte buffer is zeroed, so data left over from an
        // earlier call never reaches the native side.
        if (0==remoteShoeSegments){	//清空缓存
        	for (int i=0; i<40*24; i++){
        		mobileSegmentBuf[i]=0;
        	}
        }
        if (0==realTimeShoeOfRemote){
        	for (int i=0; i<4*24; i++){
        		shoeSegmentBuf[i]=0;
        	}
        }
        if (2==param||3==param){	//复制手机步伐数据至缓存
        	for (int i=0; i<24*4; i++){
        		phoneStepBuf[i]=phoneStepSegment[i];
        	}
        }	else{
        	for (int i=0; i<24*4; i++){
        		phoneStepBuf[i]=0;
        	}
        }

    	if (0==param||3==param){
        	for (int i=0; i<remoteShoeSegments*24*4; i++){	//处理手机遥控设备步数
        		mobileSegmentBuf[i]=remoteShoeSteps[i];
        	}
    	}	else{
        	for (int i=0; i<remoteShoeSegments*24*4; i++){	//处理手机遥控设备步数
        		mobileSegmentBuf[i]=0;
        	}
    	}
        
    	if (1==param||3==param){
			for (int i=0; i<realTimeShoeOfRemote*24*4; i++){	//处理鞋子遥控设备步数
	    		shoeSegmentBuf[i]=realTimeShoeSteps[i];
	    	}
    	}	else{
			for (int i=0; i<realTimeShoeOfRemote*24*4; i++){	//处理鞋子遥控设备步数
	    		shoeSegmentBuf[i]=0;
	    	}
    	}
    }
    
    /**
     * The native merge receives the static staging buffers rather than the caller's arrays, and
     * writes its 24 merged hours into stepAfterSyn.
     */
    public int synModuleStepData(byte[] stepData, byte[] stepAfterSyn,
    		byte[]  phoneStepSegment, byte[] remoteShoeSteps, int remoteShoeSegments, int curSecond, int shoeInvisibleParam,
    		byte[] realTimeShoeSteps, int realTimeShoeOfRemote){
    	prepareBuffers(phoneStepSegment, remoteShoeSteps, remoteShoeSegments, realTimeShoeSteps, realTimeShoeOfRemote,defaultMode);
    	return synModuleStepDataJNI(stepData, stepAfterSyn, phoneStepBuf,
    			mobileSegmentBuf, remoteShoeSegments, curSecond, shoeInvisibleParam,
    			shoeSegmentBuf, realTimeShoeOfRemote,defaultMode);
    }
	public int synModuleStepData(int[] remoteShoeStep, byte[] remoteShoeSteps,
			int curSecond, HealthIndexData healthIndexData,
			int shoeInvisibleParam) {
		// Packs the 24 hourly ints into the phone-segment slot, and uses a fresh 96-byte array for
		// the merge result.
		byte[] stepBuffer = new byte[24 * 4];
		int2byte(stepBuffer, remoteShoeStep, 24);
		byte[] stepAfterSyn=new byte[24*4];
		int result = synModuleStepData(stepData, stepAfterSyn, stepBuffer,
			remoteShoeSteps, healthIndexData.getOfflineShoeNum(), TimeUtil.getCurSecond(),
			shoeInvisibleParam, healthIndexData.getRealTimeStep(),
			healthIndexData.getRealTimeShoeNum());
		// Each hour is 4 bytes: bit 0 of the low word picks the source. For phone hours, the low
		// word shifted right once is the combined count and running is 0. For example, low word
		// 1000 gives 500. For shoe hours, the high word is the combined count and the low word
		// shifted right once is running. For example, low word 401 gives running 200.
		for(int i=0;i<24;i++){
			// 最低位标记该小时取手机(0)还是鞋子(1)数据
			healthIndexData.phoneOrshoeInEachHour[i]=(byte)(stepAfterSyn[i*4+0]&0x1);
			if (0==healthIndexData.phoneOrshoeInEachHour[i]){
				healthIndexData.combinaArray[i]=(short)(stepAfterSyn[0+i*4]&0xff|((stepAfterSyn[1+i*4]<<8)&0xff00));
				healthIndexData.combinaArray[i]=(short)(healthIndexData.combinaArray[i]>>1);
				healthIndexData.stepRunningArray[i]=0;
			}	else{
				healthIndexData.combinaArray[i]=(short)(stepAfterSyn[2+i*4]&0xff|((stepAfterSyn[3+i*4]<<8)&0xff00));
				healthIndexData.stepRunningArray[i]=(short)(stepAfterSyn[0+i*4]&0xff|((stepAfterSyn[1+i*4]<<8)&0xff00));
				healthIndexData.stepRunningArray[i]=(short)(healthIndexData.stepRunningArray[i]>>1);
			}
		}
		return result;
	}
    
	/**
	 * Passed as the mode or param in every native and prepareBuffers call; the value 3 makes
	 * prepareBuffers copy all three step sources.
	 */
	public static int defaultMode = 3;
	
	private static int spareCounterP = 0;
	private static int spareCounterR = 0;
	private static int spareCounterS = 0;
	private static int spareCounterT = 0;
	
	/**
	 * Keeps only the low 4 bytes of each offset, little-endian. For example, 1500 ms becomes 0xDC,
	 * 0x05, 0, 0. Higher bits are dropped, which is why processSensorSample moves the baseline
	 * every ten days.
	 */
	private void timeOffsetsToBytes(byte[] data, long[] source, int length) {
		for (int i = 0; i < length; i++) {
			long tmp = source[i];
			for (int j = 0; j < 4; j++) {
				data[(i * 4 + j)] = (byte) ((tmp >> j * 8) & 0xff);
			}
		}
	}
}
