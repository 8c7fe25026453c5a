/*
 * One page of legal search results: the paging counts come from PageDataTObject, and itemList
 * holds that page's LegalCompanyData rows.
 */
package com.jaldevo.contact.company.cosquare.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class LegalCompanyListData extends PageDataTObject {

    private List<LegalCompanyData> itemList;

    public List<LegalCompanyData> getItemList() {
        return this.itemList;
    }

    public void setItemList(List<LegalCompanyData> itemList) {
        this.itemList = itemList;
    }

}
