/*
 * Shows and edits the signed-in user's profile. It fills labels from a UserDetails passed in the
 * intent, opens a separate editor screen for each field, and writes each returned value back into
 * the label (and for name, phone and email, into that UserDetails). An avatar change runs in two
 * steps through PerInfoPresenter: the picked file is uploaded, then the returned server path is
 * sent as the new avatar, and on success the full URL is shown and stored on CurrentUser. Any
 * successful change sets isBackRefresh, so leaving returns RESULT_OK to the caller; a forced
 * re-login restarts at the login screen.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.email.EmailActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.nickname.NickNameActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.phonenum.PhoneNumActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.pwd.UpdatePwdActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.qqwx.QqWxActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.sex.SettingSexActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PerInfoActivity extends BaseActivity implements PerInfoContract.View {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView ;
    private AvatarImageView photoIv ;
    private RelativeLayout photoBtn ;
    private TextView nameTv ;
    private RelativeLayout nameBtn ;
    private TextView telTv ;
    private TextView emailTv ;
    private RelativeLayout emailBtn;
    private RelativeLayout updatePwdBtn ;
    private TextView sexTv;
    private RelativeLayout sexBtn;
    private TextView qqTv;
    private RelativeLayout qqBtn;
    private TextView wxTv;
    private RelativeLayout wxBtn;

    /**
     * Request codes for the field editors; each differs from the others and from 188, the code the
     * image picker uses, so onActivityResult can tell the results apart.
     */
    public static final int NAME_CALLBACK = 0x110;
    public static final int PHONE_CALLBACK = 0x111;
    public static final int PWD_CALLBACK = 0x112;
    public static final int EMAIL_CALLBACK = 0x113;
    public static final int SEX_CALLBACK = 0x114;
    public static final int QQ_CALLBACK = 0x115;
    public static final int WX_CALLBACK = 0x116;

    private TextView accountType;

    /**
     * Holds the picker's latest result; it is replaced on each image result and only its first
     * entry is used.
     */
    private List<LocalMedia> localMedias = new ArrayList<LocalMedia>();
    /**
     * Becomes true after any field or avatar change succeeds; the toolbar arrow and back key then
     * return RESULT_OK with a "data" extra so the opening screen knows to reload, otherwise they
     * finish with no result set.
     */
    private boolean isBackRefresh = false;

    /**
     * Attached in register and detached in unRegister, so its callbacks reach this view only
     * between those calls.
     */
    PerInfoPresenter perInfoPresenter = new PerInfoPresenter();
    /**
     * Local path of the cropped or compressed image chosen for upload.
     */
    private String avatatStrPath = "";
    /**
     * Server path returned by the upload; it is kept between sendAvatorPicSuccess and
     * updatePerInfoSuccess, which turns it into a full URL once the profile update succeeds.
     */
    private String picAddress = "";
    /**
     * Not null once onCreate has run, since a missing intent extra is replaced by an empty
     * UserDetails; the click handlers and result branches call its getters and setters directly.
     */
    private UserDetails userInfoData = null;



    /**
     * Decodes a file scaled down toward the requested size in two passes: the first, with
     * inJustDecodeBounds set, reads only the width and height without allocating pixels; uCrop's
     * calculateInSampleSize turns those and the requested size into a sample factor; the second
     * pass decodes the pixels at that factor. With inSampleSize 4, a 4000x3000 image decodes at
     * about 1000x750.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private void initView() {

        // Each text field is filled only when non-empty, in the filled-in text color; an empty
        // value leaves the layout's own text and color in place.
        if(userInfoData != null){
            if(!TextUtils.isEmpty(userInfoData.getRealname())){
                nameTv.setText(userInfoData.getRealname());
                nameTv.setTextColor(getResources().getColor(R.color.color_66696f));
            }
            if(!TextUtils.isEmpty(userInfoData.getPhone())){
                telTv.setText(userInfoData.getPhone());
                telTv.setTextColor(getResources().getColor(R.color.color_66696f));
            }
            if(!TextUtils.isEmpty(userInfoData.getEmail())){
                emailTv.setText(userInfoData.getEmail());
                emailTv.setTextColor(getResources().getColor(R.color.color_66696f));
            }


            // Relative avatar paths are joined to the download base URL with exactly one slash:
            // "/a/b.png" and "a/b.png" both become base + "/a/b.png", while a value starting with
            // "http" is used as is. With no avatar the bundled default head image is shown.
            if(userInfoData.getAvatar() != null && !StringUtils.isEmpty(userInfoData.getAvatar())){
                String empPhoto = userInfoData.getAvatar();
                if(!StringUtils.isEmpty(empPhoto)){
                    if(!empPhoto.startsWith("http")){
                        if(empPhoto.startsWith("/")){
                            empPhoto = CommonConstants.BASE_DOWNLOAD_URL_YXCOM+empPhoto;
                        }else{
                            empPhoto = CommonConstants.BASE_DOWNLOAD_URL_YXCOM+"/"+empPhoto;
                        }
                    }
                }
                CommonUtils.setImageByUrl(this,photoIv,empPhoto);
            }else{
                photoIv.setImageResource(R.mipmap.company_head_default);
            }

            // The selected company card is read as JSON from app preferences under
            // "select_com_info"; if nothing is stored, or Gson yields null, an empty bean is used,
            // so the role check below sees a null flag and leaves the account-type label
            // unchanged.
            String commInfo = AppSPManager.getValue(String.class, "select_com_info");
            GetBusinessCardBean selectInfoBean = new GetBusinessCardBean();
            if(commInfo != null){
               Type type = new TypeToken<GetBusinessCardBean>() {
                }.getType();
               selectInfoBean = new Gson().fromJson(commInfo, type);
            }
            if(selectInfoBean == null){
                selectInfoBean = new GetBusinessCardBean();
            }

            // isMasterAdmin "1" labels the account as administrator; "0" and "2" both give the
            // personal-account label; any other value leaves the label as the layout set it.
            if (selectInfoBean != null && selectInfoBean.getIsMasterAdmin() != null)
            {
                if (TextUtils.equals(selectInfoBean.getIsMasterAdmin(), "0"))
                {
                    accountType.setText("个人账号");
                    accountType.setTextColor(getResources().getColor(R.color.color_66696f));
                }
                else if (TextUtils.equals(selectInfoBean.getIsMasterAdmin(), "1"))
                {
                    accountType.setText("管理员");
                    accountType.setTextColor(getResources().getColor(R.color.color_66696f));
                }
                else if (TextUtils.equals(selectInfoBean.getIsMasterAdmin(), "2"))
                {
                    accountType.setText("个人账号");
                    accountType.setTextColor(getResources().getColor(R.color.color_66696f));
                }
            }

        }
    }

    private void setListener() {
        // Toolbar back arrow: same exit rule as the hardware back key in onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBackRefresh){
                    Intent intent = new Intent();
                    intent.putExtra("data","刷新");
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    finish();
                }
            }
        });
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestEach emits one Permission per requested name; the menu is built only when
                // storage access is granted, and a denial ends the tap with nothing shown.
                RxPermissions rxPermissions = new RxPermissions(PerInfoActivity.this);
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {

                                    //定义底部标签Fragment
                                    final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                                    List<MenuItem> menuItemList = new ArrayList<>();

                                    // Camera option: takes one photo, crops it to a square and
                                    // compresses it; the result arrives in onActivityResult under
                                    // request code 188.
                                    MenuItem takePhoto = new MenuItem();
                                    takePhoto.setText("拍摄");
                                    takePhoto.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, takePhoto) {
                                        @Override
                                        public void onClickMenuItem(View v, MenuItem menuItem) {

                                            PictureSelector.create(PerInfoActivity.this)
                                                    .openCamera(PictureMimeType.ofImage())
                                                    .theme(R.style.picture_default_style)
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .enableCrop(true)// 是否裁剪
                                                    .isCamera(true)//是否显示拍照按钮
                                                    .minimumCompressSize(1024 * 1024)
                                                    .cropCompressQuality(90)// 裁剪压缩质量
                                                    .compress(true)// 是否压缩
                                                    .withAspectRatio(1, 1)
                                                    .forResult(188);
                                        }
                                    });

                                    // Album option: exactly one image must be picked (minimum and
                                    // maximum are both 1), the camera tile is hidden, and the
                                    // picture is cropped square without compression; the result
                                    // also comes back under 188.
                                    MenuItem selectFromAlbum = new MenuItem();
                                    selectFromAlbum.setText("从手机相册选择");
                                    selectFromAlbum.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, selectFromAlbum) {
                                        @Override
                                        public void onClickMenuItem(View v, MenuItem menuItem) {

                                            PictureSelector.create(PerInfoActivity.this)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .theme(R.style.picture_default_style)
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .maxSelectNum(1)// 最大图片选择数量 int
                                                    .minSelectNum(1)// 最小选择数量 int
                                                    .imageSpanCount(4)// 每行显示个数 int
                                                    .previewImage(true)// 是否可预览图片 true or false
                                                    .previewVideo(true)// 是否可预览视频 true or false

                                                    .enablePreviewAudio(true) // 是否可播放音频 true or false
                                                    .isCamera(false)// 是否显示拍照按钮 ture or false
                                                    .isZoomAnim(true)// 图片列表点击 缩放效果
                                                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                                                    .compress(false)// 是否压缩

                                                    .enableCrop(true)// 是否裁剪
                                                    .withAspectRatio(1, 1)// 裁剪比例
                                                    .isGif(false)// 是否显示gif图片
                                                    .openClickSound(false)// 是否开启点击声音 true or false
                                                    .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验 true or false
                                                    .forResult(188);
                                        }
                                    });

                                    menuItemList.add(takePhoto);
                                    menuItemList.add(selectFromAlbum);
                                    bottomMenuFragment.setMenuItems(menuItemList);
                                    bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");

                                }
                            }
                        });
            }
        });

        // The name, email and phone editors receive the current value from userInfoData, which
        // onCreate makes non-null; the password editor gets no extras.
        nameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("nickName",userInfoData.getRealname());
                intent.setClass(PerInfoActivity.this, NickNameActivity.class);
                startActivityForResult(intent,NAME_CALLBACK);
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("value",userInfoData.getEmail());
                intent.setClass(PerInfoActivity.this, EmailActivity.class);
                startActivityForResult(intent,EMAIL_CALLBACK);
            }
        });

        updatePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PerInfoActivity.this, UpdatePwdActivity.class);
                startActivityForResult(intent,PWD_CALLBACK);
            }
        });

        // Sex, QQ, WeChat and phone each open their editor with the extras it reads; the result
        // comes back under the matching *_CALLBACK code.
        sexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sex, QQ and WeChat editors start from the label's current text rather than a
                // userInfoData field.
                intent.putExtra("sex",sexTv.getText().toString());
                intent.setClass(PerInfoActivity.this, SettingSexActivity.class);
                startActivityForResult(intent,SEX_CALLBACK);
            }
        });

        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type","qq");
                intent.putExtra("value",qqTv.getText().toString());
                intent.setClass(PerInfoActivity.this, QqWxActivity.class);
                startActivityForResult(intent,QQ_CALLBACK);
            }
        });

        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type","wx");
                intent.putExtra("value",wxTv.getText().toString());
                intent.setClass(PerInfoActivity.this, QqWxActivity.class);
                startActivityForResult(intent,WX_CALLBACK);
            }
        });

        findViewById(R.id.activity_setting_personal_info_tel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("phone",userInfoData.getPhone());
                intent.setClass(PerInfoActivity.this, PhoneNumActivity.class);
                startActivityForResult(intent,PHONE_CALLBACK);
            }
        });

    }

    /**
     * Turns a bitmap into Base64 text of its PNG bytes; PNG is lossless, so Android ignores the
     * quality value 40 here, and Base64.DEFAULT wraps the output with line breaks.
     */
    public String encodeImage(Bitmap bitmap)  {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);

            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on the request code alone; only the editor branches also check RESULT_OK and
        // a non-null intent.
        switch (requestCode) {
            // 图片选择结果回调
            case 188:
                // Picker result: the compressed file is preferred when the library marked the
                // image compressed, otherwise the cropped file; only the first picked item is
                // uploaded, and an empty path skips the upload. The reply continues in
                // sendAvatorPicSuccess.
                localMedias = new ArrayList<LocalMedia>();
                localMedias = PictureSelector.obtainMultipleResult(data);
                if(localMedias !=null && localMedias.size()>0){

                    LocalMedia media = localMedias.get(0);


                    if (media.isCompressed()) {
                        avatatStrPath = media.getCompressPath();
                    }else{
                        avatatStrPath = media.getCutPath();
                    }

                    List<String> picList = new ArrayList<>();
                    if(!TextUtils.isEmpty(avatatStrPath)){
                        picList.add(avatatStrPath);
                        perInfoPresenter.sendAvatorPic(picList);
                    }
                }
                break;

            case NAME_CALLBACK:

                // An empty returned name clears the stored value and shows the grey placeholder
                // hint; a non-empty one is stored and shown in the normal text color. Phone and
                // email below follow the same rule.
                if (resultCode == RESULT_OK && data != null) {
                    isBackRefresh = true;
                    String result = data.getStringExtra("data");
                    if(TextUtils.isEmpty(result)){
                        userInfoData.setRealname("");
                        nameTv.setText("请输入姓名");
                        nameTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
                    }else{
                        userInfoData.setRealname(result);
                        nameTv.setText(result);
                        nameTv.setTextColor(getResources().getColor(R.color.color_66696f));
                    }
                }
                break;

            case PHONE_CALLBACK:
                if (resultCode == RESULT_OK && data != null) {
                    isBackRefresh = true;
                    String result = data.getStringExtra("data");
                    if(TextUtils.isEmpty(result)){
                        userInfoData.setPhone("");
                        telTv.setText("请输入QQ号");
                        telTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
                    }else{
                        userInfoData.setPhone(result);
                        telTv.setText(result);
                        telTv.setTextColor(getResources().getColor(R.color.color_66696f));
                    }
                }

                break;

            case EMAIL_CALLBACK:
                if (resultCode == RESULT_OK && data != null) {
                    isBackRefresh = true;
                    String result = data.getStringExtra("data");
                    if(TextUtils.isEmpty(result)){
                        userInfoData.setEmail("");
                        emailTv.setText("请输入邮箱");
                        emailTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
                    }else{
                        userInfoData.setEmail(result);
                        emailTv.setText(result);
                        emailTv.setTextColor(getResources().getColor(R.color.color_66696f));
                    }

                }
                break;

            // Sex, QQ and WeChat share one branch: the label to update is picked from the request
            // code, e.g. QQ_CALLBACK selects qqTv; their values go only into the label, not into
            // userInfoData.
            case SEX_CALLBACK:
            case QQ_CALLBACK:
            case WX_CALLBACK:
                if (resultCode == RESULT_OK && data != null) {
                    isBackRefresh = true;
                    TextView label = requestCode == SEX_CALLBACK ? sexTv : requestCode == QQ_CALLBACK ? qqTv : wxTv;
                    label.setText(data.getStringExtra("data"));
                    label.setTextColor(getResources().getColor(R.color.color_66696f));
                }
                break;
        }
    }

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_act;
    }

    /**
     * Called when the server requires a new login: the stored user is removed and the login screen
     * starts with NEW_TASK and CLEAR_TASK, which drop every activity in the task, this one
     * included.
     */
    @Override
    public void onAutoLogin() {

        CurrentUser.getCurrentUser().removeCurrentUser();

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before initView and setListener run, since both dereference them.
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("我的信息");

        photoIv = (AvatarImageView) findViewById(R.id.activity_setting_personal_info_useriv);
        photoBtn = (RelativeLayout) findViewById(R.id.activiyt_setting_personal_iv_btn);
        nameTv = (TextView) findViewById(R.id.activity_setting_personal_info_name);
        nameBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_name_btn);
        telTv = (TextView) findViewById(R.id.activity_setting_personal_info_tel);
        updatePwdBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_updatepwd_btn);
        emailTv = (TextView) findViewById(R.id.activity_setting_personal_info_eamil);
        emailBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_email_btn);
        sexTv = (TextView) findViewById(R.id.activity_setting_personal_info_sex);
        sexBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_sex_btn);
        qqTv = (TextView) findViewById(R.id.activity_setting_personal_info_qq);
        qqBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_qq_btn);
        wxTv = (TextView) findViewById(R.id.activity_setting_personal_info_wx);
        wxBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_wx_btn);
        accountType = (TextView) findViewById(R.id.activity_setting_company_accountType);

       // Profile passed by the opening screen under "userInfo"; a missing extra gives an empty
       // profile, so getters can be called later without null checks.
       userInfoData = (UserDetails) getIntent().getSerializableExtra("userInfo");
       if(userInfoData == null){
           userInfoData = new UserDetails();
       }

        initView();
        setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with or without a refresh result depending on isBackRefresh; other
        // keys go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(isBackRefresh){
                Intent intent = new Intent();
                intent.putExtra("data","刷新");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void register() {
        perInfoPresenter.attachView(this);
    }

    @Override
    public void sendAvatorPicSuccess(List<String> picList) {

        if(picList.size()>0){
            PerInfoBody perInfoBody = new PerInfoBody();
            picAddress = picList.get(0);
            perInfoBody.setAvatar(picAddress);
            perInfoPresenter.updatePerinfo(perInfoBody);
        }

    }



    @Override
    public void unRegister() {
        perInfoPresenter.detachView();
    }

    @Override
    public void updatePerInfoSuccess() {
        isBackRefresh = true;

        if(!StringUtils.isEmpty(picAddress)){
            if(!picAddress.startsWith("http")){
                if(picAddress.startsWith("/")){
                    picAddress = CommonConstants.BASE_DOWNLOAD_URL_YXCOM+picAddress;
                }else{
                    picAddress = CommonConstants.BASE_DOWNLOAD_URL_YXCOM+"/"+picAddress;
                }
            }
        }

        CommonUtils.setImageByUrl(this, photoIv,picAddress);
        CurrentUser.getCurrentUser().setHeadImg(picAddress);
    }


}
