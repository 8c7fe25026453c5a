/*
 * Holds department ids and user ids as two string lists, each starting empty.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ShowContact extends BaseBean {
    public List<String> deptId = new ArrayList<>();
    public List<String> userId = new ArrayList<>();
    public ShowContact() {

    }
}
