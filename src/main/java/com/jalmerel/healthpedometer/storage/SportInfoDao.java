package com.jalmerel.healthpedometer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmerel.healthpedometer.domain.LocationPacket;
import com.jalmerel.healthpedometer.domain.SportInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Single GPS activities. A row is identified by stepBeginTime (one row per start time); localId
 * is the row id and serviceId is 0 until the server has the activity. The track is Gson text.
 */
public class SportInfoDao {

    private static final String TABLE = HealthDbHelper.TABLE_SPORT_INFO;
    private static final Gson GSON = new Gson();
    private static final Type TRACK_TYPE = new TypeToken<LinkedList<LocationPacket>>() {
    }.getType();

    private final Context context;

    public SportInfoDao(Context context) {
        this.context = context;
    }

    /**
     * Inserts the activity, replacing a row with the same stepBeginTime; sets info.localId.
     */
    public void insertSportInfo(SportInfo info) {
        long id = db().insertWithOnConflict(TABLE, null, toValues(info),
                SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            info.localId = (int) id;
        }
    }

    /**
     * Rewrites the row with the same stepBeginTime (serviceId, stepNo, share_flag...).
     */
    public void updateHealthData(SportInfo info) {
        db().update(TABLE, toValues(info), "stepBeginTime = ?",
                new String[] { String.valueOf(info.stepBeginTime) });
    }

    /**
     * Same as updateHealthData(SportInfo).
     */
    public void updateSportInfoSet(SportInfo info) {
        updateHealthData(info);
    }

    /**
     * Activities not yet on the server (serviceId 0), oldest first.
     */
    public ArrayList<SportInfo> getUploadSportInfo() {
        return query("serviceId = ?", new String[] { "0" }, "stepBeginTime ASC", 0);
    }

    public void deleteSportInfoByStartTime(long stepBeginTime) {
        db().delete(TABLE, "stepBeginTime = ?", new String[] { String.valueOf(stepBeginTime) });
    }

    public void deleteSportInfoByServiceId(int serviceId) {
        db().delete(TABLE, "serviceId = ?", new String[] { String.valueOf(serviceId) });
    }

    /**
     * Deletes the local copies of server activities, matched by serviceId (entries without one
     * are skipped).
     */
    public void deleteSportInfoByServiceData(List<SportInfo> infos) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (SportInfo info : infos) {
                if (info.serviceId > 0) {
                    db.delete(TABLE, "serviceId = ?",
                            new String[] { String.valueOf(info.serviceId) });
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    /**
     * Commits what was written since beginTransaction.
     */
    public void endTransaction() {
        SQLiteDatabase db = db();
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Activities that started strictly before the time, newest first; limit <= 0 means all.
     */
    public ArrayList<SportInfo> getbeforeTimeSportInfo(long before, int limit) {
        return query("stepBeginTime < ?", new String[] { String.valueOf(before) },
                "stepBeginTime DESC", limit);
    }

    /**
     * Activities that started strictly after the time, newest first; limit <= 0 means all.
     */
    public ArrayList<SportInfo> getafterTimeSportInfo(long after, int limit) {
        return query("stepBeginTime > ?", new String[] { String.valueOf(after) },
                "stepBeginTime DESC", limit);
    }

    private SQLiteDatabase db() {
        return HealthDbHelper.open(context);
    }

    private ArrayList<SportInfo> query(String selection, String[] args, String orderBy,
            int limit) {
        ArrayList<SportInfo> list = new ArrayList<SportInfo>();
        Cursor cursor = db().query(TABLE, null, selection, args, null, null, orderBy,
                limit > 0 ? String.valueOf(limit) : null);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(SportInfo info) {
        ContentValues values = new ContentValues();
        values.put("memberId", info.memberId);
        values.put("serviceId", info.serviceId);
        values.put("stepNo", info.stepNo);
        values.put("stepBeginTime", info.stepBeginTime);
        values.put("stepEndTime", info.stepEndTime);
        values.put("stepCount", info.stepCount);
        values.put("speed", info.speed);
        values.put("stepDistance", info.stepDistance);
        values.put("stepCalorie", info.stepCalorie);
        values.put("track", GSON.toJson(info.getmLocationPackets(), TRACK_TYPE));
        values.put("onceStepTrailImage", info.onceStepTrailImage);
        values.put("onceStepLocalImage", info.onceStepLocalImage);
        values.put("share_flag", info.share_flag);
        return values;
    }

    private static SportInfo fromCursor(Cursor c) {
        SportInfo info = new SportInfo();
        info.localId = c.getInt(c.getColumnIndexOrThrow("localId"));
        info.memberId = c.getInt(c.getColumnIndexOrThrow("memberId"));
        info.serviceId = c.getInt(c.getColumnIndexOrThrow("serviceId"));
        info.stepNo = c.getString(c.getColumnIndexOrThrow("stepNo"));
        info.stepBeginTime = c.getLong(c.getColumnIndexOrThrow("stepBeginTime"));
        info.stepEndTime = c.getLong(c.getColumnIndexOrThrow("stepEndTime"));
        info.stepCount = c.getInt(c.getColumnIndexOrThrow("stepCount"));
        info.speed = c.getFloat(c.getColumnIndexOrThrow("speed"));
        info.stepDistance = c.getDouble(c.getColumnIndexOrThrow("stepDistance"));
        info.stepCalorie = c.getFloat(c.getColumnIndexOrThrow("stepCalorie"));
        LinkedList<LocationPacket> track = GSON.fromJson(
                c.getString(c.getColumnIndexOrThrow("track")), TRACK_TYPE);
        if (track != null) {
            info.setmLocationPackets(track);
        }
        info.onceStepTrailImage = c.getString(c.getColumnIndexOrThrow("onceStepTrailImage"));
        info.onceStepLocalImage = c.getString(c.getColumnIndexOrThrow("onceStepLocalImage"));
        info.share_flag = c.getInt(c.getColumnIndexOrThrow("share_flag"));
        return info;
    }
}
