/*
 * Holds company creation data as public Gson fields; comName is filled from either a comName or a
 * name key and written as comName.
 */
package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

public class CreateCompBean  extends BaseBean
{

    public String legalName;
    @SerializedName(value = "comName", alternate = {"name"})
    public String comName;
    public String username;
    public String userId;
    public String password;
    public String phone;
    public String code;
    public String baseId;

}
