/*
 * Pair of values sent to check an SMS code; callers set both through setters, and nothing here
 * reads them back.
 */
package com.jaldevo.zqtcompany.ui.login.callback;

import com.jaldevo.lib.base.BaseBean;

/**
 * 短信验证码校验请求体：手机号与收到的验证码。
 */
public class CheckCodeBody extends BaseBean {

    private String phone;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
