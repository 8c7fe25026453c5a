/*
 * Holds child departments and members together; the presenter passes the whole wrapped response of
 * this type to the view's loadDeptSuccess.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class OrgModel extends BaseBean{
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
