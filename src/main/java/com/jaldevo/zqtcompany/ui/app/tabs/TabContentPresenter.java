/*
 * Sends one getAppTree request per call. The headers carry JSON and a Bearer token from the
 * current user. baseId and labelId go in the body, with keyName passed alongside. Progress is
 * shown, and every outcome hides it again after informing the view.
 */
package com.jaldevo.zqtcompany.ui.app.tabs;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.app.data.AppFatherData;
import com.jaldevo.zqtcompany.ui.app.data.AppTreeBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Loads the app tree of one organisation, with the current user's token as a Bearer header.
 */
public class TabContentPresenter extends BasePresenter<TabContentContract.View> implements TabContentContract.Presenter {

    @Override
    public void getAppTree(String keyName, String baseId, String labelId) {
        // checkView runs before mRootView is used for showProgress.
        checkView();
        mRootView.showProgress();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        headerMap.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
        AppTreeBody body = new AppTreeBody();
        body.setBaseId(baseId);
        body.setLabelId(labelId);
        RetrofitUtils.getRetrofit().create(ApiService.class).getAppTree(headerMap, keyName, body)
                .enqueue(new RetrofitCallBack<RspModel<AppFatherData>>() {
                    @Override
                    public void onSuc(Response<RspModel<AppFatherData>> response) {
                        // The reply can arrive after the view is gone, so each callback does
                        // nothing once mRootView is null.
                        if (mRootView == null) {
                            return;
                        }
                        // The tree is handed over before progress is dismissed; null data reaches
                        // the view, which treats it as empty.
                        mRootView.getAppTreeSuccess(response.body().getData());
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (mRootView == null) {
                            return;
                        }
                        ToastUtil.showCenterToast(errorMsg);
                        mRootView.getAppTreeFail();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        // In the auto-login case only the progress is hidden; the list keeps
                        // whatever it showed.
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.dismissProgress();
                    }
                });
    }
}
