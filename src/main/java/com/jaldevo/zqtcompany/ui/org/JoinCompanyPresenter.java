/*
 * Sends the join-company screen's three network requests through the shared Retrofit instance and
 * passes each result back to the attached View. Every callback returns early when mRootView is
 * null, so replies that arrive after detachView are dropped. searchFocus and joinComp show
 * progress when sent and hide it when their callback runs.
 */
package com.jaldevo.zqtcompany.ui.org;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompSearchBean;
import com.jaldevo.zqtcompany.ui.org.body.JoinCompBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class JoinCompanyPresenter extends BasePresenter<JoinCompanyContract.View> implements JoinCompanyContract.Presenter {
    private Retrofit retrofit = RetrofitUtils.getRetrofitV2();

    @Override
    public void search(String key) {
        // Each request builds the ApiService from the Retrofit instance held in the field above.
        Call<RspModel<List<JoinCompSearchBean>>> call = retrofit.create(ApiService.class).joinSearchComp(key);
        call.enqueue(new RetrofitCallBack<RspModel<List<JoinCompSearchBean>>>() {
            @Override
            public void onSuc(Response<RspModel<List<JoinCompSearchBean>>> response) {
                // Reads the body before the view check; a null list is passed on, and the screen
                // treats it like an empty one.
                List<JoinCompSearchBean> data = response.body().data;
                if(mRootView == null){
                    return;
                }
                mRootView.searchSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                if(mRootView == null){
                    return;
                }
                mRootView.searchFailure();
            }

            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                // An auto-login reply is reported as a failure, so the screen still runs
                // checkSearch and clears its pending-search flag.
                mRootView.searchFailure();
            }
        });
    }

    @Override
    public void searchFocus(String comName,String baseId) {
        // Unlike the callbacks, this call has no null check, so a view must be attached when
        // searchFocus is called.
        mRootView.showProgress();
        Call<RspModel<String>> call = retrofit.create(ApiService.class).joinSearchCompFocus(comName, baseId);
        call.enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                String data = response.body().data;
                if(mRootView == null){
                    return;
                }
                // Passes the response status along with the data string, so the screen can choose
                // what to show by status.
                mRootView.searchFocusSuccess(response.body().status,data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if(mRootView == null){
                    return;
                }
                mRootView.searchFocusFailure(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                // On auto-login, no result reaches the view, and only the progress indicator is
                // cleared.
                mRootView.dismissProgress();
            }
        });

    }

    @Override
    public void joinComp(JoinCompBody joinCompBody) {
        // Same precondition as searchFocus: the view must be attached when this is called.
        mRootView.showProgress();
        Call<RspModel<String>> call = retrofit.create(ApiService.class).joinComp(joinCompBody);
        call.enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                String data = response.body().data;
                if(mRootView == null){
                    return;
                }
                // The screen finishes inside this call; the toast and progress dismissal after it
                // still run.
                mRootView.joinCompSuccess(data);
                ToastUtil.showCenterToast(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if(mRootView == null){
                    return;
                }
                // On failure, the message is shown as a toast and nothing is passed to the view.
                ToastUtil.showCenterToast(msg, 0);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if(mRootView == null){
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
