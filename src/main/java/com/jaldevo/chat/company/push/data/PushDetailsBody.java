/*
 * Groups three values, toOrgid, toUserid and toUsertype, in one bean extending BaseBean. Each
 * getter returns its field; an unset string reads as null and toUsertype as 0.
 */
package com.jaldevo.chat.company.push.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * PushDetailsBody module data bean
 */

public class PushDetailsBody extends BaseBean {

    private String toOrgid;
    private String toUserid;
    private int toUsertype;

    public String getToOrgid() {
        return toOrgid;
    }

    public String getToUserid() {
        return toUserid;
    }

    public int getToUsertype() {
        return toUsertype;
    }

    public void setToOrgid(String toOrgId) {

    }

    public void setToUserid(String toUserId) {
        this.toUserid = toUserId;
    }

    public void setToUsertype(int toUserType) {
        this.toUsertype = toUserType;
    }
}
