/*
 * Shows the profile of a user identified by the "userId" and "baseId" extras from a scanned QR
 * code and lets the current user add that person as an outer contact. When userId is non-empty,
 * the presenter fetches the profile; it comes back through getUserProfile, which fills the views
 * and keeps it in userInfo. The add button builds an AddOuterBody from userInfo only if it holds a
 * phone number. A successful add comes back through addSuccess, which returns RESULT_OK with a
 * "result" extra and closes the screen.
 */
package com.jaldevo.contact.company.outercontact.scan.qr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.umeng.socialize.utils.ContextUtil;

/**
 * Description:添加外部联系人
 */
public class ScanQrDetailActivity extends BaseActivity implements ScanQrDetailContract.View{

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private Button addBtn;

    private TextView nameTv; //姓名
    private AvatarImageView photoTv; //头像
    private TextView telTv; //电话
    private TextView coTv; //公司
    private TextView positionTv; //职位

    /**
     * Taken from the intent extras; baseId is not checked and is passed to the profile request as
     * it is, even when null.
     */
    private String userId;
    private String baseId;

    ScanQrDetailPresenter scanQrDetailPresenter = new ScanQrDetailPresenter();

    /**
     * Starts as a fresh UserDetails so the add handler has an object to read before any profile
     * arrives; getUserProfile replaces it.
     */
    private UserDetails userInfo = new UserDetails();
    @Override
    public int layoutID() {
        return R.layout.setting_qrcode_scan_result_arc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        baseId = getIntent().getStringExtra("baseId");
        toolbar = findViewById(R.id.common_toolbar);
        // Clicking this navigation icon closes the screen (see setListener).
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_right_white);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("添加外部联系人");

        nameTv = findViewById(R.id.activity_setting_qrcode_scan_name);
        photoTv = findViewById(R.id.activity_setting_scan_qtcode_photo);
        telTv = findViewById(R.id.activity_setting_qrcode_scan_tel);
        coTv = findViewById(R.id.activity_setting_qrcode_scan_company);
        positionTv = findViewById(R.id.activity_setting_qrcode_scan_position);
        addBtn = findViewById(R.id.activity_setting_qrcode_scan_add);
        // The profile is requested only for a non-empty userId; listeners are set either way, so
        // the add button still works and falls to its phone check.
        if(!StringUtils.isEmpty(userId)){
            scanQrDetailPresenter.userProfile(userId, baseId);
        } else {
            ToastUtil.showCenterToast("二维码不符合添加条件！");
        }
        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty phone allows the request; email, real name, company and phone
                // are copied, while position is not. The current user's id set here is set again
                // by the presenter.
                AddOuterBody addOuterBody = new AddOuterBody();
                if(!StringUtils.isEmpty(userInfo.getPhone())){
                    String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
                    addOuterBody.setUserid(userId);
                    addOuterBody.setEmail(userInfo.getEmail());
                    addOuterBody.setName(userInfo.getRealname());
                    addOuterBody.setCompany(userInfo.getCompanyName());
                    addOuterBody.setPhone(userInfo.getPhone());
                    scanQrDetailPresenter.addOuter(addOuterBody);
                } else {
                    ToastUtil.showCenterToast("解析失败，无法正常添加");
                }
            }
        });
    }

    @Override
    public void register() {
        scanQrDetailPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        scanQrDetailPresenter.detachView();
    }

    /**
     * Stores the profile for the add button and fills only the non-null fields, so missing values
     * leave the layout's text; the position view is never filled here.
     */
    @Override
    public void getUserProfile(UserDetails userDetails) {
        userInfo = userDetails;
        if(userDetails.getCompanyName() != null){
            coTv.setText(userDetails.getCompanyName());
        }
        if(userDetails.getRealname() != null){
            nameTv.setText(userDetails.getRealname());
        }
        if(userDetails.getPhone() != null){
            telTv.setText(userDetails.getPhone());
        }

        // The avatar is loaded only for a non-empty URL, with no extra request headers,
        // center-cropped, and with the default user photo shown while loading and on error.
        if (userDetails.getAvatar() != null && !StringUtils.isEmpty(userDetails.getAvatar())) {
            GlideUrl glideUrl = new GlideUrl(userDetails.getAvatar(), new LazyHeaders.Builder().build());
            RequestOptions options = new RequestOptions();
            options.centerCrop().error(R.mipmap.ic_user_photo).placeholder(R.mipmap.ic_user_photo);
            Glide.with(ContextUtil.getContext()).load(glideUrl).apply(options).into(photoTv);
        }
    }

    /**
     * Same result contract as the manual add screen: RESULT_OK with a "result" extra so the caller
     * can refresh, then finish.
     */
    @Override
    public void addSuccess() {
        Intent intent = new Intent();
        intent.putExtra("result", "刷新");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
