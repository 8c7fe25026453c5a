/*
 * Sends three requests through ApiService and reports each result back to the attached view.
 * checkAccount and registerPerson send JSON with the current user's bearer token and share the
 * Retrofit held in a field, while sendAvatorPic builds multipart parts and uses the Retrofit from
 * getRetrofitV4. Each call shows progress before queuing its request. Each callback returns early
 * once the view is detached; otherwise it dismisses progress after a toast on failure or after the
 * matching view callback on success. The view must be attached before any call, because mRootView
 * is used directly at the start.
 */
package com.jaldevo.zqtcompany.ui.login.account;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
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

/**
 * 完善账户信息
 */
public class AccountPresenter extends BasePresenter<AccountContract.View> implements AccountContract.Presenter {

    /**
     * Created once with the presenter and reused by checkAccount and registerPerson, each of which
     * builds a fresh ApiService from it.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV2();

    @Override
    public void checkAccount( String  phone,String smsCode, String password) {
        checkView();
        mRootView.showProgress();
        UserDetails currentUser = CurrentUser.getCurrentUser().getUserDetails();
        ApiService apiService = retrofit.create(ApiService.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The token comes from the logged-in user, so this request needs an existing session.
        headers.put("Authorization", "Bearer " + currentUser.getToken());
        AccountBody accountBody = new AccountBody();
        accountBody.setPassword(password);
        accountBody.setPhone(phone);
        accountBody.setSmsCode(smsCode);
        // The username is taken from the current user, not from the form; only phone, code and
        // password come from the caller.
        accountBody.setUsername(currentUser.getUserName());
        apiService.account(headers, accountBody).enqueue(new RetrofitCallBack<RspModel<String>>() {
            // On this path only the progress indicator is cleared; the view gets no success or
            // failure callback.
            @Override
            public void onAutoLogin() {
                if(null == mRootView) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if(null == mRootView) return;
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                // The request is asynchronous, so the activity may have detached before this runs.
                if(null == mRootView) return;
                mRootView.accountSuccess();
                mRootView.dismissProgress();

            }
        });
    }

    @Override
    public void registerPerson(PersonBody personBody) {
        checkView();
        mRootView.showProgress();
        UserDetails currentUser = CurrentUser.getCurrentUser().getUserDetails();
        ApiService apiService = retrofit.create(ApiService.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + currentUser.getToken());
        apiService.registerPerosn(headers, personBody).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {
                if(null == mRootView) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if(null == mRootView) return;
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if(null == mRootView) return;
                mRootView.personSuccess();
                mRootView.dismissProgress();

            }
        });
    }


    @Override
    public void sendAvatorPic(List<String> picBase64) {
        mRootView.showProgress();
        //已有的图片  申请加入组织人员
        Map<String, RequestBody> params = new HashMap<>();
        // Each entry is used as a file path, and that file's content becomes an octet-stream part.
        for(int p=0;p<picBase64.size();p++){
            File file = new File(picBase64.get(p));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // Retrofit writes the map key into the part's Content-Disposition, so this key yields
            // name "file" plus the file's name; two files with the same name share one key and
            // only the last is kept.
            params.put("file\"; filename=\"" + file.getName(), requestBody);
        }
        ApiService apiService = RetrofitUtils.getRetrofitV4().create(ApiService.class);

        apiService.joinOrgPic(params).enqueue(new RetrofitCallBack<RspModel<List<String>>>() {
            @Override
            public void onAutoLogin() {
                if(null == mRootView) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if(null == mRootView) return;
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<String>>> response) {
                // data holds the file ids returned for the upload and is passed to the view
                // unchanged.
                List <String>fileids = response.body().data;
                if(null == mRootView) return;
                mRootView.sendAvatorPicSuccess(fileids);
                mRootView.dismissProgress();
            }
        });

    }
}
