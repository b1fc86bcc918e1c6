/*
 * Stand-in for GreenDaoUpgradeHelper's MigrationHelper (not served by any registry; see README,
 * "Stand-ins"): keeps the rows of the named DAOs' tables across a schema change by copying the
 * columns the old and new tables share.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

public class MigrationHelper {
    public static boolean DEBUG = false;
    private static final String TAG = "MigrationHelper";

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqliteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDatabase);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                String table = (String) daoClass.getField("TABLENAME").get(null);
                String temp = table + "_TEMP";
                List<String> oldColumns = columns(db, table);
                if (!oldColumns.isEmpty()) {
                    db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
                }
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
                if (!oldColumns.isEmpty()) {
                    List<String> shared = new ArrayList<>();
                    for (String column : columns(db, table)) {
                        if (oldColumns.contains(column)) {
                            shared.add("\"" + column + "\"");
                        }
                    }
                    String list = String.join(",", shared);
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
                    db.execSQL("DROP TABLE \"" + temp + "\"");
                }
                if (DEBUG) {
                    Log.d(TAG, "migrated " + table);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(daoClass + " is not a greenDAO DAO", e);
            }
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return columns;
    }
}
