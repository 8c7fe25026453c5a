/*
 * Lists the companies the user can log in as, fetched by the presenter on creation and on
 * pull-to-refresh. Choosing one writes the selection into shared preferences and the SingleUtils
 * singleton, then replaces the whole task with the main screen. The logout link goes through
 * SystemSettingViewModel. Its observer clears notifications, the badge count and the current user,
 * then returns to the login screen in a fresh task. The invitation callbacks from the contract
 * have empty bodies here.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.service.web.Resource;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.BadgeNumberManager;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.jaldevo.zqtcompany.ui.setting.system.SystemSettingViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ComChooseActivity extends BaseActivity implements ComChooseContract.View {
    private RefreshRecyclerView recyclerView;
    private TextView logoutTv;
    private Toolbar toolbar;
    private View toolbarLine;
    private TextView toolbarTv;
    ComChooseListAdapter adapter;
    ComChoosePresenter comChoosePresenter = new ComChoosePresenter();
    /**
     * True while a pull-to-refresh request is outstanding. complete() resets it, so overlapping
     * pulls send only one request.
     */
    private boolean isPullRefresh = false;
    /**
     * Read from the launching intent. Only the value 1 adds a back arrow to the toolbar; a missing
     * extra gives 0 and no arrow.
     */
    private int type = 0;

    private void initListener() {
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isPullRefresh) {
                    isPullRefresh = true;
                    comChoosePresenter.getComList("1");
                }
            }
        });

        adapter.setOnItemDetailClickListener(new ComChooseListAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int position, GetBusinessCardBean cardBean) {
                // The chosen card is written to preferences under several keys, including its JSON
                // form, before any screen change.
                AppSPManager.saveValue("login_finish", true);
                // Only an audit status of exactly "1" marks the company as authenticated. Null,
                // empty or any other value stores false.
                if (cardBean.getAuditStatus() != null && !StringUtils.isEmpty(cardBean.getAuditStatus()) && cardBean.getAuditStatus().equals("1")) {
                    AppSPManager.saveValue("isComAuth", true);
                } else {
                    AppSPManager.saveValue("isComAuth", false);
                }
                AppSPManager.saveValue("auditId", cardBean.getId());
                AppSPManager.saveValue("select_com_info", new Gson().toJson(cardBean));
                AppSPManager.saveValue("auditStatus", cardBean.getAuditStatus());
                AppSPManager.saveValue("companyName", cardBean.getCompanyName());
                AppSPManager.saveValue("companyId", cardBean.getId());

                AppSPManager.saveValue("temp_base_id", cardBean.getComId());
                AppSPManager.saveValue("temp_name", cardBean.getCompanyName());
                //当前登录baseId
                if (!TextUtils.isEmpty(cardBean.getComId())) {
                    AppSPManager.saveValue("baseId", cardBean.getComId());
                } else {
                    AppSPManager.saveValue("baseId", "null");
                }
                SingleUtils.getInstance().setCurBaseId(cardBean.getComId());
                // The card is copied field by field into an AllEnterpriseBean held by SingleUtils,
                // with comId going to baseid and the card id to id.
                AllEnterpriseBean enterpriseBean = new AllEnterpriseBean();
                enterpriseBean.setAdress(cardBean.getCompanyAddress());
                enterpriseBean.setIsMasterAdmin(cardBean.getIsMasterAdmin());
                enterpriseBean.setBaseid(cardBean.getComId());
                enterpriseBean.setName(cardBean.getCompanyName());
                enterpriseBean.setId(cardBean.getId());
                SingleUtils.getInstance().setAllEnterpriseBean(enterpriseBean);

                Intent intent = new Intent();
                // Clearing the task leaves the main screen as the only activity, so pressing back
                // does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(ComChooseActivity.this, UserMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        adapter.setEmptyClickListener(new ComChooseListAdapter.OnEmptyClickListener() {
            @Override
            public void onEmptyClick() {

            }

        });

        logoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout starts here but finishes in the LiveData observer that observe()
                // registers.
                systemSettingViewModel.getDetail();
            }
        });
    }

    @Override
    public void complete() {
        // Called when a list request ends, to allow the next pull and stop the refresh indicator.
        isPullRefresh = false;
        recyclerView.refreshComplete();
    }

    @Override
    public void getComList(List<GetBusinessCardBean> comList) {
        // A null or empty list switches the adapter to its empty state instead of calling
        // resetList.
        if (comList != null && comList.size() > 0) {
            adapter.resetList(comList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEmpty(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getInviteList(List<InviteComData> reviewInfoData,int page, int pageSize) {

    }

    @Override
    public void ignoreSuccess() {

    }

    @Override
    public void acceptSuccess() {

    }

    @Override
    public void inviteComplete() {

    }

    private SystemSettingViewModel systemSettingViewModel;

    private void observe() {
        systemSettingViewModel.getMutableLiveData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> stringResource) {

                // The teardown runs on every update before the status is read, so every status
                // leads to the login screen.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                            .NOTIFICATION_SERVICE);
                //清空所有通知栏信息
                notificationManager.cancelAll();
                BadgeNumberManager.from(mContext).setBadgeNumber(0);
                dismissProgress();

                CurrentUser currentUser= CurrentUser.getCurrentUser();
                currentUser.removeCurrentUser();
                //跳转登录页
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(ComChooseActivity.this, UserLoginActivity.class);
                startActivity(intent);
                finish();
                // None of the listed status cases does anything further.
                switch (stringResource.getStatus()) {
                    case 3:
                        break;
                    case 2:
                        break;
                    case 1:
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar=(Toolbar)findViewById(R.id.common_toolbar);
        toolbarLine=(View)findViewById(R.id.common_single_line);
        toolbarTv = (TextView)findViewById(R.id.common_toolbar_title);
        toolbarTv.setText("选择登录的企业");
        toolbarLine.setVisibility(View.GONE);
        type = getIntent().getIntExtra("type",0);
        if(type == 1){
            toolbar.setNavigationIcon(R.mipmap.ic_back_black_notext);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The view model and its observer are set up before initListener wires the logout link
        // that triggers them.
        systemSettingViewModel = ViewModelProviders.of(this).get(SystemSettingViewModel.class);
        observe();
        // The adapter starts with an empty list and must exist before initListener attaches its
        // click listeners.
        adapter = new ComChooseListAdapter(this,new ArrayList<GetBusinessCardBean>());
        recyclerView = (RefreshRecyclerView)findViewById(R.id.company_choose_act_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        logoutTv = (TextView)findViewById(R.id.login_out);
        recyclerView.setRefreshEnable(true);
        // Initial load, using the same argument that the pull-to-refresh listener passes.
        comChoosePresenter.getComList("1");
        initListener();
    }

    @Override
    public int layoutID() {
        return R.layout.company_choose_act;
    }

    @Override
    public void register() {
        comChoosePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        comChoosePresenter.detachView();
    }


}
