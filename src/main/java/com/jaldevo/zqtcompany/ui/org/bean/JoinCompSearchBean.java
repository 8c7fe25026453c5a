/*
 * Result of an organization id lookup; Gson writes baseId under the key baseid and also accepts
 * comName from a name key.
 */
package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

/**组织id查询
 */
public class JoinCompSearchBean extends BaseBean
{

    @SerializedName(value="comName",alternate = {"name"})
    public String comName;

    @SerializedName(value="baseid",alternate = {"xx","sdf"})
    public String baseId;

    public String legalName;

}
