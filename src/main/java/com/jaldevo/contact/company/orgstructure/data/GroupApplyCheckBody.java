/*
 * Plain string fields on a BaseBean for a request body that carries two ids, a status, an audit
 * result and a user id.
 */
package com.jaldevo.contact.company.orgstructure.data;

import com.jaldevo.lib.base.BaseBean;

public class GroupApplyCheckBody extends BaseBean {
    public String baseId;
    public String deptId;
    public String status;
    public String auditResult;
    public String userId;
}
