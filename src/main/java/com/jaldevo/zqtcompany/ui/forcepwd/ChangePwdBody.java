/*
 * Request body for a password change, carrying the old and new password, a type code and a user
 * id. Every getter and setter turns null into an empty string, so a field reads back as "" whether
 * it was never set or was set to null.
 */
package com.jaldevo.zqtcompany.ui.forcepwd;

public class ChangePwdBody {

    /**
     * These fields stay null until their setter runs; only the getters hide that, so code inside
     * this class must not assume they are non-null.
     */
    private String oldPwd;
    private String newPwd;
    private String type;
    private String userId;

    public String getNewPwd() {
        if (this.newPwd != null) {
            return newPwd;
        } else {
            return "";
        }
    }


    public void setNewPwd(String newPwd) {
        if (newPwd != null) {
            this.newPwd = newPwd;
        } else {
            this.newPwd = "";
        }
    }


    public String getOldPwd() {
        if (this.oldPwd != null) {
            return oldPwd;
        } else {
            return "";
        }
    }

    public void setOldPwd(String oldPwd) {
        if (oldPwd != null) {
            this.oldPwd = oldPwd;
        } else {
            this.oldPwd = "";
        }
    }

    public String getType() {
        if (this.type != null) {
            return type;
        } else {
            return "";
        }
    }

    public void setType(String type) {
        if (type != null) {
            this.type = type;
        } else {
            this.type = "";
        }
    }

    public String getUserId() {
        if (this.userId != null) {
            return userId;
        } else {
            return "";
        }
    }

    public void setUserId(String userId) {
        if (userId != null) {
            this.userId = userId;
        } else {
            this.userId = "";
        }
    }
}
