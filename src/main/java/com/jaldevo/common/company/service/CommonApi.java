package com.jaldevo.common.company.service;

import com.jaldevo.common.company.framework.enterprise.EnterpriseData;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.Gov;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *  @describe 公共部分接口API
 */
public interface CommonApi {

    /** 搜索查询企业列表 **/
    @GET(CommonConstants.MINE_3_1 + "audit/companies")
    Call<RspModel<List<EnterpriseData>>> companies(@Query("userId") String userId);

    /**切换所在组织**/
    @POST(CommonConstants.MINE + "change/org")
    Call<RspModel<String>> changeOrg(
            @Query("labelId") String labelId, //组织ID
            @Query("userId") String userId
    );

    /**标签匹配的监管信息**/
    @GET("v3_1/company/contact/gov/all")
    Call<RspModel<List<Gov>>> markList(
            @Query("baseId") String baseId, //机构Id
            @Query("userId") String userId,
            @Query("pageNum") String page, //页码
            @Query("pageSize") String size  //页数量
    );

}
