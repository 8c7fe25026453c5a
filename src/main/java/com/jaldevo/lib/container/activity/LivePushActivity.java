/*
 * Runs a full-screen camera live-streaming screen on top of NodePublisher. onCreate picks the
 * orientation from shared preferences and wires the four buttons. initPublish then builds and
 * configures the publisher from stored settings and the intent's "url" extra, and starts the
 * preview. The publisher reports status through onEventCallback, which reposts each event code to
 * a Handler created with the activity. That Handler is the only place isStarting changes, and it
 * drives the start/stop button's label and background. Button taps call into the publisher
 * directly, and onDestroy stops and releases it.
 */
package com.jaldevo.lib.container.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.nodemedia.NodeCameraView;
import com.jaldevo.lib.container.nodemedia.NodePublisher;
import com.jaldevo.lib.container.nodemedia.NodePublisherDelegate;

public class LivePushActivity extends BaseActivity implements NodePublisherDelegate, View.OnClickListener {
    private SharedPreferences sp;
    private NodeCameraView pushSurface;
    private ImageView pushBack;
    private ImageView pushSwitch;
    private ImageView pushFlash;
    private TextView pushButton;
    private NodePublisher nodePublisher;
    private boolean isFlashEnable = false;
    /**
     * True once the handler has received event 2001 and false again after 2004; pushChange reads
     * it to choose between stop and start.
     */
    private boolean isStarting;
    // Handles NodePublisher event codes forwarded from onEventCallback
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that constructs the
            // activity, so events are handled there. Only 2001 and 2004 change state; the other
            // listed codes just show a toast, and unknown codes are ignored.
            switch (msg.what) {
                case 2000:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2000));
                    break;
                case 2001:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2001));
                    isStarting = true;
                    buttonAvailable(isStarting);
                    break;
                case 2002:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2002));
                    break;
                case 2004:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2004));
                    isStarting = false;
                    buttonAvailable(isStarting);
                    break;
                case 2005:
                    ToastUtil.showCenterToast(mContext.getString(R.string.toast_2005));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this,true);

        sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Stored as a string: "1" gives landscape and "2" reverse landscape, while "0", a missing
        // key or any other number gives portrait; a non-numeric value makes parseInt throw.
        int orientation = Integer.parseInt(sp.getString("video_orientation", "0"));
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        pushSurface = findViewById(R.id.push_surface);
        pushBack = findViewById(R.id.push_back);
        pushBack.setOnClickListener(this);
        pushSwitch = findViewById(R.id.push_switch);
        pushSwitch.setOnClickListener(this);
        pushFlash = findViewById(R.id.push_flash);
        pushFlash.setOnClickListener(this);
        pushButton = findViewById(R.id.push_button);
        pushButton.setOnClickListener(this);

        // Runs after the views are looked up because the publisher's camera preview is bound to
        // pushSurface.
        initPublish();
    }

    /**
     * Reads a string preference and parses it as an int. For example, with no stored
     * "video_bitrate" the default "500000" becomes 500000; a stored non-numeric string throws
     * NumberFormatException.
     */
    private int getPreferenceValue(String defValKey, String defValue) {
        return Integer.parseInt(sp.getString(defValKey, defValue));
    }

    private boolean getPreferenceValue(String defValKey, boolean defValue) {
        return sp.getBoolean(defValKey, defValue);
    }


    private void initPublish() {

        sp.getString("push_stream_url", null);

        // The push target comes from the launching intent's "url" extra, not from preferences.
        String outputUrl = getIntent().getStringExtra("url");


        int camera_index = getPreferenceValue("camera_postion", "0");


        boolean camera_front_mirror = getPreferenceValue("camera_front_mirror", true);
        boolean video_front_mirror = getPreferenceValue("video_front_mirror", false);
        int videoRes = getPreferenceValue("video_resolution", "1");
        int videoCodecId = getPreferenceValue("video_profile", "0");
        int keyInterval = getPreferenceValue("video_keyframe_interval", "1");
        int bitrate = getPreferenceValue("video_bitrate", "500000");
        int video_frame = getPreferenceValue("video_fps", "15");

        int audioCodecId = getPreferenceValue("audio_profile", "1");
        int audioBitRate = getPreferenceValue("audio_bitrate", "32000");
        int audioSampleRate = getPreferenceValue("audio_samplerate", "44100");

        boolean denoiseEnable = getPreferenceValue("audio_denoise", true);
        boolean hevc_accelerate = getPreferenceValue("auto_hardware_acceleration", true);


        int beautyLevel = getPreferenceValue("smooth_skin_level", "0");


        // Created once per activity; every later call in this class uses this instance, and
        // onDestroy releases it.
        nodePublisher = new NodePublisher(mContext, "YOUR_NODEMEDIA_LICENSE_KEY");
        nodePublisher.setNodePublisherDelegate(this);

        nodePublisher.setOutputUrl(outputUrl);


        // Binds the camera preview to the surface with the chosen camera index and front-mirror
        // setting.
        nodePublisher.setCameraPreview(pushSurface, camera_index, camera_front_mirror);


        nodePublisher.setVideoParam(videoRes, video_frame, bitrate, videoCodecId, video_front_mirror);
        nodePublisher.setKeyFrameInterval(keyInterval);

        nodePublisher.setAudioParam(audioBitRate, audioCodecId, audioSampleRate);
        nodePublisher.setDenoiseEnable(denoiseEnable);
        nodePublisher.setHwEnable(hevc_accelerate);

        nodePublisher.setBeautyLevel(beautyLevel);


        nodePublisher.setAutoReconnectWaitTimeout(-1);

        // Preview starts here, and onStart asks for it again each time the permission helper
        // reports a grant.
        nodePublisher.startPreview();

    }

    @Override
    public int layoutID() {
        return R.layout.activity_push;
    }

    @Override
    public void onClick(View v) {
        int sel_id = v.getId();
        if (sel_id == R.id.push_back) {
            finish();
        } else if (sel_id == R.id.push_switch) {
            switchCamera();
            FlipAnimatorXViewShow(pushSwitch, pushSwitch, 300);
        } else if (sel_id == R.id.push_flash) {
            switchFlash();
        } else if (sel_id == R.id.push_button) {
            pushChange();
            // The button shows the waiting text at once; its start or stop label only returns when
            // the handler receives event 2001 or 2004.
            pushButton.setText(R.string.push_wait);
        }
    }

    @Override
    public void onDestroy() {
        // Preview and streaming are stopped before release, and all three run before the base
        // class tears the activity down.
        nodePublisher.stopPreview();
        nodePublisher.stop();
        nodePublisher.release();
        super.onDestroy();
    }

    @Override
    public void onEventCallback(NodePublisher vp, int event, String msg) {
        // Only the code travels, as msg.what, and the msg text is dropped. Posting instead of
        // touching views here moves the UI update onto the handler's thread.
        handler.sendEmptyMessage(event);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Asks for camera, storage and audio permissions on every start; a grant starts the
        // preview, and a denial does nothing.
        PermissionMgr.reqPermission(this, "", new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String permission) {
                nodePublisher.startPreview();
            }
        }, new PermissionMgr.PermissionDeniedListener() {
            @Override
            public void permissionHasDenied(String permission) {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

    }

    /**
     * isStarting is not changed here, so a second tap before the publisher's event arrives repeats
     * the same start or stop call.
     */
    public void pushChange() {
        if (isStarting) {
            nodePublisher.stop();
        } else {
            nodePublisher.start();
        }

    }

    /**
     * Returns the publisher's result; when it is above zero the flash icon is reset to the off
     * image.
     */
    public int switchCamera() {
        int cameraCount = nodePublisher.switchCamera();
        if (cameraCount > 0) {
            flashChange(false);
        }
        return cameraCount;
    }

    /**
     * Asks for the opposite of the current flash state and counts only a return of 1 as on. For
     * example, asking for on and getting 0 leaves isFlashEnable false and the icon off.
     */
    public int switchFlash() {
        int ret = nodePublisher.setFlashEnable(!isFlashEnable);
        isFlashEnable = (ret == 1);
        flashChange(isFlashEnable);
        return ret;
    }





    private void buttonAvailable(boolean isStart){

        // When running the button gets one background colour and the stop label; otherwise it gets
        // the other colour and the start label.
        pushButton.setBackgroundColor(isStart ? 0x3FF9493B : 0x3F000000);
        pushButton.setText(isStart ? R.string.push_stop : R.string.push_start);
    }



    private void flashChange(boolean isOpen){
        if(isOpen)
            pushFlash.setImageResource(R.drawable.ic_flash_on);
        else
            pushFlash.setImageResource(R.drawable.ic_flash_off);
    }

    /**
     * Two-stage flip around the Y axis: oldView turns from 0 to 90 degrees, then is hidden while
     * newView turns from -90 to 0 with an overshoot of tension 2. Each stage lasts time, so 300
     * gives 600 ms in all. onClick passes the same view for both, so it turns away, is hidden, and
     * is shown again.
     */
    public void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {

        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(oldView, "rotationY", 0, 90);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(newView, "rotationY", -90, 0);
        animator2.setInterpolator(new OvershootInterpolator(2));

        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oldView.setVisibility(View.GONE);
                // The second stage is chained from the first one's end rather than started with
                // it, so the returning side only appears once the first side is edge-on.
                animator2.setDuration(time).start();
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator1.setDuration(time).start();
    }
}
