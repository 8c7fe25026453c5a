/*
 * Shows the saved profile of the currently selected company and holds the flow for replacing its
 * business-license picture. onCreate reads the company as JSON from local storage, fills read-only
 * fields and loads the license image from the server. Picking a picture goes through a permission
 * request, a bottom menu, the picture selector and onActivityResult, which stores a local path in
 * cardPath; submit uploads it, commonUploadPicSuccess sends the returned URL in an update request,
 * and updateBusinessCardSuccess writes that URL back into the stored company JSON. The presenter
 * is attached in register and detached in unRegister.
 */
package com.jaldevo.contact.company.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.contact.company.main.body.UpdateBusinessCardBody;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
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

/**
 * Implements the view side of BusinessCardContract; only updateBusinessCardSuccess and
 * commonUploadPicSuccess act on results, and both use the comData that onCreate sets.
 */
public class BusinessCardActivity extends BaseActivity implements BusinessCardContract.View {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView tvChoose;
    private TextView tvYnyiOrg;
    private TextView tvCode;
    private TextView tvPerson;
    private ImageView ivCard;
    private ImageView ivDelCard;
    private TextView tvSubmit;
    private FrameLayout ivCardLl;
    private TextView tvAddress;
    //税号
    private TextView taxCodeTv;
    // 组织机构代码证
    private TextView orgCodeTv;
    //法人代表身份证号
    private TextView legalPersonCodeTv;
    //法人代表手机号
    private TextView legalPersonPhoneTv;
    //镇
    private TextView townTv;
    //状态
    private TextView statusTv;
    private LinearLayout cardLl;
    public TextView tvComcontact;
    public TextView tvContactphone;
    public TextView tvContactid;
    public TextView tvOrgantype;
    public RelativeLayout rlComcontact;
    public RelativeLayout rlContactphone;
    public RelativeLayout rlContactid;
    public RelativeLayout rlLegalPersonPhone;
    public RelativeLayout rlTown;
    /**
     * Path of the picture to upload or show: a local file path after picking, or the license value
     * prefixed with a download base URL when it did not start with http; null after delete.
     */
    String cardPath;
    /**
     * Company read from local storage under "select_com_info"; not null after onCreate, since an
     * empty bean replaces a missing entry or a null parse result.
     */
    private GetBusinessCardBean comData;
    /**
     * Created with the activity, but its results reach this view only between register and
     * unRegister.
     */
    BusinessCardPresenter businessCardPresenter = new BusinessCardPresenter();

    /**
     * Server URL from the last upload; set by commonUploadPicSuccess and copied into comData only
     * once the update request succeeds.
     */
    String urlPath = "";


    @Override
    public int layoutID() {
        return R.layout.activity_business_card;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        // The click on this icon is wired in initListener to finish the screen.
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);

        //显示Toolbar
        setSupportActionBar(toolbar);
        //不显示标题文本
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitleTextView.setText("企业基本信息");

        /**
         * 隐藏线条
         */
        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        // Must run before the data binding below, which writes into the views that initView looks
        // up.
        initView();

        // Listeners are attached before the visibility and clickable flags below, so those later
        // lines decide the final state.
        initListener();

        //获取数据
        String selectCom = AppSPManager.getValue(String.class, "select_com_info");
        // The stored value is the JSON of a GetBusinessCardBean, which updateBusinessCardSuccess
        // rewrites under the same key.
        if (selectCom != null) {
            //我选择了的单位
            comData = new Gson().fromJson(selectCom, new TypeToken<GetBusinessCardBean>() {
            }.getType());
        }
        // Falls back to an empty bean so the getters below can be called without a null check on
        // comData itself.
        if (comData == null) {
            comData = new GetBusinessCardBean();
        }

        // The screen opens read-only: submit and delete are hidden, and since this runs after
        // initListener gave the frame a click listener, setClickable(false) leaves it not
        // clickable.
        tvSubmit.setVisibility(View.GONE);
        ivCardLl.setClickable(false);
        ivDelCard.setVisibility(View.GONE);

        if (comData != null) {
            if (comData.getCompanyName() != null) {
                tvChoose.setText(comData.getCompanyName());
            }
            // isLocal equal to 1 shows the legal person phone and town rows and hides the three
            // contact rows; any other value does the reverse.
            if (1 == comData.getIsLocal()) {
                tvYnyiOrg.setText("是");

                rlLegalPersonPhone.setVisibility(View.VISIBLE);
                rlTown.setVisibility(View.VISIBLE);
                rlComcontact.setVisibility(View.GONE);
                rlContactid.setVisibility(View.GONE);
                rlContactphone.setVisibility(View.GONE);

            } else {
                tvYnyiOrg.setText("否");

                rlLegalPersonPhone.setVisibility(View.GONE);
                rlTown.setVisibility(View.GONE);
                rlComcontact.setVisibility(View.VISIBLE);
                rlContactid.setVisibility(View.VISIBLE);
                rlContactphone.setVisibility(View.VISIBLE);
            }
            //沟通联系人
            if (comData.getContact() != null) {
                tvComcontact.setText(comData.getContact());
            }

            //沟通联系人身份证号
            if (comData.getContactId() != null) {
                tvContactid.setText(comData.getContactId());
            }

            //沟通联系人手机
            if (comData.getContactPhone() != null) {
                tvContactphone.setText(comData.getContactPhone());
            }
            // Each field is set only for a non-null value, so the layout's own text stays for
            // missing ones.
            if (comData.getSocialCreditcode() != null) {
                tvCode.setText(comData.getSocialCreditcode());
            }
            if (comData.getOrgcode() != null) {
                orgCodeTv.setText(comData.getOrgcode());
            }
            if (comData.getNssbh() != null) {
                taxCodeTv.setText(comData.getNssbh());
            }
            if (comData.getLegalPerson() != null) {
                tvPerson.setText(comData.getLegalPerson());
            }
            //法人代表身份证号
            if (comData.getLegalPersonIdcard() != null) {
                legalPersonCodeTv.setText(comData.getLegalPersonIdcard());
            }
            //法人代表手机号
            if (comData.getLegalPersonPhone() != null) {
                legalPersonPhoneTv.setText(comData.getLegalPersonPhone());
            }
            //街道
            if (comData.getTown() != null) {
                townTv.setText(comData.getTown());
            }
            if (comData.getTown() != null) {
                townTv.setText(comData.getTown());
            }
            if (comData.getCompanyStatus() != null) {
                statusTv.setText(comData.getCompanyStatus());
            }
            if (comData.getCompanyAddress() != null) {
                tvAddress.setText(comData.getCompanyAddress());
            }
            // Joins the organisation types one per line; trim drops the trailing newline, e.g.
            // ["A", "B"] builds "A\nB\n" and shows "A\nB".
            StringBuffer stringBuffer = new StringBuffer();
            if (comData.getOrgTypeList() != null) {
                for (String string : comData.getOrgTypeList()) {
                    stringBuffer.append(string + "\n");
                }
                tvOrgantype.setText(stringBuffer.toString().trim());
            }
            // The license block is shown only when a non-empty license value exists; otherwise the
            // whole block is hidden.
            if (comData.getBusinessLicense() != null && !TextUtils.isEmpty(comData.getBusinessLicense())) {
                ivDelCard.setVisibility(View.GONE);
                cardPath = comData.getBusinessLicense();
                // A value not starting with http gets a download prefix: a package name containing
                // "test" selects the test base, any other the normal one. The image below is
                // loaded from a separately built url, not from cardPath.
                if (!StringUtils.isEmpty(cardPath) && !cardPath.startsWith("http")) {
                    //测试包使用测试环境的下载前缀
                    String packageName = BaseApplication.application.getPackageName();
                    String fileBaseUrl;
                    if (!StringUtils.isEmpty(packageName) && packageName.contains("test")) {
                        fileBaseUrl = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST+cardPath;
                    } else {
                        fileBaseUrl = CommonConstants.BASE_DOWNLOAD_URL_YXCOM+cardPath;
                    }
                    cardPath = fileBaseUrl;
                }
                String url;
                // The display URL uses BASE_URL_OTHER: a value starting with "/" is joined to the
                // base minus its last four characters, any other value is appended to the full
                // base.
                if (comData.getBusinessLicense().startsWith("/")) {
                    String c = CommonConstants.BASE_URL_OTHER;
                    c = c.substring(0, c.length() - 4);
                    url = c + comData.getBusinessLicense();
                } else {
                    url = CommonConstants.BASE_URL_OTHER + comData.getBusinessLicense();
                }
                // Loaded with an empty header set, center-cropped, resized to 72 dp square in
                // pixels, with the same user-photo icon while loading and on error.
                GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .build());
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                options.error(R.mipmap.ic_user_photo_white);
                options.placeholder(R.mipmap.ic_user_photo_white);
                options.override((int) CommonUtils.dp2Px(72), (int) CommonUtils.dp2Px(72));
                Glide.with(mContext).load(glideUrl).apply(options).into(ivCard);

                cardLl.setVisibility(View.VISIBLE);
            } else {
                cardLl.setVisibility(View.GONE);
            }
        }

    }//end onCreate


    @Override
    public void register() {
        // Attaches this activity so presenter callbacks reach the view methods below.
        businessCardPresenter.commonAttachView(this);
    }

    @Override
    public void unRegister() {
        businessCardPresenter.commonDetachView();

    }

    /**
     * Looks up each view that onCreate and the listeners write to, so it must run before either
     * uses them.
     */
    private void initView() {
        // 选单位
        tvChoose = (TextView) findViewById(R.id.tv_choose);
        // 是否宜宁组织
        tvYnyiOrg = (TextView) findViewById(R.id.tv_ynyi_org);
        // 统一社会信用代码
        tvCode = (TextView) findViewById(R.id.tv_code);
        // 法人代表
        tvPerson = (TextView) findViewById(R.id.tv_person);
        ivCard = (ImageView) findViewById(R.id.iv_card);
        ivDelCard = (ImageView) findViewById(R.id.iv_del_card);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvAddress = (TextView) findViewById(R.id.tv_adress);
        ivCardLl = (FrameLayout) findViewById(R.id.fl_card);
        // 组织机构代码证
        orgCodeTv = (TextView) findViewById(R.id.tv_orgcode);
        //税号
        taxCodeTv = (TextView) findViewById(R.id.tv_tax);
        //法人代表身份证号
        legalPersonCodeTv = (TextView) findViewById(R.id.tv_legalPersonCode);
        //法人代表手机号
        legalPersonPhoneTv = (TextView) findViewById(R.id.tv_legalPersonPhone);
        //街道
        townTv = (TextView) findViewById(R.id.tv_town);
        //运营状态
        statusTv = (TextView) findViewById(R.id.tv_status);
        cardLl = (LinearLayout) findViewById(R.id.fl_card_ll);
        rlLegalPersonPhone = (RelativeLayout) findViewById(R.id.rl_legalPersonPhone);

        rlTown = (RelativeLayout) findViewById(R.id.rl_town);
        //非宜宁组织
        rlComcontact = (RelativeLayout) findViewById(R.id.rl_comcontact);
        tvComcontact = (TextView) findViewById(R.id.tv_comcontact);

        rlContactphone = (RelativeLayout) findViewById(R.id.rl_contactphone);
        tvContactphone = (TextView) findViewById(R.id.tv_contactphone);

        rlContactid = (RelativeLayout) findViewById(R.id.rl_contactid);
        tvContactid = (TextView) findViewById(R.id.tv_contactid);

        tvOrgantype = (TextView) findViewById(R.id.tv_organtype);

    }

    @Override
    public void getBusinessCardSuccess(GetBusinessCardBean data) {
    }

    @Override
    public void getBusinessCardSuccessOriginal(GetBusinessCardBean data) {

    }

    @Override
    public void updateBusinessCardSuccess(String msg) {
        // Last step of the update flow: the presenter's message is shown, then the uploaded URL is
        // kept.
        ToastUtil.showCenterToast(msg);

        // urlPath was set by commonUploadPicSuccess for this upload; saving the bean back under
        // "select_com_info" makes the next onCreate show the new license.
        comData.setBusinessLicense(urlPath);
        //保存已经选择的对象到本地存储中去
        AppSPManager.saveValue("select_com_info", new Gson().toJson(comData));

    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is uploaded when no picture is held, e.g. after the delete button
                // cleared cardPath.
                if (TextUtils.isEmpty(cardPath)) {
                    return;
                }
                // The upload call takes a list, so the single path is wrapped;
                // commonUploadPicSuccess reads only the first returned URL.
                List<String> list = new ArrayList<>();
                list.add(cardPath);
                businessCardPresenter.commonUploadPic(list);
            }
        });

        ivCardLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking is refused when no company is loaded or its isMasterAdmin value is null
                // or "0"; any other value opens the picker.
                if (comData == null || comData.getIsMasterAdmin() == null
                        || TextUtils.equals(comData.getIsMasterAdmin(), "0")) {
                    return;
                }
                // 111 is the request code onActivityResult checks for.
                choosePic(111);
            }
        });
        ivDelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing cardPath makes the submit click return early; the image falls back to
                // the camera icon and submit is disabled with the matching background.
                cardPath = null;
                ivDelCard.setVisibility(View.GONE);
                ivCard.setImageResource(R.mipmap.ic_camera);
                tvSubmit.setEnabled(false);
                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
            }
        });


    }

    private void choosePic(int requestCode) {
        // requestEach emits one Permission per requested name; the menu opens only on a grant, and
        // a denial does nothing.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            // `permission.name` is granted !
                            BottomMenuFragment fragment = new BottomMenuFragment();
                            // Bottom menu with two entries, camera and gallery; each opens the
                            // picture selector with requestCode so the result reaches
                            // onActivityResult.
                            List<MenuItem> menuItems = new ArrayList<>();
                            //拍照
                            MenuItem mi1 = new MenuItem();
                            mi1.setText("拍照");
                            // Camera entry: crops to 1:1 and enables compression.
                            mi1.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, mi1) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    PictureSelector.create(BusinessCardActivity.this)
                                            .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频 全部.ofAll() 拍视频.ofVideo()
                                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                            .theme(R.style.picture_default_style)// xml设置主题
                                            .enableCrop(true)
                                            .isCamera(true)
                                            .minimumCompressSize(1024 * 1024)
                                            .cropCompressQuality(90)// 裁剪压缩质量
                                            .compress(true)
                                            .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                            .forResult(requestCode);
                                }
                            });
                            //相册中选择
                            MenuItem mi2 = new MenuItem();
                            mi2.setText("从相册选择");
                            // Gallery entry: exactly one still image, cropped to 1:1, with
                            // compression off.
                            mi2.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, mi2) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // 进入相册
                                    PictureSelector.create(BusinessCardActivity.this)
                                            .openGallery(PictureMimeType.ofImage())// 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                            .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                            .maxSelectNum(1)// 最大图片选择数量 int
                                            .minSelectNum(1)// 最小选择数量 int
                                            .imageSpanCount(4)// 每行显示个数 int
                                            .previewImage(true)// 是否可预览图片 true or false
                                            .previewVideo(true)// 是否可预览视频 true or false
                                            .enablePreviewAudio(true) // 是否可播放音频 true or false
                                            .isCamera(false)// 是否显示拍照按钮 true or false
                                            .isZoomAnim(true)// 图片列表点击 缩放效果
                                            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                                            .compress(false)// 是否压缩 true or false
                                            .enableCrop(true)// 是否裁剪 true or false
                                            .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                            .isGif(false)// 是否显示gif图片 true or false
                                            .openClickSound(false)// 是否开启点击声音 true or false
                                            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                                            .forResult(requestCode);//结果回调onActivityResult code
                                }
                            });
                            menuItems.add(mi1);
                            menuItems.add(mi2);
                            fragment.setMenuItems(menuItems);
                            // Shown through the framework fragment manager under a fixed tag.
                            fragment.show(getFragmentManager(), "BottomMenuFragment");
                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 is handled; a result with no selected items leaves the screen as
        // it was.
        if (requestCode == 111) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // 图片选择结果回调
            if (null != selectList && selectList.size() > 0) {
                // Only the first item is used, matching maxSelectNum(1) in the gallery request.
                LocalMedia value = selectList.get(0);
                String path = "";
                // A compressed item gives its compressed file; otherwise the crop output path is
                // taken.
                if (value.isCompressed()) {
                    // 压缩后
                    path = value.getCompressPath();
                } else {
                    // 裁剪后
                    path = value.getCutPath();
                }
                // A usable path is kept in cardPath, shows delete, enables submit and previews the
                // file at 72 dp; an empty path resets to the same state the delete button sets.
                if (!StringUtils.isEmpty(path)) {
                    ivDelCard.setVisibility(View.VISIBLE);
                    cardPath = path;
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.ic_user_photo);
                    options.override((int) CommonUtils.dp2Px(72), (int) CommonUtils.dp2Px(72));
                    Glide.with(this).load(cardPath).apply(options).into(ivCard);

                } else {
                    ivDelCard.setVisibility(View.GONE);
                    ivCard.setImageResource(R.mipmap.ic_camera);
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                }
            }
        }

    }

    @Override
    public void commonUploadPicSuccess(List<String> urlList) {
        // Second step of the update flow: the first uploaded URL goes into an update body for this
        // company's id with type "3", and is also kept in urlPath for updateBusinessCardSuccess.
        UpdateBusinessCardBody updateBusinessCardBody = new UpdateBusinessCardBody();
        updateBusinessCardBody.setId(comData.getId());
        updateBusinessCardBody.setType("3");
        urlPath = urlList.get(0);
        updateBusinessCardBody.setBusinessLicense(urlList.get(0));
        businessCardPresenter.updateBusinessCard(updateBusinessCardBody);
    }

    @Override
    public void commonUploadPicFailure(String msg) {
    }

}//end class
