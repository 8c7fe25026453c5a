package com.jaldevo.zqtcompany.ui.register.model;

import com.jaldevo.lib.base.BaseBean;

/**
 * postRegisterInfo 的返回类型（不是 RspModel 包装）。该接口无人调用，没有成员被读取。
 */
public class BaseResult2<T> extends BaseBean {
}
