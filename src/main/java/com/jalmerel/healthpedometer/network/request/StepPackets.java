/*
 * Builds the request packets for the step-counting server endpoints. Each static method fills an
 * HttpClientCommonPostPacket or HttpClientCommonGetPacket with parameters and an interface path
 * and returns it to the caller. The largest path starts at uploadBasicData, which turns one or
 * more HealthIndexData days into a JSON array through buildBasicDataJson. That method takes
 * derived values (distance, calorie, activity index, app-open count) from the StepDetector
 * singleton and shared preferences, then adds phone step arrays, decoded shoe step arrays and
 * per-shoe connection summaries. The hasShoeData, hasNonZeroBytes and hasNonZeroInts checks decide
 * which optional JSON sections appear, and the class keeps no fields, so calls don't depend on
 * each other.
 */
package com.jalmerel.healthpedometer.network.request;

import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.HealthIndexData.ShoeModule;
import com.jalmerel.healthpedometer.domain.LocationPacket;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import oauth.signpost.http.HttpParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计步相关的接口类 负责打包计步相关请求
 */
public class StepPackets {

    /**
     * 上传计步的基础数据 JSON方式
     */
    public static HttpClientCommonPostPacket uploadBasicData(UserInfo userInfo, HealthIndexData healthIndexData) {
        // Wraps the single day in a one-element list so both overloads share the same JSON
        // building. A null user or day returns null instead of a packet, so callers must
        // null-check the result.
        if (userInfo != null && healthIndexData != null) {
            ArrayList<HealthIndexData> list = new ArrayList<HealthIndexData>(1);
            list.add(healthIndexData);
            return uploadBasicData(userInfo, list);
        }
        return null;
    }

    /**
     * A null user, a null list or an empty list yields null. Any exception thrown while building a
     * day, such as a JSONException or a null dereference in buildBasicDataJson, is caught below
     * and also turns the whole batch into null, so one bad day drops every day in the list.
     */
    public static HttpClientCommonPostPacket uploadBasicData(UserInfo userInfo, ArrayList<HealthIndexData> healthIndexDataList) {
        if (userInfo == null || healthIndexDataList == null || healthIndexDataList.size() <= 0) {
            return null;
        }

        HttpClientCommonPostPacket postPacket = null;

        try {
            postPacket = new HttpClientCommonPostPacket();

            JSONArray arrayBasicData = new JSONArray();
            for (HealthIndexData healthIndexData : healthIndexDataList) {
                JSONObject jsonData = buildBasicDataJson(userInfo, healthIndexData);
                arrayBasicData.put(jsonData);
            }
            // The whole array is serialized to one string and sent as the single form parameter
            // basalData, with one element per HealthIndexData in list order.
            postPacket.mHttpParameters.put("basalData", arrayBasicData.toString(), false);
            postPacket.mInterfaceUrl = "/step/batchUploadBasalData.htm";
        } catch (Exception e) {
            postPacket = null;
        }

        return postPacket;
    }

    /**
     * 组装一天的基础数据JSON（健康信息、手机计步、鞋垫数据）
     *
     * @param userInfo
     * @param healthIndexData
     * @return
     * @throws JSONException
     */
    private static JSONObject buildBasicDataJson(UserInfo userInfo, HealthIndexData healthIndexData) throws JSONException {
        // Builds one day's object with the top-level keys memberId, phone, stepTime and
        // healthInfo. It adds phoneStepData, shoeDataUnit and shoeData only when their checks find
        // data. Both stepTime here and recordTime inside healthInfo come from the same conversion
        // of healthIndexData.time.
        JSONObject jsonAll = new JSONObject();

        jsonAll.put("memberId", userInfo.memberId);
        jsonAll.put("phone", userInfo.phone);
        jsonAll.put("stepTime", TimeUtil.getCurRecordTime(healthIndexData.time));
        SharePreferenceHelper sp = SharePreferenceHelper.getDefaultSharePrefenceHelper(HealthApplication.getAppContext());
        StepDetector stepDetector = StepDetector.getStepDetector();
        // The app-open count is read from shared preferences for the day being built, and it feeds
        // both the appCnt field and the activity index calculation.
        int appCnt = MainFagAct.getAppOpenNum(sp, healthIndexData.time);
        long todayTime = TimeUtil.getTodayTime();
        // The test is exact equality, so healthIndexData.time must be stored in the same
        // normalized form that getTodayTime returns. The result is passed to calcStepCalorie as
        // the flag 1 for today or 0 for any other day.
        boolean isToday = todayTime == healthIndexData.time;
        int stepDistance = stepDetector.calcDistance(healthIndexData.finishStep, userInfo);
        float stepCalorie = stepDetector.calcStepCalorie(healthIndexData.finishStep, userInfo, isToday ? 1 : 0);
        // The activity index is computed from the app-open count, the day record and the
        // detector's current step count, which is read from the live detector rather than from
        // healthIndexData.
        int activityIndex = stepDetector.getActivityIndexs(appCnt, healthIndexData, stepDetector.getCurSteps());

        JSONObject basalObject = new JSONObject();
        basalObject.put("healthIndex", healthIndexData.healthIndex);
        basalObject.put("stepCount", healthIndexData.finishStep);
        basalObject.put("stepMileage", stepDistance);
        basalObject.put("activity", activityIndex);
        basalObject.put("appCnt", appCnt);
        basalObject.put("calorie", stepCalorie);
        basalObject.put("stepGoal", healthIndexData.targetStep);
        basalObject.put("recordTime", TimeUtil.getCurRecordTime(healthIndexData.time));

        jsonAll.put("healthInfo", basalObject);

        //手机计步没有改变，就是都是0
        if (hasNonZeroInts(healthIndexData.stepMobileArray) && healthIndexData.stepMobileArray.length > 0) {

            JSONArray phoneStepArray = new JSONArray();
            for (int i = 0, len = healthIndexData.stepMobileArray.length; i < len; i++) {
                int oneData = healthIndexData.stepMobileArray[i];
                phoneStepArray.put(oneData);
            }
            jsonAll.put("phoneStepData", phoneStepArray);
        }

        // 鞋垫的数据（不论实时还是离线）
        if (hasShoeData(healthIndexData.shoeModuleMap) || hasShoeData(healthIndexData.realTimeShoeMap)) {
            JSONArray shoeArray = new JSONArray();

            // 离线数据处理
            if (hasShoeData(healthIndexData.shoeModuleMap)) {
                Iterator<Entry<String, ShoeModule>> iterator = healthIndexData.shoeModuleMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<String, ShoeModule> entry = iterator.next();
                    String mac = entry.getKey();
                    ShoeModule shoeModule = entry.getValue();

                    // Null modules and modules whose bytes are all zero are skipped, so they add
                    // nothing to shoeArray.
                    if (null != shoeModule && hasNonZeroBytes(shoeModule.stepShoeArray)) {
                        // Both arrays have 24 entries. byte2int fills them from stepShoeArray
                        // starting at offset 0, producing the X and Y series for this shoe.
                        int intRealTimeXArray[] = new int[24];
                        int intRealTimeYArray[] = new int[24];
                        JSONObject jsonOffLineRealTimeData = new JSONObject();

                        jsonOffLineRealTimeData.put("shoeNo", mac);
                        // Each offline shoe adds two separate objects to shoeArray, both keyed by
                        // the map key as shoeNo. The first carries the X series under
                        // runShoeStepData and the second carries the Y series under shoeStepData.
                        StepDetector.byte2int(shoeModule.stepShoeArray, 0, intRealTimeXArray, intRealTimeYArray);
                        JSONArray offLineRealTimeDataXArray = new JSONArray();
                        for (int i = 0, len = intRealTimeXArray.length; i < len; i++) {
                            int oneData = intRealTimeXArray[i];
                            offLineRealTimeDataXArray.put(oneData);
                        }
                        jsonOffLineRealTimeData.put("runShoeStepData", offLineRealTimeDataXArray);
                        shoeArray.put(jsonOffLineRealTimeData);

                        JSONObject jsonRunShoeStepData = new JSONObject();
                        jsonRunShoeStepData.put("shoeNo", mac);
                        JSONArray jsonRunShoeStepDataArray = new JSONArray();
                        // The loop bound uses the X array's length, which works because both
                        // arrays are allocated with 24 entries.
                        for (int i = 0, len = intRealTimeXArray.length; i < len; i++) {
                            int oneData = intRealTimeYArray[i];
                            jsonRunShoeStepDataArray.put(oneData);
                        }
                        jsonRunShoeStepData.put("shoeStepData", jsonRunShoeStepDataArray);
                        shoeArray.put(jsonRunShoeStepData);
                    }
                }
            }

            // Real-time modules are encoded exactly like offline ones, but under the keys
            // runDemoStepData and demoStepData, so the key name is the only thing that tells the
            // two sources apart. Offline entries always come before real-time entries in
            // shoeArray.
            if (hasShoeData(healthIndexData.realTimeShoeMap)) {
                //处理在线数据
                Iterator<Entry<String, ShoeModule>> iterator = healthIndexData.realTimeShoeMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<String, ShoeModule> entry = iterator.next();
                    String mac = entry.getKey();
                    ShoeModule shoeModule = entry.getValue();

                    if (null != shoeModule && hasNonZeroBytes(shoeModule.stepShoeArray)) {
                        int intRealTimeXArray[] = new int[24];
                        int intRealTimeYArray[] = new int[24];
                        JSONObject jsonOffLineRealTimeData = new JSONObject();

                        jsonOffLineRealTimeData.put("shoeNo", mac);
                        StepDetector.byte2int(shoeModule.stepShoeArray, 0, intRealTimeXArray, intRealTimeYArray);
                        JSONArray offLineRealTimeDataXArray = new JSONArray();
                        for (int i = 0, len = intRealTimeXArray.length; i < len; i++) {
                            int oneData = intRealTimeXArray[i];
                            offLineRealTimeDataXArray.put(oneData);
                        }
                        jsonOffLineRealTimeData.put("runDemoStepData", offLineRealTimeDataXArray);
                        shoeArray.put(jsonOffLineRealTimeData);

                        JSONObject jsonRunShoeStepData = new JSONObject();
                        jsonRunShoeStepData.put("shoeNo", mac);
                        JSONArray jsonRunShoeStepDataArray = new JSONArray();
                        for (int i = 0, len = intRealTimeXArray.length; i < len; i++) {
                            int oneData = intRealTimeYArray[i];
                            jsonRunShoeStepDataArray.put(oneData);
                        }
                        jsonRunShoeStepData.put("demoStepData", jsonRunShoeStepDataArray);
                        shoeArray.put(jsonRunShoeStepData);
                    }
                }
            }
            jsonAll.put("shoeDataUnit", shoeArray);
        }

        // 鞋垫的数据（都在离线数据区）
        HashMap<String, ShoeModule> offLineData = healthIndexData.getOfflineShoeData();
        HashMap<String, ShoeModule> RealTimeData = healthIndexData.getRealTimeShoeData();

        Iterator<String> iterator = offLineData.keySet().iterator();
        String recordTime = TimeUtil.getCurRecordTime(healthIndexData.time);
        JSONArray jsonArray = new JSONArray();

        while (iterator.hasNext()) {
            String mac = iterator.next();
            // The module is dereferenced without a null check, so a null value here throws and,
            // through uploadBasicData, drops the batch.
            ShoeModule shoeModule = offLineData.get(mac);

            JSONObject jsObj = new JSONObject();
            // This section identifies the shoe by shoeModule.id, whereas the step-data sections
            // above use the map key.
            jsObj.put("shoeNo", shoeModule.id);
            jsObj.put("createTime", recordTime);

            int connectCnt = shoeModule.connectCnt;
            int duration = StepDetector.getStepDetector().getShoeDurtation(shoeModule.stepShoeArray, shoeModule.stepShoeArray);
            ShoeModule realData = RealTimeData.get(mac);
            // Connection counts from both sources are summed. For example, offline connectCnt 3
            // plus real-time connectCnt 2 sends lineCnt 5, while the duration comes from the
            // offline module alone.
            if (null != realData)
                connectCnt += realData.connectCnt;

            jsObj.put("lineCnt", connectCnt);
            jsObj.put("useDuration", duration);
            jsonArray.put(jsObj);
        }

        // shoeData is added only when at least one offline module exists; otherwise the key is
        // omitted.
        if (null != jsonArray && jsonArray.length() > 0)
            jsonAll.put("shoeData", jsonArray);
        return jsonAll;
    }

    /**
     * Returns true as soon as one non-null module has a non-zero byte. An empty map returns false,
     * and a null map throws on the size call.
     */
    private static boolean hasShoeData(HashMap<String, ShoeModule> shoeModuleMap) {
        if (shoeModuleMap.size() <= 0)
            return false;
        Iterator<Entry<String, ShoeModule>> iterator = shoeModuleMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<String, ShoeModule> entry = iterator.next();
            ShoeModule shoeModule = entry.getValue();

            if (null != shoeModule && hasNonZeroBytes(shoeModule.stepShoeArray))
                return true;
        }
        return false;
    }

    /**
     * 是否拥有非零的byte值
     */
    private static boolean hasNonZeroBytes(byte bytes[]) {
        // An empty array returns false, and a null array throws on the length read.
        if (bytes.length <= 0)
            return false;

        for (int i = 0, len = bytes.length; i < len; i++) {
            byte b = bytes[i];

            if (0 != b) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否拥有非零的int值
     */
    private static boolean hasNonZeroInts(int i_array[]) {
        // Scans until the first non-zero entry. For example, {0,0,5} returns true at index 2, and
        // {} or {0,0} returns false.
        if (i_array.length <= 0)
            return false;

        for (int i = 0, len = i_array.length; i < len; i++) {
            int b = i_array[i];

            if (0 != b) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上传会员的健康数据
     *
     * @param memberId
     * @param recordTime
     * @param healthIndex
     * @param finishStep
     * @param targetStep
     * @param stepDistance
     * @param activityIndex
     * @param appCnt
     * @param stepCalorie
     * @return
     */
    public static HttpClientCommonPostPacket getMemberHealthInfo(int memberId, String recordTime, int healthIndex,
                                                                  int finishStep, int targetStep, float stepDistance, int activityIndex, int appCnt,
                                                                  float stepCalorie) {
        // Sends the same health figures as the healthInfo JSON object, but as separate form
        // parameters with the same names. String.valueOf on a null recordTime sends the text
        // "null".
        HttpClientCommonPostPacket postPacket = new HttpClientCommonPostPacket();
        postPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        postPacket.mHttpParameters.put("recordTime", String.valueOf(recordTime));
        postPacket.mHttpParameters.put("healthIndex", String.valueOf(healthIndex));
        postPacket.mHttpParameters.put("stepCount", String.valueOf(finishStep));
        postPacket.mHttpParameters.put("stepMileage", String.valueOf(stepDistance));
        postPacket.mHttpParameters.put("activity", String.valueOf(activityIndex));
        postPacket.mHttpParameters.put("appCnt", String.valueOf(appCnt));
        postPacket.mHttpParameters.put("calorie", String.valueOf(stepCalorie));
        postPacket.mHttpParameters.put("stepGoal", String.valueOf(targetStep));
        postPacket.mInterfaceUrl = "/health/save.htm";
        return postPacket;
    }

    /**
     * 上传鞋垫离线计步数据请求包
     */
    public static HttpClientCommonPostPacket getOfflineShoeStep(int memberId, String phone, String shoeNo, long stepTime,
                                                                 short xArray[], short yArray[]) {
        HttpClientCommonPostPacket postPacket = new HttpClientCommonPostPacket();
        postPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        postPacket.mHttpParameters.put("phone", phone);
        postPacket.mHttpParameters.put("shoeNo", shoeNo);
        postPacket.mHttpParameters.put("stepTime", TimeUtil.getCurRecordTime(stepTime));
        // Emits one parameter per index, named data0, data1 and so on, with the value "x,y". For
        // example, xArray {12,3} and yArray {40,7} give data0="12,40" and data1="3,7". yArray must
        // be at least as long as xArray, or indexing throws.
        for (int i = 0, len = xArray.length; i < len; i++) {
            postPacket.mHttpParameters.put("data" + i, xArray[i] + "," + yArray[i]);
        }
        postPacket.mInterfaceUrl = "/step/shoestep.htm";
        return postPacket;
    }

    /**
     * 上传鞋垫实时计步数据
     */
    public static HttpClientCommonPostPacket getRealTimeShoeSteps(int memberId, String phone, String mac, long stepTime,
                                                                   short xArray[], short yArray[]) {
        HttpClientCommonPostPacket postPacket = new HttpClientCommonPostPacket();
        postPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        postPacket.mHttpParameters.put("phone", phone);
        postPacket.mHttpParameters.put("shoeNo", mac);
        postPacket.mHttpParameters.put("stepTime", TimeUtil.getCurRecordTime(stepTime));
        // The parameter format is identical to getOfflineShoeStep; only the endpoint differs.
        for (int i = 0, len = xArray.length; i < len; i++) {
            postPacket.mHttpParameters.put("data" + i, xArray[i] + "," + yArray[i]);
        }

        postPacket.mInterfaceUrl = "/step/demostep.htm";
        return postPacket;
    }

    public static HttpClientCommonPostPacket getPhoneStep(int memberId, String phone, String stepTime,
                                                          HealthIndexData healthIndexData) {
        HttpClientCommonPostPacket postPacket = new HttpClientCommonPostPacket();
        // stepTime is taken as an already formatted string here, unlike the long timestamps the
        // shoe methods convert. Each array element becomes its own dataN parameter.
        int[] stepData = healthIndexData.stepMobileArray;

        postPacket.mHttpParameters.put("memberId", memberId + "");
        postPacket.mHttpParameters.put("phone", phone);
        postPacket.mHttpParameters.put("stepTime", stepTime);
        for (int i = 0; i < stepData.length; i++) {
            postPacket.mHttpParameters.put("data" + i, String.valueOf(stepData[i]));
        }

        postPacket.mInterfaceUrl = "/step/phonestep.htm";
        return postPacket;
    }

    public static HttpClientCommonPostPacket getShoeBasicData(int memberId, int healthIndex, HealthIndexData healthIndexData) {
        HttpClientCommonPostPacket postPacket = new HttpClientCommonPostPacket();
        // Encodes one record per offline shoe as memberId|id|recordTime|connectCnt|duration, with
        // records joined by '#'. For example, two shoes give "7|A|t|5|30#7|B|t|1|0".
        StringBuffer sb = new StringBuffer();
        HashMap<String, ShoeModule> offLineData = healthIndexData.getOfflineShoeData();
        HashMap<String, ShoeModule> RealTimeData = healthIndexData.getRealTimeShoeData();

        Iterator<String> iterator = offLineData.keySet().iterator();
        String recordTime = TimeUtil.getCurRecordTime(healthIndexData.time);

        while (iterator.hasNext()) {
            String mac = iterator.next();
            ShoeModule shoeModule = offLineData.get(mac);

            sb.append(memberId).append("|");
            sb.append(shoeModule.id).append("|");
            sb.append(recordTime).append("|");
            int connectCnt = shoeModule.connectCnt;
            // The duration comes from the offline module only. The connection count adds the
            // real-time count for the same key, as in the shoeData JSON section.
            int duration = StepDetector.getStepDetector().getShoeDurtation(shoeModule.stepShoeArray, shoeModule.stepShoeArray);
            ShoeModule realData = RealTimeData.get(mac);
            if (null != realData)
                connectCnt += realData.connectCnt;

            sb.append(connectCnt).append("|");
            sb.append(duration);
            // The separator is appended only when another key follows, so the string has no
            // trailing '#'. An empty offline map sends an empty shoeData value.
            if (iterator.hasNext())
                sb.append("#");
        }
        postPacket.mHttpParameters.put("shoeData", sb.toString());
        postPacket.mInterfaceUrl = "/shoedata/save.htm";
        return postPacket;
    }

    public static HttpClientCommonPostPacket uploadOnceStep(int memberId, SportInfo onceStep) {
        HttpClientCommonPostPacket httpClientCommonPostPacket = new HttpClientCommonPostPacket(false, true);
        httpClientCommonPostPacket.mHttpParameters.put("memberId", String.valueOf(memberId));
        httpClientCommonPostPacket.mHttpParameters.put("stepBeginTime", String.valueOf(onceStep.stepBeginTime));
        httpClientCommonPostPacket.mHttpParameters.put("stepEndTime", String.valueOf(onceStep.stepEndTime));
        httpClientCommonPostPacket.mHttpParameters.put("stepCount", String.valueOf(onceStep.stepCount));
        httpClientCommonPostPacket.mHttpParameters.put("stepMileage", String.valueOf(onceStep.stepDistance));
        httpClientCommonPostPacket.mHttpParameters.put("stepCalorie", String.valueOf(onceStep.stepCalorie));

        // Each location point is encoded as time|longitude|latitude followed by '#'. The final '#'
        // is cut off below, so one point "t|lon|lat#" is sent as "t|lon|lat".
        StringBuffer stringBuffer = new StringBuffer();
        List<LocationPacket> onceStepPointList = onceStep.getmLocationPackets();
        for (LocationPacket locationPacket : onceStepPointList) {
            stringBuffer.append(locationPacket.mTime).append("|");
            stringBuffer.append(locationPacket.mLongitude).append("|");
            stringBuffer.append(locationPacket.mLatitude).append("#");
        }
        // An empty point list leaves the buffer empty, and the stepLogList parameter is then not
        // sent at all.
        if (stringBuffer.length() > 1) {
            httpClientCommonPostPacket.mHttpParameters.put("stepLogList", stringBuffer.substring(0, stringBuffer.length() - 1));
        }

        // Attaches the local image as a file part under the key "file" with a JPEG type, named
        // after the last path component. A null onceStepLocalImage makes the File constructor
        // throw before the packet is returned.
        HttpParameters.FileParameter fileParameter = new HttpParameters.FileParameter();
        fileParameter.fileType = "image/jpeg";
        fileParameter.name = new File(onceStep.onceStepLocalImage).getName();
        fileParameter.path = onceStep.onceStepLocalImage;
        fileParameter.key = "file";
        httpClientCommonPostPacket.mHttpParameters.putFile("file", fileParameter);

        httpClientCommonPostPacket.mInterfaceUrl = "/step/batchOnceStep.htm";
        return httpClientCommonPostPacket;
    }

    /**
     * 同步粉丝数量
     *
     * @param memberId
     * @return
     */
    public static HttpClientCommonGetPacket postSynData(int memberId) {
        // Builds a GET packet whose only parameter is memberId, sent to the fans-count path.
        HttpClientCommonGetPacket httpClientCommonGetPacket = new HttpClientCommonGetPacket();
        httpClientCommonGetPacket.httpParameters.put("memberId", String.valueOf(memberId));
        httpClientCommonGetPacket.mInterfaceUrl = "/member/fansCnt.htm";
        return httpClientCommonGetPacket;
    }

    /**
     * 获取一天的健康数据
     *
     * @param memberId
     * @param time
     * @return HttpClientCommonPostPacket
     */
    public static HttpClientCommonPostPacket getDayAllData(int memberId, long time) {
        HttpClientCommonPostPacket postPacket = new HttpClientCommonPostPacket();
        // The member id goes into the path through %d, and the day is sent as a date parameter
        // formatted by s2ymd.
        postPacket.mHttpParameters.put("date", TimeUtil.s2ymd(time));
        // 获取数据的接口
        postPacket.mInterfaceUrl = String.format("/index/%d.htm", memberId);
        return postPacket;
    }


    /**
     * 获取时间段的数据总和
     *
     * @param memberId
     * @param beginTime
     * @param endTime
     * @return
     */
    public static HttpClientCommonPostPacket getListDayAllData(int memberId, long beginTime, long endTime) {
        HttpClientCommonPostPacket postPacket = new HttpClientCommonPostPacket();
        // Both bounds are formatted by s2ymd, and the member id is placed in the path rather than
        // sent as a parameter.
        postPacket.mHttpParameters.put("beginTime", TimeUtil.s2ymd(beginTime));
        postPacket.mHttpParameters.put("endTime", TimeUtil.s2ymd(endTime));

        // 获取数据的接口
        postPacket.mInterfaceUrl = String.format("/queryIndex/%d.htm", memberId);
        return postPacket;
    }

    /**
     * 查询单次运动列表
     *
     * @param memberId 个人ID
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    public static  HttpClientCommonGetPacket queryListOnceStep(int memberId, long beginTime, long endTime) {
        HttpClientCommonGetPacket postPacket = new HttpClientCommonGetPacket();
        // Both dates use the yyyy-MM-dd pattern, so any time-of-day in beginTime or endTime is
        // dropped before sending.
        postPacket.httpParameters.put("beginTime", TimeUtil.getStringTime(beginTime, "yyyy-MM-dd"));
        postPacket.httpParameters.put("endTime", TimeUtil.getStringTime(endTime, "yyyy-MM-dd"));

        // 获取数据的接口
        postPacket.mInterfaceUrl = String.format("/step/queryOnceStepPage/%d.htm", memberId);
        return postPacket;
    }

    /**
     * 查询单次运动列表
     *
     * @param memberId 个人ID
     * @param pn       页码
     * @param ps       每页面条数
     * @return
     */
    public static  HttpClientCommonGetPacket queryOnceStepList(int memberId, int pn, int ps) {
        HttpClientCommonGetPacket postPacket = new HttpClientCommonGetPacket();
        // Paging values are sent as strings, and the member id is embedded in the path.
        postPacket.httpParameters.put("pn", String.valueOf(pn));
        postPacket.httpParameters.put("ps", String.valueOf(ps));
        // 获取数据的接口
        postPacket.mInterfaceUrl = String.format("/step/queryOnceStep/%d.htm", memberId);
        return postPacket;
    }

    /**
     * 查询单次运动数据根据单词运动ID
     *
     * @param onceStepNo
     * @return
     */
    public static HttpClientCommonGetPacket queryOnceStep(String onceStepNo) {
        HttpClientCommonGetPacket postPacket = new HttpClientCommonGetPacket();
        // 获取数据的接口
        postPacket.mInterfaceUrl = String.format("/step/onceStep/%s.htm", onceStepNo);
        return postPacket;
    }


    /**
     * 查询某一天的单次运动数据
     *
     * @param memberId 个人ID
     * @param time     指定时间
     */
    public static HttpClientCommonGetPacket queryDayOnceStep(int memberId, long time) {
        HttpClientCommonGetPacket packet = new HttpClientCommonGetPacket();
        // Sends a single time parameter formatted as yyyy-MM-dd, so all activities on that
        // calendar day are requested.
        packet.httpParameters.put("time", TimeUtil.getStringTime(time, "yyyy-MM-dd"));
        packet.mInterfaceUrl = String.format("/step/queryOnceStepList/%d.htm", memberId);
        return packet;
    }

    /**
     * 获取我的成就数据
     */
    public static HttpClientCommonGetPacket myRecord(int memberId) {
        HttpClientCommonGetPacket packet = new HttpClientCommonGetPacket();
        // No parameters are added, so the member id in the path is the only input.
        packet.mInterfaceUrl = String.format("/health/myRecord/%d.htm", memberId);
        return packet;
    }

    /**
     * 删除单次运动数据
     *
     * @param stepId
     * @return HttpClientCommonGetPacket
     */
    public static HttpClientCommonGetPacket deleteOnceStep(int stepId) {
        HttpClientCommonGetPacket postPacket = new HttpClientCommonGetPacket();
        // 获取数据的接口
        postPacket.mInterfaceUrl = String.format("/step/delete/%d.htm", stepId);
        return postPacket;
    }
}
