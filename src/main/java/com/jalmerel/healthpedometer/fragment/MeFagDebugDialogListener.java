/*
 * Handles item clicks of a list dialog, each index acting directly on the StepDetector singleton
 * or its static fields. Indexes 0–3 set the default detection mode, and 4 shows a long text dump
 * in an AlertDialog. The dump holds today's stored health record, the detector's counters, and its
 * health-report inputs and outputs. Indexes 5 and 6 switch data saving on and off, and 7–11 set
 * pendingSteps. Everything runs on the click's thread, including item 4's database read.
 */
package com.jalmerel.healthpedometer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.util.TimeUtil;

class MeFagDebugDialogListener implements DialogInterface.OnClickListener {
        final MeFag meFag;
        MeFagDebugDialogListener(MeFag meFag) {
            this.meFag = meFag;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Options 0 to 3 are stored as the detector mode, and the switch below has no case for
            // them.
            if (which < 4) {
                StepDetector.defaultMode = which;
            }
            switch (which) {
                // Option 4 builds the dump; with no record for today, the break exits and no
                // dialog appears.
                case 4: {
                    int curSecond = TimeUtil.getCurSecond();
                    // Splits the second count into 300-second blocks, matching the 288-entry block
                    // table printed below (288 × 300 = 86,400 seconds). For example, 3,661 gives
                    // index 12.
                    int index = curSecond / 300;

                    HealthIndexDao healthIndexDao = new HealthIndexDao(meFag.getActivity());
                    HealthIndexData data = healthIndexDao.getHealthIndexData(TimeUtil.getTodayTime());
                    if (data == null) {
                        break;
                    }
                    int[] stepMobileArray = data.stepMobileArray;
                    // MeFag.byte2Short fills two 24-entry short arrays from the byte data starting
                    // at offset 0. An empty byte array skips the call and leaves both arrays all
                    // zero.
                    short[] offStepShoeArray = new short[24];
                    short[] offTimeShoeArray = new short[24];
                    if (data.getOfflineShoeStep().length > 0)
                        MeFag.byte2Short(data.getOfflineShoeStep(), 0, offStepShoeArray, offTimeShoeArray);

                    short[] realStepShoeArray = new short[24];
                    short[] realTimeShoeArray = new short[24];
                    if (data.getRealTimeStep().length > 0)
                        MeFag.byte2Short(data.getRealTimeStep(), 0, realTimeShoeArray, realStepShoeArray);
                    short[] combinaArray = data.combinaArray;

                    StringBuffer sb = new StringBuffer();
                    // The phone array comes from the stored record and can be null, in which case
                    // its section is left out.
                    if (stepMobileArray != null) {
                        sb.append("手机:\n");
                        for (int i = 0; i < stepMobileArray.length; i++) {
                            sb.append("[" + i + "]:").append(stepMobileArray[i]).append(" ");
                        }
                    }
                    // The two shoe arrays are always allocated above, so their sections always
                    // print 24 entries, zeros when the record held no shoe bytes.
                    if (offStepShoeArray != null) {
                        sb.append("\n离线:\n");
                        for (int i = 0; i < offStepShoeArray.length; i++) {
                            sb.append("[" + i + "]:").append(offStepShoeArray[i]).append(" ");
                        }
                    }
                    if (realStepShoeArray != null) {
                        sb.append("\n实时:\n");
                        for (int i = 0; i < realStepShoeArray.length; i++) {
                            sb.append("[" + i + "]:").append(realStepShoeArray[i]).append(" ");
                        }
                    }
                    if (combinaArray != null) {
                        sb.append("\n整合:\n");
                        for (int i = 0; i < combinaArray.length; i++) {
                            sb.append("[" + i + "]:").append(combinaArray[i]).append(" ");
                        }
                    }
                    // These counters are static fields of StepDetector, read as they stand at the
                    // moment of the click.
                    sb.append("\n服务启动次数：" + StepDetector.serviceStartCount + "\n");
                    sb.append("\n服务最后启动时间：" + StepDetector.startSecond + "\n");
                    sb.append("\n最后启动到当前运行的总秒数：" + StepDetector.secondsSinceStart + "\n");

                    sb.append("\n每5分钟的采样点数(当前index=" + index + "):\n");
                    // 288 five-minute blocks cover one day; the current block is given in the
                    // heading so it can be found in the list.
                    for (int i = 0; i < 288; i++) {
                        sb.append("[" + i + "]:").append(StepDetector.stepsPerBlockInDay[i]).append(" ");
                    }
                    sb.append("\n" + StepDetector.reportDate + "健康报告的输入数据\n");
                    sb.append("\n身高：" + StepDetector.userHeight + "\n");
                    sb.append("\n体重：" + StepDetector.userWeight + "\n");
                    sb.append("\n年龄：" + StepDetector.userAge + "\n");
                    sb.append("\n性别：" + StepDetector.userSex + "\n");
                    // hourlySteps and hourlyShoeSteps are flat arrays of seven days by 24 hours.
                    // Day i, hour j sits at i*24+j, so day 2, hour 5 is index 53. Only nonzero
                    // hours are printed, and the sums match the full day.
                    for (int i = 0; i < 7; i++) {
                        sb.append("\n总步数数组：" + i + "\n");
                        int totalSteps = 0;
                        for (int j = 0; j < 24; j++) {
                            if (StepDetector.hourlySteps[i * 24 + j] != 0) {
                                totalSteps += StepDetector.hourlySteps[i * 24 + j];
                                sb.append("[" + j + "]:").append(StepDetector.hourlySteps[i * 24 + j]).append(" ");
                            }
                        }

                        sb.append("\n跑步数数组：" + i + "\n");
                        int totalShoeSteps = 0;
                        for (int j = 0; j < 24; j++) {
                            if (StepDetector.hourlyShoeSteps[i * 24 + j] != 0) {
                                totalShoeSteps += StepDetector.hourlyShoeSteps[i * 24 + j];
                                sb.append("[" + j + "]:").append(StepDetector.hourlyShoeSteps[i * 24 + j]).append(" ");
                            }
                        }
                        sb.append("\n总步数：" + totalSteps + "\n");
                        sb.append("\n总跑步数：" + totalShoeSteps + "\n");

                        sb.append("\n健康指数：" + StepDetector.dayDistance[i] + "\n");
                        sb.append("\n里程：" + StepDetector.dayCalories[i] + "\n");
                        sb.append("\n卡路里：" + StepDetector.daySteps[i] + "\n");
                    }


                    // Labels the report outputs by position: the loop reads reportValues[i] for
                    // each of these 47 labels, so reportValues must hold at least 47 entries.
                    String[] reportValueTag = {
                                                      "身高", "体重", "年龄", "性别", "标准体重下限", "标准体重上限", "平均健康指数",
                                                      "BMIx10", "BMI_INDEX", "脂肪率X10", "基础代谢", "体重分段0", "体重分段1", "体重分段2",
                                                      "体重分段3", "体重分段4", "体重分段5", "体重分段6", "当前目标", "目标总步数",
                                                      "目标总卡路里", "目标总里程", "完成总步数", "完成总卡路里", "完成总里程", "步数分段0",
                                                      "步数分段1", "步数分段2", "步数分段3", "步数分段4", "步数分段5", "tips_flag0",
                                                      "tips_flag1", "tips_flag2", "tips_flag3", "tips_flag4", "tips_flag5", "tips_flag6",
                                                      "no use", "no use", "总体评价", "建议ID", "心率显示标记", "最小心率",
                                                      "最大心率", "运动时间", "运动频率"
                                              };
                    sb.append("\n身高：健康报告的输出数据\n");
                    for (int i = 0; i < reportValueTag.length; i++) {
                        sb.append("[" + i + "]:").append(reportValueTag[i]).append(StepDetector.reportValues[i]).append(
                                "\n");
                    }
                    // Shows the whole text as the message of a plain dialog on the fragment's
                    // activity.
                    new AlertDialog.Builder(meFag.getActivity()).setMessage(sb.toString()).show();
                }
                break;
                // Options 5 and 6 switch data saving on the detector singleton on and off.
                case 5:
                    StepDetector.getStepDetector().openSaveData();
                    break;
                case 6:
                    StepDetector.getStepDetector().closeSaveData();
                    break;

                // Options 7 to 11 set pendingSteps to which − 7, from 0 for 7 up to 4 for 11.
                case 7:
                    StepDetector.getStepDetector().pendingSteps = 0;
                    break;
                case 8:
                    StepDetector.getStepDetector().pendingSteps = 1;
                    break;
                case 9:
                    StepDetector.getStepDetector().pendingSteps = 2;
                    break;
                case 10:
                    StepDetector.getStepDetector().pendingSteps = 3;
                    break;
                case 11:
                    StepDetector.getStepDetector().pendingSteps = 4;
                    break;
            }
        }
    }
