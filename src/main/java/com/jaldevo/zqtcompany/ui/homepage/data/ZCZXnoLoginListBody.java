/*
 * Holds page and size as Strings and maps null to an empty string both when set and when read, so
 * its getters never return null.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

public class ZCZXnoLoginListBody {
    private String page;
    private String size;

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
