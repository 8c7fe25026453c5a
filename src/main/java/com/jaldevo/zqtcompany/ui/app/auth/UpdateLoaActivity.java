/*
 * Shows a record fetched by base id and label id, and lets a user who is not master admin replace
 * its picture and submit the change. On creation it reads both ids from the launching intent and
 * asks LoaPresenter for the record, which getLoaInfoSuccess writes into the text fields and the
 * image. Tapping the image or its placeholder asks for storage permission, then offers camera or
 * gallery; both pickers return under request code 188, and onActivityResult uploads the chosen
 * file. The first returned address is kept in picAddress, and the submit button sends it with the
 * record id; a successful update closes the screen.
 */
package com.jaldevo.zqtcompany.ui.app.auth;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UpdateLoaActivity extends BaseActivity implements LoaContract.View {

    private Toolbar toolbar;

    private TextView toolbarTitleTextView;

    private TextView orgTv;

    private TextView comTv;

    private TextView loginCodeTv;

    private TextView personTv;

    private Button authBtn;

    private FrameLayout authLayout;

    private ImageView authBookImg;

    /**
     * Null until getLoaInfoSuccess runs; the submit button ignores taps until then and takes the
     * record id from it.
     */
    private LoaData loaData;

    /**
     * Created with the activity; register and unRegister attach this activity to it and detach it
     * as its view.
     */
    LoaPresenter presenter = new LoaPresenter();

    private List<LocalMedia> localMedias = new ArrayList<>();

    /**
     * Address of the last uploaded picture, set only by sendAvatorPicSuccess; the submit button
     * sends it as the new picture.
     */
    private String picAddress = "";

    /**
     * Local path of the picked or captured file, either its compressed or its cropped copy, as
     * chosen in onActivityResult.
     */
    private String avatatStrPath = "";

    /**
     * Read from the intent's baseId extra and reused in the update body, so the fetch and the
     * update use the same base id.
     */
    private String companyBaseId = "";

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        //去除默认Title显示
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("授权书");

        orgTv = findViewById(R.id.auth_tv_org);
        comTv = findViewById(R.id.auth_tv_choose);
        loginCodeTv = findViewById(R.id.auth_tv_code);
        personTv = findViewById(R.id.auth_tv_person);
        authLayout = findViewById(R.id.auth_fl_book);
        authBookImg = findViewById(R.id.auth_iv_book);
        authBtn = findViewById(R.id.auth_tv_submit);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for an absent extra, so a launch without these extras
            // sends null ids to the fetch.
            companyBaseId = intent.getStringExtra("baseId");
            presenter.getLoaInfo(intent.getStringExtra("labelId"), companyBaseId);
        }
        // Master admins cannot submit; showSelectPic also returns early for them, so for them the
        // screen only displays the record.
        if (checkAdmin()) {
            authBtn.setVisibility(View.GONE);
        }
        setListener();
    }

    /**
     * 是否是最高管理员
     */
    private boolean checkAdmin() {
        // 是否是最高管理员 0 是管理员    1.不是管理员
        if (SingleUtils.getInstance().getAllEnterpriseBean() != null) {
            // The in-memory enterprise bean takes precedence; the stored IS_MASTER_ADMIN value is
            // read only when that bean is null.
            return SingleUtils.getInstance().getAllEnterpriseBean().getIsMasterAdmin().equals("0");
        } else {

            return AppSPManager.getValue(String.class, "IS_MASTER_ADMIN").equals("0");
        }

    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the fetch completes do nothing, because the record id below comes
                // from loaData.
                if (loaData == null) {
                    return;
                }
                UpdateLoaBody body = new UpdateLoaBody();
                // picAddress holds the address from the latest successful upload; the base id from
                // the intent and the current session's user id complete the body.
                body.setLoa(picAddress);
                body.setBaseId(companyBaseId);
                body.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
                body.setId(loaData.getId());
                presenter.updateLoa(body);

            }
        });
        authBookImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPic();

            }
        });
        authLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPic();

            }
        });
    }


    private void showSelectPic() {
        // Admins get no picker at all, which matches the hidden submit button.
        if (checkAdmin()) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
        // requestEach emits one Permission for each requested name, here a single one; if
        // permission is not granted, nothing is shown.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            // Both menu items share this fragment, and each launches a picker that
                            // reports back under request code 188.
                            BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                            List<MenuItem> menuItems = new ArrayList<>();
                            MenuItem camera = new MenuItem();
                            camera.setText("拍摄");
                            camera.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, camera) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // Camera capture is cropped to a 1:1 aspect ratio and returns
                                    // under the same code as the gallery.
                                    PictureSelector.create(UpdateLoaActivity.this)
                                            .openCamera(PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .theme(R.style.picture_default_style)
                                            .compress(false)
                                            .enableCrop(true)
                                            .isCamera(true)
                                            .minimumCompressSize(1024 * 1024)
                                            .cropCompressQuality(90)
                                            .compress(true)
                                            .withAspectRatio(1, 1)
                                            .forResult(188);
                                }
                            });

                            MenuItem photo = new MenuItem();
                            photo.setText("从手机相册选择");
                            photo.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, photo) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {

                                    // Gallery mode allows exactly one image, cropped 1:1 with
                                    // compression turned off, which leads onActivityResult to take
                                    // the cropped path.
                                    PictureSelector.create(UpdateLoaActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .maxSelectNum(1)
                                            .minSelectNum(1)
                                            .imageSpanCount(4)
                                            .previewImage(true)
                                            .previewVideo(true)
                                            .enablePreviewAudio(true)
                                            .isCamera(false)
                                            .isZoomAnim(true)
                                            .sizeMultiplier(0.5f)
                                            .compress(false)
                                            .enableCrop(true)
                                            .withAspectRatio(1, 1)
                                            .isGif(false)
                                            .openClickSound(false)
                                            .previewEggs(true)
                                            .forResult(188);

                                }
                            });

                            menuItems.add(camera);
                            menuItems.add(photo);

                            bottomMenuFragment.setMenuItems(menuItems);
                            bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");


                        }
                    }
                });


    }

    @Override
    public void getLoaInfoSuccess(LoaData loaData) {
        // Kept for the submit button; the four text fields take their names and ids straight from
        // the record.
        this.loaData = loaData;
        orgTv.setText(loaData.getComName());
        comTv.setText(loaData.getBaseName());
        loginCodeTv.setText(loaData.getCreditId());
        personTv.setText(loaData.getLegalName());
        // An existing picture address replaces the placeholder layout with the image and loads it;
        // with no address, the placeholder stays visible.
        if (!TextUtils.isEmpty(loaData.getLoa())) {
            authBookImg.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.GONE);
            CommonUtils.setImageByUrl(this, authBookImg, loaData.getLoa());
        }
    }

    @Override
    public void updateLoaSuccess() {
        finish();
    }

    @Override
    public void sendAvatorPicSuccess(List<String> res) {
        // An empty list leaves the UI and picAddress untouched; otherwise only the first address
        // is used, so for [u1, u2] picAddress becomes u1.
        if (res.size() > 0) {
            authBookImg.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.GONE);
            picAddress = res.get(0);
            // The submit button is enabled here, only after an upload succeeds.
            authBtn.setEnabled(true);
            CommonUtils.setImageByUrl(this, authBookImg, picAddress);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 188 is handled, the code both picker entries use; other codes fall through to
        // the default.
        switch (requestCode) {
            case 188:
                // 图片选择结果回调
                localMedias = new ArrayList<>();
                localMedias = PictureSelector.obtainMultipleResult(data);
                // A null or empty result means nothing was picked, so no upload starts.
                if (localMedias == null || localMedias.size() <= 0) {
                    return;
                }
                LocalMedia localMedia = localMedias.get(0);
                // The compressed copy is preferred; otherwise the cropped file is used, since both
                // pickers crop.
                if (localMedia.isCompressed()) {
                    avatatStrPath = localMedia.getCompressPath();
                } else {
                    avatatStrPath = localMedia.getCutPath();
                }
                List<String> res = new ArrayList<>();
                // Nothing is uploaded when the chosen path is empty; otherwise a one-item list
                // goes to sendAvatorPic, and the result arrives in sendAvatorPicSuccess.
                if (!TextUtils.isEmpty(avatatStrPath)) {
                    res.add(avatatStrPath);
                    presenter.sendAvatorPic(res);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public int layoutID() {
        return R.layout.activity_update_loa;
    }

    @Override
    public void register() {
        // Attaching lets the presenter's callbacks reach this activity.
        presenter.attachView(this);
    }


    @Override
    public void unRegister() {
        // Detaches this activity from the presenter; its callbacks check for a null view before
        // touching the UI.
        presenter.detachView();
    }
}
