/*
 * Groups twelve public string fields with no logic; callers fill them directly, and nothing here
 * validates them or requires any of them.
 */
package com.jaldevo.contact.company.main.body;

import com.jaldevo.lib.base.BaseBean;

public class OrgJoinBody extends BaseBean {

    public String phone;
    public String adminName;
    public String loa;
    public String id;
    public String creditId;
    public String labelId;
    public String businessLicense;
    public String orgName;
    public String legalName;
    public String baseId;
    public String comName;
    public String userId;
}
