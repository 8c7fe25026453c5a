package com.jaldevo.lib.base.service.web;

import android.text.TextUtils;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.user.CurrentUser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 令牌拦截器：为每个请求带上当前登录用户的令牌，
 * 即 "Authorization: Bearer &lt;token&gt;"（与各接口手动传入的请求头一致）。
 * 请求已自带 Authorization 时不覆盖；未登录（无令牌）时不添加。
 */
public class TokenIntercepter implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        String token = currentToken();
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        Request newRequest = request.newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();
        return chain.proceed(newRequest);
    }

    /**
     * 当前用户令牌；应用尚未初始化时没有令牌
     */
    private String currentToken() {
        if (BaseApplication.application == null) {
            return null;
        }
        return CurrentUser.getCurrentUser().getUserDetails().getToken();
    }
}
