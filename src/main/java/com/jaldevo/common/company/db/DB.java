/*
 * Static helpers that read values from an Android Cursor by column name.
 */
package com.jaldevo.common.company.db;

import android.database.Cursor;

/**
 * Cursor read helpers for the app database.
 */
public final class DB {

    private DB() {
    }

    /**
     * The text of the named column in the cursor's current row, null for SQL NULL. An unknown
     * column throws IllegalArgumentException.
     */
    public static String getString(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndexOrThrow(columnName);
        // Checking isNull first makes the null result explicit, because what Cursor.getString does
        // on a NULL value is left to the implementation.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
