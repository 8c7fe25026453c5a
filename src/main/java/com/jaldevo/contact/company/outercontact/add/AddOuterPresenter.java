/*
 * Sends a new outer contact to the server for the manual add screen. It stamps the current user's
 * id on the body and posts it asynchronously with a JSON content-type header. Every callback
 * returns early if the view has detached; otherwise each one dismisses the progress shown at the
 * start.
 */
package com.jaldevo.contact.company.outercontact.add;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AddOuterPresenter extends BasePresenter<AddOuterContract.View> implements AddOuterContract.Presenter{

    /**
     * Obtained once in the constructor and reused for every request from this presenter.
     */
    private Retrofit retrofit;

    public AddOuterPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void addOuter(AddOuterBody addOuterBody) {
        // The view must be attached here, since showProgress and the callbacks go through
        // mRootView; every showProgress is matched by a dismissProgress in each callback.
        checkView();
        mRootView.showProgress();
        String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        // Overwrites any user id already on the body, so callers never need to set it.
        addOuterBody.setUserid(userId);
        Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ContactApiService.class).addOuter(headers, addOuterBody).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> result) {
                // The view may have detached while the request was in flight; returning here skips
                // the toast and all UI calls.
                if (mRootView == null) {
                    return;
                }
                RspModel outerMemberRspModel = result.body();
                // The success toast is shown without inspecting the response body.
                ToastUtil.showCenterToast("添加外部联系人成功");
                mRootView.addSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(error);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
