/*
 * Holds a list of TabData items as a BaseBean, with a plain getter and setter for that list.
 */
package com.jaldevo.chat.company.main;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class TabListData extends BaseBean {
    private List<TabData> itemList;

    public List<TabData> getItemList() {
        return itemList;
    }

    public void setItemList(List<TabData> itemList) {
        this.itemList = itemList;
    }

}
