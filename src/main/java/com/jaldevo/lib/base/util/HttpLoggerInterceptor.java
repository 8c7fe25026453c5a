/*
 * Logs each OkHttp call through LogUtils: the method and URL before the request goes out, then the
 * status code, message, final URL and elapsed milliseconds, plus the body when it is JSON or text.
 * A transport failure is logged and rethrown unchanged. The response is handed back to the chain
 * as it was received.
 */
package com.jaldevo.lib.base.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 打印 HTTP 请求与响应（经 LogUtils 输出，LogUtils 未开启时不输出）。
 */
public class HttpLoggerInterceptor implements Interceptor {

    /** 最多打印的响应体字节数 */
    private static final long MAX_BODY = 64 * 1024;

    public static Interceptor getHttpLoggerInterceptor() {
        return new HttpLoggerInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.d("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtils.e("<-- HTTP FAILED: " + e);
            throw e;
        }
        // The timer spans proceed, so it covers the rest of the chain and the network round trip.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        StringBuilder log = new StringBuilder();
        log.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type != null && ("json".equals(type.subtype()) || "text".equals(type.type()))) {
            log.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        LogUtils.d(log.toString());
        return response;
    }
}
