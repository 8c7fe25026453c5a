/*
 * A page of favorites: extends PageDataTObject with the list of FavoriteData items that the page
 * holds.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class FavoriteListData extends PageDataTObject {

    private List<FavoriteData> itemList;

    public List<FavoriteData> getItemList() {
        return itemList;
    }

    public void setItemList(List<FavoriteData> itemList) {
        this.itemList = itemList;
    }
}
