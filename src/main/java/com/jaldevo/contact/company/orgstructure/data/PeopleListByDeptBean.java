/*
 * Read-only record of one department member, filled from the response. lastLoignTime decides
 * whether the person counts as activated, and isInvested tracks invitations sent on this device
 * only.
 */
package com.jaldevo.contact.company.orgstructure.data;

import com.google.gson.annotations.SerializedName;
import com.jaldevo.lib.base.BaseBean;

/**
 * A person directly in one department. An empty last-login time means the person has never
 * signed in (not activated), which the org screens show as invitable.
 */
public class PeopleListByDeptBean extends BaseBean {

    /**
     * Public with no getter, so it is read directly.
     */
    public String avatar;
    private String realname;
    /**
     * Last sign-in time; empty when the person has never signed in.
     */
    @SerializedName(value = "lastLoginTime", alternate = {"lastLoignTime"})
    private String lastLoignTime;
    private String userId;
    private String imId;
    private String phone;
    private String baseId;
    /**
     * Client-side only: set once an invitation has been sent in this session.
     */
    public transient boolean isInvested;

    public String getRealname() {
        return realname;
    }

    public String getLastLoignTime() {
        return lastLoignTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getImId() {
        return imId;
    }

    public String getPhone() {
        return phone;
    }

    public String getBaseId() {
        return baseId;
    }
}
