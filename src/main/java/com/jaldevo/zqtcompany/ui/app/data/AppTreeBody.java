/*
 * Only baseId and labelId travel in this body; the organisation's keyName is passed to getAppTree
 * separately.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * getAppTree 的请求体：当前企业和组织。
 */
public class AppTreeBody extends BaseBean {

    private String baseId;
    private String labelId;

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }
}
