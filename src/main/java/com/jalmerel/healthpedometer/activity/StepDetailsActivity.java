/*
 * Shows one recorded walk or run: its date, distance, duration, speed, steps and calories, and its
 * GPS track drawn on a Baidu map. onCreate takes one of two extras. A serialized SportInfo under
 * "bean" is bound at once, and StepDetailsMapPollRunnable is posted 500 ms later. A "key" string
 * starts a network query instead, and its reply goes to SportInfoQueryCallback. The map, its three
 * overlays and locationPackets are shared state used by drawTrack and the location button.
 * onDestroy drops pending handler posts before it destroys the map and recycles the marker icons.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.LocationPacket;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// 详情查看
public class StepDetailsActivity extends AbstractActivity {

	private ImageButton backButton2;
	private TextView titleText;
	private TextView dateText;

	private ImageView locationButton;

	private TextView runKmText;
	private TextView runTimeText;
	private TextView runSpeedText;
	private TextView runStepText;
	private TextView runKaText;
	private MapView mapView;
	private LinearLayout runKmContainer;
	SportInfo sportInfo;
	private String queryKey;
	LinkedList<LocationPacket> locationPackets;
	BaiduMap baiduMap;
	boolean initialized = false;
	private Marker startMarker;
	private Marker endMarker;
	private Polyline routeLine;
	private BitmapDescriptor startPointIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.map_start_point);
	private BitmapDescriptor endPointIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.map_end_point);
	Handler handler = new Handler();

	/**
	 * Turns packets into LatLng points and draws them as a polyline with end and start markers.
	 * The start marker has the highest zIndex, so it sits on top when both markers share a
	 * position. Null or empty input draws nothing.
	 */
	final void drawTrack(List<LocationPacket> points) {
		if (points == null || points.size() <= 0)
			return;

		int total = points.size();
		List<LatLng> models = new ArrayList<LatLng>(total);
		LocationPacket point;
		// ARGB colour of the route line, with a fully opaque alpha byte.
		final int rectId = 0xfff07762;
		for (int i = 0; i < total; ++i) {
			point = points.get(i);
			models.add(new LatLng(point.mLatitude, point.mLongitude));
		}
		// A single fix is doubled so the polyline gets two vertices. For example, one packet at
		// (30.1, 120.2) becomes [(30.1, 120.2), (30.1, 120.2)] with total 2, and both markers land
		// on that point.
		if (total == 1) {
			LatLng latLng = models.get(0);
			models = new ArrayList<LatLng>(2);
			models.add(latLng);
			models.add(new LatLng(latLng.latitude, latLng.longitude));
			total = 2;
		}
		// Once the line and both markers exist, later calls return here, so new points never
		// redraw a track that is already drawn.
		if (startMarker != null && endMarker != null && routeLine != null
				&& total != 1)
			return;
		// Removes every overlay from the map before the three new ones are added.
		baiduMap.clear();
		PolylineOptions polylineOptions = new PolylineOptions().width(7)
				.color(rectId).points(models).zIndex(0);
		routeLine = (Polyline) baiduMap.addOverlay(polylineOptions);

		MarkerOptions endOptions = new MarkerOptions()
				.position(models.get(total - 1)).icon(endPointIcon).zIndex(1);
		endMarker = (Marker) baiduMap.addOverlay(endOptions);

		MarkerOptions startOptions = new MarkerOptions()
				.position(models.get(0)).icon(startPointIcon).zIndex(2);
		startMarker = (Marker) baiduMap.addOverlay(startOptions);
	}

	/**
	 * The runnable runs on this activity's handler after half a second; onDestroy removes it if it
	 * is still pending.
	 */
	final void scheduleRouteDraw() {
		handler.postDelayed(new StepDetailsMapPollRunnable(this), 500L);
	}

	/**
	 * Shows the loading indicator and queues a GET for queryKey on the shared concurrent engine;
	 * SportInfoQueryCallback handles the reply.
	 */
	private void queryStepData() {
		ShowLoading(true, "正在查询数据");
		HttpClientCommonGetPacket httpClientCommonGetPacket = StepPackets
				.queryOnceStep(queryKey);
		HttpPacketBuilder.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(httpClientCommonGetPacket,
						getApplicationContext(),
						new SportInfoQueryCallback(StepDetailsActivity.this));
	}

	/**
	 * The extra name "bean" must match the one onCreate reads, and the object must survive
	 * getSerializableExtra.
	 */
	public static void startStepDetailsActivity(Context context,
			SportInfo sportInfo) {
		Intent intent = new Intent(context, StepDetailsActivity.class);
		intent.putExtra("bean", sportInfo);
		context.startActivity(intent);
	}

	/**
	 * Sends only the key; onCreate then fetches the details over the network.
	 */
	public static void startStepDetailsActivity(Context context,
			String queryKey) {
		Intent intent = new Intent(context, StepDetailsActivity.class);
		intent.putExtra("key", queryKey);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		runKmContainer = (LinearLayout) findViewById(R.id.run_km_container);
		runKmContainer.setGravity(Gravity.RIGHT);

		backButton2 = (ImageButton) findViewById(R.id.back);
		backButton2.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);

		dateText = (TextView) findViewById(R.id.date_txt);
		mapView = (MapView) findViewById(R.id.map_view);
		baiduMap = mapView.getMap();
		locationButton = (ImageView) findViewById(R.id.location_img);
		locationButton.setOnClickListener(this);

		runKmText = (TextView) findViewById(R.id.run_km_txt);
		runTimeText = (TextView) findViewById(R.id.run_time_txt);
		runSpeedText = (TextView) findViewById(R.id.run_speed_txt);
		runStepText = (TextView) findViewById(R.id.run_step_txt);
		runKaText = (TextView) findViewById(R.id.run_ka_txt);
		// Runs StepDetailsMapLoadedListener once the map has finished loading.
		this.baiduMap.setOnMapLoadedCallback(new StepDetailsMapLoadedListener(
				StepDetailsActivity.this));
	}

	/**
	 * Needs sportInfo to be set; it is called straight away for the "bean" path.
	 */
	protected void bindSportInfo() {
		dateText.setText(sportInfo.getDayShowFormatTime());
		runKmText.setText("" + sportInfo.getShowMileage());
		// Elements 1, 2 and 3 are used as hours, minutes and seconds, and hours are folded into
		// minutes. For example, {_, 1, 5, 9} shows "65:09", and anything past 99 minutes shows
		// three digits.
		int arr[] = TimeUtil.getBetweenTime(sportInfo.stepBeginTime,
				sportInfo.stepEndTime);
		// total minutes and seconds
		runTimeText
				.setText(String.format("%02d:%02d", (arr[1] * 60 + arr[2]),
						arr[3]));
		runSpeedText.setText(sportInfo.getShowAvgMileage());
		runStepText.setText(String.valueOf(sportInfo.stepCount));
		runKaText.setText(SportInfo.getShowCalorieStr(sportInfo.stepCalorie));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.location_img:
			// Passes the current packets and map to StepCounterActivity.locLastPosition.
			StepCounterActivity.locLastPosition(locationPackets, baiduMap);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_details);
		initViews();
		// The key wins: if it is present, the "bean" extra is never read.
		queryKey = getIntent().getStringExtra("key");
		if (queryKey == null) {
			sportInfo = (SportInfo) getIntent()
					.getSerializableExtra("bean");
			locationPackets = sportInfo.getmLocationPackets();
			bindSportInfo();
			scheduleRouteDraw();
		} else {
			// 查询详细数据
			queryStepData();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing pending posts first keeps a delayed runnable from reaching the map after it is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
		super.onDestroy();
		startPointIcon.recycle();
		endPointIcon.recycle();
	}

	/**
	 * Animates the map to zoom level 14 over 200 ms.
	 */
	public void zoomMapView() {
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14f);
		baiduMap.animateMapStatus(update, 200);
	}
}
