/*
 * Sends the join request and the paged application-list request through the V4 Retrofit
 * ApiService, and forwards the results to the attached view. postApply wraps its request in the
 * view's progress display and reports success through postSuccess. getJoinList hands the records,
 * current page and total to the view, then calls complete in every case, including failure and
 * onAutoLogin. Both calls read the current user's details, so a user must be logged in.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class JoinSpecialComPresenter extends BasePresenter<JoinSpecialComContract.View> implements JoinSpecialComContract.Presenter {

    /**
     * One Retrofit instance is taken when the presenter is created and reused for every call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    @Override
    public void postApply(String comId) {
        checkView();
        mRootView.showProgress();

        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        Map<String, String> map = new HashMap<>();
        // The headers go in as a map: a JSON content type, plus the user's token as a bearer
        // authorization.
        map.put("Content-Type", "application/json; charset=utf-8");
        map.put("Authorization", "Bearer " + userDetails.getToken());
        UserJoinBody userJoinBody = new UserJoinBody();
        userJoinBody.setUserId(userDetails.getUserId());
        userJoinBody.setComId(comId);
        retrofit.create(ApiService.class).userJoin(map,userJoinBody).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                // Any response that reaches onSuc counts as success; its body is not read.
                mRootView.postSuccess();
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
        });

    }

    /**
     * The page number and size are passed on as strings exactly as given; the user id comes from
     * the current user.
     */
    @Override
    public void getJoinList(String pageNo, String pageSize) {
        retrofit.create(ApiService.class).applyList(CurrentUser.getCurrentUser().getUserDetails().getUserId(),pageNo, pageSize)
                .enqueue(new RetrofitCallBack<RspModel<ApplyComListData>>() {

                    @Override
                    public void onSuc(Response<RspModel<ApplyComListData>> response) {
                        if (response.body() != null && response.body().getData() != null) {
                            mRootView.getJoinList(response.body().getData().getRecords(), response.body().getData().getCurrent(),response.body().getData().getTotal());
                        } else {
                            // A missing body or missing data is reported as an empty list with a
                            // total of 0, which the view shows as having no applications.
                            mRootView.getJoinList(new ArrayList<>(), 0, 0);
                        }
                        // complete runs after getJoinList, so the view already knows whether
                        // records arrived when it decides whether to roll back the page.
                        mRootView.complete();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.showCenterToast(msg);
                        mRootView.complete();
                    }

                    @Override
                    public void onAutoLogin() {
                        mRootView.complete();
                    }
                });
    }


}
