/*
 * Request body for saving personal details. Every field is a String set through its own setter,
 * and none is read back here.
 */
package com.jaldevo.zqtcompany.ui.login.account;

import com.jaldevo.lib.base.BaseBean;

/**
 * 完善个人信息请求体。sex："1" 男，"0" 女；avatar 为上传后的头像地址。
 */
public class PersonBody extends BaseBean {

    private String avatar;
    private String email;
    private String qq;
    private String realname;
    private String sex;
    private String weixin;
    private String userId;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Stored exactly as given; nothing here checks that the value is "1" or "0".
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
