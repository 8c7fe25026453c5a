/*
 * Holds a department's id and name as read from JSON, with getters only. isChecked is transient,
 * so Java serialization and Gson both leave it out.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import java.io.Serializable;

/**
 * A department of the government organisation ({"id", "name"}).
 */
public class DeptData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    /**
     * Picked in the contact picker (screen state only).
     */
    public transient boolean isChecked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
