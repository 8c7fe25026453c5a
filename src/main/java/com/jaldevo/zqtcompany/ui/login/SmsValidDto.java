/*
 * Holds the three SMS check values through setters only; there are no getters, so nothing in this
 * code reads the fields back.
 */
package com.jaldevo.zqtcompany.ui.login;

import com.jaldevo.lib.base.BaseBean;

/**
 * 短信验证码登录时随 LoginBody 提交的短信校验参数：手机号、短信模板编号、验证码。
 */
public class SmsValidDto extends BaseBean {

    private String phone;
    private String tempCode;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
