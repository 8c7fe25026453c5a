package com.jaldevo.contact.company.outercontact;

import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Searches outer members for the current user over Retrofit, showing progress while the request
 * runs.
 */
public class SearchOuterPresenter extends BasePresenter<SearchOuterContract.View> implements
    SearchOuterContract.Presenter {
  private Retrofit retrofit = RetrofitUtils.getRetrofit();

  @Override
  public void searchOuterUser(String key) {
    checkView();
    mRootView.showProgress();
    // The search is scoped to the signed-in user's id.
    String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
    retrofit.create(ContactApiService.class)
        .searchOuterUser(userId,key)
        .enqueue(new RetrofitCallBack<RspModel<List<OuterMemberData>>>() {
          @Override
          public void onAutoLogin() {
            mRootView.dismissProgress();
          }

          @Override
          public void onFail(String error) {
            // The server or network message is toasted, and the view switches to its error state.
            ToastUtil.showCenterToast(error);
            mRootView.searchError();
            mRootView.dismissProgress();
          }

          @Override
          public void onSuc(Response<RspModel<List<OuterMemberData>>> response) {
            // getData may be null; the view treats null as no results.
            List<OuterMemberData> searchOuterInfos = response.body().getData();
            mRootView.searchOuterSuccess(searchOuterInfos);
            mRootView.dismissProgress();
          }
        });
  }
}
