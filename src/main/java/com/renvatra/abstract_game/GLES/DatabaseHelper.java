package com.renvatra.abstract_game.GLES;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a mesh database that MeshLoader has copied from the assets. Its version is the
 * user_version the mesh assets carry, so opening them creates and upgrades nothing.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Must equal the user_version stored in the mesh assets. A lower asset version would make
     * SQLiteOpenHelper run the empty onUpgrade. A higher one would reach the default onDowngrade,
     * which throws.
     */
    public static final int VERSION = 1;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    /**
     * Left empty because the database arrives prebuilt; there is no schema to create.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
