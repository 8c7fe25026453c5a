/*
 * Expected lifecycle: attachView when the view is ready, requests guarded by checkView, detachView
 * when the view goes away. After detach the presenter no longer holds the view.
 */
package com.jaldevo.lib.base;

/**
 * presenter 基类。attachView 后 mRootView 指向视图，detachView 后为 null，
 * 因此异步回调里需先判断 mRootView 是否为 null。
 *
 * @param <V> 绑定的视图
 */
public class BasePresenter<V extends BaseView> implements IBasePresenter<V> {

    protected V mRootView;

    public BasePresenter() {
    }

    @Override
    public void attachView(V view) {
        // Calling attachView again replaces the previous view without a detach.
        this.mRootView = view;
    }

    @Override
    public void detachView() {
        this.mRootView = null;
    }

    /**
     * 发起请求前检查视图：未绑定时抛出异常，请求不会发出。
     */
    protected void checkView() {
        if (mRootView == null) {
            throw new IllegalStateException("请先调用 attachView(View) 绑定视图");
        }
    }
}
