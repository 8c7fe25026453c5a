package com.jaldevo.lib.base.common;

import android.text.TextUtils;

import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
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
        UserDetails user = signedInUser();
        if (user == null) {
            listener.onGetUnReadMsgCount(0);
            return;
        }
        enqueue(api().unReadCount(user.getUserId(), USER_TYPE, user.getBaseId()), listener);
    }

    /**
     * 监测类消息的未读数
     */
    public static void getUnReadJCMsgCount(OnGetUnReadMsgCount listener) {
        UserDetails user = signedInUser();
        if (user == null) {
            listener.onGetUnReadMsgCount(0);
            return;
        }
        enqueue(api().unReadJCCount(user.getUserId(), USER_TYPE, user.getBaseId()), listener);
    }

    /**
     * 已登录且有用户id时返回当前用户，否则 null
     */
    private static UserDetails signedInUser() {
        CurrentUser currentUser = CurrentUser.getCurrentUser();
        if (!currentUser.hasLogin()) {
            return null;
        }
        UserDetails user = currentUser.getUserDetails();
        if (TextUtils.isEmpty(user.getUserId()) || TextUtils.isEmpty(user.getToken())) {
            return null;
        }
        return user;
    }

    private static UnReadMsgApi api() {
        return CommonRetrofiUtils.getRetrofit().create(UnReadMsgApi.class);
    }

    private static void enqueue(Call<RspModel<Integer>> call, final OnGetUnReadMsgCount listener) {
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
        Call<RspModel<Integer>> unReadCount(@Query("toUserid") String toUserid, @Query("toUsertype") String toUsertype, @Query("toOrgid") String toOrgid);

        @GET("v3_1/msgcenter/query/unread/count/jc")
        Call<RspModel<Integer>> unReadJCCount(@Query("toUserid") String toUserid, @Query("toUsertype") String toUsertype, @Query("toOrgid") String toOrgid);
    }
}
