/*
 * Plain string record for one entry of a paged list, carrying identity, contact, date and audit
 * status.
 */
package com.jaldevo.contact.company.orgstructure.data;

import com.jaldevo.lib.base.BaseBean;

public class GroupApplyBean extends BaseBean{
    public String id;
    public String name;
    public String avatar;
    public String phone;
    public String date;
    public String auditStatus;
}
