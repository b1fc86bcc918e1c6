package com.raldera.okhelp.db;

import android.database.Cursor;

import com.raldera.okhelp.PhoneApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw queries on the app's database.
 */
public class GreenDb {

    /**
     * Runs sql and gives its first row as a JSONObject keyed by column name; an empty result gives
     * an empty object.
     */
    public static JSONObject findDbModelBySQL(String sql) throws JSONException {
        JSONObject row = new JSONObject();
        Cursor cursor = PhoneApplication.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
        return row;
    }
}
