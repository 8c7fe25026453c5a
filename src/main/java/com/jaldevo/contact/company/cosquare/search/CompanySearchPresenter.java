/*
 * Sends two kinds of filtered company search to the backend and hands each outcome to the bound
 * search view. Each load method calls checkView, shows progress, builds a Retrofit call from the
 * same eight filter strings and enqueues it, and the result arrives later in a RetrofitCallBack.
 * loadLegalList goes to staffMainList and reports through the legal-prefixed view methods, while
 * loadList goes to companyList and the plain ones. In every callback branch the view is told
 * loading completed and progress is dismissed, so the indicator closes on success, failure and
 * auto-login alike.
 */
package com.jaldevo.contact.company.cosquare.search;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.cosquare.data.CompanyListData;
import com.jaldevo.contact.company.cosquare.data.LegalCompanyListData;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CompanySearchPresenter extends BasePresenter<CompanySearchContract.View> implements
        CompanySearchContract.Presenter {

    /**
     * Built once per presenter; each load creates a fresh ContactApiService proxy from it with
     * create.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void loadLegalList(String query, String registType, String registNum, String legalPersonName,
                              String industryClassify, String regZone, String orderCriteria, String orderMethod) {
        // Runs before any use of mRootView, which every step below and every callback relies on.
        checkView();
        this.mRootView.showProgress();
        // Arguments are positional, so their order has to match the staffMainList parameters in
        // ContactApiService.
        Call<RspModel<LegalCompanyListData>> listCall = retrofit.create(ContactApiService.class).staffMainList(query,registType, registNum,
                legalPersonName, industryClassify, regZone, orderCriteria, orderMethod);
        // enqueue returns at once; the overrides below run when the request finishes, after this
        // method has returned.
        listCall.enqueue(new RetrofitCallBack<RspModel<LegalCompanyListData>>() {
            @Override
            public void onAutoLogin() {
                // The auto-login outcome only ends the loading state; neither data nor an error
                // state reaches the view.
                mRootView.legalCompleteLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMessage) {
                // Failure shows the message as a centered toast and puts the view in its error
                // state before loading is closed.
                ToastUtil.showCenterToast(errorMessage);
                mRootView.loadLegalError();
                mRootView.legalCompleteLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<LegalCompanyListData>> response) {
                // Unwraps the RspModel envelope from the response body and hands its data to
                // loadLegal before loading is closed.
                LegalCompanyListData body = response.body().getData();
                mRootView.loadLegal(body);
                mRootView.legalCompleteLoading();
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void loadList(String query, String registType, String registNum, String legalPersonName,
                         String industryClassify, String regZone, String orderCriteria, String orderMethod) {
        checkView();
        this.mRootView.showProgress();
        // Same flow as loadLegalList, but against companyList and the non-legal view methods
        // loadSuccess, loadError and completeLoading.
        Call<RspModel<CompanyListData>> listCall = retrofit.create(ContactApiService.class).companyList(query,registType, registNum,
                legalPersonName, industryClassify, regZone, orderCriteria, orderMethod);
        listCall.enqueue(new RetrofitCallBack<RspModel<CompanyListData>>() {
            @Override
            public void onAutoLogin() {
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMessage) {
                ToastUtil.showCenterToast(errorMessage);
                mRootView.loadError();
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<CompanyListData>> response) {
                CompanyListData body = response.body().getData();
                mRootView.loadSuccess(body);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }
        });
    }
}
