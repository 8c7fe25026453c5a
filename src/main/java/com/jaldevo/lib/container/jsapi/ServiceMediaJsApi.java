/*
 * Opens the image gallery, the camera or a file picker for the web page. The bridge methods do not
 * answer directly: they store the CompletionHandler in the activity's commonCompletionHandler
 * field and start a picker for result. Picks come back to the activity under request code 188 for
 * PictureSelector, 236 for FileSelector or 234 for FilePickerActivity. Only one handler is held at
 * a time, so a second call made before the first picker returns replaces the earlier handler.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.view.panterdialog.DialogType;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnSingleCallbackConfirmListener;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.file.FilePickerActivity;
import com.jaldevo.lib.container.fileselectorlib.FileSelector;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMediaJsApi extends JsApi {

    public ServiceMediaJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the PictureSelector gallery for mediaType with multi-selection of 1 to maxNum items, a
     * four-column grid, previews on, and no compression or cropping. isCamera decides whether a
     * camera entry appears in the grid, and results return under request code 188.
     */
    private void pictureSelector(int mediaType, int maxNum, boolean isCamera) {
        // 进入相册
        PictureSelector.create(activity)
                .openGallery(mediaType)
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxNum)
                .imageEngine(GlideEngine.createGlideEngine())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(isCamera)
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
     * Starts FileSelector limited to the extensions listed here, up to maxNumber files, with
     * results under request code 236. The activity parameter is the one this class holds when
     * called from showSelectDialog.
     */
    private void showFilePicker(ContainerActivity activity, int maxNumber) {
        String[] fileTypes = new String[]{"jpg", "jpeg", "png", "bmp", "pdf", "doc", "docm", "dotm", "dotx", "docx",
                "dot", "mcw", "rtf", "pages", "odt", "ott", "pptx", "keynote", "ppt", "pps", "pot", "odp", "otp",
                "xls", "xlk", "xlsb", "xlsm", "xlsx", "xlr", "xltm", "xlw", "numbers", "ods", "ots", "txt", "cab",
                "7z", "alz", "arj", "bzip2", "bz2", "dmg", "gzip", "gz", "jar", "lz", "lzip", "lzma", "zip", "rar",
                "tar", "tgz", "apk", "cer", "der", "pfx", "p12", "arm", "pem"};
        FileSelector.from(activity)
                .setMaxCount(maxNumber)
                .setFileTypes(fileTypes)
                .setSortType(0)
                .requestCode(236)
                .start();
    }

    /**
     * Shows a bottom single-choice sheet with items to take a photo and to pick from the album,
     * plus an upload-file item for type 3. Position 0 opens the camera for one image and ignores
     * maxNumFinal. Position 1 opens the image gallery without a camera entry. Any other position,
     * which exists only for type 3, opens the file picker.
     */
    private void showSelectDialog(int type, int maxNumFinal) {
        ArrayList<String> items = new ArrayList<>();
        items.add("拍摄");
        items.add("相册");
        if (type == 3) {
            items.add("上传文件");
        }
        new PanterDialog(activity)
                .setPositiveNull("确定")
                .setNegative("取消", new OnDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(PanterDialog dialog) {
                    }
                })
                .setNegativeColor(Color.parseColor("#1890ff"))
                .setPositiveColor(Color.parseColor("#1890ff"))
                .setTitle("", 18)
                .setTitleColor(Color.parseColor("#333333"))

                .setDialogType(DialogType.CENTERSINGLECHOICE)
                .setBottomGravity()//设置对话框的位置
                .setRadius(10)//四角圆角设置
                .withAnimation(Animation.SLIDE)//切换动画
                .isCancelable(false)//点击外部和返回键不能关闭
                .centeritems(items, new OnSingleCallbackConfirmListener() {
                    @Override
                    public void onSingleCallbackConfirmed(PanterDialog dialog, int position, String text) {
                        if (position == 0) {
                            PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).theme(R.style.picture_default_style).isCamera(true).forResult(188);
                        } else if (position == 1) {
                            pictureSelector(PictureMimeType.ofImage(), maxNumFinal, false);
                        } else {
                            showFilePicker(activity, maxNumFinal);
                        }
                    }
                })
                .show();
    }

    @JavascriptInterface
    public void openCamera(Object data, CompletionHandler commonCompletionHandler) {
        // Set before the camera starts, since the result reaches the activity later and is matched
        // to this call only through this field.
        activity.commonCompletionHandler = commonCompletionHandler;
        // The data argument is ignored; this always takes a single uncompressed, uncropped photo
        // under request code 188.
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .compress(false)
                .enableCrop(false)
                .isCamera(true)
                .forResult(188);
    }

    @JavascriptInterface
    public void openLib(Object data, CompletionHandler commonCompletionHandler) throws JSONException {

        JSONObject jsondata = (JSONObject) data;
        activity.commonCompletionHandler = commonCompletionHandler;
        if (jsondata.has("type")) {
            // The type from the page is shifted by one, so 0 becomes 1 and 2 becomes 3. The
            // shifted value picks the branch below and is also passed to pictureSelector as the
            // media type. maxNum defaults to 1.
            final int type = jsondata.getInt("type") + 1;
            int maxNum = 1;
            if (jsondata.has("maxNum")) {
                maxNum = jsondata.getInt("maxNum");
            }
            String packageNameTemp = BaseApplication.application.getPackageName();
            // For these four package names, types 1 and 3 show the choice sheet after storage
            // permission is granted; any other type opens the gallery with a camera entry.
            if (packageNameTemp.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageNameTemp.equals("com.jaldevo.zqtcompany.yxqyd") || packageNameTemp.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest") || packageNameTemp.equals("com.jaldevo.zqtcompany.yxqydtest")) {
                final int maxNumFinal = maxNum;
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        if (type == 3) {
                            showSelectDialog(type, maxNumFinal);
                        } else if (type == 1) {
                            showSelectDialog(type, maxNumFinal);
                        } else {
                            pictureSelector(type, maxNumFinal, true);
                        }
                    }
                });
            } else {
                // Other packages: type 3 starts FilePickerActivity with the count as a string
                // extra under CUSTOM_MAX_COUNT and request code 234. Every other type opens the
                // gallery with a camera entry, so the type 1 branch and the final branch behave
                // the same.
                if (type == 3) {
                    final int maxNumFinal = maxNum;
                    PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permissionName) {
                            //启动拾取Activity
                            Intent intent = new Intent(activity, FilePickerActivity.class);
                            intent.putExtra("CUSTOM_MAX_COUNT", String.valueOf(maxNumFinal));
                            activity.startActivityForResult(intent, 234);
                        }
                    });

                } else if (type == 1) {
                    final int maxNumFinal = maxNum;
                    PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permissionName) {
                            pictureSelector(type, maxNumFinal, true);
                        }
                    });
                } else {
                    final int maxNumFinal = maxNum;
                    PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permissionName) {
                            pictureSelector(type, maxNumFinal, true);
                        }
                    });
                }
            }
        } else {
            // Only a missing type is reported back directly; in every other case the stored
            // handler waits for a picker result.
            commonCompletionHandler.complete(createErrorJsonObject("缺少type参数"));
        }
    }
}
