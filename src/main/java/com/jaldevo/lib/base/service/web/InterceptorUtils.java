/*
 * Helpers for interceptors that read request and response bodies as text and put a new body into a
 * response. getRspData reads from a copy of the fully buffered response, so the body stays
 * readable afterwards. changeRspData can then swap in edited text.
 */
package com.jaldevo.lib.base.service.web;

import com.jaldevo.lib.base.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * interceptor相关工具类，用于获取修改请求响应内容
 */

public class InterceptorUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 响应body改变
     *
     * @param response
     * @param bodyData
     * @return
     */
    public static Response changeRspData(Response response, String bodyData) {
        // Keeps the original content type. response.body() must be non-null, or this throws before
        // a new response is built.
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), bodyData);
        return response.newBuilder().body(responseBody).build();
    }

    /**
     * 请求body取得
     *
     * @param body 请求body
     * @return 请求的数据
     * @throws IOException
     */
    public static String getReqData(RequestBody body) throws IOException {
        Buffer requestBuffer = new Buffer();
        body.writeTo(requestBuffer);
        // Always decodes as UTF-8, whatever charset the request's content type names.
        return requestBuffer.readString(UTF8);
    }

    /**
     * 响应body取得
     *
     * @param responseBody
     * @return
     */
    public static String getRspData(ResponseBody responseBody) throws Exception {
        long contentLength = responseBody.contentLength();

        BufferedSource source = responseBody.source();
        // Pulls the whole body into the source's buffer so it can be inspected without consuming
        // it.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                return null;
            }
        }
        // An unknown length (-1) still goes on; only a body declared empty returns null here.
        if (contentLength != 0) {
            try {
                // Reading the clone leaves the original buffer intact for whoever reads the body
                // next.
                Buffer clone = buffer.clone();
                String result = clone.readString(charset);
                // Parsing and re-serialising lets only JSON objects through; arrays or plain text
                // throw and give null.
                String newBody = new JSONObject(result).toString();
                LogUtils.json(newBody);
                return newBody;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
