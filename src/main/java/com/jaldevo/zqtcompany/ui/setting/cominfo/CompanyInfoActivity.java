/*
 * Shows the company-info screen and lets the user replace the company logo. Phone, account name,
 * logo and an account-type label come from the UserDetails passed in the intent, from the current
 * user, and from a cached business-card JSON. Tapping the photo row asks for storage permission,
 * then offers camera or gallery with a square crop. The picked file goes through presenter calls
 * in order: sendAvatorPic uploads it, sendAvatorPicSuccess turns the returned URL into a logo
 * update, and updateLogoSuccess shows the new image. A successful change sets isBackRefresh, so
 * leaving the screen hands RESULT_OK back to the caller.
 */
package com.jaldevo.zqtcompany.ui.setting.cominfo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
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
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoBody;
import com.jaldevo.zqtcompany.ui.setting.pinfo.pwd.UpdatePwdActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CompanyInfoActivity extends BaseActivity implements CompanyInfoContract.View {
    /**
     * 返回码
     */
    public final static int PHONE_CALLBACK = 0x220;//修改手机号
    /**
     * Request code used when starting UpdatePwdActivity.
     */
    public final static int PWD_CALLBACK = 0x221;//修改密码
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * Becomes true once the logo or the phone number has changed; both back paths read it to
     * decide whether to return RESULT_OK with a refresh extra.
     */
    private boolean isBackRefresh = false;
    private AvatarImageView photoIv;
    private RelativeLayout photoBtn;
    private TextView telTv;
    private TextView accountTv;
    private RelativeLayout updatePwdBtn;
    /**
     * Holds the picker results from the latest request-code-188 callback; each result replaces the
     * list rather than appending to it.
     */
    private List<LocalMedia> localMedias = new ArrayList<>();
    /**
     * Local file path of the picked image; it is kept after the upload so updateLogoSuccess can
     * display it and copy it into userInfoData.
     */
    private String avatatStrPath = "";
    /**
     * First URL returned by the upload, which is sent as the new company logo.
     */
    private String picAddress = "";
    /**
     * Profile handed in under the intent extra userInfo; when it is null, initView fills nothing.
     */
    private UserDetails userInfoData = null;
    private TextView accountType;
    /**
     * Created with the activity, but it only reaches this view between register and unRegister,
     * which attach and detach it.
     */
    CompanyInfoPresenter presenter = new CompanyInfoPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("企业信息");

        photoIv = findViewById(R.id.activity_setting_company_info_useriv);
        photoBtn = findViewById(R.id.activity_setting_company_info_iv_btn);
        telTv = findViewById(R.id.activity_setting_company_info_phone);
        accountTv = findViewById(R.id.activity_setting_company_info_name);
        updatePwdBtn = findViewById(R.id.activity_setting_company_info_updatepwd_btn);
        // Read before initView runs, because initView fills every field from it.
        userInfoData = (UserDetails) getIntent().getSerializableExtra("userInfo");
        accountType = findViewById(R.id.activity_setting_company_accountType);

        // Must follow the findViewById calls above, since initView writes into those views.
        initView();
        setListener();

    }

    /**
     * 初始化页面box
     */
    private void initView(){
        if(userInfoData != null){
            if(!StringUtils.isEmpty(userInfoData.getPhone())){
                telTv.setText(userInfoData.getPhone());
            }
            if(!StringUtils.isEmpty(userInfoData.getRealname())){
                // The check is on the intent's real name, but the text shown is the logged-in
                // user's user name; an empty real name leaves the field as laid out.
                accountTv.setText(CurrentUser.getCurrentUser().getUserDetails().getUserName());
            }
            CommonUtils.setImageByUrl(this,photoIv,userInfoData.getCompanyLogo());
            // Cached JSON of the selected business card, stored under select_com_info; when
            // nothing is stored, the default empty bean is kept.
            String selectBusinessInfoJson = AppSPManager.getValue(String.class, "select_com_info");
            GetBusinessCardBean businessCardBean = new GetBusinessCardBean();
            if(selectBusinessInfoJson != null){
                businessCardBean = new Gson().fromJson(selectBusinessInfoJson,new TypeToken< GetBusinessCardBean >() {
                }.getType());
            }
            // Gson returns null for empty JSON text, so the bean is rebuilt to keep the checks
            // below from meeting null.
            if(businessCardBean == null){
                businessCardBean = new GetBusinessCardBean();
            }
            // isMasterAdmin maps to the label as follows: 0 and 2 show the personal-account text,
            // 1 shows the administrator text, and any other value or null leaves the label
            // unchanged.
            if(businessCardBean != null && businessCardBean.getIsMasterAdmin() != null){
                if(TextUtils.equals(businessCardBean.getIsMasterAdmin(),"0")){
                    accountType.setText("个人账号");
                    accountType.setTextColor(getResources().getColor(R.color.color_66696f));
                }else if(TextUtils.equals(businessCardBean.getIsMasterAdmin(),"1")){
                    accountType.setText("管理员");
                    accountType.setTextColor(getResources().getColor(R.color.color_66696f));
                }else if(TextUtils.equals(businessCardBean.getIsMasterAdmin(),"2")){
                    accountType.setText("个人账号");
                    accountType.setTextColor(getResources().getColor(R.color.color_66696f));
                }
            }

        }
    }

    /**
     * 设置页面监听事件
     */
    private void setListener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown: with a pending change the caller gets RESULT_OK and a data
                // extra; otherwise the screen just closes with no result set.
                if(isBackRefresh){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("data", "刷新");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }else{
                    finish();
                }
            }
        });
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(CompanyInfoActivity.this);
                // requestEach emits one Permission per requested permission, so accept runs once
                // here; when the permission is denied, no menu is shown.
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {

                                if (permission.granted) {
                                    // 用户已授予该权限
                                    BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                                    List<com.jaldevo.lib.base.view.menufragment.MenuItem> menuItems = new ArrayList<>();
                                    // Both menu items launch the picker with request code 188,
                                    // which onActivityResult routes to the upload path.
                                    com.jaldevo.lib.base.view.menufragment.MenuItem bottomMenuItemPhoto =
                                            new com.jaldevo.lib.base.view.menufragment.MenuItem();
                                    bottomMenuItemPhoto.setText("拍摄");
                                    bottomMenuItemPhoto
                                            .setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, bottomMenuItemPhoto) {
                                                @Override
                                                public void onClickMenuItem(View v, com.jaldevo.lib.base.view.menufragment.MenuItem data) {
                                                    PictureSelector.create(CompanyInfoActivity.this)
                                                            .openCamera(PictureMimeType.ofImage()) // 拍照
                                                            .imageEngine(GlideEngine.createGlideEngine())
                                                            .theme(R.style.picture_default_style)
                                                            .compress(false)// 是否压缩
                                                            .enableCrop(true)
                                                            .isCamera(true)
                                                            .minimumCompressSize(1024 * 1024)
                                                            .cropCompressQuality(90)// 裁剪压缩质量
                                                            .compress(true)// 是否压缩
                                                            .withAspectRatio(1,1)
                                                            .forResult(188);
                                                }
                                            });
                                    com.jaldevo.lib.base.view.menufragment.MenuItem bottomMenuItemPhotoAlbum =
                                            new com.jaldevo.lib.base.view.menufragment.MenuItem();
                                    bottomMenuItemPhotoAlbum.setText("从手机相册选择");
                                    bottomMenuItemPhotoAlbum
                                            .setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment,
                                                    bottomMenuItemPhotoAlbum) {
                                                @Override
                                                public void onClickMenuItem(View v, com.jaldevo.lib.base.view.menufragment.MenuItem data) {
                                                    // Gallery selection is limited to exactly one image,
                                                    // with minimum and maximum both 1, and a 1:1 crop;
                                                    // onActivityResult reads only the first item.
                                                    PictureSelector.create(CompanyInfoActivity.this)
                                                            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()，图片.ofImage()，视频.ofVideo()，音频.ofAudio()
                                                            .theme(R.style.picture_default_style)// 主题样式设置 具体参考
                                                            // values/styles
                                                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                                                            .maxSelectNum(1)
                                                            .minSelectNum(1)
                                                            .imageSpanCount(4)
                                                            .previewImage(true)
                                                            .previewVideo(true)
                                                            .enablePreviewAudio(true)
                                                            .isCamera(false)
                                                            .isZoomAnim(true)
                                                            .sizeMultiplier(0.5f)
                                                            .compress(false)// 是否压缩
                                                            .enableCrop(true)// 是否裁剪
                                                            .withAspectRatio(1,1)
                                                            .isGif(false)// 是否显示gif图片
                                                            .openClickSound(false)// 是否开启点击声音
                                                            .previewEggs(true)//是否显示蓝色勾
                                                            .forResult(188);
                                                }
                                            });
                                    // Items appear in the order they are added: camera first, then
                                    // album.
                                    menuItems.add(bottomMenuItemPhoto);
                                    menuItems.add(bottomMenuItemPhotoAlbum);
                                    bottomMenuFragment.setMenuItems(menuItems);
                                    bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");

                                }
                            }
                        });


            }
        });
        updatePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(CompanyInfoActivity.this,UpdatePwdActivity.class);
                // The password result is not read back here: requests with PWD_CALLBACK fall to
                // the default branch in onActivityResult.
                startActivityForResult(intent,PWD_CALLBACK);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 188 branch does not check resultCode; it acts only when obtainMultipleResult yields
        // at least one item.
        switch(requestCode) {
            case 188 :
                localMedias = new ArrayList<>();
                localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias != null && localMedias.size() > 0){
                    // 例如 LocalMedia 里面返回四种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 4.media.getOriginalPath()); media.isOriginal());为true时此字段才有值
                    //    动态设置头像
                    LocalMedia media = localMedias.get(0);
                    String path="";
                    // Takes the compressed path when the picker compressed the image, and the
                    // cropped path otherwise; the gallery picker is built with compress(false) and
                    // enableCrop(true), so a gallery pick takes the cut path.
                    if (media.isCompressed()) {
                        path = media.getCompressPath();//压缩后的图片
                    }else {
                        path = media.getCutPath();//裁剪后的图片
                    }
                    avatatStrPath = path;//记录头像地址传后台
                    List<String> pickList = new ArrayList<>();//POST 使用的图片地址
                    // An empty path, such as an item that is neither compressed nor given a cut
                    // path, skips the upload and leaves the logo unchanged.
                    if (!TextUtils.isEmpty(avatatStrPath)){
                        pickList.add(avatatStrPath);
                        presenter.sendAvatorPic(pickList);
                    }
                }
                break;
            // Changes the phone only on RESULT_OK with data; the new number in the data extra is
            // shown and copied into userInfoData, and isBackRefresh makes the caller refresh.
            case PHONE_CALLBACK://更改手机号
                if (resultCode == RESULT_OK) {
                    if (data != null){
                        isBackRefresh = true;
                        telTv.setText(data.getStringExtra("data"));
                        telTv.setTextColor(getResources().getColor(R.color.color_66696f));
                        userInfoData.setPhone(data.getStringExtra("data"));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void sendAvatorPicSuccess(List<String> headerList) {
        // An empty URL list ends the flow with no logo update; when several URLs come back, only
        // the first is used.
        if (headerList.size() > 0){
            picAddress = headerList.get(0);
            PerInfoBody perInfoPost = new PerInfoBody();
            perInfoPost.setBaseId(CurrentUser.getCurrentUser().getUserDetails().getBaseId());
            perInfoPost.setCompanyLogo(picAddress);
            perInfoPost.setType("com");
            // updateLogo sets type and openId again from the same sources, so the values written
            // here are overwritten with equal ones.
            perInfoPost.setOpenId((String) AppSPManager.getValue(String.class,"openId"));
            presenter.updateLogo(perInfoPost);
        }
    }

    @Override
    public void updateLogoSuccess() {
        // Runs only after the server accepted the logo; it sets the refresh flag and shows the
        // local picked file rather than loading picAddress, with ic_user_photo as the placeholder
        // while it loads.
        isBackRefresh = true;
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.ic_user_photo);
        if(!StringUtils.isEmpty(avatatStrPath)){
            Glide.with(this).load(avatatStrPath).apply(options).into(photoIv);
            if(userInfoData != null){
                // userInfoData receives the local path, not the server URL held in picAddress.
                userInfoData.setCompanyLogo(avatatStrPath);
            }
        }
    }

    @Override
    public void onAutoLogin() {
        // Drops the stored user, then opens the login screen in a new task with the old task
        // cleared, so back cannot return here.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public int layoutID() {
        return R.layout.activity_company_info;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same result rule as the toolbar arrow; super.onKeyDown is still
        // called afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isBackRefresh){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("data", "刷新");
                setResult(RESULT_OK, returnIntent);
                finish();
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void register() {
        super.register();
        // Attaching here lets presenter callbacks reach this activity; the callbacks in
        // CompanyInfoPresenter return early whenever their view is null.
        presenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        presenter.detachView();
    }
}
