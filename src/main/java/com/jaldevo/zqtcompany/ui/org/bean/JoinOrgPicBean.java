package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JoinOrgPicBean extends BaseBean
{
    /**
     * The alternate repeats the primary name, so only "files" is read.
     */
    @SerializedName(value = "files",alternate = {"files"})
    public List<String> files;
}
