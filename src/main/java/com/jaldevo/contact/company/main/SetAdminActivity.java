/*
 * Shows the administrator of the user's base and lets the user set, change or cancel it. On
 * creation the toolbar and views are bound and the admin is queried; queryAdminSuccess stores the
 * loaded AdminBean and switches between the no-admin panel (mLlNo) and the has-admin panel
 * (mLlHas). Set and change both open UserChooseActivity, and the chosen member comes back through
 * onActivityResult, replaces the loaded admin and fills the same panel. Cancel asks for
 * confirmation, sends an AdminBody built from whichever of the two is held, and on success
 * switches back to the empty panel.
 */
package com.jaldevo.contact.company.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.main.bean.AdminBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.BaseImageView;
import com.jaldevo.lib.container.activity.company.contactchoose.AdminBody;
import com.jaldevo.lib.container.activity.company.contactchoose.MemberData;
import com.jaldevo.lib.container.activity.company.contactchoose.UserChooseActivity;

public class SetAdminActivity extends BaseActivity implements SetAdminContract.View {

    /**
     * The presenter reaches this screen only through mRootView, which register() attaches, so its
     * requests need register() to have run first.
     */
    SetAdminPresenter setAdminPresenter = new SetAdminPresenter();

    private LinearLayout mLlNo;
    private TextView mTvSet;
    private LinearLayout mLlHas;
    private BaseImageView mBiv;
    private TextView mTvAdmin;
    private TextView mTvChange;
    private TextView mTvCancel;

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * Member from the last pick in UserChooseActivity; onActivityResult sets it and clears
     * adminBean, so the cancel dialog falls back to it.
     */
    MemberData memberData;

    /**
     * Admin from the server query; null when the server reports none with a non-empty userId, and
     * cleared once a member is picked.
     */
    AdminBean adminBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(com.jaldevo.contact.company.R.id.common_toolbar);
        // 设置左侧返回按钮
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(com.jaldevo.contact.company.R.id.common_toolbar_title);
        toolbarTitleTextView.setText("管理员设置");
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the title is shown in toolbarTitleTextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initView();
        initListener();

        // Loading starts only after initView, since queryAdminSuccess writes to mLlNo, mLlHas,
        // mTvAdmin and mBiv.
        setAdminPresenter.queryAdmin();
    }

    private void initListener() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack();
            }
        });


        // Cancelling asks first through a custom dialog; the left button only closes it, the right
        // one closes it and sends the cancel request.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自定义弹框
                View view1 = LayoutInflater.from(mContext).inflate(com.jaldevo.contact.company.R.layout.alert_dialog, null);
                // 弹框中的内容
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view1).create();
                TextView tvMsg = (TextView) view1.findViewById(com.jaldevo.contact.company.R.id.tv_msg);
                TextView btLeft = (TextView) view1.findViewById(com.jaldevo.contact.company.R.id.bt_left);
                TextView btRight = (TextView) view1.findViewById(com.jaldevo.contact.company.R.id.bt_right);
                // 提示语
                tvMsg.setText("确定取消当前管理员？");
                // 设置左边按钮的点击事件
                btLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // 设置右边按钮的点击事件
                btRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // A member picked in this session replaces the admin loaded from the server.
                        // If neither exists, the body is sent with no ids set.
                        AdminBody body = new AdminBody();
                        if(adminBean!=null){
                            body.userId = adminBean.userId;
                            body.baseId = adminBean.baseId;

                        }else if(memberData!=null){
                            body.userId = memberData.getUserId();
                            body.baseId = memberData.getBaseId();
                        }

                        setAdminPresenter.cancelAdmin(body);
                    }
                });
                // 显示
                dialog.show();
            }
        });

        mTvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "CHANGE" and "SET" differ only in the isSetOrChange extra given to the picker;
                // both return through the same onActivityResult branch.
                setAdmin("CHANGE");
            }
        });
        mTvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAdmin("SET");
            }
        });
    }

    /**
     * Shared by the toolbar arrow and the system back key, so both just close the screen.
     */
    private void dealBack() {
        finish();

    }

    private void initView() {
        mLlNo = (LinearLayout) findViewById(com.jaldevo.contact.company.R.id.ll_no);
        mTvSet = (TextView) findViewById(com.jaldevo.contact.company.R.id.tv_set);
        mLlHas = (LinearLayout) findViewById(com.jaldevo.contact.company.R.id.ll_has);
        mBiv = (BaseImageView) findViewById(com.jaldevo.contact.company.R.id.biv);
        mTvAdmin = (TextView) findViewById(com.jaldevo.contact.company.R.id.tv_admin);
        mTvChange = (TextView) findViewById(com.jaldevo.contact.company.R.id.tv_change);
        mTvCancel = (TextView) findViewById(com.jaldevo.contact.company.R.id.tv_cancel);
    }

    private void setAdmin(String isSetOrChange) {
        // 设置管理员
        Intent intent = new Intent(mContext, UserChooseActivity.class);

        // A limit of one matches the single MemberData that onActivityResult reads back from the
        // "datas" extra.
        intent.putExtra("numdatas", 1);//最大选人数
        intent.putExtra("chooseRange", 1);
        intent.putExtra("chooseType", 1);
        intent.putExtra("name", "管理员设置");
        intent.putExtra("businessType", "BUSINESS_TYPE_SET_ADMIN");
        intent.putExtra("isSetOrChange", isSetOrChange);
        intent.putExtra("baseId", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
        intent.putExtra("userId", CurrentUser.getCurrentUser().getUserDetails().getUserId());
        // Request code 111 must match the check in onActivityResult, or the picked member is
        // ignored.
        startActivityForResult(intent, 111);
    }

    @Override
    public int layoutID() {
        return com.jaldevo.contact.company.R.layout.activity_set_admin;
    }


    @Override
    public void register() {
        setAdminPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        setAdminPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked here, not resultCode.
        if (requestCode == 111) {
            if (null != data) {
                // Kept for the cancel dialog; the loaded admin is dropped since this member replaces it.
                memberData = (MemberData) data.getSerializableExtra("datas");
                adminBean = null;
                mLlNo.setVisibility(View.GONE);
                mLlHas.setVisibility(View.VISIBLE);
                mTvAdmin.setText("管理员：" + memberData.getRealname());
                setIcon(memberData.getAvatar());
            }
        }
    }

    @Override
    public void cancelAdminSuccess(String data) {
        ToastUtil.showCenterToast("取消成功", com.jaldevo.lib.container.R.mipmap.ic_container_toast_success);
        mLlNo.setVisibility(View.VISIBLE);
        mLlHas.setVisibility(View.GONE);
    }

    @Override
    public void queryAdminSuccess(AdminBean data) {
        // Stored even when null, so after an empty query the cancel dialog falls back on
        // memberData.
        adminBean = data;
        if (data == null) {
            // 无管理员
            mLlNo.setVisibility(View.VISIBLE);
            mLlHas.setVisibility(View.GONE);
        } else {
            // 有管理员了
            mLlNo.setVisibility(View.GONE);
            mLlHas.setVisibility(View.VISIBLE);
            mTvAdmin.setText("管理员：" + data.realName);
            setIcon(data.portrait);
        }
    }

    @Override
    public void onBackPressed() {
        dealBack();
    }



    private void setIcon(String photoUrl) {
        // Null or empty URLs skip Glide and show the default admin icon; otherwise that icon is
        // both the placeholder while loading and the fallback on error, and the image is
        // center-cropped.
        if (!TextUtils.isEmpty(photoUrl)) {
            GlideUrl glideUrl = new GlideUrl(photoUrl, new LazyHeaders.Builder().build());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            requestOptions.error(R.mipmap.ic_admin_default);
            requestOptions.placeholder(R.mipmap.ic_admin_default);
            Glide.with(mContext).load(glideUrl).apply(requestOptions).into(mBiv);

        } else {
            mBiv.setImageResource(R.mipmap.ic_admin_default);

        }

    }

}
