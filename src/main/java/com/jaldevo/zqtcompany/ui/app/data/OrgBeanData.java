package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 企业下的一个组织（机构），OrgGovData.itemList 的元素；名称用作应用页的 tab 标题。
 */
public class OrgBeanData extends BaseBean {

    private String name;

    public String getName() {
        return name;
    }
}
