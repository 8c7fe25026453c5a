/*
 * Request body for completing account details, filled through setters with no getters. username
 * carries the current user's name, kept separate from the phone number.
 */
package com.jaldevo.zqtcompany.ui.login.account;

import com.jaldevo.lib.base.BaseBean;

/**
 * 完善账户信息请求体：手机号、短信验证码、密码及当前用户名。
 */
public class AccountBody extends BaseBean {

    private String password;
    private String phone;
    private String smsCode;
    private String username;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
