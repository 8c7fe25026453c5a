package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * getThirdApp 返回的一条三方应用，目前没有调用方读取其内容。
 */
public class ThirdAppData extends BaseBean {
}
