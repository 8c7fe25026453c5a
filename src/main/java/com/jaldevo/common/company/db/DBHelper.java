/*
 * SQLiteOpenHelper for the local company database; the name and version come from DBConstants, and
 * the schema SQL comes from its create methods.
 */
package com.jaldevo.common.company.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
    public DBHelper(Context context) {
        super(context, DBConstants.DBNAME, null, DBConstants.CURRENTVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so it does nothing when the table is already there.
        db.execSQL(DBConstants.createRecntContactTable());
        db.execSQL(DBConstants.createHisSearchTable());
        db.execSQL(DBConstants.createPushParamsTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade to the current version wipes the stored data instead of migrating it: moving
        // from version 5 to 6, for example, drops the recent contacts, search history and push
        // params tables and recreates them empty.
        if (oldVersion < DBConstants.CURRENTVERSION){
            String delete_contacter="drop table if exists "+DBContact.TABLE_RECENT_CONTACT;
            String delete_search="drop table if exists "+DBSearch.TABLE_APP_SEARCH;
            String delete_params="drop table if exists "+DBPushParams.TABLE_PUSH_PARAMS;
            db.execSQL(delete_contacter);
            db.execSQL(delete_search);
            db.execSQL(delete_params);
            db.execSQL(DBConstants.createRecntContactTable());
            db.execSQL(DBConstants.createHisSearchTable());
            db.execSQL(DBConstants.createPushParamsTable());
        }
    }
}
