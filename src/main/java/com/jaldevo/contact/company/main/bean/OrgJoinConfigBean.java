/*
 * Holds two integer flags, each read by Gson from either of two key spellings: showBook or
 * needAuthorization, and showCard or needLicense.
 */
package com.jaldevo.contact.company.main.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 企业入驻，判断是否填写授权书及营业执照
 */
public class OrgJoinConfigBean extends BaseBean {

    @SerializedName(value = "showBook", alternate = {"needAuthorization"})
    public int showBook;

    @SerializedName(value = "showCard", alternate = {"needLicense"})
    public int showCard;

}
