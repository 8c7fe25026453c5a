/*
 * Reads a QR code either live from the camera through a ZXingView or from one image picked in the
 * gallery, and hands the decoded text back to the caller. onStart asks for camera and storage
 * permission and starts the camera and detection once granted; onStop stops the camera and
 * onDestroy releases the view. The "相册" (album) button opens a picker with request code 188, and
 * onActivityResult passes the first picked image's path to the same view's decoder.
 * onScanQRCodeSuccess finishes with RESULT_OK and a "result" extra for non-empty text, or vibrates
 * and resumes detection for empty text.
 */
package com.jaldevo.lib.base.framework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    private static final String TAG = ScanActivity.class.getSimpleName();
    private ZXingView mZXingView;
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    private TextView photoIv;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;


    @Override
    public int layoutID() {
        return R.layout.scan_act;
    }

    /**
     * Short 200 ms buzz, used only when a decode yields empty text; the lint suppression does not
     * grant anything, so the VIBRATE permission still has to be declared for the call to work.
     */
    @SuppressLint("MissingPermission")
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detection restarts on every return from another activity, whatever the request code or
        // result, so the preview resumes even when the pick is cancelled.
        mZXingView.startSpotAndShowRect();
        // 188 matches the forResult(188) call in the gallery button's listener.
        if (requestCode == 188) {
            List<LocalMedia> selectList = new ArrayList<>();
            // The new list is replaced at once; a null or empty selection skips decoding and
            // leaves live scanning running.
            selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // Only the first item is used, and the picker allows at most one; the file is
                // decoded from its real path rather than a content URI.
                mZXingView.decodeQRCode(selectList.get(0).getRealPath());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);

        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("扫一扫");
        // The toolbar's right-hand text button is reused here as the gallery button.
        photoIv = findViewById(R.id.toolbar_right_btn_save);
        photoIv.setText("相册");
        photoIv.setVisibility(View.VISIBLE);

        mZXingView = findViewById(R.id.zxingview);
        // Registers this activity for the success, camera-error and brightness callbacks below.
        mZXingView.setDelegate(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Images only, exactly one, no in-picker camera, no compression; crop is off, so
                // the 1:1 ratio has no effect.
                PictureSelector.create(ScanActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true) // 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(false)
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)
                        .compress(false)
                        .enableCrop(false)// 是否裁剪
                        .withAspectRatio(1, 1)// 裁剪比例
                        .isGif(false)
                        .openClickSound(false)// 是否开启点击声音
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验
                        .forResult(188);//结果回调onActivityResult code
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view before the activity's own teardown.
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        setTitle("扫描结果为：" + result);
        if (!StringUtils.isEmpty(result)) {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            vibrate();
            mZXingView.startSpot();
        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logged; the activity stays open with no preview.
        Log.e(TAG, "打开相机出错");
    }


    /**
     * 环境光线强弱改变时会触发该方法
     *
     * @param isDark 是否足够暗
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, pairing with stopCamera in onStop; the camera starts only inside
        // the grant callback, so if permission is refused the view shows no preview.
        PermissionMgr.reqPermission(this, null,
                new PermissionMgr.PermissionGrantListener() { //请求权限
                    @Override
                    public void permissionHasGranted(String permission) {
                        // The camera has to be running before detection can start.
                        mZXingView.startCamera();
                        mZXingView.startSpotAndShowRect();
                    }
                }, null, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }
}
