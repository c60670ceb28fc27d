/*
 * Shows week-by-week health reports in a paged view and fills them from three sources: a report
 * list saved to a per-member file, weeks computed on the device from cached daily step data, and
 * server queries. initAdapter loads the saved list, starts a background loader, builds the adapter
 * and registers a broadcast receiver, and onDestroy writes the list back and unregisters. When a
 * page asks for a week through showDefaultData, a stored report is matched by yearweek, the
 * current week is computed with the StepDetector and uploaded, and any other week falls back to
 * paged report queries and then to per-day data requests. The reports list, the static day cache
 * and the request counters are state shared with the loader and callback objects, each of which is
 * handed this fragment.
 */
package com.jalmerel.healthpedometer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.dialog.WeightPickerDialog;
import com.jalmerel.healthpedometer.domain.HealthAllData;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.HealthReport;
import com.jalmerel.healthpedometer.domain.HealthReportResult;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.HealthReportRequests;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;
import com.jalmerel.healthpedometer.ui.view.ViewFlow;
import com.jalmerel.healthpedometer.ui.view.OnSwitchListener;
import com.jalmerel.healthpedometer.util.FileUtil;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 健康分析
 */
public class HealthAnalysisFag extends AbstractFragment implements View.OnClickListener, com.jalmerel.healthpedometer.home.HealthReportListener, OnSwitchListener {

    /**
     * Static, so it outlives any one fragment instance; computeWeekReport looks entries up by the
     * start time of a day in milliseconds, so keys must be exact day starts or the lookup misses.
     */
    static HashMap<Long, HealthIndexData> dayDataCache = new HashMap<Long, HealthIndexData>();
    private TextView titleView = null;
    ViewFlow viewFlow;
    com.jalmerel.healthpedometer.home.WeekReportAdapter adapter;
    private StepDetector stepDetector;
    /**
     * Static and built once in startSyncThread from the first attached Activity, then reused by
     * later instances.
     */
    static HealthIndexDao dataLoader;

    /**
     * Captured once at construction; the other request methods fetch the manager again from
     * HttpPacketBuilder on every call.
     */
    private BrateMexManager engineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();

    UserInfo userInfo = UserInfo.getInstance();
    Handler handler = new Handler();

    /**
     * Stays empty until initAdapter builds it from the member id, so saveReports and loadReports
     * depend on initAdapter having run.
     */
    private String reportFilePath = "";
    ArrayList<HealthReportResult> reports = new ArrayList<HealthReportResult>();

    /**
     * Reset to 0 in onShow and recomputed in onSwitched relative to the current week's page.
     */
    int pageOffset = 0;

    /**
     * Both values are fixed when the fragment is constructed and are not refreshed, so they keep
     * the day they were created on.
     */
    long todayTime = TimeUtil.getTodayTime();
    long mondayTime = TimeUtil.getNowMondyTime();

    // 请求几周的健康报告
    int loadedCount = 0;
    /**
     * A value of 0 or less is treated as "total not known yet", which lets requestWeekReports keep
     * asking for pages.
     */
    int totalCount = 0;
    /**
     * Pre-incremented before each query, so the first request asks for page 1.
     */
    private int pageIndex = 0;

    /**
     * Guards against a second paged report query being sent while one is still pending.
     */
    boolean weekRequesting = false;
    boolean dayRequesting = false;

    @Override
    public HealthReport showDefaultData(long dayTime) {
        // The week lookup compares yearweek values, so any day in a week maps to that week's
        // stored report.
        HealthReport report = null;
        // 根据日期查找对应的report
        if (reports != null && reports.size() > 0) {
            for (HealthReportResult item : reports) {
                if (item != null && item.yearweek != 0) {
                    if (item.yearweek == TimeUtil.getYearWeek(dayTime)) {
                        report = item;
                        break;
                    }
                }
            }
        }
        if (report == null) {
            // 本周, 根据日期计算周报告
            long nextSendayTime = dayTime + 86400000 * 6;
            HealthReportResult result = null;
            // Only the week that contains today is computed locally, because dayDataCache is
            // expected to hold recent days; earlier or later weeks go to the server.
            if (dayTime <= TimeUtil.getTodayTime() && TimeUtil.getTodayTime() <= nextSendayTime) {
                result = computeWeekReport(dayTime, nextSendayTime);
                report = result;
            }
            // report equals result here, so it is null when computeWeekReport found nothing, and
            // that case also falls through to the server request.
            if (report != null) {
                // 计算出来本周的分析报告,先更新本地，后台上传服务器
                addOrReplaceReport(result);
            } else {
                // 没有计算出报告，则向服务器请求数据
                requestWeekReports(dayTime, nextSendayTime);
            }
        }

        return report;
    }

    /**
     * Feeds up to seven days from dayDataCache into the StepDetector, starting at startTime and
     * stepping one day at a time, then asks it for a report of index days. healthReportInit and
     * healthReportSetUserInfo must come before the per-day adds. The result gets its yearweek and
     * mean health index set and is uploaded before being returned.
     */
    final HealthReportResult computeWeekReport(long startTime, long endTime) {
        HealthReportResult result = null;

        if (endTime < startTime) {
            return result;
        }

        if (stepDetector == null) {
            stepDetector = StepDetector.getStepDetector();
        }

        // 开始前的设置
        stepDetector.healthReportInit(startTime);
        stepDetector.healthReportSetUserInfo(userInfo);

        int avgHealthIndex = 0;
        long curTime = startTime;
        int index = 0;
        // For a span of start to start + 6 days the loop runs 7 times and leaves index = 7; the
        // index < 7 limit also caps longer spans at a week.
        while (curTime <= endTime && index < 7) {
            HealthIndexData item = dayDataCache.get(curTime);
            // Days missing from the cache are skipped but still advance index, so the StepDetector
            // slot number stays tied to the day's position in the week.
            if (item != null) {

                // 每个值按小端取低16位，高两字节补0
                byte[] p = new byte[item.combinaArray.length * 4];
                // Example: a value of 300 (0x012C) becomes bytes 0x2C, 0x01, 0, 0; bits above the
                // low 16 are dropped.
                for (int i = 0; i < item.combinaArray.length; i++) {
                    p[i * 4] = (byte) (item.combinaArray[i] & 0xFF);
                    p[i * 4 + 1] = (byte) ((item.combinaArray[i] >> 8) & 0xFF);
                    p[i * 4 + 2] = 0;
                    p[i * 4 + 3] = 0;
                }

                byte[] rp = new byte[item.stepRunningArray.length * 4];
                for (int i = 0; i < item.stepRunningArray.length; i++) {
                    rp[i * 4] = (byte) (item.stepRunningArray[i] & 0xFF);
                    rp[i * 4 + 1] = (byte) ((item.stepRunningArray[i] >> 8) & 0xFF);
                    rp[i * 4 + 2] = 0;
                    rp[i * 4 + 3] = 0;
                }

                stepDetector.healthReportAddOneDaySportInfo(p, rp, (int) item.calorie, stepDetector.calcDistance(item.finishStep, userInfo),
                        item.healthIndex, index);

                avgHealthIndex += item.healthIndex;
            }
            curTime = curTime + 86400000;
            index++;
        }

        if (index > 0) {
            result = stepDetector.getHealthReport(index);

            if (result != null) {
                // The sum is divided by every day walked, including days absent from the cache;
                // e.g. indices 80 and 70 on two of seven days give 150 / 7 = 21.
                avgHealthIndex = avgHealthIndex / index;
                result.yearweek = TimeUtil.getYearWeek(startTime);
                result.weekHealthIndex = avgHealthIndex;
                uploadWeekReport(result);
            }
        }

        return result;
    }

    /**
     * Works like computeWeekReport but takes the days from a server list in list order, using the
     * list position as the day slot, and also totals the step and running arrays into stepSum and
     * runSum.
     */
    final HealthReportResult computeWeekReportFromList(ArrayList<HealthAllData> list, long startTime, long endTime) {
        HealthReportResult result = null;
        if (list == null || list.size() <= 0) {
            return result;
        }
        if (stepDetector == null) {
            stepDetector = StepDetector.getStepDetector();
        }

        // 开始前的设置
        stepDetector.healthReportInit(startTime);
        stepDetector.healthReportSetUserInfo(userInfo);

        int avgIndex = 0;
        int curTime = 0;

        int stepSum = 0;
        int runSum = 0;
        int healthIndexSum = 0;

        for (HealthAllData item : list) {
            if (item != null && item.mHealthIndexData != null) {
                byte[] p = new byte[item.mHealthIndexData.combinaArray.length * 4];
                for (int i = 0; i < item.mHealthIndexData.combinaArray.length; i++) {
                    p[i * 4] = (byte) (item.mHealthIndexData.combinaArray[i] & 0xFF);
                    p[i * 4 + 1] = (byte) ((item.mHealthIndexData.combinaArray[i] >> 8) & 0xFF);
                    p[i * 4 + 2] = 0;
                    p[i * 4 + 3] = 0;
                    stepSum += item.mHealthIndexData.combinaArray[i];
                }

                byte[] rp = new byte[item.mHealthIndexData.stepRunningArray.length * 4];
                for (int i = 0; i < item.mHealthIndexData.stepRunningArray.length; i++) {
                    rp[i * 4] = (byte) (item.mHealthIndexData.stepRunningArray[i] & 0xFF);
                    rp[i * 4 + 1] = (byte) ((item.mHealthIndexData.stepRunningArray[i] >> 8) & 0xFF);
                    rp[i * 4 + 2] = 0;
                    rp[i * 4 + 3] = 0;
                    runSum += item.mHealthIndexData.stepRunningArray[i];
                }
                stepDetector.healthReportAddOneDaySportInfo(p, rp, (int) item.mHealthIndexData.calorie, stepDetector.calcDistance(
                        item.mHealthIndexData.finishStep, userInfo), item.mHealthIndexData.healthIndex, curTime);

                healthIndexSum += item.mHealthIndexData.healthIndex;

            }
            // curTime counts every list entry, including null ones, so it is both the slot number
            // and the day count passed to getHealthReport.
            curTime = curTime + 1;
        }

        if (curTime > 0) {
            result = stepDetector.getHealthReport(curTime);
            if (result != null) {
                avgIndex = healthIndexSum / curTime;
                result.weekHealthIndex = avgIndex;
                result.yearweek = TimeUtil.getYearWeek(startTime);
                uploadWeekReport(result);
            }
        }
        return result;
    }

    /**
     * Must run before initViews, which reads the adapter built here.
     */
    private void initAdapter(Activity mContext) {
        int currentIndex = 0;
        userInfo = UserInfo.getInstance();
        reportFilePath = FileUtil.workDir + userInfo.memberId + "report.data";
        // The file is created empty when absent; loadReports then gets null from readObjectFile
        // and leaves the list empty.
        if (!FileUtil.isFileExist(reportFilePath)) {
            FileUtil.createFile(reportFilePath);
        }
        loadReports();
        reloadReports();

        // Example: if the first value from getBetweenTime is 15, currentIndex = 15 / 7 + 1 = 3. A
        // user not logged in, or with no register time, gets 0.
        if (userInfo.isLogining() && userInfo.registerTime > 0) {
            int[] day = TimeUtil.getBetweenTime(userInfo.registerTime, TimeUtil.getTodayTime());
            currentIndex = day[0] / 7 + 1;
        }
        adapter = new com.jalmerel.healthpedometer.home.WeekReportAdapter(reports, mContext, currentIndex);
        adapter.setOnHomeFagPageClickListener(this);

        // 注册登录成功和数据更新的广播
        registerLoginReceiver();
    }

    private void initViews(View v) {
        ((View) v.findViewById(R.id.back)).setVisibility(View.GONE);
        v.findViewById(R.id.back_word).setVisibility(View.GONE);
        titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText("深度报告");

        ImageButton m_rightButton = (ImageButton) v.findViewById(R.id.right_btn);
        m_rightButton.setVisibility(View.VISIBLE);
        v.findViewById(R.id.right_btn_word).setVisibility(View.VISIBLE);
        m_rightButton.setImageResource(R.drawable.selector_icon_bluetooth);
        m_rightButton.setOnClickListener(this);

        viewFlow = (ViewFlow) v.findViewById(R.id.healthas_frag_viewPager);
        viewFlow.setOnViewSwitchListener(this);
        // Starting at the last position opens the view on the newest week.
        viewFlow.setAdapter(adapter, (adapter.getCount() - 1));
    }

    /**
     * The new report is inserted at the old one's index and then the old object is removed, so the
     * replacement keeps its position in the list.
     */
    void addOrReplaceReport(HealthReportResult result) {
        if (result != null) {
            HealthReportResult old = findReportOfWeek(result);
            if (old != null) {
                int index = reports.indexOf(old);
                reports.add(index, result);
                reports.remove(old);
            } else {
                reports.add(result);
            }
        }
    }

    // 找到跟result同一周的报告，没有则返回null
    private HealthReportResult findReportOfWeek(HealthReportResult result) {
        if (result != null) {
            for (HealthReportResult item : reports) {
                if (item != null) {
                    if (item.yearweek == result.yearweek) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Asks the server for the next page of 10 weekly reports while the total is unknown or not yet
     * reached. Once every page has been loaded, it requests raw day data for the span so the week
     * can be computed. Nothing is sent while weekRequesting is set; it is set here before sending.
     */
    final void requestWeekReports(long startTime, long endTime) {
        if (!weekRequesting) {
            // The inner totalCount > 0 test is already implied by the first clause failing, so
            // this amounts to totalCount <= 0 || loadedCount < totalCount.
            if (totalCount <= 0 || (totalCount > 0 && loadedCount < totalCount)) {
                weekRequesting = true;
                pageIndex++;
                HttpClientCommonPostPacket packet = HealthReportRequests.queryWeekHealthReport(userInfo.memberId, 10, pageIndex);
                HttpPacketBuilder.getInstance().getConcurrentEngineManager()
                        .putHttpEngine(packet, getActivity(), new HealthReportListCallback(this, startTime, endTime));
            } else {
                requestDayData(startTime, endTime);
            }
        }
    }

    // 进入界面时重新加载数据
    private void reloadReports() {
        startSyncThread();
    }

    /**
     * The days are queried from startTime through queryEndTime. The callback still receives the
     * full endTime, passed before startTime.
     */
    final void requestDayData(long startTime, long endTime) {
        if (!dayRequesting) {
            long queryEndTime = endTime;
            // For the current week, starting on mondayTime, the last day is dropped from the
            // query; e.g. Monday M to M + 6 days queries only up to M + 5 days.
            if (startTime == mondayTime) {
                queryEndTime = endTime - 86400000;
            }
            HttpClientCommonPostPacket packet = StepPackets.getListDayAllData(userInfo.memberId, startTime, queryEndTime);
            HttpPacketBuilder.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(packet, getActivity(), new HealthAllDataCallback(this, endTime, startTime));
        }
    }

    private void uploadWeekReport(HealthReportResult report) {
        if (report != null) {
            HttpClientCommonPostPacket packet = HealthReportRequests.insertWeekHealthReport(userInfo.memberId, (int) report.yearweek, report);
            HttpPacketBuilder.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getActivity(), new ResponseCodeCallback(this));
        }
    }

    /**
     * The old file is deleted first, so an empty list leaves no file behind, and the next
     * initAdapter recreates it empty.
     */
    private void saveReports() {
        FileUtil.deleteFile(reportFilePath);
        if (reports != null && reports.size() > 0) {
            FileUtil.writeObjectFile(reportFilePath, reports);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadReports() {
        // Clearing first keeps repeated loads from duplicating entries.
        reports.clear();
        if (FileUtil.isFileExist(reportFilePath)) {
            ArrayList<HealthReportResult> list = (ArrayList<HealthReportResult>) FileUtil.readObjectFile(reportFilePath);
            if (list != null) {
                reports.addAll(list);
            }
        }
    }

    private void startSyncThread() {

        if (dataLoader == null) {
            dataLoader = new HealthIndexDao(getActivity());
        }
        HealthIndexLoader loader = new HealthIndexLoader(this);
        // The loader runs on its own thread, so its work happens off the UI thread.
        loader.start();

    }

    /**
     * Built when the fragment is constructed, so the same receiver object is used for both
     * register and unregister.
     */
    private BroadcastReceiver loginReceiver = new HealthReportReceiver(this);

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalmerel.account.login");
        filter.addAction("jalmerel.account.dataupdate");
        // Registered from onCreateView through initAdapter and unregistered in onDestroy; the two
        // calls must stay paired on the same Activity.
        getActivity().registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        getActivity().unregisterReceiver(loginReceiver);
    }

    final void updateUserInfo() {
        // Sends the whole profile held in UserInfo, not only the changed field.
        HttpClientCommonPostPacket packet = UserApi.updateUser(userInfo.memberId, userInfo.phone, userInfo.sex, userInfo.yearBirth,
                userInfo.height, userInfo.weight, userInfo.talk, userInfo.headUrl, userInfo.areaName, userInfo.nickName, userInfo.registerType);
        engineManager.putHttpEngine(packet, getActivity(), new LoginDataCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_healthanalysis, container, false);
        initAdapter(getActivity());
        initViews(fragView);
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving happens before the receiver is removed; both use getActivity or the file path set
        // during creation.
        saveReports();
        unregisterLoginReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Showing the fragment resets the offset to the current week. MainFagAct shows a new
        // fragment before it is attached; onCreateView loads it then.
        pageOffset = 0;
        // startSyncThread builds HealthIndexDao from the Activity, so reloading waits until the
        // fragment is attached.
        if (getActivity() != null) {
            reloadReports();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                HealthApplication.openBlueToothAct(getActivity(), false);
                break;
        }
    }

    /**
     * Inclusive range, which gives 199 - 10 + 1 = 190 weight labels.
     */
    private int minWeight = 10;
    private int maxWeight = 199;

    public void SelectUserInfoData() {
        String[] _userInfoData = new String[maxWeight - minWeight + 1];
        for (int i = 0; i < maxWeight - minWeight + 1; i++) {
            _userInfoData[i] = String.valueOf(minWeight + i);
        }
        WeightPickerDialog dialog = new WeightPickerDialog(getActivity(), false);
        dialog.SetCurrentValue(1, userInfo.weight);

        dialog.setOnWeightChangedListener(new HealthWeightListener(this));
        dialog.show();

    }

    @Override
    public void onSwitched(View view, int position, int id) {
        // Offset from the current week's page, where currentIndex is computed as in initAdapter;
        // e.g. with currentIndex 3, position 2 gives 0 and position 0 gives -2.
        pageOffset = position - (TimeUtil.getBetweenTime(userInfo.registerTime, TimeUtil.getTodayTime())[0] / 7 + 1) + 1;
    }

    @Override
    public void holderOnclick(View v) {
        switch (v.getId()) {
            case R.id.healthas_frag_preweek:
                // The bounds checks keep the selection within 0 to adapter.getCount() - 1, so the
                // buttons do nothing on the first or last page.
                if (viewFlow.getSelectedItemPosition() - 1 >= 0) {
                    viewFlow.setSelection(viewFlow.getSelectedItemPosition() - 1);
                }
                break;
            case R.id.healthas_frag_nextweek:
                if (viewFlow.getSelectedItemPosition() + 1 < adapter.getCount()) {
                    viewFlow.setSelection(viewFlow.getSelectedItemPosition() + 1);
                }
                break;
            case R.id.weight_add:
                SelectUserInfoData();
                break;
            case R.id.data_tips_icon:
                // The clicked view's tag must hold a HealthReport, or the cast fails; the message
                // shows its weekHealthIndex through %d.
                HealthReport item = (HealthReport) v.getTag();
                MessageDialog dialog = new MessageDialog(getActivity(), String.format("微步根据您的身高、体重、性别、年龄和运动数据，评估你的健康情况得分为%d分,满分为100。快乐来自健康，健康来自运动，加油吧！", item.weekHealthIndex), false);
                dialog.setRightFirst(false);
                dialog.setTitlText("健康指数");
                dialog.setLeftBtnOnClickListener(new EmptyClickListener(this));
                dialog.show();
                break;
        }
    }

}
