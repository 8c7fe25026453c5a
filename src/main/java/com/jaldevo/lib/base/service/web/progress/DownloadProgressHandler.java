/*
 * Forwards download progress to the main thread. sendMessage wraps a ProgressBean in a
 * DOWNLOAD_PROGRESS message for a handler on the main looper, and handleMessage unpacks it into
 * onProgress.
 */
package com.jaldevo.lib.base.service.web.progress;

import android.os.Looper;
import android.os.Message;

/**
 * Description:下载处理handler
 */

public abstract class DownloadProgressHandler extends ProgressHandler {

    protected ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());
    private static final int DOWNLOAD_PROGRESS = 1;

    @Override
    protected void handleMessage(Message msg) {
        // Messages with any other code are ignored.
        switch (msg.what) {
            case DOWNLOAD_PROGRESS:
                ProgressBean progressBean = (ProgressBean) msg.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
    }

}
