/*
 * One page of company search results: the paging counts come from PageDataTObject, and itemList
 * holds that page's CompanyData rows.
 */
package com.jaldevo.contact.company.cosquare.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class CompanyListData extends PageDataTObject {

    private List<CompanyData> itemList;

    public List<CompanyData> getItemList() {
        return this.itemList;
    }

    public void setItemList(List<CompanyData> itemList) {
        this.itemList = itemList;
    }

}
