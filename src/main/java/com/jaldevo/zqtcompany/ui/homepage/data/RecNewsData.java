/*
 * Read-only news item with getters only. Every field, the date included, is kept as the given
 * string, so formatting the date or loading the image is left to the caller.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 资讯列表的一条：日期、来源、标题、配图地址和详情地址。
 */
public class RecNewsData extends BaseBean {

    private String date;
    private String source;
    private String title;
    private String image;
    private String detailUrl;

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
