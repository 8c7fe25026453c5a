/*
 * Read-only authorization letter record with getters only. Nothing here sets its fields, so any
 * value absent from the returned data reads as null. loa holds the letter image address that a new
 * submission replaces.
 */
package com.jaldevo.zqtcompany.ui.app.auth;

import com.jaldevo.lib.base.BaseBean;

/**
 * 授权书信息：getLoaInfo 返回的企业名称、所属机构、统一社会信用代码、法人及授权书图片地址。
 * id 是授权记录的 id，提交新授权书时原样带回。
 */
public class LoaData extends BaseBean {

    private String id;
    private String comName;
    private String baseName;
    private String creditId;
    private String legalName;
    private String loa;

    public String getId() {
        return id;
    }

    public String getComName() {
        return comName;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getCreditId() {
        return creditId;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLoa() {
        return loa;
    }
}
