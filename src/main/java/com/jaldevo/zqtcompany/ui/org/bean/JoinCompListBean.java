/*
 * Paged result of organization join records: page fields come from PageDataTObject, and itemList
 * holds one JoinCompListItemBean per record, with audit status, result, date and ids kept as
 * strings.
 */
package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;
import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

/**[加入]返回的bean
 */
public class JoinCompListBean extends PageDataTObject
{
    public List<JoinCompListItemBean> itemList;

    public static class JoinCompListItemBean extends BaseBean
    {
        public String id;
        public String name;
        public String comName;
        public String auditStatus;
        public String auditResult;
        public String defCom;
        public String date;
        public String baseId;
    }
}
