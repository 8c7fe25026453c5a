package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * getAppTree 的请求体，目前没有调用方构造它。
 */
public class AppTreeBody extends BaseBean {
}
