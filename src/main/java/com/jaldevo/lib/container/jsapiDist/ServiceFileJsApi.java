/*
 * Exposes native file operations to pages in the web container: image compression, uploads,
 * downloads with file-name resolution, printing the page and opening a full-screen photo viewer.
 * Each JS-facing method takes a message that it casts to an org.json JSONObject and validates its
 * keys. Most methods reply through the CompletionHandler, either with an error object or by
 * passing the handler on to the upload or download helper, which then owns the reply. Uploads and
 * downloads start only inside a storage-permission grant callback. The inherited activity and the
 * mWebView field are shared state, and both are set once in the constructor.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.framework.BigPhotoActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.file.DownloadTaroDistHelper;
import com.jaldevo.lib.container.file.UploadHelperDist;
import com.jaldevo.lib.container.webview.JSWebView;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFileJsApi extends JsApi {
    /**
     * The web view whose current page print() hands to the print service; dialogs, intents and
     * permission checks use the inherited activity field instead.
     */
    JSWebView mWebView;

    public ServiceFileJsApi(ContainerActivity act, JSWebView webView) {
        activity = act;
        this.mWebView = webView;
    }

    /**
     * Turns the bounds read into options into a power-agnostic sample factor, for example a
     * 3000x4000 (width x height) image against 1080x1920 gives widthRatio round(2.78)=3,
     * heightRatio round(2.08)=2, and the smaller, 2, is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int insampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        // An image within the bound in both dimensions keeps factor 1, so small images are decoded
        // at full size.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // Taking the smaller ratio lets the less-reduced dimension decide, so the decoded
            // bitmap can still exceed the bound in the other dimension.
            insampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return insampleSize;
    }

    //获取一个压缩后指定大小的bitmap
    public static Bitmap getSmallBitmap(String filePath){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; its return
        // value is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath,options);

        //重新赋值为需要的大小
        options.inSampleSize = calculateInSampleSize(options,1080,1920);
        options.inJustDecodeBounds = false;

        // Yields null when the file cannot be decoded as an image, which compressImage treats as a
        // reason to return the source path untouched.
        return BitmapFactory.decodeFile(filePath, options);
    }

    //压缩图片
    public static String compressImage(String srcPath,String quality) {
        File srcFile = new File(srcPath);
        // The result is written to a compress folder under the app cache with the source file's
        // name, so two sources with the same name share one output file.
        String fileOutputPath = new File(new File(BaseDistApplication.application.getCacheDir(), "compress"), srcFile.getName()).getPath();
        int qualityValue = 100;
        if(!TextUtils.isEmpty(quality)){
            try {
                Integer qualityIntg = Integer.parseInt(quality);
                // Values up to 10 are read as tenths: "8" becomes 80 and "10" becomes 100, while
                // "50" stays 50; text that is not a number falls back to 100.
                if(qualityIntg<=10){
                    qualityIntg = qualityIntg*10;
                }
                qualityValue = qualityIntg;
            } catch (Exception e) {
                qualityValue = 100;
            }

        }
        ByteArrayOutputStream baos =new ByteArrayOutputStream();
        // Non-image files decode to null here, so callers can pass any file and simply get the
        // original path back.
        Bitmap bitmap = getSmallBitmap(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, qualityValue, baos);
        while(baos.toByteArray().length> 300*1024){  //文件越大，压缩的次数越多
            // The buffer must be reset, or each pass would append to the previous bytes and the
            // size check would never fall; each pass lowers quality by 10, e.g. 90, 80, 70, until
            // the encoded JPEG is 300 KB or less.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityValue -= 10, baos);
        }
        File fileOutput = new File(fileOutputPath);
        try {
            // The parent folder is created only when the target is missing; an existing output
            // file is overwritten.
            if(!fileOutput.exists()){
                fileOutput.getParentFile().mkdirs();
            }
            try (FileOutputStream out =new FileOutputStream(fileOutput)) {
                // The bitmap is encoded again at the quality the loop settled on rather than
                // writing the buffered bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, qualityValue, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any write failure the caller receives the source path, so an upload still
            // proceeds with the uncompressed file.
            return srcPath;
        }

        return fileOutput.getPath();
    }

    private Boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 打印当前网页
     */
    private void print() {
        // Sends the web view content as an A4, monochrome, no-margin print job through the system
        // print service.
        PrintManager printManager = (PrintManager) activity
                .getSystemService(Context.PRINT_SERVICE);
        String jobName = "test Document";
        printManager.print(jobName, mWebView.createPrintDocumentAdapter("printDemo html"),
                new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
    }

    /**
     * 打印
     */
    @JavascriptInterface
    public String printPaper(Object msg) {
        JsonObject result = createJsonObject();
        // Printing must start from the UI thread, so it is posted there and this method returns
        // the fresh result object at once, before the print dialog appears.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                print();
            }
        });
        return result.toString();
    }

    /**
     * 大图
     */
    @JavascriptInterface
    public void bigPhoto(Object msg, CompletionHandler completionHandler) throws JSONException {
        JsonObject result = createJsonObject();
        // The message must already be a JSONObject; any other type throws ClassCastException.
        JSONObject json = (JSONObject) msg;
        // Without fileUrl nothing is opened; the URL is passed to the viewer under the "url"
        // extra.
        if (json.has("fileUrl")) {
            Intent intent = new Intent(activity, BigPhotoActivity.class);
            intent.putExtra("url", json.getString("fileUrl"));
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void upload(Object msg, CompletionHandler completionHandler) throws JSONException {
        JSONObject json = (JSONObject) msg;
        // All three keys are required, spelled as the JS side sends them, including "mineType"; a
        // missing key sends an error through the handler.
        if (json.has("fileUrl") && json.has("destUrl") && json.has("mineType")) {
            // Double quotes are stripped from the path before it is checked on disk.
            String fileUrl = json.getString("fileUrl").replace("\"", "");
            String destUrl = json.getString("destUrl");
            String mineType = json.getString("mineType");
            String apiKey = "";
            if (json.has("api-key")) {
                apiKey = json.getString("api-key");
            }
            // 传递额外参数的map
            Map<String, String> paramMap = new HashMap<>();
            // Every entry of the optional params object is flattened to a string via optString and
            // sent as an extra form value.
            if (json.has("params")) {
                JSONObject param = json.getJSONObject("params");
                Iterator<String> it = param.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = param.optString(key);
                    paramMap.put(key, value);
                }
            }
            File file = new File(fileUrl);
            if (!file.exists()) {
                completionHandler.complete(createErrorJsonObject("源文件不存在"));
                return;
            }
            // Any MIME type containing "image" is compressed at quality 90; if compression fails
            // the original file is uploaded.
            if (mineType.contains("image")) {
                String outFilePath = compressImage(fileUrl, "90");
                file = new File(outFilePath);
            }
            // Copies into effectively final locals so the anonymous permission listener can
            // capture them.
            String apiKeyFinal = apiKey;
            File fileFinal = file;
            // The upload starts only after storage permission is granted, and UploadHelperDist
            // then completes the handler.
            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    UploadHelperDist.upload(activity, destUrl, apiKeyFinal, fileFinal, paramMap, completionHandler);
                }
            });
        } else {
            completionHandler.complete(createErrorJsonObject("缺少fileUrl,destUrl,mineType参数"));
        }
    }

    @JavascriptInterface
    public void uploadFile(Object msg, CompletionHandler completionHandler) throws JSONException {
        JSONObject json = (JSONObject) msg;
        // Both type and fileUrl are required; the local file must exist before anything else
        // happens.
        if (json.has("type") && json.has("fileUrl")) {
            String type = json.getString("type");
            String fileUrl = json.getString("fileUrl");
            String quality = json.optString("quality");
            File file = new File(fileUrl);
            if (!file.exists()) {
                completionHandler.complete(createErrorJsonObject("源文件不存在"));
                return;
            }
            String packageName = BaseDistApplication.application.getPackageName();
            // Only these two application IDs compress before upload, using the caller's quality;
            // for a non-image file compressImage returns the same path.
            if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.hajjwgzfd") ||
                    packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.hajjwgzfdtest")) {
                fileUrl = compressImage(fileUrl, quality);
                file = new File(fileUrl);
            }
            if (!StringUtils.isEmpty(type)) {
                // "efs" is the only accepted type; an empty or other value gets the same error.
                if (type.equals("efs")) {
                    String filePath = fileUrl;
                    File fileFinal = file;
                    PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {

                    // The path and file here are the compressed ones when compression ran.
                    UploadHelperDist.upload(activity, filePath, fileFinal, completionHandler);
                        }
                    });
                } else {
                    completionHandler.complete(createErrorJsonObject("不支持的type参数"));
                }
            } else {
                completionHandler.complete(createErrorJsonObject("不支持的type参数"));
            }
        } else {
            completionHandler.complete(createErrorJsonObject("缺少type,fileUrl参数"));
        }
    }

    /**
     * 下载文件
     */
    @JavascriptInterface
    public void download(Object msg, CompletionHandler completionHandlerFinal) throws JSONException {
        JsonObject result = createJsonObject();
        JSONObject json = (JSONObject) msg;

        // Empty suffix used as the fallback name and extension throughout the name resolution
        // below.
        final String fileSuffix = "";
        String mineTypeStr = "";
        if (json.has("mineType")) {
            mineTypeStr = json.getString("mineType");
        }
        String titleStr = "";
        if (json.has("title")) {
            titleStr = json.getString("title");
        }
        if (json.has("url")) {
            // A title without a dot is replaced by the empty suffix, which forces the name to be
            // resolved from the URL below.
            if (!titleStr.contains(".")) {
                titleStr = fileSuffix.substring(0);
            }
            String finalTitleStr = titleStr;
            final String uri = json.getString("url");
            // autoOpen defaults to true when absent and is passed on to the download helper.
            Boolean isAutoOpen = json.has("autoOpen") ? json.getBoolean("autoOpen") : true;
            String apiKey = "";
            if (json.has("api-key")) {
                apiKey = json.getString("api-key");
            }
            if (StringUtils.isEmpty(finalTitleStr)) {
                // getFileName performs a blocking network request, and a null result becomes an
                // empty title.
                String resolvedTitle = getFileName(uri, apiKey);
                finalTitleStr = resolvedTitle == null ? "" : resolvedTitle;
            }

            String mineTypeFinal = mineTypeStr;
            // When no mineType is given, the extension is taken from the URL through MimeTypeMap,
            // with the title as a fallback both when that is empty and when it throws.
            if (StringUtils.isEmpty(mineTypeFinal)) {
                if (!StringUtils.isEmpty(uri)) {
                    try {
                        mineTypeFinal = MimeTypeMap.getFileExtensionFromUrl(uri);
                        if (StringUtils.isEmpty(mineTypeFinal)) {
                            if (!StringUtils.isEmpty(finalTitleStr)) {
                                if (finalTitleStr.contains(".") && finalTitleStr.split(".").length > 1) {
                                    mineTypeFinal = finalTitleStr.split(".")[1];
                                }
                            }
                        }
                    } catch (Exception ex) {
                        if (!StringUtils.isEmpty(finalTitleStr)) {
                            if (finalTitleStr.contains(".") && finalTitleStr.split(".").length > 1) {
                                mineTypeFinal = finalTitleStr.split(".")[1];
                            }
                        }
                    }
                } else {
                    if (!StringUtils.isEmpty(finalTitleStr)) {
                        if (finalTitleStr.contains(".") && finalTitleStr.split(".").length > 1) {
                            mineTypeFinal = finalTitleStr.split(".")[1];
                        }
                    }
                }
            }

            final String fileSuffixFinal;
            // A value containing a slash keeps the part from the last slash onward, lowercased; a
            // plain extension is used as is; nothing found leaves the empty suffix.
            if (!StringUtils.isEmpty(mineTypeFinal)) {
                if (mineTypeFinal.contains("/")) {
                    fileSuffixFinal = mineTypeFinal.substring(mineTypeFinal.lastIndexOf("/"), mineTypeFinal.length()).toLowerCase();
                } else {
                    fileSuffixFinal = mineTypeFinal;
                }
            } else {
                fileSuffixFinal = fileSuffix;
            }

            if (!StringUtils.isEmpty(finalTitleStr) && finalTitleStr.contains(".") && finalTitleStr.split(".").length > 1) {
                finalTitleStr = finalTitleStr.split(".")[0] + "." + fileSuffixFinal;
            } else {
                if (!StringUtils.isEmpty(uri)) {
                    if (finalTitleStr.contains("/") && finalTitleStr.split("/").length > 1) {
                        String[] urlArr = uri.split("/");
                        finalTitleStr = urlArr[urlArr.length - 1] + "." + fileSuffixFinal;
                    }
                }
            }
            // URLs whose last segment has at least three underscore parts are renamed, e.g.
            // ".../a_b_c.pdf" splits into a, b and c.pdf and becomes "c_b.pdf", overriding the
            // title built above.
            if (uri.contains("/") && uri.contains(".")) {
                String idUrl = uri.substring(uri.lastIndexOf("/") + 1);
                if (idUrl.contains("_")) {
                    String[] idUrlArray = idUrl.split("_");
                    if (idUrlArray.length > 2) {
                        if (idUrlArray[2].contains(".")) {
                            String concatStr = idUrlArray[2];
                            String finalName = concatStr.substring(0, concatStr.lastIndexOf("."));
                            String finalSuffix = concatStr.substring(concatStr.lastIndexOf("."));
                            finalName = finalName + "_" + idUrlArray[1];
                            finalTitleStr = finalName + finalSuffix;
                        }
                    }
                }
            }
            // Files land in a folder named after the app at the root of external storage.
            final String localFilePath = Environment.getExternalStorageDirectory() + "/" + AppUtils.getAppName() + "/" + finalTitleStr;
            // An existing file of the same name triggers an overwrite prompt instead of an
            // immediate download, and the method returns after showing it.
            if (isFileExist(localFilePath)) {
                String apiKeyFinal = apiKey;
                String fileNameFinal = finalTitleStr;
                new AlertDialog.Builder(activity).setTitle("提示").setMessage("同名文件已存在，是否覆盖同名文件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Confirming overwrites by downloading to the same path once
                                // permission is granted.
                                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                                    @Override
                                    public void permissionHasGranted(String permission) {
                                        DownloadTaroDistHelper.download(activity, uri, fileNameFinal, localFilePath, apiKeyFinal, isAutoOpen, completionHandlerFinal);
                                    }
                                });

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(localFilePath);
                        // Cancelling completes the handler with the existing file path, then tries
                        // to open that file in a viewer app.
                        result.addProperty("filePath", localFilePath);
                        completionHandlerFinal.complete(result);
                        // Below Android 7.0 a plain file Uri is passed; from 7.0 on a FileProvider
                        // content Uri with a read grant is required.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri contentUri = Uri.fromFile(file);
                                intent.setDataAndType(contentUri, MIMETypeUtil.getMIMEType(file));
                                intent.setData(contentUri);
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showCenterToastDist("没找到合适的软件打开文档");
                                String text = e.getMessage();

                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
//7.0以上要通过FileProvider来访问私有文件
                                Uri uri = FileProvider.getUriForFile(activity, CommonConstants.APPLICATION_ID + ".provider", file);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(uri, MIMETypeUtil.getMIMEType(file));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showCenterToastDist("没找到合适的软件打开文档");
                                String text = e.getMessage();

                            }
                        }
                    }
                }).show();
                return;
            }
            String apiKeyFinal = apiKey;
            String fileNameFinal = finalTitleStr;
            // With no existing file the download starts directly after the permission grant.
            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    DownloadTaroDistHelper.download(activity, uri, fileNameFinal, localFilePath, apiKeyFinal, isAutoOpen, completionHandlerFinal);
                }
            });


        } else {
            // Without url the handler gets an error and nothing else runs.
            completionHandlerFinal.complete(createErrorJsonObject("缺少url参数"));
        }
    }

    /**
     * 请求url以获取跳转后的文件名并返回
     */
    public String getFileName(String _uri, String _apikey) {
        // One-element array lets the inner runnable write a result the outer method can read.
        final String[] resolvedName = {null};
        if (!TextUtils.isEmpty(_uri)) {
            class MyThread implements Runnable {
                @Override
                public void run() {
                    try {
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(_uri);
                        // Sends the current user's token; the optional apikey header is added only
                        // when non-empty.
                        requestBuilder.addHeader("X-Access-Token", CurrentUserDist.getCurrentUser().getUserDetails().getToken());
                        requestBuilder.addHeader("Accept", "application/json");

                        if (!_apikey.isEmpty()) {
                            requestBuilder.addHeader("apikey", _apikey);
                        }
                        requestBuilder.get();
                        okhttp3.Request request = requestBuilder.build();
                        Call call = new OkHttpClient().newCall(request);
                        // OkHttp follows redirects by default, so response.request() is the final
                        // request and the name comes from the redirected URL.
                        Response response = call.execute();
                        okhttp3.Request request2 = response.request();
                        HttpUrl uri = request2.url();
                        //原始文件名
                        String originalFileName = "";
                        if (uri != null) {
                            String runPath = uri.toString();
                            // The name is everything after the last slash of the final URL, e.g.
                            // ".../files/report.pdf" gives "report.pdf".
                            originalFileName = runPath.substring(runPath.lastIndexOf("/") + 1);
                            resolvedName[0] = originalFileName;
                        }
                    } catch (Exception ex) {
                    }
                }
            };
            Thread thread = new Thread(new MyThread());
            thread.start();
            try {
                // The caller blocks until the request finishes, so this method returns only after
                // the network round trip, and any exception in the request leaves the result null.
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the method then returns whatever was set so far,
                // usually null.
                Thread.currentThread().interrupt();
            }
        }
        return resolvedName[0];
    }
}
