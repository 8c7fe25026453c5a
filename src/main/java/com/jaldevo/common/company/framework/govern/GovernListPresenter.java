/*
 * Requests pages of Gov records and switches the user's organization through CommonApi, taking the
 * base id and user id from the current user's details. Each callback first returns if mRootView is
 * null, so a reply that arrives with no view is dropped. List replies end in completeLoading on
 * success, auto-login and failure alike, and switch replies end in dismissProgress, pairing with
 * the showProgress made before the request.
 */
package com.jaldevo.common.company.framework.govern;

import com.jaldevo.common.company.service.CommonApi;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class GovernListPresenter extends BasePresenter<GovernListContract.View> implements GovernListContract.Presenter {
    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void loadList(String pageNo, String pageSize) {
        checkView();
        retrofit.create(CommonApi.class).markList(CurrentUser.getCurrentUser().getUserDetails().getBaseId(),
                CurrentUser.getCurrentUser().getUserDetails().getUserId(),pageNo,pageSize).enqueue(new RetrofitCallBack<RspModel<List<Gov>>>() {
            @Override
            public void onSuc(Response<RspModel<List<Gov>>> response) {
                if (mRootView == null) {
                    return;
                }
                // data may be null, which loadSuccess treats like an empty page; it runs before
                // completeLoading so the activity's in-flight flag stays set until the rows are
                // applied.
                List<Gov> data = response.body().getData();
                mRootView.loadSuccess(data);
                mRootView.completeLoading();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                // On this path the list gets neither rows nor an error state; only the loading
                // indicator is ended.
                mRootView.completeLoading();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                // A failure replaces the list with the type 1 empty row before loading is ended.
                mRootView.loadError();
                mRootView.completeLoading();
            }
        });
    }

    @Override
    public void changeOrg(String labelId) {
        checkView();
        // Every callback below dismisses this progress indicator.
        mRootView.showProgress();
        retrofit.create(CommonApi.class).changeOrg(labelId,
                CurrentUser.getCurrentUser().getUserDetails().getUserId()).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if (mRootView == null) {
                    return;
                }
                // The server's data string is the toast text; changeOrgSuccess then stores the
                // chosen Gov and closes the screen.
                ToastUtil.showCenterToast(response.body().getData());
                mRootView.changeOrgSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                // A failed switch leaves the screen open and the current user unchanged.
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }
        });
    }
}
