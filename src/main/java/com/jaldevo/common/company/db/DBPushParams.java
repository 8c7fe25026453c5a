/*
 * Holds the name of the push parameters table.
 */
package com.jaldevo.common.company.db;

/**
 * Push parameters table (device token and alias). Its columns are the literals in
 * DBConstants.createPushParamsTable: id, devicetoken, alias, createtime.
 */
public class DBPushParams {
    /**
     * DefaultPushRepository reads this name in every query, update and insert.
     */
    public static String TABLE_PUSH_PARAMS = "TABLE_PUSH_PARAMS";
}
