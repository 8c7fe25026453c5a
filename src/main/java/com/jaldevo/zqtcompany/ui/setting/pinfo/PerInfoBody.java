/*
 * Request body for updating personal or company details. The caller creates one instance, sets
 * just the fields it changes through the setters, and passes it on to be sent. This class declares
 * no getters, so nothing here reads the values back.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo;

import com.jaldevo.lib.base.BaseBean;

/**
 * updatePerinfo（修改个人/企业信息）的请求体。每次只设置要修改的字段，未设置的字段为 null，
 * 不会写进 JSON。
 */
public class PerInfoBody extends BaseBean {

    /**
     * Every field starts as null, so a field the caller never sets is left out of the request.
     * Setting a field to null has the same result, which means this body cannot send an explicit
     * empty value that way.
     */
    private String type;
    private String openId;
    private String userId;
    private String baseId;
    private String companyLogo;
    private String avatar;
    private String realname;
    private String email;
    private String qq;
    private String weixin;
    private String sex;

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
