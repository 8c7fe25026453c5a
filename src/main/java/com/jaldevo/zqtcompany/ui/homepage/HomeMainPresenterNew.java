/*
 * Fetches a list of Gov records for the signed-in user's base and hands the result to the home
 * view. loadList sends the user's base id and user id, along with the caller's name and type
 * filters, through CommonApi.markList. Each asynchronous callback then ends by dismissing the
 * view's progress indicator.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import com.jaldevo.common.company.service.CommonApi;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeMainPresenterNew extends BasePresenter<HomeMainContractNew.View>
implements HomeMainContractNew.Presenter{
  private Retrofit retrofit = RetrofitUtils.getRetrofit();
  @Override
  public void loadList(String name, String type) {
    // Without a base id the request is skipped entirely, so the view gets no success, failure or
    // dismiss callback.
    if (CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null) {
      checkView();
      retrofit.create(CommonApi.class)
          .markList(CurrentUser.getCurrentUser().getUserDetails().getBaseId(),
              CurrentUser.getCurrentUser().getUserDetails().getUserId(),
              name, type)
          .enqueue(new RetrofitCallBack<RspModel<List<Gov>>>() {
            // On the auto-login path nothing is loaded or reported as failed; the progress
            // indicator is only hidden.
            @Override
            public void onAutoLogin() {
              mRootView.dismissProgress();

            }

            @Override
            public void onFail(String msg) {
              mRootView.loadGovFail();
              ToastUtil.showCenterToast(msg);
              mRootView.dismissProgress();
            }

            // The data list from the response body goes to the view unchanged, then progress is
            // dismissed.
            @Override
            public void onSuc(Response<RspModel<List<Gov>>> response) {
              List<Gov> govs = response.body().getData();
              mRootView.loadSuccess(govs);
              mRootView.dismissProgress();
            }
          });
    }
  }

}
