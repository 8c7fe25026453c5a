/*
 * Retrofit declarations for a GET log-save endpoint that passes every value as a query parameter
 * and the auth headers as a map.
 */
package com.jaldevo.lib.base.basecontainer;

import com.jaldevo.lib.base.service.web.RspModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface SaveLogApiService {
    @GET("tng-boot/biz/admin/log/save")
    Call<RspModel> saveLog(@HeaderMap Map<String, String> headers,@Query("userId")String userId,@Query("type")String type,@Query("code")String code,@Query("device")String device, @Query("appId")String appId,@Query("orgId")String orgId);
    /**
     * This overload adds a "paltform" query parameter; SaveLogUtil calls this one.
     */
    @GET("tng-boot/biz/admin/log/save")
    Call<RspModel> saveLog(@HeaderMap Map<String, String> headers, @Query("userId")String userId, @Query("type")String type, @Query("code")String code, @Query("device")String device, @Query("paltform")String paltform, @Query("appId")String appId, @Query("orgId")String orgId);
}
