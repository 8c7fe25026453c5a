package com.jaldevo.chat.company.main;

import com.jaldevo.lib.base.BaseBean;

/**
 * One entry of the message tab list held by TabListData.
 */
public class TabData extends BaseBean {
}
