/*
 * Sends profile changes to the server for PerInfoActivity. sendAvatorPic uploads local image files
 * as multipart parts and hands the returned server paths to the view; updatePerinfo posts a
 * PerInfoBody with a bearer token and tells the view on success. Both show progress before the
 * call and dismiss it in each callback, and each callback returns early when the view was detached
 * in the meantime. A server demand to log in again goes to the view's onAutoLogin.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PerInfoPresenter
        extends BasePresenter<PerInfoContract.View>
        implements PerInfoContract.Presenter {

    private Retrofit retrofitv2 = RetrofitUtils.getRetrofitV4();


    @Override
    public void sendAvatorPic(List<String> list) {

        // The view must be attached when this is called, since showProgress runs on mRootView
        // without a check.
        mRootView.showProgress();

        Map<String, RequestBody> params = new HashMap<>();
        // Each path becomes one part of type application/octet-stream; parts are keyed by file
        // name, so two paths with the same file name keep only the last.
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            // Retrofit writes a part header as form-data; name="<key>", so for "a.png" the key
            // below yields name="file"; filename="a.png".
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // multipart part name carrying the file name
            params.put("file\"; filename=\"" + file.getName(), photoRequestBody);
        }
        RetrofitUtils.getRetrofitV4().create(ApiService.class)
                .joinOrgPic(params)
                .enqueue(new RetrofitCallBack<RspModel<List<String>>>() {
                    @Override
                    public void onAutoLogin() {
                        if(mRootView == null){
                            return;
                        }
                        mRootView.dismissProgress();
                        mRootView.onAutoLogin();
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
                    public void onSuc(Response<RspModel<List<String>>> response) {
                        // The data list is read before the view check and handed to the view as
                        // is.
                        List<String> result = response.body().data;
                        if(mRootView == null){
                            return;
                        }
                        mRootView.sendAvatorPicSuccess(result);
                        mRootView.dismissProgress();
                    }
                });
    }

    @Override
    public void updatePerinfo(PerInfoBody perInfoBody) {
        checkView();
        mRootView.showProgress();

        // The token comes from the current user's details; type is fixed to "com" and openId is
        // read from app preferences, replacing whatever the caller set in the body.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());

        perInfoBody.setType("com");
        perInfoBody.setOpenId(AppSPManager.getValue(String.class, "openId"));

        retrofitv2.create(ApiService.class)
                .updatePerinfo(headers,perInfoBody)
                .enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {

                    @Override
                    public void onAutoLogin() {
                        if(mRootView == null){
                            return;
                        }
                        mRootView.dismissProgress();
                        mRootView.onAutoLogin();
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
                    public void onSuc(Response<RspModel<UserDetails>> response) {
                        response.body().getData();
                        if(mRootView == null){
                            return;
                        }
                        mRootView.updatePerInfoSuccess();
                        mRootView.dismissProgress();
                    }
                });
    }
}
