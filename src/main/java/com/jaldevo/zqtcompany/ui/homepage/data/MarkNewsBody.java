package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * collectionMark（收藏资讯）的请求体，目前没有调用方构造它。
 */
public class MarkNewsBody extends BaseBean {
}
