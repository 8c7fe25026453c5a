/*
 * BaseFragment calls register in onCreate, right after EventBus registration, and unRegister in
 * onDestroy.
 */
package com.jaldevo.lib.base;

/**
 * 页面注册接口：register 中绑定 presenter 等，unRegister 中解除。
 */
public interface IRegister {

    void register();

    void unRegister();
}
