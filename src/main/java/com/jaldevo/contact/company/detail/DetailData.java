/*
 * Holds one member's detail fields for display, all of them strings exposed through getters only.
 */
package com.jaldevo.contact.company.detail;

import com.jaldevo.lib.base.BaseBean;

/**
 * Details of one company member, as shown on the member detail screen.
 */
public class DetailData extends BaseBean {

    private String name;
    /**
     * "0" female, "1" male.
     */
    private String sex;
    private String duty;
    private String email;
    private String avatar;
    private String deptname;
    private String companyName;
    /**
     * No field has a default: each stays null unless a value was supplied, and the getters return
     * it unchanged.
     */
    private String phone;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getDuty() {
        return duty;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }
}
