/*
 * Maps one company row from JSON; comName also accepts the key name, and baseId also accepts
 * baseid, so either spelling fills the same field.
 */
package com.jaldevo.contact.company.main.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 投资架构查询
 */
public class OrgJoinListBean extends BaseBean {

    @SerializedName(value = "comName",alternate = {"name"})
    public String comName;

    public String creditId;

    public String id;

    public String phone;

    public String legalName;

    @SerializedName(value = "baseId", alternate = {"baseid"})
    public String baseId;

}
