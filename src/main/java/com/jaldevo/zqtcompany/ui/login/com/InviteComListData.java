/*
 * Read-only page of invitations. records stays null when the data leaves it unset, and current and
 * total default to 0.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * 企业邀请分页数据：本页记录、当前页码、记录总数。
 */
public class InviteComListData extends BaseBean {

    private List<InviteComData> records;
    private int current;
    private int total;

    public List<InviteComData> getRecords() {
        return records;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
