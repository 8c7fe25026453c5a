package com.jaldevo.lib.base.basecontainer;

/**
 * JS 桥接调用的回复：原生处理完 JS 的调用后通过它把结果交回页面。
 *
 * @param <T> 回复值类型
 */
public interface CompletionHandler<T> {

    /**
     * 返回结果并结束本次调用
     */
    void complete(T value);

    /**
     * 无返回值地结束本次调用
     */
    void complete();

    /**
     * 返回中间结果（如进度），本次调用不结束
     */
    void setProgressData(T value);
}
