package com.jaldevo.lib.base.service.web;

import com.jaldevo.lib.base.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回检查拦截器：读取（不消费）JSON 返回体，若 HTTP 200 的返回体报告令牌失效
 * （顶层 error 为 "invalid_token"，或 msg 含 "invalid_token"），则改为 HTTP 401，
 * 使 RetrofitCallBack 走 onAutoLogin 重新登录。
 * 其它返回原样交回。
 */
public class RspCheckInterceptor implements Interceptor {

    private static final String INVALID_TOKEN = "invalid_token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (response.code() != 200 || body == null || !isJson(body.contentType())) {
            return response;
        }
        String data;
        try {
            data = InterceptorUtils.getRspData(body);
        } catch (Exception e) {
            LogUtils.e("RspCheckInterceptor: " + e.getMessage());
            return response;
        }
        if (data == null || !isInvalidToken(data)) {
            return response;
        }
        LogUtils.d("RspCheckInterceptor: 令牌失效 " + chain.request().url());
        Response changed = InterceptorUtils.changeRspData(response, data);
        // 内容已整体读出并复制到新的返回体，原返回体可以释放
        body.close();
        return changed.newBuilder()
                .code(401)
                .message(INVALID_TOKEN)
                .build();
    }

    /**
     * 返回体顶层的 error 为 invalid_token，或 msg 中含 invalid_token
     */
    private boolean isInvalidToken(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return INVALID_TOKEN.equals(json.optString("error"))
                    || json.optString("msg").contains(INVALID_TOKEN);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 只检查 JSON（或未声明类型的）返回体，文件下载等不读入内存
     */
    private boolean isJson(MediaType contentType) {
        if (contentType == null) {
            return true;
        }
        String subtype = contentType.subtype();
        return subtype != null && subtype.toLowerCase().contains("json");
    }
}
