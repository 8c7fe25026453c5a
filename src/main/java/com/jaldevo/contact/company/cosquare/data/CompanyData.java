/*
 * Holds one company search result as eight String fields, each read and written through a plain
 * getter and setter that neither checks nor converts the value, so any field stays null until it
 * is set. The search screen reads the name and id of a tapped result to open its detail page.
 */
package com.jaldevo.contact.company.cosquare.data;

import com.jaldevo.lib.base.BaseBean;

public class CompanyData extends BaseBean {

    private String company_adress_s;
    /**
     * May contain HTML markup; the search screen passes it through Html.fromHtml and keeps only
     * the text when using it as the detail page title.
     */
    private String company_name_s;
    private String company_status_s;
    /**
     * Appended as is to the company detail page URL when this result is tapped, so it is expected
     * to be non-null there.
     */
    private String id;
    private String legal_person_s;
    private String register_date_s;
    private String registered_capital_s;
    private String unique_social_code_s;

    public String getCompany_adress_s() {
        return company_adress_s;
    }

    public String getCompany_name_s() {
        return company_name_s;
    }

    public String getCompany_status_s() {
        return company_status_s;
    }

    public String getId() {
        return id;
    }

    public String getLegal_person_s() {
        return legal_person_s;
    }

    public String getRegister_date_s() {
        return register_date_s;
    }

    public String getRegistered_capital_s() {
        return registered_capital_s;
    }

    public String getUnique_social_code_s() {
        return unique_social_code_s;
    }

    public void setCompany_adress_s(String company_adress_s) {
        this.company_adress_s = company_adress_s;
    }

    public void setCompany_name_s(String company_name_s) {
        this.company_name_s = company_name_s;
    }

    public void setCompany_status_s(String company_status_s) {
        this.company_status_s = company_status_s;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLegal_person_s(String legal_person_s) {
        this.legal_person_s = legal_person_s;
    }

    public void setRegister_date_s(String register_date_s) {
        this.register_date_s = register_date_s;
    }

    public void setRegistered_capital_s(String registered_capital_s) {
        this.registered_capital_s = registered_capital_s;
    }

    public void setUnique_social_code_s(String unique_social_code_s) {
        this.unique_social_code_s = unique_social_code_s;
    }

}
