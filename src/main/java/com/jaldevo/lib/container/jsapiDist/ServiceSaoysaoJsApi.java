/*
 * Gives the web page two native capture actions: scanCard takes a photo with the camera, and
 * scanEWM opens ScanActivity. Neither method completes the page's handler itself. Each stores the
 * handler on activity.commonCompletionHandler and starts a screen for result, so the page gets its
 * answer only when the activity handles that result. A second call made before then replaces the
 * stored handler.
 */
package com.jaldevo.lib.container.jsapiDist;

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

public class ServiceSaoysaoJsApi extends JsApi {
    public ServiceSaoysaoJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void scanCard(final Object arg, CompletionHandler completionHandler) {
        // The handler is stored before switching threads, so it is already in place by the time
        // any result can come back.
        activity.commonCompletionHandler = completionHandler;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bridge calls do not arrive on the UI thread, so the prompts and the camera
                // launch are posted there. Storage permission is checked first and camera
                // permission second, and the camera opens only after both are granted.
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        PermissionMgr.checkCameraPermission(activity, new PermissionMgr.PermissionGrantListener() {
                            @Override
                            public void permissionHasGranted(String permission) {
                                // Opens the camera for an uncompressed, uncropped photo. The
                                // result returns to the activity under request code 1.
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

    @JavascriptInterface
    public void scanEWM(final Object arg, CompletionHandler completionHandler) {
        activity.commonCompletionHandler = completionHandler;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(activity, ScanActivity.class);
                // Request code 333 lets the activity tell this result apart from scanCard's code
                // 1.
                activity.startActivityForResult(i, 333);
            }
        });
    }
}
