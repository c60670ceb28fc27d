package com.jalmerel.healthpedometer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmerel.healthpedometer.domain.DataReportPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Pending report packets, one row per (time, tag), the tag compared ignoring case like
 * DataReportManager does. Each row holds the packet's Gson JSON.
 */
public class DataReportDao {

    private static final String TABLE = HealthDbHelper.TABLE_DATA_REPORT;
    private static final String KEY = "time = ? AND tag = ?";

    private final Context context;

    public DataReportDao(Context context) {
        this.context = context;
    }

    /**
     * Every stored packet, in insertion order.
     */
    public List<DataReportPacket> getAllDataReports() {
        return query(null, null);
    }

    /**
     * The packets stored for this time and tag (at most one).
     */
    public List<DataReportPacket> getReportData(long time, String tag) {
        return query(KEY, new String[] { String.valueOf(time), tag });
    }

    /**
     * Stores the packet, replacing one already stored for its time and tag.
     */
    public void insertReportData(DataReportPacket packet) {
        ContentValues values = new ContentValues();
        values.put("time", packet.time);
        values.put("tag", packet.tag);
        values.put("packet", packet.toGSON());
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replaces the stored JSON of the row with the packet's time and tag.
     */
    public void updateReportData(DataReportPacket packet) {
        ContentValues values = new ContentValues();
        values.put("packet", packet.toGSON());
        db().update(TABLE, values, KEY, key(packet));
    }

    public void deleteReportData(DataReportPacket packet) {
        db().delete(TABLE, KEY, key(packet));
    }

    private SQLiteDatabase db() {
        return HealthDbHelper.open(context);
    }

    private static String[] key(DataReportPacket packet) {
        return new String[] { String.valueOf(packet.time), packet.tag };
    }

    private List<DataReportPacket> query(String selection, String[] args) {
        List<DataReportPacket> list = new ArrayList<DataReportPacket>();
        Cursor c = db().query(TABLE, new String[] { "packet" }, selection, args, null, null,
                "_id ASC");
        try {
            while (c.moveToNext()) {
                DataReportPacket packet = DataReportPacket.fromGSON(c.getString(0));
                if (packet != null) {
                    list.add(packet);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }
}
