/*
 * A recursive tree node: children holds the same type, so a whole department tree arrives as
 * nested objects. isSelect is transient, so no serialiser writes it, and it resets to false
 * whenever the bean is copied through an Intent.
 */
package com.jaldevo.contact.company.selectDept;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * A department with its sub-departments, as in the company's department tree.
 */
public class DeptTreeBean extends BaseBean {

    private String id;
    private String name;
    private List<DeptTreeBean> children;
    /**
     * Client-side only: whether this department is the picked one on its level in the picker.
     */
    public transient boolean isSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DeptTreeBean> getChildren() {
        return children;
    }
}
