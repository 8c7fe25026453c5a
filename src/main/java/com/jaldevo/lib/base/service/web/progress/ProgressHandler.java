package com.jaldevo.lib.base.service.web.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 进度处理基类：sendMessage 在读取数据的线程调用，handleMessage 在 ResponseHandler 的线程处理，
 * 再回调 onProgress。
 */
public abstract class ProgressHandler {

    protected abstract void sendMessage(ProgressBean progressBean);

    protected abstract void handleMessage(Message message);

    protected abstract void onProgress(long progress, long total, boolean done);

    /**
     * 把消息转交给所属的 ProgressHandler 处理
     */
    protected static class ResponseHandler extends Handler {

        private final WeakReference<ProgressHandler> mProgressHandler;

        public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
            super(looper);
            mProgressHandler = new WeakReference<>(progressHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressHandler progressHandler = mProgressHandler.get();
            if (progressHandler != null) {
                progressHandler.handleMessage(msg);
            }
        }
    }
}
