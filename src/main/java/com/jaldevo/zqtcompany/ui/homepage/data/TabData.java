/*
 * Read-only news category; value goes as-is to the list screen, and both fields read null when
 * absent.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 首页资讯分类（tabType 的元素）；name 是分类名，value 是该分类列表的地址，交给 RecListFragment 加载。
 */
public class TabData extends BaseBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
