/*
 * Gives app code one entry point to the device token kept in the push-params table.
 * getCurrentPushParams wraps the shared BriteDatabase in a DefaultPushRepository once the database
 * exists. getDeviceToken then reads through that repository and turns every missing value or
 * failure into an empty string, so callers never receive null.
 */
package com.jaldevo.common.company.db.push;

import androidx.annotation.NonNull;

import com.jaldevo.common.company.db.DBConstants;
import com.squareup.sqlbrite.BriteDatabase;

/**
 *  推送参数类，获取本机推送的 device token（登录、退出登录时上报）
 */
public class CurrentPushParams {

    private static CurrentPushParams currentPushParams;

    /**
     * Null only in the uncached instance made before the database is open; getDeviceToken checks
     * it first.
     */
    private PushRepository pushRepository;

    private CurrentPushParams(PushRepository pushRepository) {
        this.pushRepository = pushRepository;
    }

    /**
     * The shared instance over the app database. Until DBConstants.createBriteDatabase has run, a
     * fresh instance without storage is returned and nothing is cached, so a later call picks up
     * the database once it is open.
     */
    public static synchronized CurrentPushParams getCurrentPushParams() {
        if (currentPushParams == null) {
            // The database is read on every call until one is cached, so the first call made after
            // the database opens caches the instance.
            BriteDatabase database = DBConstants.getBriteDatabase();
            if (database == null) {
                return new CurrentPushParams(null);
            }
            currentPushParams = new CurrentPushParams(new DefaultPushRepository(database));
        }
        return currentPushParams;
    }

    /**
     * The stored device token, or "" when there is none yet (no storage, nothing saved, or a
     * read failure).
     */
    @NonNull
    public String getDeviceToken() {
        if (pushRepository == null) {
            return "";
        }
        try {
            String token = pushRepository.getPushDeviceToken();
            return token != null ? token : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
