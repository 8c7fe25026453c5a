/*
 * Read-only organisation entry with getters only. TabContentFragment passes keyName and labelId to
 * getAppTree, and labelId also goes to the authorization letter screen.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 企业下的一个组织（机构），OrgGovData.itemList 的元素；名称用作应用页的 tab 标题，
 * keyName 取该组织的应用树，labelId 标识该组织（授权书按它查询）。
 */
public class OrgBeanData extends BaseBean {

    private String id;
    private String name;
    private String keyName;
    private String labelId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getLabelId() {
        return labelId;
    }
}
