package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.HealthReportResult;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native step library: the phone/shoe merge and the weekly report on given days. */
@RunWith(RobolectricTestRunner.class)
public class StepLibraryTest {

    @Test
    public void mergeTakesTheShoeHourWhenItCountedMore() {
        HealthIndexData day = new HealthIndexData();
        day.time = TimeUtil.getTodayTime();
        day.stepMobileArray[8] = 500;
        day.stepMobileArray[9] = 100;
        byte[] shoe = new byte[96];
        java.util.Arrays.fill(shoe, (byte) 0xff);
        // hour 9: 200 running steps of 800 in all, little-endian shorts
        shoe[36] = (byte) 200; shoe[37] = 0; shoe[38] = (byte) (800 & 0xff); shoe[39] = (byte) (800 >> 8);
        day.putOfflineShoeModule("shoe1", shoe, 0);

        int total = StepDetector.getStepDetector().synModuleStepData(day.stepMobileArray, day.getOfflineShoeStep(),
                TimeUtil.getCurSecond(), day, 0);
        assertEquals(500 + 800, total);
        assertEquals(500, day.combinaArray[8]);
        assertEquals(0, day.phoneOrshoeInEachHour[8]);
        assertEquals(800, day.combinaArray[9]);
        assertEquals(200, day.stepRunningArray[9]);
        assertEquals(1, day.phoneOrshoeInEachHour[9]);
    }

    @Test
    public void weeklyReportOfSevenGivenDays() {
        StepDetector detector = StepDetector.getStepDetector();
        UserInfo user = UserInfo.getInstance();
        user.sex = 1;
        user.height = 175;
        user.weight = 70;
        user.setYearBirth(1990);
        detector.healthReportInit(TimeUtil.getTodayTime() - 6 * 86400000L);
        detector.healthReportSetUserInfo(user);
        for (int day = 0; day < 7; day++) {
            byte[] hours = new byte[96];
            byte[] running = new byte[96];
            // 10000 steps a day: 5000 at 8:00 and 5000 at 19:00, 1000 of them running
            hours[32] = (byte) (5000 & 0xff); hours[33] = (byte) (5000 >> 8);
            hours[76] = (byte) (5000 & 0xff); hours[77] = (byte) (5000 >> 8);
            running[76] = (byte) (1000 & 0xff); running[77] = (byte) (1000 >> 8);
            detector.healthReportAddOneDaySportInfo(hours, running, 400000, detector.calcDistance(10000, user), 80, day);
        }
        HealthReportResult report = detector.getHealthReport(7);
        assertEquals(70000, report.dayTotalStepsSum);
        assertTrue("BMI " + report.bmiIndex, report.bmiIndex == 228 || report.bmiIndex == 229);
        assertTrue(report.standardWeightMin >= 56 && report.standardWeightMin <= 58);
        assertTrue(report.standardWeightMax >= 72 && report.standardWeightMax <= 74);
        assertEquals(70000, sum(report));
    }

    private static int sum(HealthReportResult report) {
        int sum = 0;
        for (int steps : report.one_day_steps_distribution) {
            sum += steps;
        }
        return sum;
    }
}
