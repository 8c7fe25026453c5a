/*
 * Write-only request body filled through setters. id should carry LoaData.getId() unchanged, and
 * any field left unset stays null in the request object.
 */
package com.jaldevo.zqtcompany.ui.app.auth;

import com.jaldevo.lib.base.BaseBean;

/**
 * updateLoa 的请求体：新授权书图片地址、企业 baseId、提交人 userId 和授权记录 id。
 */
public class UpdateLoaBody extends BaseBean {

    private String loa;
    private String baseId;
    private String userId;
    private String id;

    public void setLoa(String loa) {
        this.loa = loa;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
