/*
 * Holds one company entry of the user's enterprise list, with identity fields that can only be
 * read and public status and msg fields.
 */
package com.jaldevo.common.company.framework.enterprise;

import com.jaldevo.lib.base.BaseBean;

/**
 * 用户所在的一家企业（企业切换列表的一行）。
 * status "1" means the user may switch to it; otherwise msg says why not.
 */
public class EnterpriseData extends BaseBean {

    private String companyName;
    private String userId;
    private String baseId;

    /**
     * Public and settable, unlike the private fields above, which have only getters.
     */
    public String status;
    public String msg;

    public String getCompanyName() {
        return companyName;
    }

    public String getUserId() {
        return userId;
    }

    public String getBaseId() {
        return baseId;
    }
}
