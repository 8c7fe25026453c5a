/*
 * Holds the selected option index, as a string, for each of three filter grids, with flag naming
 * which grid is active: 1 status, 2 capital, otherwise founding age.
 */
package com.jaldevo.common.company.uicomponent.entity;

import com.jaldevo.lib.base.BaseBean;

/**
 *  @describe 注册状态实体类
 */
public class StatusEntity extends BaseBean {
    /**
     * @param flag 类型 1为注册状态 2为注册资本 3为成立年限
     */

    public String company_status = "";//注册状态
    public String register_money = "";//注册资本
    public String build_year = "";//成立年限

    public int flag = 0;

    public StatusEntity(String company_status, String register_money, String build_year, int flag) {
        this.company_status = company_status;
        this.register_money = register_money;
        this.build_year = build_year;
        this.flag = flag;
    }

}
