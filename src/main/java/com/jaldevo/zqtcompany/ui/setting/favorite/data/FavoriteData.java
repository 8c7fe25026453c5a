/*
 * Read-only record of one favorite, filled from outside since it has only getters. Every field is
 * a String and stays null when the data leaves it out.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 一条收藏：收藏 id、收藏人、类型、标题、来源和详情地址。
 */
public class FavoriteData extends BaseBean {

    private String id;
    private String userId;
    private String category;
    private String title;
    private String source;
    private String detailUrl;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
