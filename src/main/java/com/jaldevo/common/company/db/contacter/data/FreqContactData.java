/*
 * Bean carrying three optional contact records and a type string, each behind a plain getter and
 * setter pair with no validation or defaults, so every field stays null until it is set.
 */
package com.jaldevo.common.company.db.contacter.data;

import com.jaldevo.lib.base.BaseBean;

public class FreqContactData extends BaseBean {
    private GovContactData govContactData;

    private MembersData membersData;

    private OuterMemberData outerMemberData;

    /**
     * Free-form string; nothing in this class ties its value to which of the three records is
     * filled.
     */
    private String type;

    public GovContactData getGovContactData() {
        return govContactData;
    }

    public MembersData getMembersData() {
        return membersData;
    }

    public OuterMemberData getOuterMemberData() {
        return outerMemberData;
    }

    public String getType() {
        return type;
    }

    public void setGovContactData(GovContactData govContactData) {
        this.govContactData = govContactData;
    }

    public void setMembersData(MembersData membersData) {
        this.membersData = membersData;
    }

    public void setOuterMemberData(OuterMemberData outerMemberData) {
        this.outerMemberData = outerMemberData;
    }

    public void setType(String type) {
        this.type = type;
    }
}
