/*
 * Loads one page of the current user's enterprise join applications through
 * ApiService.joinCompList and forwards the outcome to the attached ApplyListContract.View. The
 * user id comes from CurrentUser, and the page number and a fixed page size of "20" are sent as
 * strings. Every callback checks mRootView first, so responses arriving after detachView are
 * dropped.
 */
package com.jaldevo.zqtcompany.ui.org;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompListBean;
import com.jaldevo.zqtcompany.webservice.ApiService;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApplyListPresenter extends BasePresenter<ApplyListContract.View> implements ApplyListContract.Presenter {

    private Retrofit retrofit = RetrofitUtils.getRetrofitV2();

    public ApplyListPresenter() {
    }

    @Override
    public void joinCompList(int pageNo) {
        Call<RspModel<JoinCompListBean>> call = retrofit.create(ApiService.class)
                .joinCompList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), pageNo + "", "20");
        call.enqueue(new RetrofitCallBack<RspModel<JoinCompListBean>>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String info) {
                if (mRootView == null) {
                    return;
                }
                // The failure message is shown as a centered toast before the view updates its
                // list state.
                ToastUtil.showCenterToast(info);

                mRootView.joinCompListFail(info);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<JoinCompListBean>> response) {
                // The body's data may be null; ApplyListActivity handles a null bean on refresh by
                // showing its empty view.
                JoinCompListBean joinCompListBean = response.body().data;
                if (mRootView == null) {
                    return;
                }
                mRootView.joinCompListSuccess(joinCompListBean);
                mRootView.dismissProgress();
            }
        });
    }
}
