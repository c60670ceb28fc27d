package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalmerel.healthpedometer.domain.DataReportPacket;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.storage.DataReportDao;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.storage.SportInfoDao;
import com.jalmerel.healthpedometer.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the stored days, runs and the upload queue keep. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final long DAY = 86400000L;
    private final Context context = RuntimeEnvironment.getApplication();

    private static HealthIndexData day(long time, int steps) {
        HealthIndexData data = new HealthIndexData();
        data.time = time;
        data.finishStep = steps;
        data.stepMobileArray[9] = steps;
        return data;
    }

    @Test
    public void daysAreOnePerDayAndUnuploadedUntilTagged() {
        HealthIndexDao dao = new HealthIndexDao(context);
        long today = TimeUtil.getTodayTime();
        dao.insertHealthData(day(today - 8 * DAY, 9000));
        dao.insertHealthData(day(today - DAY, 3000));
        dao.insertHealthData(day(today, 1000));
        dao.insertHealthData(day(today, 2000));
        assertEquals(2000, dao.getHealthIndexData(today).finishStep);
        assertEquals(2000, dao.getHealthIndexData(today).stepMobileArray[9]);
        assertNull(dao.getHealthIndexData(today - 2 * DAY));

        List<HealthIndexData> last2 = dao.getAllHealthIndexAtAsc(2);
        assertEquals(Arrays.asList(today - DAY, today), Arrays.asList(last2.get(0).time, last2.get(1).time));
        assertEquals(5000, HealthIndexDao.getSumStepsRecent7Days(context));

        HealthIndexData uploaded = dao.getHealthIndexData(today - DAY);
        uploaded.tag = 1;
        dao.updateHealthData(uploaded);
        assertEquals(2, dao.getAllUnUploadHealthIndex().size());
    }

    @Test
    public void runsPageByTimeAndServerCopiesReplaceLocalOnes() {
        SportInfoDao dao = new SportInfoDao(context);
        for (int i = 1; i <= 5; i++) {
            SportInfo run = new SportInfo();
            run.stepBeginTime = i * 1000L;
            run.stepCount = i;
            run.serviceId = i <= 2 ? 0 : 100 + i;
            dao.insertSportInfo(run);
        }
        ArrayList<SportInfo> before = dao.getbeforeTimeSportInfo(4000L, 2);
        assertEquals(Arrays.asList(3000L, 2000L), Arrays.asList(before.get(0).stepBeginTime, before.get(1).stepBeginTime));
        assertEquals(2, dao.getafterTimeSportInfo(3000L, 10).size());
        assertEquals(2, dao.getUploadSportInfo().size());

        SportInfo server = new SportInfo();
        server.serviceId = 105;
        dao.beginTransaction();
        dao.deleteSportInfoByServiceData(Arrays.asList(server));
        dao.endTransaction();
        assertEquals(4, dao.getbeforeTimeSportInfo(Long.MAX_VALUE, 10).size());
    }

    @Test
    public void queuedUploadsAreKeyedByTagAndTime() {
        DataReportDao dao = new DataReportDao(context);
        DataReportPacket packet = new DataReportPacket();
        packet.time = 42;
        packet.tag = "tag_health_info";
        packet.gsonStr = "{\"a\":1}";
        dao.insertReportData(packet);
        packet.gsonStr = "{\"a\":2}";
        dao.updateReportData(packet);
        assertEquals(1, dao.getAllDataReports().size());
        assertEquals("{\"a\":2}", dao.getReportData(42, "TAG_HEALTH_INFO").get(0).gsonStr);
        assertEquals(0, dao.getReportData(43, "tag_health_info").size());
        dao.deleteReportData(packet);
        assertEquals(0, dao.getAllDataReports().size());
    }
}
