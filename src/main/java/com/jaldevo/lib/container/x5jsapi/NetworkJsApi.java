/*
 * Bridges network calls from page script. The working path is uploadFile: it validates its
 * JSONObject argument, checks that the local file exists and requires type "efs". After the
 * SD-card permission check it hands the path, file and handler to UploadHelper.upload. Validation
 * failures reply at once with an error object from the base class.
 */
package com.jaldevo.lib.container.x5jsapi;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.container.file.UploadHelper;
import com.google.gson.JsonObject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类 JsApi
 */
public class NetworkJsApi extends JsApi {

    public NetworkJsApi(ContainerActivity activity) {
        super();
        this.activity = activity;
    }

    @JavascriptInterface
    public void downloadFile(Object data, CompletionHandler handler){
        JsonObject json = createJsonObject();
        json.addProperty("version", AppUtils.getAppVersionName());
        json.addProperty("name", AppUtils.getAppName());
        Log.i("Taro.setStorageSync", json.toString());
        handler.complete(json);
    }
    
    @JavascriptInterface
    public void request(Object data, CompletionHandler handler){
        JsonObject json = createJsonObject();
        json.addProperty("version", AppUtils.getAppVersionName());
        json.addProperty("name", AppUtils.getAppName());
        Log.i("Taro.setStorageSync", json.toString());
        handler.complete(json);
    }
    
    @JavascriptInterface
    public void uploadFile(final Object data, final CompletionHandler handler) throws JSONException {
        // data must be a JSONObject; type and fileUrl are both checked for presence first, so
        // getString never hits a missing field.
        final JSONObject dataObj = (JSONObject)data;
        if (dataObj.has("type") && dataObj.has("fileUrl")) {
            String type = dataObj.getString("type");
            final String fileUrl = dataObj.getString("fileUrl");
            String[] names = fileUrl.split("/");
            String fileName = "";
            if (names.length > 0) {
                fileName = names[names.length-1];
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "";
                }
            }
            // fileUrl is treated as a local file path, and it is checked before any permission
            // prompt so a missing file fails fast without asking the user.
            final File file = new File(fileUrl);
            if (!file.exists()) {
                handler.complete(createErrorJsonObject("源文件不存在"));
                return;
            }
            // Only the exact, case-sensitive type "efs" is accepted; "EFS" or an empty type gets
            // the unsupported-type error.
            if (!StringUtils.isEmpty(type) && type.equals("efs")) {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // Runs only from the permission-granted callback. The handler is passed on
                        // rather than completed here, so the reply comes from UploadHelper.upload.
                        // The final locals above let this anonymous class capture them.
                        UploadHelper.upload(activity, fileUrl, file, handler);
                    }
                });
            } else {
                handler.complete(createErrorJsonObject("不支持的type参数"));
            }
        }else{
            handler.complete(createErrorJsonObject("缺少type,fileUrl参数"));
        }
    }
}
