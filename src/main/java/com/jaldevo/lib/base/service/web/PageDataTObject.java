package com.jaldevo.lib.base.service.web;

/**
 * 分页数据基类：{"recordCount":N,"curPage":1,"pageCount":M,"itemList":[…]}，
 * itemList 由子类声明。
 */
public class PageDataTObject {

    /**
     * 总条数
     */
    private int recordCount;

    /**
     * 当前页，从 1 开始
     */
    private int curPage;

    /**
     * 总页数
     */
    private int pageCount;

    public int getRecordCount() {
        return recordCount;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getPageCount() {
        return pageCount;
    }
}
