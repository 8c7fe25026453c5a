/*
 * Sends push-message requests for a detail screen through Retrofit and routes each outcome back to
 * the attached PushDetailContract.View. Every public method follows the same shape: call
 * checkView, usually show progress, build a ChatApiService call from the shared retrofit instance,
 * and enqueue it. Every RetrofitCallBack handler skips all view work when mRootView is null, so a
 * response that arrives once the view reference is cleared changes nothing. Failures show the
 * error text as a centered toast, and every handler that reaches the view ends by dismissing
 * progress.
 */
package com.jaldevo.chat.company.push.datail;

import com.jaldevo.chat.company.ChatApiService;
import com.jaldevo.chat.company.push.data.PushDetailData;
import com.jaldevo.chat.company.push.data.PushDetailListData;
import com.jaldevo.chat.company.push.data.PushDetailsBody;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PushDetailPresenter extends BasePresenter<PushDetailContract.View> implements PushDetailContract.Presenter {

    /**
     * Fetched once per presenter from RetrofitUtils; each method builds a fresh ChatApiService
     * proxy from it for its own call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit();


    /**
     * Requests one page of messages matching content for appId. Unlike the other methods it does
     * not call showProgress, yet each outcome still calls completeLoading and dismissProgress, so
     * a pull-to-refresh or paging spinner is stopped.
     */
    @Override
    public void loadList(String appId, String content, String pageNo, String pageSize) {
        checkView();

        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        // userId and orgId start as empty strings and stay so when there are no user details or a
        // field is null, so the request never carries null for them; orgId is taken from the
        // user's base id.
        String userId = "";
        String orgId = "";
        if (userDetails != null) {
            UserDetails userDetailsOld = CurrentUser.getCurrentUser().getUserDetails();
            if (userDetailsOld.getUserId() != null) {
                userId = userDetailsOld.getUserId();
            }
            if (userDetailsOld.getBaseId() != null) {
                orgId = userDetailsOld.getBaseId();
            }
        }

        // The fourth and fifth arguments are fixed literals, not derived from any parameter.
        Call<RspModel<PushDetailListData>> call = retrofit.create(ChatApiService.class).pushDetail(
                appId,
                content,
                userId,
                "2",
                "",
                orgId,
                pageNo,
                pageSize);
        call.enqueue(new RetrofitCallBack<RspModel<PushDetailListData>>() {
            @Override
            public void onAutoLogin() {

                if (mRootView == null) return;
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<PushDetailListData>> response) {
                if (mRootView == null) return;
                // The unwrapped data is handed to loadSuccess before loading ends, so the view
                // gets the new page before its spinners stop.
                PushDetailListData body = response.body().getData();
                mRootView.loadSuccess(body);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(error);
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Marks one message read by msgId. The callbacks keep position and favoriteData and hand them
     * back to the view, so it can update that exact row on success or restore the item through
     * setReadError on failure.
     */
    @Override
    public void setRead(String msgId, int position, PushDetailData favoriteData) {
        checkView();
        mRootView.showProgress();

        // Every write call in this class sends this JSON content type header map alongside its
        // arguments.
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");

        Call<RspModel> call = retrofit.create(ChatApiService.class).setRead(header, msgId);
        call.enqueue(new RetrofitCallBack<RspModel>() {

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.setReadSuccess(position, favoriteData);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                mRootView.setReadError(favoriteData);
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Deletes one message by msgId. removeSuccess receives no id or position, so the view must
     * remember which item it asked to remove.
     */
    @Override
    public void remove(String msgId) {
        checkView();
        mRootView.showProgress();

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");

        Call<RspModel> call = retrofit.create(ChatApiService.class).deleteMsg(header, msgId);
        call.enqueue(new RetrofitCallBack<RspModel>() {

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast("删除成功");
                mRootView.removeSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * pushDetailData must be non-null; its userid, usertype and orgid become the to* fields of the
     * request body, scoping the mark-all-read to that target within appId.
     */
    @Override
    public void allRead(String appId, PushDetailData pushDetailData) {
        checkView();
        mRootView.showProgress();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        PushDetailsBody pushDetailsBody = new PushDetailsBody();
        pushDetailsBody.setToUserid(pushDetailData.getUserid());
        pushDetailsBody.setToUsertype(pushDetailData.getUsertype());
        pushDetailsBody.setToOrgid(pushDetailData.getOrgid());
        Call<RspModel> call = retrofit.create(ChatApiService.class).allRead(headers, appId, pushDetailsBody);
        call.enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.allReadSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }
        });
    }


    /**
     * Same body as allRead, built from the same three fields of pushDetailData, but sent to
     * allDelete; on success the view gets allDeleteSuccess with no data.
     */
    @Override
    public void allDelete(String appId, PushDetailData pushDetailData) {
        checkView();
        mRootView.showProgress();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        PushDetailsBody pushDetailsBody = new PushDetailsBody();
        pushDetailsBody.setToUserid(pushDetailData.getUserid());
        pushDetailsBody.setToUsertype(pushDetailData.getUsertype());
        pushDetailsBody.setToOrgid(pushDetailData.getOrgid());
        Call<RspModel> call = retrofit.create(ChatApiService.class).allDelete(headers, appId, pushDetailsBody);
        call.enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.allDeleteSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * datas is final because the success callback hands the same list back to batchReadSuccess.
     */
    @Override
    public void batchRead(String msgType, final List<PushDetailData> datas) {
        checkView();
        mRootView.showProgress();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        // Ids are copied in list order, e.g. items with ids a, b, c give the array [a, b, c]; an
        // empty list yields an empty array and the request is still sent.
        String[] idList = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            idList[i] = datas.get(i).getId();
        }
        Call<RspModel> call = retrofit.create(ChatApiService.class).batchRead(headers, idList);
        call.enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.batchReadSuccess(datas);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * Mirrors batchRead: the same id array is built from datas, and on success batchDeleteSuccess
     * receives the same list that was sent.
     */
    @Override
    public void batchDelete(String msgType, List<PushDetailData> datas) {
        checkView();
        mRootView.showProgress();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        String[] idList = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            idList[i] = datas.get(i).getId();
        }
        Call<RspModel> call = retrofit.create(ChatApiService.class).batchDelete(headers, idList);
        call.enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) return;
                mRootView.batchDeleteSuccess(datas);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }
        });
    }

}
