/*
 * Exposes two JavaScript-callable scan actions to the web page hosted by a ContainerActivity. One
 * opens the camera through PictureSelector to photograph a card, and the other launches
 * ScanActivity. Both first store the page's CompletionHandler on the activity and then start
 * another activity for a result. The answer to the page must therefore come from the activity's
 * result handling, not from these methods.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.container.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

public class ServiceSaoysaoJsApi extends  JsApi{

    /**
     * Keeps the host activity in the inherited field; every call below goes through it.
     */
    public ServiceSaoysaoJsApi(ContainerActivity context) {
        this.activity = context;
    }

    //扫银行卡
    @JavascriptInterface
    public void scanCard(final Object arg, final CompletionHandler commonCompletionHandler){
        // Saved before launching so the activity's result handling can reach the handler later; a
        // second scan call replaces the earlier handler.
        activity.commonCompletionHandler = commonCompletionHandler;
        // JavaScript interface methods run on a WebView background thread, so the permission
        // checks and camera launch are moved to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Storage permission is checked first and camera permission only after that is
                // granted; the camera opens only when both grant callbacks fire.
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        PermissionMgr.checkCameraPermission(activity, new PermissionMgr.PermissionGrantListener() {
                            @Override
                            public void permissionHasGranted(String permission) {
                                // Opens the camera for still images with compression and cropping
                                // turned off; the photo returns to the activity's onActivityResult
                                // under request code 1.
                                PictureSelector.create(activity)
                                        .openCamera(PictureMimeType.ofImage())
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .theme(R.style.picture_default_style)
                                        .compress(false)
                                        .enableCrop(false)
                                        .isCamera(true)
                                        .forResult(1);
                            }
                        });
                    }
                });
            }
        });
    }

    //扫二维码
    @JavascriptInterface
    public void scanEWM(final Object arg, final CompletionHandler commonCompletionHandler){
        activity.commonCompletionHandler = commonCompletionHandler;
        // Launching an activity from the bridge thread is moved to the UI thread, as in scanCard.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ScanActivity.class);
                // Request code 333 is how the activity tells this scan result apart from the card
                // photo's code 1.
                activity.startActivityForResult(intent, 333);
            }
        });
    }

}
