/*
 * Holds one page of OrgBeanData results along with curPage, recordCount and pageCpount, through
 * plain getters and setters with no paging logic.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class OrgGovData extends BaseBean {

    /**
     * Null until setItemList is called; the getter returns this same list reference.
     */
    private List<OrgBeanData> itemList;

    private int curPage;

    private int recordCount;

    private int pageCpount;

    public int getCurPage() {
        return curPage;
    }

    public List<OrgBeanData> getItemList() {
        return itemList;
    }

    public int getPageCpount() {
        return pageCpount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setItemList(List<OrgBeanData> itemList) {
        this.itemList = itemList;
    }

    public void setPageCpount(int pageCpount) {
        this.pageCpount = pageCpount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
