package com.jaldevo.lib.base;

/**
 * MVP 视图基接口：presenter 在发起请求前后通过它显示和关闭加载框。
 */
public interface BaseView {

    /**
     * 显示加载框
     */
    void showProgress();

    /**
     * 关闭加载框
     */
    void dismissProgress();
}
