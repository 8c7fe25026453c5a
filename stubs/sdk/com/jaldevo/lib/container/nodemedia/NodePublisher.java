package com.jaldevo.lib.container.nodemedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the NodeMedia live-streaming SDK (device + service, not rebuilt): the camera/microphone capture and
 * the RTMP publishing service are not part of this build. The publisher keeps the settings it is given, shows the
 * preview area, and a start reports "connecting" (2000) then "connection failed" (2002) to the delegate, which the
 * push screen shows as toasts; the camera switch and the flash report that no camera is there (0).
 */
public class NodePublisher {

    public static final int EVENT_CONNECTING = 2000;
    public static final int EVENT_CONNECT_FAILED = 2002;

    private final Context context;
    private final String license;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NodePublisherDelegate delegate;
    private NodeCameraView cameraView;
    private String outputUrl;
    private int cameraId;
    private boolean frontMirror;
    private int videoPreset;
    private int videoFps;
    private int videoBitrate;
    private int videoProfile;
    private boolean videoFrontMirror;
    private int keyFrameInterval;
    private int audioBitrate;
    private int audioProfile;
    private int audioSampleRate;
    private boolean denoise;
    private boolean hwEnable;
    private int beautyLevel;
    private int reconnectWaitTimeout;

    public NodePublisher(Context context, String license) {
        this.context = context;
        this.license = license;
    }

    public void setNodePublisherDelegate(NodePublisherDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOutputUrl(String outputUrl) {
        this.outputUrl = outputUrl;
    }

    public void setCameraPreview(NodeCameraView cameraView, int cameraId, boolean frontMirror) {
        this.cameraView = cameraView;
        this.cameraId = cameraId;
        this.frontMirror = frontMirror;
    }

    public void setVideoParam(int preset, int fps, int bitrate, int profile, boolean frontMirror) {
        this.videoPreset = preset;
        this.videoFps = fps;
        this.videoBitrate = bitrate;
        this.videoProfile = profile;
        this.videoFrontMirror = frontMirror;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
    }

    public void setAudioParam(int bitrate, int profile, int sampleRate) {
        this.audioBitrate = bitrate;
        this.audioProfile = profile;
        this.audioSampleRate = sampleRate;
    }

    public void setDenoiseEnable(boolean denoise) {
        this.denoise = denoise;
    }

    public void setHwEnable(boolean hwEnable) {
        this.hwEnable = hwEnable;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setAutoReconnectWaitTimeout(int timeout) {
        this.reconnectWaitTimeout = timeout;
    }

    public int startPreview() {
        if (cameraView != null) {
            cameraView.showPreview(true);
        }
        return 0;
    }

    public int stopPreview() {
        if (cameraView != null) {
            cameraView.showPreview(false);
        }
        return 0;
    }

    /**
     * Starts publishing to the output url: reports connecting, then that the streaming service can't be reached.
     */
    public int start() {
        report(EVENT_CONNECTING, "连接 " + outputUrl);
        report(EVENT_CONNECT_FAILED, "直播推流服务不可用");
        return -1;
    }

    public int stop() {
        return 0;
    }

    public void release() {
        delegate = null;
        cameraView = null;
    }

    /**
     * @return the number of cameras switched between; 0: no camera
     */
    public int switchCamera() {
        return 0;
    }

    /**
     * @return 1 when the flash is on; 0: no flash
     */
    public int setFlashEnable(boolean enable) {
        return 0;
    }

    private void report(final int event, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NodePublisherDelegate current = delegate;
                if (current != null) {
                    current.onEventCallback(NodePublisher.this, event, msg);
                }
            }
        });
    }
}
