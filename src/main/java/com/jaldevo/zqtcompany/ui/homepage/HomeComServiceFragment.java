/*
 * Drives the company home page: a pull-to-refresh screen with a grid that switches between hot
 * services and common apps, the newest notice, a paged policy list, news tabs and a QR scanner
 * entry. Every load goes through HomeComServicePresenter, which answers through the success and
 * fail callbacks below; each callback stops the refresh spinner and fills its section. The login
 * state, read from CurrentUser each time, chooses which presenter calls run and which policy
 * adapter is installed. onViewCreated calls updateData to build the adapters, then onStart calls
 * refresh, which reloads the data or rebuilds everything when the login state no longer matches
 * the installed adapter. Taps and scan results open pages through ContainerUtil.openPublicH5 or
 * send the user to the login screen.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.jaldevo.contact.company.cosquare.search.newsearch.CompanySearchHistroyActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerEnv;
import com.jaldevo.lib.base.basecontainer.ContainerLevel;
import com.jaldevo.lib.base.basecontainer.ContainerType;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.basecontainer.SaveLogUtil;
import com.jaldevo.lib.base.event.UploadEvent;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.NoScrollGridView;
import com.jaldevo.lib.base.view.recyclerview.LoadMoreRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.container.activity.ContainerH5V1Activity;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.AppActivity;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.homepage.adapter.HomeTabAdapter;
import com.jaldevo.zqtcompany.ui.homepage.adapter.PolicycenterAdapter;
import com.jaldevo.zqtcompany.ui.homepage.adapter.PolicycenterNoAdapter;
import com.jaldevo.zqtcompany.ui.homepage.data.HotServiceBean;
import com.jaldevo.zqtcompany.ui.homepage.data.TabData;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxnoLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxnoLoginBean;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @description: 微服务fragment
 */
public class HomeComServiceFragment extends BaseFragment implements View.OnClickListener, HomeComServiceView.View {
    /**
     * Request code for the scanner started from the QR icon; onActivityResult only handles results
     * that carry this code.
     */
    public static final int REQUEST_QRCODE = 10000;

    /**
     * Created with the fragment, but this fragment is attached to it as its view only between
     * register and unRegister.
     */
    private HomeComServicePresenter homeComServicePresenter = new HomeComServicePresenter();

    private LinearLayout llHotservices;
    private LinearLayout llCommonapp;
    private LinearLayout llTypeMore;
    private TextView tvHotservices;
    private TextView tvCommonapp;
    private View viewCcommonapp;
    private View viewHotservices;
    private NoScrollGridView nsgService;
    private LinearLayout llNotice;
    private TextView tvTtitle;
    private TextView tvContent;
    private RecyclerView rvNotificationcenter;
    private LinearLayout llNoticecenterMore;
    private LinearLayout llPolicycenterMore;
    private SmartRefreshLayout srl;
    private TextView tvCompany;
    private ImageView ivQRcode;
    private LoadMoreRecyclerView rvPolicycenter;
    private TabLayout tlNews;
    private ViewPager vpNews;
    private PolicycenterAdapter policycenterAdapter;
    /**
     * Local file URL of the downloaded home H5 bundle: the H5 download folder, then the ZQT_Home
     * folder twice, then index.html.
     */
    public static String H5_MAIN_URL = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/ZQT_Home/ZQT_Home/index.html";

    /**
     * Grid adapter for hot services; it starts with no data and is filled by
     * loadHotServiceSuccess.
     */
    private CommonLvAdapter<HotServiceBean> myAppAdapter;

    /**
     * Current policy page. It starts at 0, is reset to PAGE_STARTING by refresh and by the
     * first-load runnable, is incremented by the next-page listener, and is then overwritten by
     * the page number the server returns.
     */
    private int pageNo = 0;
    /**
     * Page size sent with every policy request; the total-page math in the success callbacks and
     * the page lookup after subscribing also divide by 10, so all of them must change together.
     */
    private int pageSize = 10;
    private int PAGE_STARTING = 1;
    /**
     * Adapter position of the last subscribe or unsubscribe tap; the subscribe success callbacks
     * turn it into the page to fetch again.
     */
    private int submitPosition = 0;
    private boolean isEdit = false;
    /**
     * Id of the first notice in the latest notice response; it stays 0 until a notice has loaded
     * and goes into the notice detail URL.
     */
    private int noticeId;
    /**
     * Formatter for notice publish times; created in onCreateView before any notice callback can
     * use it.
     */
    private DateFormat formatter;
    /**
     * Grid adapter for the logged-in user's common apps; filled by getCustomAppSuccess.
     */
    private CommonLvAdapter<AppData> myAppAdapters;

    //政策中心，无登录用户和有登录用户分别使用的adapter, Bean
    private PolicycenterNoAdapter policycenterNoAdapter;
    /**
     * Backing list of the logged-out policy adapter; updateData replaces it with a new empty list
     * each time it runs.
     */
    private List<ZczxnoLoginBean.Lists> dataNologins;

    /**
     * Backing list of the logged-in policy adapter, replaced the same way on every updateData.
     */
    private List<ZczxLoginBean.Lists> datalogins;

    //政策检索，政策匹配，政策订阅
    private LinearLayout llSearchnow;
    /**
     * Policy match and policy subscribe both send a logged-out user to the login screen instead of
     * opening their page.
     */
    private TextView tvPolicymatch;
    private TextView tvPolicysub;


    //政策中心ID
    private String policyID = "b5a705de-eaa9-473c-93cd-75bbbb6a9adf";

    /**
     * Id passed when opening either notice center page; the policy pages pass policyID instead.
     */
    private String noticesID = "64efffa0-62a3-4b36-8c83-d8f67c413bdf";


    /**
     * 初始化控件
     */
    private void initView(View view) {
        // Binds views and click targets, builds both grid adapters and shows hot services first.
        // It runs from onCreateView, so every field the presenter callbacks touch is set before
        // any data can arrive.
        ivQRcode = view.findViewById(R.id.iv_qrcode);
        ivQRcode.setOnClickListener(this);
        view.findViewById(R.id.home_search).setOnClickListener(this);
        tvCompany = view.findViewById(R.id.iv_company);
        // Shows the current user's company name, or an empty label when it is empty.
        tvCompany.setText(StringUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getCompanyName()) ? "" : CurrentUser.getCurrentUser().getUserDetails().getCompanyName());
        srl = view.findViewById(R.id.srl);
        // Pull-up loading is off on the refresh layout; the policy list pages through
        // rvPolicycenter's own next-page listener instead.
        srl.setEnableLoadMore(false);
        srl.setEnableAutoLoadMore(false);
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pulling down runs the same refresh as onStart; every presenter callback calls
                // finishRefresh, so the spinner stops at whichever response arrives first.
                refresh();
            }
        });
        llHotservices = view.findViewById(R.id.ll_hotservices);
        llHotservices.setOnClickListener(this);
        tvHotservices = view.findViewById(R.id.tv_hotservices);
        viewHotservices = view.findViewById(R.id.view_hotservices);
        llCommonapp = view.findViewById(R.id.ll_commonapp);
        llCommonapp.setOnClickListener(this);
        tvCommonapp = view.findViewById(R.id.tv_commonapp);
        viewCcommonapp = view.findViewById(R.id.view_commonapp);
        llTypeMore = view.findViewById(R.id.ll_type_more);
        llTypeMore.setOnClickListener(this);
        // The "all apps" entry is always visible and opens AppActivity from onClick.
        llTypeMore.setVisibility(View.VISIBLE);
        llNotice = view.findViewById(R.id.ll_notice);
        llNotice.setOnClickListener(this);
        nsgService = view.findViewById(R.id.nsg_service);
        tvTtitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        llNoticecenterMore = view.findViewById(R.id.ll_noticecenter_more);
        llNoticecenterMore.setOnClickListener(this);
        llPolicycenterMore = view.findViewById(R.id.ll_policycenter_more);
        llPolicycenterMore.setOnClickListener(this);

        llSearchnow = view.findViewById(R.id.ll_searchnow);
        llSearchnow.setOnClickListener(this);
        tvPolicysub = view.findViewById(R.id.tv_policysub);
        tvPolicysub.setOnClickListener(this);
        tvPolicymatch = view.findViewById(R.id.tv_policymatch);
        tvPolicymatch.setOnClickListener(this);


        // 政策中心
        rvPolicycenter = view.findViewById(R.id.rv_policycenter);
        rvPolicycenter.setLayoutManager(new LinearLayoutManager(getContext()));
        // The policy list scrolls vertically with a divider between rows; its adapter is installed
        // later by updateData.
        rvPolicycenter.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // 资讯
        tlNews = view.findViewById(R.id.home_news_tl);
        // The news pager gets its adapter only when loadNewsTabsSuccess returns at least one tab.
        vpNews = view.findViewById(R.id.home_news_vp);


        //热门服务
        myAppAdapter = new CommonLvAdapter<HotServiceBean>(null, R.layout.item_homeapp_gridview) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, HotServiceBean item) {
                ImageView ivItem = (ImageView) holder.getView(R.id.iv_item_homeapp);
                TextView tvItem = (TextView) holder.getView(R.id.tv_item_homeapp);
                // Logo resolution: a value starting with "http" is loaded as it is; any other
                // non-empty value is a relative path placed after the test download base when the
                // package name contains "test", else after the production base; a null or empty
                // logo shows the default icon. For example, a logo "img/a.png" in a test build
                // loads BASE_DOWNLOAD_URL_YXCOMTEST + "img/a.png".
                if (item.getLogo() != null && !StringUtils.isEmpty(item.getLogo())) {
                    if (item.getLogo().startsWith("http")) {
                        CommonUtils.setImageByUrl(getActivity(), ivItem, item.getLogo());
                    } else {
                        String packageName = BaseApplication.application.getPackageName();
                        if (!StringUtils.isEmpty(packageName) && packageName.contains("test")) {//测试环境
                            CommonUtils.setImageByUrl(getActivity(), ivItem, CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + item.getLogo());
                        } else {
                            CommonUtils.setImageByUrl(getActivity(), ivItem, CommonConstants.BASE_DOWNLOAD_URL_YXCOM + item.getLogo());
                        }

                    }
                } else {
                    ivItem.setImageResource(R.mipmap.ic_app_default);
                }
                tvItem.setText(item.getTitle());
            }
        };


        //常用应用
        myAppAdapters = new CommonLvAdapter<AppData>(null, R.layout.item_homeapp_gridview) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, AppData item) {
                ImageView ivItem = (ImageView) holder.getView(R.id.iv_item_homeapp);
                TextView tvItem = (TextView) holder.getView(R.id.tv_item_homeapp);
                ImageView ivAdd = (ImageView) holder.getView(R.id.item_homeapp_add);

                // Same resolution as the hot-service logo above, applied to the app avatar.
                if (item.getAvatar() != null && !StringUtils.isEmpty(item.getAvatar())) {
                    if (item.getAvatar().startsWith("http")) {
                        CommonUtils.setImageByUrl(getActivity(), ivItem, item.getAvatar());
                    } else {
                        String packageName = BaseApplication.application.getPackageName();
                        if (!StringUtils.isEmpty(packageName) && packageName.contains("test")) {//测试环境
                            CommonUtils.setImageByUrl(getActivity(), ivItem, CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + item.getAvatar());
                        } else {
                            CommonUtils.setImageByUrl(getActivity(), ivItem, CommonConstants.BASE_DOWNLOAD_URL_YXCOM + item.getAvatar());
                        }
                    }
                } else {
                    ivItem.setImageResource(R.mipmap.ic_app_default);
                }

                tvItem.setText(item.getTitle());
            }
        };


        // Starts on the hot-service tab; onClick switches between type 0 and type 1 afterwards.
        setAdapter(0); //0热门服务 1常用应用
    }

    /**
     * Reloads every section for the current login state; runs from onStart and from
     * pull-to-refresh. It first logs a visit for the user's base id, then resets paging to page
     * one.
     */
    private void refresh() {
        //浏览量
        SaveLogUtil.save("com", "visit", "", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
        pageNo = PAGE_STARTING;
        boolean loggedIn = !TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId());
        // The installed policy adapter shows which login state the page was built for. If the user
        // has logged in or out since then, for example the logged-out adapter is installed but a
        // user id is now present, updateData rebuilds the adapters, listeners and news tabs and
        // starts all loads itself, so the rest is skipped.
        if (loggedIn ? rvPolicycenter.getAdapter() != policycenterAdapter : rvPolicycenter.getAdapter() != policycenterNoAdapter) {
            updateData();
            return;
        }
        //热门服务
        homeComServicePresenter.loadHotServiceList();
        //未登录的政策中心
        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
            // Logged out: page one of public policies and public notices, and the common-app tab
            // is hidden since it needs a user. The else branch loads the user's policy page with
            // isSubmit 0 (a normal page load), the user's notices and custom apps.
            homeComServicePresenter.loadZCZXnoLoginList(String.valueOf(pageNo), String.valueOf(pageSize));
            //通知中心，未登录
            homeComServicePresenter.loadTZZXnoLoginList();
            //常用应用
            llCommonapp.setVisibility(View.GONE);
        } else {//登录
            //政策中心，登录
            homeComServicePresenter.loadZCZXLoginList(String.valueOf(pageNo), String.valueOf(pageSize), 0);
            //通知中心，登录
            homeComServicePresenter.loadTZZXLoginList();
            //常用应用
            homeComServicePresenter.getCustomApp();
            // Shows the common-app tab again in case an earlier logged-out pass hid it.
            llCommonapp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param type 0热门服务 1常用应用
     */
    private void setAdapter(int type) {
        // Swaps the grid between the two adapters and installs a new click listener that captures
        // this type, so taps are read from the adapter currently shown.
        if (type == 0) {
            nsgService.setAdapter(myAppAdapter);
        } else {
            nsgService.setAdapter(myAppAdapters);
        }

        nsgService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    // 热门服务的点击
                    HotServiceBean item = myAppAdapter.getDatas().get(position);
                    // Hot-service tap order: a missing address only shows a toast; needLogin "0"
                    // opens the page at once; otherwise a logged-out user goes to login, an
                    // uncertified company gets a toast, an app with isVisible or isAccessible "N"
                    // gets a no-permission toast, and only then does the page open.
                    if (item == null || item.getAppAddress() == null || StringUtils.isEmpty(item.getAppAddress())) {
                        //未配置应用地址
                        ToastUtil.showCenterToast("应用url配置不存在");
                        return;
                    }
                    // 判断是否已经企业认证了
                    boolean isCertified = AppSPManager.getValue(Boolean.class, "isComAuth");
                    // The certification flag is read from AppSPManager under "isComAuth" on every
                    // tap, so a change there counts without rebuilding the grid. needLogin must be
                    // exactly "0" to skip all later checks.
                    if (item != null && item.getNeedLogin() != null && !StringUtils.isEmpty(item.getNeedLogin()) && item.getNeedLogin().equals("0")) {
                        // Hands openPublicH5 the service's id, address and title, falling back to
                        // a null id and empty strings.
                        ContainerApp containerApp = new ContainerApp() {
                            @Override
                            public String getId() {
                                if (item != null && item.getId() != null) {
                                    return item.getId();
                                }
                                return null;
                            }

                            @Override
                            public String getUrl() {
                                if (item != null && item.getAppAddress() != null) {
                                    return item.getAppAddress();
                                }
                                return "";
                            }

                            @Override
                            public String getName() {
                                if (item != null && item.getTitle() != null) {
                                    return item.getTitle();
                                }
                                return "";
                            }
                        };
                        ContainerUtil.openPublicH5(getContext(), containerApp);
                    } else {
                        // Login is checked before certification; a logged-out user never reaches
                        // the certification toast.
                        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        } else {
                            if (!isCertified) {
                                ToastUtil.showCenterToast("企业未认证，请至PC端认证企业");
                            } else {
                                // Both flags are compared with the exact upper-case "N"; any other
                                // value, null or empty lets the app open.
                                if (item.getIsVisible() != null && !StringUtils.isEmpty(item.getIsVisible()) && item.getIsVisible().equals("N")) {
                                    ToastUtil.showCenterToast("您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000");
                                } else if (item.getIsAccessible() != null && !StringUtils.isEmpty(item.getIsAccessible()) && item.getIsAccessible().equals("N")) {
                                    ToastUtil.showCenterToast("您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000");
                                } else {
                                    ContainerApp containerApp = new ContainerApp() {
                                        @Override
                                        public String getId() {
                                            if (item != null && item.getId() != null) {
                                                return item.getId();
                                            }
                                            return null;
                                        }

                                        @Override
                                        public String getUrl() {
                                            if (item != null && item.getAppAddress() != null) {
                                                return item.getAppAddress();
                                            }
                                            return "";
                                        }

                                        @Override
                                        public String getName() {
                                            if (item != null && item.getTitle() != null) {
                                                return item.getTitle();
                                            }
                                            return "";
                                        }
                                    };
                                    ContainerUtil.openPublicH5(getContext(), containerApp);
                                }

                            }
                        }
                    }

                } else {
                    // 常用应用的点击
                    AppData item = myAppAdapters.getDatas().get(position);
                    // 判断是否已经企业认证了
                    boolean isCertified = AppSPManager.getValue(Boolean.class, "isComAuth");
                    // Common-app tap: needLogin "0" opens directly; otherwise only certification
                    // and isAccessible are checked. No login check is made here, since refresh and
                    // updateData hide this tab whenever no user id is present.
                    if (item != null && item.getNeedLogin() != null && !StringUtils.isEmpty(item.getNeedLogin()) && item.getNeedLogin().equals("0")) {
                        // Unlike the hot-service version, these getters pass the item's values
                        // straight through, nulls included.
                        ContainerApp containerApp = new ContainerApp() {
                            @Override
                            public String getId() {
                                return item.getId();
                            }

                            @Override
                            public String getUrl() {
                                return item.getAddress();

                            }

                            @Override
                            public String getName() {
                                return item.getTitle();
                            }
                        };
                        ContainerUtil.openPublicH5(getContext(), containerApp);
                    } else if (isCertified) {
                        if (item.getIsAccessible() != null && !StringUtils.isEmpty(item.getIsAccessible()) && item.getIsAccessible().equals("N")) {
                            ToastUtil.showCenterToast("您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000");
                        } else {
                            ContainerApp containerApp = new ContainerApp() {
                                @Override
                                public String getId() {
                                    return item.getId();
                                }

                                @Override
                                public String getUrl() {
                                    return item.getAddress();
                                }

                                @Override
                                public String getName() {
                                    return item.getTitle();
                                }
                            };
                            ContainerUtil.openPublicH5(getContext(), containerApp);
                        }
                    } else {
                        ToastUtil.showCenterToast("企业未认证，请至PC端认证企业");
                    }
                }
            }
        });
    }

    /**
     * Wires paging for the policy list and schedules its first page; called at the end of
     * updateData, after the adapter for the current login state has been installed.
     */
    private void setListener() {
        rvPolicycenter.setOnNextPageListener(new OnNextPageListener() {

            @Override
            public void onNextPage() {
                // Next page: bumps pageNo and requests it from the endpoint for the current login
                // state; the success callback then appends, because the returned page is not
                // PAGE_STARTING.
                pageNo++;
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {//登录
                    //政策中心，登录
                    homeComServicePresenter.loadZCZXLoginList(String.valueOf(pageNo), String.valueOf(pageSize), 0);
                } else {
                    homeComServicePresenter.loadZCZXnoLoginList(String.valueOf(pageNo), String.valueOf(pageSize));
                }
            }
        });

        // 这个是控制第一次刷新调用的
        rvPolicycenter.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the list, so it runs after the current message queue work and the new
                // adapter is attached; page one is requested and its response resets the list
                // instead of appending.
                pageNo = PAGE_STARTING;
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {//登录
                    //政策中心，登录
                    homeComServicePresenter.loadZCZXLoginList(String.valueOf(pageNo), String.valueOf(pageSize), 0);
                } else {//未登录
                    homeComServicePresenter.loadZCZXnoLoginList(String.valueOf(pageNo), String.valueOf(pageSize));
                }

            }
        });
    }

    /**
     * 数据刷新
     */
    private void updateData() {
        //热门服务
        homeComServicePresenter.loadHotServiceList();
        //资讯
        homeComServicePresenter.loadNewsTabs();
        // Rebuilds the page for the current login state: hot services and news tabs always reload,
        // then this branch loads policies with the current pageNo plus notices, and makes a new
        // list and policy adapter and installs it.
        if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {//登录
            //政策中心，登录
            homeComServicePresenter.loadZCZXLoginList(String.valueOf(pageNo), String.valueOf(pageSize), 0);
            //通知中心，登录
            homeComServicePresenter.loadTZZXLoginList();
            //常用应用
            homeComServicePresenter.getCustomApp();
            llCommonapp.setVisibility(View.VISIBLE);
            // A new list and adapter every time, so items from the other login state never mix in;
            // refresh compares the installed adapter with this instance to detect a login change.
            datalogins = new ArrayList<>();
            policycenterAdapter = new PolicycenterAdapter(getContext(), datalogins);
            policycenterAdapter.setOnItemClickListener(new PolicycenterAdapter.onItemListener() {
                // 这个是点击政策中心内的订阅/取消订阅按钮
                @Override
                public void onBtnClick(View view, Object t, int position) {
                    // The tapped position is kept so the subscribe success callback can reload the
                    // page that holds it.
                    submitPosition = position;
                    ZczxLoginBean.Lists dataBean = (ZczxLoginBean.Lists) t;
                    // comIscollect "1", in any case, means already subscribed, so the tap cancels;
                    // any other value, null included, subscribes.
                    if (dataBean.getComIscollect() != null
                            && dataBean.getComIscollect().equalsIgnoreCase("1")) {
                        homeComServicePresenter.loadZCZXsubmitCancelList(dataBean.getId());
                    } else {
                        homeComServicePresenter.loadZCZXsubmitCollectList(dataBean.getId());
                    }
                    policycenterAdapter.getList();

                }

                // 这个是点击政策中心内列表的item
                @Override
                public void onItemClick(View view, Object t) {
                    // Opens the policy detail page in the policy-center H5 app, with the item id
                    // appended to the detail route.
                    ZczxLoginBean.Lists dataBean = (ZczxLoginBean.Lists) t;
                    ContainerApp containerApp = new ContainerApp() {
                        @Override
                        public String getId() {
                            return dataBean.getId();
                        }

                        @Override
                        public String getUrl() {
                            return "ZQT_COMMON_ZXZX/#/detail/" + dataBean.getId();
                        }

                        @Override
                        public String getName() {
                            return "政策中心";
                        }

                    };
                    ContainerUtil.openPublicH5(getContext(), containerApp);
                }
            });
            rvPolicycenter.setAdapter(policycenterAdapter);
            // Redraws with the new, still empty list until the policy response fills it.
            policycenterAdapter.notifyDataSetChanged();
        } else {//未登录
            //政策中心
            homeComServicePresenter.loadZCZXnoLoginList(String.valueOf(pageNo), String.valueOf(pageSize));
            //通知中心，未登录
            homeComServicePresenter.loadTZZXnoLoginList();
            //常用应用
            llCommonapp.setVisibility(View.GONE);
            // Same fresh list and adapter for the logged-out state.
            dataNologins = new ArrayList<>();
            policycenterNoAdapter = new PolicycenterNoAdapter(getContext(), dataNologins);
            policycenterNoAdapter.setOnItemClickListener(new PolicycenterNoAdapter.onItemListener() {
                @Override
                public void onBtnClick(View view, Object t) {
                    // In the logged-out list the subscribe button only leads to the login screen.
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onItemClick(View view, Object t) {
                    ZczxnoLoginBean.Lists dataBean = (ZczxnoLoginBean.Lists) t;
                    ContainerApp containerApp = new ContainerApp() {
                        @Override
                        public String getId() {
                            return dataBean.getId();
                        }

                        @Override
                        public String getUrl() {
                            return "ZQT_COMMON_ZXZX/#/detail/" + dataBean.getId();
                        }

                        @Override
                        public String getName() {
                            return "政策中心";
                        }

                    };
                    ContainerUtil.openPublicH5(getContext(), containerApp);
                }
            });

            rvPolicycenter.setAdapter(policycenterNoAdapter);
            policycenterNoAdapter.notifyDataSetChanged();
        }
        // Runs after either branch, so the next-page listener and the posted first-page load
        // always use the adapter just installed.
        setListener();
    }

    @Override
    public void getCustomAppFailed() {
        // On failure only the spinner stops; the grid keeps the apps it already had.
        srl.finishRefresh();
    }

    @Override
    public void getCustomAppSuccess(List<AppData> bean) {
        srl.finishRefresh();
        // The list is sorted with AppData's own ordering. When more than eight arrive, only the
        // first eight are scanned and only those with isVisible "Y" (any case) are kept: 12 apps
        // with 2 hidden among the first eight show 6. Eight or fewer are shown as they are, hidden
        // ones included. A null or empty result leaves the old grid.
        if (bean != null && bean.size() > 0) {
            Collections.sort(bean);
            if (bean.size() > 8) {
                List<AppData> list = new ArrayList<>();
                for (int j = 0; j < 8; j++) {
                    if (bean.get(j) != null) {
                        if ("Y".equalsIgnoreCase(bean.get(j).getIsVisible())) {
                            list.add(bean.get(j));
                        }
                    }
                }
                myAppAdapters.setDatas(list, true);
            } else {
                myAppAdapters.setDatas(bean, true);
            }
            myAppAdapters.notifyDataSetChanged();
        }
    }

    @Override
    public void loadHotServiceFail() {
        // On failure the hot-service grid keeps its previous items.
        srl.finishRefresh();
    }

    @Override
    public void loadHotServiceSuccess(List<HotServiceBean> bean) {
        srl.finishRefresh();
        if (bean != null && bean.size() > 0) {
            // Same eight-item cap and visibility filter as the common apps, but in the order the
            // server sent.
            if (bean.size() > 8) {
                List<HotServiceBean> list = new ArrayList<>();
                for (int j = 0; j < 8; j++) {

                    if (bean.get(j) != null) {
                        if ("Y".equalsIgnoreCase(bean.get(j).getIsVisible())) {
                            list.add(bean.get(j));
                        }
                    }
                }
                myAppAdapter.setDatas(list, true);
            } else {
                myAppAdapter.setDatas(bean, true);
            }
            myAppAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void loadTZZXLoginFail() {
        srl.finishRefresh();
    }

    @Override
    public void loadTZZXLoginSuccess(TzzxLoginBean bean) {
        srl.finishRefresh();
        // Shows only the first notice: its id for the detail link, its title, and the publisher
        // plus the publish date, where publishDate is parsed as epoch milliseconds and formatted
        // as year, month, day. An empty list changes nothing; a null list or a non-numeric date
        // throws, which is caught and logged, and in the date case the id and title are already
        // updated.
        try {
            List<TzzxLoginBean.ListBean> list = bean.getList();
            if (list.size() > 0) {
                noticeId = list.get(0).getId();
                tvTtitle.setText(list.get(0).getNTitle());
                String s = formatter.format(Long.parseLong(list.get(0).getPublishDate()));
                tvContent.setText(list.get(0).getPublishGov() + "  " + s);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadTZZXnoLoginFail() {
        srl.finishRefresh();
    }

    @Override
    public void loadTZZXnoLoginSuccess(TzzxnoLoginBean bean) {
        srl.finishRefresh();
        // Same handling for the public notice list shown to logged-out users.
        try {
            List<TzzxnoLoginBean.Lists> list = bean.getList();
            if (list.size() > 0) {
                noticeId = list.get(0).getId();
                tvTtitle.setText(list.get(0).getNTitle());
                String s = formatter.format(Long.parseLong(list.get(0).getPublishDate()));
                tvContent.setText(list.get(0).getPublishGov() + "  " + s);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadZCZXLoginFail() {
        srl.finishRefresh();
        // The logged-in adapter receives 1 on failure, while an empty page passes 0; its meaning
        // is defined by the adapter. Paging stops either way.
        if (policycenterAdapter != null) {
            policycenterAdapter.setEmpty(1);
        }
        rvPolicycenter.setLoadMoreEnable(false);
    }

    @Override
    public void loadZCZXLoginSuccess(ZczxLoginBean bean, int isSubmit) {
        srl.finishRefresh();
        // isSubmit 0 marks a normal page load from refresh, paging or the first-load runnable; any
        // other value marks the reload after a subscribe change.
        if (isSubmit == 0) {

            if (bean.getList().size() <= 0) { //没数据了
                policycenterAdapter.setEmpty(0);
                rvPolicycenter.setLoadMoreEnable(false);//不让滚动
                return;
            } else {
                // 这做分头处理，一部分首页进入，一部分是加载更多触发
                pageNo = bean.getPage();
                if (pageNo == PAGE_STARTING) {
                    if (policycenterAdapter != null) policycenterAdapter.resetList(bean.getList());
                } else {
                    // 当触发加载更多后执行这个
                    if (policycenterAdapter != null) policycenterAdapter.addList(bean.getList());
                }

                // 计算总页数
                int total = 0;
                // Total pages rounded up from the item count at ten per page: 23 items give 23/10
                // + 1 = 3 pages, so loading more stays on after page 2 and stops after page 3; 20
                // items give exactly 2.
                if (bean.getTotal() % 10 > 0) {
                    total = bean.getTotal() / 10 + 1;
                } else {
                    total = bean.getTotal() / 10;
                }
                if (pageNo < total) {
                    rvPolicycenter.setLoadMoreEnable(true);
                } else {
                    rvPolicycenter.setLoadMoreEnable(false);//不让滚动
                }
            }

        } else {
            // Merge after a subscribe change: each item already shown is swapped for the refetched
            // item with the same id, compared ignoring case, so its new subscribe flag appears;
            // items not on the refetched page stay as they were, in the same order.
            List<ZczxLoginBean.Lists> tempList = new ArrayList<>();
            List<ZczxLoginBean.Lists> adapterList = policycenterAdapter.getList();

            for (ZczxLoginBean.Lists adapterListBean : adapterList) {
                boolean isSame = false;
                for (ZczxLoginBean.Lists listBean : bean.getList()) {
                    if (adapterListBean.getId().equalsIgnoreCase(listBean.getId())) {
                        tempList.add(listBean);
                        isSame = true;
                    }
                }
                if (!isSame) tempList.add(adapterListBean);
            }
            policycenterAdapter.resetList(tempList);
        }
        // Redraws after either path; an empty page returned earlier and skipped this.
        if (policycenterAdapter != null) policycenterAdapter.notifyDataSetChanged();
    }


    @Override
    public void loadNewsTabsSuccess(List<TabData> tabs) {
        // No tabs leaves any existing pager untouched.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (TabData tab : tabs) {
            titles.add(tab.getName());
        }
        // A new HomeTabAdapter each time, on the child fragment manager, with one title per tab
        // taken from its name.
        vpNews.setAdapter(new HomeTabAdapter(getChildFragmentManager(), tabs, titles));
        tlNews.setupWithViewPager(vpNews);
    }

    @Override
    public void loadZCZXnoLoginFail() {

        srl.finishRefresh();
        // Logged-out failure: the adapter receives 1 and paging stops.
        policycenterNoAdapter.setEmpty(1);
        rvPolicycenter.setLoadMoreEnable(false);//不让滚动
    }

    @Override
    public void loadZCZXnoLoginSuccess(ZczxnoLoginBean bean) {
        srl.finishRefresh();
        // An empty page marks the list with 0, stops paging and returns before the redraw below.
        if (bean.getList().size() <= 0) {
            policycenterNoAdapter.setEmpty(0);
            rvPolicycenter.setLoadMoreEnable(false);//不让滚动
            return;
        } else {
            pageNo = bean.getPage();
            if (pageNo == PAGE_STARTING) {
                policycenterNoAdapter.resetList(bean.getList());
            } else {
                policycenterNoAdapter.addList(bean.getList());
            }
        }

        // Same rounded-up page count as the logged-in list, at ten items per page.
        int total = 0;
        if (bean.getTotal() % 10 > 0) {
            total = bean.getTotal() / 10 + 1;
        } else {
            total = bean.getTotal() / 10;
        }
        if (pageNo < total) {
            rvPolicycenter.setLoadMoreEnable(true);
        } else {
            rvPolicycenter.setLoadMoreEnable(false);//不让滚动
        }
        policycenterNoAdapter.notifyDataSetChanged();

    }


    @Override
    public void loadZCZXsubmitCancelFail() {
        // On failure the list is not reloaded, so the row keeps the subscribe state it had.
        srl.finishRefresh();
    }

    //这个是取消订阅成功后刷新数据
    @Override
    public void loadZCZXsubmitCancelSuccess(int isSubmit) {
        srl.finishRefresh();
        // Page to reload from the tapped position at ten per page: position 23 gives 23/10 + 1 =
        // page 3, which holds positions 20 to 29; isSubmit 1 makes the response merge into the
        // list instead of resetting it.
        int count = submitPosition / 10;
        homeComServicePresenter.loadZCZXLoginList(String.valueOf(count + 1), String.valueOf(pageSize), 1);
    }

    @Override
    public void loadZCZXsubmitCollectFail() {
        srl.finishRefresh();
    }

    @Override
    public void loadZCZXsubmitCollectSuccess(int isSubmit) {
        srl.finishRefresh();

        int count = submitPosition / 10;
        // Same page lookup and merge reload as after a cancel.
        homeComServicePresenter.loadZCZXLoginList(String.valueOf(count + 1), String.valueOf(pageSize), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan text comes in the "result" extra; a result with no data intent is ignored.
        if (requestCode == REQUEST_QRCODE && data != null) {
            String info = data.getStringExtra("result");
            if (StringUtils.isEmpty(info)) {
                ToastUtil.showCenterToast("暂不支持扫描该二维码");
            } else {
                // Three code forms: "code$$route" opens a locally downloaded H5 app, text
                // containing "redirect_url_com" opens one of two embedded values depending on the
                // package, and anything else opens as a remote third-party page.
                if (!StringUtils.isEmpty(info) && info.contains("$$")) {
                    // "$$" is escaped because split takes a regex. "abc$$" splits into one
                    // element, since trailing empty strings are dropped, so it goes to the
                    // remote-page branch below.
                    String[] split = info.split("\\$\\$");
                    if (split != null && split.length > 1) {
                        String appId = split[1];
                        String appCode = split[0];
                        if (!StringUtils.isEmpty(appCode)) {
                            appCode = appCode.replaceAll("https://", "");
                            appCode = appCode.replaceAll("http://", "");
                        }
                        if (!StringUtils.isEmpty(appId) && appId.startsWith("/#")) {
                            appId = appId.substring(1);
                        } else if (!StringUtils.isEmpty(appId) && !appId.startsWith("#")) {
                            appId = appId + "#/";
                        }
                        String url = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + appCode + "/" + appCode + "/index.html" + appId;
                        ContainerApp containerApp = new ContainerApp() {
                            @Override
                            public String getId() {
                                return null;
                            }

                            @Override
                            public String getUrl() {
                                return url;
                            }

                            @Override
                            public String getName() {
                                return "";
                            }

                        };


                        ContainerUtil.openPublicH5(getContext(), containerApp);
                    } else {
                        // A "$$" code with no route part opens its raw text in the H5 container as
                        // a remote third-party page in the production environment.
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ContainerH5V1Activity.class);
                        intent.putExtra("H5_URL", info);
                        intent.putExtra("NAME", "");
                        intent.putExtra("ID", "");
                        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
                        intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
                        intent.putExtra("ENV", ContainerEnv.PROD.getCode());
                        ActivityUtils.startActivity(intent);
                    }
                } else if (!StringUtils.isEmpty(info) && info.contains("redirect_url_com")) {
                    // All "&" are removed before splitting on "redirect_url_com=", so values
                    // cannot contain "&". Trace: "redirect_url_gov=B&redirect_url_com=A" becomes
                    // "redirect_url_gov=Bredirect_url_com=A" and splits into "redirect_url_gov=B"
                    // and "A"; the first gives url "B", the second comId "A". Every piece without
                    // the gov key overwrites comId, so the last one wins.
                    String[] split = info.replace("&", "").split("redirect_url_com=");
                    String comId = "";
                    String url = "";
                    for (String str : split) {
                        if (str.contains("redirect_url_gov")) {
                            String[] split1 = str.split("redirect_url_gov=");
                            if (split1 != null && split1.length > 1) {
                                url = split1[1];
                            }
                        } else {
                            comId = str;
                        }
                    }
                    String packageName = BaseApplication.application.getPackageName();
                    String realUrl = "";
                    // The package name chooses the value: the first pair of packages opens the gov
                    // address, the second pair the company value, and any other package opens an
                    // empty URL.
                    if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") ||
                            packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")) {
                        realUrl = url;
                    } else if (packageName.equals("com.jaldevo.zqtcompany.yxqyd") ||
                            packageName.equals("com.jaldevo.zqtcompany.yxqydtest")) {
                        realUrl = comId;
                    }
                    String finalRealUrl = realUrl;
                    ContainerApp containerApp = new ContainerApp() {
                        @Override
                        public String getId() {
                            return null;
                        }

                        @Override
                        public String getUrl() {
                            return finalRealUrl;
                        }

                        @Override
                        public String getName() {
                            return "";
                        }

                    };
                    ContainerUtil.openPublicH5(getContext(), containerApp);
                } else {
                    // Any other text opens as a remote third-party page, the same launch as the
                    // "$$" fallback.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ContainerH5V1Activity.class);
                    intent.putExtra("H5_URL", info);
                    intent.putExtra("NAME", "");
                    intent.putExtra("ID", "");
                    intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
                    intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
                    intent.putExtra("ENV", ContainerEnv.PROD.getCode());
                    ActivityUtils.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.home_search:
                startActivity(new Intent(getContext(), CompanySearchHistroyActivity.class));
                break;
            case R.id.ll_hotservices:
                // The selected tab gets size 18, dark text and its underline; the other gets size
                // 14, gray text and no underline; then the grid switches adapter.
                tvHotservices.setTextSize(18);
                tvHotservices.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
                viewHotservices.setVisibility(View.VISIBLE);
                tvCommonapp.setTextSize(14);
                tvCommonapp.setTextColor(ContextCompat.getColor(getContext(), R.color.gray7));
                viewCcommonapp.setVisibility(View.GONE);
                setAdapter(0);
                myAppAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_commonapp:
                tvCommonapp.setTextSize(18);
                tvCommonapp.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
                viewCcommonapp.setVisibility(View.VISIBLE);
                tvHotservices.setTextSize(14);
                tvHotservices.setTextColor(ContextCompat.getColor(getContext(), R.color.gray7));
                viewHotservices.setVisibility(View.GONE);
                setAdapter(1);
                myAppAdapters.notifyDataSetChanged();
                break;
            case R.id.ll_notice:
                // Opens the detail of the notice shown on the card; before any notice has loaded,
                // noticeId is 0.
                ContainerApp containerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return noticesID;
                    }

                    @Override
                    public String getUrl() {
                        return "ZQT_COMMON_TZZX/#/detail/" + noticeId;
                    }

                    @Override
                    public String getName() {
                        return "通知中心";
                    }
                };
                ContainerUtil.openPublicH5(getContext(), containerApp);

                break;
            case R.id.ll_type_more: // 全部应用点击事件
                // Opens the full app list screen.
                Intent intent = new Intent(getContext(), AppActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_noticecenter_more:
                //通知中心
                ContainerApp containerApp1 = new ContainerApp() {
                    @Override
                    public String getId() {
                        return noticesID;
                    }

                    @Override
                    public String getUrl() {
                        // The "more" entries pass a bare http address naming the H5 app rather
                        // than a route inside it.
                        return "http://ZQT_COMMON_TZZX";
                    }

                    @Override
                    public String getName() {
                        return "通知中心";
                    }
                };
                ContainerUtil.openPublicH5(getContext(), containerApp1);
                break;
            case R.id.ll_policycenter_more:
                //政策中心更多
                ContainerApp containerApp3 = new ContainerApp() {
                    @Override
                    public String getId() {
                        return policyID;
                    }

                    @Override
                    public String getUrl() {
                        return "http://ZQT_COMMON_ZXZX";
                    }

                    @Override
                    public String getName() {
                        return "政策中心";
                    }
                };
                ContainerUtil.openPublicH5(getContext(), containerApp3);


                break;
            case R.id.ll_searchnow:
                //政策检索
                ContainerApp containerApp4 = new ContainerApp() {
                    @Override
                    public String getId() {
                        return policyID;
                    }

                    @Override
                    public String getUrl() {
                        // Policy search needs no login, unlike subscribe and match below.
                        return "ZQT_COMMON_ZXZX/#/policyList";
                    }

                    @Override
                    public String getName() {
                        return "政策检索";
                    }
                };
                ContainerUtil.openPublicH5(getContext(), containerApp4);
                break;

            case R.id.tv_policysub:
                //政策订阅
                if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    // Policy subscribe requires a user id; without one the login screen opens.
                    startActivity(new Intent(getContext(), UserLoginActivity.class));
                } else {
                    ContainerApp containerApp5 = new ContainerApp() {
                        @Override
                        public String getId() {
                            return policyID;
                        }

                        @Override
                        public String getUrl() {
                            return "ZQT_COMMON_ZXZX/#/policySub";
                        }

                        @Override
                        public String getName() {
                            return "政策订阅";
                        }
                    };
                    ContainerUtil.openPublicH5(getContext(), containerApp5);
                }
                break;

            case R.id.tv_policymatch:
                //政策匹配
                if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    // Policy match has the same login requirement as subscribe.
                    startActivity(new Intent(getContext(), UserLoginActivity.class));
                } else {
                    ContainerApp containerApp6 = new ContainerApp() {
                        @Override
                        public String getId() {
                            return policyID;
                        }

                        @Override
                        public String getUrl() {
                            return "ZQT_COMMON_ZXZX/#/policyMatch";
                        }

                        @Override
                        public String getName() {
                            return "政策匹配";
                        }
                    };
                    ContainerUtil.openPublicH5(getContext(), containerApp6);
                }
                break;
            case R.id.iv_qrcode:
                //扫码
                startActivityForResult(new Intent(getContext(), ScanActivity.class), REQUEST_QRCODE);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent view.
        View view = View.inflate(getContext(), R.layout.homepage_frag_maincom, null);
        // The formatter is created before initView so the notice callbacks can always use it; it
        // prints year, month and day with the Chinese date suffixes.
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        initView(view);
        return view;
    }

    @Override
    public void onEventBus(Message msg) {
        super.onEventBus(msg);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared click flag each time the page comes back to the front.
        if (BaseConstants.isClickURL) {
            BaseConstants.isClickURL = false;
        }

        // Reports a page event for path "/" under "ZQT_Home" on every resume.
        UploadEvent.Companion.uploadEvent("/", "ZQT_Home");//上报事件
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from login or another page reloads the data and
        // picks up a login change.
        refresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the adapters for the current login state before onStart; when refresh then runs,
        // it finds a matching adapter and reloads the sections.
        updateData();
    }

    @Override
    public void register() {
        super.register();
        // The presenter gets this fragment as its view here; unRegister detaches it again.
        homeComServicePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        homeComServicePresenter.detachView();
    }
}
