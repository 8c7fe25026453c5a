/*
 * Runs three keyword searches against the contacts service and hands each result list to the
 * attached view. Each public method follows the same path: it checks the view, shows progress,
 * builds a ContactApiService from the shared Retrofit instance and enqueues the call. The callback
 * then delivers data, reports an error, or only closes the progress indicator. The view is read
 * through mRootView when the response arrives, so every callback first returns early if the view
 * was detached while the request was in flight.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.government.data.LinkMan;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchMainPresenter extends BasePresenter<SearchMainContract.View> implements SearchMainContract.Presenter {

    /**
     * One Retrofit instance per presenter, created with it and reused by all three searches; only
     * the service proxy is rebuilt on each call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();
    /**
     * 查询政府栏目
     */
    @Override
    public void searchGov(String keyword) {
        checkView();
        mRootView.showProgress();
        ContactApiService apiService = retrofit.create(ContactApiService.class);
        // The user and base ids are read from the current user's details with no null guard here,
        // so those details must be loaded before this search runs.
        Call<RspModel<List<LinkMan>>> call = apiService.govAllSearch(CurrentUser.getCurrentUser().getUserDetails().getUserId(),
                CurrentUser.getCurrentUser().getUserDetails().getBaseId(),keyword);
        call.enqueue(new RetrofitCallBack<RspModel<List<LinkMan>>>() {
            @Override
            public void onSuc(Response<RspModel<List<LinkMan>>> response) {
                if (mRootView == null) {
                    return;
                }
                // Results reach the view before the progress indicator is dismissed; getData() is
                // passed on as is, so a null list would reach searchGovSuccess unchanged.
                List<LinkMan> linkMen = response.body().getData();
                mRootView.searchGovSuccess(linkMen);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                // Failure shows the message, tells the view the search failed, then closes
                // progress; the three searches share this sequence.
                ToastUtil.showCenterToast(msg);
                mRootView.searchError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                // In the auto-login case only the progress indicator is closed; neither a result
                // nor an error reaches the view.
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void searchOuterUser(String keyword) {
        checkView();
        mRootView.showProgress();

        // Empty strings are the fallback when the user details or either id are missing, so the
        // request below is never built from a null baseId.
        String userId = "";
        String baseId = "";
        if(CurrentUser.getCurrentUser().getUserDetails()!=null){
            UserDetails userDetail = CurrentUser.getCurrentUser().getUserDetails();
            if(userDetail.getUserId()!=null){
                userId = userDetail.getUserId();

            }
            if(userDetail.getBaseId()!=null){
                baseId = userDetail.getBaseId();
            }
        }

        ContactApiService apiService = retrofit.create(ContactApiService.class);
        // Only baseId and keyword go into this request, and the MembersData list it returns is
        // delivered through searchResult.
        Call<RspModel<List<MembersData>>> call = apiService.searchUser(baseId,keyword);
        call.enqueue(new RetrofitCallBack<RspModel<List<MembersData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MembersData>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<MembersData> workgroupItems = response.body().getData();
                mRootView.searchResult(workgroupItems);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
                mRootView.searchError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void searchUser(String keyword) {
        checkView();
        mRootView.showProgress();
        ContactApiService apiService = retrofit.create(ContactApiService.class);
        // This request is keyed by the user id rather than the base id, and its OuterMemberData
        // list goes to searchOuterSuccess.
        Call<RspModel<List<OuterMemberData>>> call = apiService.searchOuterUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(), keyword);
        call.enqueue(new RetrofitCallBack<RspModel<List<OuterMemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<OuterMemberData>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<OuterMemberData> workgroupItems = response.body().getData();
                mRootView.searchOuterSuccess(workgroupItems);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
                mRootView.searchError();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
