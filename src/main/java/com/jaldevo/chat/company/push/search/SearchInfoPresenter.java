/*
 * Presenter that runs a paged push-list search for its view: loadList reads the signed-in user's
 * ids, starts an asynchronous request through the shared Retrofit instance, and reports the result
 * back to the view. Whether the callback succeeds, fails or reports auto-login, it ends by telling
 * the view to finish loading and hide the progress indicator shown at the start.
 */
package com.jaldevo.chat.company.push.search;

import com.jaldevo.chat.company.ChatApiService;
import com.jaldevo.chat.company.push.data.PushListData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchInfoPresenter extends BasePresenter<SearchInfoContract.View> implements SearchInfoContract.Presenter {
    /**
     * Obtained once in the constructor from RetrofitUtils; each loadList call creates a
     * ChatApiService from it.
     */
    private Retrofit retrofit;

    public SearchInfoPresenter() {
        this.retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void loadList(String searchContent, String beginTime, String endTime, String currentPage) {
        // The view is checked before mRootView is used for the progress indicator.
        checkView();
        mRootView.showProgress();
        String userIdEncrypt="";
        String userNameEncrypt="";
        // When no user details exist, both ids stay empty strings, and a null user id or base id
        // is also sent as an empty string, so the request never receives null for these two.
        if(CurrentUser.getCurrentUser().getUserDetails()!=null){
             userIdEncrypt=CurrentUser.getCurrentUser().getUserDetails().getUserId()!=null?
                     CurrentUser.getCurrentUser().getUserDetails().getUserId():"";
            userNameEncrypt=CurrentUser.getCurrentUser().getUserDetails().getBaseId()!=null?
                    CurrentUser.getCurrentUser().getUserDetails().getBaseId():"";
        }
        // The two fixed literals are passed through unchanged between the user id and the base id.
        retrofit.create(ChatApiService.class).searchPushList(searchContent,userIdEncrypt,
                "2","",userNameEncrypt
                ,beginTime,endTime,currentPage).enqueue(new RetrofitCallBack<RspModel<PushListData>>() {
            @Override
            public void onSuc(Response<RspModel<PushListData>> response) {
                // The view gets the data before its loading state is closed; the failure and
                // auto-login paths skip loadSuccess and only close it.
                PushListData pushListData = response.body().getData();
                mRootView.loadSuccess(pushListData);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }
            @Override
            public void onFail(String errMsg) {
                ToastUtil.showCenterToast(errMsg);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }
            @Override
            public void onAutoLogin() {
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }
        });

    }
}
