package com.jaldevo.zqtcompany.ui.login.callback;

import com.jaldevo.lib.base.BaseBean;

/**
 * 发送短信验证码接口返回的 data。调用方只看返回状态，不读取其中内容。
 */
public class SmsCodeResult extends BaseBean {
}
