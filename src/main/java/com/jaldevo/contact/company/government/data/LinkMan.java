/*
 * Read-only data of one contact person, reached through Node.get_msg. GovernContactActivity shows
 * realname and duty in the rows and copies every field into GovContactData, using the node's label
 * and tel when realname or phone is empty. _id becomes the userId.
 */
package com.jaldevo.contact.company.government.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * A contact person of a supervising organisation: {"_id","realname","phone","email","office","duty"}.
 */
public class LinkMan extends BaseBean {

    private String _id;
    private String realname;
    private String phone;
    private String email;
    /**
     * Office (department) the person works in.
     */
    private String office;
    /**
     * Position.
     */
    private String duty;

    public String get_id() {
        return _id;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getOffice() {
        return office;
    }

    public String getDuty() {
        return duty;
    }
}
