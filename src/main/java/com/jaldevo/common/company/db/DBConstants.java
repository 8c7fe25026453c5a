/*
 * Holds the database name, schema version and table-creation SQL for the local company database,
 * plus the single SqlBrite wrapper that the rest of the db package reads. DBHelper runs the three
 * create statements, createBriteDatabase wraps that helper once and stores the result, and
 * getBriteDatabase and dropTable use the stored instance afterwards, so createBriteDatabase must
 * run before either of them.
 */
package com.jaldevo.common.company.db;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import rx.schedulers.Schedulers;

public abstract class DBConstants{
    /**
     * DBHelper passes this to SQLiteOpenHelper; raising it makes existing installs run onUpgrade,
     * which drops and recreates every table, so stored rows are lost.
     */
    protected static final int CURRENTVERSION = 6;
    /**
     * Key column shared by all three tables and by the builders' id setters.
     */
    protected static String COLUMN_ID = "id";
    protected static String COLUMN_CREATE_TIME = "createtime";
    protected static final String DBNAME = "zqtCompany.db";

    /**
     * Stays null until createBriteDatabase runs; getBriteDatabase returns it as is, null included.
     */
    protected static BriteDatabase briteDatabase;

    /**
     * User id, type and login user id are NOT NULL, so SQLite rejects a contact row that lacks any
     * of them.
     */
    protected static String createRecntContactTable(){
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("CREATE TABLE IF NOT EXISTS ").append(DBContact.TABLE_RECENT_CONTACT)
                .append("(")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(DBContact.COLUMN_USER_ID).append(" TEXT NOT NULL,")
                .append(DBContact.COLUMN_NAME).append(" TEXT,")
                .append(DBContact.COLUMN_POSITION).append(" TEXT,")
                .append(DBContact.COLUMN_NOTE).append(" TEXT,")
                .append(DBContact.COLUMN_ADDRESS).append(" TEXT,")
                .append(DBContact.COLUMN_COMPANY).append(" TEXT,")
                .append(DBContact.COLUMN_PHONE).append(" TEXT,")
                .append(DBContact.COLUMN_EMAIL).append(" TEXT,")
                .append(DBContact.COLUMN_AVATAR).append(" TEXT,")
                .append(DBContact.COLUMN_DEPT_NAME).append(" TEXT,")
                .append(DBContact.COLUMN_TYPE).append(" TEXT NOT NULL,")
                .append(DBContact.COLUMN_IM_ID).append(" TEXT,")
                .append(DBContact.COLUMN_LOGIN_USER_ID).append(" TEXT NOT NULL")
                .append(")");
        return  sbSql.toString();
    }

    protected static String createHisSearchTable(){
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("CREATE TABLE IF NOT EXISTS ").append(DBSearch.TABLE_APP_SEARCH)
                .append("(")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(DBSearch.COLUMN_TYPE).append(" TEXT NOT NULL,")
                .append(DBSearch.COLUMN_CONTENT).append(" TEXT NOT NULL,")
                .append(DBSearch.COLUMN_LOGIN_USER_ID).append(" TEXT NOT NULL")
                .append(")");
        return sbSql.toString();
    }

    protected static String createPushParamsTable(){
        StringBuffer sbSql = new StringBuffer();
        // These two column names are written here as literals instead of coming from a constants
        // class.
        sbSql.append("CREATE TABLE IF NOT EXISTS ").append(DBPushParams.TABLE_PUSH_PARAMS)
                .append("(")
                .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("devicetoken").append(" TEXT,")
                .append("alias").append(" TEXT,")
                .append(COLUMN_CREATE_TIME).append(" TEXT")
                .append(")");
        return sbSql.toString();
    }

    /**
     * Synchronized lazy creation: only the first caller's helper is wrapped, and later calls
     * return that instance and ignore their argument.
     */
    public static synchronized  BriteDatabase createBriteDatabase(DBHelper helper){
        if (briteDatabase == null) {
            SqlBrite sqlBrite = new SqlBrite.Builder().build();
            // Observable queries from this wrapper are delivered on the io scheduler.
            BriteDatabase db = sqlBrite.wrapDatabaseHelper(helper, Schedulers.io());

            db.setLoggingEnabled(true);

            briteDatabase = db;
        }
        return briteDatabase;
    }

    /**
     * Deletes every row from the recent-contact and search-history tables, but keeps the tables
     * themselves and the push-params rows.
     */
    public static void dropTable(){
        String deleteRecntContactTable = "delete  from " + DBContact.TABLE_RECENT_CONTACT;
        String deleteSearchTable = "delete  from " + DBSearch.TABLE_APP_SEARCH;
        briteDatabase.execute(deleteRecntContactTable);
        briteDatabase.execute(deleteSearchTable);
    }

    public static BriteDatabase getBriteDatabase(){
        return briteDatabase;
    }


}
