/*
 * Read-only department record with no setters; Serializable with a fixed version id, so serialised
 * copies stay readable when the class changes.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import java.io.Serializable;

/**
 * A department of the organisation ({"id", "name"}).
 */
public class DeptData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
