/*
 * Exposes file operations to JavaScript in the container's web view: showing an image full screen,
 * downloading a remote file to external storage, printing the page and uploading local files. Each
 * bridge method reads a JSONObject from the page and checks the keys it needs. It then reports
 * through the CompletionHandler, either directly with an error object or by passing the handler to
 * DownloadHelper or UploadHelper once PermissionMgr grants storage access. The static helpers
 * decode a size-capped bitmap and re-encode it as a JPEG of about 300 KB or less in the cache
 * directory. Uploads use them only for a few hard-coded package names.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.framework.BigPhotoActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.file.DownloadHelper;
import com.jaldevo.lib.container.file.UploadHelper;
import com.jaldevo.lib.container.webview.JSWebView;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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
     * Web view whose current content print() renders; set once in the constructor and shared by
     * all methods.
     */
    JSWebView mWebView;

    /**
     * Assigns the inherited activity field as well; every bridge method dereferences both, so
     * neither may be null.
     */
    public ServiceFileJsApi(ContainerActivity activity, JSWebView web) {
        this.activity = activity;
        this.mWebView = web;
    }


    /**
     * Needs options already filled by a bounds-only decode. Returns the smaller of the two rounded
     * ratios, so the image is only shrunk as much as the less-exceeded side requires. Example: a
     * 4000x3000 image against 1080x1920 gives widthRatio round(3.70)=4 and heightRatio
     * round(1.56)=2, so the result is 2. An image within both limits keeps both ratios at 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int heightRatio = 1;
        int widthRatio = 1;
        // 获取图片的原始宽高值
        final int width = options.outWidth;
        final int height = options.outHeight;
        // 如果原始宽高超过了要求的宽高
        if (height > reqHeight || width > reqWidth) {
            // 计算实际高度与要求高度的比率
            heightRatio = Math.round((float) height / (float) reqHeight);
            // 计算实际宽度与要求宽度的比率
            widthRatio = Math.round((float) width / (float) reqWidth);
        }
        return heightRatio < widthRatio ? heightRatio : widthRatio;
    }

    /**
     * @param imgPath  图片路径，压缩结果存入缓存目录，原图保留
     * @param minSize  压缩质量，大于10按原值，否则乘以10，默认100
     * @return 压缩后的图片路径，失败时返回原路径
     * @Title: compressImage
     * @Description: 压缩图片至300K以内
     */
    public static String compressImage(String imgPath, String minSize) {
        // The output goes to a "compress" folder in the cache directory under the source's file
        // name, so the original is kept and a later compression of a same-named file overwrites
        // the earlier result.
        File f = new File(imgPath);
        String temp = new File(new File(BaseApplication.application.getCacheDir(), "compress"), f.getName()).getPath();
        int quality = 100;
        int min_size;
        // Values above 10 are used as is and smaller ones are scaled by ten: "90" gives 90 and "8"
        // gives 80. An empty or non-numeric value leaves the quality at 100.
        if (!TextUtils.isEmpty(minSize)) {
            try {
                min_size = Integer.parseInt(minSize);
                quality = min_size > 10 ? min_size : min_size * 10;
            } catch (Exception e) {
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Null means the file could not be decoded as an image; the caller then gets the unchanged
        // source path.
        Bitmap bmp = getSmallBitmap(imgPath);
        if (bmp == null) {
            return imgPath;
        }
        // The in-memory buffer is only used to measure the size. Each pass lowers quality by 10
        // until the JPEG fits in 300*1024 = 307200 bytes; for example 90 becomes 80, then 70.
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > 300 * 1024) {
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality -= 10, baos);
        }

        File myCaptureFile = new File(temp);
        try {
            // Creates the compress folder on first use.
            if (!myCaptureFile.exists()) {
                myCaptureFile.getParentFile().mkdirs();
            }
            // Re-encodes with the final quality from the loop, so the file matches the measured
            // size. Any exception falls back to the source path.
            try (FileOutputStream out = new FileOutputStream(myCaptureFile)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return imgPath;
        }
        return myCaptureFile.getPath();
    }

    /**
     * 根据路径获得图片信息并按比例压缩，返回bitmap 防止OOM
     * 注意：图片和图片原始比例可能变小
     */
    public static Bitmap getSmallBitmap(String filePath) {
        // 设置为ture,只读取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, with no pixel memory allocated; its
        // return value is ignored on purpose.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Caps decoding against 1080x1920 before the real decode, which keeps large camera photos
        // from using too much memory.
        options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
        // 设置为false,读取图片内容
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels using inSampleSize; it returns null for files that
        // are not decodable images.
        return BitmapFactory.decodeFile(filePath, options);
    }


    private Boolean isFileExist(String localFilePath) {
        File file = new File(localFilePath);
        return file.exists();
    }

    /**
     * Opens the system print flow for the web view's current page, preset to A4, monochrome and no
     * margins. It touches the web view, so it runs on the UI thread through printPaper.
     */
    private void print() {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) activity.getSystemService(activity.PRINT_SERVICE);
        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter("printDemo html");
        // Create a print job with name and adapter instance
        String jobName = "test Document";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build()
        );
    }

    /**
     * Opens BigPhotoActivity with the page's fileUrl as the "url" extra; without fileUrl nothing
     * happens.
     */
    @JavascriptInterface
    public void bigPhoto(Object data, CompletionHandler commonCompletionHandler) throws JSONException {

        JsonObject result = createJsonObject();
        // The bridge delivers the argument as an org.json JSONObject; getString throws
        // JSONException when the value is not usable as a string.
        JSONObject jsondata = (JSONObject) data;
        if (jsondata.has("fileUrl")) {
            activity.startActivity(new Intent(activity, BigPhotoActivity.class).putExtra("url", jsondata.getString("fileUrl")));
        }
    }

    /**
     * Reads url (required), title, mineType, api-key and autoOpen (true when absent). It works out
     * a file name, builds a path under external storage in a folder named after the app, then
     * either asks before overwriting or downloads after permission is granted.
     */
    @JavascriptInterface
    public void download(Object data, CompletionHandler commonCompletionHandlerFinal) throws JSONException {

        final JsonObject result = createJsonObject();
        JSONObject jsondata = (JSONObject) data;
        String mineType = "";
        if (jsondata.has("mineType")) {
            mineType = jsondata.getString("mineType");
        }
        String title = "";
        if (jsondata.has("title")) {
            title = jsondata.getString("title");
        }
        if (jsondata.has("url")) {
            final String url = jsondata.getString("url");
            final Boolean autoOpen;
            if (jsondata.has("autoOpen")) {
                autoOpen = jsondata.getBoolean("autoOpen");
            } else {
                autoOpen = true;
            }
            String temApikey = "";
            if (jsondata.has("api-key")) {
                temApikey = jsondata.getString("api-key");
            }
            if (StringUtils.isEmpty(title)) {
                // Without a title it makes a blocking HTTP request just to learn the name from the
                // final URL. Null becomes an empty title.
                title = getFileName(url, temApikey);
                if (title == null) {
                    title = "";
                }
            }
            if (StringUtils.isEmpty(mineType)) {
                if (!StringUtils.isEmpty(url)) {
                    try {
                        // Takes the extension from the URL itself, e.g. "pdf" for a URL ending in
                        // report.pdf.
                        mineType = MimeTypeMap.getFileExtensionFromUrl(url);
                        if (StringUtils.isEmpty(mineType) && !StringUtils.isEmpty(title) && title.contains(".") && title.split(".").length > 1) {
                            mineType = title.split(".")[1];
                        }
                    } catch (Exception e) {
                        if (!StringUtils.isEmpty(title) && title.contains(".") && title.split(".").length > 1) {
                            mineType = title.split(".")[1];
                        }
                    }
                } else if (!StringUtils.isEmpty(title) && title.contains(".") && title.split(".").length > 1) {
                    mineType = title.split(".")[1];
                }
            }
            if (!StringUtils.isEmpty(mineType)) {
                if (mineType.contains("/")) {
                    mineType = mineType.substring(mineType.lastIndexOf("/"), mineType.length()).toLowerCase();
                }
            }
            if (!StringUtils.isEmpty(title) && title.contains(".") && title.split(".").length > 1) {
                title = title.split(".")[0] + "." + mineType;
            } else if (!StringUtils.isEmpty(url) && title.contains("/") && title.split("/").length > 1) {
                String[] names = url.split("/");
                title = names[names.length - 1] + "." + mineType;
            }
            // Server names of the form a_b_c.ext override every earlier title. Example:
            // "x_v2_report.pdf" splits into [x, v2, report.pdf], giving "report_v2.pdf". With four
            // parts, as in "a_b_c_d.pdf", names[2] is "c" with no dot, so the title is unchanged.
            if (url.contains("/") && url.contains(".")) {

                String realFileName = url.substring(url.lastIndexOf("/") + 1);
                if (realFileName.contains("_")) {
                    String[] names = realFileName.split("_");
                    if (names.length > 2) {
                        if (names[2].contains(".")) {
                            String temps = names[2];
                            int index = temps.lastIndexOf(".");
                            String temTile = temps.substring(0, index);
                            String suffix = temps.substring(index);
                            title = temTile + "_" + names[1] + suffix;
                        }
                    }
                }
            }

            final String localFilePath = Environment.getExternalStorageDirectory() + "/" + AppUtils.getAppName() + "/" + title;
            // Final copies are needed because the dialog and permission callbacks below capture
            // them.
            final String fileName = title;
            final String temApikeyFinal = temApikey;
            // If the target exists, a dialog asks whether to overwrite the same-named file. The
            // return below means the download only starts from the confirm button.
            if (isFileExist(localFilePath)) {

                new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle("提示").setMessage("同名文件已存在，是否覆盖同名文件？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                            @Override
                            public void permissionHasGranted(String permissionName) {
                                // DownloadHelper takes the handler, so completing the request is
                                // its job from here on.
                                DownloadHelper.download(activity, url, fileName, localFilePath, temApikeyFinal, autoOpen, commonCompletionHandlerFinal);

                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final File file = new File(localFilePath);
                        // Completes with the existing path before trying to open it, so the page
                        // gets the path even when no viewer app is installed.
                        result.addProperty("filePath", localFilePath);
                        commonCompletionHandlerFinal.complete(result);
                        if (Build.VERSION.SDK_INT >= 24) {
                            // 7.0
                            try {
                                Uri uri = FileProvider.getUriForFile(activity, CommonConstants.APPLICATION_ID + ".provider", file);
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.addCategory("android.intent.category.DEFAULT");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(uri, MIMETypeUtil.getMIMEType(file));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Shown when no installed app handles the file's MIME type.
                                ToastUtil.showCenterToast("没找到合适的软件打开文档");
                                e.getMessage();
                            }
                        } else {
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                //外开动作为android.intent.action.VIEW
                                intent.addCategory("android.intent.category.DEFAULT");
                                // The older path hands out a plain file URI and starts the viewer
                                // in a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(file);
                                intent.setDataAndType(uri, MIMETypeUtil.getMIMEType(file));
                                intent.setData(uri);
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showCenterToast("没找到合适的软件打开文档");
                                e.getMessage();
                            }
                        }
                    }
                }).show();

                return;
            }
            // No existing file: downloads as soon as storage permission is granted.
            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permissionName) {
                    DownloadHelper.download(activity, url, fileName, localFilePath, temApikeyFinal, autoOpen, commonCompletionHandlerFinal);
                }
            });
        } else {
            // Reports a missing url parameter as an error object.
            commonCompletionHandlerFinal.complete(createErrorJsonObject("缺少url参数"));
        }
    }

    /**
     * Sends a synchronous GET with the current user's token and an optional apikey header,
     * blocking the calling thread until the response arrives. It returns the last path segment of
     * the final request URL, which reflects any redirects OkHttp followed: a redirect to
     * .../files/report.pdf gives "report.pdf", and any query string stays attached. apiKey must be
     * non-null. Empty input or an IOException yields null.
     */
    public String getFileName(String pathandname, String apiKey) {

        String filname = null;

        try {
            if (!TextUtils.isEmpty(pathandname)) {
                // A fresh client is built on every call; nothing is shared between requests.
                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder().url(pathandname).addHeader("X-Access-Token", CurrentUser.getCurrentUser().getUserDetails().getToken())
                        .addHeader("Accept", "application/json").get();
                if (!apiKey.isEmpty()) {
                    builder.addHeader("apikey", apiKey);
                }
                Request request = builder.build();
                final Call call = client.newCall(request);
                Response response = call.execute();

                HttpUrl uri = response.request().url();
                if (uri != null) {
                    String uriS = uri.toString();
                    filname = uriS.substring(uriS.lastIndexOf("/") + 1);
                }


            }
        } catch (IOException e) {
            return null;
        }
        return filname;

    }


    /**
     * Returns the default result immediately; printing is posted to the UI thread, so the result
     * does not say whether printing succeeded.
     */
    @JavascriptInterface
    public String printPaper(Object data) {
        JsonObject result = createJsonObject();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                print();
            }
        });
        return result.toString();

    }

    //上传文件到文件服务器
    @JavascriptInterface
    public void upload(Object data, CompletionHandler commonCompletionHandlerFinal) throws JSONException {

        // Requires fileUrl, destUrl and mineType; a missing key produces the error at the end
        // instead of an exception.
        JSONObject jsondata = (JSONObject) data;
        JSONObject params = null;
        if (jsondata.has("fileUrl") && jsondata.has("destUrl") && jsondata.has("mineType")) {
            String fileUrl = jsondata.getString("fileUrl");
            // Strips double quotes the page may have left around the path.
            fileUrl = fileUrl.replace("\"", "");
            final String destUrl = jsondata.getString("destUrl");
            String mineType = jsondata.getString("mineType");
            String temApikey = "";
            if (jsondata.has("api-key")) {
                temApikey = jsondata.getString("api-key");
            }
            final String temApikeyFinal = temApikey;
            // Every params entry is turned into a string with optString before being passed to
            // UploadHelper as form values.
            final Map<String, String> paramsMap = new HashMap<>();
            if (jsondata.has("params")) {
                params = jsondata.getJSONObject("params");
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = params.optString(key);
                    paramsMap.put(key, value);
                }
            }
            String[] fileNames = fileUrl.split("/");
            if (fileNames.length > 0) {
                String fileNameTemp = fileNames[fileNames.length - 1];
                if (TextUtils.isEmpty(fileNameTemp)) {
                }
            }
            final File fileTemp = new File(fileUrl);
            // A path that does not exist is reported as "source file does not exist", with no
            // permission prompt.
            if (!fileTemp.exists()) {
                commonCompletionHandlerFinal.complete(createErrorJsonObject("源文件不存在"));
                return;
            }
            File realFile = fileTemp;
            String packagenameString = BaseApplication.application.getPackageName();
            // For these two packages only, the file is recompressed at quality 90 and the cache
            // copy is uploaded instead.
            if (packagenameString.equals("com.jaldevo.zqt.gov.baseapp.hctywtest") || packagenameString.equals("com.jaldevo.zqt.gov.baseapp.hctyw")) {
                fileUrl = compressImage(fileUrl, "90");
                realFile = new File(fileUrl);
            }
            final File fileFinal = realFile;
            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permissionName) {
                    // UploadHelper gets the handler and reports the upload result to the page.
                    UploadHelper.upload(activity, destUrl, temApikeyFinal, fileFinal, paramsMap, commonCompletionHandlerFinal);
                }
            });
        } else {
            commonCompletionHandlerFinal.complete(createErrorJsonObject("缺少fileUrl,destUrl,mineType参数"));

        }
    }

    //上传文件到文件服务器
    @JavascriptInterface
    public void uploadFile(Object data, CompletionHandler commonCompletionHandlerFinal) throws JSONException {
        // Requires type and fileUrl; quality is optional, and optString returns an empty string
        // when it is absent, which gives compressImage its default of 100.
        JSONObject jsondata = (JSONObject) data;

        if (jsondata.has("type") && jsondata.has("fileUrl")) {
            final String type = jsondata.getString("type");
            String fileUrl = jsondata.getString("fileUrl");
            String quality = jsondata.optString("quality");
            String[] fileNames = fileUrl.split("/");
            if (fileNames.length > 0) {
                String fileNameTemp = fileNames[fileNames.length - 1];
                if (TextUtils.isEmpty(fileNameTemp)) {
                }
            }
            File fileTemp;
            try {
                // Decodes percent escapes, so %20 and also "+" become spaces. UTF-8 is always
                // supported, so the fallback to the raw path is only defensive.
                fileTemp = new File(URLDecoder.decode(fileUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                fileTemp = new File(fileUrl);
            }
            if (!fileTemp.exists()) {
                commonCompletionHandlerFinal.complete(createErrorJsonObject("源文件不存在"));
                return;
            }
            String packageName = BaseApplication.application.getPackageName();
            // For these two packages the decoded file is compressed at the quality the page sent,
            // and the upload then uses the cache copy.
            if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.hajjwgzfd") || packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.hajjwgzfdtest")) {
                fileUrl = compressImage(fileTemp.getPath(), quality);
                fileTemp = new File(fileUrl);
            }
            File realFile = fileTemp;
            // Only the "efs" type is handled; any other value is reported as an unsupported type
            // parameter.
            if (!StringUtils.isEmpty(type) && type.equals("efs")) {
                final String finalFileUrl = fileUrl;
                final File fileFinal = realFile;
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        // Passes fileUrl as the page sent it, or the compressed path, together
                        // with the File object that is actually read.
                        UploadHelper.upload(activity, finalFileUrl, fileFinal, commonCompletionHandlerFinal);
                    }
                });
            } else {
                commonCompletionHandlerFinal.complete(createErrorJsonObject("不支持的type参数"));
            }
        } else {
            // Either key missing yields an error naming both type and fileUrl.
            commonCompletionHandlerFinal.complete(createErrorJsonObject("缺少type,fileUrl参数"));

        }
    }
}
