/*
 * Holds one administrator record; Gson fills portrait, userName and realName from the JSON keys
 * avatar, username and realname.
 */
package com.jaldevo.contact.company.main.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

public class AdminBean extends BaseBean {

    @SerializedName("avatar")
    public String portrait;

    @SerializedName("username")
    public String userName;

    @SerializedName("realname")
    public String realName;

    public String baseId;

    public String userId;
}
