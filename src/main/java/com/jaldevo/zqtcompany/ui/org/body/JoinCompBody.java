/*
 * Plain BaseBean subclass holding five public string fields, each null until a caller assigns it.
 */
package com.jaldevo.zqtcompany.ui.org.body;

import com.jaldevo.lib.base.BaseBean;

public class JoinCompBody extends BaseBean {
    public String baseId;
    public String id;
    public String comName;
    public String name;
    public String userId;
}
