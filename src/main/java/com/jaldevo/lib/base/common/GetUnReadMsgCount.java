package com.jaldevo.lib.base.common;

import android.text.TextUtils;

import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 查询当前登录用户在消息中心的未读消息数（BASE_URL，令牌由 TokenIntercepter 带上）。
 * 回调可能在任意线程；未登录时不发请求，直接回调 0；请求失败时不回调，保留上次的数。
 */
public class GetUnReadMsgCount {

    /**
     * 消息中心用户类型：企业用户
     */
    private static final String USER_TYPE = "2";

    public interface OnGetUnReadMsgCount {
        void onGetUnReadMsgCount(int count);
    }

    /**
     * 未读消息数
     */
    public static void getUnReadMsgCount(OnGetUnReadMsgCount listener) {
        query(signedInUser(), false, false, listener);
    }

    /**
     * 监测类消息的未读数
     */
    public static void getUnReadJCMsgCount(OnGetUnReadMsgCount listener) {
        query(signedInUser(), true, false, listener);
    }

    private static UserDetails signedInUser() {
        CurrentUser currentUser = CurrentUser.getCurrentUser();
        return currentUser.hasLogin() ? currentUser.getUserDetails() : null;
    }

    /**
     * 用户（null：未登录）的未读数（jc：监测类消息）；用户缺少用户id或令牌时同未登录。
     * bearer 为 true 时令牌以 "Authorization: Bearer &lt;token&gt;" 随请求发送。
     */
    static void query(UserDetails user, boolean jc, boolean bearer, final OnGetUnReadMsgCount listener) {
        if (user == null || TextUtils.isEmpty(user.getUserId()) || TextUtils.isEmpty(user.getToken())) {
            listener.onGetUnReadMsgCount(0);
            return;
        }
        // Retrofit 不发送值为 null 的请求头
        String authorization = bearer ? "Bearer " + user.getToken() : null;
        UnReadMsgApi api = CommonRetrofiUtils.getRetrofit().create(UnReadMsgApi.class);
        Call<RspModel<Integer>> call = jc
                ? api.unReadJCCount(authorization, user.getUserId(), USER_TYPE, user.getBaseId())
                : api.unReadCount(authorization, user.getUserId(), USER_TYPE, user.getBaseId());
        call.enqueue(new RetrofitCallBack<RspModel<Integer>>() {
            @Override
            public void onSuc(Response<RspModel<Integer>> response) {
                Integer count = response.body().getData();
                listener.onGetUnReadMsgCount(count == null ? 0 : count);
            }

            @Override
            public void onFail(String message) {
            }

            @Override
            public void onAutoLogin() {
            }
        });
    }

    /**
     * 消息中心未读数接口，返回 {"status":200,"msg":"ok","data":&lt;未读数&gt;}
     */
    interface UnReadMsgApi {

        @GET("v3_1/msgcenter/query/unread/count")
        Call<RspModel<Integer>> unReadCount(@Header("Authorization") String authorization, @Query("toUserid") String toUserid, @Query("toUsertype") String toUsertype, @Query("toOrgid") String toOrgid);

        @GET("v3_1/msgcenter/query/unread/count/jc")
        Call<RspModel<Integer>> unReadJCCount(@Header("Authorization") String authorization, @Query("toUserid") String toUserid, @Query("toUsertype") String toUsertype, @Query("toOrgid") String toOrgid);
    }
}
