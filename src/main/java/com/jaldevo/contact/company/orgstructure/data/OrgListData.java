/*
 * Holds two lists: members under the field user and departments under the field dept. Both are
 * reached through plain getters and setters. Both fields start null until a setter runs. The
 * getters return the stored list references, not copies.
 */
package com.jaldevo.contact.company.orgstructure.data;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.contact.company.data.DepartmentsData;
import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class OrgListData extends BaseBean {

    private List<MembersData> user;
    private List<DepartmentsData> dept;

    public List<MembersData> getUser() {
        return user;
    }

    public List<DepartmentsData> getDept() {
        return dept;
    }

    public void setDept(List<DepartmentsData> dept) {
        this.dept = dept;
    }

    public void setUser(List<MembersData> user) {
        this.user = user;
    }
}
