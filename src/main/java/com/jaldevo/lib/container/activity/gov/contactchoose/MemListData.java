/*
 * Page wrapper for member lists; the presenter passes itemList to the view after member loads and
 * searches.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class MemListData extends PageDataTObject {
    private List<MemberData>  itemList ;

    public List<MemberData> getItemList() {
        return itemList;
    }

    public void setItemList(List<MemberData> itemList) {
        this.itemList = itemList;
    }
}
