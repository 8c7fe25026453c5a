/*
 * Read-only captcha; key must go back unchanged as captcha_key in LoginBody, together with what
 * the user typed.
 */
package com.jaldevo.zqtcompany.ui.login;

import com.jaldevo.lib.base.BaseBean;

/**
 * 图形验证码：key 为登录时回传的 captcha_key，code 为 "data:image/jpg;base64,..." 形式的图片。
 */
public class CheckCodeBase64 extends BaseBean {

    private String key;
    private String code;

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }
}
