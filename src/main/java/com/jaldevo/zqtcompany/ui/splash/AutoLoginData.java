package com.jaldevo.zqtcompany.ui.splash;

import com.jaldevo.lib.base.BaseBean;

/**
 * 认证服务 userinfo 接口的原始返回（非 RspModel 包装）。自动登录只看 HTTP 状态码，不读取内容。
 */
public class AutoLoginData extends BaseBean {
}
