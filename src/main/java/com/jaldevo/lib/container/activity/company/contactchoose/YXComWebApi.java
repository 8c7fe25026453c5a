/*
 * Declares Retrofit requests for the contact picker: one organisation level by user, base and
 * department id, the members of a department, and a member search. Each method returns a Call
 * whose body is an RspModel around the data, and nothing is sent until the caller executes or
 * enqueues that Call.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Contact picker requests of the YX apps (client CommonRetrofiUtils.getRetrofitV4()).
 */
public interface YXComWebApi {

    /**
     * Members of a department.
     */
    @GET("tng-boot/biz/com/v2/user/extra/dept/list")
    Call<RspModel<List<MemberData>>> getPeopleListByDept(@Query("userId") String userId, @Query("deptId") String deptId);

    /**
     * One level of the organisation: its departments (and the department's members).
     */
    @GET("tng-boot/biz/com/v3_1/company/contact/{userId}/{baseId}/departemts/currentDepartmentId1/{currentDepartmentId}")
    Call<RspModel<OrgModel>> getOrgDept(@Path("userId") String userId,
                                        @Path("baseId") String baseId,
                                        @Path("currentDepartmentId") String currentDepartmentId);

    @GET("tng-boot/biz/com/v3/company/contact/user/{deparmentId}/users")
    Call<RspModel<List<MemberData>>> getOrgMember(@Path("deparmentId") String departmentId);

    @GET("tng-boot/biz/com/v3_1/company/contact/user")
    Call<RspModel<List<MemberData>>> searchUser(@Query("baseId") String baseId, @Query("search") String search);
}
