package com.jaldevo.lib.base.common;

import com.jaldevo.lib.base.service.RetrofitUtil;
import com.jaldevo.lib.base.service.web.TokenIntercepter;

import retrofit2.Retrofit;

/**
 * 带令牌拦截器的公共 Retrofit
 */
public class CommonRetrofiUtils extends RetrofitUtil<TokenIntercepter> {

    /**
     * CommonConstants.BASE_URL
     */
    public static Retrofit getRetrofit() {
        return new CommonRetrofiUtils().getRetrofits();
    }

    /**
     * CommonConstants.BASE_URL_V2
     */
    public static Retrofit getRetrofitV2() {
        return new CommonRetrofiUtils().getRetrofitsV2();
    }

    /**
     * CommonConstants.BASE_URL_OTHER
     */
    public static Retrofit getRetrofitV4() {
        return new CommonRetrofiUtils().getRetrofitsV4();
    }

    @Override
    public TokenIntercepter getIntercept() {
        return new TokenIntercepter();
    }
}
