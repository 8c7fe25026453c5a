/*
 * Holds one choice of the favorites type filter as three strings that callers fill and read
 * through the accessors below, with BaseBean as the common parent of the app's data objects.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 收藏类型筛选项：类型编码（为空表示全部）、显示名和类型名称。
 */
public class FavoriteTypeData extends BaseBean {

    private String category;
    private String categoryAlias;
    private String categoryName;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryAlias() {
        return categoryAlias;
    }

    public void setCategoryAlias(String categoryAlias) {
        this.categoryAlias = categoryAlias;
    }

    /**
     * categoryName can be set here, but this class declares no getter for it, unlike category and
     * categoryAlias.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
