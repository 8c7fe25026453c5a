/*
 * Holds one company: its identity, name and logo, the user's role in it, and flags for the default
 * company, pending applications and organisation membership. Values are read through getters.
 * Setters exist only for id, baseid, name, role and adress, and comHasOrg is a public field
 * without accessors.
 */
package com.jaldevo.contact.company.main.bean;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * One company the signed-in user belongs to, as listed by the enterprise list endpoints. Serializable
 * through BaseBean, since it travels as an Intent extra ("data", "result").
 */
public class AllEnterpriseBean extends BaseBean {

    private String id;
    private String baseid;
    private String name;
    private String logo;
    /**
     * "0" plain member, "1" master admin, "2" sub admin.
     */
    private String isMasterAdmin;
    /**
     * Whether this is the user's default company.
     */
    private boolean isdef;
    /**
     * Whether there are organisation-join applications waiting (shown as a red dot for admins).
     */
    private boolean orgApply;
    /**
     * Whether the company belongs to any supervising organisation.
     */
    public boolean comHasOrg;
    private List<String> labelIds;
    /**
     * Has only a setter and no getter in this class.
     */
    private String adress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBaseid() {
        return baseid;
    }

    public void setBaseid(String baseid) {
        this.baseid = baseid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIsMasterAdmin() {
        return isMasterAdmin;
    }

    public void setIsMasterAdmin(String isMasterAdmin) {
        this.isMasterAdmin = isMasterAdmin;
    }

    public boolean isIsdef() {
        return isdef;
    }

    public boolean isOrgApply() {
        return orgApply;
    }

    public List<String> getLabelIds() {
        return labelIds;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }
}
