/*
 * Page of push list entries: extends TPageData and holds the PushData items in itemList, which is
 * null until setItemList is called.
 */
package com.jaldevo.chat.company.push.data;

import com.jaldevo.lib.base.service.web.TPageData;

import java.util.List;

/**
 * PushList moduled data bean
 *
 */

public class PushListData extends TPageData {
    private List<PushData> itemList;

    public List<PushData> getItemList() {
        return itemList;
    }

    public void setItemList(List<PushData> itemList) {
        this.itemList = itemList;
    }
}
