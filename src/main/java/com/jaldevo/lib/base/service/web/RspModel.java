package com.jaldevo.lib.base.service.web;

/**
 * 接口返回的统一外层：{"status":200,"msg":"…","data":…,"results":…}
 *
 * @param <T> data 的类型
 */
public class RspModel<T> {

    /**
     * 业务状态码，200 为成功
     */
    public int status;

    /**
     * 返回数据
     */
    public T data;

    /**
     * 提示信息
     */
    public String msg;

    /**
     * 部分接口（如企业名称搜索）用 results 代替 data 返回结果
     */
    public T results;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 业务状态是否成功
     */
    public boolean isoK() {
        return status == 200;
    }
}
