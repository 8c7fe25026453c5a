/*
 * Builds Retrofit instances through the base RetrofitUtil helper; each static getter makes a fresh
 * RetrofitUtils and delegates to the matching inherited builder.
 */
package com.jaldevo.common.company.service;

import com.jaldevo.lib.base.service.RetrofitUtil;
import com.jaldevo.lib.base.service.web.TokenIntercepter;

import retrofit2.Retrofit;

/**
 *  @describe Retrofit
 */
public class RetrofitUtils extends RetrofitUtil<TokenIntercepter> {

    public static Retrofit getRetrofit(){
        return new RetrofitUtils().getRetrofits();
    }

    public static Retrofit getRetrofitV2(){
        return new RetrofitUtils().getRetrofitsV2();
    }

    public static Retrofit getRetrofitV4(){
        return new RetrofitUtils().getRetrofitsV4();
    }

    public static Retrofit getRetrofit(String baseUrl){
        return new RetrofitUtils().getRetrofits(baseUrl);
    }
    /**
     * Each call returns a new TokenIntercepter, the interceptor type the base RetrofitUtil is
     * parameterized with.
     */
    @Override
    public TokenIntercepter getIntercept() {
        return new TokenIntercepter();
    }
}
