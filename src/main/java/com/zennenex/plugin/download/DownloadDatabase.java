/*
 * Persists download requests and their byte ranges in one SQLite file at schema version 1.
 * getInstance binds a singleton to an application Context. queryInfos reads a request's ranges
 * back in insertion order, save inserts a new range, updateInfo changes columns of one range by
 * id, and updateRequest upserts the request row. Column names are string literals repeated across
 * methods, so renaming a column means changing onCreate, queryInfos and save together.
 */
package com.zennenex.plugin.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloader's state in SQLite: a request table (status, final path) and a range table with one
 * row per byte range of a request.
 */
public final class DownloadDatabase extends SQLiteOpenHelper {
    private static final String REQUEST = "download_request";
    private static final String RANGE = "download_range";
    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, "zennenex_download.db", null, 1);
    }

    /** A Context binds the database to that application; the downloader passes null to get the bound one. */
    public static synchronized DownloadDatabase getInstance(Context context) {
        // Each non-null Context replaces the instance, so a later initialize discards the earlier
        // helper; null before any Context was given returns null.
        if (context != null) instance = new DownloadDatabase(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + REQUEST + " (_id INTEGER PRIMARY KEY, status INTEGER, path TEXT)");
        // AUTOINCREMENT keeps range ids rising and never reused, so ordering by _id in queryInfos
        // returns ranges in the order save inserted them.
        db.execSQL("CREATE TABLE " + RANGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, request_id INTEGER, url TEXT,"
                + " range_start INTEGER, range_end INTEGER, created_at INTEGER, file_size INTEGER, downloaded INTEGER,"
                + " time_consume INTEGER, state INTEGER, retry_times INTEGER)");
    }

    /**
     * The schema is at version 1, so nothing migrates; raising the version without filling this in
     * leaves the tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<DownloadInfo> queryInfos(long requestId) {
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        // The id is bound as a string selection argument; an unknown request yields an empty list,
        // not null.
        Cursor c = getReadableDatabase().query(RANGE, null, "request_id=?", new String[]{String.valueOf(requestId)},
                null, null, "_id");
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.requestId = c.getLong(c.getColumnIndexOrThrow("request_id"));
                info.url = c.getString(c.getColumnIndexOrThrow("url"));
                info.rangeStart = c.getLong(c.getColumnIndexOrThrow("range_start"));
                info.rangeEnd = c.getLong(c.getColumnIndexOrThrow("range_end"));
                info.createdAt = c.getLong(c.getColumnIndexOrThrow("created_at"));
                info.fileSize = c.getLong(c.getColumnIndexOrThrow("file_size"));
                info.downloaded = c.getLong(c.getColumnIndexOrThrow("downloaded"));
                info.timeConsumed = c.getLong(c.getColumnIndexOrThrow("time_consume"));
                info.state = c.getInt(c.getColumnIndexOrThrow("state"));
                info.retryTimes = c.getInt(c.getColumnIndexOrThrow("retry_times"));
                infos.add(info);
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws.
            c.close();
        }
        return infos;
    }

    /** Inserts a range row and returns its id. */
    public long save(DownloadInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("request_id", info.requestId);
        cv.put("url", info.url);
        cv.put("range_start", info.rangeStart);
        cv.put("range_end", info.rangeEnd);
        cv.put("created_at", info.createdAt);
        cv.put("file_size", info.fileSize);
        cv.put("downloaded", info.downloaded);
        cv.put("time_consume", info.timeConsumed);
        cv.put("state", info.state);
        cv.put("retry_times", info.retryTimes);
        // SQLiteDatabase.insert returns -1 on failure; the caller must copy the returned id into
        // info.id itself.
        return getWritableDatabase().insert(RANGE, null, cv);
    }

    public void updateInfo(long infoId, ContentValues values) {
        getWritableDatabase().update(RANGE, values, "_id=?", new String[]{String.valueOf(infoId)});
    }

    /** Updates the request's row, creating it on the first update. */
    public void updateRequest(long requestId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed; zero means no row has this id yet, so _id is
        // added to the caller's values and the row is inserted.
        if (db.update(REQUEST, values, "_id=?", new String[]{String.valueOf(requestId)}) == 0) {
            values.put("_id", requestId);
            db.insert(REQUEST, null, values);
        }
    }
}
