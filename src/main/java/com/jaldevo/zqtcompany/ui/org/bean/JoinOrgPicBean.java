/*
 * Wraps the list of uploaded file strings that Gson reads from the files key.
 */
package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JoinOrgPicBean extends BaseBean
{
    /**
     * Only "files" is read.
     */
    @SerializedName(value = "files")
    public List<String> files;
}
