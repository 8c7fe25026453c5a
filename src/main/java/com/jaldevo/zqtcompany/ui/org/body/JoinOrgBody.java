/*
 * Plain BaseBean subclass of eleven public strings: id, baseId, comName, adminName, phone and
 * userId, then creditId, legalName, loa, businessLicense and labelId.
 */
package com.jaldevo.zqtcompany.ui.org.body;

import com.jaldevo.lib.base.BaseBean;

public class JoinOrgBody extends BaseBean {
    public String id;
    public String baseId;
    public String comName;
    public String adminName;
    public String phone;
    public String userId;

    public String creditId;
    public String legalName;
    public String loa;
    public String businessLicense;
    public String labelId;
}
