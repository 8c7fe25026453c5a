/*
 * Column names for the search-history table, plus a builder that gathers one row as ContentValues
 * for insertion.
 */
package com.jaldevo.common.company.db;

import android.content.ContentValues;

public class DBSearch {
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CONTENT = "searchContent";
    public static final String COLUMN_LOGIN_USER_ID = "login_userId";
    public static String TABLE_APP_SEARCH = "APP_SEARCH";
    /**
     * Same pattern as the contact builder: calling a setter again overwrites its key, and build
     * returns the shared object; here id takes a long, while the contact builder takes a String.
     */
    public static final class Builder{
        private final ContentValues values = new ContentValues();

        public Builder id(long id){
            values.put(DBConstants.COLUMN_ID, id);
            return this;
        }

        public Builder type(String type){
            values.put(COLUMN_TYPE, type);
            return this;
        }

        public Builder searchContent(String searchContent){
            values.put(COLUMN_CONTENT, searchContent);
            return this;
        }

        public Builder loginUserId(String loginUserId){
            values.put(COLUMN_LOGIN_USER_ID, loginUserId);
            return this;
        }


        public ContentValues build(){
            return values;
        }

    }

}
