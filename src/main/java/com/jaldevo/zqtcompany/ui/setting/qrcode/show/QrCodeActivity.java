/*
 * Shows the current user's name, avatar and a QR code built from their user id and base id, and
 * lets them save the code as a PNG or share it through the Umeng share board. onCreate binds the
 * views from the intent extras, encodes the QR code on a background AsyncTask, wires the listeners
 * and builds the share action. Both save and share read the bitmap back out of qrcodeIv, so they
 * rely on the encoding having finished and set the image. Share results arrive in
 * CustomShareListener. UMShareAPI is given onActivityResult and is released in onDestroy. onStart
 * asks for storage permissions each time the screen starts.
 */
package com.jaldevo.zqtcompany.ui.setting.qrcode.show;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.zqtcompany.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class QrCodeActivity extends BaseActivity {
    private TextView nameTv;
    private AvatarImageView photoTv;
    private ImageView qrcodeIv;
    private TextView saveBtn, shareBtn;
    /**
     * userId and baseId are filled only when both are non-null in CurrentUser. userId also names
     * the saved image file.
     */
    private String nickName, portrait, userId, baseId;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    private void createQRCode() {

        // The payload is "userId,baseId"; for example, user "u1" and base "b9" encode "u1,b9". If
        // either id is null, the payload stays an empty string.
        String finalQr = "";
        if(CurrentUser.getCurrentUser().getUserDetails().getUserId() != null && CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null) {
            userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
            baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            finalQr = userId+","+baseId;
        }

        // Copied into an effectively final local so that the anonymous AsyncTask can capture it.
        String finalQr1 = finalQr;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Encoding runs off the main thread. The size is 150 dp converted to pixels for
                // the device density, and the code is drawn in #333333. onPostExecute runs on the
                // main thread, so it may set the ImageView, and it toasts when the bitmap is null.
                return QRCodeEncoder.syncEncodeQRCode(finalQr1, BGAQRCodeUtil.dp2px(QrCodeActivity.this, 150), Color.parseColor("#333333"));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    qrcodeIv.setImageBitmap(bitmap);
                } else {
                    ToastUtil.showCenterToast("生成二维码失败");
                }
            }
        }.execute();
    }

    private UMShareListener mShareListener;
    private ShareAction mShareAction;

    private void initShare() {
        // One listener instance serves every share started from the board.
        mShareListener = new QrCodeActivity.CustomShareListener(this);
        // The board lists five platforms. Picking one runs the callback below, which builds and
        // fires a separate ShareAction aimed at that platform.
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Uses whatever bitmap qrcodeIv holds, which is the generated code once
                // onPostExecute has set it.
                Bitmap qr = ((BitmapDrawable) qrcodeIv.getDrawable()).getBitmap();
                UMImage umImage = new UMImage(QrCodeActivity.this, qr);
                umImage.setTitle("来自园企通企业端的分享");
                umImage.setDescription("园企通企业端");
                // The share card's thumbnail is the launcher icon resource.
                umImage.setThumb(new UMImage(QrCodeActivity.this, BaseConstants.IC_LAUNCHER));
                new ShareAction(QrCodeActivity.this).withMedia(umImage)
                        .setPlatform(share_media)
                        .setCallback(mShareListener)
                        .share();
            }
        });

    }

    /**
     * Static nested class that holds the activity only through a WeakReference, so the share SDK's
     * reference to the listener does not pin the activity in memory.
     */
    private static class CustomShareListener implements UMShareListener {
        private WeakReference<QrCodeActivity> mActivity;

        private CustomShareListener(QrCodeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Matches by enum name string, not by constant, and shows a separate toast for this
            // one platform.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.showCenterToast(platform + " 收藏成功");
            } else {
                // The success toast is suppressed for each platform in this list; every other
                // platform shows it.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS &&
                        platform != SHARE_MEDIA.EMAIL &&
                        platform != SHARE_MEDIA.FLICKR &&
                        platform != SHARE_MEDIA.FOURSQUARE &&
                        platform != SHARE_MEDIA.TUMBLR &&
                        platform != SHARE_MEDIA.POCKET &&
                        platform != SHARE_MEDIA.PINTEREST &&

                        platform != SHARE_MEDIA.INSTAGRAM &&
                        platform != SHARE_MEDIA.GOOGLEPLUS &&
                        platform != SHARE_MEDIA.YNOTE &&
                        platform != SHARE_MEDIA.EVERNOTE) {
                    ToastUtil.showCenterToast(platform + " 分享成功");

                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the same exclusion list as onResult, so failures on those platforms pass
            // silently.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS &&
                    platform != SHARE_MEDIA.EMAIL &&
                    platform != SHARE_MEDIA.FLICKR &&
                    platform != SHARE_MEDIA.FOURSQUARE &&
                    platform != SHARE_MEDIA.TUMBLR &&
                    platform != SHARE_MEDIA.POCKET &&
                    platform != SHARE_MEDIA.PINTEREST &&

                    platform != SHARE_MEDIA.INSTAGRAM &&
                    platform != SHARE_MEDIA.GOOGLEPLUS &&
                    platform != SHARE_MEDIA.YNOTE &&
                    platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtil.showCenterToast(platform + " 分享失败");

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The cancel toast is shown for every platform, without the exclusion list.
            ToastUtil.showCenterToast(platform + " 分享取消了");

        }
    }

    /**
     * Writes bmp as a PNG to the "photo" folder on external storage, named qrImageName plus "qr";
     * for example, "u1" becomes photo/u1qr.png. If that file already exists, it toasts and returns
     * false, so each name can be saved once. It returns true after the media-scan broadcast, and
     * false if an I/O exception is caught.
     */
    public static boolean saveImg(Bitmap bmp, String qrImageName, Context ctx) {
        //生成路径
        String dirName = "photo";
        File appDir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = qrImageName + "qr";
        //新建文件
        File file = new File(appDir, fileName + ".png");
        if(file.exists()) {
            ToastUtil.showCenterToast("该图片已存在!");
            return false;
        }
        FileOutputStream fos = null;
        //打开输出流
        try {
            fos = new FileOutputStream(file);
            //写入数据
            if (bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush();
                fos.close();
            }
            //最后通知图库更新
            Uri localUri = Uri.fromFile(file);
            // The scan broadcast makes the new file visible to gallery apps.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            ctx.sendBroadcast(localIntent);

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeActivity.this.finish();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the board that initShare built at the end of onCreate.
                mShareAction.open();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap qr = ((BitmapDrawable) qrcodeIv.getDrawable()).getBitmap();
                // The user id becomes the file-name prefix, so repeat saves for the same user hit
                // the "already exists" branch.
                boolean result = saveImg(qr, userId, QrCodeActivity.this);
                if(result) {
                    ToastUtil.showCenterToast("保存成功");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng SDK so it can finish shares that return through another
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open share board when the configuration changes, for example on rotation.
        mShareAction.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.common_toolbar_title)).setText("我的二维码");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        nameTv = (TextView) findViewById(R.id.activity_setting_qtcode_name);
        photoTv = (AvatarImageView) findViewById(R.id.activity_setting_qtcode_photo);
        qrcodeIv = (ImageView) findViewById(R.id.activity_setting_qtcode_iv);
        saveBtn = (TextView) findViewById(R.id.activity_setting_qrcode_save);
        shareBtn = (TextView) findViewById(R.id.activity_setting_qrcode_share);
        nickName = getIntent().getStringExtra("nickName");
        portrait = getIntent().getStringExtra("portrait");
        nameTv.setText(nickName);
        if (!StringUtils.isEmpty(portrait)) {
            GlideUrl imgUrl = new GlideUrl(portrait, new LazyHeaders.Builder()
                    .build());
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.ic_user_photo);
            options.placeholder(R.mipmap.ic_user_photo);
            Glide.with(this).load(imgUrl).apply(options).into(photoTv);
        }
        // Encoding starts first. The listeners only dereference mShareAction and the bitmap at
        // click time, so building the share action afterwards is fine.
        createQRCode();
        setListener();
        initShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng share resources held for this activity.
        UMShareAPI.get(this).release();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests write and read access to external storage on every start. The grant callback
        // does nothing, so saving does not wait for the answer.
        PermissionMgr.reqPermission(this, null
                , new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {

                    }
                }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    @Override
    public int layoutID() {
        return R.layout.setting_qrcode_act;
    }
}
