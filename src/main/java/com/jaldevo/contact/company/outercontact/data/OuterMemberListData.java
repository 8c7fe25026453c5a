/*
 * Page of outer-contact entries from the server, adding the item list to the paging fields
 * inherited from PageDataTObject.
 */
package com.jaldevo.contact.company.outercontact.data;

import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class OuterMemberListData extends PageDataTObject {
    private List<OuterMemberData> itemList;

    public List<OuterMemberData> getItemList() {
        return itemList;
    }

    public void setItemList(List<OuterMemberData> itemList) {
        this.itemList = itemList;
    }
}
