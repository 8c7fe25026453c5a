/*
 * Builds Retrofit instances for the app's back-end services, each with its own new OkHttpClient,
 * default Gson conversion and callbacks posted to the main thread. A subclass supplies one extra
 * interceptor through getIntercept, and the client runs it between a header interceptor and a
 * response-check interceptor. The fixed getters differ only in which CommonConstants base URL they
 * read at call time, while getRetrofits(String) takes any base URL.
 */
package com.jaldevo.lib.base.service;

import android.os.Handler;
import android.os.Looper;

import com.jaldevo.lib.base.service.web.RspCheckInterceptor;
import com.jaldevo.lib.base.service.web.SSLCertificatesInit;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @param <T> 额外添加的拦截器
 */
public abstract class RetrofitUtil<T extends Interceptor> {

    /**
     * Callbacks run on the main thread, as Retrofit's Android platform runs them on a device; a host
     * that is not Dalvik would otherwise run them on OkHttp's thread.
     */
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);


    /**
     * Called once for every client built, so once per getter call; it must not return null, as
     * OkHttp's builder rejects a null interceptor.
     */
    public abstract T getIntercept();

    /**
     * 获取OkHttpClient
     *
     * @return OkHttpClient
     */
    private OkHttpClient getOkHttpClient() {

        // One-element arrays serve as out-parameters that SSLCertificatesInit.init fills; entry 0
        // of each is then handed to the client.
        SSLSocketFactory[] factorys = new SSLSocketFactory[1];
        X509TrustManager[] managers = new X509TrustManager[1];
        SSLCertificatesInit.init(factorys, managers);

        // Connect timeout is 20 s, while read and write allow 3000 s (50 minutes) of inactivity
        // each. Application interceptors wrap each other in the order added: a request passes the
        // header, subclass and response-check interceptors in turn, and the response comes back
        // through them in reverse, so the response check sees it first.
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .sslSocketFactory(factorys[0], managers[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderIntercepter())
                .addInterceptor(getIntercept())
                .addInterceptor(new RspCheckInterceptor())
                .build();
    }

    /**
     * 获取Retrofit的GsonConverterFactory
     */
    private GsonConverterFactory getGsonConverterFactory() {
        // A new factory with a default Gson instance on every call.
        return GsonConverterFactory.create();
    }

    /**
     * 获取公用的Retrofit
     */
    public Retrofit getRetrofits() {
        // Each call builds a new OkHttpClient, so Retrofit instances from separate calls share no
        // connection pool, and BASE_URL is read at this moment rather than cached.
        return new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(CommonConstants.BASE_URL)
                .addConverterFactory(getGsonConverterFactory())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * 获取政府认证的Retrofit
     */
    public Retrofit getRetrofitsAuth() {
        return new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(CommonConstants.BASE_URL_GOV_AUTH)
                .addConverterFactory(getGsonConverterFactory())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * 获取企业认证的Retrofit
     */
    public Retrofit getRetrofitsComAuth() {
        return new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(CommonConstants.BASE_URL_COM_AUTH)
                .addConverterFactory(getGsonConverterFactory())
                .client(getOkHttpClient())
                .build();
    }
    /**
     * 获取企业第三方认证的Retrofit
     */
    public Retrofit getRetrofitsComAuthThird() {
        return new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(CommonConstants.BASE_URL_COM_AUTH_THIRD)
                .addConverterFactory(getGsonConverterFactory())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * 获取新的Retrofit
     */
    public Retrofit getRetrofitsV2() {
        return new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(CommonConstants.BASE_URL_V2)
                .addConverterFactory(getGsonConverterFactory())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * 获取其他的Retrofit
     */
    public Retrofit getRetrofitsV4() {
        return new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(CommonConstants.BASE_URL_OTHER)
                .addConverterFactory(getGsonConverterFactory())
                .client(getOkHttpClient())
                .build();
    }

    /**
     * 根据自定义的baseurl获取Retrofit
     */
    public Retrofit getRetrofits(String baseUrl) {
        // The base URL must be a valid http or https URL whose path ends in "/"; otherwise
        // Retrofit throws IllegalArgumentException, and a null one throws NullPointerException.
        return new Retrofit.Builder()
                .callbackExecutor(MAIN_THREAD)
                .baseUrl(baseUrl)
                .addConverterFactory(getGsonConverterFactory())
                .client(getOkHttpClient())
                .build();
    }
}
