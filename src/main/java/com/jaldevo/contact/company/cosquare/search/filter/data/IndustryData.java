/*
 * Holds one industry choice of the filter; the constructor sets all three values once.
 */
package com.jaldevo.contact.company.cosquare.search.filter.data;

/**
 * One industry of the search filter, with the code sent as the industry query parameter.
 */
public class IndustryData {

    private String name;
    private String code;
    private boolean selected;

    /**
     * There are no setters, so a different name, code or selection needs a new instance.
     */
    public IndustryData(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
