/*
 * Lets page JavaScript pick media and files: a camera shot, gallery items through PictureSelector,
 * or documents through FileSelector or FilePickerActivity. openCamera and openLib store the
 * CompletionHandler on the activity and then start a picker for a result. The selection therefore
 * reaches the activity under request code 188, 234 or 236 rather than coming back as a return
 * value. openLib checks storage permission first. For certain package names it shows a chooser
 * dialog whose options lead to the same pickers.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.BaseDistApplication;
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

    public ServiceMediaJsApi(ContainerActivity act) {
        activity = act;
    }

    //文件选择器
    private void showFilePicker(ContainerActivity activity, int maxCount) {
        // Limits the picker to images, office documents, archives, APK and certificate files. At
        // most maxCount files are returned, with request code 236 and sort type 0.
        String[] types={"jpg","jpeg","png","bmp","pdf","doc","docm","dotm","dotx","docx","dot","mcw","rtf","pages","odt","ott","pptx","keynote","ppt",
                "pps","pot","odp","otp","xls","xlk","xlsb","xlsm","xlsx","xlr","xltm","xlw","numbers","ods","ots","txt"
                ,"cab","7z","alz","arj","bzip2","bz2","dmg","gzip","gz","jar","lz","lzip","lzma","zip","rar","tar","tgz","apk",
                "cer","der","pfx","p12","arm","pem"};

        FileSelector.from(activity)
                .setMaxCount(maxCount)
                .setFileTypes(types)
                .setSortType(0)
                .requestCode(236)
                .start();
    }

    /**
     * Opens the gallery in multi-select with the given media mode and upper limit and a minimum of
     * one item. It shows four items per row with previews on, and no compression, cropping or
     * GIFs; thumbnails load at 160x160. _isCamera decides whether a capture tile appears. Results
     * return under request code 188.
     */
    private void pictureSelector(int _selectMode, int _maxNum, boolean _isCamera) {
        // 进入相册
        PictureSelector.create(activity)
                .openGallery(_selectMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(_maxNum)// 最大图片选择数量
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(_isCamera)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1
                .compress(false)// 是否压缩
                .enableCrop(false)// 是否裁剪
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(0, 0)// 裁剪比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .isGif(false)// 是否显示gif图片
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(null)// 是否传入已选图片
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(188);
    }

    private void showSelectDialog(int type,int maxNumFinal) {
        // Offers shoot and album, and adds upload-file only when type is 3, so choice index 2
        // exists only then.
        ArrayList<String> items=new ArrayList<>();
        items.add("拍摄");
        items.add("相册");
        if(type==3){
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
                .setBottomGravity()//对话框显示在屏幕底部
                .setRadius(10.0f)
                .withAnimation(Animation.SLIDE)//设置显示动画
                .isCancelable(false)//对话框是否可取消

                .centeritems(items, new OnSingleCallbackConfirmListener() {
                    @Override
                    public void onSingleCallbackConfirmed(PanterDialog dialog, int which, String text) {
                        // Index 0 takes a single photo under request code 188, index 1 opens the
                        // image gallery without a capture tile, and index 2 opens the file picker;
                        // the gallery and the file picker are capped at maxNumFinal.
                        if(which==0){
                            PictureSelector.create(activity)
                                    .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                                    .isCamera(true)// 是否显示拍照按钮
                                    .forResult(188);
                        }else if(which==1){
                            pictureSelector(1,maxNumFinal,false);
                        }else{
                            showFilePicker(activity,maxNumFinal);
                        }
                    }
                })
                .show();
    }

    /**
     * 打开相机拍照
     */
    @JavascriptInterface
    public void openCamera(Object msg, CompletionHandler commonCompletionHandler) {
        // The handler is stored on the activity before launching, because the captured photo
        // arrives later at the activity under request code 188, not here.
        activity.commonCompletionHandler = commonCompletionHandler;
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .compress(false)// 是否压缩
                .enableCrop(false)// 是否裁剪
                .isCamera(true)// 是否显示拍照按钮
                .forResult(188);
    }

    /**
     * 获取图片库
     */
    @JavascriptInterface
    public void openLib(Object msg, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject) msg;

        // The handler is stored even when type is missing; the error is then completed through it
        // directly.
        activity.commonCompletionHandler = commonCompletionHandler;
        if (json.has("type")) {
            int type = json.getInt("type");
            int maxNum = 1;
            // Page types are shifted up by one, so type 0 becomes 1 and type 2 becomes 3.
            // typeFinal is also passed to openGallery as the media mode.
            final int typeFinal = type + 1;
            if (json.has("maxNum")) {
                // maxNum defaults to 1 when absent.
                maxNum = json.getInt("maxNum");
            }
            final int maxNumFinal = maxNum;
            String projectTag = BaseDistApplication.application.getPackageName();
            // These four package names get the chooser dialog for types 1 and 3; their other types
            // open the gallery with a capture tile.
            if (projectTag.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") ||
                    projectTag.equals("com.jaldevo.zqtcompany.yxqyd") ||
                    projectTag.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest") ||
                    projectTag.equals("com.jaldevo.zqtcompany.yxqydtest")) {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        if(typeFinal==3){
                            showSelectDialog(typeFinal,maxNumFinal);
                        }else if(typeFinal==1){
                            showSelectDialog(typeFinal,maxNumFinal);
                        }else{
                            pictureSelector(typeFinal,maxNumFinal,true);
                        }
                    }
                });
            } else {
                // For other packages, type 3 opens FilePickerActivity with the limit as a string
                // extra and request code 234. Every other type goes straight to the gallery.
                if (typeFinal == 3) {
                    PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {

                    Intent intent=new Intent(activity, FilePickerActivity.class);
                    intent.putExtra("CUSTOM_MAX_COUNT", String.valueOf(maxNumFinal));
                    activity.startActivityForResult(intent, 234);
                        }
                    });
                } else {
                    PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            pictureSelector(typeFinal,maxNumFinal,true);
                        }
                    });
                }
            }
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("缺少type参数"));
        }
    }
}
