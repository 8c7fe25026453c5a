/*
 * Lets a signed-in user pick one of their companies or handle company invitations, switching
 * between two lists with a two-title tab indicator. onCreate wires the views, requests the company
 * list and registers listeners. ComChoosePresenter answers through the view callbacks below:
 * getComList, complete, getInviteList and inviteComplete. Invitation paging is shared by
 * onDoRefresh, onDoNextPage and those callbacks through invitepageNo, isInvitePullRefresh and
 * inviteNextPageLoaded. Picking a company saves it to AppSPManager and SingleUtils, then opens the
 * main screen in a cleared task. Logout runs through SystemSettingViewModel's live data.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.com.invite.JoinSpecialComActivity;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.jaldevo.zqtcompany.ui.setting.system.SystemSettingViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The presenter reaches this view through the overridden contract methods, and it is attached in
 * register and detached in unRegister.
 */
public class ComPersonChooseActivity extends BaseActivity implements ComChooseContract.View {

    private Toolbar toolbar;
    private TextView toolbarTv;
    private View toolbarLine;

    ComChooseListAdapter adapter;
    ComChoosePresenter comChoosePresenter = new ComChoosePresenter();
    private RefreshRecyclerView recyclerView;
    private RefreshRecyclerView inviteRv;
    private TextView logoutTv;
    private TextView applyComBtn;
    private SystemSettingViewModel systemSettingViewModel;

    /**
     * Set while a company-list request from a swipe is outstanding, so repeated swipes are
     * dropped; complete() clears it.
     */
    private boolean isPullRefresh = false;
    private static final int Invite_PAGE_STARTING = 1;
    private int invitepageSize = 10;
    /**
     * Page most recently requested; onDoRefresh sets it to Invite_PAGE_STARTING and onDoNextPage
     * advances it.
     */
    private int invitepageNo;
    // False while a next-page request has not yet delivered its invitations.
    private boolean inviteNextPageLoaded = true;
    /**
     * True while any invitation request is outstanding; it blocks both refresh and next-page
     * requests until inviteComplete clears it.
     */
    private boolean isInvitePullRefresh = false;
    private ComInviteListAdapter inviteListAdapter;

    private MagicIndicator magicIndicator;
    /**
     * Tab titles in fixed order: index 0 is the joined-company list and index 1 the invitation
     * list, matching curTab and the title click handler.
     */
    private List<String> mDataList = new ArrayList<>();
    private int type = 0;
    /**
     * Decides which list onResume reloads.
     */
    private int curTab = 0;//0 左 1 右


    @Override
    public int layoutID() {
        return R.layout.company_choose_person_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar)findViewById(R.id.common_toolbar);
        toolbarLine= (View)findViewById(R.id.common_single_line);
        toolbarTv = (TextView)findViewById(R.id.common_toolbar_title);
        toolbarTv.setText("选择企业");
        toolbarLine.setVisibility(View.GONE);

        // Only a type extra of 1 adds a back arrow that finishes the screen; a missing extra
        // defaults to 0 and leaves the toolbar without navigation.
        type = getIntent().getIntExtra("type", 0);
        if(type == 1){
            toolbar.setNavigationIcon(R.mipmap.ic_back_black_notext);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // The view model must exist before observe() subscribes to its live data.
        systemSettingViewModel = ViewModelProviders.of(this).get(SystemSettingViewModel.class);
        observe();
        adapter = new ComChooseListAdapter(this, new ArrayList<GetBusinessCardBean>());
        recyclerView = (RefreshRecyclerView)findViewById(R.id.company_choose_act_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.setRefreshEnable(true);
        // The company list is requested at once; invitations are fetched only when the second tab
        // is clicked or on a later resume with curTab 1.
        comChoosePresenter.getComList("0");

        inviteListAdapter = new ComInviteListAdapter(this, new ArrayList<InviteComData>());
        inviteRv = (RefreshRecyclerView) findViewById(R.id.company_choose_act_rv2);
        inviteRv.setLayoutManager(new LinearLayoutManager(this));
        inviteRv.setAdapter(inviteListAdapter);
        inviteListAdapter.notifyDataSetChanged();

        logoutTv = (TextView)findViewById(R.id.login_out);
        applyComBtn = (TextView)findViewById(R.id.join_company);
        magicIndicator = (MagicIndicator)findViewById(R.id.company_choose_person_mg);
        // Both calls use views looked up just above, so they must stay after those findViewById
        // calls.
        initTopTab();
        initListener();
    }

    private void initListener(){
        //加入特殊企业
        applyComBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ComPersonChooseActivity.this, JoinSpecialComActivity.class);
                startActivity(intent);
            }
        });

        //刷新
        inviteRv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });
        //下一页
        inviteRv.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });
        //刷新列表
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    // Repeated swipes are ignored until complete() resets the flag.
                    if(!isPullRefresh){
                        isPullRefresh = true;
                        comChoosePresenter.getComList("0");
                    }
            }
        });
        adapter.setOnItemDetailClickListener(new ComChooseListAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int position, GetBusinessCardBean data) {
                // The auth flag is true only when the audit status equals "1"; null, empty or any
                // other value stores false.
                AppSPManager.saveValue("login_finish", true);//登录完成标志
                if(data.getAuditStatus()!=null
                        &&!StringUtils.isEmpty(data.getAuditStatus())
                        &&data.getAuditStatus().equals("1")) {
                    AppSPManager.saveValue("isComAuth", true);//认证
                } else {
                    AppSPManager.saveValue("isComAuth", false);//认证
                }

                // The card id is saved under both auditId and companyId, and getComId under both
                // temp_base_id and baseId.
                String selectId = data.getId();
                AppSPManager.saveValue("auditId", selectId);//保存选出来的企业id
                AppSPManager.saveValue("select_com_info", new Gson().toJson(data));//保存选出来的企业信息

                AppSPManager.saveValue("auditStatus", data.getAuditStatus());
                AppSPManager.saveValue("companyName", data.getCompanyName());
                AppSPManager.saveValue("companyId", data.getId());
                AppSPManager.saveValue("temp_base_id", data.getComId());
                AppSPManager.saveValue("temp_name", data.getCompanyName());

                AppSPManager.saveValue("baseId", data.getComId());
                // The same base id and an AllEnterpriseBean built from this card are kept in
                // SingleUtils, so the in-memory selection matches the saved values.
                SingleUtils.getInstance().setCurBaseId(data.getComId());
                AllEnterpriseBean allEnterpriseBean = new AllEnterpriseBean();
                allEnterpriseBean.setAdress(data.getCompanyAddress());
                allEnterpriseBean.setIsMasterAdmin(data.getIsMasterAdmin());
                allEnterpriseBean.setBaseid(data.getComId());
                allEnterpriseBean.setName(data.getCompanyName());
                allEnterpriseBean.setId(data.getId());
                SingleUtils.getInstance().setAllEnterpriseBean(allEnterpriseBean);
                Intent intent = new Intent();
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the main screen
                // cannot return here; finish() also closes this instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(ComPersonChooseActivity.this, UserMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        adapter.setEmptyClickListener(new ComChooseListAdapter.OnEmptyClickListener() {
            @Override
            public void onEmptyClick() {
                //未加入任何企业，空点击事件

            }
        });

        //退出登录
        logoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the request starts here; the sign-out itself runs in observe() once the
                // live data emits.
                systemSettingViewModel.getDetail();
            }
        });

        inviteListAdapter.setOnItemAcceptClickListener(new ComInviteListAdapter.onItemAcceptListener() {
            @Override
            public void onAcceptClick(int position, InviteComData data) {
                // Invitations without an id are skipped; on success, acceptSuccess or
                // ignoreSuccess reloads the list from page 1.
                if(data!=null&&data.getId()!=null){
                    comChoosePresenter.acceptCom(data.getId());
                }
            }
        });
        inviteListAdapter.setOnItemIgnoreClickListener(new ComInviteListAdapter.onItemIgnoreListener() {
            @Override
            public void onIgnoreClick(int position, InviteComData data) {
                if(data!=null&&data.getId()!=null){
                    comChoosePresenter.ignoreCom(data.getId());

                }
            }
        });
    }

    /**
     * 初始化导航tab
     */
    private  void initTopTab(){
        mDataList.add("已加入的企业");
        mDataList.add("已收到的企业邀请");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when the title list is null, so the navigator builds no titles.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 40.0));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(ContextCompat.getColor(ComPersonChooseActivity.this , R.color.colorBlueText));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                //显示的文字
                titleView.setText(mDataList.get(index));
                //文字大小
                titleView.setTextSize(14);
                //正常时的颜色
                titleView.setNormalColor(ContextCompat.getColor(ComPersonChooseActivity.this , R.color.colorGreyText));
                //选中时的颜色
                titleView.setSelectedColor(ContextCompat.getColor(ComPersonChooseActivity.this , R.color.colorBlueText));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // curTab is set first so onResume reloads the visible list. Nothing else
                        // drives the indicator here, so onPageSelected plus onPageScrolled with
                        // zero offset moves the line under the clicked title.
                        curTab = index;
                        magicIndicator.onPageSelected(index);//滑动页面
                        magicIndicator.onPageScrolled(index, 0, 0);
                        if(index == 0){
                            toolbarTv.setText("选择企业");
                            recyclerView.setVisibility(View.VISIBLE);
                            inviteRv.setVisibility(View.GONE);

                            // Each click on this title shows the spinner and re-requests the
                            // company list without checking isPullRefresh.
                            recyclerView.setRefreshing(true);
                            comChoosePresenter.getComList("0");
                        } else {
                            toolbarTv.setText("加入企业");
                            recyclerView.setVisibility(View.GONE);
                            inviteRv.setVisibility(View.VISIBLE);

                            // The invitation tab always restarts from page 1 on click.
                            onDoRefresh();
                        }
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }
    private void observe(){
        // Any emission, whatever its status, cancels all notifications, resets the badge, removes
        // the current user and opens login in a cleared task. The status switch below does nothing
        // in any branch.
        systemSettingViewModel.getMutableLiveData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> stringResource) {
                //取消通知
                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

                //重置角标
                BadgeNumberManager.from(mContext).setBadgeNumber(0);


                dismissProgress();
                //到登录页面
                CurrentUser.getCurrentUser().removeCurrentUser();
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.setClass(ComPersonChooseActivity.this, UserLoginActivity.class);
                startActivity(i);
                finish();

                switch (stringResource.getStatus()) {
                    case 3:
                        break;
                    case 2:
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        });
    }
    @Override
    public void register() {
        comChoosePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        comChoosePresenter.detachView();
    }

    @Override
    public void complete() {
        // Ends any company-list request: clears the swipe guard so the next pull can fetch, and
        // stops the spinner.
        isPullRefresh = false;
        recyclerView.refreshComplete();
    }

    @Override
    public void getComList(List<GetBusinessCardBean> list) {
        // A non-empty list replaces the adapter's contents; null or empty switches the adapter to
        // its empty state with setEmpty(0).
        if(list!=null&&list.size()>0){
            adapter.resetList(list );
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEmpty(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getInviteList(List<InviteComData> datas, int pageSize, int total) {
        // A null list changes nothing, not even inviteNextPageLoaded, so inviteComplete will roll
        // back a pending next page.
        if(datas!=null){
            inviteNextPageLoaded = true;
            // A total of zero or less shows the empty state and turns off load-more, returning
            // before notifyDataSetChanged.
            if (total <= 0) {
                inviteListAdapter.setEmpty(0);
                inviteRv.setLoadMoreEnable(false);
                return;
            }

            // Page 1 replaces the list; later pages append to it.
            if(invitepageNo == 1) {
                inviteListAdapter.resetList(datas);
            } else {
                inviteListAdapter.addList(datas);
            }
            // Load-more stays on while the items delivered through this page are fewer than total.
            // With size 10 and total 25, page 2 with 10 items gives 10+10=20<25, so it stays on.
            // Page 3 with 5 items gives 20+5=25, not less, so it turns off.
            if ((invitepageNo - 1) * invitepageSize
                    + datas.size() < total) {
                inviteRv.setLoadMoreEnable(true);
            } else {
                inviteRv.setLoadMoreEnable(false);
            }
            inviteListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void inviteComplete() {
        // If no invitations arrived for a pending next page, the page number is stepped back so
        // the next scroll asks for the same page again. For example, a failed request for page 2
        // returns invitepageNo to 1, and the next onDoNextPage requests 2 again.
        if (!inviteNextPageLoaded) {
            invitepageNo--;
            inviteNextPageLoaded = true;
        }
        isInvitePullRefresh = false;
        inviteRv.refreshComplete();
    }

    /**
     * Skips the reload on the first resume, since onCreate has already requested the company list.
     */
    private boolean isfirst = true;
    @Override
    public void onResume() {
        super.onResume();
        if(isfirst){
            isfirst = false;
        } else {
            // Later resumes, such as returning from the join screen, reload whichever list curTab
            // shows.
            if(curTab == 0){
                recyclerView.setRefreshing(true);
                comChoosePresenter.getComList("0");
            } else {
                onDoRefresh();
            }
        }
    }

    protected  void onDoRefresh(){
        // The spinner is shown even when an outstanding request makes this call do nothing else;
        // inviteComplete hides it.
        inviteRv.setRefreshing(true);
        if(!isInvitePullRefresh){
            // The page resets to 1 only when no request is in flight, so a refresh during a
            // pending next page is dropped.
            invitepageNo = Invite_PAGE_STARTING;
            isInvitePullRefresh = true;
            comChoosePresenter.getInviteList(String.valueOf(invitepageNo),
                    String.valueOf(invitepageSize));
        }
    }

    protected  void onDoNextPage(){
        if(!isInvitePullRefresh){
            // The page is advanced before the request, and inviteNextPageLoaded marks it pending
            // so inviteComplete can undo the increment if no data comes back.
            invitepageNo++;
            inviteNextPageLoaded = false;
            isInvitePullRefresh = true;
            comChoosePresenter.getInviteList(String.valueOf(invitepageNo),
                    String.valueOf(invitepageSize));
        }
    }

    @Override
    public void acceptSuccess() {
        ToastUtil.showCenterToast("接受成功");
        // Reloads invitations from the first page after an accept.
        onDoRefresh();

    }

    @Override
    public void ignoreSuccess() {
        ToastUtil.showCenterToast("忽略成功");
        // Reloads invitations from the first page after an ignore.
        onDoRefresh();
    }
}
