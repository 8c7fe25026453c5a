package com.jaldevo.lib.base;

/**
 * MVP presenter 基接口
 *
 * @param <V> 绑定的视图
 */
public interface IBasePresenter<V extends BaseView> {

    /**
     * 绑定视图
     */
    void attachView(V view);

    /**
     * 解除视图
     */
    void detachView();
}
