package com.jaldevo.lib.base.user;

/**
 * 政务机构（标签）：列表接口返回，选中后作为当前机构。
 */
public class Gov {

    /**
     * 机构标签id
     */
    private String labelId;

    /**
     * 机构名称
     */
    private String name;

    public Gov() {
    }

    public String getLabelId() {
        return labelId;
    }

    public String getName() {
        return name;
    }
}
