/*
 * Shows the user's total walking statistics. initViews looks up and styles the views, at once
 * shows any record cached as JSON in shared preferences under "key_myrecord_data", and then asks
 * the server for a fresh record for the current member through MyRecordCallback. showRecord is the
 * one place that writes a MyRecord into the four number views and the "since registration" line,
 * so cached data and other callers render the same way. The record views are only looked up in
 * initViews, so showRecord must not run before it.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratemex.android.network.BrateMexManager;
import com.google.gson.Gson;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.MyRecord;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.TimeUtil;

public class MyRecordAct extends AbstractActivity {
    private TextView recordTimeView;//自xxxx年xx月xx日起,您的运动量
    private TextView stepCountView;//总共多少步
    private TextView avgStepView;//日均多少步
    /**
     * Despite the name, this view is filled from MyRecord.totalCalorie through
     * SportInfo.getShowCalorieStr, not from an average.
     */
    private TextView avgCalorieView;
    private TextView sumTimeView;//累计运动多少小时

    //显示运动数据
    final void showRecord(MyRecord info) {
        // The date comes from UserInfo.registerTime rather than from info, so this line reflects
        // the logged-in user even when a cached record is shown.
        recordTimeView.setText(TimeUtil
                .getStringTime(
                        UserInfo.getInstance().registerTime,
                        "自yyyy年M月d日起,您的运动量"));
        // The counts are shown as plain String.valueOf text, with no digit grouping or units.
        stepCountView.setText(String.valueOf(info.stepCnt));
        avgStepView.setText(String.valueOf(info.stepCntAvg));
        avgCalorieView.setText(SportInfo.getShowCalorieStr(info.totalCalorie));
        sumTimeView.setText(String.valueOf(info.onceStepHours));
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so clicks that the base class handles still reach it.
        super.onClick(v);
        switch (v.getId()) {
            // Only the daily row opens a screen here, and other ids pass through the switch with
            // no effect.
            case R.id.act_myrecord_dailyRecord:
                startActivity(new Intent(getApplicationContext(),
                        DailyRecordFagAct.class));
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText("我的记录");
        // Both rows contain a child with the same id, layout_item_setting_text, so each label is
        // looked up inside its own row view; a lookup on the activity would find only the first
        // one.
        View dailView = findViewById(R.id.act_myrecord_dailyRecord);
        dailView.setOnClickListener(this);
        TextView tv = (TextView) dailView
                .findViewById(R.id.layout_item_setting_text);
        tv.setText("日记录");
        View weeklyView = findViewById(R.id.act_myrecord_weeksRecord);
        weeklyView.setOnClickListener(this);
        TextView tvWeekly = (TextView) weeklyView
                .findViewById(R.id.layout_item_setting_text);
        tvWeekly.setText("周记录");

        // One number typeface goes to the four numeric views, while recordTimeView keeps its
        // default font.
        Typeface numFaceType = HealthApplication.getNumberFont(getApplicationContext());
        recordTimeView = (TextView) findViewById(R.id.act_myrecord_recordTime);
        stepCountView = (TextView) findViewById(R.id.act_myrecord_recordStep);
        stepCountView.setTypeface(numFaceType);
        avgStepView = (TextView) findViewById(R.id.act_myrecord_avgStep);
        avgStepView.setTypeface(numFaceType);
        avgCalorieView = (TextView) findViewById(R.id.act_myrecord_avgCalorie);
        avgCalorieView.setTypeface(numFaceType);
        sumTimeView = (TextView) findViewById(R.id.act_myrecord_sumTime);
        sumTimeView.setTypeface(numFaceType);
        SharePreferenceHelper helper = SharePreferenceHelper
                .getDefaultSharePrefenceHelper(getApplicationContext());
        String strRecord = helper.getString(
                "key_myrecord_data", null);
        // With no cache the views keep their layout defaults until data arrives. A stored string
        // that is not valid JSON makes Gson throw here.
        if (strRecord != null) {
            Gson gson = new Gson();
            MyRecord info = gson.fromJson(strRecord, MyRecord.class);
            showRecord(info);
        }

        // The request is sent every time, even when a cached record was already shown. The
        // callback is given this activity.
        HttpClientCommonGetPacket packet = StepPackets.myRecord(UserInfo.getInstance().memberId);
        BrateMexManager httpEngine = HttpPacketBuilder.getInstance().getConcurrentEngineManager();
        httpEngine.putHttpEngine(packet, getApplicationContext(), new MyRecordCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews finds every view by id.
        setContentView(R.layout.activity_myrecord);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
