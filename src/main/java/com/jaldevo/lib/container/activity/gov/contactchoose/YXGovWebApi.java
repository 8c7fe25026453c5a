/*
 * Retrofit declarations for the YX picker, served under tng-boot paths. Departments come back as a
 * flat list for one parent rather than an OrgModel tree, and member paging passes deptId as a
 * query parameter.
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
 * Contact picker requests of the YX government apps (client CommonRetrofiUtils.getRetrofitV4()), keyed by the
 * organisation (label) id.
 */
public interface YXGovWebApi {

    /**
     * Departments under parentId (0: the top) of the organisation.
     */
    @GET("tng-boot/biz/gov/v2/dept/{labelId}/list")
    Call<RspModel<List<DeptData>>> getOrgDept(@Path("labelId") String labelId, @Query("parentId") int parentId);

    /**
     * Unlike its neighbours, the path segment here is the user id, not the label id.
     */
    @POST("tng-boot/biz/gov/v2/dept/{userId}/ids")
    Call<RspModel<OrgModel>> getDeptByIds(@Path("userId") String userId, @Body List<String> ids);

    /**
     * deptId selects the department inside the labelled organisation; pageNum and pageSize are
     * sent as strings.
     */
    @GET("tng-boot/biz/gov/v2/user/{labelId}/list")
    Call<RspModel<MemListData>> getOrgMember(@Path("labelId") String labelId, @Query("deptId") String deptId,
                                             @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * The body of user ids alone selects the members; there is no organisation in the path.
     */
    @POST("tng-boot/biz/gov/v2/user/ids")
    Call<RspModel<List<MemberData>>> getUsersByIds(@Body List<String> ids);

    /**
     * No paging parameters: the search is narrowed by deptId within the organisation instead.
     */
    @GET("tng-boot/biz/gov/v2/user/{labelId}/search")
    Call<RspModel<MemListData>> searchUser(@Path("labelId") String labelId, @Query("deptId") String deptId,
                                           @Query("search") String search);
}
