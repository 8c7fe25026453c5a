/*
 * Column names for the recent-contact table, plus a builder that collects one row's values as
 * ContentValues keyed by those names. DefaultContactRepository fills the builder from a contact,
 * inserts the result, and reads rows back by the same column names.
 */
package com.jaldevo.common.company.db;

import android.content.ContentValues;

public class DBContact {
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_NOTE = "note";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_COMPANY = "company";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_AVATAR = "avatar";
    public static final String COLUMN_DEPT_NAME = "deptname";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_IM_ID = "imId";
    public static final String COLUMN_USER_ID = "userId";
    /**
     * Each row is tagged with the signed-in user so several accounts can share the table; the
     * repository filters every query and delete by this column.
     */
    public static final String COLUMN_LOGIN_USER_ID = "login_userId";
    public static String TABLE_RECENT_CONTACT = "TABLE_RECENT_CONTACT";
    /**
     * Each setter puts one key, so calling a setter twice keeps only the last value; build returns
     * the same ContentValues object, so any later setter call changes a result that was already
     * built.
     */
    public static final class Builder{
        private final ContentValues values = new ContentValues();

        /**
         * The repository never calls this, so the id comes from AUTOINCREMENT.
         */
        public Builder id(String id){
            values.put(DBConstants.COLUMN_ID, id);
            return this;
        }

        public Builder name(String name){
            values.put(COLUMN_NAME, name);
            return this;
        }


        public Builder position(String position){
            values.put(COLUMN_POSITION, position);
            return this;
        }

        public Builder note(String note){
            values.put(COLUMN_NOTE, note);
            return this;
        }


        public Builder address(String address){
            values.put(COLUMN_ADDRESS, address);
            return this;
        }

        public Builder company(String company){
            values.put(COLUMN_COMPANY, company);
            return this;
        }


        public Builder phone(String phone){
            values.put(COLUMN_PHONE, phone);
            return this;
        }


        public Builder email(String email){
            values.put(COLUMN_EMAIL, email);
            return this;
        }


        public Builder avatar(String avatar){
            values.put(COLUMN_AVATAR, avatar);
            return this;
        }

        public Builder deptname(String deptname){
            values.put(COLUMN_DEPT_NAME, deptname);
            return this;
        }

        /**
         * User id, type and login user id must be set before inserting, because all three columns
         * are NOT NULL.
         */
        public Builder type(String type){
            values.put(COLUMN_TYPE, type);
            return this;
        }

        public Builder imId(String imId){
            values.put(COLUMN_IM_ID, imId);
            return this;
        }

        public Builder userId(String userId){
            values.put(COLUMN_USER_ID, userId);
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
