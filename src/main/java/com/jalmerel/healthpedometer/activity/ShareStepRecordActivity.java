/*
 * Shows the summary and map route of one walk and lets the user share it or, for a saved record,
 * delete it; the "type" extra picks between a saved record's detail view and a just-finished run.
 * Most share paths need a map snapshot saved to the file from getShareImgFilePath: getMapSnapshot
 * stores an action code, onSnapshotReady saves the image and then runs that action. Posting to
 * friends' dynamics uploads the record first if it has no server id, and uploadCallback then calls
 * shareToFriends, whose result comes back to this activity's own onSuccess/onFail. For a
 * just-finished run, leaving goes through finishJump, which stores the record locally and opens
 * the next screen.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.LocationPacket;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.dynamic.DynamicListActivity;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.api.DynamicApi;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.sharesdk.ShareManager;
import com.jalmerel.healthpedometer.sharesdk.ShareSdkCallback;
import com.jalmerel.healthpedometer.storage.SportInfoDao;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.FileUtil;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareStepRecordActivity extends AbstractActivity implements BaiduMap.SnapshotReadyCallback, GJHttpCallBack<HttpClientCommonPostPacket>, ShareSdkCallback {

    private MapView mapView;
    SportInfo sportInfo;
    private TextView dateTxt, finishTxt;
    private TextView runKmTxt, runTimeTxt, runSpeedTxt, runStepTxt, runKaTxt;
    private ImageButton backBtn;
    private ImageView shareAppImg, shareWeiboImg, shareWeixinImg, shareCircleImg;
    private View shareRsBlock;
    private ImageButton delBtn;

    private int recordType;    // 1: existing record detail, 0: just finished run

    private BitmapDescriptor startPointIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_start_point);
    private BitmapDescriptor endPointIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_end_point);

    private Marker startMarker;
    private Marker endMarker;
    private Polyline routeLine;
    private Handler handler = new Handler();
    private boolean shareRequested = false;

    BaiduMap baiduMap;
    LinkedList<LocationPacket> locationPackets;

    boolean shareToFriendsFlag = false;
    private boolean shareToWeiboFlag = false;
    private boolean weiboShared = false;
    private boolean finishAfterShare = false;

    /**
     * Holds the snapshot once taken or loaded from disk; while it is null, every share button
     * takes a new snapshot first.
     */
    private Bitmap shareBitmap = null;
    ShareManager shareManager = null;
    private BrateMexManager httpManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();

    boolean pendingFlag = false;

    boolean uploading = false;
    /**
     * Which step runs after the snapshot: 0 WeChat friend, 1 WeChat Moments, 2 upload, 3 Weibo, 4
     * finishJump; -1 means none has been asked for yet.
     */
    private int snapshotAction = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The sportInfo and locationPackets fields must be set before initViews6, which reads
        // them. The "bean" extra is required, since sportInfo is dereferenced at once, and a
        // missing "type" defaults to 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_step);

        // Registers this activity for ShareSDK results, which arrive in ShareSdkOprCB.
        shareManager = ShareManager.getInstance(this);
        shareManager.SetShareSdkMgrCB(this);

        Bundle bundle = getIntent().getExtras();
        sportInfo = (SportInfo) bundle.get("bean");
        recordType = getIntent().getIntExtra("type", 0);
        locationPackets = sportInfo.getmLocationPackets();
        initViews6();
        registerLoginReceiver();
    }

    private void registerLoginReceiver() {
        this.broadcastReceiver = new ShareStepBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jalmerel.account.login");
        registerReceiver(this.broadcastReceiver, intentFilter);
    }

    private void initViews6() {
        // A saved record gets the title with back and delete buttons and its date. A finished run
        // gets the title with the finish button.
        if (recordType == 1) {
            findViewById(R.id.detail_title_block).setVisibility(View.VISIBLE);
            findViewById(R.id.finish_title_block).setVisibility(View.GONE);
            backBtn = (ImageButton) findViewById(R.id.back);
            backBtn.setOnClickListener(this);
            dateTxt = (TextView) findViewById(R.id.date_txt);
            dateTxt.setText(sportInfo.getDayShowFormatTime());
            delBtn = (ImageButton) findViewById(R.id.del);
            delBtn.setOnClickListener(this);
        } else {
            findViewById(R.id.detail_title_block).setVisibility(View.GONE);
            findViewById(R.id.finish_title_block).setVisibility(View.VISIBLE);
            finishTxt = (TextView) findViewById(R.id.finish_txt);
            finishTxt.setOnClickListener(this);
        }

        runKmTxt = (TextView) findViewById(R.id.run_km_txt);
        runTimeTxt = (TextView) findViewById(R.id.run_time_txt);
        runSpeedTxt = (TextView) findViewById(R.id.run_speed_txt);
        runStepTxt = (TextView) findViewById(R.id.run_step_txt);
        runKaTxt = (TextView) findViewById(R.id.run_ka_txt);

        runStepTxt.setText(String.valueOf(sportInfo.getSteps()));
        runKmTxt.setText(sportInfo.getShowMileage() + "");
        runTimeTxt.setText(sportInfo.getFormatTime());
        runKaTxt.setText(SportInfo.getShowCalorieStr(sportInfo.stepCalorie));
        runSpeedTxt.setText(sportInfo.getShowAvgMileage());

        shareAppImg = (ImageView) findViewById(R.id.share_app_img);
        shareAppImg.setOnClickListener(this);
        shareWeiboImg = (ImageView) findViewById(R.id.share_weibo_img);
        shareWeiboImg.setOnClickListener(this);
        shareWeixinImg = (ImageView) findViewById(R.id.share_weixin_img);
        shareWeixinImg.setOnClickListener(this);
        shareCircleImg = (ImageView) findViewById(R.id.share_circle_img);
        shareCircleImg.setOnClickListener(this);

        shareRsBlock = findViewById(R.id.share_rs_block);
        userInfo = UserInfo.getInstance();
        // For a saved record Weibo is on from the start, and the friends' dynamic option is on
        // only when share_flag is 0, meaning not yet shared; onClick relies on this to reject
        // repeat shares.
        if (recordType == 1) {
            shareToWeiboFlag = true;
            updateWeiboIcon();
            if (sportInfo.share_flag == 0) {
                shareToFriendsFlag = true;
                updateFriendCircleIcon();
            }
        }

        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(new ShareMapLoadedListener(this));
        // Hides any ZoomControls the map view adds as a direct child.
        int childcount = mapView.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View childview = mapView.getChildAt(i);
            if(childview instanceof ZoomControls){
                childview.setVisibility(View.GONE);
            }
        }

        // Reuses an image saved earlier at the same path getShareImgFilePath builds, so a saved
        // record can be shared without taking a new snapshot.
        if (recordType == 1) {
            String imgName = FileUtil.bigDir + sportInfo.stepBeginTime + ".jpg";
            File imgFile = new File(imgName);
            if (imgFile.exists())
                shareBitmap = BitmapFactory.decodeFile(imgName);
        }
    }

    UserInfo userInfo;

    final void updateFriendCircleIcon() {
        shareAppImg.setImageResource(shareToFriendsFlag ? R.drawable.share_friendcircle_on : R.drawable.share_friendcircle_off);
    }

    private void updateWeiboIcon() {
        shareWeiboImg.setImageResource(shareToWeiboFlag ? R.drawable.share_weibo_on : R.drawable.share_weibo_off);
    }

    private void shareToWeiboIfNeeded() {
        if (shareToWeiboFlag && (!weiboShared)) {
            shareToWeibo();
        }
    }

    /**
     * Draws the route as a polyline with a start and an end marker. It does this only while at
     * least one of the three overlay references is null; once all three exist, later calls leave
     * the map as it is. For 3 packets the line has 3 points, the end marker sits on the third and
     * the start marker on the first. The start marker's z-index of 2 keeps it above the end marker
     * (1) and the line (0) when they overlap.
     */
    final void drawRoute(List<LocationPacket> locationPackets) {
        if (locationPackets == null || locationPackets.size() <= 0) {
            return;
        }

        int len = locationPackets.size();

        List<LatLng> mapPoints = null;
        mapPoints = new ArrayList<LatLng>(len);
        for (int i = 0; i < len; i++) {
            LocationPacket locationPacket = locationPackets.get(i);
            LatLng latLng = new LatLng(locationPacket.mLatitude, locationPacket.mLongitude);
            mapPoints.add(latLng);
        }

        // a single point is doubled so that a polyline can still be drawn
        if (len == 1) {
            LatLng latLng = mapPoints.get(0);
            mapPoints = new ArrayList<LatLng>(2);
            mapPoints.add(latLng);
            LatLng latLng2 = new LatLng(latLng.latitude, latLng.longitude);
            mapPoints.add(latLng2);
            len = 2;
        }

        if (startMarker == null || endMarker == null || routeLine == null || len == 1) {
            // Removes every overlay before the three new ones are added, so a redraw cannot leave
            // old markers behind.
            baiduMap.clear();
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(7).color(0xfff07762).points(mapPoints)
                    .zIndex(0);
            routeLine = (Polyline) baiduMap.addOverlay(polylineOptions);

            MarkerOptions markerEnd = new MarkerOptions()
                    .position(mapPoints.get(mapPoints.size() - 1))
                    .icon(endPointIcon).zIndex(1);
            endMarker = (Marker) baiduMap.addOverlay(markerEnd);

            MarkerOptions markerStart = new MarkerOptions()
                    .position(mapPoints.get(0)).icon(startPointIcon)
                    .zIndex(2);
            startMarker = (Marker) baiduMap.addOverlay(markerStart);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.finish_txt:
                // Finishing with the friends option on needs a login, then an upload. The upload
                // needs the snapshot file, so it is taken first with action 2 if missing. With the
                // option off, the run is just saved and the screen left.
                if (shareToFriendsFlag) {
                    if (userInfo.isLogining()) {
                        if(shareBitmap==null) {
                            getMapSnapshot(2);
                        }else{
                            uploadData();
                        }
                    }else{
                        LoginAct.startLoginAct(this);
                    }
                } else {
                    snapshotAndFinish();
                }
                break;
            case R.id.del:
                delStepRecord();
                break;
            case R.id.share_app_img:
                // For a saved record the icon acts as a share button: with no server id (serviceId
                // 0) the record is uploaded first, otherwise its stored stepNo is shared at once.
                // For a finished run it only toggles the option, which finish_txt acts on later.
                if (recordType == 1) {
                    if (shareToFriendsFlag) {    //发到朋友动态
                        if (userInfo.isLogining()) {
                            if (sportInfo.serviceId == 0) {
                                if(shareBitmap==null) {
                                    getMapSnapshot(2);
                                }else{
                                    uploadData();
                                }
                            } else {
                                ShowLoading(true, "正在分享....");
                                shareStepNo = sportInfo.stepNo;
                                shareToFriends();
                            }
                        }else{
                            LoginAct.startLoginAct(this);
                        }
                    } else {
                        showTipsMsg("亲, 这条记录已经分享过了...");
                    }
                } else {
                    if (userInfo.isLogining()) {
                        shareToFriendsFlag = !shareToFriendsFlag;
                        updateFriendCircleIcon();
                    } else {
                        LoginAct.startLoginAct(this);
                    }
                }
                break;
            case R.id.share_weibo_img:
                // Only a finished run toggles the Weibo option; a saved record always has it on.
                // Either way a share is attempted after the snapshot exists, and
                // shareToWeiboIfNeeded skips it while the option is off.
                if (recordType == 0) {
                    shareToWeiboFlag = !shareToWeiboFlag;
                    updateWeiboIcon();
                }

                if (shareBitmap == null)
                    getMapSnapshot(3);
                else
                    shareToWeiboIfNeeded();
                break;
            case R.id.share_weixin_img:

                if (shareBitmap == null)
                    getMapSnapshot(0);
                else
                    shareToWeixin();
                break;
            case R.id.share_circle_img:

                if (shareBitmap == null)
                    getMapSnapshot(1);
                else
                    shareToWeixinCircle();
                break;
        }
    }

    /**
     * The step number sent with the friends' dynamic share; filled from the record or from the
     * upload response.
     */
    String shareStepNo = "";

    /**
     * Request id returned for the latest upload, so uploadCallback can ignore responses to other
     * requests.
     */
    private int uploadId;

    private GJHttpCallBack<HttpClientCommonPostPacket> uploadCallback = new GJHttpCallBack<HttpClientCommonPostPacket>() {

        @Override
        public void onSuccess(int requestId, HttpClientCommonPostPacket packet) {
            // Only the upload's own request id is handled. On code 200 the server ids are stored locally before
            // the friend share or finish. A JSONException inside is swallowed with no message.
            if (requestId == uploadId) {
                try {
                    if (packet.mJsonObject.getInt("code") == 200) {
                        try {
                            JSONObject responseObject = packet.mJsonObject.getJSONObject("response");
                            // Stores the server's stepId, stepNo and optional image URL in the
                            // local record, so a later share of this record skips the upload.
                            sportInfo.serviceId = responseObject.getInt("stepId");
                            sportInfo.stepNo = responseObject.getString("stepNo");
                            JSONObject run = packet.mJsonObject.optJSONObject("result");
                            if (run != null)
                                sportInfo.onceStepTrailImage = run.optString("imageUrl");
                            new SportInfoDao(ShareStepRecordActivity.this).updateSportInfoSet(sportInfo);
                            shareStepNo = responseObject.getString("stepNo");
                            if (shareStepNo != null && shareToFriendsFlag)
                                shareToFriends();
                            else {
                                showTipsMsg("分享成功");
                                finishJump();
                            }
                        } catch (JSONException e) {
                        }
                    } else {
                        showTipsMsg("分享失败");
                    }
                } catch (JSONException e) {
                    showTipsMsg("分享失败");
                }
            }
        }

        @Override
        public void onFail(int requestId, HttpClientCommonPostPacket reqPacket, AbsException exception) {
            showTipsMsg("分享失败");
            ShowLoading(false, null);
            uploading = false;
            if (recordType == 0) {
                finishJump();
            }
        }
    };

    /**
     * Sends the dynamic post with this activity as its callback, so the outer onSuccess and onFail
     * handle the reply.
     */
    public void shareToFriends() {
        System.out.println("分享到好友动态>>>>>>>>>>>>>>>>>>>>>>>>>>");
        UserInfo userInfo = UserInfo.getInstance();
        HttpClientCommonPostPacket httpRequestPacket = DynamicApi.shareDynamic(userInfo.memberId, shareStepNo, userInfo.nickName, userInfo.headUrl, sportInfo.onceStepTrailImage);
        httpManager.putHttpEngine(httpRequestPacket, this, this);
    }

    @Override
    public void onSuccess(int requestId, HttpClientCommonPostPacket packet) {
        System.out.println("onSuccess成功分享到好友动态>>>>>>>>>>>>>>>>>>>>>>>>>>");
        boolean sucFlag = false;
        // share_flag becomes 1 whenever the code field can be read, even when it is not 200. It
        // stays unchanged only if parsing throws.
        try {
            if (packet.mJsonObject.getInt("code") == 200) {
                sucFlag = true;
            }
            sportInfo.share_flag = 1;
        } catch (JSONException e) {
        }
        String msg = "分享失败";
        if (sucFlag) {
            msg = "分享成功";
        }
        showTipsMsg(msg);
        ShowLoading(false, null);

        // Only a finished run leaves after the share. A saved record stays open on success and on
        // failure.
        if (recordType == 0) {
            finishJump();
        }
    }

    @Override
    public void onFail(int requestId, HttpClientCommonPostPacket reqPacket, AbsException exception) {
        showTipsMsg("分享失败");
        ShowLoading(false, null);
    }

    public Bitmap convertViewToBitmap(View view) {
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * A record never uploaded (serviceId 0) is deleted locally by its start time only. An uploaded
     * one is deleted locally by server id, and a delete request is sent whose reply is ignored. In
     * both cases the caller gets result code 14 before the activity closes.
     */
    public void delStepRecord() {
        if (sportInfo.serviceId == 0) {
            SportInfoDao sportInfoDao = new SportInfoDao(this);
            sportInfoDao.deleteSportInfoByStartTime(sportInfo.stepBeginTime);
        } else {
            new SportInfoDao(this).deleteSportInfoByServiceId(sportInfo.serviceId);
            HttpClientCommonGetPacket httpRequestPacket = StepPackets.deleteOnceStep(sportInfo.serviceId);
            httpManager.putHttpEngine(httpRequestPacket, this, new NoOpNetCallback(this));
        }

        setResult(14, new Intent("del_dones"));
        finish();
    }

    /**
     * Inserts the record into local storage on every call, then opens the friends' dynamic list if
     * that option is on, or the daily record screen otherwise.
     */
    public void finishJump() {
        SportInfoDao sportInfoDao = new SportInfoDao(this);
        sportInfoDao.insertSportInfo(sportInfo);

        if (shareToFriendsFlag)
            DynamicListActivity.startActivity(this, UserInfo.getInstance().memberId);
        else
            DailyRecordFagAct.startDailyRecordFagAct(this, false);
        finish();
    }

    public void getMapSnapshot(int cmdId) {
        // Action 4 (finishing) shows a wait message; every other action shows the sharing message.
        ShowLoading(true, cmdId == 4 ? "请稍候...." : "正在分享....");
        StepCounterActivity.locCurPositionBounds(locationPackets, baiduMap);
        // Only the last requested action is kept, so two taps within the delay run just the second
        // action.
        snapshotAction = cmdId;
        // The snapshot is taken 1000 ms after the map is given the route's locations rather than
        // right away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                baiduMap.snapshot(ShareStepRecordActivity.this);
            }
        }, 1000);
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        if (snapshot != null) {
            shareBitmap = snapshot;

            // Each follow-up action reads the image from this path, so they run only after the
            // save succeeds.
            if (ImageLoaderUtil.saveBitmap(shareBitmap, getShareImgFilePath())) {

                if (snapshotAction == 0) {
                    shareToWeixin();
                } else if (snapshotAction == 1) {
                    shareToWeixinCircle();
                } else if (snapshotAction == 2) {
                    uploadData();
                } else if (snapshotAction == 3) {
                    shareToWeiboIfNeeded();
                } else if (snapshotAction == 4) {
                    ShowLoading(false, null);
                    finishJump();
                }

            } else {
                // Discards the bitmap so the next tap takes a new snapshot instead of reusing one
                // that was never written.
                shareBitmap.recycle();
                shareBitmap = null;
                ShowLoading(false, null);
                showTipsMsg("截图生成失败,请稍后再尝试");
            }
        } else {
            ShowLoading(false, null);
            showTipsMsg("截图失败, 再试试呗");
        }
    }

    public String getShareImgFilePath() {
        // Falls back to a fixed name only when there is no record; otherwise the file is named
        // after the record's start time.
        if (sportInfo == null)
            return FileUtil.bigDir + "jalmerel.jpg";
        return FileUtil.bigDir + sportInfo.stepBeginTime + ".jpg";
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the superclass, and the bitmap is recycled last.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back on a finished run goes through the same snapshot-and-save path as the finish
        // button, so the run is stored. If the snapshot fails, the screen stays open.
        if (recordType == 1)
            finish();
        else
            snapshotAndFinish();
    }

    public void snapshotAndFinish() {
        if (shareBitmap == null)
            getMapSnapshot(4);
        else
            finishJump();
    }

    public void uploadData() {
        // This flag is cleared only when an upload fails, so later taps do nothing unless the
        // previous upload failed.
        if (!uploading) {
            uploading = true;
            uploadStepData();
        }
    }

    public void uploadStepData() {
        UserInfo userInfo = UserInfo.getInstance();
        // Points the record at the saved snapshot file so the upload packet can include it.
        sportInfo.onceStepLocalImage = getShareImgFilePath();
        HttpClientCommonPostPacket httpRequestPacket = StepPackets.uploadOnceStep(userInfo.memberId, sportInfo);
        uploadId = httpManager.putHttpEngine(httpRequestPacket, this, uploadCallback);
    }

    /**
     * Maps target 0 to Sina Weibo, 1 to WeChat and 2 to WeChat Moments. Any other value passes an
     * empty platform list to ShareAll.
     */
    public void shareTo(int target) {
        ArrayList<String> shareToArray = new ArrayList<String>();
        if (target == 0) {
            shareToArray.add(SinaWeibo.NAME);
        } else if (target == 1) {
            shareToArray.add(Wechat.NAME);
        } else if (target == 2) {
            shareToArray.add(WechatMoments.NAME);
        }
        shareManager.ShareAll(getString(R.string.share_text), null, getShareImgFilePath(), shareToArray);
        shareToArray.clear();
    }

    public void shareToWeibo() {
        ShowLoading(true, "正在分享到新浪微博，请稍候...");
        shareTo(0);
        weiboShared = false;
    }

    public void shareToWeixin() {
        ShowLoading(true, "正在分享到微信好友，请稍候...");
        shareTo(1);
        weiboShared = false;
    }

    public void shareToWeixinCircle() {
        ShowLoading(true, "正在分享到朋友圈，请稍候...");
        shareTo(2);
        weiboShared = false;
    }

    @Override
    public int ShareSdkOprCB(int iAction, String iPlatformName, String userName, Object iObject) {
        switch (iAction) {
            case 1:
                break;
            case 4:
                ShowLoading(false, "");
                if (finishAfterShare)
                    finishJump();
                break;
            case 5:
                ShowLoading(false, "");
                if (finishAfterShare)
                    finishJump();
                break;
            case 6:
                ShowLoading(false, "");
                if (finishAfterShare)
                    finishJump();
                break;
            case 2:
                ShowLoading(false, "");
                break;
            case 3:
                ShowLoading(false, "");
                break;
        }
        return 0;
    }

    /**
     * Puts in the "bean" and "type" extras that onCreate reads.
     */
    public static void startShareStepRecordActivity(Context context, SportInfo bean, int type) {
        Intent intent = new Intent(context, ShareStepRecordActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
