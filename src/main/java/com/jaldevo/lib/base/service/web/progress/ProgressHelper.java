package com.jaldevo.lib.base.service.web.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度：先 setProgressHandler，再用 addProgress 得到的 Builder 建 OkHttpClient，
 * 该客户端读取返回体时把进度发给当时设置的 ProgressHandler。
 */
public class ProgressHelper {

    private static ProgressHandler mProgressHandler;

    /**
     * 为 builder（为 null 时新建）加上统计返回体读取进度的网络拦截器
     */
    public static OkHttpClient.Builder addProgress(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        final ProgressHandler handler = mProgressHandler;
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                if (handler == null || originalResponse.body() == null) {
                    return originalResponse;
                }
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), handler))
                        .build();
            }
        });
        return builder;
    }

    public static void setProgressHandler(ProgressHandler progressHandler) {
        mProgressHandler = progressHandler;
    }

    /**
     * 读取时统计字节数的返回体
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressHandler progressHandler;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressHandler progressHandler) {
            this.responseBody = responseBody;
            this.progressHandler = progressHandler;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(countingSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source countingSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    boolean done = bytesRead == -1;
                    if (!done) {
                        totalBytesRead += bytesRead;
                    }
                    progressHandler.sendMessage(new ProgressBean(totalBytesRead, responseBody.contentLength(), done));
                    return bytesRead;
                }
            };
        }
    }
}
