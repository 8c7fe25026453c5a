/*
 * Plain holder of one member's identity, contact and company fields, read and written through
 * getters and setters.
 */
package com.jaldevo.common.company.db.contacter.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * A member of the user's own company (an "org" contact): as returned by the member searches and
 * lists, and as kept in the recent-contacts table.
 */
public class MembersData extends BaseBean {

    /**
     * userId, imId and baseId are separate keys; nothing in this class links them or checks one
     * against another.
     */
    private String userId;
    private String imId;
    /**
     * baseId has a getter but no setter, so code that uses this class cannot change it once the
     * object is filled.
     */
    private String baseId;
    private String realname;
    private String avatar;
    /**
     * Every field is a string that stays null until it is set, and the getters return it
     * unchanged, so callers must handle null themselves.
     */
    private String phone;
    private String email;
    private String companyName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
