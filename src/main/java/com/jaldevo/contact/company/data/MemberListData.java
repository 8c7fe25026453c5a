/*
 * Bean that holds a list of MembersData entries through a plain getter and setter; the list stays
 * null until it is set.
 */
package com.jaldevo.contact.company.data;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class MemberListData extends BaseBean {
    private List<MembersData> datas;

    public List<MembersData> getDatas() {
        return datas;
    }

    public void setDatas(List<MembersData> datas) {
        this.datas = datas;
    }
}
