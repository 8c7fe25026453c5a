/*
 * Holds page, size and a parent id as Strings, turning null into an empty string on both set and
 * get.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

public class ZCZXLoginListBody extends BaseBean {
    private String page;
    private String size;
    private String baseId; //父id

    /**
     * The getter repeats the null check because the field stays null until a setter has run.
     */
    public String getBaseId() {
        return baseId == null ? "" : baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId == null ? "" : baseId;
    }

    public String getPage() {
        return page == null ? "" : page;
    }

    public void setPage(String page) {
        this.page = page == null ? "" : page;
    }

    public String getSize() {
        return size == null ? "" : size;
    }

    public void setSize(String size) {
        this.size = size == null ? "" : size;
    }
}
