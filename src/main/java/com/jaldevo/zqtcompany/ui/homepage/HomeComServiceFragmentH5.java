/*
 * Shows a locally unpacked H5 home page in a JSWebView, wrapped in a pull-to-refresh layout, with
 * a company switcher in the title and a popup menu that opens publishing pages as private H5 apps.
 * The current company base id comes from CurrentUser, or from SP when the user has none. It is
 * kept in curCompanyBaseId and companyBaseId and pushed to SingleUtils, and it changes when
 * CompanyListActivity returns a pick. Reloads clear the web cache and load H5_MAIN_SERVICE_URL.
 * They are triggered by onViewCreated, onResume, onHiddenChanged, pull-to-refresh, a company
 * change and unzip events from the event bus, and each one first checks that index.html exists.
 * The presenter is attached in register and detached in unRegister, and getComListSuccess shows or
 * hides the switch icon.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.container.util.WebViewUtil;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.AppMainContract;
import com.jaldevo.zqtcompany.ui.app.AppMainPresenter;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.jaldevo.zqtcompany.ui.app.comlist.CompanyListActivity;
import com.jaldevo.zqtcompany.ui.app.data.OrgGovData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Description:商务服务tab
 */
public class HomeComServiceFragmentH5 extends BaseFragment implements View.OnClickListener ,AppMainContract.View{
    /**
     * Folder name that appears twice in the page path and is also the prefix of every popup page
     * route.
     */
    private static final String ZQT_Home="ZQT_Home";
    private static final String H5_MAIN_SERVICE_URL= "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH+"/"+ZQT_Home+"/ZQT_Home/index.html";
    private JSWebView webView;
    private Button joinOrgBtn;
    /**
     * True until the page has been loaded by onViewCreated, a refresh, onResume or
     * onHiddenChanged; the plain reloads in onResume and onHiddenChanged run only while it is
     * still true.
     */
    private boolean flag = true;

    private ProgressBar progressBar;
    private TextView emptyInfo;
    private SmartRefreshLayout srl;
    private TextView companyNameTv;
    private TextView nameTv ;
    private ImageView topRightImg;
    private AllEnterpriseBean companyBean;
    /**
     * Base id the page was last loaded for; onActivityResult compares it with the picked company
     * to skip a reload, and it is passed to CompanyListActivity and OrgJoinActivity.
     */
    private String curCompanyBaseId = "";
    MtitlePopupWindow mtitlePopupWindow;
    /**
     * Static, so it is shared by all instances; onHiddenChanged reads it, resets it and reloads
     * the page when it was true.
     */
    public static boolean isChangeAccount = false;
    /**
     * Popup labels; the index matches the position switch in the popup click handler and serves as
     * the page title in gotoH5Page.
     */
    String[] items = {"发布需求", "发布产品&服务", "发布闲置资源"};
    AppMainPresenter appMainPresenter = new AppMainPresenter();

    /**
     * 选择企业页面的请求码
     */
    public static final int RESULT_CALLBACK = 21845;
    private String companyBaseId = "";

    /**
     * 设置屏幕背光透明度
     *
     * @param bgAlpha
     */
    private void darkBackground(float bgAlpha) {
        // Changes the alpha of the host Activity window, 0.6 while the popup is open and 1 on
        // dismiss, so the fragment must be attached.
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // [0.0-1.0]
        lp.alpha = bgAlpha;
        // 添加一个flag,FLAG_DIM_BEHIND，这个属性将导致背景是暗黑的
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    private void initListener() {
        companyNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen company comes back through onActivityResult under RESULT_CALLBACK.
                Intent intent = new Intent();
                intent.setClass(getActivity(), CompanyListActivity.class);
                intent.putExtra("companyBaseId",curCompanyBaseId);
                startActivityForResult(intent, RESULT_CALLBACK);
            }
        });
    }

    /**
     * View.setOnScrollChangeListener, used below, needs API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView(View view) {
        // Both name views must be bound before updateBaseId, which writes the company name into
        // them.
        companyNameTv = (TextView) view.findViewById(R.id.app_main_fragment_company_name_tv);
        nameTv= (TextView)view.findViewById(R.id.app_main_fragment_company_name);
        //这个方法体当中会从本地SP中取作为初始进系统默认的base_id
        updateBaseId();

        webView = view.findViewById(R.id.wv_webview);
        progressBar = view.findViewById(R.id.pb_webview);
        joinOrgBtn = view.findViewById(R.id.activity_home_no_org_btn);
        joinOrgBtn.setOnClickListener(this);

        topRightImg = (ImageView)view.findViewById(R.id.menu_add_list);
        topRightImg.setOnClickListener(this);
        srl = view.findViewById(R.id.srl);
        emptyInfo = view.findViewById(R.id.activity_home_no_org_tv);
        //不启用上拉加载更多
        srl.setEnableLoadMore(false);
        srl.setEnableAutoLoadMore(false);
        //下拉重新加载
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The reload runs only when the unpacked index.html exists; otherwise the refresh
                // just ends the spinner.
                File h5File = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/"+ZQT_Home + File.separator + ZQT_Home+"/index.html");
                if(h5File.exists()) {
                    // Marks the page as loaded so that onResume and onHiddenChanged skip their
                    // plain reload.
                    flag = false;
                    CommonUtils.clearWebCache();
                    webView.loadUrl(H5_MAIN_SERVICE_URL);
                }
                // Fallback that stops the spinner after 2000 ms; the id_webview_load_finish event
                // can stop it earlier.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl.finishRefresh();
                    }
                }, 2000);
            }
        });
        srl.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canLoadMore(View content) {
                // Load-more is never allowed, and this call also turns refresh off; canRefresh or
                // the scroll listener turn it back on.
                srl.setEnableRefresh(false);//不加载更多,刷新只关闭动画
                return false;
            }

            @Override
            public boolean canRefresh(View content) {
                // Refresh is allowed only within 100 px of the top: mScroll 80 gives true, 150
                // gives false.
                srl.setEnableRefresh(mScroll <= 100);
                return mScroll <= 100;
            }
        });

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Kept on every scroll so that canRefresh sees the latest offset.
                mScroll = scrollY;
                if (srl != null && scrollY <= 100) {
                    // A positive difference means the content moved toward the top, e.g. scrollY
                    // going from 90 to 40.
                    if (oldScrollY - scrollY > 0) {//用户手指向下滑动，状态为显示刷新
                        srl.setEnableRefresh(true);
                    }
                }
            }
        });

        mtitlePopupWindow=new MtitlePopupWindow(getActivity());
        mtitlePopupWindow.changeData(Arrays.asList(items));
        mtitlePopupWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(int position) {
                String url="";
                String userId="";
                // Only a master admin (flag "1") passes their own base id; everyone else gets "0".
                // Example: an admin with base id b1 picking position 1 gets
                // ZQT_Home/#publishservice/b1.
                if (TextUtils.equals(CurrentUser.getCurrentUser().getIsMasterAdmin(),"1")){
                    userId= CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                }else {
                    userId="0";
                }
                switch (position) {
                    case 0:
                        //发布需求
                        url=ZQT_Home+"/#publishdemand/"+userId;
                        break;
                    case 1:
                        //发布产品&服务
                        url=ZQT_Home+"/#publishservice/"+userId;
                        break;
                    case 2:
                        //发布闲置资源
                        url=ZQT_Home+"/#publishleave/"+userId;
                        break;
                }
                // A position outside 0 to 2 leaves url empty.
                gotoH5Page(position,url);
            }
        });

        mtitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkBackground(1f);//透明度还原为不透明
            }
        });

        initListener();
    }

    private void gotoH5Page(int position,String url) {
        // Anonymous app descriptor: the id is null, the name is the clicked menu label and the url
        // is the hash route built above.
        ContainerApp containerApp=new ContainerApp() {
            @Override
            public String getId() {
                return null;
            }

            @Override
            public String getName() {
                return items[position];
            }

            @Override
            public String getUrl() {
                return url;
            }
        };
        ContainerUtil.openPrivateH5(getContext(),containerApp);
    }

    /**
     * Last vertical scroll offset of the WebView; it starts at 0, so refresh is allowed before any
     * scrolling.
     */
    int mScroll = 0;

    //刷新以及转换base_Id
    private void updateBaseId() {
        // With no base id on CurrentUser, the name and id are read from the SP keys temp_name and
        // temp_base_id; either way the id ends up in companyBaseId and SingleUtils.
        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getBaseId())) {
            companyNameTv.setText(AppSPManager.getValue(String.class, "temp_name"));
            nameTv.setText(AppSPManager.getValue(String.class, "temp_name"));
            curCompanyBaseId = AppSPManager.getValue(String.class, "temp_base_id");
        } else {
            companyNameTv.setText(CurrentUser.getCurrentUser().getUserDetails().getCompanyName());
            nameTv.setText(CurrentUser.getCurrentUser().getUserDetails().getCompanyName());

            curCompanyBaseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }
        companyBaseId = curCompanyBaseId;
        SingleUtils.getInstance().setCurBaseId(companyBaseId);
    }

    @Override
    public void getComListSuccess(List<AllEnterpriseBean> data) {
        // Two or more companies show the switch icon, and zero or one clears it.
        if (data.size() > 1){
            //多个企业切换的场景
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_home_switch);
            drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            companyNameTv.setCompoundDrawables(null, null, drawable, null);
        }else {
            // 只有一个或没有企业时不显示切换企业的icon
            companyNameTv.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void getOrgListSuccess(OrgGovData responseBean) {

    }

    @Override
    public void getOrgListFail() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other request codes are ignored.
        if (requestCode != RESULT_CALLBACK) {
            return;
        }
        if (data != null){
            // Reads the picked company from the "result" extra; if the intent or the bean is null,
            // nothing changes.
            companyBean = (AllEnterpriseBean)data.getSerializableExtra("result");
            if (companyBean != null) {
                companyNameTv.setText(companyBean.getName());
                nameTv.setText(companyBean.getName());
                companyBaseId = companyBean.getBaseid();
                // The labels and SingleUtils are updated even when the same company is picked
                // again.
                SingleUtils.getInstance().setCurBaseId(companyBaseId);
                SingleUtils.getInstance().setAllEnterpriseBean(companyBean);

                //如果没有切换公司，则不用重新拉数据
                if (curCompanyBaseId.equals(companyBean.getBaseid())) {
                    return;
                } else {
                    // Only a different company reaches here: its id is saved under the SP key
                    // baseId and becomes curCompanyBaseId before the page reloads.
                    AppSPManager.saveValue("baseId", companyBaseId);
                    curCompanyBaseId = companyBean.getBaseid();
                }

                File h5File = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/"+ZQT_Home + File.separator + ZQT_Home+"/index.html");
                // The reload happens only if the H5 package has been unpacked.
                if(h5File.exists()) {
                    CommonUtils.clearWebCache();
                    webView.loadUrl(H5_MAIN_SERVICE_URL);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_home_no_org_btn:
                Intent intent = new Intent();
                // Started by class name and given the current base id under the key baseId.
                intent.setClassName(getActivity(),"com.jaldevo.contact.company.main.OrgJoinActivity");
                intent.putExtra("baseId", curCompanyBaseId);
                startActivity(intent);
                break;
            case R.id.menu_add_list:
                //设置透明度
                darkBackground(0.6f);
                // The popup x is the screen width minus 124 dp, and y is the bottom edge of the
                // tapped view; e.g. 1080 px wide at density 3 gives x 708, and a view at top 200
                // with height 150 gives y 350.
                int[] screenResolution = CommonUtils.getScreenResolution();
                int height = v.getHeight();
                int[] title_positions = new int[2];
                v.getLocationOnScreen(title_positions);
                int y = title_positions[1];
                mtitlePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                        screenResolution[0] - (int)CommonUtils.dp2Px(124), y + height);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView must run before the WebViewUtil setup because it assigns webView; the host must
        // be a ContainerActivity or the casts fail.
        View rootView = View.inflate(getContext(), R.layout.homepage_frag_com_service, null);
        initView(rootView);
        WebViewUtil.initWebViewClient(webView, progressBar, getActivity());
        WebViewUtil.initWebChromeClient(webView, progressBar, getActivity());
        WebViewUtil.initPublicJsApis(webView, (ContainerActivity) getActivity());
        WebViewUtil.initPrivateJsApis(webView, (ContainerActivity) getActivity());
        return rootView;
    }

    @Override
    public void onEventBus(Message event) {
        super.onEventBus(event);
        // The download dialog belongs to the host, which must be a BaseActivity; it may be null.
        Dialog dialog = ((BaseActivity)getActivity()).h5AlertDialog;
        switch (event.what) {
            //h5解压成功
            case R.id.id_h5_unzip_success:
                if (dialog != null)
                    dialog.dismiss();
                // After a full unzip, the dialog is closed and the new page is loaded.
                webView.loadUrl(H5_MAIN_SERVICE_URL);
                webView.loadUrl(H5_MAIN_SERVICE_URL);
                break;
            //h5静默解压成功
            case R.id.id_h5_unzip_success_slient:
                // A silent unzip reloads without touching the dialog.
                webView.loadUrl(H5_MAIN_SERVICE_URL);
                webView.loadUrl(H5_MAIN_SERVICE_URL);
                break;
            case R.id.id_h5_download_progress:
                // Progress events show the dialog only if it is not already visible.
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
                break;
            case R.id.id_webview_load_finish:
                // Ends the refresh spinner as soon as the page finishes loading.
                srl.finishRefresh();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //显示当前Fragment
        if (!hidden) {
            //更新H5
            File h5File = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/"+ZQT_Home + File.separator + ZQT_Home+"/index.html");
            // When the fragment is shown, three independent checks follow, so one call can load
            // the page more than once.
            if(h5File.exists()) {
                if (flag){
                    flag = false;
                    CommonUtils.clearWebCache();
                    webView.loadUrl(H5_MAIN_SERVICE_URL);
                }
            }

            // The account flag and the SP key ChangeDefaultEnterprise are both reset before the
            // reload, so the next show does not repeat it.
            if (isChangeAccount || AppSPManager.getValue(Boolean.class, "ChangeDefaultEnterprise")) {
                AppSPManager.saveValue("ChangeDefaultEnterprise", false);
                isChangeAccount = false;
                CommonUtils.clearWebCache();
                webView.loadUrl(H5_MAIN_SERVICE_URL);
            }
            if(CurrentUser.getCurrentUser().isRefreshApp()){
                // The refresh flag is cleared first, then the base id is read again and the page
                // reloaded.
                CurrentUser.getCurrentUser().updateRefreshApp(false);
                updateBaseId();

                File h5ServiceFile = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/"+ZQT_Home + File.separator + ZQT_Home+"/index.html");
                if(h5ServiceFile.exists()) {
                    CommonUtils.clearWebCache();
                    webView.loadUrl(H5_MAIN_SERVICE_URL);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same checks as onHiddenChanged but either-or: a pending app refresh takes priority over
        // the first-load check.
        if(CurrentUser.getCurrentUser().isRefreshApp()){
            CurrentUser.getCurrentUser().updateRefreshApp(false);

            updateBaseId();

            File h5ServiceFile = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/"+ZQT_Home + File.separator + ZQT_Home+"/index.html");
            if(h5ServiceFile.exists()) {
                CommonUtils.clearWebCache();
                webView.loadUrl(H5_MAIN_SERVICE_URL);
            }
        } else {
            File h5File = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/"+ZQT_Home + File.separator + ZQT_Home+"/index.html");
            if(h5File.exists()) {
                if (flag){
                    flag = false;
                    CommonUtils.clearWebCache();
                    webView.loadUrl(H5_MAIN_SERVICE_URL);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load when the view is created; it sets flag false so that the following onResume
        // does not load again.
        File h5ServiceFile = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/"+ZQT_Home + File.separator + ZQT_Home+"/index.html");
        if(h5ServiceFile.exists()) {
            flag = false;
            CommonUtils.clearWebCache();
            webView.loadUrl(H5_MAIN_SERVICE_URL);
        }

    }

    @Override
    public void register() {
        super.register();
        // Presenter callbacks such as getComListSuccess reach this fragment through this
        // attachment, which unRegister removes.
        appMainPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        appMainPresenter.detachView();
    }
}
