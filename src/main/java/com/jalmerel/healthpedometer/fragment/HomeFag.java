/*
 * Shows a day-by-day pedometer home screen in a ViewPager, where each day's HealthIndexData comes
 * from a static in-memory map, then the local HealthIndexDao, then a server request.
 * showDefaultData, part of the page listener interface handed to the adapter, returns either the
 * stored row or the shared default record, and sends a request for a missing day; onSuccess stores
 * and caches the reply, then redraws the built pages. pendingRequests lets only one request per
 * day key be in flight, and both onSuccess and onFail clear that key. The location listener, the
 * broadcast receiver, the application auto task and the weather callbacks all report back to this
 * fragment, and each is registered in one lifecycle method and released in its counterpart.
 */
package com.jalmerel.healthpedometer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalmerel.healthpedometer.home.HomePagerAdapter;
import com.jalmerel.healthpedometer.home.OnHomeFagPageClickListener;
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
import com.jalmerel.healthpedometer.util.CommonUtils;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;
import com.jalmerel.healthpedometer.weather.WeatherFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomeFag extends AbstractFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewSwitcher.ViewFactory, BDLocationListener, GJHttpCallBack<GJHttpBasePacket>, OnHomeFagPageClickListener {
    private final String tag = "HomeFag";
    private View rootView;
    /**
     * Static, so it outlives one fragment instance and is also read by getHealthIndexData; keyed
     * by a day's time value, handed to the pager adapter, and cleared in onDestroy.
     */
    static HashMap<Long, HealthIndexData> healthIndexDataCache = new HashMap<Long, HealthIndexData>();
    /**
     * Static store, replaced each time initData runs; onSuccess also locks on this object while
     * writing to it.
     */
    static HealthIndexDao healthDataStore;
    private BrateMexManager httpEngineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();
    Handler handler = new Handler();

    ViewPager viewPager;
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
     * One shared record returned for every day that has no stored data; showDefaultData overwrites
     * its time before each return.
     */
    private HealthIndexData defaultHealthIndexData;
    HomePagerAdapter pageAdapter;

    private LocationService locationManager;
    private TextSwitcher dateSwitcher;

    /**
     * Registered on the activity in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new HomeActionReceiver(this);

    /**
     * Registered with the application only between onResume and onPause.
     */
    private Runnable autoTask = new HomeAutoRefresher(this);

    /**
     * Called from onCreate, so the store, the user, the default record and the adapter exist
     * before onCreateView binds views to them. day is the number of days from registration to
     * today only for a logged-in user with a positive registerTime; otherwise it is 0. It is
     * passed to the adapter.
     */
    private void initData(Activity activity) {
        healthDataStore = new HealthIndexDao(activity);
        userInfo = UserInfo.getInstance();
        stepDetector = StepDetector.getStepDetector();
        defaultHealthIndexData = StepDetector
                .createDefaultHealthIndexData(0, 0, userInfo, stepDetector);
        int day = 0;
        if (userInfo.isLogining() && userInfo.registerTime > 0) {
            day = TimeUtil.getBetweenTimeDay(userInfo.registerTime,
                    TimeUtil.getTodayTime());
        }
        pageAdapter = new HomePagerAdapter(healthIndexDataCache, activity, day);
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
                // The bluetooth screen needs a member id and a phone number; memberId 0 or an
                // empty phone opens the login screen instead.
                if (UserInfo.getInstance().memberId == 0 || TextUtils.isEmpty(UserInfo.getInstance().phone)) {
                    LoginAct.startLoginAct(getActivity());
                } else
                    HealthApplication.openBlueToothAct(getActivity(), false);
                break;

            case R.id.homeFag_preDate:
                // Bounds check: on item 0 the press is ignored; on item 3 the pager animates to
                // item 2.
                if (viewPager.getCurrentItem() - 1 >= 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
                break;

            case R.id.homeFag_nextDate:
                // Stops at the adapter's last item; from item 5 of 7 it moves to 6, and from 6
                // nothing happens.
                if (viewPager.getCurrentItem() + 1 < pageAdapter.getCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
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

    /**
     * Today's page shows the today label and hides the next arrow; any other day shows month and
     * day through the pattern. The previous arrow hides only on pager item 0, so it follows the
     * position, while the next arrow follows the date.
     */
    private void updateDateView(HealthIndexData data) {
        if (data.time == TimeUtil.getTodayTime()) {
            dateSwitcher.setText("今天");
            rootView.findViewById(R.id.homeFag_nextDate).setVisibility(View.INVISIBLE);
        } else {
            dateSwitcher.setText(TimeUtil.getStringTime(data.time, "M月d日"));
            rootView.findViewById(R.id.homeFag_nextDate).setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.homeFag_preDate).setVisibility(viewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Builds a new WeatherFetcher for each call; the result goes to a HomeWeatherCallback2 built
     * around this fragment.
     */
    private void requestWeather2(String province, String city) {
        WeatherFetcher fetcher = new WeatherFetcher();
        fetcher.requestWeather(getActivity(), province, city, new HomeWeatherCallback2(this));
    }

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.homeFag_viewPager);

        // Page changes reach updateDateView through onPageSelected.
        viewPager.setOnPageChangeListener(this);

        pm25View = (TextView) rootView.findViewById(R.id.homeFag_pm25);
        weatherButton = (Button) rootView.findViewById(R.id.homeFag_weather);
        dateSwitcher = (TextSwitcher) rootView.findViewById(R.id.homeFag_date);
        // TextSwitcher asks makeView for its child TextViews here, so the date label's look comes
        // from makeView.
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

        // Also asks for the last weather result, so the screen can show weather without waiting
        // for a location.
        WeatherFetcher fetcher = new WeatherFetcher();
        fetcher.requestLastWeather(getActivity(), new HomeWeatherCallback2(this));
    }

    /**
     * Hands loading to a HomeIndexLoader built around this fragment and calls its start.
     */
    final void loadHealthData() {
        new HomeIndexLoader(this).start();
    }

    /**
     * Requests the advert message with argument 0 on the shared engine manager. It is tied to the
     * activity, so cancelByContext in onDestroy covers it; the reply goes to AdvertCallback2.
     */
    final void requestAdvert() {
        HttpClientCommonGetPacket packet = MiscApiRequests.getAdvertMessage(0);
        httpEngineManager.putHttpEngine(packet, getActivity(), new AdvertCallback2(this));
    }

    /**
     * Keeps the singleton in locationManager so unregisterLocation can detach this listener. The
     * listener is registered before requestLocation, so the answer has a receiver.
     */
    private void registerLocation() {
        locationManager = LocationService.getIntance();
        locationManager.registerOnLocationListener(this);
        locationManager.requestLocation();
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void unregisterLocation() {
        if (locationManager != null) {
            locationManager.unRegisterOnLocationListener(this);
            locationManager = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Casts the adapter item at the new position to HealthIndexData to set the date label and
        // the arrows.
        updateDateView((HealthIndexData) pageAdapter.getItem(position));
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null locations, empty city names and names that CommonUtils.isChinese rejects are
        // ignored; otherwise province and city go to a new weather request.
        if (location != null) {
            if (!TextUtils.isEmpty(location.getCity()) && CommonUtils.isChinese(location.getCity())) {
                requestWeather2(location.getProvince(), location.getCity());
            }
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static cache so the next instance starts empty, then cancels the engine's
        // requests for this activity and releases the location listener and the receiver
        // registered in onCreate.
        healthIndexDataCache.clear();
        HttpPacketBuilder.getInstance().getConcurrentEngineManager().cancelByContext(getActivity(), true);
        unregisterLocation();
        unregisterUpdateReceiver();
    }

    @Override
    public void onSuccess(int code, GJHttpBasePacket basePacket) {
        // The tag set when the request was sent is the day's time value, and it is passed to
        // createFromJson as the day.
        HttpClientCommonPostPacket packet = (HttpClientCommonPostPacket) basePacket;
        try {
            HealthAllData allData = HealthAllData.createFromJson(
                    packet.mJsonObject, (Long) packet.getTag());

            // Inserts into the store and updates the cache under the store object's lock, so other
            // code locking the same store never sees one write without the other.
            synchronized (healthDataStore) {
                // A reply without day data changes nothing, but its pending entry is still cleared
                // below.
                if (allData.mHealthIndexData != null) {

                    healthDataStore
                            .insertHealthData(allData.mHealthIndexData);
                    LogUtils
                            .w(tag,
                                    "onSuccess:"
                                            + TimeUtil
                                            .getStringTime(
                                                    allData.mHealthIndexData.time,
                                                    "yyyy-MM-dd")
                                            + "  "
                                            + allData.mHealthIndexData.finishStep);
                    healthIndexDataCache.put(allData.mHealthIndexData.time,
                            allData.mHealthIndexData);
                    // Redraws the built pages, so the day shows whether its page is the current
                    // one or a neighbour the pager already built with the defaults.
                    pageAdapter.updateItemView(viewPager, viewPager.getCurrentItem());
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
        // Only frees the day key, so the next showDefaultData or onHealthClick can ask again;
        // nothing changes on screen.
        pendingRequests.remove((Long) packet.getTag());
    }

    @Override
    public void onResume() {
        // Pairs with onPause, so the task is registered only while the fragment is resumed.
        registerAutoTask2();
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
            // A logged-out user gets no request, and the default stays on screen.
            if (!pendingRequests.containsKey(time) && userInfo.isLogining()) {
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
     * Listens on the activity for the two app actions; onCreate and onDestroy must stay paired, or
     * the receiver would be registered twice or left registered.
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

    private void registerAutoTask2() {
        HealthApplication.getAppContext().registerAutoTask(autoTask);
    }

    private void unregisterAutoTask() {
        HealthApplication.getAppContext().unRegisterAutoTask(autoTask);
    }

    @Override
    public String showCalorieAdvert(int calorie) {
        return healthIndexDataCache.size() <= 0 ? null : HealthApplication.getCalorieDesc(((HealthIndexData) pageAdapter.getItem(calorie)).calorie);
    }

    @Override
    public String showStepsAdvert(int steps) {
        if (healthIndexDataCache.size() <= 0)
            return null;
        HealthIndexData data = (HealthIndexData) pageAdapter.getItem(steps);
        double calDistance = StepDetector.getStepDetector()
                .calcDistance(data.finishStep, userInfo);
        return HealthApplication.getDistanceDesc(calDistance);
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
    public void onHealthClick(int position) {
        if (position == pageAdapter.getCount() - 1)
            return;
        long id = pageAdapter.getItemId(position);
        if (!pendingRequests.containsKey(id) && userInfo.isLogining()) {
            final HttpClientCommonPostPacket packet = StepPackets
                    .getDayAllData(userInfo.memberId, id);
            pendingRequests.put(id, packet);
            packet.setTag(id);
            HttpClientCommonPostPacket packet1 = packet;
            httpEngineManager.putHttpEngine(packet1, getActivity(), this);
        }
    }

    /**
     * Static lookup for other code: cache first, then the store; null when neither has the day or
     * when no store has been created yet.
     */
    public static HealthIndexData getHealthIndexData(long time) {
        HealthIndexData data = null;
        if (healthIndexDataCache != null) {
            data = healthIndexDataCache.get(time);
        }

        if (data == null && healthDataStore != null) {
            data = healthDataStore.getHealthIndexData(time);
        }
        return data;
    }
}
