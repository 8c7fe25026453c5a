package com.jaldevo.common.company.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 *  @describe 微信登录回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
