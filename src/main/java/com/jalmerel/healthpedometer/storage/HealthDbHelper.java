package com.jalmerel.healthpedometer.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database behind every DAO of this package. A single helper per application context, so
 * all DAOs share one connection and DAO transactions cover the other DAO calls on that thread.
 */
class HealthDbHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "healthpedometer.db";
    static final int DB_VERSION = 1;

    static final String TABLE_HEALTH_INDEX = "health_index";
    static final String TABLE_SPORT_INFO = "sport_info";
    static final String TABLE_PUSH_MESSAGE = "push_message";
    static final String TABLE_DATA_REPORT = "data_report";

    private static HealthDbHelper instance;
    private final Context appContext;

    private HealthDbHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    static synchronized HealthDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // A new application context (a fresh process or test) gets a fresh helper.
        if (instance == null || instance.appContext != app) {
            instance = new HealthDbHelper(app);
        }
        return instance;
    }

    static SQLiteDatabase open(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HEALTH_INDEX + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "time INTEGER NOT NULL UNIQUE, "
                + "healthIndex INTEGER, targetStep INTEGER, finishStep INTEGER, "
                + "calorie REAL, tag INTEGER, "
                + "combinaArray TEXT, stepMobileArray TEXT, stepRunningArray TEXT, "
                + "phoneOrshoeInEachHour TEXT, shoeModuleMap TEXT, realTimeShoeMap TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SPORT_INFO + " ("
                + "localId INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "memberId INTEGER, serviceId INTEGER, stepNo TEXT, "
                + "stepBeginTime INTEGER NOT NULL UNIQUE, stepEndTime INTEGER, "
                + "stepCount INTEGER, speed REAL, stepDistance REAL, stepCalorie REAL, "
                + "track TEXT, onceStepTrailImage TEXT, onceStepLocalImage TEXT, "
                + "share_flag INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_PUSH_MESSAGE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "time INTEGER NOT NULL UNIQUE, iconUrl TEXT, title TEXT, subTitle TEXT, "
                + "content TEXT, commitUrl TEXT, hasRead INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_DATA_REPORT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "time INTEGER NOT NULL, tag TEXT COLLATE NOCASE, packet TEXT, "
                + "UNIQUE (time, tag))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HEALTH_INDEX);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPORT_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA_REPORT);
        onCreate(db);
    }
}
