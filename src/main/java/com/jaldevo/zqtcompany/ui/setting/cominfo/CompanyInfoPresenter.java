/*
 * Runs the network side of the logo change through Retrofit, in two calls the view makes in order.
 * sendAvatorPic uploads local files as multipart parts and passes the returned URL list to
 * sendAvatorPicSuccess. updateLogo posts a PerInfoBody with a bearer token and then calls
 * updateLogoSuccess. Each call shows progress first, and each callback returns early if the view
 * is detached, otherwise dismissing the progress.
 */
package com.jaldevo.zqtcompany.ui.setting.cominfo;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CompanyInfoPresenter extends BasePresenter<CompanyInfoContract.View> implements CompanyInfoContract.Presenter {
    /**
     * Holds the instance from getRetrofitV4, which updateLogo uses; sendAvatorPic calls that
     * getter directly instead.
     */
    private Retrofit retrofitV2 = RetrofitUtils.getRetrofitV4();

    @Override
    public void sendAvatorPic(List<String> pickList) {
        mRootView.showProgress();
        Map<String, RequestBody> params = new HashMap<>();
        String file = "file";
        for (int i = 0;i<pickList.size();i++){
            File videoFile = new File(pickList.get(i));
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), videoFile);
            // For a path dir/a.jpg the key becomes file"; filename="a.jpg, so a part named from it
            // carries the field name file plus the file name; two files with the same name share a
            // key, and the later one replaces the earlier.
            params.put(file+"\"; filename=\"" + videoFile.getName(), fileBody);
        }

        RetrofitUtils.getRetrofitV4().create(ApiService.class).joinOrgPic(params).enqueue(new RetrofitCallBack< RspModel<List<String>>>() {
            @Override
            public void onAutoLogin() {
                if(mRootView==null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if(mRootView == null) return;
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<String>>> response) {
                // The URL list is read before the detached-view check, so a successful body is
                // parsed even when no view will use it.
                List<String> headerList = response.body().data;
                if(mRootView == null) return;
                mRootView.sendAvatorPicSuccess(headerList);
                mRootView.dismissProgress();
            }
        });

    }

    @Override
    public void updateLogo(PerInfoBody perInfoPost) {
        checkView();
        mRootView.showProgress();

        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("Content-Type","application/json; charset=utf-8");
        // The token comes from the logged-in user and is sent as a Bearer Authorization header
        // alongside the JSON content type.
        headerMap.put("Authorization","Bearer "+ CurrentUser.getCurrentUser().getUserDetails().getToken());

        // type and openId are forced here, so callers need only fill baseId and companyLogo.
        perInfoPost.setType("com");
        String openId = (String) AppSPManager.getValue(String.class,"openId");
        perInfoPost.setOpenId(openId);
        Call< RspModel< UserDetails >> updateLogoCall = retrofitV2.create(ApiService.class)
                .updatePerinfo(headerMap,perInfoPost);
        updateLogoCall.enqueue(new RetrofitCallBack< RspModel< UserDetails>>() {
            @Override
            public void onAutoLogin() {
                if(mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if(mRootView == null) return;
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel< UserDetails >> response) {
                if(mRootView == null) return;
                mRootView.updateLogoSuccess();
                mRootView.dismissProgress();
            }
        });
    }
}
