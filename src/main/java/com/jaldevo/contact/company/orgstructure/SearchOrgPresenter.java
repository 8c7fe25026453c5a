/*
 * Runs the member search for SearchOrgActivity: searchUser shows progress, enqueues the search
 * request and reports the outcome to the attached view through searchResult or searchError. Every
 * callback returns early when mRootView is null, since the reply can arrive after the view is
 * gone.
 */
package com.jaldevo.contact.company.orgstructure;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchOrgPresenter extends BasePresenter<SearchOrgContract.View> implements SearchOrgContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    @Override
    public void searchUser(String compayId, String value) {
        checkView();

        mRootView.showProgress();

        // Each call creates the service from the shared retrofit field and queues the request
        // without blocking the caller.
        retrofit.create(ContactApiService.class).searchUser(compayId, value).enqueue(new RetrofitCallBack<RspModel<List<MembersData>>>() {

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMessage) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMessage);
                // A failure both shows the message as a toast and switches the screen to its error
                // state before progress is dismissed, while onAutoLogin only dismisses progress.
                mRootView.searchError();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<MembersData>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<MembersData> membersDataList = response.body().getData();
                mRootView.searchResult(membersDataList);
                mRootView.dismissProgress();
            }
        });

    }

}
