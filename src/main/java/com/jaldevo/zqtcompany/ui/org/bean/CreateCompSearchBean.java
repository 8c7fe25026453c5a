package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

public class CreateCompSearchBean  extends BaseBean
{
    public String unique_social_code;

    /// Transfer the same field with two different names "comName" and "company_name"
    @SerializedName(value = "comName",alternate = {"company_name"})
    public String comName;

    /**
     * Reads "baseId" or "company_id"; written back as "baseId" only.
     */
    @SerializedName(value = "baseId",alternate = {"company_id"})
    public String baseId;

    public String legal_person;
}
