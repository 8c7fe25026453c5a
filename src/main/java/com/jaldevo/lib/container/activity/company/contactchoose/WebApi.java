package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Contact picker requests (client CommonRetrofiUtils.getRetrofit()).
 */
public interface WebApi {

    /**
     * One level of the organisation: its departments and, with withUser "true", the department's members.
     */
    @GET("tng-boot/biz/com/v3_1/company/contact/{userId}/{baseId}/departemts/currentDepartmentId1/{currentDepartmentId}")
    Call<RspModel<OrgModel>> getOrgDept(@Path("userId") String userId,
                                        @Path("baseId") String baseId,
                                        @Path("currentDepartmentId") String currentDepartmentId,
                                        @Query("withUser") String withUser);

    /**
     * The departments with these ids.
     */
    @POST("tng-boot/biz/com/v3_1/company/contact/{userId}/departments/ids")
    Call<RspModel<OrgModel>> getDeptByIds(@Path("userId") String userId, @Body List<String> ids);

    /**
     * Members of a department.
     */
    @GET("tng-boot/biz/com/v3/company/contact/user/{deparmentId}/users")
    Call<RspModel<List<MemberData>>> getOrgMember(@Path("deparmentId") String departmentId);

    /**
     * The members with these user ids.
     */
    @POST("tng-boot/biz/com/v3_1/company/contact/users/ids")
    Call<RspModel<List<MemberData>>> getUsersByIds(@Body List<String> ids);

    /**
     * Members of the organisation whose name or phone contains the search text.
     */
    @GET("tng-boot/biz/com/v3_1/company/contact/user")
    Call<RspModel<List<MemberData>>> searchUser(@Query("baseId") String baseId, @Query("search") String search);

    /**
     * Forwards the messages to the users (ids separated by commas).
     */
    @POST("v3_1/msgcenter/forward")
    Call<RspModel<String>> forwordMsg(@Query("userId") String userId, @Body MsgBody[] msgs);

    /**
     * Makes the member the organisation's administrator.
     */
    @POST("v2/com/new_audit/set/personal/admin")
    Call<RspModel<String>> setAdmin(@Body AdminBody adminBody);

    /**
     * Hands the organisation's administrator role to the member.
     */
    @POST("v2/com/new_audit/change/personal/admin")
    Call<RspModel<String>> changeAdmin(@Body AdminBody adminBody);
}
