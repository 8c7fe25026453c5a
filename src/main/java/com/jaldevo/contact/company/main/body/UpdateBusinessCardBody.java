/*
 * Write-only request body with setters and no getters. id names the company, type selects which
 * item is updated, and businessLicense carries the value for type "3".
 */
package com.jaldevo.contact.company.main.body;

import com.jaldevo.lib.base.BaseBean;

/**
 * Request body for updating one item of the company's basic information, e.g. type "3" with the
 * uploaded business licence URL.
 */
public class UpdateBusinessCardBody extends BaseBean {

    private String id;
    private String type;
    private String businessLicense;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }
}
