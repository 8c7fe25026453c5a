/*
 * Sends the password change request for the logged-in user and reports the result to the attached
 * view. updatePwd shows progress, builds a JSON request body with the client id and secret
 * constants and both passwords, then enqueues an asynchronous call keyed by the current user's id.
 * Each callback checks whether a view is still attached before calling it, and routes success,
 * failure or a forced re-login back to the view.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.pwd;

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

public class UpdatePwdPresenter extends BasePresenter<UpdatePwdContract.View> implements UpdatePwdContract.Presenter {

    private Retrofit retrofit;

    public UpdatePwdPresenter() {
        // The Retrofit instance comes from getRetrofitV4 once, when the presenter is constructed,
        // and is reused for every request.
        retrofit = RetrofitUtils.getRetrofitV4();
    }

    @Override
    public void updatePwd(String oldPwd, String newPwd) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headMap = new HashMap<>();
        // Explicit JSON content type passed as request headers alongside the serialized body.
        headMap.put("Content-Type", "application/json; charset=utf-8");
        UpdatePwdBody changePwdReqModel = new UpdatePwdBody();
        changePwdReqModel.setClientId(CommonConstants.CLIENT_ID);
        changePwdReqModel.setClientSecret(CommonConstants.CLIENT_SECRET);
        changePwdReqModel.setOldPassword(oldPwd);
        changePwdReqModel.setNewPassword(newPwd);
        // The user id is read at call time from CurrentUser, so a user must be logged in when this
        // runs.
        retrofit.create(ApiService.class).changepasswordHasLogin(headMap, CurrentUser.getCurrentUser().getUserDetails().getUserId(), changePwdReqModel)
                .enqueue(new RetrofitCallBack<RspModel>() {
                    @Override
                    public void onSuc(Response<RspModel> response) {
                        // The activity may have detached while the request was in flight;
                        // returning early avoids calling a null view.
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.updateSuccess();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // The error toast is shown before the view check, so it appears even if
                        // the screen has already detached.
                        ToastUtil.showCenterToast(errMsg);
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.onAutoLogin();
                        mRootView.dismissProgress();
                    }
                });
    }
}
