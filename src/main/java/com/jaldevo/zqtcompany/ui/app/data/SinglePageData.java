/*
 * Carries a list of AppData entries on top of PageDataTObject; the list is null until set.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class SinglePageData extends PageDataTObject {
    private List<AppData> itemList;

    public List<AppData> getItemList() {
        return itemList;
    }

    public void setItemList(List<AppData> itemList) {
        this.itemList = itemList;
    }
}
