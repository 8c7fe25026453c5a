/*
 * Write-only request body for a new member. The caller sets the company, the target department and
 * the person's name, phone, initial password and sex, and then sends the object as built.
 */
package com.jaldevo.contact.company.orgstructure.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * Request body for creating a member in a department.
 */
public class AddMemberBody extends BaseBean {

    private String companyId;
    private String realname;
    private String password;
    private String phone;
    private String deptId;
    /**
     * 1 male, 0 female.
     */
    private int sex;

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
