/*
 * Holds one organization search hit; Gson reads the JSON key name into orgName, alongside a
 * labelId.
 */
package com.jaldevo.contact.company.main.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 企业入驻
 */
public class JoinOrgSearchBean extends BaseBean {

    @SerializedName("name")
    public String orgName;

    public String labelId;

}
