package com.jaldevo.zqtcompany.ui.register.requestbody;

import com.jaldevo.lib.base.BaseBean;

/**
 * 注册请求体（postRegister / postRegisterInfo）。代码中只作为参数类型出现，从未构造或赋值。
 */
public class RegisterBody extends BaseBean {
}
