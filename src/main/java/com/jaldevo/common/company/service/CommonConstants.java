/*
 * Path prefixes for company-user endpoints, joined to relative paths in CommonApi.
 */
package com.jaldevo.common.company.service;

public abstract class CommonConstants {
    public static final String MINE = "v3/company/user/";

    //3_1接口
    public static final String MINE_3_1 = "v3_1/company/user/";
}
