package com.jaldevo.zqtcompany.ui.main;

import com.jaldevo.lib.base.BaseBean;

/**
 * getMessageId（按消息类型查收件箱）的返回数据，目前没有调用方读取其内容。
 */
public class GetMessageListData extends BaseBean {
}
