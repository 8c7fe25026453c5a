/*
 * One organization in the join list; Gson accepts comName from name and baseId from lowercase
 * baseid, writing the camel-case keys back out.
 */
package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

/**加入的组织列表
 */
public class JoinOrgListBean extends BaseBean
{

    public String id;
    public String phone;
    public String creditId;

    @SerializedName(value="comName",alternate = {"name"})
    public String comName;

    @SerializedName(value="baseId",alternate = {"baseid"})
    public String baseId;

    public String  legalName;
}
