/*
 * Read-only view of one received invitation, filled from outside, since the class has only getters
 * and a default constructor.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import com.jaldevo.lib.base.BaseBean;

/**
 * 收到的一条企业邀请：邀请 id（接受/忽略时回传）、企业名称、企业 logo。
 */
public class InviteComData extends BaseBean {

    private String id;
    private String comName;
    private String logo;

    public String getId() {
        return id;
    }

    public String getComName() {
        return comName;
    }

    public String getLogo() {
        return logo;
    }
}
