/*
 * Sends the screen's three network requests through Retrofit and routes each outcome back to the
 * attached view. Every method shows progress on the view, builds its request and enqueues it
 * asynchronously. Each RetrofitCallBack branch then dismisses progress, unless it finds no view
 * held. The info lookup and the update send JSON headers with a Bearer token taken from the
 * current user. The picture upload goes through a separate Retrofit instance as a map of
 * octet-stream parts and hands back the returned string list.
 */
package com.jaldevo.zqtcompany.ui.app.auth;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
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

public class LoaPresenter extends BasePresenter<LoaContract.View> implements LoaContract.Presenter {

    /**
     * Built once in the constructor and used only by getLoaInfo; updateLoa and sendAvatorPic fetch
     * their own instances from RetrofitUtils.
     */
    private Retrofit retrofit;

    public LoaPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void getLoaInfo(String labelId, String baseId) {
        checkView();
        // Progress is shown before the request is built, so every callback branch below has
        // something to close.
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The token is read at call time rather than cached, so with token abc the header value
        // becomes Bearer abc.
        String token = CurrentUser.getCurrentUser().getUserDetails().getToken();
        headers.put("Authorization", "Bearer " + token);
        LoaBody loaBody = new LoaBody();
        loaBody.setBaseId(baseId);
        loaBody.setLabelId(labelId);
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<LoaData>> call = apiService.getLoaInfo(headers, loaBody);
        call.enqueue(new RetrofitCallBack<RspModel<LoaData>>() {
            @Override
            public void onAutoLogin() {
                // Each branch returns early when mRootView is null, so a response that arrives
                // after the view reference is gone touches no UI.
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<LoaData>> response) {
                if (mRootView == null) {
                    return;
                }
                // getData unwraps the payload from the RspModel envelope, and the view fills its
                // fields from it before progress is closed.
                LoaData loaData = response.body().getData();
                mRootView.getLoaInfoSuccess(loaData);
                mRootView.dismissProgress();
            }
        });

    }

    @Override
    public void updateLoa(UpdateLoaBody updateLoaBody) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        String token = CurrentUser.getCurrentUser().getUserDetails().getToken();
        headers.put("Authorization", "Bearer " + token);
        // Uses the same headers as getLoaInfo; the body is sent exactly as the activity built it,
        // and the String payload of the response is never read.
        Call<RspModel<String>> call = RetrofitUtils.getRetrofit().create(ApiService.class).updateLoa(headers, updateLoaBody);
        call.enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                // Unlike the failure branches of the other two requests, no toast is shown here;
                // only progress is closed.
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if (mRootView == null) {
                    return;
                }
                mRootView.updateLoaSuccess();
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void sendAvatorPic(List<String> strings) {
        mRootView.showProgress();

        Map<String, RequestBody> params = new HashMap<>();
        // One part per path: the File wraps the path as given, and RequestBody.create reads that
        // file's bytes as application/octet-stream when the body is written.
        for (int i = 0; i < strings.size(); i++) {
            File file = new File(strings.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // The key embeds a filename in the part name: used as a multipart part name,
            // /sdcard/x.jpg yields name file with filename x.jpg. Two paths ending in the same
            // file name share a key, so the later one replaces the earlier in the HashMap.
            params.put("file\"; filename=\"" + file.getName(), requestBody);
        }
        // Uses getRetrofitV4 rather than the retrofit field, and passes no headers for this call.
        RetrofitUtils.getRetrofitV4().create(ApiService.class).
                joinOrgPic(params).enqueue(new RetrofitCallBack<RspModel<List<String>>>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<String>>> response) {
                // data holds the addresses returned for the uploaded files; the activity keeps
                // only the first entry.
                List<String> res = response.body().data;
                if (mRootView == null) {
                    return;
                }
                mRootView.sendAvatorPicSuccess(res);
                mRootView.dismissProgress();
            }
        });
    }


}
