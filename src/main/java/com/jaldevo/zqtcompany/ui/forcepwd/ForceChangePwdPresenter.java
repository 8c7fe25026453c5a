/*
 * Sends a password change for the logged-in user through Retrofit and reports the result to the
 * attached view. postChangePwd shows progress, builds a ChangePwdBody with type "1" and the
 * current user's id, and enqueues the call. Each of the three callbacks dismisses progress, then
 * calls getChangePwdSuccess or getChangePwdFail. It needs attachView to have run first, since
 * every step uses mRootView.
 */
package com.jaldevo.zqtcompany.ui.forcepwd;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ForceChangePwdPresenter extends BasePresenter<ForceChangePwdContract.View> implements ForceChangePwdContract.Presenter {

    /**
     * Built once per presenter instance against BASE_URL_OTHER and reused for each request.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit(CommonConstants.BASE_URL_OTHER);


    @Override
    public void postChangePwd(String oldPw, String newPw) {
        mRootView.showProgress();
        Map<String, String> params = new HashMap<>();
        // The content type travels in this map, which is passed to changePwd next to the body.
        params.put("Content-Type", "application/json; charset=utf-8");


        ChangePwdBody changePwdBody = new ChangePwdBody();
        changePwdBody.setOldPwd(oldPw);
        changePwdBody.setNewPwd(newPw);
        changePwdBody.setType("1");
        // The user id is read from CurrentUser at call time, so it belongs to whoever is logged in
        // when the button is pressed.
        changePwdBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
        retrofit.create(ApiService.class)
                .changePwd(params, changePwdBody).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
                mRootView.getChangePwdFail();
            }

            @Override
            public void onFail(String errMsg) {
                // Shows the callback's message before the view's generic failure toast, so the
                // user sees two toasts in a row.
                ToastUtil.showCenterToast(errMsg);
                mRootView.dismissProgress();
                mRootView.getChangePwdFail();
            }

            @Override
            public void onSuc(Response<RspModel<String>> rsp) {
                mRootView.dismissProgress();
                mRootView.getChangePwdSuccess();

            }
        });
    }

}
