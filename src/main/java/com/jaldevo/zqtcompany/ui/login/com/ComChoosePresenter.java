/*
 * Loads two company lists for the current user and sends accept or ignore actions, passing results
 * to the view held in mRootView from BasePresenter. Each method builds ApiService from the shared
 * Retrofit instance, enqueues the call, and handles three outcomes through a RetrofitCallBack.
 * Each of those outcomes ends the matching loading state: complete for the audit list,
 * inviteComplete for the invite list, and dismissProgress for accept and ignore. A failure shows
 * its message as a centered toast before the loading state ends.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ComChoosePresenter extends BasePresenter<ComChooseContract.View> implements ComChooseContract.Presenter {
    /**
     * Created once in the constructor from RetrofitUtils.getRetrofitV4 and reused for every
     * request below.
     */
    private Retrofit retrofit;

    public ComChoosePresenter(){
        retrofit = RetrofitUtils.getRetrofitV4();

    }

    @Override
    public void getComList(String passStatus) {
        // Reads the user id from CurrentUser when the call is made and passes passStatus through
        // unchanged.
        retrofit.create(ApiService.class).getAuditList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), passStatus).enqueue(
                new RetrofitCallBack<RspModel<List<GetBusinessCardBean>>>(){

                    @Override
                    public void onSuc(Response<RspModel<List<GetBusinessCardBean>>> response) {
                        // The list reaches the view before complete is called, so the view already
                        // has its data when loading ends.
                        mRootView.getComList(response.body().getData());
                        mRootView.complete();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.showCenterToast(msg);
                        mRootView.complete();
                    }

                    @Override
                    public void onAutoLogin() {
                        // An auto-login result only ends the loading state and delivers no list.
                        mRootView.complete();
                    }
                }
        );
    }

    @Override
    public void getInviteList(String pageNum, String pageSize) {
        // The second argument is fixed at "0". Page number and page size arrive as strings and are
        // passed through as-is.
        retrofit.create(ApiService.class).getInviteList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), "0", pageNum, pageSize).enqueue(
                new RetrofitCallBack<RspModel<InviteComListData>>(){

                    @Override
                    public void onSuc(Response<RspModel<InviteComListData>> response) {
                        // A missing body or missing data is reported as an empty list with current
                        // 0 and total 0, so onSuc always gives the view a list.
                        if (response.body() != null && response.body().getData() != null) {
                            mRootView.getInviteList(response.body().getData().getRecords(), response.body().getData().getCurrent(), response.body().getData().getTotal());
                        } else {
                            mRootView.getInviteList(new ArrayList<InviteComData>(), 0, 0);
                        }

                        mRootView.inviteComplete();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.showCenterToast(msg);
                        mRootView.inviteComplete();
                    }

                    @Override
                    public void onAutoLogin() {
                        mRootView.inviteComplete();
                    }
                }
        );
    }

    @Override
    public void acceptCom(String id) {
        checkView();
        mRootView.showProgress();

        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        // Headers are passed as a map: a JSON content type and a Bearer token taken from the
        // current user's details at call time.
        Map<String,String> map = new HashMap<>();
        map.put("Content-Type","application/json; charset=utf-8") ;
        map.put("Authorization", "Bearer "+userDetails.getToken());

        retrofit.create(ApiService.class).acceptCom(map, id).enqueue(
                new RetrofitCallBack<RspModel<String>>(){

                    @Override
                    public void onSuc(Response<RspModel<String>> response) {
                        // Success is reported to the view before the progress indicator is
                        // dismissed.
                        mRootView.acceptSuccess();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.showCenterToast(msg);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        mRootView.dismissProgress();
                    }
                }
        );
    }

    @Override
    public void ignoreCom(String id) {
        // Same flow as acceptCom, except it calls ignoreCom and reports ignoreSuccess on success.
        // The progress shown here is dismissed in each of the three callbacks.
        checkView();
        mRootView.showProgress();

        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        Map<String,String> map = new HashMap<>();
        map.put("Content-Type","application/json; charset=utf-8") ;
        map.put("Authorization", "Bearer "+userDetails.getToken());

        retrofit.create(ApiService.class).ignoreCom(map, id).enqueue(
                new RetrofitCallBack<RspModel<String>>(){

                    @Override
                    public void onSuc(Response<RspModel<String>> response) {
                        mRootView.ignoreSuccess();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.showCenterToast(msg);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        mRootView.dismissProgress();
                    }
                }
        );
    }
}
