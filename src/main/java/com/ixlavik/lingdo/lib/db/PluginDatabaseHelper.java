/*
 * Subclasses of SQLiteOpenHelper cannot override onCreate or onUpgrade, since both are final and
 * forward to the abstract plugin hooks; the cursor factory is always null.
 */
package com.ixlavik.lingdo.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A plugin's own SQLite database; subclasses create and upgrade its tables.
 */
public abstract class PluginDatabaseHelper extends SQLiteOpenHelper {

    protected PluginDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onPluginDbCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onPluginDbUpgrade(db, oldVersion, newVersion);
    }

    protected abstract void onPluginDbCreate(SQLiteDatabase db);

    protected abstract void onPluginDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
