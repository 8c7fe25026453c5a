/*
 * Payload of the department responses, wrapped in RspModel: a list of departments and a list of
 * members, stored and returned as given through plain getters and setters.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class OrgModel extends BaseBean {

    private List<DeptData> dept;
    private List<MemberData> user;

    public List<DeptData> getDept() {
        return dept;
    }

    public List<MemberData> getUser() {
        return user;
    }

    public void setDept(List<DeptData> dept) {
        this.dept = dept;
    }

    public void setUser(List<MemberData> user) {
        this.user = user;
    }
}
