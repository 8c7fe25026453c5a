/*
 * Shows a home page that has been downloaded and unpacked locally, inside a JSWebView under a
 * pull-to-refresh layout, with a search entry and a government picker above it. The page at
 * H5_MAIN_URL is loaded when the view is created if the local index exists. It is reloaded when
 * event-bus messages report that the H5 package was unpacked, and after a government is picked.
 * Pull-to-refresh reloads the WebView, and a load-finished message ends the refresh. The host
 * activity must be both a BaseActivity and a ContainerActivity, because getActivity() is cast to
 * each.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevo.common.company.framework.govern.GovernPickerActivity;
import com.jaldevo.contact.company.cosquare.search.newsearch.CompanySearchHistroyActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.event.UploadEvent;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.container.util.WebViewUtil;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class HomeMainFragmentH5 extends BaseFragment implements View.OnClickListener {

  private TextView tvSearch, tvGov;
  private SmartRefreshLayout srl;
  private JSWebView webView;
  private ProgressBar progressBar;
  /**
   * File URL of index.html under the H5 download directory, and every load in this fragment
   * targets it. It is public, static and not final.
   */
  public static String H5_MAIN_URL = "file://"
      + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/"
      + "ZQT_Home" + "/" + "ZQT_Home" + "/index.html";
  HomeMainPresenterNew homeMainPresenter = new HomeMainPresenterNew();

  /**
   * Binds the views and wires up pull-to-refresh. onCreateView calls this before it attaches click
   * listeners and sets up the WebView, which both use these fields. tvGov keeps its layout text
   * when the last login org name is empty.
   */
  private void initView(View rootView) {
    webView = (JSWebView) rootView.findViewById(R.id.wv_webview);
    progressBar = (ProgressBar) rootView.findViewById(R.id.pb_webview);
    tvSearch = (TextView) rootView.findViewById(R.id.home_search);
    tvGov = (TextView) rootView.findViewById(R.id.tv_gov);
    //设置政务
    if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getLastLoginOrgName())){
      tvGov.setText(CurrentUser.getCurrentUser().getUserDetails().getLastLoginOrgName());
    }
    srl = rootView.findViewById(R.id.srl);
    // Only pull-down refresh is used; load-more is turned off.
    srl.setEnableLoadMore(false);
    srl.setEnableAutoLoadMore(false);
    srl.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The refresh spinner stops only when an id_webview_load_finish message reaches
        // onEventBus.
        webView.reload();
      }
    });

  }

  /**
   * Links the GovernPickerActivity launch in onClick to its result in onActivityResult.
   */
  private static final int REQUEST_CODE_PICK_CITY = 233;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // resultCode is not checked. Any return with non-null data shows the "result" extra in tvGov
    // and reloads the home page.
    if (requestCode == REQUEST_CODE_PICK_CITY){
      if (data != null){
        ((BaseActivity) getActivity()).checkH5(false);
        String result = data.getStringExtra("result");
        tvGov.setText(result);
        // 切换后重新加载首页
        webView.loadUrl(H5_MAIN_URL);
        webView.loadUrl(H5_MAIN_URL);
      }
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.home_search){
      Intent intent = new Intent();
      intent.setClass(getContext(), CompanySearchHistroyActivity.class);
      startActivity(intent);
    } else if (v.getId() == R.id.tv_gov){
      startActivityForResult(new Intent(getContext(), GovernPickerActivity.class), REQUEST_CODE_PICK_CITY);
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Inflated with no parent, so the layout's root parameters are not resolved against container.
    View rootView = View.inflate(getContext(), R.layout.homepage_frag_main1, null);
    initView(rootView);
    tvSearch.setOnClickListener(this);
    tvGov.setOnClickListener(this);
    // Both the WebView client and the Chrome client get the progress bar. The JS API setup needs
    // the host cast to ContainerActivity.
    WebViewUtil.initWebViewClient(webView, progressBar, getActivity());
    WebViewUtil.initWebChromeClient(webView, progressBar, getActivity());
    //android<-->js交互相关设置
    WebViewUtil.initPublicJsApis(webView, (ContainerActivity) getActivity());
    WebViewUtil.initPrivateJsApis(webView, (ContainerActivity) getActivity());
    return rootView;
  }

  @Override public void register() {
    super.register();
  }

  @Override public void unRegister() {
    super.unRegister();
  }

  @Override public void onEventBus(Message msg) {
    super.onEventBus(msg);
    // The dialog belongs to the host activity and can be null, so each case that touches it checks
    // for null first.
    Dialog dialog = ((BaseActivity) getActivity()).h5AlertDialog;
    switch (msg.what){
      // Repeated progress messages leave an already visible dialog as it is.
      case R.id.id_h5_download_progress:
        if (dialog != null && !dialog.isShowing()){
          dialog.show();
        }
        break;
      // A visible unpack closes the dialog and loads the new page. The silent variant below loads
      // the page without touching the dialog.
      case R.id.id_h5_unzip_success:
        if (dialog != null){
          dialog.dismiss();
        }
        webView.loadUrl(H5_MAIN_URL);
        webView.loadUrl(H5_MAIN_URL);
        break;
      // Ends the pull-to-refresh that the listener set in initView started.
      case R.id.id_webview_load_finish:
        srl.finishRefresh();
        break;
      case R.id.id_h5_unzip_success_slient:
        webView.loadUrl(H5_MAIN_URL);
        webView.loadUrl(H5_MAIN_URL);
        break;
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (BaseConstants.isClickURL){
      BaseConstants.isClickURL = false;
    }
    // A page event for the home page is reported on every resume, not only the first.
    UploadEvent.Companion.uploadEvent("/", "ZQT_Home");
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((BaseActivity) getActivity()).checkH5(false);
    // 本地已有首页时直接加载
    if (H5UpdateHelper.checkHasNativeIndex()){
      webView.loadUrl(H5_MAIN_URL);
      webView.loadUrl(H5_MAIN_URL);
    }
  }
}
