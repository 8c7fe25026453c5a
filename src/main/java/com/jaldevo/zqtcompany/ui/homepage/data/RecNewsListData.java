/*
 * Adds a list of RecNewsData items to the paging base class, and getItemList returns the stored
 * list, which is null until set.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class RecNewsListData extends PageDataTObject {
    List<RecNewsData> itemList;

    public List<RecNewsData> getItemList() {
        return itemList;
    }

    public void setItemList(List<RecNewsData> itemList) {
        this.itemList = itemList;
    }

}
