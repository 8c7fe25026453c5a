package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * getServicePage 返回的一条服务协议页，目前没有调用方读取其内容。
 */
public class ServicePageData extends BaseBean {
}
