/*
 * Carries the department ids and member ids that UserChooseActivity loads at its top level through
 * showIds. Either list may be null or empty, and showIds then skips that list.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import java.io.Serializable;
import java.util.List;

/**
 * What an institution may see in the picker: the departments and members at its top level
 * ({"deptId": [...], "userId": [...]}).
 */
public class InsData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> deptId;
    private List<String> userId;

    public List<String> getDeptId() {
        return deptId;
    }

    public List<String> getUserId() {
        return userId;
    }
}
