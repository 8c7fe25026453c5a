package com.jaldevo.contact.company.main.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 申请入驻返回加密后图片
 */
public class OrgJoinPicBean extends BaseBean {

    /**
     * files : ["xxx","xxx"]
     */

    @SerializedName("files")
    public List<String> files;
}
