/*
 * Holds a department's id and name, which can only be read through getters.
 */
package com.jaldevo.contact.company.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * A department of a company, as in the flat department list.
 */
public class DeptBean extends BaseBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
