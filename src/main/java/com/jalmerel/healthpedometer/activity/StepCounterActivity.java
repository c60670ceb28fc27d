/*
 * Runs one workout screen: it records location fixes into the session's packet list, draws them on
 * a Baidu map as a route with start and end markers, and shows steps, distance, time, calories and
 * speed, each mirrored in a pair of text views. onCreate binds the views, loads or creates the
 * SportInfo, registers with LocationService and posts a delayed start one second later.
 * startRunRecord begins location requests and startStepCounting schedules a one-second timer. Each
 * accepted fix redraws the route. Finishing needs a loaded map and at least three packets, then
 * hands the SportInfo to the share screen. A lock overlay and the runStatus field decide which
 * buttons and map gestures work.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationConfigeration.LocationMode;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.LocationPacket;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.ui.view.OnUnlockListener;
import com.jalmerel.healthpedometer.ui.view.SlideToUnlock;
import com.jalmerel.healthpedometer.util.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Listens to GPS status, Baidu location callbacks, map snapshots and the slide-to-unlock view, and
 * dispatches all button clicks through onClick.
 */
public class StepCounterActivity extends AbstractActivity implements
		GpsStatus.Listener, BDLocationListener, BaiduMap.SnapshotReadyCallback,
		OnUnlockListener {

	private TextView stepTxt, runStepTxt, kmTxt, runKmTxt, timeTxt, runTimeTxt,
			kcalTxt, runKcalTxt, speedTxt, runSpeedTxt;

	/**
	 * Created in startStepCounting and cancelled and nulled in stopTimer, so at most one timer is
	 * held at a time.
	 */
	private Timer timer;
	StepDetector stepDetector;

	SportInfo sportInfo;

	private LocationService locationHelper;

	/**
	 * Route points of the current session, taken from sportInfo in initViews7; onReceiveLocation
	 * appends to it, and drawTrack, locLastPosition and hasEnoughRecords read it.
	 */
	private LinkedList<LocationPacket> locationPackets;

	/**
	 * These two markers and routePolyline are created together in drawTrack; while any of the
	 * three is null, the next draw rebuilds all of them.
	 */
	private Marker startMarker;// 轨迹起点
	private Marker endMarker;// 轨迹终点

	private Polyline routePolyline;

	UiSettings uiSettings;

	BaiduMap baiduMap;
	BitmapDescriptor startIcon;

	// 运动状态 0:开始 1:暂停 2:结束
	int runStatus = 2;

	private LocationMode locationMode = LocationMode.NORMAL;

	boolean locationEnabled = true;

	MapView mapView;

	// 地图默认zoom
	int defaultZoom = 15;

	private ImageView locationImg, unlockedImg, openImg, closeImg, lockedImg,
			pauseImg, finishImg;
	private TextView pauseTxt, finishTxt, statusTxt;
	View lockStatusBlock, originBlock;
	private View lockedBlock, unlockedBlock;

	private SlideToUnlock slideToUnlock;

	/**
	 * Starts true; lockedScreen changes it, and both onBackPressed and updateGestures read it.
	 */
	private boolean locked = true;

	/**
	 * Gates finishing: hasEnoughRecords refuses while this is false.
	 */
	boolean mapLoaded = false;

	// 开始运动点的图标
	private BitmapDescriptor startPointIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.map_start_point);

	// 结束运动点的图标
	private BitmapDescriptor endPointIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.map_end_point);

	/**
	 * Receives the delayed runnables posted from initViews7.
	 */
	Handler handler = new StepCounterHandler(this);

	/**
	 * Animates to the given zoom level over 200 ms.
	 */
	final void zoomMap(int zoom) {
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
		baiduMap.animateMapStatus(msu, 200);
	}

	/**
	 * Turns the packets into LatLng points and either rebuilds the overlays or moves the existing
	 * ones; an empty or null list draws nothing.
	 */
	private void drawTrack(List<LocationPacket> lps, boolean isFirstPoint) {
		if (lps == null || lps.size() <= 0) {
			return;
		}

		List<LatLng> pLatLngs = new ArrayList<LatLng>(lps.size());

		int size = lps.size();
		for (int i = 0; i < size; i++) {
			LocationPacket locationPacket = lps.get(i);
			LatLng latLng = new LatLng(locationPacket.mLatitude,
					locationPacket.mLongitude);
			pLatLngs.add(latLng);
		}

		// 尚未画过轨迹或只有一个点时重新画
		if (startMarker == null || endMarker == null || routePolyline == null
				|| pLatLngs.size() == 1) {
			// Rebuilding starts from a cleared map, so every other overlay is removed as well.
			baiduMap.clear();
			// 画轨迹图
			LatLng lastPoint = pLatLngs.get(0);
			// The single first point is added twice, giving the polyline two points from one fix.
			List<LatLng> points = new ArrayList<LatLng>(2);
			points.add(lastPoint);
			points.add(new LatLng(lastPoint.latitude, lastPoint.longitude));
			OverlayOptions polylineOptions = new PolylineOptions().width(7)
					.color(0xfff07762).points(points).zIndex(0);
			routePolyline = (Polyline) baiduMap.addOverlay(polylineOptions);
			// 画结束点
			OverlayOptions endMarkerOptions = new MarkerOptions()
					.position(lastPoint).icon(endPointIcon)
					.zIndex(1);
			// The end marker sits at zIndex 1 and the start marker at 2, so at the first fix, when
			// both share one position, the start icon is drawn on top.
			endMarker = (Marker) (baiduMap.addOverlay(endMarkerOptions));
			endMarker.setAnchor(0.5f, 0.5f);
			// 画开始点
			OverlayOptions startMarkerOptions = new MarkerOptions()
					.position(lastPoint).icon(startPointIcon)
					.zIndex(2);
			startMarker = (Marker) (baiduMap.addOverlay(startMarkerOptions));
			startMarker.setAnchor(0.5f, 0.5f);
		} else {
			// Incremental path: with three packets, the start marker moves to packet 0, the end
			// marker to packet 2, and the polyline is replaced with all three points.
			startMarker.setPosition(pLatLngs.get(0));
			endMarker.setPosition(pLatLngs.get(pLatLngs.size() - 1));
			routePolyline.setPoints(pLatLngs);
		}

		// 第一个点时将地图移到最后一个点
		if (isFirstPoint) {
			// Only the first fix recentres the map; later fixes leave the view where the user put
			// it.
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(pLatLngs
					.get(pLatLngs.size() - 1));
			baiduMap.animateMapStatus(msu, 200);
		}
	}

	/**
	 * Example: with the map loaded and two packets, the tip asks the user to keep running and
	 * false is returned; three or more packets return true.
	 */
	private boolean hasEnoughRecords() {
		boolean flag = false;
		if (!mapLoaded) {
			showTipsMsg("地图还没加载完成...");
		} else if (locationPackets == null || locationPackets.size() < 3) {
			showTipsMsg("记录太少了,多跑一会吧");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Called once from onCreate after setContentView, since each findViewById depends on the
	 * inflated layout.
	 */
	private void initViews7() {

		statusTxt = (TextView) findViewById(R.id.status_txt);
		stepTxt = (TextView) findViewById(R.id.step_txt);
		runStepTxt = (TextView) findViewById(R.id.run_step_txt);

		kmTxt = (TextView) findViewById(R.id.km_txt);
		runKmTxt = (TextView) findViewById(R.id.run_km_txt);

		timeTxt = (TextView) findViewById(R.id.time_txt);
		runTimeTxt = (TextView) findViewById(R.id.run_time_txt);

		kcalTxt = (TextView) findViewById(R.id.kcal_txt);
		runKcalTxt = (TextView) findViewById(R.id.run_ka_txt);

		speedTxt = (TextView) findViewById(R.id.speed_txt);
		runSpeedTxt = (TextView) findViewById(R.id.run_speed_txt);

		locationImg = (ImageView) findViewById(R.id.location_img);
		locationImg.setOnClickListener(this);

		unlockedImg = (ImageView) findViewById(R.id.unlocked_img);
		unlockedImg.setOnClickListener(this);

		openImg = (ImageView) findViewById(R.id.open_img);
		openImg.setOnClickListener(this);

		closeImg = (ImageView) findViewById(R.id.close_img);
		closeImg.setOnClickListener(this);

		lockStatusBlock = findViewById(R.id.lock_status_block);

		originBlock = findViewById(R.id.orgin_block);
		// The origin block starts hidden.
		originBlock.setVisibility(View.GONE);

		pauseTxt = (TextView) findViewById(R.id.pause_txt);
		pauseTxt.setOnClickListener(this);

		finishTxt = (TextView) findViewById(R.id.finish_txt);
		finishTxt.setOnClickListener(this);

		lockedBlock = findViewById(R.id.locked_block);
		unlockedBlock = findViewById(R.id.unlocked_block);

		lockedImg = (ImageView) findViewById(R.id.locked_img);
		lockedImg.setOnClickListener(this);

		pauseImg = (ImageView) findViewById(R.id.pause_img);
		pauseImg.setOnClickListener(this);

		finishImg = (ImageView) findViewById(R.id.finish_img);
		finishImg.setOnClickListener(this);

		slideToUnlock = (SlideToUnlock) findViewById(R.id.slidetounlock);
		slideToUnlock.setOnUnlockListener(this);

		mapView = (MapView) findViewById(R.id.map_view);

		baiduMap = mapView.getMap();

		baiduMap.setOnMapLoadedCallback(new StepCounterMapLoadedListener(this));

		// 隐藏地图缩放控件
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mapView.getChildAt(i);
			if (v instanceof ZoomControls) {
				v.setVisibility(View.GONE);
			}
		}

		// The extra key is read exactly as spelled here, so the sender must use the same string;
		// without the extra, a fresh SportInfo is used.
		sportInfo = (SportInfo) getIntent().getSerializableExtra(
				"soprt_info_key");

		stepDetector = StepDetector.getStepDetector();
		if (sportInfo == null) {
			sportInfo = new SportInfo();
		}
		locationPackets = sportInfo.getmLocationPackets();

		startIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.map_start_point);

		baiduMap.setMyLocationConfigeration(new MyLocationConfigeration(
				locationMode, true, startIcon));

		// Must run before the next line, because it is what assigns locationHelper.
		initLocation();

		// If the service already holds a fix, a runnable carrying it is posted after 500 ms.
		LocationPacket locationPacket = locationHelper.getNewestLocationPacket();
		if (locationPacket != null) {
			handler.postDelayed(new MapLocationPollRunnable(this, locationPacket), 500);
		}

		// 一秒钟之后开始记录
		handler.postDelayed(new StartRunRecordRunnable(this), 1000);

		// The GPS status listener added here is removed again in onDestroy.
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		alm.addGpsStatusListener(this);
	}

	/**
	 * Takes the shared LocationService instance and registers this activity as a location
	 * listener; onDestroy unregisters it.
	 */
	private void initLocation() {
		locationHelper = LocationService.getIntance();
		locationHelper.registerOnLocationListener(this);
	}

	/**
	 * 停止 定时器
	 */
	private void stopTimer() {
		// Nulling the field after cancel makes a second call a no-op.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	/**
	 * 开启计步
	 */
	private void startStepCounting() {

		// Records the start time before the timer begins, so the first tick already has it.
		sportInfo.setStartTime(System.currentTimeMillis());
		stepDetector.openGpsStepModule();

		// 计时
		timer = new Timer();
		// The first run has no delay, then one runs every 1000 ms on the timer's own thread.
		timer.schedule(new StepTimerTask(this), 0, 1000);
	}

	/**
	 * 根据锁屏状态开关地图手势
	 */
	final void updateGestures() {
		// Locked turns every map gesture off and unlocked turns every one on;
		// setAllGesturesEnabled is applied last with the same value.
		boolean isEnabled = true;
		if (locked) {
			isEnabled = false;
		}
		uiSettings.setOverlookingGesturesEnabled(isEnabled);
		uiSettings.setZoomGesturesEnabled(isEnabled);
		uiSettings.setScrollGesturesEnabled(isEnabled);
		uiSettings.setRotateGesturesEnabled(isEnabled);
		uiSettings.setAllGesturesEnabled(isEnabled);
	}

	// 定位使用范围内的点，画范围在地图上
	public static void locCurPositionBounds(List<LocationPacket> mLps,
			BaiduMap bdMap) {
		// Fits the camera to the bounding box of every packet; an empty list changes nothing.
		if (mLps.size() > 0) {
			// 移动到地图使用范围内
			LatLngBounds.Builder lBuilder = new LatLngBounds.Builder();
			for (LocationPacket locationPacket : mLps) {
				lBuilder.include(new LatLng(locationPacket.mLatitude,
						locationPacket.mLongitude));
			}
			LatLngBounds bounds = lBuilder.build();
			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLngBounds(bounds);
			bdMap.animateMapStatus(msu, 200);
		}
	}

	/**
	 * Recentres on the newest packet; an empty list or a null last entry leaves the map alone.
	 */
	public static void locLastPosition(LinkedList<LocationPacket> mLps,
			BaiduMap bdMap) {
		if (mLps.size() > 0) {
			LocationPacket lp = mLps.get(mLps.size() - 1);
			if (lp != null) {
				// 移动到一个点
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(
						lp.mLatitude, lp.mLongitude));
				bdMap.animateMapStatus(msu, 200);
			}
		}
	}

	/**
	 * A null position is ignored.
	 */
	public static void locPosition(LatLng latLng, BaiduMap bdMap) {
		if (latLng != null) {
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
			bdMap.animateMapStatus(msu, 200);
		}
	}

	/**
	 * 暂停or开启计步
	 * 
	 * @param flag
	 */
	public void changeRunStatus(int flag) {

		// 1 shows the continue button and the paused status and sets the detector's resetFlag; 0
		// restores the pause button and counting status and clears it; any other value, such as 2,
		// changes nothing.
		if (flag == 1) {
			pauseTxt.setBackgroundResource(R.drawable.running_btn_continue);
			pauseTxt.setText(R.string.continue_counter);
			pauseImg.setImageResource(R.drawable.selector_continue);
			statusTxt.setText(R.string.pause_counter);
			stepDetector.resetFlag = true;
		} else if (flag == 0) {
			pauseTxt.setBackgroundResource(R.drawable.running_btn_pause);
			pauseTxt.setText(R.string.pause_counter);
			pauseImg.setImageResource(R.drawable.selector_pause);
			statusTxt.setText(R.string.step_counting);
			stepDetector.resetFlag = false;
		}
	}

	/**
	 * Slides the lock status block out upward; the listener attached here reacts to the animation.
	 */
	public void closelockStatusView() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.out_translate_top);
		animation.setAnimationListener(new FlipToSecondAnimationListener(this));
		lockStatusBlock.startAnimation(animation);
	}

	/**
	 * 结束计步
	 */
	public void finishSingleStep() {
		stepDetector.closeGpsStepModule();
	}

	/**
	 * true shows the locked block and hides and disables the close button; false resets the slider
	 * and restores the unlocked layout.
	 */
	public void lockedScreen(boolean flag) {
		if (flag) {
			unlockedBlock.setVisibility(View.INVISIBLE);
			lockedBlock.setVisibility(View.VISIBLE);
			closeImg.setVisibility(View.INVISIBLE);
			findViewById(R.id.close_word).setVisibility(View.INVISIBLE);
			closeImg.setClickable(false);
		} else {
			slideToUnlock.reset();
			unlockedBlock.setVisibility(View.VISIBLE);
			lockedBlock.setVisibility(View.INVISIBLE);
			closeImg.setVisibility(View.VISIBLE);
			findViewById(R.id.close_word).setVisibility(View.VISIBLE);
			closeImg.setClickable(true);
		}
		// locked is stored before updateGestures, which reads it.
		locked = flag;
		updateGestures();
	}

	@Override
	public void onBackPressed() {
		// While locked, back only shows a toast; unlocked, it asks for confirmation and the left
		// button gets the finish listener.
		if (locked) {
			Toast.makeText(this, "解锁后退出", Toast.LENGTH_SHORT).show();
		} else {
			MessageDialog dialog = new MessageDialog(this, "你要退出本次计步吗?",
					true);
			dialog.setButtonText("退出", "取消");
			dialog.setRightFirst(true);
			dialog.setLeftBtnOnClickListener(new FinishClickListener(this));
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_img:
			showlockStatusView();
			break;
		case R.id.close_img:
			closelockStatusView();
			break;
		case R.id.location_img:
			locLastPosition(locationPackets, baiduMap);
			break;
		case R.id.pause_txt:
		case R.id.pause_img:
			// Toggle: 0 becomes 1, and every other value, including 2 before recording starts,
			// becomes 0.
			if (runStatus == 0) {
				runStatus = 1;
			} else {
				runStatus = 0;
			}
			changeRunStatus(runStatus);
			break;
		case R.id.finish_txt:
		case R.id.finish_img:
			// Stops location before closing the step module, and computes mileage before the
			// SportInfo goes to the share screen, so that screen receives the computed value.
			if (hasEnoughRecords()) {
				// 运动结束
				runStatus = 2;
				// 停止定位
				locationHelper.stop();
				// 结束计步
				finishSingleStep();
				sportInfo.countMileage();
				ShareStepRecordActivity
						.startShareStepRecordActivity(this, sportInfo, 0);
				finish();
			}

			break;
		case R.id.locked_img:
			lockedScreen(true);
			break;
		case R.id.unlocked_img:
			showlockStatusView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_counter);
		initViews7();
	}

	@Override
	protected void onDestroy() {
		// Clears the pause flag on the shared step detector.
		stepDetector.resetFlag = false;
		if (locationHelper != null) {
			// The default location is set on the shared service before unregistering, and the
			// field is nulled so this block runs only once.
			locationHelper.setDefaultLocation(this);
			locationHelper.unRegisterOnLocationListener(this);
			locationHelper = null;
		}
		startPointIcon.recycle();
		endPointIcon.recycle();
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		alm.removeGpsStatusListener(this);

		// The map view is destroyed and nulled before super.onDestroy, and the timer is cancelled
		// last.
		mapView.onDestroy();
		mapView = null;

		stopTimer();

		super.onDestroy();
	}

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// The map view follows the activity's pause and resume.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			LocationPacket locationPacket = LocationService
					.getLocationPacket(location);
			// The first fix is always kept and recentres the map; later fixes are checked against
			// the first packet, locationPackets.get(0), not the newest one.
			if (locationPackets.size() == 0) {
				locationPackets.add(locationPacket);
				drawTrack(locationPackets, true);
			} else {
				// 新的点是合法的
				if (LocationService.isNewLocationValid(locationPacket,
						locationPackets.get(0))) {
					locationPackets.add(locationPacket);
					drawTrack(locationPackets, false);
				}
			}
			// The broadcast goes out for every non-null fix, including ones the check rejected.
			sendBroadcast(new Intent("jalmerel.location.mapupdate"));
		}

	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onSnapshotReady(Bitmap bmp) {
	}

	/**
	 * 在地图上显示一个定位点
	 * 
	 * @param mapView
	 * @param latitude
	 * @param longitude
	 */
	public void setMapLocation(MapView mapView, double latitude, double longitude) {
		// Clears every overlay on the given map, adds one start-icon marker and animates the field
		// baiduMap to that point.
		BaiduMap map = mapView.getMap();
		map.clear();
		map.addOverlay(new MarkerOptions()
				.position(new LatLng(latitude, longitude))
				.icon(startPointIcon)
				.zIndex(0)
				);
		locPosition(new LatLng(latitude, longitude), baiduMap);
	}

	public void showlockStatusView() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.in_translate_top);
		animation.setAnimationListener(new FlipToFirstAnimationListener(this));
		lockStatusBlock.startAnimation(animation);
	}

	/**
	 * Sets runStatus to running and asks for repeated fixes; network fixes are ignored whenever
	 * GPS is on.
	 */
	public void startRunRecord() {
		// 运动开始
		runStatus = 0;
		// 开始请求数据
		locationHelper.setRepeatLocation(this);
		locationHelper.setIgnoreNetWorkLocation(LocationService
				.isGPSOpen(this));
		locationHelper.requestLocation();

		boolean netWorkAvailable = NetworkUtils.isNetAvailable();
		boolean isGPSOpen = LocationService.isGPSOpen(this);

		// Warns for no network and no GPS, network without GPS, and GPS without network; with both
		// on, no toast appears.
		if (!netWorkAvailable && !isGPSOpen) {
			Toast.makeText(this, "请打开你的GPS和网络设备", Toast.LENGTH_LONG).show();
		} else if (netWorkAvailable && !isGPSOpen) {
			Toast.makeText(this, "在网络环境下定位会偏差比较大，建议打开GPS设备",
					Toast.LENGTH_LONG).show();
		} else if (!netWorkAvailable && isGPSOpen) {
			Toast.makeText(this, "请打开你的网络设备", Toast.LENGTH_LONG).show();
		}

		// 计步开始
		startStepCounting();
	}

	/**
	 * 更新卡路里
	 */
	public void updateCalorie() {
		// Formats the calorie value once and writes it to both views of the pair.
		String kcalStr = SportInfo.getShowCalorieStr(sportInfo.stepCalorie);

		kcalTxt.setText(kcalStr);
		runKcalTxt.setText(kcalStr);
	}

	/**
	 * 更新米数
	 */
	public void updateDistance() {
		String kmStr = SportInfo.getShowMileage(sportInfo.stepDistance);

		kmTxt.setText(kmStr);
		runKmTxt.setText(kmStr);
	}

	/**
	 * 更新速度
	 */
	public void updateSpeed() {
		// Speed is derived from the step distance and the step begin and end times.
		String speedStr = SportInfo.getShowavgMileage(sportInfo.stepDistance,
				sportInfo.stepBeginTime, sportInfo.stepEndTime);

		speedTxt.setText(speedStr);
		runSpeedTxt.setText(speedStr);
	}

	public void updateStepTxt() {
		// The step count is shown as a plain integer in both views.
		String stepStr = String.valueOf(sportInfo.getSteps());

		stepTxt.setText(stepStr);
		runStepTxt.setText(stepStr);
	}

	/**
	 * 更新时间
	 */
	public void updateTime() {
		// Both views get the same formatted elapsed time.
		timeTxt.setText(sportInfo.getFormatTime());
		runTimeTxt.setText(sportInfo.getFormatTime());
	}

	@Override
	public void onUnlock() {
		lockedScreen(false);
	}

}
