/*
 * Read-only member record: values arrive through JSON mapping, getters expose four of the six
 * fields, and the only writable state is the transient check flag, which Gson neither reads nor
 * writes and Java serialization drops.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import java.io.Serializable;

/**
 * A member of the organisation, as the contact requests return it
 * ({"userId", "realname", "baseId", "avatar", "phone", "imId"}).
 */
public class MemberData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String realname;
    private String baseId;
    private String avatar;
    private String phone;
    private String imId;

    /**
     * Picked in the contact picker (screen state only, not sent anywhere).
     */
    public transient boolean isChecked;

    public String getUserId() {
        return userId;
    }

    public String getRealname() {
        return realname;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getAvatar() {
        return avatar;
    }
}
