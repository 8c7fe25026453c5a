/*
 * Join settings as two int flags; Gson also fills them from needLicense and needAuthorization
 * keys, leaving 0 when neither key appears.
 */
package com.jaldevo.zqtcompany.ui.org.bean;

import com.jaldevo.lib.base.BaseBean;
import com.google.gson.annotations.SerializedName;

/**加入的配置参数
 */
public class JoinOrgConfigBean extends BaseBean
{
    @SerializedName(value = "showCard",alternate = {"needLicense"})
    public int showCard;

    @SerializedName(value = "showBook",alternate = {"needAuthorization"})
    public int showBook;
}
