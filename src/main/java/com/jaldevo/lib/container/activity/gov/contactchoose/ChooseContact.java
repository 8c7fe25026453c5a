/*
 * Bean that carries chosen members and departments; both public lists start empty, so callers can
 * add to them without a null check.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseContact extends BaseBean {
    public List<MemberData> users = new ArrayList<>();
    public List<DeptData> departments = new ArrayList<>();

    public ChooseContact() {
    }
}
