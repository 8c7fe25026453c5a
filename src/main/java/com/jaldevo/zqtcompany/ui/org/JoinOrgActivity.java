/*
 * Runs the screen where a user links one of their companies to an organisation and may attach two
 * square photos. onCreate wires the views, asks the presenter for the user's companies and fills
 * the organisation picker from a fixed list. Presenter results come back through the
 * JoinOrgContract.View callbacks, which store the lists, auto-select a lone entry and fetch the
 * chosen organisation's config. That config's showCard and showBook flags decide which photo slots
 * appear and when submit is enabled. Submit uploads the photos and builds the request in
 * joinOrgPicSuccess, or sends it at once; success and skip both end on the main screen.
 */
package com.jaldevo.zqtcompany.ui.org;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.StringPickDialog;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
import com.jaldevo.lib.base.view.wheelview.BaseWheelViewBean;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.jaldevo.zqtcompany.ui.org.bean.JoinGovListBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinOrgConfigBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinOrgListBean;
import com.jaldevo.zqtcompany.ui.org.body.JoinOrgBody;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view half of JoinOrgContract: user actions are forwarded to joinOrgPresenter, and
 * its outcomes arrive through the overridden callback methods near the end of the class.
 */
public class JoinOrgActivity extends BaseActivity implements JoinOrgContract.View {
    /**
     * tvChoose shows the chosen company's name, and tvCode and tvPerson mirror its creditId and
     * legalName. tvOrg shows the chosen organisation, and tvSubmit starts the join request.
     */
    private TextView tvSkip,tvChoose, tvCode, tvPerson, tvOrg, tvSubmit;
    private FrameLayout flCard,flBook;
    /**
     * The visibility of ivDelCard and ivDelBook also records whether a photo is loaded in that
     * slot; the frame click handlers read it to refuse a second pick.
     */
    private ImageView ivDelCard, ivCard, ivDelBook, ivBook;
    //主题toolbar
    private Toolbar toolbar;
    //主题toolbar的中部textView
    private TextView toolbarTitleTextView;
    /**
     * Attached in register() and detached in unRegister(), so presenter calls should only be made
     * while this screen is attached.
     */
    JoinOrgPresenter joinOrgPresenter = new JoinOrgPresenter();
    /**
     * The company picked in the company dialog or auto-picked when exactly one comes back; null
     * until then, and submit refuses to run without it.
     */
    JoinOrgListBean checkedBean;
    /**
     * The organisation picked in tvOrg's dialog or auto-picked from a single-entry list; its
     * labelId keys both the config request and the join request.
     */
    JoinGovListBean checkedJoinGovListBean;
    /**
     * Local file paths of the two photos: set in onActivityResult, reset to null by the matching
     * delete icon, and later used to match uploaded URLs by file name.
     */
    String bookPath;
    String cardPath;
    /**
     * Stays null until joinOrgConfigSuccess runs for the chosen organisation; the delete handlers
     * check for null first, while submit treats null as a cue to fetch it again.
     */
    JoinOrgConfigBean joinOrgConfigBean;
    /**
     * Wheel-picker rows wrapping each company (listR) and organisation (listX); the dialog returns
     * the wrapped bean, which is why the sure-listeners test instanceof.
     */
    List<BaseWheelViewBean<JoinOrgListBean>> listR = new ArrayList<>();
    List<BaseWheelViewBean<JoinGovListBean>> listX = new ArrayList<>();
    /**
     * Raw company and organisation entries behind listR and listX; the success callbacks clear and
     * refill these before rebuilding the picker rows.
     */
    List<JoinOrgListBean> itemList = new ArrayList<>();
    List<JoinGovListBean> itemListGov = new ArrayList<>();

    @Override
    public int layoutID() {
        return R.layout.activity_join_org;
    }

    @Override
    public void register() {
        joinOrgPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        joinOrgPresenter.detachView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化toolbar
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        //系统标题隐藏
        setSupportActionBar(toolbar);
        // The layout supplies its own centred title view, so the action bar's built-in title is
        // turned off to avoid showing two titles.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("加入组织");

        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        // The shared toolbar's right-hand button is reused here as the skip action instead of a
        // save action.
        tvSkip = (TextView) findViewById(R.id.toolbar_right_btn_save);
        tvSkip.setText("跳过");
        tvSkip.setVisibility(View.VISIBLE);
        initView();
        initListener();
        // The company request is issued before initData builds the organisation list; companies
        // reach the screen only through joinOrgListSuccess.
        joinOrgPresenter.joinOrgList();
        initData();
    }

    private void initListener() {
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping goes through the presenter rather than straight to the main screen;
                // navigation happens only in joinOrgSkipSuccess.
                joinOrgPresenter.joinOrgSkip();
            }
        });
        flCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a card photo is shown, tapping the frame does nothing; the user must clear
                // it with ivDelCard before choosing another.
                if (ivDelCard.getVisibility()==View.VISIBLE){
                    return;
                }
                // 111 is passed on as the activity-result request code, and onActivityResult
                // routes results with that code to the card slot.
                choosePic(111);
            }
        });
        flBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivDelBook.getVisibility()==View.VISIBLE){
                    return;
                }
                // 222 is the request code for this slot; any photo result other than 111 lands in
                // ivBook and bookPath.
                choosePic(222);
            }
        });
        tvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringPickDialog stringPickDialog = new StringPickDialog(JoinOrgActivity.this);
                stringPickDialog.setTitleRight("完成")
                        .setItemNum(7)
                        .setLineVisible(false)
                        .setTypeData(listR)
                        .setOnSureLisener((Object obj) -> {
                            // Picking a company fills all three company fields at once, so the
                            // labels always describe the same checkedBean.
                            if (obj instanceof JoinOrgListBean) {
                                checkedBean = (JoinOrgListBean) obj;
                                tvChoose.setText(checkedBean.comName);
                                tvCode.setText(checkedBean.creditId);
                                tvPerson.setText(checkedBean.legalName);
                            }
                        });
                stringPickDialog.show();
            }
        });
        tvOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringPickDialog stringPickDialog = new StringPickDialog(JoinOrgActivity.this);
                stringPickDialog.setTitleRight("完成")
                        .setItemNum(7)
                        .setLineVisible(false)
                        .setTypeData(listX)
                        .setOnSureLisener((Object obj) -> {
                            if (obj instanceof JoinGovListBean) {
                                checkedJoinGovListBean = (JoinGovListBean) obj;
                                tvOrg.setText(checkedJoinGovListBean.name);
                                // Submit is enabled as soon as an organisation is picked, but the
                                // config fetched on the next line can disable it again if that
                                // organisation needs a photo.
                                tvSubmit.setEnabled(true);
                                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                                // Each new organisation pick fetches a fresh config, replacing
                                // joinOrgConfigBean and resetting slot visibility and submit state
                                // in joinOrgConfigSuccess.
                                joinOrgPresenter.joinOrgConfig(checkedJoinGovListBean.labelId);
                            }
                        });
                stringPickDialog.show();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the only guards before submit. Submit cannot go ahead without an
                // organisation, which is needed for labelId, a company, or the organisation's
                // config.
                if (checkedJoinGovListBean == null) {
                    ToastUtil.showCenterToast("请选择要加入的组织");
                    return;
                }
                if (checkedBean == null) {
                    ToastUtil.showCenterToast("请选择企业");
                    return;
                }
                if (joinOrgConfigBean == null) {
                    // With no config yet, the tap only requests it and stops; the user must tap
                    // submit again after joinOrgConfigSuccess runs.
                    joinOrgPresenter.joinOrgConfig(checkedJoinGovListBean.labelId);
                    return;
                }
                // Paths are queued book first, then card, and only for slots the config marks as
                // required with a value of 1; any other value leaves that photo out.
                List<String> list = new ArrayList<>();
                if (joinOrgConfigBean.showBook == 1){
                    list.add(bookPath);
                }
                if (joinOrgConfigBean.showCard ==1){
                    list.add(cardPath);
                }
                // A non-empty list means the photos go up first and the join request is built in
                // joinOrgPicSuccess; with no required photos the request is built right here with
                // no image fields.
                if (list.size()>0){
                    joinOrgPresenter.joinOrgPic(list);
                }else {
                    JoinOrgBody joinOrgBody = new JoinOrgBody();
                    joinOrgBody.baseId = checkedBean.baseId;
                    joinOrgBody.labelId = checkedJoinGovListBean.labelId;
                    joinOrgBody.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
                    // An empty id is sent alongside the other fields; the company data is copied
                    // from checkedBean and the user id and admin name from CurrentUser.
                    joinOrgBody.id = "";
                    joinOrgBody.phone = checkedBean.phone;
                    joinOrgBody.comName = checkedBean.comName;
                    joinOrgBody.legalName = checkedBean.legalName;
                    joinOrgBody.creditId = checkedBean.creditId;
                    joinOrgBody.adminName = CurrentUser.getCurrentUser().realName;
                    joinOrgPresenter.joinOrg(joinOrgBody);
                }
            }
        });
        ivDelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing a slot restores the camera icon, hides the delete icon so the frame
                // accepts taps again, and forgets the stored path.
                ivCard.setImageResource(R.mipmap.ic_camera);
                ivDelCard.setVisibility(View.GONE);
                cardPath=null;
                // Submit is disabled only when the config requires this photo; if the slot is
                // optional, removing it leaves the button as it was.
                if (joinOrgConfigBean != null && joinOrgConfigBean.showCard == 1) {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                }
            }
        });
        ivDelBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBook.setImageResource(R.mipmap.ic_camera);
                ivDelBook.setVisibility(View.GONE);
                bookPath=null;
                if (joinOrgConfigBean != null && joinOrgConfigBean.showBook == 1) {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                }
            }
        });
    }

    private void choosePic(int type) {
        // requestEach emits one Permission per requested name, so with a single name the menu is
        // built at most once per tap; a denial shows nothing.
        new RxPermissions(JoinOrgActivity.this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                    List<MenuItem> menuItems = new ArrayList<>();

                    MenuItem pic = new MenuItem();
                    pic.setText("拍摄");
                    // Both menu items start PictureSelector with the same type as request code, so
                    // camera and gallery results share one path through onActivityResult.
                    pic.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, pic) {
                        @Override
                        public void onClickMenuItem(View v, MenuItem menuItem) {
                            PictureSelector.create(JoinOrgActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .compress(false)
                                    .enableCrop(true)
                                    .isCamera(true)
                                    .minimumCompressSize(1048576)
                                    .cropCompressQuality(90)
                                    .compress(true)
                                    .withAspectRatio(1, 1)
                                    .forResult(type);
                        }
                    });

                    MenuItem photo = new MenuItem();
                    photo.setText("从相册选择");
                    photo.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, photo) {
                        @Override
                        public void onClickMenuItem(View v, MenuItem menuItem) {
                            PictureSelector.create(JoinOrgActivity.this)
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
                                    .forResult(type);
                        }
                    });

                    menuItems.add(pic);
                    menuItems.add(photo);
                    bottomMenuFragment.setMenuItems(menuItems);
                    // The menu is shown through the framework fragment manager, not a support one.
                    bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
                }
            }
        });
    }

    private void initView() {
        tvChoose = (TextView) findViewById(R.id.tv_choose);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvPerson = (TextView) findViewById(R.id.tv_person);
        tvOrg = (TextView) findViewById(R.id.tv_org);
        flCard = (FrameLayout) findViewById(R.id.fl_card);
        ivCard = (ImageView) findViewById(R.id.iv_card);
        ivDelCard = (ImageView) findViewById(R.id.iv_del_card);
        flBook = (FrameLayout) findViewById(R.id.fl_book);
        ivBook = (ImageView) findViewById(R.id.iv_book);
        ivDelBook = (ImageView) findViewById(R.id.iv_del_book);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    /**
     * Fills itemListGov with a fixed set of organisations and rebuilds listX from it, so tvOrg's
     * picker has entries before any server list arrives; joinGovListSuccess replaces both when it
     * runs.
     */
    private void initData(){
        // Each entry reuses this one variable for a new bean, so every add stores a distinct
        // object.
        JoinGovListBean joinGovListBean = null;
        itemListGov = new ArrayList<>();
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "5cce822c-9560-4ba2-90e5-8577fb14ad41";
        joinGovListBean.name = "宜兴市财政局";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "4980b4e8-ab3d-4356-8abe-5cacc9251cfb";
        joinGovListBean.name = "宜兴市官林镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "76766304-248c-4000-971c-2ff0e83fb8e1";
        joinGovListBean.name = "宜兴太华镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "1e8ca5eb-0936-4816-af8a-572b6b0813fe";
        joinGovListBean.name = "宜兴万石镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "d2eeee46-440c-4102-a71b-2770cd865198";
        joinGovListBean.name = "宜兴市丁蜀镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "827c1dbd-358f-4651-ab4a-afd1167dd63a";
        joinGovListBean.name = "宜兴周铁镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "09d8bbe4-3dae-48f9-bad4-876e7691861c";
        joinGovListBean.name = "宜兴高塍镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "28bdbdc1-c4dc-4a50-aa86-e843acc142a8";
        joinGovListBean.name = "宜兴新建镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "4fe8e46f-069f-4257-b0b4-0c5ad8d3422c";
        joinGovListBean.name = "宜兴西渚镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "dd2af95a-06b3-4314-a3d6-5ff606d6b930";
        joinGovListBean.name = "宜兴市徐舍镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "cb39284d-f3ac-476d-8e86-f6fc90d42446";
        joinGovListBean.name = "宜兴湖滨镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "d8e462d1-0672-4839-8d43-5d090cfa15eb";
        joinGovListBean.name = "宜兴张渚镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "b817e8d8-64ec-4dff-8edc-b82e35871a7c";
        joinGovListBean.name = "宜兴和桥镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "ba493739-86a2-41f8-a4d7-ae80d2a217d7";
        joinGovListBean.name = "宜兴杨巷镇人民政府";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "48bde23c-de59-44f3-b72d-44c4bb1f4bba";
        joinGovListBean.name = "宜兴新庄街道办事处";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "da588558-45dd-4c6a-b7a6-91bbfb7230f0";
        joinGovListBean.name = "宜兴宜城街道办事处";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "8a3aa008-28ca-4225-ba51-f30bfb220139";
        joinGovListBean.name = "宜兴芳桥街道办事处";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "fbc05b52-e918-4ebf-b1cd-53387221e24d";
        joinGovListBean.name = "中国宜兴环保科技工业园管委会";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "9647d9e4-3d49-4cb0-8a49-60e812953c37";
        joinGovListBean.name = "宜兴经济开发区";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "1ec1243b-7a47-467d-abd4-d1a345f5dfbe";
        joinGovListBean.name = "宜兴市商务局";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "3bed024c-84ad-4e42-91bc-647a92849e2c";
        joinGovListBean.name = "宜兴市经济和信息化委员会";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "d8c2db4f-1ae3-4fd8-b87b-8e6c88d2d70b";
        joinGovListBean.name = "宜兴市发展和改革委员会";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "070ee80a-212e-4e4d-a465-35ee418c240b";
        joinGovListBean.name = "宜兴市安监局";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "919bec64-febf-4469-8580-e3bec58cb3bb";
        joinGovListBean.name = "宜兴市科技局";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "d4b13663-47c9-4b01-80ec-c1a1c4a9db9e";
        joinGovListBean.name = "宜兴市企业家协会";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "0fea5aad-f4dd-45f0-a8be-3780d0b8ad98";
        joinGovListBean.name = "宜兴市丁蜀镇安监科";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "0a605128-dac3-4850-9845-a42dcd143062";
        joinGovListBean.name = "宜兴市住房局物业管理中心";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "883f4241-f626-4828-b1b6-b0fdff838f05";
        joinGovListBean.name = "宜兴市安监局";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "966d9de5-d20b-4265-8f19-d3d201e9b64d";
        joinGovListBean.name = "宜兴官林镇人民政府 ";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "ec285288-a7c3-4dba-974a-8443956d67b4";
        joinGovListBean.name = "江苏省华东石材市场";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "284d2f18-9edb-43d9-a017-aa70c5e9ef74";
        joinGovListBean.name = "宜兴市金融工作办公室";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "5c173b06-a3d0-4d2b-bd30-6a2120cd59c3";
        joinGovListBean.name = "省政企服务平台演示";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "0023b3d7-15a7-4261-8014-1cd5def7020c";
        joinGovListBean.name = "中国宜兴环保科技工业园管理委员会";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "9c2c5f77-9505-43f5-a1f8-cbd440827ee2";
        joinGovListBean.name = "宜兴市物业管理中心";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "51b3abab-bd0d-4ab9-beeb-d8dfb0ede27f";
        joinGovListBean.name = "宜兴市高新技术企业协会";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "e296c7d0-4ca2-4b41-9e93-75ed18f79869";
        joinGovListBean.name = "宜兴市建筑行业协会";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "cc77ed9b-f36f-4a90-9539-7ad0b5e3688f";
        joinGovListBean.name = "宜兴市税务局";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "ef9d595a-2a94-4cef-9224-0ccf6854710b";
        joinGovListBean.name = "宜兴市政企通";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "05d9bde9-d507-4e31-8adb-eb09992ce480";
        joinGovListBean.name = "江苏（宜兴）陶瓷产业园";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "9d727056-f966-4686-96a7-674f83757a93";
        joinGovListBean.name = "宜兴徐舍镇人民政府 ";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "968fb184-5866-46dc-b654-b4a675c43091";
        joinGovListBean.name = "宜兴市住建局物业管理中心";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "1b190d53-84cc-47a7-b70e-f71a1ff8cca2";
        joinGovListBean.name = "江苏省淮安市金湖县塔集镇";
        itemListGov.add(joinGovListBean);
        joinGovListBean = new JoinGovListBean();
        joinGovListBean.labelId = "62217d6e-c38a-47f8-976d-3f2132674712";
        joinGovListBean.name = "江苏省人民政府";
        itemListGov.add(joinGovListBean);
        // Each picker row shows the organisation's name and carries the bean itself, which tvOrg's
        // sure-listener casts back to JoinGovListBean.
        listX = new ArrayList<>();
        for (int i = 0; i < itemListGov.size(); i++) {
            BaseWheelViewBean baseWheelViewBean = new BaseWheelViewBean();
            baseWheelViewBean.title = itemListGov.get(i).name;
            baseWheelViewBean.bean = itemListGov.get(i);
            listX.add(baseWheelViewBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two photo request codes are handled; any other result is ignored after the
        // superclass call.
        switch (requestCode) {
            case 111:
            case 222:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // A cancelled or empty result returns here, leaving the slot and submit state
                // unchanged.
                if (selectList == null || selectList.size() <= 0) {
                    return;
                }
                String avatarPath = "";
                LocalMedia media = selectList.get(0);
                //是否用了压缩
                if (media.isCompressed()) {
                    avatarPath = media.getCompressPath();
                } else {
                    avatarPath = media.getCutPath();
                }
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.mipmap.ic_user_photo);
                // The preview is decoded at 72 dp square with a placeholder until loading
                // completes.
                requestOptions.override((int) CommonUtils.dp2Px(72), (int) CommonUtils.dp2Px(72));
                // An empty path skips both the preview and the state update, so the slot stays as
                // it was.
                if (!StringUtils.isEmpty(avatarPath)) {
                    Glide.with(this).load(avatarPath).apply(requestOptions).into(requestCode==111?ivCard:ivBook);
                    if (requestCode==111){
                        ivDelCard.setVisibility(View.VISIBLE);
                        cardPath=avatarPath;
                    }else {
                        bookPath=avatarPath;
                        ivDelBook.setVisibility(View.VISIBLE);
                    }
                    // With no organisation chosen there is no config to check, so submit is kept
                    // disabled even though the photo is stored.
                    if (checkedJoinGovListBean == null) {
                        tvSubmit.setEnabled(false);
                        tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                        return;
                    }
                    // The branches apply the config's rule: submit is enabled only when every
                    // required photo path is non-empty. With showCard and showBook both 1, adding
                    // only a card leaves it disabled; adding the book next enables it. When
                    // neither flag is 1, no branch runs and the button keeps its state.
                    if (joinOrgConfigBean.showCard == 1 && joinOrgConfigBean.showBook == 1) {
                        if (!TextUtils.isEmpty(cardPath) && !TextUtils.isEmpty(bookPath)) {
                            tvSubmit.setEnabled(true);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                        } else {
                            tvSubmit.setEnabled(false);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                        }
                    } else if (joinOrgConfigBean.showCard == 1) {
                        if (!TextUtils.isEmpty(cardPath)) {
                            tvSubmit.setEnabled(true);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                        } else {
                            tvSubmit.setEnabled(false);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                        }
                    } else if (joinOrgConfigBean.showBook == 1) {
                        if (!TextUtils.isEmpty(bookPath)) {
                            tvSubmit.setEnabled(true);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                        } else {
                            tvSubmit.setEnabled(false);
                            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                        }
                    }
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour, so back closes this screen without the skip
        // request.
        super.onBackPressed();
    }

    @Override
    public void joinGovListSuccess(List<JoinGovListBean> govListBeanList) {
        itemListGov.clear();
        itemListGov.addAll(govListBeanList);
        // On an empty list the toast shows and the method returns before listX is cleared, so the
        // picker keeps its previous rows while itemListGov is now empty.
        if (itemListGov.size() == 0) {
            ToastUtil.showCenterToast("暂无组织");
            return;
        }
        // A single organisation is chosen automatically, just as if picked from the dialog,
        // including its config request.
        if (itemListGov.size() == 1) {
            checkedJoinGovListBean = itemListGov.get(0);
            tvOrg.setText(checkedJoinGovListBean.name);
            tvSubmit.setEnabled(true);
            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
            joinOrgPresenter.joinOrgConfig(checkedJoinGovListBean.labelId);
        }
        listX.clear();
        for (int i = 0; i < itemListGov.size(); i++) {
            BaseWheelViewBean baseWheelViewBean = new BaseWheelViewBean();
            baseWheelViewBean.title = itemListGov.get(i).name;
            baseWheelViewBean.bean = itemListGov.get(i);
            listX.add(baseWheelViewBean);
        }
    }

    @Override
    public void joinOrgListSuccess(List<JoinOrgListBean> orgListBeanList) {
        itemList.clear();
        itemList.addAll(orgListBeanList);
        // As with organisations, an empty result returns before listR is cleared, leaving the
        // picker's earlier rows in place.
        if (itemList.size() == 0) {
            ToastUtil.showCenterToast("暂无企业");
            return;
        }
        if (itemList.size() == 1) {
            checkedBean = itemList.get(0);
            tvChoose.setText(checkedBean.comName);
            tvCode.setText(checkedBean.creditId);
            tvPerson.setText(checkedBean.legalName);
            // The config is keyed by the organisation's labelId, so it is requested only if an
            // organisation is already chosen.
            if (checkedJoinGovListBean != null) {
                joinOrgPresenter.joinOrgConfig(checkedJoinGovListBean.labelId);
            }
        }
        listR.clear();
        for (int i = 0; i < itemList.size(); i++) {
            BaseWheelViewBean baseWheelViewBean = new BaseWheelViewBean();
            baseWheelViewBean.title = itemList.get(i).comName;
            baseWheelViewBean.bean = itemList.get(i);
            listR.add(baseWheelViewBean);
        }
    }

    @Override
    public void joinOrgConfigSuccess(JoinOrgConfigBean joinOrgConfigBeanBase) {
        joinOrgConfigBean = joinOrgConfigBeanBase;
        // The photo frame sits two levels inside its row, so the grandparent is toggled to show or
        // hide the whole row, label included.
        if (joinOrgConfigBean.showCard == 1) {
            ((View) flCard.getParent().getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) flCard.getParent().getParent()).setVisibility(View.GONE);
        }

        if (joinOrgConfigBean.showBook == 1) {
            ((View) flBook.getParent().getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) flBook.getParent().getParent()).setVisibility(View.GONE);
        }

        // Any required photo disables submit until onActivityResult finds it present. With neither
        // required, submit is enabled only if an organisation is chosen, otherwise it keeps its
        // state.
        if (joinOrgConfigBean.showBook == 1 || joinOrgConfigBean.showCard == 1) {
            tvSubmit.setEnabled(false);
            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
        }else {
            if (checkedJoinGovListBean!=null){
                tvSubmit.setEnabled(true);
                tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
            }

        }
    }

    @Override
    public void joinOrgPicSuccess(List<String> fileUrl) {
        JoinOrgBody joinOrgBody = new JoinOrgBody();
        joinOrgBody.baseId = checkedBean.baseId;
        joinOrgBody.labelId = checkedJoinGovListBean.labelId;
        joinOrgBody.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        joinOrgBody.id = "";
        joinOrgBody.phone = checkedBean.phone;
        joinOrgBody.comName = checkedBean.comName;
        joinOrgBody.legalName = checkedBean.legalName;
        joinOrgBody.creditId = checkedBean.creditId;
        joinOrgBody.adminName = CurrentUser.getCurrentUser().realName;
        // Each local file is matched to its uploaded URL by file-name suffix, and the first match
        // wins. For example, bookPath "/a/IMG_1.jpg" gives "IMG_1.jpg", so a URL ending in
        // "IMG_1.jpg" becomes loa; with no match the field is left unset.
        if (!TextUtils.isEmpty(bookPath)){
            for (int i=0;i<fileUrl.size();i++){
                if (fileUrl.get(i).endsWith(new File(bookPath).getName())){
                    joinOrgBody.loa = fileUrl.get(i);
                    break;
                }
            }
        }
        // The card photo is matched the same way and becomes businessLicense.
        if (!TextUtils.isEmpty(cardPath)){
            for (int i=0;i<fileUrl.size();i++){
                if (fileUrl.get(i).endsWith(new File(cardPath).getName())){
                    joinOrgBody.businessLicense=fileUrl.get(i);
                    break;
                }
            }
        }
        joinOrgPresenter.joinOrg(joinOrgBody);
    }

    @Override
    public void joinOrgSuccess() {
        // Builds a one-button dialog from a custom layout: the left button and its divider are
        // hidden, so the only way forward is the main-screen button.
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);
        AlertDialog builder = new AlertDialog.Builder(mContext)
                .setView(view)
                .create();

        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        TextView btnLeft = (TextView) view.findViewById(R.id.bt_left);
        TextView btnRight = (TextView) view.findViewById(R.id.bt_right);
        View line = view.findViewById(R.id.line);
        btnLeft.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        btnRight.setText("进入首页");
        // Html.fromHtml renders the line break and bold section in the message.
        tvMsg.setText(Html.fromHtml("提交成功，可在<br/><b>通讯录—加入组织</b> 中查看"));
        btnRight.setOnClickListener(v -> {
            builder.dismiss();
            // The dialog is dismissed before leaving, because goMain finishes this activity.
            goMain();
        });
        builder.show();
    }

    @Override
    public void joinOrgSkipSuccess() {
        goMain();
    }

    private void goMain() {
        Intent intent = new Intent(mContext, UserMainActivity.class);
        // CLEAR_TOP reuses an existing main screen if it is already in the task, and finish
        // removes this screen so back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void joinOrgSkipFailure(String msg) {

    }
}
