/*
 * Sends a fire-and-forget usage log entry for the current user.
 */
package com.jaldevo.lib.base.basecontainer;

import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SaveLogUtil {
    /**
     * Builds a new OkHttpClient and Retrofit against CommonConstants.BASE_URL_OTHER on every call.
     * The user token goes out twice: raw in "token" and as a Bearer Authorization header.
     */
    public static void save(String type,String code,String appId,String orgId){
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonConstants.BASE_URL_OTHER)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SaveLogApiService service = retrofit.create(SaveLogApiService.class);

        Map<String,String> map = new HashMap<>();
        map.put("Content-Type","application/json; charset=utf-8");
        map.put("token", CurrentUser.getCurrentUser().getUserDetails().getToken());
        map.put("Authorization", "Bearer "+CurrentUser.getCurrentUser().getUserDetails().getToken());
        // enqueue runs the request asynchronously, and every callback is empty, so failures are
        // dropped and the caller never learns the result; device is sent as "android" and paltform
        // as "app".
        service.saveLog(map,CurrentUser.getCurrentUser().getUserDetails().getUserId(),type,code,"android","app", appId, orgId)
                .enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {

            }

            @Override
            public void onFail(String error) {
            }

            @Override
            public void onAutoLogin() {

            }
        });
    }
}
