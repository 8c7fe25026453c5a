/*
 * Persistence contract for push registration: an alias, a device token, and a check for a stored
 * token.
 */
package com.jaldevo.common.company.db.push;

public interface PushRepository {

    public void savePushAlias(String alias);

    public void savePushDeviceToken(String deviceToken);

    public String getPushDeviceToken();

    public boolean isDeviceTokenExist(String token);
}
