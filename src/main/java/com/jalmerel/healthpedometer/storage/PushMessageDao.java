package com.jalmerel.healthpedometer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalmerel.healthpedometer.domain.PushMessage;

import java.util.ArrayList;

/**
 * Push messages, keyed by their time.
 */
public class PushMessageDao {

    private static final String TABLE = HealthDbHelper.TABLE_PUSH_MESSAGE;

    private final Context context;

    /**
     * Only keeps the context: MyMessageAct builds this in a field initializer, before its base
     * context is attached, so the database is opened on first use.
     */
    public PushMessageDao(Context context) {
        this.context = context;
    }

    /**
     * All messages, newest first.
     */
    public ArrayList<PushMessage> queryAllMessages() {
        ArrayList<PushMessage> list = new ArrayList<PushMessage>();
        Cursor c = HealthDbHelper.open(context).query(TABLE, null, null, null, null, null,
                "time DESC");
        try {
            while (c.moveToNext()) {
                PushMessage message = new PushMessage();
                message.time = c.getLong(c.getColumnIndexOrThrow("time"));
                message.iconUrl = c.getString(c.getColumnIndexOrThrow("iconUrl"));
                message.title = c.getString(c.getColumnIndexOrThrow("title"));
                message.subTitle = c.getString(c.getColumnIndexOrThrow("subTitle"));
                message.content = c.getString(c.getColumnIndexOrThrow("content"));
                message.commitUrl = c.getString(c.getColumnIndexOrThrow("commitUrl"));
                message.hasRead = c.getInt(c.getColumnIndexOrThrow("hasRead")) != 0;
                list.add(message);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Stores a new message; one with the same time as a stored message is dropped.
     */
    public void insertMessage(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("time", message.time);
        values.put("iconUrl", message.iconUrl);
        values.put("title", message.title);
        values.put("subTitle", message.subTitle);
        values.put("content", message.content);
        values.put("commitUrl", message.commitUrl);
        values.put("hasRead", message.hasRead ? 1 : 0);
        HealthDbHelper.open(context).insert(TABLE, null, values);
    }

    /**
     * Rewrites the message with the same time (hasRead included).
     */
    public void updateMessage(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("iconUrl", message.iconUrl);
        values.put("title", message.title);
        values.put("subTitle", message.subTitle);
        values.put("content", message.content);
        values.put("commitUrl", message.commitUrl);
        values.put("hasRead", message.hasRead ? 1 : 0);
        HealthDbHelper.open(context).update(TABLE, values, "time = ?",
                new String[] { String.valueOf(message.time) });
    }
}
