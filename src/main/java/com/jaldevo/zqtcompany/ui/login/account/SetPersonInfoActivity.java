/*
 * Collects a newly registered user's profile (real name, optional email, QQ, WeChat, sex and
 * avatar) and submits it through the presenter. onCreate binds the views and reads the intent
 * extras, then initListener wires every handler, so handlers only ever see bound views. Tapping
 * the avatar asks for storage permission, offers camera or gallery, and both pickers return under
 * request code 188. onActivityResult passes the picked file path to presenter.sendAvatorPic, and
 * sendAvatorPicSuccess stores the returned address in picAddress. The confirm button later reads
 * picAddress, together with the form fields, into a PersonBody, and personSuccess moves on to
 * AboutCompanyActivity.
 */
package com.jaldevo.zqtcompany.ui.login.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.CommonBottomDialogFragment;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.org.AboutCompanyActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPersonInfoActivity extends BaseActivity implements AccountContract.View {

    /**
     * View references are null until onCreate binds them; initListener dereferences them, so it
     * must run after the findViewById calls.
     */
    private Toolbar toolbar;
    private EditText nameEt;
    private EditText emailEt;
    private EditText qqEt;
    private EditText wxEt;
    private AvatarImageView avatarImageView;
    private RelativeLayout sexRn;
    private LinearLayout sexLn;
    private TextView sexTv;
    private Button okBtn;
    private View toolbarLine;
    /**
     * Intent extra key that onCreate reads into userId.
     */
    public static String REG_USER_ID = "reg_user_id";
    /**
     * Replaced on every picker result; only its first element is used.
     */
    private List<LocalMedia> localMedias = new ArrayList<>();
    /**
     * Created with the activity; it delivers callbacks to this view only after register attaches
     * it.
     */
    AccountPresenter presenter = new AccountPresenter();
    // 临时头像的图片本地路径
    private String avatatStrPath = "";
    // 头像图片的地址
    private String picAddress = "";
    /**
     * Filled when the confirm button is pressed, so personSuccess can forward the same value.
     */
    private String name = "";
    private String email = "";
    private String userId = "";
    /**
     * "1" for 男 and "0" for 女; stays "" until a sex is chosen and confirmed.
     */
    private String sexFlag = "";
    // 是否是自动登录 是true 否 false
    private boolean isAutoLogin = false;

    /**
     * Layout resource for this screen; it must contain every view id that onCreate looks up.
     */
    @Override
    public int layoutID() {
        return R.layout.account_set_person;
    }

    /**
     * bitmap压缩
     *
     * @param filePath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth,
                                        int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, so the sample size can be worked out from the real dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options,
                reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Second decode applies the sample size: a value of 4 divides each side by 4, so a
        // 4000x3000 file decodes to about 1000x750. decodeFile returns null if the file can't be
        // decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TASK empties the current task, so the login screen becomes
        // its only activity and Back can't return to this form.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(SetPersonInfoActivity.this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 事件监听
     */
    private void initListener() {
        // 设置toolbar返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With auto-login the toolbar arrow opens the login screen first; in both cases
                // this activity finishes.
                if (isAutoLogin) {
                    gotoLogin();
                }
                finish();
            }
        });

        // 设置头像
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(SetPersonInfoActivity.this);
                // requestEach emits one Permission per requested name, so accept runs once here;
                // if the permission is denied, no menu is shown.
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            final BottomMenuFragment sheetDialog = new BottomMenuFragment();
                            List<MenuItem> menuItems = new ArrayList<>();
                            MenuItem item1 = new MenuItem();
                            item1.setText("拍摄");
                            item1.setMenuItemOnClickListener(new MenuItemOnClickListener(sheetDialog, item1) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // Camera capture is cropped to a square and compressed unless
                                    // under 1048576 bytes (1 MB); the result returns to
                                    // onActivityResult with code 188.
                                    PictureSelector.create(SetPersonInfoActivity.this)
                                            .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                            .theme(R.style.picture_default_style)// 主题样式
                                            .imageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
                                            .enableCrop(true)// 是否裁剪 true or false
                                            .isCamera(true)// 是否显示拍照按钮 true or false
                                            .minimumCompressSize(1048576)// 小于1MB的图片不压缩
                                            .cropCompressQuality(90) // 裁剪压缩质量
                                            .compress(true)// 是否压缩 true or false
                                            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                            .forResult(188);//结果回调onActivityResult code
                                }
                            });
                            MenuItem item2 = new MenuItem();
                            item2.setText("从手机相册选择");
                            item2.setMenuItemOnClickListener(new MenuItemOnClickListener(sheetDialog, item2) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // Gallery pick allows exactly one image, cropped square with
                                    // compression off, so onActivityResult is expected to take the
                                    // crop path for it.
                                    PictureSelector.create(SetPersonInfoActivity.this)
                                            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                            .theme(R.style.picture_default_style)// 主题样式
                                            .imageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
                                            .maxSelectNum(1)// 最大图片选择数量 int
                                            .minSelectNum(1)// 最小选择数量 int
                                            .imageSpanCount(4)// 每行显示个数 int
                                            .previewImage(true)// 是否可预览图片 true or false
                                            .previewVideo(true)// 是否可预览视频 true or false
                                            .enablePreviewAudio(true) // 是否可播放音频 true or false
                                            .isCamera(false)// 是否显示拍照按钮 true or false
                                            .isZoomAnim(true)// 图片列表点击 缩放效果
                                            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                                            .compress(false)// 是否压缩 true or false
                                            .enableCrop(true)// 是否裁剪 true or false
                                            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                            .isGif(false)// 是否显示gif图片 true or false
                                            .openClickSound(false)// 是否开启点击声音 true or false
                                            .previewEggs(true)// 预览图片时是否增强左右滑动图片体验
                                            .forResult(188);//结果回调onActivityResult code
                                }
                            });
                            menuItems.add(item1);
                            menuItems.add(item2);
                            sheetDialog.setMenuItems(menuItems);
                            // Shown through the framework fragment manager, while the sex dialog
                            // below uses the support manager.
                            sheetDialog.show(getFragmentManager(), "BottomMenuFragment");
                        }
                    }
                });
            }
        });

        // 选择性别
        sexRn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonBottomDialogFragment crmCommonBottomDialogFragment = new CommonBottomDialogFragment();
                List<String> dataList = new ArrayList<>();
                dataList.add("男");
                dataList.add("女");
                // The dialog starts with 男 checked each time it opens, whatever was chosen before.
                crmCommonBottomDialogFragment.setChecked(dataList.get(0));
                crmCommonBottomDialogFragment.setDialogHeight(180);
                crmCommonBottomDialogFragment.refreshData(dataList);
                crmCommonBottomDialogFragment.setListeners(new CommonBottomDialogFragment.Listeners() {
                    @Override
                    public void onLeftClick(String clickUnit) {
                        // Left button only closes the dialog; the current choice is kept.
                        crmCommonBottomDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRightClick(String clickUnit) {
                        // Right button confirms: it shows the picked text and hides the
                        // placeholder layout sexLn.
                        sexTv.setText(clickUnit);
                        sexTv.setVisibility(View.VISIBLE);
                        sexLn.setVisibility(View.GONE);
                        crmCommonBottomDialogFragment.dismissAllowingStateLoss();
                    }
                });
                crmCommonBottomDialogFragment.show(getSupportFragmentManager(), "");
            }
        });

        // 用户名内容改变
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only while the name is non-empty; until the first
                // edit, its state comes from the layout.
                if (TextUtils.isEmpty(nameEt.getText().toString())) {
                    okBtn.setEnabled(false);
                } else {
                    okBtn.setEnabled(true);
                }
            }
        });


        // 提交个人信息
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameEt.getText().toString();
                // This repeats the check the text watcher already makes, guarding a button that is
                // enabled in the layout.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showCenterToast("真实姓名有误，请重新输入");
                    return;
                }
                email = emailEt.getText().toString();
                // Email is optional: blank passes, and non-blank text must match matchEmail.
                if (!TextUtils.isEmpty(email) && !matchEmail(email)) {
                    ToastUtil.showCenterToast(R.string.email_error);
                    return;
                }
                // Maps the displayed text to the flag; any other text leaves sexFlag as it was (""
                // if nothing was ever picked).
                if (sexTv.getText().toString().equals("男")) {
                    sexFlag = "1";
                } else if (sexTv.getText().toString().equals("女")) {
                    sexFlag = "0";
                }
                PersonBody personBody = new PersonBody();
                // picAddress is "" unless an avatar upload has already succeeded.
                personBody.setAvatar(picAddress);
                personBody.setEmail(email);
                personBody.setQq(qqEt.getText().toString());
                personBody.setRealname(name);
                personBody.setSex(sexFlag);
                personBody.setWeixin(wxEt.getText().toString());
                // The user id comes from CurrentUser, not from the intent extra stored in userId.
                personBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
                presenter.registerPerson(personBody);
            }
        });


    }

    /**
     * 邮箱模式匹配
     *
     * @param email
     * @return
     */
    private boolean matchEmail(String email) {
        String str = "^[0-9A-Za-z][\\.\\-_0-9A-Za-z]*@[0-9A-Za-z][\\-0-9A-Za-z]*(?:\\.[0-9A-Za-z][\\-0-9A-Za-z]*)+$";
        // The pattern is compiled again on each call; matches() requires the whole string to fit.
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 设置bitmap压缩
     *
     * @param bitmap
     * @return
     */
    public String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 40; the output size depends only
        // on the bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG,
                40, baos);
        byte[] byteArray = baos.toByteArray();
        // Base64.DEFAULT wraps lines every 76 characters and ends with a newline.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * 获取图片path
     *
     * @param requestCode 请求code
     * @param resultCode  返回code
     * @param data        接收 Uri That Contains Results
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 matches forResult in both picker options. resultCode isn't checked; the null and
        // size guard below stops the upload when no media comes back.
        if (requestCode == 188) {
            localMedias = new ArrayList<>();
            localMedias = PictureSelector.obtainMultipleResult(data);
            if (localMedias != null && localMedias.size() > 0) {
                LocalMedia media = localMedias.get(0);
                // A compressed file is preferred; otherwise the cropped file is used.
                if (media.isCompressed()) {
                    avatatStrPath = media.getCompressPath();
                } else {
                    avatatStrPath = media.getCutPath();
                }
                List<String> items = new ArrayList<>();
                // An empty path skips the upload and leaves the avatar as it was.
                if (!TextUtils.isEmpty(avatatStrPath)) {
                    items.add(avatatStrPath);
                    // Upload is asynchronous; its URLs arrive in sendAvatorPicSuccess.
                    presenter.sendAvatorPic(items);
                }
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarLine = (View) findViewById(R.id.common_single_line);
        // Hides the divider under the shared toolbar layout.
        toolbarLine.setVisibility(View.GONE);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        // Only the navigation icon stays visible; the title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        nameEt = (EditText) findViewById(R.id.account_person_name_edittext);
        emailEt = (EditText) findViewById(R.id.account_person_email_edittext);
        qqEt = (EditText) findViewById(R.id.account_person_qq_edittext);
        wxEt = (EditText) findViewById(R.id.account_person_wx_edittext);
        avatarImageView = (AvatarImageView) findViewById(R.id.account_person_header);
        sexRn = (RelativeLayout) findViewById(R.id.account_person_sex_layout);
        sexLn = (LinearLayout) findViewById(R.id.account_person_sex_ln);
        sexTv = (TextView) findViewById(R.id.account_person_sex_tv);
        okBtn = (Button) findViewById(R.id.account_person_btn);
        Intent intent = getIntent();
        if (intent != null) {
            // userId is null if the extra is missing; isAutoLogin defaults to false.
            userId = intent.getStringExtra(SetPersonInfoActivity.REG_USER_ID);
            isAutoLogin = intent.getBooleanExtra(SetAccountInfoActivity.IS_AUTO_LOGIN,false);
        }
        // Listeners are wired only after every view above is bound.
        initListener();
    }

    /***
     * 判断系统的返回键被点击
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key always leads to login, whatever isAutoLogin holds. Returning true
        // consumes the event, so default Back handling doesn't also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This screen does nothing for this contract callback.
     */
    @Override
    public void accountSuccess() {

    }

    @Override
    public void personSuccess() {
        // On success the entered name goes to AboutCompanyActivity as "personName", and this form
        // finishes so Back skips it.
        ToastUtil.showCenterToast("设置成功");
        Intent intent = new Intent();
        intent.setClass(SetPersonInfoActivity.this, AboutCompanyActivity.class);
        intent.putExtra("personName", name);
        startActivity(intent);
        finish();
    }

    @Override
    public void register() {
        // Attaches this view so presenter callbacks reach it.
        presenter.attachView(this);
    }

    @Override
    public void sendAvatorPicSuccess(List<String> result) {
        // Only the first URL is used; an empty result leaves picAddress and the shown image
        // unchanged.
        if (result.size() > 0) {
            picAddress = result.get(0);
            // The uploaded address both updates the visible avatar and is what the confirm button
            // will submit.
            CommonUtils.setImageByUrl(SetPersonInfoActivity.this, avatarImageView, picAddress);
        }
    }

    @Override
    public void unRegister() {
        // Detaches this view so later presenter callbacks no longer reach it.
        presenter.detachView();
    }
}
