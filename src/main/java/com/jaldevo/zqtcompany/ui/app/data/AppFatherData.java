package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * getAppTree 的返回数据（应用树），目前没有调用方读取其内容。
 */
public class AppFatherData extends BaseBean {
}
