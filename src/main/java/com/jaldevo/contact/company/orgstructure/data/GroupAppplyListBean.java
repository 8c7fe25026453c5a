/*
 * Paged result whose entries are read from the JSON key itemList into a list of GroupApplyBean,
 * through the SerializedName mapping.
 */
package com.jaldevo.contact.company.orgstructure.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupAppplyListBean extends PageDataTObject {

    @SerializedName("itemList")
    public List<GroupApplyBean> list;
}
