/*
 * Loads an organization's members, or searches members by keyword, through ContactApiService on
 * the V4 Retrofit instance and reports the results to the attached view. Each request shows
 * progress, enqueues an asynchronous call, and on every outcome dismisses progress. Every callback
 * first checks that mRootView is still attached, because replies can arrive after the view has
 * detached.
 */
package com.jaldevo.contact.company.orgstructure;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class OrgChildPresenter extends BasePresenter<OrgChildContract.View> implements  OrgChildContract.Presenter {

    /**
     * Fetched once per presenter; each request builds a fresh ContactApiService proxy from it.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    public OrgChildPresenter() {
    }


    @Override
    public void getUsers(String orgId) {
        checkView();
        mRootView.showProgress();
        retrofit.create(ContactApiService.class).getOrgMember(orgId).enqueue(new RetrofitCallBack<RspModel<List<MembersData>>>() {
            @Override
            public void onAutoLogin() {
                // The auto-login path only dismisses progress and calls no result callback, so the
                // view keeps whatever it showed before.
                BaseView rootView = mRootView;
                if (rootView == null) {
                    return;
                }

                ((OrgChildContract.View) rootView).dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                // 1.判断mRootView是否还在
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
                // Reports the failure twice: a toast with the server message, then getUserError so
                // the view can switch to its error panel.
                mRootView.getUserError();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<MembersData>>> response) {
                // 2.判断mRootView是否还在
                if (mRootView == null) {
                    return;
                }
                // getData may be null; getUserSuccess treats a null list the same as an empty one.
                List<MembersData>  membersDatas = response.body().getData();
                mRootView.getUserSuccess(membersDatas);

                mRootView.dismissProgress();
            }
        });

    }

    @Override
    public void searchUser(String searchKey,String baseId) {
        checkView();
        mRootView.showProgress();
        // The service takes baseId first and searchKey second, which is the reverse of this
        // method's own parameter order.
        retrofit.create(ContactApiService.class).searchUser(baseId,searchKey).enqueue(new RetrofitCallBack<RspModel<List<MembersData>>>() {
            @Override
            public void onAutoLogin() {
                BaseView rootView = mRootView;
                if (rootView == null) {
                    return;
                }

                ((OrgChildContract.View) rootView).dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                // 1.判断mRootView是否还在
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
                // Search failures only show a toast and dismiss progress; searchResult is not
                // called, so the view keeps its earlier results.
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<MembersData>>> response) {
                // 2.判断mRootView是否还在
                if (mRootView == null) {
                    return;
                }
                List<MembersData>  membersDatas = response.body().getData();
                mRootView.searchResult(membersDatas);

                mRootView.dismissProgress();
            }
        });
    }
}
