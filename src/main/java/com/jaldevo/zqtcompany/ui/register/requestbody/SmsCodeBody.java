/*
 * Carries the phone number plus either a type or a sign name and template code. type has no
 * setter, so it can only be given through the two-argument constructor.
 */
package com.jaldevo.zqtcompany.ui.register.requestbody;

import com.jaldevo.lib.base.BaseBean;

/**
 * 发送短信验证码请求体，两种用法：
 * 登录/找回密码用无参构造再设置手机号（登录另设短信签名 signName 与模板 tempCode）；
 * 注册 "4"、完善账户 "8"、更换手机号 "9" 用 (phone, type) 构造，由 type 区分业务。
 * 未设置的字段为 null，不写入 JSON。
 */
public class SmsCodeBody extends BaseBean {

    private String phone;
    private String signName;
    private String tempCode;
    private String type;

    /**
     * Leaves every field null until the setters fill them.
     */
    public SmsCodeBody() {
    }

    public SmsCodeBody(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }
}
