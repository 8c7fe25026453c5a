/*
 * Holds one member read from JSON; only userId and realname have getters. The picker matches
 * members by userId, and the transient isChecked is left out of both Java serialization and Gson
 * output.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import java.io.Serializable;

/**
 * A member of the government organisation ({"userId", "realname", "phone", "deptName"}).
 */
public class MemberData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String realname;
    private String phone;
    private String deptName;

    /**
     * Picked in the contact picker (screen state only).
     */
    public transient boolean isChecked;

    public String getUserId() {
        return userId;
    }

    public String getRealname() {
        return realname;
    }
}
