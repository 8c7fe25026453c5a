/*
 * Holds only the tree's name and its top-level menus; each AppMenuData can nest further menus of
 * the same type to any depth.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * getAppTree 的返回数据：一个组织的应用树的根，下面是各级应用分类菜单。
 */
public class AppFatherData extends BaseBean {

    private String name;
    private List<AppMenuData> appTypeChildren;

    public String getName() {
        return name;
    }

    public List<AppMenuData> getAppTypeChildren() {
        return appTypeChildren;
    }
}
