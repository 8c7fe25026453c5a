/*
 * Sends the push list, pin and unpin requests through a Retrofit ChatApiService and reports each
 * result to the attached view. Every callback first checks mRootView and does nothing once the
 * view is detached, so responses that arrive after detachView are dropped. Pin and unpin show a
 * progress indicator that each of their callback paths dismisses. List loads report through
 * loadSuccess and errorLoading.
 */
package com.jaldevo.chat.company.push;

import com.jaldevo.chat.company.ChatApiService;
import com.jaldevo.chat.company.push.data.PushData;
import com.jaldevo.chat.company.push.data.PushListData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PushInfoPresenter extends BasePresenter<PushInofContract.View> implements PushInofContract.Presenter {

    /**
     * Taken once from RetrofitUtils in the constructor; each request builds its ChatApiService
     * from it.
     */
    private Retrofit retrofit;

    public PushInfoPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }


    @Override
    public void cancelReportTop(String id, final int position, final PushData pushData) {
        checkView();
        mRootView.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ChatApiService.class).cancelReportTop(map, id).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
            @Override
            public void onFail(String failMsg) {

                if (mRootView == null) return;
                mRootView.cancelReportTopFailed(position,pushData);
                ToastUtil.showCenterToast(failMsg);
                mRootView.dismissProgress();
            }
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.cancelReportTopSuccess(position,pushData);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void loadList(String appType, String pageNo, String pageSize) {
        // Blank user and org ids are sent when no user details are present; the org id is the
        // user's base id.
        String userId = "";
        String orgId = "";
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            userId = userDetails.getUserId() != null ? userDetails.getUserId() : "";
            orgId = userDetails.getBaseId()!= null ? userDetails.getBaseId() : "";
        }
        retrofit.create(ChatApiService.class).pushList(appType,userId,"2","",orgId,pageNo,pageSize).enqueue(new RetrofitCallBack<RspModel<PushListData>>() {
            @Override
            public void onAutoLogin() {
                // The auto-login outcome is reported like a failed load, without a toast.
                if(mRootView==null) return;
                mRootView.errorLoading();
            }
            @Override
            public void onFail(String failMsg) {
                if(mRootView==null) return;
                ToastUtil.showCenterToast(failMsg);
                mRootView.errorLoading();
            }
            @Override
            public void onSuc(Response<RspModel<PushListData>> response) {
                if(mRootView==null) return;
                // loadSuccess runs only when the body and its data are present; errorLoading then
                // runs in every case, which ends the view's refresh and load-more animations and
                // updates its empty view.
                if(response!=null && response.body()!=null && response.body().getData()!=null){
                    PushListData pushListData = response.body().getData();
                    mRootView.loadSuccess(pushListData);
                }
                mRootView.errorLoading();
            }
        });
    }

    @Override
    public void setReportTop(String id, int position, final PushData pushData) {
        checkView();
        mRootView.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ChatApiService.class).setReportTop(map, id).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
            @Override
            public void onFail(String failMsg) {
                if (mRootView == null) return;
                mRootView.setReportTopFailed(position,pushData);
                ToastUtil.showCenterToast(failMsg);
                mRootView.dismissProgress();
            }
            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.setReportTopSuccess(position,pushData);
                mRootView.dismissProgress();
            }
        });
    }

}
