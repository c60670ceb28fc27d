/*
 * Shows a day-by-day pedometer home screen on a ViewFlow, where each day's HealthIndexData comes
 * from a static in-memory map, then the local HealthIndexDao, then a server request.
 * showDefaultData returns stored or default data and sends a request keyed by day; onSuccess saves
 * the reply and, only when its day is the selected page, posts a delayed redraw. onSwitched
 * chooses the date label's slide animation from the direction of the move and then updates the
 * label and the arrows. The receiver, the location listener and the auto task are each registered
 * in one lifecycle method and released in its counterpart.
 */
package com.jalmerel.healthpedometer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.base.GJHttpBasePacket;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.StepDetector;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.LoginAct;
import com.jalmerel.healthpedometer.home.HomeFlowAdapter;
import com.jalmerel.healthpedometer.home.OnHomeFlowPageClickListener;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.domain.HealthAllData;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;
import com.jalmerel.healthpedometer.ui.view.ViewFlow;
import com.jalmerel.healthpedometer.ui.view.OnSwitchListener;
import com.jalmerel.healthpedometer.util.CommonUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.healthpedometer.weather.WeatherFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomeFagOld extends AbstractFragment implements View.OnClickListener, ViewSwitcher.ViewFactory, BDLocationListener, GJHttpCallBack<GJHttpBasePacket>, OnHomeFlowPageClickListener, OnSwitchListener {
    private final String tag = "HomeFag";
    private View rootView;
    /**
     * Static, so it outlives one fragment instance; keyed by a day's time value, handed to the
     * flow adapter, and cleared in onDestroy.
     */
    static HashMap<Long, HealthIndexData> healthIndexDataCache = new HashMap<Long, HealthIndexData>();
    /**
     * Static store, replaced each time initData runs; onSuccess locks on this object while writing
     * to it.
     */
    static HealthIndexDao healthDataStore;
    private BrateMexManager httpEngineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();
    /**
     * Bound to the looper of the thread that creates the fragment; onSuccess posts the delayed
     * redraw through it.
     */
    Handler handler = new Handler();

    ViewFlow viewFlow;
    TextView pm25View;
    Button weatherButton;

    /**
     * Maps a day's time value to its in-flight request; while a key is present, no second request
     * for that day is sent, until onSuccess or onFail removes it.
     */
    private HashMap<Long, HttpClientCommonPostPacket> pendingRequests = new HashMap<Long, HttpClientCommonPostPacket>();
    UserInfo userInfo;
    StepDetector stepDetector;
    /**
     * One shared record returned for every day with no stored data; showDefaultData overwrites its
     * time before each return.
     */
    private HealthIndexData defaultHealthIndexData;
    HomeFlowAdapter pageAdapter;

    private LocationService locationManager;
    private TextSwitcher dateSwitcher;

    /**
     * Registered on the activity in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new HomeFragReceiver(this);

    /**
     * Registered with the application only between onResume and onPause.
     */
    private Runnable autoTask = new HomeRefreshTask(this);

    /**
     * Called from onCreate, before any view exists. For a logged-in user with a positive
     * registerTime, element 0 of the array from getBetweenTime becomes day; otherwise day is 0. It
     * is passed to the adapter.
     */
    private void initData(Activity activity) {
        healthDataStore = new HealthIndexDao(activity);
        userInfo = UserInfo.getInstance();
        stepDetector = StepDetector.getStepDetector();
        defaultHealthIndexData = StepDetector
                .createDefaultHealthIndexData(0, 0, userInfo, stepDetector);
        int day = 0;
        if (userInfo.isLogining() && userInfo.registerTime > 0) {
            day = TimeUtil.getBetweenTime(userInfo.registerTime,
                    TimeUtil.getTodayTime())[0];
        }
        pageAdapter = new HomeFlowAdapter(healthIndexDataCache, activity, day);
        pageAdapter.setOnHomeFagPageClickListener(this);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeFag_bluetooth:
                // memberId 0 or an empty phone opens the login screen instead of the bluetooth
                // screen.
                if (UserInfo.getInstance().memberId == 0 || TextUtils.isEmpty(UserInfo.getInstance().phone)) {
                    LoginAct.startLoginAct(getActivity());
                } else
                    HealthApplication.openBlueToothAct(getActivity(), false);
                break;

            case R.id.homeFag_preDate:
                // At position 0 the press is ignored; from 4 the flow selects 3, and onSwitched
                // then updates the label.
                if (viewFlow.getSelectedItemPosition() - 1 >= 0) {
                    viewFlow.setSelection(viewFlow.getSelectedItemPosition() - 1);
                }
                break;

            case R.id.homeFag_nextDate:
                // Stops at the adapter's last position, so from the last page the press does
                // nothing.
                if (viewFlow.getSelectedItemPosition() + 1 < pageAdapter.getCount()) {
                    viewFlow.setSelection(viewFlow.getSelectedItemPosition() + 1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getActivity());
        registerUpdateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();
        loadHealthData();
        MobclickAgent.updateOnlineConfig(getActivity());
        return rootView;
    }

    private void updateDateView(HealthIndexData data) {
        // Today's page shows the today label and hides the next arrow; other days show month and
        // day. The previous arrow hides only when the flow's selection is 0.
        if (data.time == TimeUtil.getTodayTime()) {
            dateSwitcher.setText("今天");
            rootView.findViewById(R.id.homeFag_nextDate).setVisibility(View.INVISIBLE);
        } else {
            dateSwitcher.setText(TimeUtil.getStringTime(data.time, "M月d日"));
            rootView.findViewById(R.id.homeFag_nextDate).setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.homeFag_preDate).setVisibility(viewFlow.getSelectedItemPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Builds a new WeatherFetcher for each call; the result goes to a HomeWeatherCallback built
     * around this fragment.
     */
    private void requestWeather3(String province, String city) {
        WeatherFetcher fetcher = new WeatherFetcher();
        fetcher.requestWeather(getActivity(), province, city, new HomeWeatherCallback(this));
    }

    private void initViews() {
        viewFlow = (ViewFlow) rootView.findViewById(R.id.homeFag_viewPager);

        // Selection changes reach onSwitched, which animates and updates the date label.
        viewFlow.setOnViewSwitchListener(this);

        pm25View = (TextView) rootView.findViewById(R.id.homeFag_pm25);
        weatherButton = (Button) rootView.findViewById(R.id.homeFag_weather);
        dateSwitcher = (TextSwitcher) rootView.findViewById(R.id.homeFag_date);
        // TextSwitcher asks makeView for its child TextViews here.
        dateSwitcher.setFactory(this);
        rootView.findViewById(R.id.homeFag_bluetooth).setOnClickListener(this);
        rootView.findViewById(R.id.homeFag_nextDate).setOnClickListener(this);
        rootView.findViewById(R.id.homeFag_preDate).setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // Starts the location lookup; a city name accepted in onReceiveLocation later sends a
        // fresh weather request.
        registerLocation();

        // Also asks for the last weather result, so weather can show before any location arrives.
        WeatherFetcher fetcher = new WeatherFetcher();
        fetcher.requestLastWeather(getActivity(), new HomeWeatherCallback(this));
    }

    final void loadHealthData() {
        // Hands loading to a HealthDataLoader built around this fragment and calls its start.
        new HealthDataLoader(this).start();
    }

    final void requestAdvert() {
        HttpClientCommonGetPacket packet = MiscApiRequests.getAdvertMessage(0);
        // Requests the advert message with argument 0, tied to the activity so cancelByContext in
        // onDestroy covers it; the reply goes to AdvertCallback.
        httpEngineManager.putHttpEngine(packet, getActivity(), new AdvertCallback(this));
    }

    private void registerLocation() {
        locationManager = LocationService.getIntance();
        // The listener is registered before requestLocation, so the answer has a receiver.
        locationManager.registerOnLocationListener(this);
        locationManager.requestLocation();
    }

    private void unregisterLocation() {
        if (locationManager != null) {
            locationManager.unRegisterOnLocationListener(this);
            // Nulling the field makes a second call do nothing.
            locationManager = null;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null locations, empty city names and names that CommonUtils.isChinese rejects are
        // ignored.
        if (location != null) {
            if (!TextUtils.isEmpty(location.getCity()) && CommonUtils.isChinese(location.getCity())) {
                requestWeather3(location.getProvince(), location.getCity());
            }
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static cache, cancels the engine's requests for this activity, then releases
        // the location listener and the receiver registered in onCreate.
        healthIndexDataCache.clear();
        HttpPacketBuilder.getInstance().getConcurrentEngineManager().cancelByContext(getActivity(), true);
        unregisterLocation();
        unregisterUpdateReceiver();
    }

    @Override
    public void onSuccess(int code, GJHttpBasePacket basePacket) {
        HttpClientCommonPostPacket packet = (HttpClientCommonPostPacket) basePacket;
        try {
            HealthAllData allData = HealthAllData.createFromJson(
                    packet.mJsonObject, (Long) packet.getTag());

            synchronized (healthDataStore) {
                if (allData.mHealthIndexData != null) {
                    healthDataStore.insertHealthData(allData.mHealthIndexData);
                    healthIndexDataCache.put(allData.mHealthIndexData.time, allData.mHealthIndexData);
                    if (pageAdapter.getItemId(viewFlow.getSelectedItemPosition()) == allData.mHealthIndexData.time) {
                        // ItemViewRefreshTask runs 100 ms later on the handler's looper rather
                        // than inside this callback.
                        handler.postDelayed(new ItemViewRefreshTask(this), 100);
                    }
                }
            }
        } catch (AbsException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so a parse failure also frees the day for a later request.
        pendingRequests.remove((Long) packet.getTag());
    }

    @Override
    public void onFail(int code, GJHttpBasePacket basePacket, AbsException e) {
        HttpClientCommonPostPacket packet = (HttpClientCommonPostPacket) basePacket;
        // Only frees the day key, so showDefaultData can ask again later.
        pendingRequests.remove((Long) packet.getTag());
    }

    @Override
    public void onResume() {
        // Pairs with onPause, so the task is registered only while resumed.
        registerAutoTask3();
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterAutoTask();
        super.onPause();
    }

    @Override
    public HealthIndexData showDefaultData(long time) {
        HealthIndexData healthIndexData = healthDataStore
                .getHealthIndexData(time);
        if (healthIndexData != null) {
            healthIndexDataCache.put(healthIndexData.time, healthIndexData);
        } else {
            // nothing stored for this day yet: show the defaults and fetch the day from the server
            defaultHealthIndexData.time = time;
            healthIndexData = defaultHealthIndexData;
            // The gate is a non-zero memberId, not the login state.
            if (!pendingRequests.containsKey(time) && userInfo.memberId != 0) {
                HttpClientCommonPostPacket packet1 = StepPackets
                        .getDayAllData(userInfo.memberId, time);
                pendingRequests.put(time, packet1);
                packet1.setTag(time);
                httpEngineManager.putHttpEngine(packet1, getActivity(), this);
            }
        }
        return healthIndexData;
    }

    /**
     * Listens on the activity for the two app actions; must stay paired with
     * unregisterUpdateReceiver in onDestroy.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalmerel.homefag.update");
        filter.addAction("jalmerel.account.login");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        getActivity().unregisterReceiver(updateReceiver);
    }

    private void registerAutoTask3() {
        HealthApplication.getAppContext().registerAutoTask(autoTask);
    }

    private void unregisterAutoTask() {
        HealthApplication.getAppContext().unRegisterAutoTask(autoTask);
    }

    @Override
    public String showCalorieAdvert(int calorie) {
        return viewFlow.getSelectedItemPosition() == pageAdapter.getCount() - 1
                && healthIndexDataCache.size() > 0 ? HealthApplication.getCalorieDesc(((HealthIndexData) pageAdapter.getItem(pageAdapter.getCount() - 1)).calorie) : null;
    }

    @Override
    public String showStepsAdvert(int steps) {
        String str = null;
        if (viewFlow.getSelectedItemPosition() == pageAdapter.getCount() - 1 && healthIndexDataCache.size() > 0) {
            HealthIndexData data = (HealthIndexData) pageAdapter.getItem(pageAdapter.getCount() - 1);
            double calDistance = StepDetector.getStepDetector()
                    .calcDistance(data.finishStep, userInfo);
            str = HealthApplication.getDistanceDesc(calDistance);
        }
        return str;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.greenwalk));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.common_titletext_size)
        );
        textView.setMaxLines(1);
        return textView;
    }

    @Override
    public void onSwitched(View view, int position, int previousPosition) {
        if (position > previousPosition) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left_in);
            Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left_out);
            anim.setDuration(150L);
            anim1.setDuration(150L);
            dateSwitcher.setInAnimation(anim);
            dateSwitcher.setOutAnimation(anim1);
        } else if (position < previousPosition) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right_in);
            Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right_out);
            anim.setDuration(150L);
            anim1.setDuration(150L);
            dateSwitcher.setInAnimation(anim);
            dateSwitcher.setOutAnimation(anim1);
        } else {
            dateSwitcher.setInAnimation(null);
            dateSwitcher.setOutAnimation(null);
        }
        updateDateView((HealthIndexData) pageAdapter.getItem(position));
    }
}
