/*
 * Carries a label id and a base id as a request body; LoaPresenter.getLoaInfo fills both fields
 * and passes the object to the info lookup call.
 */
package com.jaldevo.zqtcompany.ui.app.auth;

import com.jaldevo.lib.base.BaseBean;

public class LoaBody extends BaseBean {

    private String labelId;

    private String baseId;

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }
}
