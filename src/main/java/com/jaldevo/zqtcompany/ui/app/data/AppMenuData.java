/*
 * One node of the app tree: a menu may hold child menus, a page of apps, or both, and either one
 * reads as null when the data omits it.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * 应用分类菜单：一个分类有名称，可以有子分类（appTypeChildren），也可以直接带一页应用（appList）。
 */
public class AppMenuData extends BaseBean {

    private String name;
    private List<AppMenuData> appTypeChildren;
    private SinglePageData appList;

    public String getName() {
        return name;
    }

    public List<AppMenuData> getAppTypeChildren() {
        return appTypeChildren;
    }

    public SinglePageData getAppList() {
        return appList;
    }
}
