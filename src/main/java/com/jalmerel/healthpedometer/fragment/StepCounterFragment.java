/*
 * Shows a Baidu map centred on the user's position, plus a start control for step counting.
 * Building the views hides the map's zoom controls, turns on the my-location layer with the
 * start-point icon, registers for location updates and asks for a fix. Each fix replaces all
 * overlays with one marker, is kept in lastLocation and recentres the map through the same path as
 * the location button. The start control opens StepCounterActivity when GPS is on and a GPS dialog
 * otherwise. The lifecycle methods pass pause, resume and destroy on to the MapView.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationConfigeration.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.StepCounterActivity;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.location.LocationService;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;
import com.jalmerel.healthpedometer.util.GpsUtil;

public class StepCounterFragment extends AbstractFragment implements
        View.OnClickListener,BDLocationListener{
    private MapView mapView;
    private ImageView locationImg;
    private TextView startTxt;
    BaiduMap baiduMap;
    private LocationService locationManager;
    private LocationMode locationMode=LocationMode.NORMAL;
    /**
     * One icon serves both the location layer and every marker. It is recycled only in onDestroy,
     * after the map is destroyed.
     */
    private BitmapDescriptor startPointIcon=BitmapDescriptorFactory
            .fromResource(R.drawable.map_start_point);
    /**
     * The latest fix; null until the first one arrives, so the location button does nothing before
     * then.
     */
    private BDLocation lastLocation=null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record, container,
                false);
        initViews(rootView);
        return rootView;
    }

    private void registerLocationListener(){
        locationManager=LocationService.getIntance();
        locationManager.registerOnLocationListener(this);
    }

    /**
     * Animates to the given zoom level over 200 ms.
     */
    void zoomMap(int zoom){
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .zoomTo(zoom);
        baiduMap.animateMapStatus(mapStatusUpdate, 200);
    }
    private void initViews(View rootView) {
        locationImg = (ImageView) rootView.findViewById(R.id.location_img);
        locationImg.setOnClickListener(this);
        startTxt=(TextView)rootView.findViewById(R.id.start_txt);
        startTxt.setOnClickListener(this);
        mapView = (MapView) rootView.findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        
        int childCount = mapView.getChildCount();
        View zoom = null;
        
        // hide the map's built-in zoom controls
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                zoom.setVisibility(View.GONE);
            }
        }
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfigeration(new MyLocationConfigeration(locationMode, true, startPointIcon));
        // registerLocationListener sets locationManager, so it must run before requestLocation
        // uses it.
        registerLocationListener();
        locationManager.requestLocation();
        baiduMap.setOnMapLoadedCallback(new StepCounterMapLoadedCallback(this));
    }
    public void goSettingGpsAct() {
        // Any failure to open the location settings screen is printed and ignored, leaving the
        // user on this screen.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goStepCounterAct(){
        Intent intent=new Intent(getActivity(),StepCounterActivity.class);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_img:
                // With no fix yet, the tap is ignored.
                if(lastLocation!=null){
                    StepCounterActivity.locPosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),baiduMap);
                }
                break;
            case R.id.start_txt:
                // GPS state is checked on every tap, so turning it on in settings takes effect on
                // the next tap.
                if(GpsUtil.isGpsEnable(getActivity())){
                    goStepCounterAct();
                }else{
                    showGpsTips();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Turns off the location layer before destroying the map. mapView is then set to null so
        // later location callbacks return early, and the icon is recycled last.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        startPointIcon.recycle();
        super.onDestroy();
    }
    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive with no location, or after onDestroy, are dropped.
        if (location == null || mapView == null){
            return;
        }
        // Clearing first keeps a single marker: the old one goes before the new one is added.
        baiduMap.clear();
        LatLng latLng=new LatLng(location.getLatitude(), location.getLongitude());

        MarkerOptions markerOptions=new MarkerOptions().position(latLng).icon(startPointIcon).zIndex(0);

        baiduMap.addOverlay(markerOptions);

        lastLocation=location;
        // Reuses the button's click path to recentre on the new fix, which is now in lastLocation.
        this.onClick(locationImg);
    }

    @Override
    public void onReceivePoi(BDLocation location) {
        
    }

    /**
     * Builds the GPS prompt from string resources. The right button gets
     * StepCounterGpsDialogListener and the left one StepCounterCancelListener.
     */
    public void showGpsTips() {
        MessageDialog messageDialog=new MessageDialog(getActivity(),getString(R.string.gps_open),true);
        messageDialog.setTitlText(getString(R.string.gps_tips));
        messageDialog.setButtonText(getString(R.string.gps_good), getString(R.string.gps_setting));
        messageDialog.setRightBtnOnClickListener(new StepCounterGpsDialogListener(this));
        messageDialog.setLeftBtnOnClickListener(new StepCounterCancelListener(this));
        messageDialog.show();
    }
}
