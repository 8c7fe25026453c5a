/*
 * Request body pairing an applicant with a company. Both ids are plain strings set through setters
 * and never read here.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import com.jaldevo.lib.base.BaseBean;

/**
 * 申请加入企业请求体：申请人 userId 与目标企业 comId。
 */
public class UserJoinBody extends BaseBean {

    private String userId;
    private String comId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }
}
