/*
 * Asks the server whether a typed account exists and reports back to the attached view, showing a
 * progress indicator while the request runs. Every callback path dismisses that indicator. A
 * failure also calls checkAccountError, while a reply with a body and a message calls
 * checkAccountSucc.
 */
package com.jaldevo.zqtcompany.ui.login.callback;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CallBackPresenter extends BasePresenter<CallBackContract.View> implements CallBackContract.Presenter {
    private static long SERVICE_CONNECT_TIMEOUT = 10;
    private static long SERVICE_READ_TIMEOUT = 20;
    /**
     * One Retrofit instance is built per presenter and reused for every check.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    @Override
    public void checkAccount(String account) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<String>> call = apiService.checkAccoun(headers, account);
        call.enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onFail(String msg) {
                ToastUtil.showCenterToast(msg);
                mRootView.checkAccountError();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {

                // A reply without a body or a message still ends the progress, but it leaves the
                // view's valid and send flags as they were.
                if (response != null && response.body() != null) {
                    if (response.body().getMsg() != null) {
                        String msg = response.body().getMsg();
                        mRootView.checkAccountSucc(msg);
                    }
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                // Only the progress is cleared here; neither account callback fires.
                mRootView.dismissProgress();
            }
        });
    }
}
