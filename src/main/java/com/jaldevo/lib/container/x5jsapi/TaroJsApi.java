package com.jaldevo.lib.container.x5jsapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.event.UploadEvent;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.update.UpdateHelper2;
import com.jaldevo.lib.base.update.VersionUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.LocationForcegroundService;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.actionsheet.ActionSheet;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.file.FilePickerActivity;
import com.jaldevo.lib.container.file.DownloadTaroHelper;
import com.jaldevo.lib.container.file.UploadHelper;
import com.jaldevo.lib.container.jsapi.JsonCode;
import com.jaldevo.lib.container.scheme.SchemeRouter;
import com.jaldevo.lib.container.x5jsapi.util.FileSaveUtil;
import com.jaldevo.lib.container.x5jsapi.util.FileUtils;
import com.jaldevo.lib.container.x5jsapi.util.LogInfoDialog;
import com.jaldevo.lib.container.x5jsapi.util.NetWorkUtils;
import com.jaldevo.lib.container.x5jsapi.util.NotchInScreenUtils;
import com.jaldevo.lib.container.x5jsapi.util.SoftKeyboardUtil;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the action-sheet listener and the location listener itself, so this object
 * is the callback target for showActionSheet and for one-shot location requests. The realtime
 * location path uses the separate mLocationListener field instead.
 */
public class TaroJsApi extends JsApi implements ActionSheet.ActionSheetListener, AMapLocationListener {

    /**
     * Name of the SharedPreferences file shared by every storage method here (set, get, remove,
     * clear and their Sync twins). Changing it makes all values written under the old name
     * unreachable. The field is static and non-final, so one value applies to every instance.
     */
    private static String SPName = "sp_zqtong";
    /**
     * Keeps the hosting activity in the inherited activity field. Every bridge method reads views,
     * handler slots and the Context from it, so it must not be null.
     */
    public TaroJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Request code used when startInstallPermissionSettingActivity opens the unknown-sources
     * settings screen. It keeps that result apart from 234, 188, 3333 and 9911, which are used
     * elsewhere in this class.
     */
    private final int REQUEST_CODE_APP_INSTALL = 999;
    /**
     * Set by showActionSheet and completed from onOtherButtonClick or onDismiss. A second
     * showActionSheet before the first sheet closes replaces it, so the earlier caller never gets
     * a reply.
     */
    private CompletionHandler actionSheetHandler;
    /**
     * Items of the sheet currently shown. onDismiss uses its length as the cancel index.
     */
    private String[] actionSheetItems;
    /**
     * Last toast created by showToast, kept only so hideToast can cancel it. It is written and
     * read on the UI thread.
     */
    private Toast toast;
    /**
     * Receiver registered by onNetworkStatusChange. offNetworkStatusChange unregisters whichever
     * instance this field holds at that moment.
     */
    private NetStatusReceiver netStatusReceiver;
    /**
     * 检查API是否可用
     */
    @JavascriptInterface
    public String canIUse(Object arg) throws JSONException {
        // The argument is cast straight to JSONObject. The key looked up includes the colon,
        // "api:", so a request keyed "api" falls into the failure branch.
        JSONObject jsonObject = (JSONObject) arg;
        if(jsonObject.has("api:")){
            String api = jsonObject.optString("api:");
            int status = APICanIUse.getApiStatus(api);
            // Only status 1 counts as available; any other value from APICanIUse.getApiStatus
            // gives the failure object. The reply is returned synchronously as a string rather
            // than through a handler.
            if (status == 1) {
                return createTaroSuccessJsonObject(createTaroErrMsgJsonObject("API调用成功")).toString();
            }
            return createTaroFailJsonObject(createTaroErrMsgJsonObject("API调用未完成")).toString();
        }else{
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("API调用未完成"));
            return taroFailJsonObject.toString();
        }
    }

    /**
     * 检查应用版本是否更新
     */
    @JavascriptInterface
    public void checkVersion(Object arg, CompletionHandler completionHandler) throws JSONException {
        // Any exception, including a null stored version code that makes equals throw, lands in
        // the catch and sends the failure object instead.
        try{
            JsonObject result = createJsonObject();
            result.addProperty("code", 0);
            result.addProperty("errMsg", "处理成功");
            // The remote version code is read from app preferences as a string and compared as
            // text with the installed versionCode. So "105" matches 105, but "0105" does not.
            String remoteVersionCode = AppSPManager.getValue(String.class,"versioncode");

            // Equal codes mean no update, and any difference, including a remote code lower than
            // the installed one, reports an update. The flag is the string "true" or "false", not
            // a JSON boolean, so callers must compare text.
            if (remoteVersionCode.equals(String.valueOf(VersionUtil.getVersionCode(activity)))){
                result.addProperty("update", "false");// true:有版本更新false无跟新

            }else{
                result.addProperty("update", "true");// true:有版本更新false无跟新
            }
            String version = AppSPManager.getValue(String.class,"version");
            result.addProperty("remoteVersion", version);

            String versionName = VersionUtil.getVersionName(activity);
            result.addProperty("version", versionName);

            Log.i("taro.checkVersion", result.toString());

            completionHandler.complete(createTaroSuccessJsonObject(result));
        }catch (Exception e){
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("获取设备token异常",String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }


    /**
     * 从本地相册选择图片或使用相机拍照。
     */
    @JavascriptInterface
    public void chooseImage(Object arg, final CompletionHandler completionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) arg;
        // The handler is parked on the activity instead of being completed here, because the
        // picker result arrives later through the activity's result path. Only the missing-type
        // branch completes the handler directly.
        activity.commonCompletionHandler = completionHandler;
        if(jsonObject.has("type")){
            // The caller's type is shifted by one before use. Type 2 becomes 3 and opens the file
            // picker; any other value, for example 0 becoming 1, is passed as the gallery mode to
            // pictureSelector.
            int type = jsonObject.getInt("type") + 1;

            // Defaults to one picture when maxNum is absent. A supplied maxNum is passed on
            // without any bounds check.
            int maxCount = 1;
            if(jsonObject.has("maxNum")){
                maxCount = jsonObject.getInt("maxNum");
            }

            if(type == 3){ //获取文件
                final int maxCount1 = maxCount;
                // The picker starts only from permissionHasGranted, so nothing is launched by this
                // method unless that callback fires.
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        Intent intent = new Intent(activity, FilePickerActivity.class);
                        // The count travels as a string extra, so maxNum 3 becomes "3". 234 is the
                        // request code attached to the file-picker result.
                        intent.putExtra("CUSTOM_MAX_COUNT", String.valueOf(maxCount1));
                        activity.startActivityForResult(intent, 234);
                    }
                });

            }else{ //获取图片
                final int type1 = type;
                final int maxCount1 = maxCount;
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        pictureSelector(type1, maxCount1);
                    }
                });

            }

        }else{
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少type参数",String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }


    @JavascriptInterface
    public void chooseVideo(Object arg, final CompletionHandler completionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) arg;
        activity.commonCompletionHandler = completionHandler;
        if(jsonObject.has("type")){
            int type = jsonObject.getInt("type") + 1;

            // Unlike chooseImage, the default here is five and any maxNum above five is clamped:
            // maxNum 8 gives 5, maxNum 3 gives 3. Values at or below five, including zero or
            // negatives, pass through unchanged.
            int maxCount = 5;
            if(jsonObject.has("maxNum")){
                int maxNum = jsonObject.getInt("maxNum");
                if(maxNum > 5){
                    maxCount = 5;
                }else{
                    maxCount = maxNum;
                }
            }

            // Uses the same type mapping as chooseImage: caller type 2 becomes 3 and opens the
            // file picker with request code 234, and other values go to the gallery picker.
            if(type == 3){ //获取文件
                final int maxCount1 = maxCount;
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        Intent intent = new Intent(activity, FilePickerActivity.class);
                        intent.putExtra("CUSTOM_MAX_COUNT", String.valueOf(maxCount1));
                        activity.startActivityForResult(intent,234);
                    }
                });
            }else{ //获取图片或视频
                final int type1 = type;
                final int maxCount1 = maxCount;

                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        pictureSelector(type1, maxCount1);
                    }
                });
            }

        }else{
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少type参数",String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }


    /**
     * 清除设备本地存储。
     */
    @JavascriptInterface
    public void clearStorage(Object arg, CompletionHandler completionHandler) throws JSONException {
        try{
            JSONObject jsonObject = (JSONObject) arg;

            // Clears only the SPName file, so values kept through AppSPManager, such as tokens and
            // version codes, survive. commit() writes synchronously, so a getStorage issued after
            // this reply already sees the empty file.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.clear();
            edit.commit();

            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("清除完成"));
            completionHandler.complete(taroSuccessJsonObject);

        }catch (Exception e){
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("清除异常"));
            completionHandler.complete(taroFailJsonObject);

        }
    }


    /**
     * 同步清除设备本地存储。
     */
    @JavascriptInterface
    public void clearStorageSync(Object arg, CompletionHandler completionHandler) throws JSONException {
        try{
            JSONObject jsonObject = (JSONObject) arg;

            // Does the same work as clearStorage; the only difference is that its replies carry
            // the SUCCESS or FAIL code in the message object. Despite the name, both methods reply
            // through the handler.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.clear();
            edit.commit();

            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("清除完成",String.valueOf(JsonCode.SUCCESS.getCode())));
            completionHandler.complete(taroSuccessJsonObject);

        }catch (Exception e){
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("清除异常",String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);

        }
    }


    /**
     * 压缩图片接口
     */
    @JavascriptInterface
    public void compressImage(Object arg, CompletionHandler completionHandler) throws JSONException {

        JSONObject jsonObject = (JSONObject) arg;

        if(jsonObject.has("src")){

            String src = jsonObject.optString("src");
            // optString gives "" when quality is absent, which the helper treats as full quality
            // 100. The scale is tenths, so "7" becomes JPEG quality 70.
            String quality = jsonObject.optString("quality");//压缩质量，范围0~10
            // Decoding and file writing run on the bridge thread. If the image cannot be decoded
            // or written, the helper returns the source path, so tempFilePath may equal src while
            // the reply is still a success.
            String tempFilePath = compressImage(src, quality);
            JsonObject jsonObject1 = createTaroErrMsgJsonObject("压缩图片完成",String.valueOf(JsonCode.SUCCESS.getCode()));
            jsonObject1.addProperty("tempFilePath", tempFilePath);
            completionHandler.complete(createTaroSuccessJsonObject(jsonObject1));

        }else{
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少src 参数",String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }



    /**
     * 下载文件资源到本地，文件已存在时直接打开。
     */
    @JavascriptInterface
    public void downloadFile(Object arg, final CompletionHandler completionHandler) throws JSONException {
        // A plain object without the success wrapper. It is used only in the already-downloaded
        // branch, where it carries filePath alone.
        JsonObject jsonObject = createJsonObject();

        JSONObject data = (JSONObject) arg;

        String mineType = "";
        if(data.has("mineType")){
            mineType = data.getString("mineType");
        }

        String title = "";//文档title +mineType
        if(data.has("title"))
            title = data.getString("title");

        if(data.has("url")){
            String url = data.getString("url");//文件url
            // autoOpen defaults to true and is handed to the download helper. It is not consulted
            // when the file already exists, because an existing file is always opened.
            final Boolean autoOpen;
            if(data.has("autoOpen")){
                autoOpen = data.getBoolean("autoOpen");
            }else{
                autoOpen = true;
            }

            // Optional key sent as the apikey header, both for the filename probe in getFileName
            // and for the download.
            String efsApiKey = "";
            if(data.has("api-key")){
                efsApiKey = data.getString("api-key");
            }

            String fileNameNoSuffix = "" ;
            // With no title, the name is taken from the final URL path after a blocking GET. This
            // step costs a network round trip on the bridge thread and yields null if the url is
            // empty or the request throws IOException.
            if(StringUtils.isEmpty(title)){
                title = getFileName(url,efsApiKey);
            }

            String fileExt = "";
            if(StringUtils.isEmpty(mineType)){
                if(!StringUtils.isEmpty(url)){
                    try {
                        mineType = MimeTypeMap.getFileExtensionFromUrl(url);
                        if (StringUtils.isEmpty(mineType)) {
                            if(!StringUtils.isEmpty(title) && title.contains(".") && title.split(".").length>1){
                                mineType = title.split(".")[1];
                            }
                        }

                    }catch (Exception e){
                        if(!StringUtils.isEmpty(title) && title.contains(".") && title.split(".").length>1){
                            mineType = title.split(".")[1];
                        }
                    }
                }else{
                    //没有URL   利用title  切割。title 默认是文件的名字加文件后缀

                    if(!StringUtils.isEmpty(title) && title.contains(".") && title.split(".").length>1){
                        mineType = title.split(".")[1];
                    }

                }
            }
            // A value without a slash is used as the extension as it stands, so mineType "docx"
            // gives fileExt "docx".
            if(!StringUtils.isEmpty(mineType)){
                if(mineType.contains("/")) {
                    fileExt = mineType.substring(mineType.lastIndexOf("/"), mineType.length());
                    fileExt = fileExt.toLowerCase();
                }else{
                    fileExt = mineType;
                }
            }




            if(!StringUtils.isEmpty(title) && title.contains(".") && title.split(".").length>1){
                fileNameNoSuffix = title.split(".")[0];
                title = fileNameNoSuffix+"."+fileExt;
            }else if(!StringUtils.isEmpty(url) && title != null && title.contains("/") && title.split("/").length>1){
                fileNameNoSuffix = url.split("/")[url.split("/").length-1];
                title = fileNameNoSuffix+"."+fileExt;
            }



            String fileName = title; //完整文件名
            // Files live in a folder named after the app on external storage. This exact path
            // decides both the existence check below and where the helper writes, so two downloads
            // that resolve to the same file name share one file.
            final String fileStorePath = Environment.getExternalStorageDirectory() + "/" + AppUtils.getAppName() + "/" + fileName;

            // An existing file is reused rather than fetched again. The reply is sent before the
            // viewer is launched, so a failure to open only shows a toast and is not reported to
            // the caller.
            if (isFileExist(fileStorePath)) {//含后缀名
                File file = new File(fileStorePath);
                jsonObject.addProperty("filePath", fileStorePath);
                completionHandler.complete(jsonObject);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Uri fileUri = FileProvider.getUriForFile(activity, CommonConstants.APPLICATION_ID + ".provider", file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 读限制,write是写限制
                        String type = MIMETypeUtil.getMIMEType(file);
                        intent.setDataAndType(fileUri, type);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException error) {
                        ToastUtil.showCenterToast("没找到合适的软件打开文档");
                        error.getMessage();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromFile(file);
                        String type = MIMETypeUtil.getMIMEType(file);
                        intent.setDataAndType(uri, type);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException error) {
                        ToastUtil.showCenterToast("没找到合适的软件打开文档");
                        error.getMessage();

                    }

                }
            } else {

                final String fileName1 = fileName;
                final String efsApiKey1 = efsApiKey;

                // The download starts only after storage permission is granted. DownloadTaroHelper
                // is handed the completion handler together with autoOpen, and this method sends
                // no reply of its own on this branch.
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        DownloadTaroHelper.download(activity, url, fileName1, fileStorePath,efsApiKey1,autoOpen,completionHandler);

                    }
                });

            }

        }else{
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath,Url参数",String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }

    }

    private Boolean isFileExist(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 全屏切换
     */
    @JavascriptInterface
    public void fullScreenToggle(Object arg, final CompletionHandler completionHandler) throws JSONException {
        try {

            JSONObject jsonObject = (JSONObject) arg;
            // A hander value of "no", in any case, makes the call a no-op with no reply. Any other
            // value, or no value at all, toggles the orientation.
            if (jsonObject.has("hander") && jsonObject.optString("hander").equalsIgnoreCase("no")) {
                //不做任何处理
            } else {


                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        // The current orientation picks the direction. Portrait switches to
                        // landscape, zeroes the webview margins and lets the window draw outside
                        // the system bars. Landscape clears that flag, restores the light status
                        // bar in home_color and goes back to portrait.
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            linearParams.setMargins(0, 0, 0, 0);
                            activity.flWebview.setLayoutParams(linearParams);

                            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            Eyes.setStatusBarLightMode(activity, activity.getResources().getColor(R.color.home_color));
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                        // The reply is sent from inside the UI runnable, right after the
                        // orientation request is made, not after the rotation finishes.
                        JsonObject taroSuccessJsonObject = createTaroErrMsgJsonObject("处理成功",String.valueOf(JsonCode.SUCCESS.getCode()));
                        completionHandler.complete(createTaroSuccessJsonObject(taroSuccessJsonObject));

                    }
                });
            }

        }catch (Exception e){
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常",String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);

        }
    }


    /**
     * 获取到设备的DeviceToken值
     */
    @JavascriptInterface
    public void getDeviceToken(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            JsonObject result = createJsonObject();
            // The token is read from app preferences, where it was stored earlier. If nothing was
            // saved the value can be null, and Gson then writes it as JSON null.
            String deviceToken = AppSPManager.getValue(String.class, "deviceToken"); //token
            result.addProperty("deviceToken", deviceToken);
            result.addProperty("deviceType", "android");
            result.addProperty("errMsg", "获取设备token完成");
            // The fields are placed directly on the result, so code is added here as the number 0.
            result.addProperty("code", 0);
            Log.i("taro.getDeviceToken", result.toString());
            completionHandler.complete(createTaroSuccessJsonObject(result));
        } catch (Exception e) {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("获取设备token异常", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }

    /**
     * 获取文件名称
     */
    public  String getFileName(String urlPath,String efsApiKey) {
        //得到文件名，包括后缀名
        String fileName = null;
        // Returns null for an empty url and when the request throws IOException, so callers must
        // cope with a null name.
        if (!TextUtils.isEmpty(urlPath)) {

            try {
                Request.Builder builder = new Request.Builder();
                builder.url(urlPath);
                // Sends the current user's token, and the apikey header when a key is given.
                builder.addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken());
                builder.addHeader("Accept","application/json");
                builder.get();

                if (!efsApiKey.isEmpty()) {
                    builder.addHeader("apikey", efsApiKey);
                }


                Request request = builder.build();
                // The synchronous execute blocks the calling thread until the response headers
                // arrive. OkHttp follows redirects by default, so the name is taken from the final
                // URL after any redirect.
                Response response = new OkHttpClient().newCall(request).execute();

                HttpUrl httpUrl = response.request().url();

                if (httpUrl != null) {
                    String url = httpUrl.toString();
                    //获得了含后缀的文件名
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                }

            } catch (IOException e) {
            }


        }

        return fileName;
    }


    /**
     * 利用高德地图获取位置。
     * 1.一次性定位 2.实时定位
     */
    @JavascriptInterface
    public void getLocation(Object arg, final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        // "1" asks for one fix and "2" for continuous fixes; any other value, or a missing key,
        // replies with an error at once. The two modes use different handler slots on the
        // activity, so a realtime listener does not consume a one-shot reply.
        if (jsonObject.has("OpenLocation") && jsonObject.getString("OpenLocation").equals("1")) {
            // Parked before the permission check. onLocationChanged on this object completes it
            // when the single fix arrives.
            activity.commonCompletionHandler = completionHandler;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The permission check starts on the UI thread, and the location client is
                    // created only from the granted callback.
                    PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            Intent intent = new Intent();
                            intent.setClass(activity, LocationForcegroundService.class);
                            requestLocation();
                        }
                    });
                }
            });
        } else if (jsonObject.has("OpenLocation") && jsonObject.getString("OpenLocation").equals("2")) {
            //实时定位
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            // Stored only after permission is granted. mLocationListener completes
                            // this slot on every successful fix, so the same handler is called
                            // again and again.
                            activity.locationCompletionHandler = completionHandler;
                            Intent intent = new Intent();
                            intent.setClass(activity, LocationForcegroundService.class);
                            requestRealTimeLocation();
                        }
                    });
                }
            });

        } else {
            completionHandler.complete(createErrorJsonObject("暂时不定位"));
        }
    }


    //一次性定位
    private void requestLocation() {
        // A fresh client is created per call and not kept in a field; its listener is this object,
        // so the reply goes to commonCompletionHandler. Once-location mode delivers a single
        // result, with high accuracy, address lookup on and mock locations refused.
        AMapLocationClient mapLocationClient = new AMapLocationClient(activity.getApplicationContext());
        mapLocationClient.setLocationListener(this);
        AMapLocationClientOption mapLocationClientOption = new AMapLocationClientOption();
        mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mapLocationClientOption.setNeedAddress(true);
        mapLocationClientOption.setOnceLocation(true);
        mapLocationClientOption.setMockEnable(false);
        mapLocationClient.setLocationOption(mapLocationClientOption);
        mapLocationClient.startLocation();
    }


    /**
     * Listener for the realtime client only. Fixes with a nonzero error code are dropped silently,
     * so the caller hears nothing until a good fix arrives. Each good fix sends longitude and
     * latitude to locationCompletionHandler.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (null == aMapLocation) {
                return;
            }

            if (aMapLocation.getErrorCode() == 0) {
                JsonObject result = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                result.addProperty("longitude", aMapLocation.getLongitude());
                result.addProperty("latitude", aMapLocation.getLatitude());
                activity.locationCompletionHandler.complete(createTaroSuccessJsonObject(result));
            }
        }
    };

    /**
     * Holds the single realtime client, so that a new request can stop and destroy the previous
     * one first.
     */
    private AMapLocationClient realTimeLocationClient;

    private void requestRealTimeLocation() {//realtime_location
        // Stopping and destroying the old client before replacing it keeps a repeated "2" request
        // from leaving two clients pushing fixes into the same handler slot.
        if (realTimeLocationClient != null) {
            realTimeLocationClient.stopLocation();
            realTimeLocationClient.onDestroy();
        }
        AMapLocationClient mapLocationClient = new AMapLocationClient(activity.getApplicationContext());
        realTimeLocationClient = mapLocationClient;
        mapLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mapLocationClientOption = new AMapLocationClientOption();
        mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mapLocationClientOption.setNeedAddress(true);
        // setOnceLocation(false) keeps fixes coming until the client is stopped.
        mapLocationClientOption.setOnceLocation(false);
        mapLocationClientOption.setMockEnable(false);
        mapLocationClient.setLocationOption(mapLocationClientOption);
        mapLocationClient.startLocation();
    }


    /**
     * Target of one-shot requests from requestLocation. It filters fixes the same way as
     * mLocationListener but completes commonCompletionHandler. chooseImage, chooseVideo and
     * scanQRcode also park handlers in that slot, so a pending fix answers whichever caller parked
     * a handler there last.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (null == aMapLocation) {
            return;
        }

        if (aMapLocation.getErrorCode() == 0) {
            JsonObject result = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            result.addProperty("longitude", aMapLocation.getLongitude());
            result.addProperty("latitude", aMapLocation.getLatitude());
            activity.commonCompletionHandler.complete(createTaroSuccessJsonObject(result));

        }

    }


    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public void getNetworkType(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            // NetWorkUtils codes map to names: 4 gives "4g", 3 "3g", 2 "2g", 1 "wifi", and any
            // other value, such as 0, gives "none". onNetworkStatusChange repeats the same table.
            int netType = NetWorkUtils.getNetWorkType(activity);

            {
                JsonObject result = createTaroErrMsgJsonObject("获取网络类型完成");
                if (4 == netType) {
                    result.addProperty("networkType", "4g");
                } else if (3 == netType) {
                    result.addProperty("networkType", "3g");
                } else if (2 == netType) {
                    result.addProperty("networkType", "2g");
                } else if (1 == netType) {
                    result.addProperty("networkType", "wifi");
                } else {
                    result.addProperty("networkType", "none");

                }
                completionHandler.complete(createTaroSuccessJsonObject(result));
            }
        } catch (Exception e) {

            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("获取网络类型异常"));
            completionHandler.complete(taroFailJsonObject);

        }
    }

    /**
     * 通过键值对获取本地保存的固定key值。
     */
    @JavascriptInterface
    public void getStorage(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("key")) {
            String key = jsonObject.optString("key");

            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            // A missing key reads as "" rather than failing, so callers cannot tell an unset key
            // from an empty value. Values are always strings, because setStorage stores them with
            // putString.
            String data = sharedPreferences.getString(key, "");
            JsonObject jsonObject1 = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            jsonObject1.addProperty("data", data);
            completionHandler.complete(createTaroSuccessJsonObject(jsonObject1));

        } else {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key参数", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);

        }
    }


    /**
     * 同步获取本地保存的固定key值
     */
    @JavascriptInterface
    public void getStorageSync(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        String data;

        if (jsonObject.has("key")) {
            String key = jsonObject.optString("key");

            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            // Identical to getStorage, including the empty-string default; both methods reply
            // through the handler.
            data = sharedPreferences.getString(key, "");

            JsonObject jsonObject1 = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
            jsonObject1.addProperty("data", data);
            completionHandler.complete(createTaroSuccessJsonObject(jsonObject1));

        } else {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key参数", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);

        }
    }


    /**
     * 异步获取当前设备的系统信息。
     */
    @JavascriptInterface
    public void getSystemInfo(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            JsonObject result = createJsonObject();
            //手机品牌
            String brand = Build.BRAND;

            //手机型号
            String model = Build.MODEL;

            result.addProperty("brand", brand);
            result.addProperty("model", model);
            // Sizes come from CommonUtils helpers; getScreenRealSize is called twice, once for x
            // and once for y.
            result.addProperty("screenWidth", CommonUtils.getScreenRealSize(activity).x);

            result.addProperty("screenHeight", CommonUtils.getScreenRealSize(activity).y);
            result.addProperty("statusBarHeight", CommonUtils.getStatusBarHeight());
            result.addProperty("navigationBarHeight", CommonUtils.getNavigationBarHeight(activity));//底部BottomBar
            // bangSceen starts as the string "0" and becomes "1" when NotchInScreenUtils reports a
            // notch, because addProperty on an existing key replaces the value.
            result.addProperty("bangSceen", "0");

            if (NotchInScreenUtils.hasNotchInScreen(activity)) {
                result.addProperty("bangSceen", "1");
            }

            result.addProperty("platform", "Android");
            result.addProperty("errMsg", "获取系统信息完成");

            Log.i("taro.systeminfo", result.toString());
            completionHandler.complete(createTaroSuccessJsonObject(result));
        } catch (Exception e) {
            JsonObject jsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("获取系统信息异常", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(jsonObject);

        }
    }


    /**
     * 用同步方法获取当前设备的系统信息。
     */
    @JavascriptInterface
    public String getSystemInfoSync(Object arg) throws JSONException {
        // Builds the same fields as getSystemInfo, but returns them as a bare JSON string without
        // the success wrapper. On failure only the error-message object is returned.
        try {
            JsonObject result = createJsonObject();

            //手机品牌
            String brand = Build.BRAND;
            //手机型号
            String model = Build.MODEL;

            result.addProperty("brand",brand);
            result.addProperty("model",model);
            result.addProperty("screenWidth",CommonUtils.getScreenRealSize(activity).x);

            result.addProperty("screenHeight",CommonUtils.getScreenRealSize(activity).y);
            result.addProperty("statusBarHeight",CommonUtils.getStatusBarHeight());
            result.addProperty("navigationBarHeight", CommonUtils.getNavigationBarHeight(activity));
            result.addProperty("bangSceen","0");

            if (NotchInScreenUtils.hasNotchInScreen(activity)) {
                result.addProperty("bangSceen","1");
            }

            result.addProperty("platform","Android");
            result.addProperty("errMsg","获取系统信息完成");

            Log.i("taro.getSystemInfoSync", result.toString());
            return result.toString();


        } catch (Exception e) {

            JsonObject taroErrMsgJsonObject = createTaroErrMsgJsonObject("获取系统信息异常", String.valueOf(JsonCode.FAIL.getCode()));
            return taroErrMsgJsonObject.toString();

        }

    }



    /**
     * 隐藏返回首页按钮。
     */
    @JavascriptInterface
    public void hideHomeButton(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) arg;
            // Called from the bridge thread, runOnUiThread only posts the runnable, so the success
            // reply is sent before ivClose is actually hidden.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.ivClose.setVisibility(View.GONE);
                }
            });
            JsonObject jsonObject1 = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("隐藏返回首页按钮完成"));
            completionHandler.complete(jsonObject1);

        } catch (Exception e) {
            JsonObject jsonObject1 = createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏返回首页按钮异常"));
            completionHandler.complete(jsonObject1);

        }

    }


    /**
     * 隐藏软键盘
     */
    @JavascriptInterface
    public void hideKeyboard(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread, where getCurrentFocus is meaningful. The reply is
                    // sent from inside the runnable, after the hide request.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    JsonObject jsonObject1 = createTaroErrMsgJsonObject("隐藏软键盘完成");
                    completionHandler.complete(createTaroSuccessJsonObject(jsonObject1));
                }
            });
        } catch (Exception e) {
            JsonObject jsonObject1 = createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏软键盘异常"));
            completionHandler.complete(jsonObject1);

        }
    }


    /**
     * 隐藏 loading 提示框。
     */
    @JavascriptInterface
    public void hideLoading(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        try {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Clearing the field lets the next showLoading build a fresh dialog with its
                    // own title. showLoading skips creation while this field is set.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

            });

            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("隐藏 loading 提示框完成"));
            completionHandler.complete(taroSuccessJsonObject);

        } catch (Exception e) {

            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏 loading 提示框异常"));
            completionHandler.complete(taroFailJsonObject);


        }
    }


    /**
     * AppNavigationBarProgress
     * 在当前页面隐藏导航条加载动画。
     */
    @JavascriptInterface
    public void hideNavigationBarLoading(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {

            JSONObject jsonObject = (JSONObject) arg;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This is the same progressBar that showNavigationBarLoading makes visible.
                    // GONE also releases the space it takes in the layout.
                    activity.progressBar.setVisibility(View.GONE);
                }
            });

            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("隐藏导航栏完成"));
            completionHandler.complete(taroSuccessJsonObject);

        } catch (Exception e) {

            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏导航栏异常"));
            completionHandler.complete(taroFailJsonObject);

        }
    }


    /**
     * 隐藏消息提示框。
     */
    @JavascriptInterface
    public void hideToast(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        try {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels only the last toast from showToast. A null field means no toast has
                    // been shown through this object.
                    if (toast != null) {
                        toast.cancel();
                    }
                }

            });

            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("隐藏消息提示框完成"));
            completionHandler.complete(taroSuccessJsonObject);

        } catch (Exception e) {

            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("隐藏消息提示框异常"));
            completionHandler.complete(taroFailJsonObject);


        }
    }


    /**
     * 根据 JumpNativeKey类名跳转原生界面
     */
    @JavascriptInterface
    public void jumpVC(Object arg, CompletionHandler completionHandler) throws JSONException {
        // Empty reply used only by the tab-jump branch.
        JsonObject result = createJsonObject();
        JSONObject jsonObject = (JSONObject) arg;

        // ISJumpTab "yes" posts the whole raw argument on the event bus under id_jump_home_tab and
        // replies at once; no class lookup happens.
        if (jsonObject.has("ISJumpTab")&&TextUtils.equals(jsonObject.getString("ISJumpTab"),"yes")) {
            EventBusHelper.post(R.id.id_jump_home_tab,arg);
            completionHandler.complete(result);
            return;
        }

        Intent intent = new Intent();
        // JumpAndroidName picks one of five routes, tested in order with contains, so a name such
        // as "MyAppActivity" takes the AppActivity route. Only GovernContactActivity needs an
        // exact match, and any other name falls through to the generic class route.
        if (jsonObject.has("JumpAndroidName")) {
            String androidClass = jsonObject.optString("JumpAndroidName");
            if (androidClass.contains("ContainerH5V1Activity")) {
                //"data": "{\"JumpAndroidName\":\"ContainerH5V1Activity\",\"ParamsDic\":\"{\"url\":\"ZQT_Tab_DYHF\",\"title\":\"地域画像\"}\"}"
                Map<String, String> urlMap = new HashMap<>();
                // ParamsDic is a JSON string, not an object, so it is parsed again here. Only url,
                // title, app and appId are kept, and each missing one is filled with "". Without
                // ParamsDic the map stays empty and the getters below fall back to their own
                // defaults.
                if (jsonObject.has("ParamsDic")) {
                    String params = jsonObject.optString("ParamsDic");
                    JSONObject paramsObject = new JSONObject(params);
                    Iterator<String> iterator = paramsObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (TextUtils.equals(key, "url")) {
                            urlMap.put("url", paramsObject.optString(key));
                        }
                        if (TextUtils.equals("title", key)) {
                            urlMap.put("title", paramsObject.optString(key));
                        }
                        if(TextUtils.equals("app", key)){
                            urlMap.put("app", paramsObject.optString(key));
                        }

                        if(TextUtils.equals("appId", key)){
                            urlMap.put("appId", paramsObject.optString(key));
                        }
                    }
                    if (!urlMap.containsKey("url")) {
                        urlMap.put("url", "");
                    }

                    if(!urlMap.containsKey("app")){
                        urlMap.put("app","");
                    }

                    if(!urlMap.containsKey("title")){
                        urlMap.put("title","");
                    }

                    if(!urlMap.containsKey("appId")){
                        urlMap.put("appId","");
                    }
                }


                // Anonymous app description passed to openPublicH5. It reads urlMap when its
                // getters are called, not when it is built.
                ContainerApp containerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        // Returns null when ParamsDic was absent, since no default was filled in.
                        return urlMap.get("appId");
                    }

                    @Override
                    public String getName() {
                        String name = urlMap.get("title");
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        }
                        return name;
                    }

                    @Override
                    public String getUrl() {
                        String url = urlMap.get("url") == null ? "" : urlMap.get("url");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            String path = "";
                            String zips = "";
                            // A non-empty app wins, and the url becomes the path inside that
                            // bundle: app "ZQT_Map" with url "#/list" gives
                            // .../ZQT_Map/ZQT_Map/index.html#/list. Next, a url starting with ZQT_
                            // names the bundle itself. Otherwise the url is a path inside
                            // ZQT_Home.
                            if(urlMap.containsKey("app") && !TextUtils.isEmpty(urlMap.get("app")) ){
                                zips = urlMap.get("app");
                                path = url;
                                url = "";
                            }else if (!TextUtils.isEmpty(url) && url.startsWith("ZQT_")) {
                                zips = url;
                            } else {
                                zips = "ZQT_Home";
                                path = url;
                            }

                            // In the bridge test package with BRIDGE_TEST_2 set, pages load from
                            // that base instead of the downloaded bundle, and isClickURL is left
                            // untouched.
                            if (activity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp") && !TextUtils.isEmpty(H5UpdateHelper.BRIDGE_TEST_2)) {
                                url = H5UpdateHelper.BRIDGE_TEST_2 + "/index.html" + path;
                            } else {
                                url = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + zips + "/" + zips + "/index.html"+path;
                                // Set each time getUrl builds a local bundle URL, so calling
                                // getUrl has a side effect on this global flag.
                                BaseConstants.isClickURL=true;
                            }
                        }
                        // Only for packages with this prefix, the literal ${phone} placeholder is
                        // replaced with the logged-in user's phone. For example, a url ending in
                        // user_phone=${phone} gets the phone string in that place; a null phone
                        // leaves the url unchanged.
                        if(BaseApplication.application.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.zyswzfd")
                                &&!StringUtils.isEmpty(url)&&url.contains("user_phone=${phone}")&&CurrentUser.getCurrentUser()!=null&&
                                CurrentUser.getCurrentUser().getUserDetails()!=null){
                                //获取手机号，并拼接到url参数中
                                UserDetails userDetails=CurrentUser.getCurrentUser().getUserDetails();
                                if(userDetails.getPhone()!=null){
                                    url=url.replace("${phone}",userDetails.getPhone());
                                }
                        }
                        return url;
                    }
                };
                // The upload event receives the raw url and the bundle name, which defaults to
                // ZQT_Home when no app is given, matching the default in getUrl.
                String app = "ZQT_Home";
                if(urlMap.containsKey("app") && !TextUtils.isEmpty(urlMap.get("app"))){
                    app = urlMap.get("app");
                }
                UploadEvent.Companion.uploadEvent(urlMap.get("url") == null ? "" : urlMap.get("url"),app);
                ContainerUtil.openPublicH5(activity, containerApp);
            } else if (androidClass.contains("AppActivity")) {
                //"{"JumpAndroidName":"AppActivity","ParamsDic":"{"tabIndex":1}"}"
                if (activity.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp") ||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.parkapp") ||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.xswghapp") ||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.huanke") ||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.jbnew") ||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.stoneapp")){
                    // The target class depends on the host package. The listed government-app
                    // prefixes share one AppActivity, and the jiangsu prefix has its own. The
                    // listed company prefixes go through SchemeRouter and return. Any other
                    // package uses <packageName>.ui.app.AppActivity.
                    androidClass = "com.jaldevo.zqt.gov.baseapp.ui.app.AppActivity";
                }else if(activity.getPackageName().startsWith("com.jaldevo.zqt.gov.jiangsu")){
                    androidClass = "com.jaldevo.zqt.gov.jiangsu.ui.app.AppActivity";
                }else if(androidClass.contains("com.jaldevo.zqtcompany.yx")){
                    androidClass = "com.jaldevo.zqtcompany.ui.app.AppActivity";
                }else if(activity.getPackageName().startsWith("com.jaldevo.zqtcompany")||activity.getPackageName().contains("com.jaldevo.zqtparkcompany") || activity.getPackageName().contains("com.jaldevo.zqt.company.jbnew")||activity.getPackageName().contains("com.jaldevo.zhihuitaocicompany")){
                    // For these packages SchemeRouter is asked to jump to JumpTabNum=2, and the
                    // method returns here without starting an activity or replying.
                    SchemeRouter.dealScheme("zqtrouter://router:80/TabViewController?JumpTabNum=2");
                    return;
                } else {
                    androidClass = activity.getPackageName() + ".ui.app.AppActivity";
                }
                intent.setClassName(activity, androidClass);
                // queryIntentActivities checks that the class exists in this build before starting
                // it, so a missing class shows a toast instead of throwing
                // ActivityNotFoundException.
                List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);

                if (resolveInfoList != null && resolveInfoList.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToast("找不到对应页面");
                }
            }else if (androidClass.contains("PerSetting")) {
                // Reset so that packages outside the two company prefixes end up with an empty
                // class name. That name resolves to nothing, so the not-found toast is shown.
                androidClass = "";
                LogUtils.e("@@@@"+activity.getPackageName());
                if (activity.getPackageName().startsWith("com.jaldevo.zqtcompany")||activity.getPackageName().startsWith("com.jaldevo.zqtparkcompany")){
                    //判断是否是主管理员
                    String isMaster=AppSPManager.getValue(String.class,"IS_MASTER_ADMIN");
                    // IS_MASTER_ADMIN "1" opens the company-info screen; any other value opens the
                    // personal-info screen.
                    if (isMaster.equals("1")){//主管理员跳企业信息
                        androidClass="com.jaldevo.zqtcompany.ui.setting.cominfo.CompanyInfoActivity";
                    }else { //普通员工跳个人信息
                        androidClass="com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoActivity";
                    }
                }
                intent.setClassName(activity, androidClass);
                List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfoList != null && resolveInfoList.size() > 0) {
                    // backReload "true" starts the screen for result with code 9911, so its return
                    // is delivered to the activity as that result. Otherwise it is a plain start.
                    if(jsonObject.has("backReload")&&TextUtils.equals("true",jsonObject.getString("backReload"))){
                        activity.startActivityForResult(intent,9911);
                    }else {
                        activity.startActivity(intent);
                    }
                }else {
                    ToastUtil.showCenterToast("找不到对应页面");
                }
            }else if (androidClass.equals("GovernContactActivity")) {
                androidClass = "com.jaldevo.contact.company.government.GovernContactActivity";
                intent.setClassName(activity, androidClass);
                List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);

                if (resolveInfoList != null && resolveInfoList.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToast("找不到对应页面");
                }
            } else {
                // The caller's name is used as a full class name. Every ParamsDic entry becomes a
                // String extra, with numbers and booleans converted by getString, so {"id":5}
                // gives extra id = "5".
                intent.setClassName(activity, androidClass);
                if (jsonObject.has("ParamsDic")) {
                    String params = jsonObject.getString("ParamsDic");
                    JSONObject paramsObject = new JSONObject(params);
                    Iterator<String> iterator = paramsObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        intent.putExtra(key, paramsObject.getString(key));
                    }
                }
                // OpenRouter names no class to start. Its url extra must be a zqtrouter scheme,
                // which SchemeRouter dispatches; anything else only shows a toast.
                if(androidClass.contains("OpenRouter")){
                    String uri = intent.getStringExtra("url");
                    if(TextUtils.isEmpty(uri)||!uri.startsWith("zqtrouter")){
                        ToastUtil.showCenterToast("请配置正确的路径");
                    } else {
                        SchemeRouter.dealScheme(uri);
                    }
                }else {
                    List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
                    if (resolveInfoList != null && resolveInfoList.size() > 0) {
                        activity.startActivity(intent);
                    } else {
                        ToastUtil.showCenterToast("找不到对应页面");
                    }
                }
            }
        } else {
            completionHandler.complete(createErrorJsonObject("缺少JumpAndroidName参数"));
        }
    }

    /**
     * H5端输出日志
      */
    @JavascriptInterface
    public void log(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        Iterator<String> iterator = jsonObject.keys();
        // The target file path is read from the app-preferences key fileLog. One timestamp is
        // taken per call, so each key of the argument is written as its own line with the same
        // time, in the form "<time>  key  ==> value".
        String filePath = AppSPManager.getValue(String.class, "fileLog");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatDate = sdf.format(new Date());
        while (iterator.hasNext()) {
            String key = iterator.next();
            FileSaveUtil.writeFile(filePath, formatDate+"  "+key + "  ==> " + jsonObject.getString(key));
        }
    }

    /**
     * 通过打电话的样式(底部弹框)直接拨打电话
     */
    @JavascriptInterface
    public void makePhoneCall(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("phoneNumber")) {
            // The number is shown as the dialog message and dialed only after the user taps the 呼叫
            // button. Because the dialog is not cancelable, it closes only through its buttons.
            String PhoneTarget = jsonObject.getString("phoneNumber");
            String phone = PhoneTarget;
            /**
             * 引入弹框
             */
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Call-phone permission is checked first, and the dialog is built only inside
                    // the granted callback.
                    PermissionMgr.checkCallPhonePermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            new PanterDialog(activity)
                                    .setMessage(phone)
                                    .setNegative("取消")
                                    .setPositive("呼叫", new OnDialogClickListener() {
                                        @Override
                                        public void onDialogButtonClicked(PanterDialog dialog) {
                                            Intent intent = IntentUtils.getCallIntent(phone);
                                            activity.startActivity(intent);
                                        }
                                    })
                                    .withAnimation(Animation.SLIDE)
                                    .isCancelable(false)
                                    .show();
                        }
                    });
                }
            });
            // The reply is sent right after posting, so a success means the prompt was scheduled,
            // not that a call was placed or even permitted.
            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("拨打电话完成", String.valueOf(JsonCode.SUCCESS.getCode())));
            completionHandler.complete(taroSuccessJsonObject);
        } else {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少phoneNumber参数", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }



    /**
     * 取消监听网络状态变化
     */
    @JavascriptInterface
    public void offNetworkStatusChange(Object arg, final CompletionHandler completionHandler) throws JSONException {
        try {
            // Unregisters only when onNetworkStatusChange has created a receiver; with none, the
            // call replies success without doing anything.
            if (netStatusReceiver != null) {
                //停止动态监听网络变化广播
                activity.unregisterReceiver(netStatusReceiver);
            }

            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("取消监听网络状态完成", String.valueOf(JsonCode.SUCCESS.getCode())));
            completionHandler.complete(taroSuccessJsonObject);

        } catch (Exception e) {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("取消监听网络状态异常", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
        JsonObject jsonObject = createTaroErrMsgJsonObject("loading提示框显示成功");
        // Cancel is reported as an index one past the last item: with three items tapIndex is "3",
        // while onOtherButtonClick reports "0" to "2", so callers can tell a cancel by its index.
        jsonObject.addProperty("tapIndex", String.valueOf(actionSheetItems.length));
        actionSheetHandler.complete(createTaroSuccessJsonObject(jsonObject));
    }


    /**
     * 监听键盘高度变化
     */
    @JavascriptInterface
    public void onKeyboardHeightChange(Object arg, final CompletionHandler completionHandler) throws JSONException {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The soft keyboard is toggled first only when the activity's id_2 equals
                    // "debug-002", ignoring case.
                    if (!TextUtils.isEmpty(activity.id_2) && "debug-002".equalsIgnoreCase(activity.id_2)) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                    // The observer reports each keyboard change with its height, and every change
                    // completes the same handler again.
                    SoftKeyboardUtil.observeSoftKeyboard(activity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                        @Override
                        public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {

                            JsonObject jsonObject = createTaroErrMsgJsonObject("获取键盘高度成功");
                            jsonObject.addProperty("height", softKeybardHeight);
                            completionHandler.complete(createTaroSuccessJsonObject(jsonObject));

                        }
                    });
                }
            });


        } catch (Exception e) {

            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("获取键盘高度异常"));
            completionHandler.complete(taroFailJsonObject);

        }

    }


    /**
     * 监听网络状态变化
     */
    @JavascriptInterface
    public void onNetworkStatusChange(Object arg, final CompletionHandler completionHandler) throws JSONException {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Listens for the connectivity-change broadcast. Each call builds a new receiver and
            // stores it in the field, replacing the reference to any earlier one.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            netStatusReceiver = new NetStatusReceiver();
            netStatusReceiver.setNetStateListener(new NetStatusReceiver.INetStatusListener() {
                @Override
                public void getNetState(int netState) {
                    // netState 0 means disconnected: the reply is still wrapped as a success but
                    // carries the FAIL code and isConnected false. Any other state adds
                    // isConnected true and a network type from the same table getNetworkType uses.
                    if (netState == 0) {
                        JsonObject jsonObject = createTaroErrMsgJsonObject("网络未连接", String.valueOf(JsonCode.FAIL.getCode()));
                        jsonObject.addProperty("isConnected", false);
                        completionHandler.complete(createTaroSuccessJsonObject(jsonObject));
                    } else {
                        JsonObject jsonObject = createTaroErrMsgJsonObject("网络已连接", String.valueOf(JsonCode.SUCCESS.getCode()));
                        jsonObject.addProperty("isConnected", true);
                        int netType = NetWorkUtils.getNetWorkType(activity);
                        if (4 == netType) {
                            jsonObject.addProperty("networkType", "4g");
                        } else if (3 == netType) {
                            jsonObject.addProperty("networkType", "3g");
                        } else if (2 == netType) {
                            jsonObject.addProperty("networkType", "2g");
                        } else if (1 == netType) {
                            jsonObject.addProperty("networkType", "wifi");
                        } else {
                            jsonObject.addProperty("networkType", "none");
                        }
                        completionHandler.complete(createTaroSuccessJsonObject(jsonObject));
                    }
                }
            });
            //动态注册网络变化广播
            activity.registerReceiver(netStatusReceiver, intentFilter);

        } catch (Exception e) {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("监听网络状态异常", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }


    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // index is the zero-based position in the items passed to showActionSheet, and it is sent
        // as a string.
        JsonObject jsonObject = createTaroErrMsgJsonObject("loading提示框显示成功");
        jsonObject.addProperty("tapIndex", String.valueOf(index));
        actionSheetHandler.complete(createTaroSuccessJsonObject(jsonObject));


    }


    /**
     * 打开日志弹框
     */
    @JavascriptInterface
    public void openLog(Object arg, CompletionHandler completionHandler) throws JSONException {
        new LogInfoDialog(activity).show();
    }


    @JavascriptInterface
    public void previewImage(Object arg, final CompletionHandler completionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("urls")) {
            JSONArray array = jsonObject.optJSONArray("urls");
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("保存图片完成", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数", String.valueOf(JsonCode.FAIL.getCode()))));

        }
    }

    /**
     * taro跳转实时监控页面
     */
    @JavascriptInterface
    public void pushMapVC(Object arg,  CompletionHandler completionHandler) throws JSONException {
        final JSONObject args = (JSONObject) arg;

        // X-Access-Token is required. It is forwarded, together with company and buidings
        // (optString gives "" when either is absent), to the map activity named by its full class
        // name.
        if(args.has("X-Access-Token")){

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.jaldevo.zqt.gov.baseapp.ui.baidu.BaiduMapActivity");
                    intent.putExtra("token", args.optString("X-Access-Token"));
                    intent.putExtra("company", args.optString("company"));
                    intent.putExtra("buidings", args.optString("buidings"));
                    activity.startActivity(intent);

                }
            });

        }else{
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少参数", String.valueOf(JsonCode.FAIL.getCode()))));

        }
    }


    /**
     * 设置状态栏颜色及页面布局
     */
    @JavascriptInterface
    public void reloadXLayout(Object arg, CompletionHandler completionHandler) throws JSONException {
        final JSONObject args = (JSONObject) arg;

        // hidden takes precedence over full; when neither is present, the call fails.
        if (args.has("hidden")) {
            final String hidden = args.optString("hidden");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    // When hidden is "0", the status-bar colour is chosen by page: mine, then
                    // green-device-detail, then an explicit color string such as "#1E88E5", and
                    // otherwise home_color. Any other hidden value uses colorLight.
                    if ("0".equals(hidden)) {
                        if(args.optString("page").equalsIgnoreCase("mine")){
                            Eyes.setStatusBarLightMode(activity,activity.getResources().getColor(R.color.mine_color));
                        }else if(args.optString("page").equalsIgnoreCase("green-device-detail")){
                            Eyes.setStatusBarLightMode(activity,activity.getResources().getColor(R.color.green_energy_color));
                        }else if(args.has("color")){
                            Eyes.setStatusBarLightMode(activity,Color.parseColor(args.optString("color")));
                        }else{
                            Eyes.setStatusBarLightMode(activity,activity.getResources().getColor(R.color.home_color));
                        }
                    } else {
                        Eyes.setStatusBarLightMode(activity,activity.getResources().getColor(R.color.colorLight));

                    }


                    JsonObject jsonObject1 = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                    completionHandler.complete(createTaroSuccessJsonObject(jsonObject1));

                }

            });
        }else if(args.has("full")) {
            final String full = args.optString("full");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // full switches to a translucent status bar. full "0" pushes the webview down
                    // by the status-bar height so content is not drawn under the bar; any other
                    // value lets the webview run to the top.
                    Eyes.translucentStatusBar(activity, true);
                    LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    if("0".equals(full)){
                        //留出状态栏空间
                        linearParams.setMargins(0, CommonUtils.getStatusBarHeight() , 0, 0);
                        activity.flWebview.setLayoutParams(linearParams);
                    }else{
                        linearParams.setMargins(0, 0, 0, 0);
                        activity.flWebview.setLayoutParams(linearParams);
                    }
                    JsonObject jsonObject1 = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                    completionHandler.complete(createTaroSuccessJsonObject(jsonObject1));

                }

            });

        }else{
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少参数", String.valueOf(JsonCode.FAIL.getCode()))));

        }
    }



    /**
     * 通过键值对删除本地保存的固定key值。
     */
    @JavascriptInterface
    public void removeStorage(final Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("key")) {
            String key = jsonObject.optString("key");

            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Removing a key that is absent is not an error; the reply is a success either way,
            // and commit() writes synchronously.
            edit.remove(key);
            edit.commit();

            JsonObject jsonObject1 = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode())));
            completionHandler.complete(jsonObject1);

        } else {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key参数", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);

        }
    }


    /**
     * taro接口同步删除本地保存的固定key值。
     */
    @JavascriptInterface
    public void removeStorageSync(final Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("key")) {
            String key = jsonObject.optString("key");

            // Identical to removeStorage: a synchronous commit on the SPName file, with a success
            // reply even when the key was absent.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove(key);
            edit.commit();

            JsonObject jsonObject1 = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode())));
            completionHandler.complete(jsonObject1);

        } else {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key参数", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);

        }
    }

    /**
     * 携带当前用户token发起 GET 网络请求，返回结果的各字段。
     */
    @JavascriptInterface
    public void request(Object arg, final CompletionHandler completionHandler) {

        JSONObject jsonObject = (JSONObject) arg;

        if(jsonObject.has("url")){
            final String Url = jsonObject.optString("url");
            // A new OkHttpClient is built for each call, so no connection pool is shared with
            // other requests made here.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Only the url and the token header are used. The method is always GET, and any
            // method, header or body fields in the argument are ignored.
            final Request request = new Request.Builder()
                    .addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken())
                    .url(Url)
                    .build();

            // enqueue runs the call on OkHttp's dispatcher, and the callbacks run on its worker
            // thread. The reply is therefore sent from there and never from the UI thread.
            builder.build().newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            JsonObject jsonObject = createTaroErrMsgJsonObject("请求失败", String.valueOf(JsonCode.FAIL.getCode()));
                            completionHandler.complete(createTaroFailJsonObject(jsonObject));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                                // Only 2xx counts as success; a 404, for example, replies with a
                                // failure whose code is "404".
                                if (response.code() >= 300 || response.code() < 200) {
                                    JsonObject jsonObject = createTaroErrMsgJsonObject("上传失败", String.valueOf(response.code()));
                                    completionHandler.complete(createTaroFailJsonObject(jsonObject));
                                } else {
                                    JsonObject jsonObject = createTaroErrMsgJsonObject("请求成功", String.valueOf(response.code()));
                                    JSONObject resJson;
                                    try {
                                        // Each top-level field of a JSON-object body is copied
                                        // into the reply as a string: {"a":1,"b":{"c":2}} gives a
                                        // = "1" and b = "{\"c\":2}". A body that is not a JSON
                                        // object is logged, and the reply carries only the message
                                        // and the status code.
                                        resJson = new JSONObject(response.body().string());
                                        Iterator<String> iterator = resJson.keys();
                                        while (iterator.hasNext()){
                                            String key = iterator.next();
                                            jsonObject.addProperty(key,resJson.opt(key).toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    completionHandler.complete(createTaroSuccessJsonObject(jsonObject));
                                }


                        }
                    });
        }else{
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少Url参数", String.valueOf(JsonCode.FAIL.getCode()))));

        }

    }


    /**
     * 将图片保存到系统相册。
     */
    @JavascriptInterface
    public void saveImageToPhotosAlbum(Object arg, final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("filePath")) {
            String path = jsonObject.optString("filePath");
            // An empty filePath fails early. A non-empty one is passed to FileUtils.saveImage only
            // when the file exists on disk.
            if (TextUtils.isEmpty(path)) {
                completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数值", String.valueOf(JsonCode.FAIL.getCode()))));
                return;
            }
            File file = new File(path);
            if (file.exists()) {
                FileUtils.saveImage(activity, file);
            }
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("保存图片完成", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数", String.valueOf(JsonCode.FAIL.getCode()))));

        }
    }


    /**
     * 将视频保存到系统相册。
     */
    @JavascriptInterface
    public void saveVideoToPhotosAlbum(Object arg, final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("filePath")) {
            String path = jsonObject.optString("filePath");
            // Same checks as saveImageToPhotosAlbum, but the file goes to FileUtils.saveVideo.
            if (TextUtils.isEmpty(path)) {
                completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数值", String.valueOf(JsonCode.FAIL.getCode()))));
                return;
            }
            File file = new File(path);
            if (file.exists()) {
                FileUtils.saveVideo(activity, file);
            }
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("保存视频完成", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } else {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少filePath 参数", String.valueOf(JsonCode.FAIL.getCode()))));

        }
    }


    /**
     * 调起客户端扫码界面，扫码成功后返回对应的结果。
     */
    @JavascriptInterface
    public void scanQRcode(Object arg, final CompletionHandler completionHandler) throws JSONException {
        try {
            JSONObject jsonObject = (JSONObject) arg;

            // The whole request JSON is kept in app preferences under scanqrcode before the
            // scanner opens, and the handler is parked in commonCompletionHandler. The scan comes
            // back to the activity with request code 3333, not to this method.
            AppSPManager.saveValue("scanqrcode", jsonObject.toString());

            this.activity.commonCompletionHandler = completionHandler;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, ScanActivity.class);
                    activity.startActivityForResult(intent, 3333);
                }
            });

        } catch (Exception e) {

            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);

        }
    }




    /**
     * 面板截图功能
     */
    @JavascriptInterface
    public void screenShot(Object arg, final CompletionHandler completionHandler) throws JSONException {
        try {

            final JSONObject args =     (JSONObject) arg;

            // img is a URL, downloaded through DownloadTaroHelper under a file name made of the
            // current time in the pattern yyyy-MM-dd HH:mm:ss with ".jpg" appended. The success
            // reply does not include the saved path.
            if(args.has("img")){
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                                    @Override
                                    public void permissionHasGranted(String permission) {
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        String format = simpleDateFormat.format(new Date());
                                        String  fileName = format+".jpg";


                                        DownloadTaroHelper.download(activity, args.optString("img"), fileName, new DownloadTaroHelper.DownloadListener() {
                                                    @Override
                                                    public void onDownloadSuccess(String path) {

                                                        JsonObject jsonObject = createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode()));
                                                        completionHandler.complete(createTaroSuccessJsonObject(jsonObject));


                                                    }

                                                    @Override
                                                    public void onDownloadFailed(String msg) {
                                                        JsonObject jsonObject = createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()));
                                                          completionHandler.complete(createTaroFailJsonObject(jsonObject));

                                                    }

                                                    // Progress is ignored; only the final success or
                                                    // failure completes the handler.
                                                    @Override
                                                    public void onDownloading(int progress) {

                                                    }
                                                }
                                        );



                                    }
                                }

                );


            }else{
                completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()))));

            }



        } catch (Exception e) {

            JsonObject jsonObject = createTaroErrMsgJsonObject("处理异常", String.valueOf(JsonCode.FAIL.getCode()));
            completionHandler.complete(createTaroFailJsonObject(jsonObject));

        }



    }




    /**
     * 设置导航条颜色
     */
    @JavascriptInterface
    public void setNavigationBarColor(Object arg, final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("backgroundColor") ||
                jsonObject.has("backgroundColor")) {
            String backgroudColor = jsonObject.optString("backgroundColor");
        }

        // Replies by echoing the argument object unchanged.
        completionHandler.complete(jsonObject);
    }


    /**
     * 动态设置当前页面的标题。
     */
    @JavascriptInterface
    public void setNavigationBarTitle(Object arg, final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("title")) {
            // A missing title view is answered with the success wrapper around a FAIL code, the
            // same shape as the missing-title reply below.
            if (((ContainerActivity) activity).toolbarTitleTextView == null) {
                completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理失败", String.valueOf(JsonCode.FAIL.getCode()))));
                return;
            }
            final String title = jsonObject.optString("title");
            String color = "";
            if (jsonObject.has("color")) {
                color = jsonObject.optString("color");
                // The color must contain '#' to be accepted, for example "#333333".
                // Color.parseColor runs later, on the UI thread.
                if (!color.contains("#")) {
                    completionHandler.complete(createErrorJsonObject("颜色必须为16进制格式"));
                    return;
                }
            }
            // fontSize is in sp. A value of 0, whether absent or unparsable like "big", leaves the
            // current size, while "18" sets 18sp.
            float fontSize = 0;
            if (jsonObject.has("fontSize")) {
                try {
                    fontSize = Float.valueOf(jsonObject.getString("fontSize"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String color1 = color;
            final float fontSize1 = fontSize;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ContainerActivity) activity).toolbarTitleTextView.setText(title);

                    if (!StringUtils.isEmpty(color1)) {

                        ((ContainerActivity) activity).toolbarTitleTextView.setTextColor(Color.parseColor(color1));
                    }

                    if (fontSize1 > 0) {
                        ((ContainerActivity) activity).toolbarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize1);
                    }

                }
            });
            // The reply is sent after posting, before the title text actually changes.
            JsonObject jsonObject1 = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode())));
            completionHandler.complete(jsonObject1);

        } else {
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("缺少title参数", String.valueOf(JsonCode.FAIL.getCode()))));

        }
    }



    /**
     * 将数据存储在本地缓存中指定的 key 中，会覆盖掉原来该 key 对应的内容。
     */
    @JavascriptInterface
    public void setStorage(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("key") && jsonObject.has("data")) {
            String key = jsonObject.optString("key");
            // optString turns non-string data into text: data 12 is stored as "12" and an object
            // as its JSON text. The previous value for the key is overwritten, and commit() writes
            // synchronously.
            String data = jsonObject.optString("data");

            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(key, data);
            edit.commit();

            JsonObject jsonObject1 = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode())));
            completionHandler.complete(jsonObject1);

        } else {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key,data参数", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);

        }
    }


    /**
     * 同 setStorage，这里是setStorageSync
     */
    @JavascriptInterface
    public void setStorageSync(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("key") && jsonObject.has("data")) {
            // Same as setStorage: both write with commit() and both reply through the handler.
            String key = jsonObject.optString("key");
            String data = jsonObject.optString("data");

            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(key, data);
            edit.commit();

            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("处理成功", String.valueOf(JsonCode.SUCCESS.getCode())));
            completionHandler.complete(taroSuccessJsonObject);

        } else {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少key,data参数", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }

    /**
     * 显示操作菜单。
     */
    @JavascriptInterface
    public void showActionSheet(Object arg, final CompletionHandler actionSheetHandler) throws JSONException {
        // The handler is stored before validation, so even a rejected call replaces the handler a
        // still-open sheet would reply to.
        this.actionSheetHandler = actionSheetHandler;
        final JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("items")) {
            JSONArray jsonArray = (JSONArray) jsonObject.get("items");
            // msg and title are read with getString, so an argument that has items but lacks
            // either one throws JSONException out of the method instead of replying.
            String msg = jsonObject.getString("msg");
            String title = jsonObject.getString("title");
            if (jsonArray.length() <= 0) {
                actionSheetHandler.complete(createErrorJsonObject("items为空"));
                return;
            }
            //readable array 转 数组
            String[] items = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                items[i] = jsonArray.getString(i);
            }
            actionSheetItems = items;

            // The theme is set on the activity before the builder runs. The sheet reports back
            // through this object's listener methods.
            activity.setTheme(R.style.ActionSheetStyleiOS7);
            ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                    .setTitle(title)
                    .setOtherButtonTitles(items)
                    .setCancelButtonTitle("取消")
                    .setCancelableOnTouchOutside(true)
                    .setListener(this)
                    .show();

        } else {
            actionSheetHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少items参数")));
        }
    }


    /**
     * Holds at most one loading dialog at a time. showLoading creates it and hideLoading dismisses
     * and clears it, both on the UI thread.
     */
    private ZLoadingDialog progressDialog;

    /**
     * 用loading加载动画的方式 显示 加载提示框
     */
    @JavascriptInterface
    public void showLoading(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        String title = "加载中…";
        if (jsonObject.has("title")) {
            title = jsonObject.optString("title");
        }

        final String finalTitle = title;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When a dialog already exists nothing is rebuilt, so a second call keeps the
                // first title. The reply below goes out before the dialog appears.
                if (progressDialog == null) {
                    progressDialog = new ZLoadingDialog(activity);
                    progressDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))
                            .setCanceledOnTouchOutside(false)
                            .setHintText(finalTitle)
                            .setHintTextColor(Color.WHITE)
                            .setCanceledOnTouchOutside(false)
                            .setDialogBackgroundColor(Color.parseColor("#cc111111")) // 设置背景色
                            .show();
                }
            }
        });

        JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("loading提示框显示完成"));
        completionHandler.complete(taroSuccessJsonObject);

    }

    /**
     * 显示模态对话框。
     */
    @JavascriptInterface
    public void showModal(Object arg, final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        // Both title and msg must be present. The dialog is not cancelable, so it closes only
        // through one of its two buttons.
        if (jsonObject.has("title") && jsonObject.has("msg")) {

            final String title = jsonObject.optString("title");
            final String msg = jsonObject.optString("msg");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_title, null);
                    final AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setView(view)
                            .setCancelable(false)
                            .create();
                    TextView tv_msgtitle = (TextView) view.findViewById(R.id.tv_msgtitle);
                    TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                    TextView bt_left = (TextView) view.findViewById(R.id.bt_left);
                    TextView bt_right = (TextView) view.findViewById(R.id.bt_right);

                    tv_msgtitle.setText(title);
                    tv_msg.setText(msg);

                    // The left button reports cancel true and the right button confirm true. Both
                    // are success replies, and the other flag is simply absent.
                    bt_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            JsonObject taroSuccessJsonObject = createTaroErrMsgJsonObject("对话框取消");
                            taroSuccessJsonObject.addProperty("cancel", true);
                            completionHandler.complete(createTaroSuccessJsonObject(taroSuccessJsonObject));
                        }
                    });
                    bt_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            JsonObject taroSuccessJsonObject = createTaroErrMsgJsonObject("对话框确定");
                            taroSuccessJsonObject.addProperty("confirm", true);
                            completionHandler.complete(createTaroSuccessJsonObject(taroSuccessJsonObject));
                        }
                    });

                    dialog.show();
                }

            });

        } else {
            JsonObject taroSuccessJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("缺少title，msg参数"));
            completionHandler.complete(taroSuccessJsonObject);
        }
    }


    /**
     * 在当前页面显示导航条加载动画。
     */
    @JavascriptInterface
    public void showNavigationBarLoading(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread; the reply below is sent before the bar becomes
                    // visible.
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            });
            JsonObject jsonObject1 = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("显示导航栏完成"));
            completionHandler.complete(jsonObject1);

        } catch (Exception e) {
            JsonObject jsonObject1 = createTaroFailJsonObject(createTaroErrMsgJsonObject("显示导航栏异常"));
            completionHandler.complete(jsonObject1);

        }

    }


    /**
     * 显示消息提示框(Toast)。
     */
    @JavascriptInterface
    public void showToast(Object arg, final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;

        if (jsonObject.has("title")) {
            final String title = jsonObject.optString("title");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ToastUtil.showCenterToasts hands back the toast, which is stored so that
                    // hideToast can cancel it later.
                    toast = ToastUtil.showCenterToasts(title, 0);
                }

            });

            JsonObject taroSuccessJsonObject = createTaroSuccessJsonObject(createTaroErrMsgJsonObject("toast消息显示完成"));
            completionHandler.complete(taroSuccessJsonObject);

        } else {

            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("toast消息显示未完成"));
            completionHandler.complete(taroFailJsonObject);

        }
    }

    /**
     * 应用版本更新
     */
    @JavascriptInterface
    public void updataApp(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            // The work happens in checkIsAndroidO on the UI thread; this method replies only if
            // posting throws.
            checkIsAndroidO();

        } catch (Exception e) {
            JsonObject taroFailJsonObject = createTaroFailJsonObject(createTaroErrMsgJsonObject("获取设备token异常", String.valueOf(JsonCode.FAIL.getCode())));
            completionHandler.complete(taroFailJsonObject);
        }
    }


    /**
     * 将本地资源上传到开发者服务器。
     */
    @JavascriptInterface
    public void uploadFile(Object arg, final CompletionHandler completionHandler) throws JSONException {
        final JSONObject jsonObject = (JSONObject) arg;

        // fileUrl, destUrl and mineType are all required. Double quotes are stripped from fileUrl
        // first, so a value sent as "\"/data/a.jpg\"" becomes /data/a.jpg.
        if (jsonObject.has("fileUrl") && jsonObject.has("destUrl") && jsonObject.has("mineType")) {
            String fileUrl = jsonObject.getString("fileUrl");
            fileUrl = fileUrl.replace("\"","");
            String destUrl = jsonObject.getString("destUrl");
            String mineType = jsonObject.getString("mineType");

            String efsApiKey = "";
            if (jsonObject.has("api-key")) {
                efsApiKey = jsonObject.getString("api-key");
            }

            Map<String, String> params = new HashMap<String, String>();
            // params must be a JSON object; each value is converted to its string form before
            // being handed to the uploader.
            if (jsonObject.has("params")) {
                JSONObject jsonParams = jsonObject.getJSONObject("params");
                Iterator<String> iterator = jsonParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, jsonParams.optString(key));
                }
            }

            String fileName = "";

            String[] split = fileUrl.split("/");
            if (split.length > 0) {
                fileName = split[split.length - 1];
            }

            if (TextUtils.isEmpty(fileName)) {
                fileName = "";
            }
            final File file = new File(fileUrl);
            // Existence is checked before asking for permission, so a missing file fails fast.
            // After storage permission the upload, reply included, is handed to UploadHelper.
            if(!file.exists()){
                completionHandler.complete(createErrorJsonObject("源文件不存在"));
                return;
            }


            final String finalEfsApiKey = efsApiKey;
            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    UploadHelper.upload(activity, destUrl, finalEfsApiKey, file, params,completionHandler);

                }
            });

        } else {
            completionHandler.complete(createErrorJsonObject("缺少fileUrl,destUrl,mineType参数"));
        }
    }


    /**
     * 使手机发生较长时间的振动（400 ms)。
     */
    @JavascriptInterface
    public void vibrateLong(Object arg, CompletionHandler completionHandler) {

        try {
            Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern is off, on, off in milliseconds: start at once and vibrate for 400 ms. A
            // repeat index of -1 plays it once.
            long[] pattern = {0, 400, 0};
            vibrator.vibrate(pattern, -1);
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("手机发生较长时间的振动完成（400ms）", String.valueOf(JsonCode.SUCCESS.getCode()))));
        } catch (Exception e) {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("手机发生较长时间的振动异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }


    }


    /**
     * 使手机发生较短时间的振动（15 ms）。
     */
    @JavascriptInterface
    public void vibrateShort(Object arg, CompletionHandler completionHandler) {
        try {

            Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            // Same pattern form as vibrateLong, with a 15 ms pulse.
            long[] pattern = {0, 15, 0};
            vibrator.vibrate(pattern, -1);
            completionHandler.complete(createTaroSuccessJsonObject(createTaroErrMsgJsonObject("手机发生较短时间的振动完成（15ms）", String.valueOf(JsonCode.SUCCESS.getCode()))));

        } catch (Exception e) {
            completionHandler.complete(createTaroFailJsonObject(createTaroErrMsgJsonObject("手机发生较短时间的振动异常", String.valueOf(JsonCode.FAIL.getCode()))));
        }

    }


    /**
     * Scales the picture down while decoding, re-encodes it as JPEG and writes it to
     * cacheDir/compress under the source file's name, then returns that path. On decode or write
     * failure the source path is returned.
     */
    public String compressImage(String filePath, String quality) {
        String outPath;
        String picPath;

        File file = new File(filePath);
        outPath = file.getPath();
        // The compressed copy goes to the cache, so the original picture is kept.
        picPath = new File(new File(activity.getCacheDir(), "compress"), file.getName()).getPath();

        int jpgQuality = 100;
        if (!TextUtils.isEmpty(quality)) {
            try {
                // Quality is given in tenths, so "8" becomes 80. Text that is not a number falls
                // back to 100.
                jpgQuality = Integer.parseInt(quality) * 10;
            } catch (Exception e) {
                jpgQuality = 100;
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = getSmallBitmap(filePath);//压缩比例
        // null means the file could not be decoded as an image, so the source path is returned
        // unchanged.
        if (bitmap == null) {
            return filePath;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpgQuality, baos);


        /**
         * 存文件到本地
         */
        File fFile = new File(picPath);
        try {
            // The parent folder is created when the target is new. An existing file with the same
            // name is overwritten, so compressing two pictures that share a name keeps only the
            // last one.
            if (!fFile.exists()) {
                fFile.getParentFile().mkdirs();
            }
            // try-with-resources closes the stream even if compress throws.
            try (FileOutputStream fos = new FileOutputStream(fFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, jpgQuality, fos);//把压缩后的图片存放到本地文件中
            }
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }

        return fFile.getPath();

    }


    /**
     * 打开相册选择图片或视频
     */
    private void pictureSelector(int chooseMode, int maxSelectNum) {
        // chooseMode is the caller's type plus one, and 188 is the request code the selection
        // returns under. The picker allows 1 to maxSelectNum items in a four-column grid with a
        // camera entry, and does no cropping or compression.
        PictureSelector.create(activity)
                .openGallery(chooseMode)
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)
                .imageEngine(GlideEngine.createGlideEngine())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(false)
                .enableCrop(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .glideOverride(160, 160)
                .withAspectRatio(0, 0)
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)
                .isGif(false)
                .openClickSound(false)
                .selectionMedia(null)
                .previewEggs(true)
                .forResult(188);
    }


    /**
     * 检查是否是Android 8以上
     */
    private void checkIsAndroidO() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From Android O an app needs the user-granted permission to install unknown apps.
                // Without it, a toast explains why and the settings screen opens instead of the
                // update.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean b = activity.getPackageManager().canRequestPackageInstalls();
                    if (b) {
                        UpdateHelper2.doUpdateNodialog(false, activity, activity);

                    } else {
                        ToastUtil.showCenterToast("android8.0以上在线更新，需要授权安装未知来源应用权限才能在线更新");
                        startInstallPermissionSettingActivity(activity);
                    }

                } else {
                    UpdateHelper2.doUpdateNodialog(false, activity, activity);
                }
            }
        });

    }

    /**
     * 计算图片的采样率 inSampleSize，取宽高缩放比例中较小的一个。
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Picks the smaller of the rounded height and width ratios. A 4000x3000 (width x height)
        // image against 1080x1920 gives heightRatio round(1.5625) = 2 and widthRatio round(3.70) =
        // 4, so the result is 2. An image already within both bounds keeps 1.
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode, with inJustDecodeBounds, only fills outWidth and outHeight without
        // allocating pixels; the second decode uses the computed sample size. For an unreadable
        // file the sizes stay -1, the ratio stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, 1080, 1920);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }




    /**
     * 跳转安装未知应用权限界面
     *
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {

        if (context == null) {
            return;
        }

        // The package: Uri opens the unknown-sources toggle for this app alone, and the result
        // comes back with REQUEST_CODE_APP_INSTALL.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }


}
