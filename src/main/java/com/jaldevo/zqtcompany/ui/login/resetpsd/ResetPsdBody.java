/*
 * Request body for a password reset. The account type is a free string set by the caller, and
 * nothing here checks any field.
 */
package com.jaldevo.zqtcompany.ui.login.resetpsd;

import com.jaldevo.lib.base.BaseBean;

/**
 * 重置密码请求体：新密码、账号（手机号）、账号类型（"com"）。
 */
public class ResetPsdBody extends BaseBean {

    private String password;
    private String username;
    private String type;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setType(String type) {
        this.type = type;
    }
}
