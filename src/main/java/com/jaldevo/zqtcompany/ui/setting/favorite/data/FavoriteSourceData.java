/*
 * Unlike the other records here it has setters as well as getters, so options can be built in code
 * as well as received. The setters apply no checks.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 收藏来源筛选项：来源名称和对应的 clientId（clientId 为空表示全部）。
 */
public class FavoriteSourceData extends BaseBean {

    private String source;
    private String clientId;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
