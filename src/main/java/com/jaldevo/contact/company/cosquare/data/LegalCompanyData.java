/*
 * Holds one search hit with id, company name and person fields that can only be read.
 */
package com.jaldevo.contact.company.cosquare.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * One hit of the search by legal person / staff: a company and the person's name. The name may
 * carry highlight markup. The id is "<company id>_<suffix>"; only the part before the first
 * underscore names the company.
 */
public class LegalCompanyData extends BaseBean {

    private String id;
    private String companyName;
    /**
     * The name is returned exactly as it was stored; this class does not remove any markup.
     */
    private String man;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMan() {
        return man;
    }
}
