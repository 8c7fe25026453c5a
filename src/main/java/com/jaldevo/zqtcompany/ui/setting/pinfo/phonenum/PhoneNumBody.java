/*
 * Request body for changing the account's phone number. One instance is filled through its
 * write-only setters with the company and user ids, the login password, the new number and the SMS
 * code that proves the number, and is then sent as is.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.phonenum;

import com.jaldevo.lib.base.BaseBean;

/**
 * resetPhone（更换手机号）的请求体：企业、用户、登录密码、新手机号和短信验证码。
 */
public class PhoneNumBody extends BaseBean {

    private String baseId;
    private String userId;
    private String password;
    private String phone;
    private String smsCode;

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
