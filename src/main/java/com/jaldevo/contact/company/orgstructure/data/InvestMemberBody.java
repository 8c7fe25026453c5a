/*
 * Three string fields on a BaseBean that name a company, an inviter and a user.
 */
package com.jaldevo.contact.company.orgstructure.data;

import com.jaldevo.lib.base.BaseBean;

public class InvestMemberBody extends BaseBean {
    public String comId;
    public String inviter;
    public String userId;
}
