/*
 * Reads and writes the single push-params row through SQLBrite's BriteDatabase. Both save methods
 * put one column into ContentValues and go through save(), which updates every row first and
 * inserts only when nothing was updated. getPushDeviceToken and isDeviceTokenExist query the same
 * table and close their cursors in finally blocks.
 */
package com.jaldevo.common.company.db.push;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaldevo.common.company.db.DB;
import com.jaldevo.common.company.db.DBPushParams;
import com.squareup.sqlbrite.BriteDatabase;

/**
 * Push parameters kept in the push-params table. The table holds the current device token and
 * alias of this install in one row; saving either value updates that row, or creates it the first
 * time. Column names are the literals of DBConstants.createPushParamsTable.
 */
public class DefaultPushRepository implements PushRepository {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DEVICE_TOKEN = "devicetoken";
    private static final String COLUMN_ALIAS = "alias";
    private static final String COLUMN_CREATE_TIME = "createtime";

    private BriteDatabase mDatabase;

    public DefaultPushRepository(BriteDatabase database) {
        mDatabase = database;
    }

    @Override
    public void savePushAlias(String alias) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ALIAS, alias);
        save(values);
    }

    @Override
    public void savePushDeviceToken(String deviceToken) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DEVICE_TOKEN, deviceToken);
        save(values);
    }

    /**
     * The stored device token, or null when none has been saved.
     */
    @Override
    public String getPushDeviceToken() {
        // Takes the row with the highest id, so if the table ever holds more than one row, the
        // newest one answers.
        Cursor cursor = mDatabase.query("SELECT " + COLUMN_DEVICE_TOKEN + " FROM " + DBPushParams.TABLE_PUSH_PARAMS
                + " ORDER BY " + COLUMN_ID + " DESC LIMIT 1");
        try {
            if (cursor.moveToFirst()) {
                return DB.getString(cursor, COLUMN_DEVICE_TOKEN);
            }
            return null;
        } finally {
            // Closing in finally releases the cursor even when DB.getString throws for an unknown
            // column.
            cursor.close();
        }
    }

    @Override
    public boolean isDeviceTokenExist(String token) {
        // A null token never equals a stored value in SQL, so the answer is false without running
        // a query.
        if (token == null) {
            return false;
        }
        Cursor cursor = mDatabase.query("SELECT COUNT(*) FROM " + DBPushParams.TABLE_PUSH_PARAMS
                + " WHERE " + COLUMN_DEVICE_TOKEN + " = ?", token);
        try {
            // COUNT(*) always yields exactly one row, and its count is above 0 when any row holds
            // this exact token.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the existing row, or inserts the first one with its creation time.
     */
    private void save(ContentValues values) {
        // A null where clause updates every row, so 0 updated rows means the table is empty.
        // Example: saving an alias first inserts a row with only alias and createtime, and
        // getPushDeviceToken then returns null until a token is saved.
        int updated = mDatabase.update(DBPushParams.TABLE_PUSH_PARAMS, values, null);
        if (updated == 0) {
            // Added only on insert, so createtime keeps the time of the first save and later
            // updates leave it unchanged.
            values.put(COLUMN_CREATE_TIME, String.valueOf(System.currentTimeMillis()));
            mDatabase.insert(DBPushParams.TABLE_PUSH_PARAMS, values);
        }
    }
}
