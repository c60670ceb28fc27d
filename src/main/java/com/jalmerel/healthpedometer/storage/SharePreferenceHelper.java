package com.jalmerel.healthpedometer.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file. save* and removeKey write at once; put* stage
 * values in one editor that savePutData commits.
 */
public class SharePreferenceHelper {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The default file, the same one PreferenceManager.getDefaultSharedPreferences uses.
     */
    public static SharePreferenceHelper getDefaultSharePrefenceHelper(Context context) {
        return new SharePreferenceHelper(context, context.getPackageName() + "_preferences");
    }

    public SharePreferenceHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void removeKey(String key) {
        preferences.edit().remove(key).commit();
    }

    public synchronized void putString(String key, String value) {
        stagedEditor().putString(key, value);
    }

    public synchronized void putInt(String key, int value) {
        stagedEditor().putInt(key, value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        stagedEditor().putBoolean(key, value);
    }

    /**
     * Commits everything staged by put* since the last call; nothing staged is a no-op.
     */
    public synchronized void savePutData() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    private SharedPreferences.Editor stagedEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
