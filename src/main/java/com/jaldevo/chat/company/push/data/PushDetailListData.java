/*
 * Page of push detail entries: extends TPageData and keeps the entries in itemList, which stays
 * null until setItemList is called.
 */
package com.jaldevo.chat.company.push.data;

import com.jaldevo.lib.base.service.web.TPageData;

import java.util.List;

/**
 * PushDetailList moduled data bean
 *
 */

public class PushDetailListData extends TPageData {
    private List<PushDetailData> itemList;

    public List<PushDetailData> getItemList() {
        return itemList;
    }

    public void setItemList(List<PushDetailData> itemList) {
        this.itemList = itemList;
    }
}
