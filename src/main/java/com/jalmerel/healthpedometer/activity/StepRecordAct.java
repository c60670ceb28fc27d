/*
 * Turns streamed accelerometer packets into a live step count, activity label and per-hour totals
 * for the real-time screen. Packets come in through onDataRead or through handleMessage with what
 * 2. Both pass cmd 7 payloads to parseSteps, which splits them into 6-byte samples for stepClac.
 * stepClac smooths each sample into a 75-point series, asks the native classifier for a mode and
 * counts steps with a peak/valley state machine against a midline refreshed every 25 samples.
 * stepBegin must reset that shared state first; stepClac calls it lazily and a connect message
 * (what 1, arg1 3) calls it again. Each counted step goes into the hourSteps bucket for its hour,
 * and finishRecord detaches the transport before StepSyncThread starts.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.bluetooth.BlueToothManager;
import com.jalmerel.healthpedometer.bluetooth.BlueToothMessageCallback;
import com.jalmerel.healthpedometer.bluetoothle.BleHelperListener;
import com.jalmerel.healthpedometer.bluetoothle.BluetoothLeHelper;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.ui.view.RollView;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * 实时模式
 */
public class StepRecordAct extends AbstractActivity implements BlueToothMessageCallback, BleHelperListener {

    static {
        // Runs when the class is first loaded, so the library behind getStepMode and
        // stepClassifierInit is present before either native method can be called.
        System.loadLibrary("jalmerelStepClassifierJNI");
    }

    /**
     * Buffer handed to stepClassifierInit and to every getStepMode call; being static, every
     * instance of this activity shares the same bytes.
     */
    public static byte[] classifierBuffer = new byte[8000];
    private static int WINDOW_SIZE = 64;
    private static int SAMPLE_PAC = 6;
    private static int SAMPLE_AXES = 3;

    private final String TAG = "StepRecordAct";
    private byte[] acc_data_a = new byte[10];
    private byte[] acc_data_b = new byte[10];
    private byte[] acc_data_c = new byte[10];
    /**
     * Raw return of the native classifier for the latest smoothed sample; stepClac copies it into
     * curMode.
     */
    private int modeResult = 0;
    private int input_state = 0;
    private short[] rawAccX = new short[WINDOW_SIZE];
    private short[] rawAccY = new short[WINDOW_SIZE];
    private short[] rawAccZ = new short[WINDOW_SIZE];
    private short[] histExtra = new short[5];
    private float[] axisValues = new float[SAMPLE_AXES];
    private int[] axisTotals = new int[3];

    // addSample 使用的样本缓冲和64点分析窗口
    private int[] sampleX = new int[32];
    private int[] sampleY = new int[32];
    private int[] sampleZ = new int[32];
    private int sampleIndex = 0;
    /**
     * Sliding 64-point window used by addSample: indices 0..31 hold the previous batch of 32
     * samples and 32..63 the newest batch.
     */
    private int[] windowX = new int[64];
    private int[] windowY = new int[64];
    private int[] windowZ = new int[64];
    /**
     * Start indices of rises found in windowX. Each hit advances the scan by five, so starts at 0,
     * 5, ..., 60 give at most 13 entries, within the 32 slots.
     */
    private int[] peakPositions = new int[32];
    private int peakCount;
    /**
     * Set to 75 when addSample accepts a window and decremented once per sample until it reaches
     * 0.
     */
    private int holdOff;
    private int windowMax;
    private int windowMin;
    private int windowLength;
    private int meanX;
    private int meanY;
    private int meanZ;
    private int varX;
    private int varY;
    private int varZ;
    private int segmentVar;
    private int peakSpan;
    private int checkLevel;

    public byte[] dataA = new byte[50];
    public byte[] dataB = new byte[50];
    public byte[] dataC = new byte[50];

    /**
     * Four-sample moving averages, 75 points per axis. New points go to index 24 - data_len, so
     * index 0 is newest in a block; every 25 samples the block shifts up by 25, and 25..74 then
     * hold the previous 50 points.
     */
    private short seriesA[] = new short[75];
    private short seriesB[] = new short[75];
    private short seriesC[] = new short[75];
    /**
     * Last four raw samples per axis, with index 0 newest; stepClac averages them to produce each
     * series point.
     */
    private short histA[] = new short[4];
    private short histB[] = new short[4];
    private short histC[] = new short[4];
    /**
     * 标记静止和运动状态
     */
    private short flagHist[] = new short[5];
    int blockSize = 50;
    private short spareA[] = new short[3];
    private short spareB[] = new short[3];
    /**
     * One packed counter per hour of the day. stepBegin preloads it from today's stored record;
     * e.g. 3 steps, one of them running, leave 3*65536+1 = 196609.
     */
    int[] hourSteps = new int[24];

    /**
     * 是否已经开始
     */
    private boolean isStarted = false;
    /**
     * 初始步数
     */
    private int initStep = -1;
    /**
     * RollView children of the step layout, one per digit from most to least significant;
     * showStepDigits indexes its five-digit array by their position.
     */
    private ArrayList<View> stepViews = new ArrayList<View>();
    /**
     * Running totals from stepClac, appended once for each sample that counted a step.
     */
    List<Integer> sssList = new ArrayList<Integer>();
    /**
     * 是否是蓝牙模式
     */
    boolean isBluetoothMode = false;
    /**
     * showStepDigits and parseSteps post what 1 here, and showConnectError posts its dialog
     * runnable here.
     */
    Handler handler = new StepRecordHandler(this);

    /**
     * Last three shapeScore values from prePostAmpCheck, newest at index 0.
     */
    private int[] shapeHistA = new int[3];
    /**
     * Last three ampScore values. prePostAmpCheck treats a step as valid when they sum to at least
     * 5 or are all at least 1.
     */
    private int[] ampHistA = new int[3];
    /**
     * Validity flags of the last five steps, newest at index 0; three or more ones confirm a step.
     */
    private int[] stepHistory = new int[5];

    /**
     * Samples seen since the last stepBegin.
     */
    private int accSams;
    private int gyrX;
    /**
     * Mode of the latest sample: parseSteps shows 2 as stairs, 1 as running and anything else as
     * walking.
     */
    private short curMode;
    private short lastMode;

    /**
     * Position 0..24 inside the current 25-sample block; it also picks the series index written by
     * stepClac.
     */
    private int data_len;
    private int totalSamples;
    private int result;
    /**
     * 噪声标记
     */
    private short noiseFlag;
    /**
     * Cleared on every sample and set to 1 by each branch of the motion-state analysis in
     * stepClac.
     */
    private short stateFlag;

    /**
     * 保存至数据库
     */
    HealthIndexDao healthIndexDao;
    /**
     * Today's stored record, looked up in stepBegin; when it exists and shone is set, its
     * real-time bytes seed hourSteps.
     */
    HealthIndexData healthIndex;
    /**
     * Sport-time second at the previous counted step; curSportSec holds the value read at the
     * latest one.
     */
    private int prevSportSec;
    private int curSportSec;
    /**
     * Tag passed in under the "shone" extra; it selects which stored real-time step data stepBegin
     * decodes.
     */
    String shone;
    /**
     * 计时器
     */
    TextView timeView;
    private TextView stateView;
    TextView walkText;
    TextView runText;
    TextView stairText;
    /**
     * One-second elapsed-time timer. It is replaced on each start and cancelled in onDestroy;
     * keepAliveTimer below follows the same rule with a 30-second period.
     */
    private Timer stepTimer;
    private Timer keepAliveTimer;
    /**
     * 计步器
     */
    StepDetector stepDetector;
    /**
     * Count of steps taken while curMode was 0; runcount and stairscount count steps in modes 1
     * and 2.
     */
    int stillcount;
    int runcount;
    int stairscount;

    /**
     * Set to 1 by the motion-state analysis when recent blocks look active, and to 0 when they
     * look still.
     */
    private short stateLen;
    /**
     * Extremes of each series over indices 25..74, recomputed every 25 samples; the noise test and
     * peak thresholds in stepClac use them.
     */
    private short maxA, minA, maxB, minB, maxC, minC;
    /**
     * rangeCAvg is the C midline the peak state machine compares against: a quarter of the C
     * midpoint plus three quarters of the C mean.
     */
    private short midA, midB, rangeCAvg;
    /**
     * One eighth of each axis's swing; rangeC is clamped to 16..32 and widens the peak hysteresis.
     */
    private short rangeA, rangeB, rangeC;
    /**
     * 1 only on the sample where stepClac counted a step; parseSteps uses that to update counters.
     */
    private short stepFlag;
    /**
     * Peak state machine: 0 waits for C to rise above the band, 1 waits for it to fall below, 2
     * waits to rise again.
     */
    private short peakState;
    /**
     * Samples since the last detected step, capped at 10000 so the short cannot overflow.
     */
    private short stepSamples;
    /**
     * Length of the last detected step period, capped at 50; it sets when the inferred half-period
     * step is added.
     */
    private short lastStepSamples;
    /**
     * 1 after a detected step until the inferred extra step is counted.
     */
    private short stepLen;
    /**
     * 步数
     */
    private int stepCount;

    BlueToothManager blueToothManager;
    BluetoothLeHelper bleHelper;

    /**
     * Largest and smallest five-sample peak-to-peak value per axis over the current step, filled
     * by findMinP2p.
     */
    private int p2pA;
    private int p2pA2;
    private int p2pB;
    private int p2pB2;
    private int p2pC;
    private int p2pC2;
    /**
     * Scores from prePostAmpCheck: ampScore feeds ampHistA, peakScore rates the range around the
     * midpoint, shapeScore packs three shape tests into decimal digits.
     */
    private int ampScore;
    private int peakScore;
    private int shapeScore;
    /**
     * Per-axis means over the current step, computed in prePostAmpCheck.
     */
    private int meanC;
    private int meanB;
    private int meanA;

    /**
     * Splits c into five decimal digits by subtracting higher places; e.g. 12345 gives 1,2,3,4,5.
     * Values of 100000 or more leave the first digit above 9. The digits are then animated and
     * what 1 is queued again after 510 ms.
     */
    final void showStepDigits(int c) {
        int a[] = new int[5];
        a[0] = c / 10000;
        a[1] = c / 1000 - a[0] * 10;
        a[2] = c / 100 - a[0] * 100 - a[1] * 10;
        a[3] = c / 10 - a[0] * 1000 - a[1] * 100 - a[2] * 10;
        a[4] = c - a[0] * 10000 - a[1] * 1000 - a[2] * 100 - a[3] * 10;
        for (int i = 0; i < stepViews.size(); i++) {
            final RollView roolView = (RollView) stepViews.get(i);
            roolView.showAnimation(a[i] + "");
        }
        handler.sendEmptyMessageDelayed(1, 510);
    }

    /**
     * data holds len back-to-back 6-byte samples, so len 4 reads 24 bytes. The first count
     * returned sets initStep, the baseline for later counts.
     */
    private void parseSteps(byte[] data, int len) {
        byte[] buffer0 = new byte[6];
        int count = 0;
        for (int i = 0; i < len; i++) {
            System.arraycopy(data, count, buffer0, 0, 6);
            count += 6;
            int steps = stepClac(buffer0);
            // An exception in the UI or counter updates only skips the rest of this sample; the
            // loop goes on with the next one.
            try {
                if (initStep < 0) {
                    initStep = steps;
                    stateView.setText("正在计步");
                }
                LogUtils.e("MESSAGE_READ2", "steps:" + steps + " initStep:" + initStep);

                // The label changes only when the mode changes; lastMode starts at 0, so a session
                // that begins walking keeps the "counting" text until another mode appears.
                if (curMode != lastMode) {
                    if (curMode == 2) {
                        stateView.setText("正在爬楼梯");
                    } else if (curMode == 1) {
                        stateView.setText("正在跑步");
                    } else {
                        stateView.setText("正在走路");
                    }
                }
                lastMode = curMode;

                if (stepFlag == 1) {
                    // Index 3 divided by 3600 picks the hourSteps bucket; a value of 86400 or more
                    // would fall past the 24 buckets.
                    int[] sportTime = TimeUtil.getCurSportTime();
                    int hour = sportTime[3] / 3600;
                    curSportSec = sportTime[2];
                    sssList.add(steps);
                    // 高16位累计总步数，低16位累计跑步和爬楼梯步数
                    hourSteps[hour] += 65536;
                    if (curMode >= 1) {
                        if (curMode == 2) {
                            stairscount++;
                        } else {
                            runcount++;
                        }
                        hourSteps[hour]++;
                    } else {
                        stillcount++;
                    }
                    prevSportSec = curSportSec;
                }

                // Queued after every sample, counted or not.
                handler.sendEmptyMessage(1);

            } catch (Exception e) {
            }
        }
    }

    /**
     * 完成实时模式
     */
    final void finishRecord() {
        // Detaching the active transport first stops new samples from changing the counters while
        // StepSyncThread saves them.
        ShowLoading(true, "正在保存数据，请稍候");
        if (isBluetoothMode) {
            bleHelper.setOnBlueToothLeHelperEvent(null);
        } else {
            blueToothManager.unRegisterBlueToothMessageCallback(this);
        }
        new StepSyncThread(this).start();
    }

    /**
     * Cancels any earlier timer so repeated starts never leave two ticking; ElapsedTimerTask runs
     * at once and then every 1000 ms on the Timer's thread.
     */
    final void startElapsedTimer() {
        if (stepTimer != null) {
            stepTimer.cancel();
        }
        stepTimer = new Timer();
        stepTimer.schedule(new ElapsedTimerTask(this), 0, 1000);
    }

    /**
     * Same replace-then-schedule pattern as startElapsedTimer, with the first
     * SendOnlineCommandTask run immediately and repeats every 30000 ms.
     */
    final void startKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
        }
        keepAliveTimer = new Timer();
        keepAliveTimer.schedule(new SendOnlineCommandTask(this), 0, 30000);
    }

    /**
     * Classic mode: the link opened by BlueToothConnectTest is kept and retried only if dropped.
     */
    final void reconnect() {
        if (!blueToothManager.isConnected()) {
            blueToothManager.reConnect();
        }
    }

    /**
     * Starts the elapsed time; classic mode also sends REAL now and every 30 s (BLE sent it once
     * through realMode()).
     */
    final void resumeRecording() {
        startElapsedTimer();
        if (!isBluetoothMode) {
            startKeepAlive();
        }
    }

    /**
     * Confirming the connect-error dialog saves what was recorded and leaves this screen.
     */
    final void handleConnectError() {
        finishRecord();
    }

    /**
     * Ages both histories by one slot and pushes a 0. stepClac calls it when a step period exceeds
     * 50 samples, so a long gap counts as an invalid step in the majority tests.
     */
    private void shiftBuffers() {
        ampHistA[2] = ampHistA[1];
        ampHistA[1] = ampHistA[0];
        ampHistA[0] = 0;
        stepHistory[4] = stepHistory[3];
        stepHistory[3] = stepHistory[2];
        stepHistory[2] = stepHistory[1];
        stepHistory[1] = stepHistory[0];
        stepHistory[0] = 0;
    }

    private native int getStepMode(byte[] classifier, int ax, int ay, int az);

    /**
     * Reached from onConnected(false) and from handleMessage with what 11; the dialog is posted
     * through handler instead of being built in the caller.
     */
    private void showConnectError() {
        handler.post(new ConnectErrorDialogRunnable(this));
    }

    /**
     * The two extras are read back in initData: "mode" true selects the BLE helper, false the
     * classic manager.
     */
    public static void startStepRecordAct(Activity context, boolean isBluetooth, String tag) {
        Intent intent = new Intent(context, StepRecordAct.class);
        intent.putExtra("mode", isBluetooth);
        intent.putExtra("shone", tag);
        context.startActivity(intent);
    }

    private native int stepClassifierInit(byte[] model);

    /**
     * 每32个样本把64点窗口滑动一次，检测窗口中的周期性峰值
     */
    int addSample(int x, int y, int z) {
        // Buffers samples until 32 have arrived; holdOff still counts down on every call.
        sampleX[sampleIndex] = x;
        sampleY[sampleIndex] = y;
        sampleZ[sampleIndex] = z;
        sampleIndex++;
        if (holdOff > 0) {
            holdOff--;
        }
        if (sampleIndex >= 32) {
            sampleIndex = 0;
            windowLength = 64;
            windowMax = windowX[32];
            // Slides the window by half: the old newest half moves to 0..31 and the 32 buffered
            // samples fill 32..63.
            for (int i = 0; i < 32; i++) {
                windowX[i] = windowX[i + 32];
                windowX[i + 32] = sampleX[i];
                windowY[i] = windowY[i + 32];
                windowY[i + 32] = sampleY[i];
                windowZ[i] = windowZ[i + 32];
                windowZ[i + 32] = sampleZ[i];
            }
            windowMax = maxOf(windowX, 64);
            windowMin = minOf(windowX, 64);
            peakCount = 0;
            checkLevel = 0;
            // Rises are only searched when the X swing of the window exceeds 128.
            if (windowMax > windowMin + 128) {
                int mid = windowMax + windowMin >> 1;
                // One sixteenth of the swing, then clamped; e.g. a swing of 1000 gives 62, which
                // is raised to 64.
                int threshold = windowMax - windowMin >> 4;
                if (threshold < 128) {
                    threshold = 64;
                }
                if (threshold > 64) {
                    threshold = 64;
                }
                // Starts at 0..60, so j reaches at most 63. A start must lie within 256 of meanX,
                // which is only updated by an accepted second check and is 0 at first. After a
                // hit, i += 4 plus the loop increment skips five points.
                for (int i = 0; i < 61; i++) {
                    if (windowX[i] > meanX - 256 && windowX[i] < meanX + 256) {
                        for (int j = i; j < i + 4; j++) {
                            if (windowX[j] > windowX[i] + threshold) {
                                peakPositions[peakCount] = i;
                                peakCount++;
                                i += 4;
                                break;
                            }
                        }
                    }
                }
            }
            windowLength = 64;
            checkLevel = 0;
            // Only three or four rises count as a periodic pattern; other counts return 0.
            if (peakCount == 3 || peakCount == 4) {
                checkLevel++;
                peakSpan = peakPositions[peakCount - 1] - peakPositions[0];
                for (int i = 0; i < 1; i++) {
                    // Allowed span: 33 for three rises, 38 for four. With four rises and the last
                    // at 50, the first must lie strictly between 12 and 40.
                    int limit = (peakCount - 3) * 5 + 33;
                    if (peakPositions[i] > peakPositions[peakCount - 1] - limit
                            && peakPositions[i] < peakPositions[peakCount - 1] - 10) {
                        checkLevel++;
                        meanX = meanOf(windowX, 64);
                        meanY = meanOf(windowY, 64);
                        meanZ = meanOf(windowZ, 64);
                        varX = windowVariance(windowX, 0, 64, meanX);
                        varY = windowVariance(windowY, 0, 64, meanY);
                        varZ = windowVariance(windowZ, 0, 64, meanZ);
                        // Requires X to vary more than Y or Z, a mean X above 150, and mean Y and
                        // Z both below 80.
                        if ((varX > varY || varX > varZ) && meanX > 150 && meanY < 80 && meanZ < 80) {
                            checkLevel++;
                            int from = peakPositions[i];
                            // The segment runs from the first rise to four past the last, clipped
                            // to 63.
                            int to = peakPositions[peakCount + i - 1] + 4;
                            if (to >= 64) {
                                to = 63;
                            }
                            segmentVar = windowVariance(windowX, from, to, meanX);
                            // The segment must carry enough of the window's variance: with limit
                            // 33 and varX 1000, segmentVar must exceed 1320.
                            if (segmentVar * 25 > limit * varX) {
                                checkLevel++;
                                holdOff = 75;
                                return 1;
                            }
                        }
                    }
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Needs len of at least 1; values[0] seeds the maximum.
     */
    int maxOf(int[] values, int len) {
        int max = values[0];
        for (int i = 1; i < len; i++) {
            if (max < values[i]) {
                max = values[i];
            }
        }
        return max;
    }

    /**
     * Population variance over [from, to). When from equals to, 0.0/0 is NaN, which the int cast
     * turns into 0.
     */
    int windowVariance(int[] values, int from, int to, int mean) {
        double sum = 0.0;
        for (int i = from; i < to; i++) {
            sum += (double) ((values[i] - mean) * (values[i] - mean));
        }
        return (int) (sum / (to - from));
    }

    /**
     * Same as windowVariance on shorts, but an empty or reversed range leaves sum at 0 and returns
     * 0 without dividing.
     */
    int variance(short[] values, int from, int to, int mean) {
        double sum = 0.0;
        for (int i = from; i < to; i++) {
            sum += (double) ((values[i] - mean) * (values[i] - mean));
        }
        return sum == 0.0 ? 0 : (int) (sum / (to - from));
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText("实时模式");
        timeView = (TextView) findViewById(R.id.act_steprecord_time);
        stateView = (TextView) this.findViewById(R.id.act_steprecord_walk_msg);
        walkText = (TextView) this.findViewById(R.id.act_steprecord_walk_text);
        runText = (TextView) this.findViewById(R.id.act_steprecord_run_text);
        stairText = (TextView) this.findViewById(R.id.act_steprecord_stair_text);
        LinearLayout lin = (LinearLayout) findViewById(R.id.act_steprecord_steplayout);
        int count = lin.getChildCount();
        for (int i = 0; i < count; i++) {
            stepViews.add(lin.getChildAt(i));
        }
        View view = findViewById(R.id.act_steprecord_finish);
        view.setOnClickListener(this);
    }

    int minOf(int[] values, int len) {
        int min = values[0];
        for (int i = 1; i < len; i++) {
            if (min > values[i]) {
                min = values[i];
            }
        }
        return min;
    }

    /**
     * Clears only the X window and the batch index; the Y and Z windows keep their old values.
     */
    void resetWindow() {
        for (int i = 0; i < 64; i++) {
            windowX[i] = 0;
        }
        sampleIndex = 0;
    }

    /**
     * Integer mean truncated toward zero; len 0 throws ArithmeticException.
     */
    int meanOf(int[] values, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += values[i];
        }
        return sum / len;
    }

    /**
     * Sets StepDetector's shared resetFlag, which onDestroy clears. It then registers this
     * activity with the transport chosen by the "mode" extra and defers the first action on it by
     * 1000 ms.
     */
    protected void initData() {
        isBluetoothMode = getIntent().getBooleanExtra("mode", false);
        shone = getIntent().getStringExtra("shone");
        healthIndexDao = new HealthIndexDao(this);
        /**初始化计步器**/
        stepDetector = new StepDetector();
        StepDetector.getStepDetector().resetFlag = true;
        if (isBluetoothMode) {
            bleHelper = BluetoothLeHelper.getBluetoothLeHelper();
            bleHelper.setOnBlueToothLeHelperEvent(this);
            handler.postDelayed(new RealModeRunnable(this), 1000);
        } else {
            blueToothManager = BlueToothManager.getInstance();
            blueToothManager.registerBlueToothMessageCallback(this);
            handler.postDelayed(new ReconnectRunnable(this), 1000);
        }
    }

    /**
     * 初始化计步验证的历史记录
     */
    public void falseStepCheckInit() {
        short c;

        c = 0;
        while (c < 3) {
            shapeHistA[c] = 0;
            c++;
        }
        c = 0;
        while (c < 5) {
            stepHistory[c] = 0;
            c++;
        }
    }

    /**
     * @功能：对加速度三轴数据进行极差与最小值分析
     */
    public void findMinP2p(int offset) {
        short max_t, min_t, maxm_t, minm_t, maxn_t, minn_t;
        int i, k;
        p2pA = 0;
        p2pA2 = 0;
        p2pB = 0;
        p2pB2 = 0;
        p2pC = 0;
        p2pC2 = 0;
        i = 0;
        while (i < (stepSamples - 4)) {
            max_t = seriesA[offset + i];
            min_t = seriesA[offset + i];
            maxm_t = seriesB[offset + i];
            minm_t = seriesB[offset + i];
            maxn_t = seriesC[offset + i];
            minn_t = seriesC[offset + i];
            k = 1;
            while (k < 5) {
                if (max_t < seriesA[offset + i + k]) {
                    max_t = seriesA[offset + i + k];
                } else if (min_t > seriesA[offset + i + k]) {
                    min_t = seriesA[offset + i + k];
                }
                if (maxm_t < seriesB[offset + i + k]) {
                    maxm_t = seriesB[offset + i + k];
                } else if (minm_t > seriesB[offset + i + k]) {
                    minm_t = seriesB[offset + i + k];
                }
                if (maxn_t < seriesC[offset + i + k]) {
                    maxn_t = seriesC[offset + i + k];
                } else if (minn_t > seriesC[offset + i + k]) {
                    minn_t = seriesC[offset + i + k];
                }
                k++;
            }
            // The first window seeds both the maximum and minimum range of each axis.
            if (i == 0) {
                p2pA = max_t - min_t;
                p2pA2 = max_t - min_t;
                p2pB = maxm_t - minm_t;
                p2pB2 = maxm_t - minm_t;
                p2pC = maxn_t - minn_t;
                p2pC2 = maxn_t - minn_t;
            } else {
                if (p2pA < (max_t - min_t)) {
                    p2pA = max_t - min_t;
                } else if (p2pA2 > (max_t - min_t)) {
                    p2pA2 = max_t - min_t;
                }
                if (p2pB < (maxm_t - minm_t)) {
                    p2pB = maxm_t - minm_t;
                } else if (p2pB2 > (maxm_t - minm_t)) {
                    p2pB2 = maxm_t - minm_t;
                }
                if (p2pC < (maxn_t - minn_t)) {
                    p2pC = maxn_t - minn_t;
                } else if (p2pA2 > (maxn_t - minn_t)) {
                    p2pA2 = maxn_t - minn_t;
                }
            }
            i++;
        }
    }

    /**
     * Classifies one smoothed A, B, C sample with the shared buffer; stepBegin must have
     * initialized it.
     */
    public int getStepMode(int ax, int ay, int az) {
        return getStepMode(classifierBuffer, ax, ay, az);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                switch (msg.arg1) {
                    case 0:
                    case 1:
                        if (msg.arg2 != -1) {
                            finish();
                        }
                        return;
                    case 3:
                        stepBegin();
                        LogUtils.d(TAG, "bluetooth connected...");
                        return;
                    default:
                        return;
                }
            case 2: {
                int cmd = msg.arg1;
                int len = msg.arg2;
                LogUtils.d(TAG, String.format("MESSAGE_READ: cmd:%d,len:%d", cmd, len));
                if (cmd == 7) {
                    parseSteps((byte[]) msg.obj, 4);
                }
                break;
            }
            case 11:
                showConnectError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.act_steprecord_finish:
                finishRecord();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConnected(boolean connected) {
        if (!connected) {
            showConnectError();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steprecord);
        initData();
        initViews();
    }

    @Override
    public void onDataRead(int cmd, byte[] data) {
        if (cmd == 7) {
            LogUtils.w(TAG, Arrays.toString(data));
            byte[] temp = new byte[18];
            System.arraycopy(data, 2, temp, 0, temp.length);
            parseSteps(temp, temp.length / 6);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StepDetector.getStepDetector().resetFlag = false;
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
        }
        if (stepTimer != null) {
            stepTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishRecord();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据一步前后各段的幅度和形状判断该步是否有效
     */
    public int prePostAmpCheck(int filt) {
        // filt is the series index of the newest sample (0..24). The clamp keeps filt+stepSamples
        // at 73 or below; e.g. filt 20 and stepSamples 60 become 53.
        if (stepSamples + filt > 73) {
            stepSamples = (short) (73 - filt);
        }
        shapeHistA[2] = shapeHistA[1];
        shapeHistA[1] = shapeHistA[0];
        // The step spans filt..filt+stepSamples, and midPos is its center.
        int midPos = filt + (stepSamples >> 1);
        ampScore = 0;
        // Analysis needs more than 13 samples and a non-noisy block; otherwise ampScore stays 0
        // and only the histories move.
        if (stepSamples + filt < 75 && stepSamples + filt >= 2 && midPos > filt && stepSamples > 13 && noiseFlag == 0) {
            meanC = 0;
            meanB = 0;
            meanA = 0;
            // Sums indices filt+1 through filt+stepSamples, so the divisor stepSamples matches the
            // count.
            for (int i = stepSamples + filt; i > filt; i--) {
                meanC += seriesC[i];
                meanB += seriesB[i];
                meanA += seriesA[i];
            }
            meanC /= stepSamples;
            meanB /= stepSamples;
            meanA /= stepSamples;
            // C variance around the midpoint (five points), after it and before it; these feed the
            // ampScore tests below.
            int midVarC = variance(seriesC, midPos - 2, midPos + 3, meanC);
            int postVarC = variance(seriesC, midPos + 3, stepSamples + filt, meanC);
            int preVarC = variance(seriesC, filt, midPos - 2, meanC);
            variance(seriesB, midPos - 2, midPos + 3, meanB);
            int postVarB = variance(seriesB, midPos + 3, stepSamples + filt, meanB);
            int preVarB = variance(seriesB, filt, midPos - 2, meanB);
            variance(seriesA, midPos - 2, midPos + 3, meanA);
            int postVarA = variance(seriesA, midPos + 3, stepSamples + filt, meanA);
            int preVarA = variance(seriesA, filt, midPos - 2, meanA);
            LogUtils.e("prePostAmpCheck", "filtNum:" + filt + " stepTime:" + (int) stepSamples + "midPos" + midPos);

            // 中点附近五个点的极差
            short minMidC = seriesC[midPos];
            short maxMidC = seriesC[midPos];
            short minMidB = seriesB[midPos];
            short maxMidB = seriesB[midPos];
            short minMidA = seriesA[midPos];
            short maxMidA = seriesA[midPos];
            // Range of each axis over the five points centered on midPos.
            for (int i = midPos + 2; i >= midPos - 2; i--) {
                if (minMidC > seriesC[i]) minMidC = seriesC[i];
                else if (maxMidC < seriesC[i]) maxMidC = seriesC[i];
                if (minMidB > seriesB[i]) minMidB = seriesB[i];
                else if (maxMidB < seriesB[i]) maxMidB = seriesB[i];
                if (minMidA > seriesA[i]) minMidA = seriesA[i];
                else if (maxMidA < seriesA[i]) maxMidA = seriesA[i];
            }
            short midRangeB = (short) (maxMidB - minMidB);
            short midRangeC = (short) (maxMidC - minMidC);

            findMinP2p(filt);
            peakScore = 0;
            // Adds 1 each when the A and B midpoint ranges exceed half the block swing. Adds 5
            // when the C range exceeds a third of it, and when it exceeds half, ampHistA is
            // cleared as well.
            if ((short) (maxMidA - minMidA) * 2 > (maxA - minA) * 1) peakScore++;
            if (midRangeB * 2 > (maxB - minB) * 1) peakScore++;
            if (midRangeC * 3 > (maxC - minC) * 1) {
                peakScore += 5;
                if (midRangeC * 2 > (maxC - minC) * 1) {
                    ampHistA[2] = 0;
                    ampHistA[1] = 0;
                    ampHistA[0] = 0;
                }
            }
            // Adds 3 when the C midpoint range is more than three times p2pC2.
            if (midRangeC * 2 > p2pC2 * 6) peakScore += 3;

            // 中点之后到下一次穿越均值为止的极差
            int i = midPos + 3;
            // The clamp only protects the seeding reads; the scan below restarts at midPos+3.
            if (i >= 75) i = 74;
            short minPostC = seriesC[i];
            short maxPostC = seriesC[i];
            short minPostB = seriesB[i];
            short maxPostB = seriesB[i];
            short minPostA = seriesA[i];
            short maxPostA = seriesA[i];
            i = midPos + 3;
            while ((i < stepSamples + filt - 2) && (seriesC[i] <= rangeCAvg || seriesC[i + 1] >= rangeCAvg) && (seriesC[i] >= rangeCAvg || seriesC[i + 1] <= rangeCAvg)) {
                if (minPostC > seriesC[i]) minPostC = seriesC[i];
                else if (maxPostC < seriesC[i]) maxPostC = seriesC[i];
                if (minPostB > seriesB[i]) minPostB = seriesB[i];
                else if (maxPostB < seriesB[i]) maxPostB = seriesB[i];
                if (minPostA > seriesA[i]) minPostA = seriesA[i];
                else if (maxPostA < seriesA[i]) maxPostA = seriesA[i];
                i++;
            }
            short postRangeA = (short) (maxPostA - minPostA);
            short postRangeB = (short) (maxPostB - minPostB);
            short postRangeC = (short) (maxPostC - minPostC);

            // 中点之前的极差，C轴到穿越均值为止
            int crossed = 0;
            // Walks backward from midPos-3 to filt+1. Once C falls below rangeCAvg with the
            // earlier point above it, the C extremes freeze while A and B keep scanning.
            i = midPos - 3;
            if (i < 0) i = 0;
            short minPreC = seriesC[i];
            short maxPreC = seriesC[i];
            short minPreB = seriesB[i];
            short maxPreB = seriesB[i];
            short minPreA = seriesA[i];
            short maxPreA = seriesA[i];
            i = midPos - 3;
            while (i > filt) {
                if (i > 0) {
                    if (seriesC[i] < rangeCAvg && seriesC[i - 1] > rangeCAvg)
                        crossed = 1;
                } else crossed = 1;
                if (crossed == 0) {
                    if (minPreC > seriesC[i]) minPreC = seriesC[i];
                    else if (maxPreC < seriesC[i]) maxPreC = seriesC[i];
                }
                if (minPreB > seriesB[i]) minPreB = seriesB[i];
                else if (maxPreB < seriesB[i]) maxPreB = seriesB[i];
                if (minPreA > seriesA[i]) minPreA = seriesA[i];
                else if (maxPreA < seriesA[i]) maxPreA = seriesA[i];
                i--;
            }
            short preRangeA = (short) (maxPreA - minPreA);
            short preRangeB = (short) (maxPreB - minPreB);
            short preRangeC = (short) (maxPreC - minPreC);
            shapeScore = 0;
            // Encodes three tests as digits: 1 for A no larger than B on both sides, 10 for A and
            // B at least C before the midpoint, 100 for the same after it; e.g. 111 passes all.
            if (preRangeA <= (preRangeB >> 0) && postRangeA <= (postRangeB >> 0)) shapeScore += 1;
            else shapeScore += 0;
            if (preRangeA >= (preRangeC >> 0) && preRangeB >= (preRangeC >> 0)) shapeScore += 10;
            else shapeScore += 0;
            if (postRangeA >= (postRangeC >> 0) && postRangeB >= (postRangeC >> 0))
                shapeScore += 100;
            else shapeScore += 0;
            shapeHistA[0] = shapeScore;
            // C must dominate: a mean above 150 and more than twice the mean of B or A.
            if (meanC > 150 && (meanC > meanB * 2 || meanC > meanA * 2)) {
                ampScore++;
                // Adds 1 when the A and B means have opposite signs.
                if (meanB * meanA < 0) ampScore++;
                if ((midVarC * 2 < postVarC || midVarC * 2 < preVarC) && peakScore <= 2) {
                    if ((preVarB < preVarC || preVarB < preVarA) && (postVarB < postVarC || preVarB < postVarA)) {
                        ampScore++;
                    }
                    ampScore++;
                }
                // && binds tighter than ||, so this passes on preVarB < preVarA alone, or on
                // postVarB < postVarA together with peakScore below 5.
                if (preVarB < preVarA || postVarB < postVarA && peakScore < 5) {
                    ampScore++;
                }
            } else if (meanC > 150 && meanC > meanB && meanC > meanA && stepHistory[4] + stepHistory[3] + stepHistory[2] + stepHistory[1] + stepHistory[0] >= 4) {
                ampScore++;
            }
        }
        ampHistA[2] = ampHistA[1];
        ampHistA[1] = ampHistA[0];
        ampHistA[0] = ampScore;
        // Valid when the last three scores sum to 5 or more (e.g. 3,1,1) or are all nonzero; 4,0,0
        // is invalid.
        int stepValid = ampHistA[0] + ampHistA[1] + ampHistA[2] >= 5 ? 1
                : ampHistA[0] >= 1 && ampHistA[1] >= 1 && ampHistA[2] >= 1 ? 1 : 0;
        stepHistory[4] = stepHistory[3];
        stepHistory[3] = stepHistory[2];
        stepHistory[2] = stepHistory[1];
        stepHistory[1] = stepHistory[0];
        stepHistory[0] = stepValid;
        int confirmed;
        // Three of five confirms. Exactly four backfills the older four slots with 1, so one
        // invalid step still leaves four and stays confirmed; after a second invalid one the sum
        // drops to 3, and then to 2.
        if (stepHistory[4] + stepHistory[3] + stepHistory[2] + stepHistory[1] + stepHistory[0] >= 3) {
            if (stepHistory[4] + stepHistory[3] + stepHistory[2] + stepHistory[1] + stepHistory[0] == 4) {
                stepHistory[4] = 1;
                stepHistory[3] = 1;
                stepHistory[2] = 1;
                stepHistory[1] = 1;
            }
            confirmed = 1;
        } else {
            confirmed = 0;
        }
        return confirmed;
    }

    /**
     * Resets every counter and history before a session. Because a connect message calls it too,
     * the count restarts from 0 on each reconnect.
     */
    public int stepBegin() {
        accSams = 0;
        stepClassifierInit();
        resetWindow();
        falseStepCheckInit();
        isStarted = true;
        Log.d("TAG", "abcdefg == a");
        stepCount = 0;
        data_len = 0;
        totalSamples = 0;
        peakState = 0;
        stepSamples = 0;
        lastStepSamples = 0;
        stepLen = 0;
        stepFlag = 0;

        // Loads today's saved hour buckets so this session adds to the counts already stored for
        // the day.
        healthIndex = healthIndexDao.getHealthIndexData(TimeUtil.getTodayTime());
        if (healthIndex != null && !TextUtils.isEmpty(shone)) {
            //解析数据
            StepDetector.byte2int(healthIndex.getRealTimeStep(shone), hourSteps, 24);
        }

        int[] sportsTime = TimeUtil.getCurSportTime();
        prevSportSec = sportsTime[2];
        curSportSec = sportsTime[2];
        for (int i = 0; i < 75; i++) {
            seriesA[i] = 0;
            seriesB[i] = 0;
            seriesC[i] = 0;
        }
        // flagHist starts all 1, so the motion analysis begins in the still state.
        for (int i = 0; i < 4; i++) {
            histA[i] = 0;
            histB[i] = 0;
            histC[i] = 0;
            flagHist[i] = 1;
        }
        flagHist[4] = 1;
        stateLen = 0;
        spareA[0] = 0;
        spareA[1] = 0;
        spareA[2] = 0;
        spareB[0] = 0;
        spareB[1] = 0;
        spareB[2] = 0;
        return 0;
    }

    /**
     * Processes one 6-byte sample and returns the step total since stepBegin; parseSteps compares
     * that total with initStep.
     */
    public int stepClac(byte[] data) {
        if (!isStarted) {
            stepBegin();
        }
        int i, c, c0;
        int temp;
        accSams++;
        // Ages the four-point raw history so index 0 can take the new sample.
        for (short k = 3; k > 0; k--) {
            histA[k] = histA[k - 1];
            histB[k] = histB[k - 1];
            histC[k] = histC[k - 1];
        }

        // Little-endian signed 16-bit: the low byte is masked while the high byte keeps its sign;
        // e.g. bytes 0x10, 0xFF give -240.
        temp = (data[1] << 8) | (data[0] & 0xFF);
        histA[0] = (short) temp;
        temp = (data[3] << 8) | (data[2] & 0xFF);
        histB[0] = (short) temp;
        temp = (data[5] << 8) | (data[4] & 0xFF);
        histC[0] = (short) temp;

        // Axes go in as C, B, A, so addSample's x window tracks the C axis.
        addSample(histC[0], histB[0], histA[0]);

        i = 24 - data_len;
        temp = histA[0] + histA[1] + histA[2] + histA[3];
        // Adding 2 before the shift by 2 rounds the four-point mean to nearest; e.g. a sum of 5
        // gives 1 and a sum of 6 gives 2.
        temp += 2;		// 四舍五入
        temp = temp >> 2;
        seriesA[i] = (short) temp;

        temp = histB[0] + histB[1] + histB[2] + histB[3];
        temp += 2;
        temp = temp >> 2;
        seriesB[i] = (short) temp;

        temp = histC[0] + histC[1] + histC[2] + histC[3];
        temp += 2;
        temp = temp >> 2;
        seriesC[i] = (short) temp;

        modeResult = getStepMode(seriesA[i], seriesB[i], seriesC[i]);
        curMode = (short) modeResult;
        stepFlag = 0;        //标记是否为步的整点时刻
        stateFlag = 0;
        // Capped so a long pause cannot overflow the short.
        if (stepSamples < 10000) {
            stepSamples++;
        }
        //计算分析窗口中的数据极差
        short maxAminA = (short) (maxA - minA);
        short maxAminB = (short) (maxB - minB);
        short maxAminC = (short) (maxC - minC);
        noiseFlag = 0;
        // Flags noise when A or B swings more than four times C, or when C swings more than eight
        // times both.
        if (maxAminA > (maxAminC << 2) || maxAminB > (maxAminC << 2)) {
            noiseFlag = 1;
        }
        if (maxAminC > (maxAminA << 3) && maxAminC > (maxAminB << 3)) {
            noiseFlag = 1;
        }
        // Steps are only searched when C swings by more than 64 and the block is not noisy;
        // otherwise the state machine returns to 0.
        if (maxC > minC + 64 && noiseFlag == 0) {
            // c is the minimum step period. With gyrX 0, (0-300)/25 is -12 and c becomes 28,
            // clamped to 16.
            c = 16 - ((Math.abs(gyrX) - 300) / 25);
            if (c < 10) {
                c = 10;
            }
            if (c > 16) {
                c = 16;
            }
            // Hysteresis around rangeCAvg that narrows as a step lasts longer; e.g. rangeC 32
            // gives 32 at 10 samples and the floor of 4 at 30.
            c0 = rangeC - stepSamples * 2 + 20;
            if (c0 < 4) {
                c0 = 4;
            }
            if (peakState == 0) {
                if (seriesC[i] > c0 + rangeCAvg) {
                    peakState = 1;
                }
            } else if (peakState == 1) {
                stepFlag = 0;
                if (seriesC[i] < rangeCAvg - c0) {
                    peakState = 2;
                    if (stepSamples > c) {
                        prePostAmpCheck(i);
                        if (curMode == 1) {
                        }
                        stepCount++;
                        stepFlag = 1;
                        stepLen = 1;
                        lastStepSamples = stepSamples;
                        // A period over 50 samples is stored as 50, and the histories record an
                        // invalid slot.
                        if (lastStepSamples > 50) {
                            lastStepSamples = 50;
                            shiftBuffers();
                        }
                        stepSamples = 0;
                    }
                }
            } else if (peakState == 2) {
                // Rearming needs more than four samples since the last step, so jitter right after
                // a count is ignored.
                if (seriesC[i] > c0 + rangeCAvg && stepSamples > 4) {
                    peakState = 1;
                }
            } else {
                peakState = 0;
            }
        } else {
            peakState = 0;
        }
        // Adds the inferred step once, after more than half the last period (and at least 7
        // samples) passes with no new peak; e.g. a 30-sample period adds it at 16 samples.
        if (stepFlag == 0 && stepSamples > (lastStepSamples >> 1) && stepSamples >= 7 && stepLen == 1) {
            stepFlag = 1;
            stepCount++;
            stepLen = 0;
        }
        //计步结束，开始分析当前的运动状态
        if ((stepFlag == 1 && stepLen == 1) || data_len == 0) {
            flagHist[4] = flagHist[3];
            flagHist[3] = flagHist[2];
            flagHist[2] = flagHist[1];
            flagHist[1] = flagHist[0];
            // A C swing under 500 marks the slot still, and under 450 also marks stateLen 0.
            if (maxC < minC + 500) {    //加速度变化较小
                flagHist[0] = 1;
                if (maxC < minC + 450) {    //变化相当平缓
                    stateFlag = 1;
                    stateLen = 0;
                }
            } else {
                flagHist[0] = 0;
            }
        }
        // Two active slots in a row, or fewer than three still slots out of five, mean moving.
        if (flagHist[0] == 0 && flagHist[1] == 0) {
            stateFlag = 1;
            stateLen = 1;
        } else if ((short) (flagHist[4] + flagHist[3] + flagHist[2] + flagHist[1] + flagHist[0]) < 3) {
            stateFlag = 1;
            stateLen = 1;
        } else {
            stateFlag = 1;
            stateLen = 0;
        }
        // More than 60 samples without a step, or two still slots in a row, reset the history to
        // fully still.
        if (stepSamples > 60 || (flagHist[0] == 1 && flagHist[1] == 1)) {
            stateFlag = 1;
            stateLen = 0;
            flagHist[4] = 1;
            flagHist[3] = 1;
            flagHist[2] = 1;
            flagHist[1] = 1;
            flagHist[0] = 1;
        }
        //计算状态完毕
        data_len++;
        totalSamples++;
        if (data_len == 25) {
            data_len = 0;
            // 每25点把数据块后移，并重新计算极值和均值
            maxA = seriesA[49];
            minA = seriesA[49];
            maxB = seriesB[49];
            minB = seriesB[49];
            maxC = seriesC[49];
            minC = seriesC[49];
            c0 = 0;
            // Shifts the series up by 25 from the top down, so no value is overwritten before it
            // is moved, and gathers extremes and the C sum of those 50 points.
            for (int k = 74; k > 24; k--) {
                seriesA[k] = seriesA[k - 25];
                seriesB[k] = seriesB[k - 25];
                seriesC[k] = seriesC[k - 25];
                if (seriesA[k] > maxA) maxA = seriesA[k];
                else if (seriesA[k] < minA) minA = seriesA[k];
                if (seriesB[k] > maxB) maxB = seriesB[k];
                else if (seriesB[k] < minB) minB = seriesB[k];
                if (seriesC[k] > maxC) maxC = seriesC[k];
                else if (seriesC[k] < minC) minC = seriesC[k];
                c0 += seriesC[k];
            }
            c0 = c0 / 50;
            midA = (short) (maxA + minA);
            midA >>= 1;
            midB = (short) (maxB + minB);
            midB >>= 1;
            // Two blends give a quarter of the midpoint plus three quarters of the mean; e.g.
            // midpoint 1000 and mean 800 give 900, then 850.
            rangeCAvg = (short) (maxC + minC);
            rangeCAvg >>= 1;
            rangeA = (short) ((maxA - minA) >> 3);
            rangeB = (short) ((maxB - minB) >> 3);
            rangeC = (short) ((maxC - minC) >> 3);
            rangeCAvg = (short) ((rangeCAvg + c0) >> 1);
            rangeCAvg = (short) ((c0 + rangeCAvg) >> 1);
            if (rangeC > 32) rangeC = 32;
            else if (rangeC < 16) rangeC = 16;
        }

        // Past 100,000,000 steps the count and block position restart from 0.
        if (stepCount > 100000000) {
            stepCount = 0;
            data_len = 0;
        }
        // During the first 50 samples the state is kept still, before a full 50-point history
        // exists.
        if (totalSamples < 50) {
            stateLen = 0;
        }
        result = stepCount;
        return result;
    }

    /**
     * Initializes the native classifier with the shared buffer; stepBegin calls it before any
     * classification.
     */
    public int stepClassifierInit() {
        return stepClassifierInit(classifierBuffer);
    }
}
