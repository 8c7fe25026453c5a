/*
 * Calls the contacts service to read the admin of the current user's base and to cancel an admin,
 * reporting results to the attached view. Both methods show progress, build a ContactApiService
 * from CommonRetrofiUtils.getRetrofitV2() on each call and enqueue the request. Callbacks return
 * early once the view is detached, and failures show a toast and close progress with no other view
 * callback.
 */
package com.jaldevo.contact.company.main;

import android.text.TextUtils;

import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.main.bean.AdminBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.activity.company.contactchoose.AdminBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SetAdminPresenter extends BasePresenter<SetAdminContract.View> implements SetAdminContract.Presenter {

    @Override
    public void cancelAdmin(AdminBody body) {
        // mRootView is used with no check, so the view must be attached before this is called.
        mRootView.showProgress();
        Retrofit retrofit = CommonRetrofiUtils.getRetrofitV2();
        ContactApiService apiService = retrofit.create(ContactApiService.class);
        Call<RspModel<String>> call = apiService.cancelAdmin(body);
        call.enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                // The body is unpacked before the detached-view check, so it is read even when the
                // result is then dropped.
                String data = response.body().data;
                if (mRootView == null) {
                    return;
                }
                mRootView.cancelAdminSuccess(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void queryAdmin() {
        mRootView.showProgress();
        Retrofit retrofit = CommonRetrofiUtils.getRetrofitV2();
        ContactApiService apiService = retrofit.create(ContactApiService.class);
        // The base id comes from the current user's details, which must be loaded at call time.
        Call<RspModel<AdminBean>> call = apiService.queryAdmin(CurrentUser.getCurrentUser().getUserDetails().getBaseId());
        call.enqueue(new RetrofitCallBack<RspModel<AdminBean>>() {
            @Override
            public void onSuc(Response<RspModel<AdminBean>> response) {
                AdminBean data = response.body().data;
                if (mRootView == null) {
                    return;
                }

                // The view gets null both when the server sends no data and when it sends an
                // AdminBean whose userId is null or empty; for example, an AdminBean with a
                // realName but an empty userId ends in queryAdminSuccess(null) and the no-admin
                // panel.
                if (data != null && !TextUtils.isEmpty(data.userId)) {
                    // 说明有管理员了
                } else {
                    // 无管理员
                    data = null;
                }

                mRootView.queryAdminSuccess(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                // Only the toast and progress change here, so the screen keeps whichever panel it
                // showed before.
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
