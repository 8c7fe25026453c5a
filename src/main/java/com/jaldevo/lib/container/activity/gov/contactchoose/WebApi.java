/*
 * Retrofit declarations for the contact picker's department tree, member pages and lookups by id.
 * Each method returns an unexecuted Call wrapping RspModel, so the caller decides whether to run
 * it synchronously or enqueue it. Most paths carry the current user's id, which scopes the results
 * to that user.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Contact picker requests of the government apps (client CommonRetrofiUtils.getRetrofit()).
 */
public interface WebApi {

    /**
     * Sub-departments and members of a department ("0": the top).
     */
    @GET("v3_1/gov/contact/{userId}/departments/{deptId}")
    Call<RspModel<OrgModel>> getOrgDept(@Path("userId") String userId, @Path("deptId") String deptId);

    /**
     * Takes a JSON array of department ids as the body and answers with the same OrgModel shape as
     * a tree request.
     */
    @POST("v3_1/gov/contact/{userId}/departments/ids")
    Call<RspModel<OrgModel>> getDeptByIds(@Path("userId") String userId, @Body List<String> ids);

    /**
     * One page of a department's members.
     */
    @GET("v3_1/gov/contact/{userId}/departments/{deptId}/users")
    Call<RspModel<MemListData>> getOrgMember(@Path("userId") String userId, @Path("deptId") String deptId,
                                             @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * Not scoped by user: the body alone, a list of user ids, chooses the members returned.
     */
    @POST("v3_1/gov/contact/users/ids")
    Call<RspModel<List<MemberData>>> getUsersByIds(@Body List<String> ids);

    /**
     * One page of the members whose name or phone contains the search text.
     */
    @GET("v3_1/gov/contact/{userId}/users/search")
    Call<RspModel<MemListData>> searchUser(@Path("userId") String userId, @Query("search") String search,
                                           @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);
}
