/*
 * Main screen with five tabs. Each tab shows a fragment that is tagged with its class name, is
 * created the first time it is needed and is reused after that. The index of a class name in
 * fragmentClassNames must match the order in which initTabButtons fills tabButtons, because
 * switchTab and setTabIcon use the same index for both. onCreate also starts the app's background
 * work, and the static helpers let other code build and send health and device reports. Those
 * reports use the shared preferences helper and the UserInfo singleton.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.bluetooth.BlueToothManager;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.fragment.DiscoverFag;
import com.jalmerel.healthpedometer.fragment.HealthAnalysisFag;
import com.jalmerel.healthpedometer.fragment.HomeFag;
import com.jalmerel.healthpedometer.fragment.MeFag;
import com.jalmerel.healthpedometer.fragment.StepCounterFragment;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.push.PushHelper;
import com.jalmerel.healthpedometer.report.DataReportManager;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;
import com.jalmerel.healthpedometer.ui.base.AbstractFragmentActivity;
import com.jalmerel.healthpedometer.util.NetworkUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.service.UploadStepDataService;

import java.util.ArrayList;

public class MainFagAct extends AbstractFragmentActivity implements View.OnClickListener {

    private final String tag = "MainFagAct";
    /**
     * The position of each name is its tab index; the names also serve as fragment tags.
     */
    private final String[] fragmentClassNames = new String[]{HomeFag.class.getName(),
            HealthAnalysisFag.class.getName(), StepCounterFragment.class.getName(),
            DiscoverFag.class.getName(), MeFag.class.getName()};

    private final ArrayList<ImageButton> tabButtons = new ArrayList<ImageButton>(
            fragmentClassNames.length);
    /**
     * -1 means that no tab has been shown yet; switchTab uses this to decide between adding a
     * fragment and swapping one.
     */
    private int currentIndex = -1;

    private void switchTab(int index) {
        // Out-of-range indices and a repeat tap on the current tab are ignored.
        if (index < 0 || index >= fragmentClassNames.length || index == currentIndex) {
            return;
        }

        // Tab 1 needs a logged-in user; otherwise the login screen opens and the current tab stays
        // selected.
        if (index == 1 && !UserInfo.getInstance().isLogining()) {
            LoginAct.startLoginAct(this);
            return;
        }

        // The first call adds a HomeFag under the tag of the requested index; onCreate always
        // makes that first call with 0, so the tag and the fragment match.
        if (currentIndex < 0) {
            currentIndex = index;
            setTabIcon(currentIndex, true);
            addAndShowFragment(R.id.actmain_center, new HomeFag(), fragmentClassNames[currentIndex]);
        } else {
            AbstractFragment curFragment = (AbstractFragment) getFragment(fragmentClassNames[index]);
            AbstractFragment preFragment = (AbstractFragment) getFragment(fragmentClassNames[currentIndex]);

            // No fragment is stored under this tag yet, so one is created for the tab.
            if (curFragment == null) {
                switch (index) {
                    case 0:
                        curFragment = new HomeFag();
                        break;

                    case 1:
                        curFragment = new HealthAnalysisFag();
                        break;

                    case 2:
                        curFragment = new StepCounterFragment();
                        break;

                    case 3:
                        curFragment = new DiscoverFag();
                        break;

                    case 4:
                        curFragment = new MeFag();
                        break;
                }
            }

            // The old fragment is hidden before the new one is shown and the views are swapped.
            if (preFragment != null) {
                preFragment.onHide();
            }
            curFragment.onShow();
            changeFragment(R.id.actmain_center, preFragment, curFragment, fragmentClassNames[index]);
            // The old icon is cleared before currentIndex changes, because it is the old value
            // that names the tab to reset.
            setTabIcon(currentIndex, false);
            setTabIcon(index, true);
            currentIndex = index;
        }
    }

    /**
     * A checked tab gets its pressed icon and an unchecked tab gets its selector. Any other index
     * keeps resId at -1, and the resId > 0 test then leaves the button unchanged.
     */
    private void setTabIcon(int tabIndex, boolean isCheck) {
        final ImageButton imageButton = tabButtons.get(tabIndex);
        int resId = -1;
        switch (tabIndex) {
            case 0:
                resId = isCheck ? R.drawable.icon_index_press
                        : R.drawable.selector_btn_homefag;
                break;

            case 1:
                resId = isCheck ? R.drawable.icon_analysis_press
                        : R.drawable.selector_btn_healthanalysisfag;
                break;

            case 2:
                resId = isCheck ? R.drawable.icon_run_press
                        : R.drawable.selector_btn_sportdetailfag;
                break;

            case 3:
                resId = isCheck ? R.drawable.icon_explore_press
                        : R.drawable.selector_btn_discoverfag;
                break;

            case 4:
                resId = isCheck ? R.drawable.icon_mine_press
                        : R.drawable.selector_btn_mefag;
                break;
        }

        if (resId > 0) {
            imageButton.setImageResource(resId);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.actmain_HomeFag:
                switchTab(0);//主页面
                break;
                
            case R.id.actmain_HealthAnalysisFag:
                switchTab(1);//活动分析
                break;
            
            case R.id.actmain_SportDetailFag:
                switchTab(2);//运动明细
                break;

            case R.id.actmain_DiscoverFag:
                switchTab(3);//发现
                break;

            case R.id.actmain_MeFag:
                switchTab(4);//我
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The buttons must be collected before switchTab(0), because switchTab sets the tab icon
        // through tabButtons.
        initTabButtons();
        switchTab(0);

        if (SystemSettingAct.isPushMessage(this)) {
            PushHelper.getInstance().startWork();
        }

        boolean isOpen = SystemSettingAct.isShowLogo(getApplicationContext());
        if (isOpen) {
            HealthApplication.showHealthAppNotification(getString(R.string.app_name));
        }

        // Calls the singleton getters so these services exist from startup; their return values
        // are not used.
        LocationService.getIntance();
        DataReportManager.getDataReportManager();

        checkUserStatus();
        checkNewVersion();

        // preferenceHelper is inherited from the base activity. The count for today is raised here
        // on each creation of this screen.
        postBasicData(preferenceHelper, HealthApplication.getAppContext());
        addAppOpenNum(preferenceHelper, System.currentTimeMillis());

        // The Wi-Fi upload thread starts only for a logged-in user.
        if (UserInfo.getInstance().isLogining()) {
            new WifiUploadThread(this).start();
        }
    }

    private void initTabButtons() {
        ImageButton imageButton = (ImageButton) findViewById(R.id.actmain_HomeFag);
        tabButtons.add(imageButton);
        imageButton.setOnClickListener(this);

        imageButton = (ImageButton) findViewById(R.id.actmain_HealthAnalysisFag);
        tabButtons.add(imageButton);
        imageButton.setOnClickListener(this);

        imageButton = (ImageButton) findViewById(R.id.actmain_SportDetailFag);
        tabButtons.add(imageButton);
        imageButton.setOnClickListener(this);

        imageButton = (ImageButton) findViewById(R.id.actmain_DiscoverFag);
        tabButtons.add(imageButton);
        imageButton.setOnClickListener(this);

        imageButton = (ImageButton) findViewById(R.id.actmain_MeFag);
        tabButtons.add(imageButton);
        imageButton.setOnClickListener(this);
    }

    private void checkUserStatus() {
        UserInfo userInfo = UserInfo.getInstance();
        // Nothing is checked without a network. Status 0 registers a visitor only when needUpdate
        // is set; any other status queries the member on the server.
        if (NetworkUtils.isNetAvailable()) {
            if (userInfo.status == 0) {
                if (userInfo.needUpdate) {
                    postRegisterVisitor(userInfo, getApplicationContext());
                }
            } else {
                final HttpClientCommonPostPacket packet = UserApi.queryUser(userInfo.memberId);
                HttpPacketBuilder.getInstance().getConcurrentEngineManager().putHttpEngine(packet,
                        this, new DataUpdateCallback(this));
            }
        }
    }

    /**
     * The version request uses the application context rather than this activity.
     */
    private void checkNewVersion() {
        final HttpClientCommonGetPacket packet = MiscApiRequests.getNewVersion(
                getApplicationContext(), UserInfo.getInstance().sellClient);
        HttpPacketBuilder.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, getApplicationContext(), new VersionCheckCallback(this));
    }

    /**
     * 按日期累计应用打开次数
     */
    public static void addAppOpenNum(SharePreferenceHelper preferenceHelper, long time) {
        // The key is "key_appopen_num" followed by the date from the time in yyyy-MM-dd form, so
        // each day has its own counter. Example: the first open of a day reads the default 0 and
        // saves 1, and the second saves 2.
        String key = String.format("%s%s", "key_appopen_num",
                TimeUtil.getStringTime(time, "yyyy-MM-dd"));
        int openNum = preferenceHelper.getInt(key, 0);
        preferenceHelper.saveInt(key, openNum + 1);
    }

    public static int getAppOpenNum(SharePreferenceHelper preferenceHelper, long time) {
        String key = String.format("%s%s", "key_appopen_num",
                TimeUtil.getStringTime(time, "yyyy-MM-dd"));
        // Unlike addAppOpenNum, the default here is 1, so a day with no stored count reads as one
        // open.
        return preferenceHelper.getInt(key, 1);
    }

    public static void postBasicData(SharePreferenceHelper preferenceHelper,
                                     HealthApplication application) {
        final UserInfo userInfo = UserInfo.getInstance();
        // The stored value is a comma-separated list of member ids that the basic-info callback
        // can keep. The default "," splits into an empty array, so an empty list causes a post.
        final String basicDatas = preferenceHelper.getString("key_basic_info",
                ",");
        String[] basicInfos = basicDatas.split(",");
        boolean posted = false;
        // Empty entries are skipped. Example: with ",12,34" stored and memberId 34, the loop finds
        // a match and no request is sent.
        for (int i = 0; i < basicInfos.length; i++) {
            if (!TextUtils.isEmpty(basicInfos[i])) {
                if (userInfo.memberId == Integer.parseInt(basicInfos[i])) {
                    posted = true;
                    break;
                }
            }
        }
        if (posted) {
            return;
        }
        String appEdition = application.getString(R.string.app_version);
        // The client type sent with the statistics is always 1.
        int clientType = 1;
        int screenHeight = application.getScreenHeight();
        int screenWidth = application.getScreenWidth();
        final HttpClientCommonPostPacket packet = MiscApiRequests.getClientStatstics(
                userInfo.memberId, userInfo.imei, userInfo.sellClient, clientType, appEdition,
                screenHeight, screenWidth);
        HttpPacketBuilder.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, application, new BasicInfoSaveCallback(basicDatas, userInfo,
                        preferenceHelper));
    }

    /**
     * 实时上报健康数据
     */
    public static void reportlive(SharePreferenceHelper preferenceHelper, StepDetector stepDetector,
                                  HealthIndexData mHealthIndexData, long timeDate) {

        final HttpClientCommonPostPacket packet = createlivePacket(preferenceHelper, stepDetector,
                mHealthIndexData, timeDate);
        // A null packet, for member id 0 or missing health data, means nothing is queued.
        // Otherwise the packet goes to the report manager keyed by the time and the
        // "tag_health_info" tag.
        if (packet != null) {
            DataReportManager.getDataReportManager().pushReportData(timeDate,
                    "tag_health_info", packet);
        }
    }

    public static HttpClientCommonPostPacket createlivePacket(SharePreferenceHelper preferenceHelper,
                                                              StepDetector stepDetector, HealthIndexData mHealthIndexData, long timeDate) {
        int appOpenTime = getAppOpenNum(preferenceHelper, timeDate);
        final UserInfo userInfo = UserInfo.getInstance();

        if (userInfo.memberId != 0 && mHealthIndexData != null) {
            int isTodayToUpload = 0;
            // The data counts as today's only when timeDate exactly equals getTodayTime; any other
            // time gives 0.
            if (TimeUtil.getTodayTime() == timeDate) {
                isTodayToUpload = 1;
            }
            // The health index, distance and calorie calculations all take the arrInfo value
            // returned here, so this call must come first.
            int arrInfo = stepDetector.synModuleStepData(mHealthIndexData.stepMobileArray,
                    mHealthIndexData.getOfflineShoeStep(), TimeUtil.getCurSecond(),
                    mHealthIndexData, isTodayToUpload);
            int healthIndex = stepDetector.calcHealthIndex(userInfo, arrInfo);
            int stepDistance = stepDetector.calcDistance(arrInfo, userInfo);
            float stepCalorie = stepDetector.calcStepCalorie(arrInfo, userInfo, isTodayToUpload);
            int activityIndex = stepDetector.getActivityIndexs(appOpenTime, mHealthIndexData,
                    stepDetector.getCurSteps());

            return StepPackets.getMemberHealthInfo(userInfo.memberId,
                    TimeUtil.getCurRecordTime(timeDate), healthIndex, arrInfo,
                    mHealthIndexData.targetStep, stepDistance, activityIndex, appOpenTime,
                    stepCalorie);
        }
        return null;
    }

    public static void postRegisterVisitor(UserInfo userInfo, Context context) {
        // Registers a visitor account from the local profile and device fields; the callback
        // receives no context or user.
        final HttpClientCommonPostPacket packet = UserApi.registerVisitor(userInfo.sex,
                userInfo.getYearBirth(), userInfo.height, userInfo.weight, userInfo.imei,
                userInfo.sellClient);
        HttpPacketBuilder.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, context, new VisitorDataCallback());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back with exactly one fragment left first lets the current tab's fragment handle
        // closing. If that fragment does not take the close, the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentCount() == 1) {
            AbstractFragment preFragment = (AbstractFragment) getFragment(fragmentClassNames[currentIndex]);
            if (preFragment != null && preFragment.onCloseApp(this)) {
                return true;
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the notification that onCreate may have shown and releases the Bluetooth manager
        // when this screen is destroyed.
        HealthApplication.cancelHealthAppNotification();
        BlueToothManager.getInstance().release();
    }

    private void startUploadService() {
        // Runs on each onResume but starts the upload service only on Wi-Fi.
        if (NetworkUtils.isWIFI()) {
            final Intent intent = new Intent(this, UploadStepDataService.class);
            startService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startUploadService();
    }

}
