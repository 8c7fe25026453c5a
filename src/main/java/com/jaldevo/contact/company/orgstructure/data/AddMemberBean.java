package com.jaldevo.contact.company.orgstructure.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * Result of adding a member to a department. The screens only check that it came back; its
 * content is not read.
 */
public class AddMemberBean extends BaseBean {
}
