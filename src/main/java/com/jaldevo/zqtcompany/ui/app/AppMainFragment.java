/*
 * Builds the app home screen: a company title, a scrollable tab bar over a ViewPager with one
 * TabContentFragment per organization, and an empty state when no organizations come back. On
 * creation it takes the company base id from the user details or stored values, then asks
 * AppMainPresenter for the organization list and the user's company list. Presenter callbacks fill
 * the tabs or show the empty state. Choosing another company in CompanyListActivity returns
 * through onActivityResult and reloads the list, and the current id and data are written to the
 * shared SingleUtils holder.
 */
package com.jaldevo.zqtcompany.ui.app;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.adapter.GovGridAdapter;
import com.jaldevo.zqtcompany.ui.app.comlist.CompanyListActivity;
import com.jaldevo.zqtcompany.ui.app.data.OrgBeanData;
import com.jaldevo.zqtcompany.ui.app.data.OrgGovData;
import com.jaldevo.zqtcompany.ui.app.tabs.TabContentFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用主界面
 */
public class AppMainFragment extends BaseFragment implements AppMainContract.View {

    /**
     * Tab titles, one per organization; also the list the popup grid shows and the count the pager
     * adapter reports.
     */
    private List<String> tabIndicators = new ArrayList<>();
    private List<Fragment> tabFragments;
    private ContentPagerAdapter contentAdapter;
    /**
     * Raised on every rebuild of the tabs so the adapter's item ids change and old pages are not
     * reused.
     */
    private int pageGeneration;
    private ViewPager mContentVp;
    private TabLayout mTabTl;
    AppMainPresenter appMainPresenter = new AppMainPresenter();
    private LinearLayout companyLayout, topLayout;
    private GridView gvGrid;
    private ImageView changeImg;
    /**
     * Only page 1 is ever requested, with up to 99 entries.
     */
    private int pageNum = 1;
    private int pageSize = 99;
    /**
     * Base id whose organization list was last requested; compared with a new pick to skip
     * reloading the same company.
     */
    private String curCompanyBaseId = "";
    /**
     * Base id of the currently selected company, sent with organization list requests.
     */
    private String companyBaseId = "";
    /**
     * Company picked in CompanyListActivity; null until a pick, in which case checkAdmin reads the
     * stored flag instead.
     */
    private AllEnterpriseBean companyBean;
    private ImageView govDownImg;
    private View contentView1;     //机构选择弹框
    private PopupWindow popuWindow1; //机构选择弹框
    private LinearLayout allAPPLayout, empatyLl;
    private Button joinOrgBtn, btn1;
    private TextView companyNameTv, emptyInfo;
    /**
     * Request code for CompanyListActivity, matched in onActivityResult.
     */
    public static final int RESULT_CALLBACK = 0x4444;
    private OrgGovData orgGovData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_frag_main, container, false);
        topLayout = (LinearLayout) view.findViewById(R.id.app_main_fragment_company_change_layout);
        companyNameTv = (TextView) view.findViewById(R.id.app_main_fragment_company_name_tv);
        companyLayout = (LinearLayout) view.findViewById(R.id.app_main_fragment_company_change_layout);
        allAPPLayout = (LinearLayout) view.findViewById(R.id.fragment_apps_layout);
        changeImg = (ImageView) view.findViewById(R.id.company_change_img);
        empatyLl = (LinearLayout) view.findViewById(R.id.app_home_tab_no_data_layout);
        joinOrgBtn = (Button) view.findViewById(R.id.activity_home_no_org_btn);
        emptyInfo = (TextView) view.findViewById(R.id.activity_home_no_org_tv);
        //获取当前组织id
        updateBaseId();
        mTabTl = (TabLayout) view.findViewById(R.id.app_company_home_tl_tab);
        mContentVp = (ViewPager) view.findViewById(R.id.app_company_home_vp_content);
        govDownImg = (ImageView) view.findViewById(R.id.app_company_home_down_img);
        // Tabs are linked to the pager before any adapter exists; initContent sets the adapter
        // once organizations arrive, and tab titles then come from getPageTitle.
        initTab();
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //刷新数据
        refreshData();
        appMainPresenter.getCompanyList(CurrentUser.getCurrentUser().getUserDetails().getUserId());
    }

    public void refreshData() {
        appMainPresenter.getOrgList(companyBaseId, pageNum, pageSize);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 填充fragment
     */
    private void initContent() {

        // New fragments for each title, each told its position through the "index" argument.
        tabFragments = new ArrayList<>();

        for (int i = 0; i < tabIndicators.size(); i++) {
            Fragment fragment = new TabContentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            tabFragments.add(fragment);
        }

        // Bumped before the new adapter is set so getItemId yields ids the child fragment manager
        // has not seen.
        pageGeneration++;
        contentAdapter = new ContentPagerAdapter(getChildFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        // For n tabs this keeps the n-1 other pages alive, so every page stays loaded; with one
        // tab it is 0, which ViewPager raises to its default of 1.
        mContentVp.setOffscreenPageLimit(tabFragments.size() - 1); // 显示所有的fragment
    }

    private void initListener() {
        companyNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CompanyListActivity.class);
                // The current id goes to the list screen; the pick comes back in onActivityResult
                // under RESULT_CALLBACK.
                intent.putExtra("companyBaseId", curCompanyBaseId);
                startActivityForResult(intent, RESULT_CALLBACK);
            }
        });
        govDownImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No popup until organizations have loaded.
                if (tabIndicators.size() > 0) {
                    initPopuWindow1();
                }
            }
        });
        //点击加入组织
        joinOrgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The join screen is started by class name, with the current base id under
                // "baseId".
                intent.setClassName(getActivity(), "com.jaldevo.contact.company.main.OrgJoinActivity");
                intent.putExtra("baseId", curCompanyBaseId);
                startActivity(intent);
            }
        });
    }


    // 首页下拉框选择菜单的菜单栏
    private void initPopuWindow1() {
        // The popup view, grid and listeners are built on first use and reused on later taps.
        if (popuWindow1 == null) {
            contentView1 = LayoutInflater.from(getContext()).
                    inflate(R.layout.app_company_home_pop, null);

            gvGrid = (GridView) contentView1.findViewById(R.id.fragment_app_home_gov_grid_gv);
            ImageView upImg = (ImageView) contentView1.findViewById(R.id.fragment_app_home_gov_grid_up_img);
            View blankView = (View) contentView1.findViewById(R.id.fragment_app_home_gov_grid_blank);
            upImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow1.dismiss();
                }
            });

            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow1.dismiss();
                }
            });
            GovGridAdapter adapter = new GovGridAdapter(getContext(), tabIndicators);
            gvGrid.setAdapter(adapter);
            gvGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions follow tabIndicators, the same order as the tabs, so
                    // selecting the tab also moves the linked pager.
                    mTabTl.getTabAt(position).select();
                    popuWindow1.dismiss();
                }
            });

            popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popuWindow1.setOutsideTouchable(true);
        popuWindow1.setFocusable(true);


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int winHeight = size.y;
        // Height starts from the real screen size and removes the top company bar, status bar and
        // navigation bar, so the popup fills the space below the bar.
        int orgHeight = CommonUtils.getScreenRealSize(getActivity()).y;
        int barHeight = topLayout.getHeight();
        int statusBarHeight = CommonUtils.getStatusBarHeight();

        int navigationHeight = CommonUtils.getNavigationBarHeight(getContext());
        // A nonzero force_fsg_nav_bar global setting, or a navigation bar that is not shown,
        // counts as zero navigation height.
        if (Settings.Global.getInt(getContext().getContentResolver(),
                "force_fsg_nav_bar", 0) != 0) {
            navigationHeight = 0;
        }
        if (!CommonUtils.checkNavigationBarShow(getContext())) {
            navigationHeight = 0;
        }

        // Example: real height 2340, bar 150, status bar 80, navigation bar 130 gives 2340 - 150 -
        // 80 - 130 = 1980 pixels.
        int popHeight = orgHeight - barHeight - statusBarHeight - navigationHeight;
        popuWindow1.setHeight(popHeight);

        // Anchored under topLayout, the same bar whose height was subtracted above.
        popuWindow1.showAsDropDown(topLayout);
        popuWindow1.update();

        popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 初始化TabLayou
     */
    private void initTab() {
        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabTl.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.color_222222),
                ContextCompat.getColor(getActivity(), R.color.color_488df9));
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.color_488df9));
        ViewCompat.setElevation(mTabTl, 10);
        mTabTl.setupWithViewPager(mContentVp);
    }

    /**
     * 获取最新的baseid
     */
    private void updateBaseId() {
        //是否有组织
        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getBaseId())) {
            // No base id in the user details: fall back to the name and id stored under temp_name
            // and temp_base_id.
            companyNameTv.setText(AppSPManager.getValue(String.class, "temp_name"));
            curCompanyBaseId = AppSPManager.getValue(String.class, "temp_base_id");

        } else {
            companyNameTv.setText(CurrentUser.getCurrentUser().getUserDetails().getCompanyName());
            curCompanyBaseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }
        // Both ids start equal, and the shared holder gets the same value.
        companyBaseId = curCompanyBaseId;
        SingleUtils.getInstance().setCurBaseId(companyBaseId);
    }

    @Override
    public void register() {
        super.register();
        // Attaching lets presenter callbacks reach this fragment; after detachView in unRegister,
        // pending callbacks return early.
        appMainPresenter.attachView((AppMainContract.View) this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        appMainPresenter.detachView();
    }

    @Override
    public void getComListSuccess(List<AllEnterpriseBean> comListBeans) {

        // The switch icon appears only when the user belongs to more than one company.
        if (comListBeans.size() > 1) {
            changeImg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * True when the master admin flag is the string "0", read from the picked company or, before
     * any pick, from the stored IS_MASTER_ADMIN value.
     */
    private boolean checkAdmin() {
        if (null != companyBean) {
            boolean isAdmin = companyBean.getIsMasterAdmin().equals("0");
            return isAdmin;
        } else {
            boolean isAdmin = AppSPManager.getValue(String.class, "IS_MASTER_ADMIN").equals("0");
            return isAdmin;
        }
    }

    @Override
    public void getOrgListFail() {
        empatyLl.setVisibility(View.VISIBLE);
        allAPPLayout.setVisibility(View.GONE);
        // When checkAdmin is true the join button is hidden and the text asks the user to contact
        // an administrator; otherwise the join button is offered.
        if (checkAdmin()) {
            joinOrgBtn.setVisibility(View.GONE);
            emptyInfo.setText("请联系管理员加入组织");
        } else {
            joinOrgBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getOrgListSuccess(OrgGovData orgGovData) {
        // A missing or empty item list is handled exactly like a failed request.
        if (null != orgGovData.getItemList() && orgGovData.getItemList().size() > 0) {
            empatyLl.setVisibility(View.GONE);
            allAPPLayout.setVisibility(View.VISIBLE);
            this.orgGovData = orgGovData;
            SingleUtils.getInstance().setOrgGovData(orgGovData);
            // Cleared in place rather than replaced, keeping the same list object the pager
            // adapter reads and the popup grid adapter was built with.
            tabIndicators.clear();
            for (OrgBeanData data : orgGovData.getItemList()) {
                tabIndicators.add(data.getName());
            }
            initContent();
        } else {
            getOrgListFail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and the presence of returned data are checked; without data
        // nothing changes.
        if (requestCode == RESULT_CALLBACK && data != null) {
            companyBean = (AllEnterpriseBean) data.getSerializableExtra("result");
            if (companyBean != null) {
                companyNameTv.setText(companyBean.getName());
                // The new id is stored and shared even when it matches the current one; only the
                // reload below is skipped.
                companyBaseId = companyBean.getBaseid();
                SingleUtils.getInstance().setCurBaseId(companyBaseId);
                SingleUtils.getInstance().setAllEnterpriseBean(companyBean);

                // Example: current "A", pick "B" reloads for B and current becomes "B"; picking
                // "B" again then reloads nothing.
                if (!curCompanyBaseId.equals(companyBean.getBaseid())) {
                    appMainPresenter.getOrgList(companyBaseId, pageNum, pageSize);
                    curCompanyBaseId = companyBean.getBaseid();
                }

            }
        }
    }

    /**
     * 填充fragment
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Example: generation 2, position 3 gives (2 << 32) | 3 = 8589934595; after a rebuild
            // the ids differ, so FragmentPagerAdapter, which tags fragments by item id, attaches
            // the new fragments instead of finding the old ones.
            return ((long) pageGeneration << 32) | position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
