/*
 * Checks a phone number for registration through the V2 Retrofit API and reports back to the
 * attached view. Every callback first tests mRootView, so a response that arrives after the view
 * detaches does nothing. On success the view's checkRegisterPhoneSuccess runs and progress is
 * dismissed. Failure shows the message as a toast and dismisses progress. Auto-login only
 * dismisses progress.
 */
package com.jaldevo.zqtcompany.ui.register;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.webservice.ApiService;

import retrofit2.Response;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {

    @Override
    public void checkRegisterPhone(String phone) {
        checkView();
        RetrofitUtils.getRetrofitV2().create(ApiService.class).checkRegisterPhone(phone).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {
                // mRootView is null once the view detaches, so late responses update no UI and
                // show no toast.
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if (mRootView == null) {
                    return;
                }
                // The view is notified before progress is dismissed. This method never shows
                // progress itself.
                mRootView.checkRegisterPhoneSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String failMsg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(failMsg);
                mRootView.dismissProgress();
            }
        });
    }

}
