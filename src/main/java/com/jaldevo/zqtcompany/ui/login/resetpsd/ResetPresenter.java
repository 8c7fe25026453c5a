/*
 * Sends registration and password-reset requests on behalf of ResetContract.View and reports the
 * results back to it. Each method calls checkView, shows progress, and enqueues an asynchronous
 * Retrofit call. Every callback branch dismisses the progress: success goes to the view's success
 * method, and failure shows the message as a toast. register uses the V2 Retrofit instance held in
 * a field, while both reset variants get the V4 instance on each call.
 */
package com.jaldevo.zqtcompany.ui.login.resetpsd;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.register.requestbody.RegisterBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class  ResetPresenter  extends BasePresenter<ResetContract.View> implements ResetContract.Presenter {
    private Retrofit retrofit = RetrofitUtils.getRetrofitV2();
    @Override
    public void register( RegisterBody registerBody) {
        checkView();
        mRootView.showProgress();
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("Content-Type", "application/json; charset=utf-8");
        // onSuc reads response.body().getData(), so it relies on the success response having a
        // body.
        retrofit.create(ApiService.class).postRegister(stringStringMap,registerBody).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {

                // The success callback runs before dismissProgress, so the next screen is started
                // while progress is still showing.
                mRootView.registerSuccess(response.body().getData());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            // onAutoLogin only hides the progress; the view gets neither a success nor a failure
            // call.
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();

            }
        });
    }
    @Override
    public void resetPsd(String username,String type, String password, String type2) {
        checkView();
        mRootView.showProgress();
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("Content-Type", "application/json; charset=utf-8");
        RetrofitUtils.getRetrofitV4().create(ApiService.class).resetPSD(username,type,password,type2).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {

                mRootView.resetPsdSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();

            }
        });
    }
    @Override
    public void resetPsds(ResetPsdBody resetPsdBody) {
        checkView();
        mRootView.showProgress();
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("Content-Type", "application/json; charset=utf-8");
        RetrofitUtils.getRetrofitV4().create(ApiService.class).resetPSD(resetPsdBody).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {

                mRootView.resetPsdSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();

            }
        });
    }

}
