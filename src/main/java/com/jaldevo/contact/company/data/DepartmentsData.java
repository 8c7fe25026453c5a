/*
 * Holds one department node with its id, name, child flag and sort number, and orders nodes
 * through compareTo.
 */
package com.jaldevo.contact.company.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * A sub-department shown on one level of the organisation tree. Ordered by its sort number;
 * equal numbers keep the server's order.
 */
public class DepartmentsData extends BaseBean implements Comparable<DepartmentsData> {

    private String id;
    private String name;
    /**
     * Whether the department has sub-departments of its own.
     */
    private boolean hasChild;
    /**
     * Display order; smaller comes first.
     */
    private int sort;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    @Override
    public int compareTo(DepartmentsData o) {
        // Integer.compare avoids the overflow that subtracting could hit; sort 1 against 3 gives
        // -1, so the department with sort 1 comes first.
        return Integer.compare(sort, o.sort);
    }
}
