package com.jaldevo.lib.base.service.web;

/**
 * 分页数据基类（消息列表）：{"totalNum":N,"pageNo":1,"totalPage":M,"itemList":[…]}，
 * itemList 由子类声明。
 */
public class TPageData {

    /**
     * 总条数
     */
    private int totalNum;

    /**
     * 当前页，从 1 开始
     */
    private int pageNo;

    /**
     * 总页数
     */
    private int totalPage;

    public int getTotalNum() {
        return totalNum;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
