/*
 * Plain BaseBean subclass holding four public strings: user id, name, legal name and code.
 */
package com.jaldevo.zqtcompany.ui.org.body;

import com.jaldevo.lib.base.BaseBean;

public class CreateCompBody extends BaseBean {
    public String userId;
    public String name;

    public String legalName;
    public String code;
}
