/*
 * Request body whose four String fields are set one by one through setters. Nothing here reads
 * them back or checks that phone and username agree.
 */
package com.jaldevo.zqtcompany.ui.register.requestbody;

import com.jaldevo.lib.base.BaseBean;

/**
 * 注册请求体（postRegister / postRegisterInfo）：手机号、短信验证码、账号（手机号）与密码，
 * 由设置密码页 ResetPSDActivity 在注册流程中（isFirstReg）填写。
 */
public class RegisterBody extends BaseBean {

    private String phone;
    private String smsCode;
    private String username;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
