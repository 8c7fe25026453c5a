/*
 * Shows a company's basic-information screen and lets a non-"0" admin pick a new card picture and
 * submit it for upload. onCreate reads the company id and admin flag from the Intent, gates the
 * submit button and card frame on that flag, then has BusinessCardPresenter fetch both card
 * records. Tapping the card frame asks for storage permission and opens a bottom menu offering
 * camera or gallery, both under request code 111. onActivityResult stores the chosen file path in
 * cardPath, previews it and enables submit. Submit passes that path to the presenter's upload
 * call, and the delete icon restores the empty state.
 */
package com.jaldevo.contact.company.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BusinessCardOldActivity extends BaseActivity  implements BusinessCardContract.View {
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView tvChoose;
    private TextView tvCode;
    private TextView tvPerson;
    /**
     * Local file path of the picked card image, set only in onActivityResult and cleared by the
     * delete icon; null or empty means submit does nothing.
     */
    String cardPath;
    private ImageView ivCard;
    private ImageView ivDelCard;
    private TextView tvSubmit;
    /**
     * Created with the field so it exists before register() attaches this view and before onCreate
     * starts the fetches.
     */
    BusinessCardPresenter businessCardPresenter = new BusinessCardPresenter();
    /**
     * Company id from the Intent, sent unchanged to both fetch requests.
     */
    String baseId;
    private TextView tvAddress;
    // 是否公司管理员，0为普通员工
    String isMasterAdmin = "0";
    private FrameLayout ivCardLl;

    private TextView orgCodeTv;
    private TextView taxCodeTv;
    private TextView legalPersonCodeTv;
    private TextView legalPersonPhoneTv;
    private TextView townTv;
    private TextView statusTv;

    @Override
    public int layoutID() {
        return R.layout.activity_business_card;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            baseId=getIntent().getStringExtra("baseId");
            // getStringExtra gives null when the extra is absent, which overwrites the "0"
            // default.
            isMasterAdmin=getIntent().getStringExtra("isMasterAdmin");
        }
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("企业基本信息");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        initView();
        initListener();
        // Any flag other than "0" counts as admin, including null from a missing extra, since
        // TextUtils.equals(null, "0") is false.
        if (!TextUtils.equals(isMasterAdmin,"0")){
            tvSubmit.setVisibility(View.VISIBLE);
            ivCardLl.setClickable(true);
        }else {

            tvSubmit.setVisibility(View.GONE);
            ivCardLl.setClickable(false);
        }
        // Whatever the role, submit starts disabled until onActivityResult supplies a usable path.
        tvSubmit.setEnabled(false);
        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
        // Both requests are queued at once without waiting for each other, and only the first
        // shows and dismisses the progress indicator.
        businessCardPresenter.getBusinessCard(baseId);
        businessCardPresenter.getBusinessCardOriginal(baseId);
    }

    /**
     * reqCode is passed to both picker modes so their results come back to onActivityResult under
     * the same code.
     */
    private void choosePic(int reqCode) {
        new RxPermissions(this)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // requestEach emits once for the single permission requested; if it is
                        // denied, no menu appears and nothing else happens.
                        if (permission.granted) {
                            BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                            List<MenuItem> menuItems = new ArrayList<>();
                            MenuItem takePhoto = new MenuItem();
                            takePhoto.setText("拍照");
                            takePhoto.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, takePhoto) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // Camera capture is cropped 1:1 and compressed, so its result
                                    // is normally read through getCompressPath.
                                    PictureSelector.create(BusinessCardOldActivity.this)
                                            .openCamera(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .enableCrop(true) // 是否裁剪
                                            .isCamera(true) // 是否显示拍照按钮
                                            .minimumCompressSize(1024*1024)
                                            .cropCompressQuality(90)// 裁剪压缩质量
                                            .compress(true)
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .forResult(reqCode);
                                }
                            });
                            MenuItem selectPhoto = new MenuItem();
                            selectPhoto.setText("从相册选择");
                            selectPhoto.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, selectPhoto) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {

                                    // Gallery pick is limited to exactly one image, cropped 1:1
                                    // without compression, so its result is normally read through
                                    // getCutPath.
                                    PictureSelector.create(BusinessCardOldActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .maxSelectNum(1)
                                            .minSelectNum(1)// 最小选择数量
                                            .imageSpanCount(4)// 每行显示个数
                                            .previewImage(true)// 是否可预览图片
                                            .previewVideo(true)// 是否可预览视频
                                            .enablePreviewAudio(true) // 是否可播放音频
                                            .isCamera(false)// 是否显示拍照按钮
                                            .isZoomAnim(true)// 图片列表点击 缩放效果
                                            .sizeMultiplier(0.5f)// glide 加载图片大小
                                            .compress(false)// 是否压缩 true or false
                                            .enableCrop(true)// 是否裁剪
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .isGif(false)// 是否显示gif图片
                                            .openClickSound(false)// 是否开启点击声音 true or false
                                            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                                            .forResult(reqCode);
                                }
                            });
                            menuItems.add(takePhoto);
                            menuItems.add(selectPhoto);
                            bottomMenuFragment.setMenuItems(menuItems);
                            // Uses the platform FragmentManager from getFragmentManager, not the
                            // support-library one.
                            bottomMenuFragment.show(BusinessCardOldActivity.this.getFragmentManager(), "BottomMenuFragment");
                        }
                    }
                });


    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against tapping submit when there is no picture, for example after the
                // delete icon has cleared cardPath.
                if (TextUtils.isEmpty(cardPath)){
                    return;
                }
                List<String> filePathList=new ArrayList<>();
                // The upload call takes a list, so the single card path is wrapped in a
                // one-element list.
                filePathList.add(cardPath);
                businessCardPresenter.commonUploadPic(filePathList);
            }
        });
        ivCardLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener makes the frame clickable again, and onCreate only calls
                // setClickable(false) afterwards, so this check also keeps a "0" user from opening
                // the picker.
                if (!TextUtils.equals(isMasterAdmin,"0")) {
                    choosePic(111);
                }
            }
        });
        ivDelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the same state onCreate sets up: no path, camera icon shown, delete
                // icon hidden, submit disabled.
                cardPath=null;
                ivDelCard.setVisibility(View.GONE);
                ivCard.setImageResource(R.mipmap.ic_camera);
                tvSubmit.setEnabled(false);
                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
            }
        });
    }

    /**
     * Only looks up views; text and images are filled later by the result callbacks and by
     * onActivityResult.
     */
    private void initView() {
        tvChoose = (TextView) findViewById(R.id.tv_choose);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvPerson = (TextView) findViewById(R.id.tv_person);
        ivCard = (ImageView) findViewById(R.id.iv_card);
        ivDelCard = (ImageView) findViewById(R.id.iv_del_card);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvAddress = (TextView) findViewById(R.id.tv_adress);
        ivCardLl = (FrameLayout) findViewById(R.id.fl_card);

        orgCodeTv = (TextView) findViewById(R.id.tv_orgcode);
        taxCodeTv = (TextView) findViewById(R.id.tv_tax);
        legalPersonCodeTv = (TextView) findViewById(R.id.tv_legalPersonCode);
        legalPersonPhoneTv = (TextView) findViewById(R.id.tv_legalPersonPhone);
        townTv = (TextView) findViewById(R.id.tv_town);
        statusTv = (TextView) findViewById(R.id.tv_status);
    }

    /**
     * 注册
     */
    @Override
    public void register() {
        // Attaches this activity so the presenter's callbacks can reach it; its callbacks return
        // early whenever their view reference is null.
        businessCardPresenter.commonAttachView(this);
    }

    @Override
    public void unRegister() {
        businessCardPresenter.commonDetachView();
    }

    @Override
    public void getBusinessCardSuccessOriginal(GetBusinessCardBean getBusinessCardBean) {

    }

    @Override
    public void commonUploadPicFailure(String message) {

    }
    @Override
    public void commonUploadPicSuccess(List<String> urlList) {

    }
    @Override
    public void updateBusinessCardSuccess(String msg) {
        ToastUtil.showCenterToast(msg);
    }

    @Override
    public void getBusinessCardSuccess(GetBusinessCardBean getBusinessCardBean) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==111) {
            List<LocalMedia> mSelectLocal = PictureSelector.obtainMultipleResult(data);
            if (mSelectLocal != null && mSelectLocal.size() > 0) {
                String path;
                LocalMedia localMedia = mSelectLocal.get(0);
                // Example: a compressed camera shot gives its compressed file path, while an
                // uncompressed, cropped gallery pick gives its cropped file path.
                if (localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();
                } else {
                    path = localMedia.getCutPath();
                }
                // An empty path resets the UI to the no-picture state instead of keeping an
                // earlier preview.
                if (!StringUtils.isEmpty(path)) {
                    ivDelCard.setVisibility(View.VISIBLE);
                    cardPath=path;
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                    RequestOptions requestOptions=new RequestOptions();
                    requestOptions.placeholder(R.mipmap.ic_user_photo);
                    // The preview is decoded at 72 dp square, converted to pixels for the current
                    // screen density.
                    requestOptions.override((int) CommonUtils.dp2Px(72.0f),(int) CommonUtils.dp2Px(72.0f));
                    Glide.with(this).load(cardPath).apply(requestOptions).into(ivCard);

                } else {
                    ivDelCard.setVisibility(View.GONE);
                    ivCard.setImageResource(R.mipmap.ic_camera);
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                }
            }
        }
    }
}
