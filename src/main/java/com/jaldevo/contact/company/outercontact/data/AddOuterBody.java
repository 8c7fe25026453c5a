/*
 * Write-only request body for a new external contact. Each field has only a setter, and fields
 * never set stay null when the body is sent.
 */
package com.jaldevo.contact.company.outercontact.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * Request body for adding an external contact. userid is the owner (the signed-in user), the
 * other fields describe the contact.
 */
public class AddOuterBody extends BaseBean {

    private String userid;
    private String name;
    private String phone;
    private String address;
    private String company;
    private String email;
    private String note;
    /**
     * deptname and position are the contact's own department and job title, like the other fields
     * that describe the contact.
     */
    private String deptname;
    private String position;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
