/*
 * Turns Retrofit callbacks into three outcomes: onSuc, onFail with a message, or onAutoLogin. The
 * HTTP code is checked first. Then it checks the status field inside the parsed RspModel body, or
 * for error responses the raw error body text.
 */
package com.jaldevo.lib.base.service.web;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.util.LogUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * http请求回调接口
 *
 */
public abstract class RetrofitCallBack<T extends RspModel> implements Callback<T> {

    public abstract void onSuc(Response<T> response);

    public abstract void onFail(String message);

    public abstract void onAutoLogin();

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogUtils.d(t.getMessage());
        // The throwable's message may be null, and it is passed on unchanged.
        onFail(t.getMessage());
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response != null) {
            // Only exactly 200 counts; other 2xx codes go to the error-body branch.
            if (response.raw().code() == 200) {
                if (response.body().getStatus() == 200) {
                    // If data and results are both null and msg is null or empty, no callback is
                    // made at all.
                    if (response.body().getData() != null || response.body().results != null) {
                        onSuc(response);
                    } else {
                        if (response.body().getMsg() != null &&
                                !StringUtils.isEmpty(response.body().getMsg())) {
                            onSuc(response);
                        }
                    }
                } else {
                    // Status 700 on this one search path is treated as success and handed to
                    // onSuc.
                    if (response.body().status == 700 && call.request().url().url().getPath().contains("v2/com/new_audit/com_add/search/focus")) {
                        onSuc(response);
                    } else {
                        LogUtils.d(response.body().getMsg());
                        // Falls back to a generic failure text when the body carries no msg.
                        onFail(response.body().getMsg() != null ? response.body().getMsg() : "请求失败");
                    }
                }
            } else {
                if (response.errorBody() != null) {
                    try {
                        // the error body can only be read once
                        String errorBody = response.errorBody().string();
                        LogUtils.d(errorBody);
                        // An error body mentioning invalid_token triggers onAutoLogin instead of
                        // onFail.
                        if (errorBody.contains("invalid_token")) {
                            onAutoLogin();
                        } else {
                            onFail("请求失败");
                        }
                    } catch (IOException e) {
                        onFail("请求失败");
                    }
                } else {
                    onFail("请求失败");
                }
            }
        }
    }
}
