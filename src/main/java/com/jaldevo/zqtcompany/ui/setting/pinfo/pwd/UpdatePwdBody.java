/*
 * Request body for changing the password while signed in. It carries the client id and secret
 * along with the old and new password, all set through write-only setters before the body is sent.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.pwd;

import com.jaldevo.lib.base.BaseBean;

/**
 * changepasswordHasLogin（登录后修改密码）的请求体：客户端凭据、原密码和新密码。
 */
public class UpdatePwdBody extends BaseBean {

    private String clientId;
    private String clientSecret;
    private String oldPassword;
    private String newPassword;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
