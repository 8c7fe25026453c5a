/*
 * Write-only login request filled through setters, with no checks. Callers set only the fields of
 * the chosen mode, and the rest stay null or false.
 */
package com.jaldevo.zqtcompany.ui.login;

import com.jaldevo.lib.base.BaseBean;

/**
 * 登录请求体（verifyUserApp）。
 * code "0" 为账号密码登录（带图形验证码 captcha_key / captcha_value），code "1" 为短信验证码登录（带 smsValidDto）。
 * 字段名即 JSON 键名。
 */
public class LoginBody extends BaseBean {

    private String username;
    private String password;
    /**
     * ZqtApplication points both login modes at one client, so these two fields take the same
     * values whichever code is sent.
     */
    private String clientId;
    private String clientSecret;
    private String deviceType;
    private String type;
    private String code;
    private String deviceToken;
    private String appCode;
    /**
     * true：企业账号登录；false：个人账号登录。
     */
    private boolean isMasterAdmin;
    /**
     * Echoes CheckCodeBase64.getKey(); captcha_value carries the characters the user entered.
     */
    private String captcha_key;
    private String captcha_value;
    /**
     * Used only in SMS mode; otherwise it stays null.
     */
    private SmsValidDto smsValidDto;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * The setter name drops "is", but the field, and so the JSON key, stays isMasterAdmin; it
     * defaults to false, a personal account login.
     */
    public void setMasterAdmin(boolean masterAdmin) {
        this.isMasterAdmin = masterAdmin;
    }

    public void setCaptcha_key(String captcha_key) {
        this.captcha_key = captcha_key;
    }

    public void setCaptcha_value(String captcha_value) {
        this.captcha_value = captcha_value;
    }

    public void setSmsValidDto(SmsValidDto smsValidDto) {
        this.smsValidDto = smsValidDto;
    }
}
