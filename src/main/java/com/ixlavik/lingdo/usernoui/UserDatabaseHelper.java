/*
 * SQLite helper for the plugin database named "user" at version 1. The token, highscores and
 * achievements tables are created when the database is first made.
 */
package com.ixlavik.lingdo.usernoui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.lingdo.lib.db.PluginDatabaseHelper;
import com.ixlavik.lingdo.lib.utils.DebugLog;

public final class UserDatabaseHelper extends PluginDatabaseHelper {
	private static final String TAG = "UserDatabaseHelper";

	private UserDatabaseHelper(Context context) {
		super(context, "user", 1);
	}

	@Override
	protected final void onPluginDbCreate(SQLiteDatabase db) {
		DebugLog.info("UserDatabaseHelper", "onPluginDbCreate");

		db.execSQL("CREATE TABLE token(_id INTEGER PRIMARY KEY, _token TEXT, _secret TEXT)");
		db.execSQL("CREATE TABLE highscores(_id INTEGER PRIMARY KEY, _user_id TEXT, _nickname TEXT, _idf TEXT, _score TEXT, _posted TEXT, _date TEXT)");
		db.execSQL("CREATE TABLE achievements(user_id TEXT, identifier TEXT, percentage TEXT, isposted TEXT)");
	}

	@Override
	protected final void onPluginDbUpgrade(SQLiteDatabase db, int from, int to) {
		DebugLog.info("UserDatabaseHelper", "onPluginDbUpgrade from " + from
				+ " to " + to);

		// An upgrade only drops the three tables and does not recreate them in this method, so all
		// stored rows are lost. Whether the tables come back depends on PluginDatabaseHelper.
		db.execSQL("DROP TABLE IF EXISTS token");

		db.execSQL("DROP TABLE IF EXISTS highscores");

		db.execSQL("DROP TABLE IF EXISTS achievements");
	}

}
