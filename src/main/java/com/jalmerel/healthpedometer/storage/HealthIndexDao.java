package com.jalmerel.healthpedometer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One HealthIndexData row per day, keyed by its day-start time. Hourly arrays and shoe maps are
 * stored as Gson text.
 */
public class HealthIndexDao {

    private static final String TABLE = HealthDbHelper.TABLE_HEALTH_INDEX;
    private static final Gson GSON = new Gson();
    private static final Type SHOE_MAP_TYPE =
            new TypeToken<HashMap<String, HealthIndexData.ShoeModule>>() {
            }.getType();

    private final Context context;

    public HealthIndexDao(Context context) {
        // The database is opened on first use, not here.
        this.context = context;
    }

    /**
     * The row whose time equals the given day start, or null.
     */
    public HealthIndexData getHealthIndexData(long time) {
        ArrayList<HealthIndexData> list = query("time = ?",
                new String[] { String.valueOf(time) }, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Inserts the day, replacing any row already stored for the same time.
     */
    public void insertHealthData(HealthIndexData data) {
        HealthDbHelper.open(context).insertWithOnConflict(TABLE, null, toValues(data),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rewrites the row with the same time (tag included); no row, no change.
     */
    public void updateHealthData(HealthIndexData data) {
        HealthDbHelper.open(context).update(TABLE, toValues(data), "time = ?",
                new String[] { String.valueOf(data.time) });
    }

    /**
     * Rows still tagged TAG_VALUE_DEFAULT, oldest first.
     */
    public ArrayList<HealthIndexData> getAllUnUploadHealthIndex() {
        return query("tag = ?", new String[] { String.valueOf(HealthIndexData.TAG_VALUE_DEFAULT) },
                "time ASC", null);
    }

    /**
     * The newest count rows, returned in ascending time order.
     */
    public ArrayList<HealthIndexData> getAllHealthIndexAtAsc(int count) {
        ArrayList<HealthIndexData> list = query(null, null, "time DESC",
                count > 0 ? String.valueOf(count) : null);
        Collections.reverse(list);
        return list;
    }

    /**
     * Sum of finishStep over today and the six days before it.
     */
    public static int getSumStepsRecent7Days(Context context) {
        long today = TimeUtil.getTodayTime();
        long start = today;
        for (int i = 0; i < 6; i++) {
            start = TimeUtil.getBeforeDate(start);
        }
        Cursor cursor = HealthDbHelper.open(context).rawQuery(
                "SELECT SUM(finishStep) FROM " + TABLE + " WHERE time >= ? AND time <= ?",
                new String[] { String.valueOf(start), String.valueOf(today) });
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private ArrayList<HealthIndexData> query(String selection, String[] args, String orderBy,
            String limit) {
        ArrayList<HealthIndexData> list = new ArrayList<HealthIndexData>();
        Cursor cursor = HealthDbHelper.open(context).query(TABLE, null, selection, args, null,
                null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(HealthIndexData data) {
        ContentValues values = new ContentValues();
        values.put("time", data.time);
        values.put("healthIndex", data.healthIndex);
        values.put("targetStep", data.targetStep);
        values.put("finishStep", data.finishStep);
        values.put("calorie", data.calorie);
        values.put("tag", data.tag);
        values.put("combinaArray", GSON.toJson(data.combinaArray));
        values.put("stepMobileArray", GSON.toJson(data.stepMobileArray));
        values.put("stepRunningArray", GSON.toJson(data.stepRunningArray));
        values.put("phoneOrshoeInEachHour", GSON.toJson(data.phoneOrshoeInEachHour));
        values.put("shoeModuleMap", GSON.toJson(data.shoeModuleMap));
        values.put("realTimeShoeMap", GSON.toJson(data.realTimeShoeMap));
        return values;
    }

    private static HealthIndexData fromCursor(Cursor c) {
        HealthIndexData data = new HealthIndexData();
        data.time = c.getLong(c.getColumnIndexOrThrow("time"));
        data.healthIndex = c.getInt(c.getColumnIndexOrThrow("healthIndex"));
        data.targetStep = c.getInt(c.getColumnIndexOrThrow("targetStep"));
        data.finishStep = c.getInt(c.getColumnIndexOrThrow("finishStep"));
        data.calorie = c.getFloat(c.getColumnIndexOrThrow("calorie"));
        data.tag = c.getInt(c.getColumnIndexOrThrow("tag"));
        // A null or missing column keeps the field's default from the domain class.
        short[] combina = GSON.fromJson(text(c, "combinaArray"), short[].class);
        if (combina != null) {
            data.combinaArray = combina;
        }
        int[] mobile = GSON.fromJson(text(c, "stepMobileArray"), int[].class);
        if (mobile != null) {
            data.stepMobileArray = mobile;
        }
        short[] running = GSON.fromJson(text(c, "stepRunningArray"), short[].class);
        if (running != null) {
            data.stepRunningArray = running;
        }
        byte[] phoneOrShoe = GSON.fromJson(text(c, "phoneOrshoeInEachHour"), byte[].class);
        if (phoneOrShoe != null) {
            data.phoneOrshoeInEachHour = phoneOrShoe;
        }
        HashMap<String, HealthIndexData.ShoeModule> offline = GSON.fromJson(
                text(c, "shoeModuleMap"), SHOE_MAP_TYPE);
        if (offline != null) {
            data.shoeModuleMap = offline;
        }
        HashMap<String, HealthIndexData.ShoeModule> realTime = GSON.fromJson(
                text(c, "realTimeShoeMap"), SHOE_MAP_TYPE);
        if (realTime != null) {
            data.realTimeShoeMap = realTime;
        }
        return data;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
