/*
 * One department entry in a join list: a display name and label id.
 */
package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;

/**加入的部门列表
 */
public class JoinGovListBean extends BaseBean
{
    public String name;
    public String labelId;
}
