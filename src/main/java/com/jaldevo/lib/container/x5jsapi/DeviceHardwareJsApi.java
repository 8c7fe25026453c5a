/*
 * Lets page script trigger a short or long device vibration through the application's vibrator
 * service; both methods build a one-shot pattern and ignore the data argument.
 */
package com.jaldevo.lib.container.x5jsapi;

import android.os.Vibrator;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;

/**
 * 设备硬件类 JsApi
 */
public class DeviceHardwareJsApi extends JsApi {
    
    public DeviceHardwareJsApi(ContainerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @JavascriptInterface
    public void vibrateLong(Object data, CompletionHandler handler){
        Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(activity.getApplication().VIBRATOR_SERVICE);
        // Pattern entries are delay, on and off in milliseconds: start at once and vibrate for 400
        // ms, and repeat index -1 plays it once.
        long[] pattern = {0, 400 , 0};
        vibrator.vibrate(pattern , -1);
    }

    @JavascriptInterface
    public void vibrateShort(Object data, CompletionHandler handler){
        Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(activity.getApplication().VIBRATOR_SERVICE);
        long[] pattern = {0, 15 , 0};
        vibrator.vibrate(pattern , -1);
    }
    
}
