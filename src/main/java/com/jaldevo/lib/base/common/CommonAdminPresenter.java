package com.jaldevo.lib.base.common;

import com.jaldevo.lib.base.BaseView;

/**
 * 管理员相关页面的 presenter 基类。commonAttachView 后 mRootView（加载框）和 vView（页面回调）
 * 指向同一视图，commonDetachView 后均为 null，异步回调里需先判断 mRootView 是否为 null。
 *
 * @param <V> 视图
 * @param <B> 管理员请求体
 */
public abstract class CommonAdminPresenter<V extends BaseView, B> {

    protected BaseView mRootView;

    protected V vView;

    public void commonAttachView(V view) {
        this.vView = view;
        this.mRootView = view;
    }

    public void commonDetachView() {
        this.vView = null;
        this.mRootView = null;
    }

    /**
     * 发起请求前检查视图：未绑定时抛出异常，请求不会发出。
     */
    protected void checkView() {
        if (mRootView == null) {
            throw new IllegalStateException("请先调用 commonAttachView(View) 绑定视图");
        }
    }
}
