package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.service.web.RspModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Contact picker requests of the ZY government apps (client CommonRetrofiUtils.getRetrofit()).
 */
public interface ZYWebApi {

    /**
     * The departments and members the institution may see at the picker's top.
     */
    @GET("v3_1/gov/ins/{insId}/show")
    Call<RspModel<InsData>> getInsId(@Path("insId") String insId);

    /**
     * One page of the members whose name or phone contains the search text (all: also outside the user's unit).
     */
    @GET("v3_1/gov/contact/{userId}/users/search")
    Call<RspModel<MemListData>> searchUser(@Path("userId") String userId, @Query("search") String search,
                                           @Query("pageNum") String pageNum, @Query("pageSize") String pageSize,
                                           @Query("all") boolean all);
}
