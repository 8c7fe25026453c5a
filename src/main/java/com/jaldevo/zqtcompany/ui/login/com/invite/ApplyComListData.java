/*
 * Read-only page of join applications, shaped like InviteComListData but holding
 * GetBusinessCardBean records. records stays null and both counters stay 0 when unset.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * 我的加入申请分页数据：本页记录（企业名称、审核状态 auditStatus）、当前页码、记录总数。
 */
public class ApplyComListData extends BaseBean {

    private List<GetBusinessCardBean> records;
    private int current;
    private int total;

    public List<GetBusinessCardBean> getRecords() {
        return records;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
