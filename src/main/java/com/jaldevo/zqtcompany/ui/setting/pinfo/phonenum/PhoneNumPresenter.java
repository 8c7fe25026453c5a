/*
 * Performs the three network calls of the phone-change flow and reports results to the attached
 * view. One Retrofit instance from RetrofitUtils.getRetrofitV4 is created in the constructor and
 * reused by every call. Each request calls checkView before touching mRootView, and each async
 * callback returns early if mRootView is null. Success notifies the view and then dismisses
 * progress, while failure shows the message as a toast and dismisses progress.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.phonenum;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PhoneNumPresenter extends BasePresenter<PhoneNumContract.View> implements PhoneNumContract.Presenter {
    /**
     * Created once per presenter, and each request builds its ApiService from it.
     */
    private Retrofit retrofit;

    public PhoneNumPresenter(){
        retrofit = RetrofitUtils.getRetrofitV4();
    }

    @Override
    public void checkPwd(String id, String password) {
        // Shows a progress indicator before queueing the request; every callback path below
        // dismisses it.
        checkView();
        mRootView.showProgress();
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.checkPassword(id,password).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if(mRootView == null){
                    return;
                }
                // Success moves the view from the password page to the new-number page.
                mRootView.checkPwdSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if(mRootView == null){
                    return;
                }
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                // An auto-login signal here only hides the progress indicator; it does not log the
                // user out.
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void checkRegisterPhone(String phone) {
        // No progress indicator is shown for this check; success lets the view advance to the SMS
        // page and send the code.
        checkView();
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.checkRegisterPhone(phone).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if(mRootView == null){
                    return;
                }
                mRootView.checkRegisterPhoneSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if(mRootView == null){
                    return;
                }
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void resetPhone(PhoneNumBody body) {
        checkView();
        mRootView.showProgress();
        // The body is sent with an explicit JSON content type header.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.resetPhone(headerMap, body).enqueue(new RetrofitCallBack<RspModel<String>>() {

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if(mRootView == null){
                    return;
                }
                // Success makes the view return the new number to its caller and close.
                mRootView.resetPhoneSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if(mRootView == null){
                    return;
                }
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                // Unlike the other two requests, an auto-login signal here is forwarded so the
                // view clears the user and opens login.
                mRootView.onAutoLogin();
                mRootView.dismissProgress();
            }
        });
    }
}
