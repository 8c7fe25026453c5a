package com.jaldevo.lib.base.service;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头拦截器：每个请求都声明接收 JSON（已设置 Accept 的请求保持不变）。
 */
public class HeaderIntercepter implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Accept") != null) {
            return chain.proceed(request);
        }
        Request newRequest = request.newBuilder()
                .header("Accept", "application/json")
                .build();
        return chain.proceed(newRequest);
    }
}
