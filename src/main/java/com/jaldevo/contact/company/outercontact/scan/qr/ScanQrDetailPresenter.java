/*
 * Presenter for the QR detail screen, running two asynchronous requests. userProfile uses the V4
 * Retrofit instance and sends a stored "auditId" value. addOuter uses the default instance with a
 * JSON header and the current user's id. Each request shows progress when it starts and dismisses
 * it in its callbacks only if the view is still attached.
 */
package com.jaldevo.contact.company.outercontact.scan.qr;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ScanQrDetailPresenter extends BasePresenter<ScanQrDetailContract.View> implements ScanQrDetailContract.Presenter{
    /**
     * Default Retrofit instance, used only by addOuter; userProfile gets a separate V4 instance on
     * each call.
     */
    private Retrofit retrofit;

    public ScanQrDetailPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void userProfile(String userId, String baseId) {
        checkView();
        mRootView.showProgress();
        Retrofit retrofitV4 = RetrofitUtils.getRetrofitV4();
        // Read from app preferences under the "auditId" key and sent as the third argument of the
        // profile request.
        String code = AppSPManager.getValue(String.class, "auditId");
        retrofitV4.create(ContactApiService.class).userProfile(userId, baseId, code).enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {
            @Override
            public void onSuc(Response<RspModel<UserDetails>> result) {
                // The profile data is forwarded as received; the view sets each field only when it
                // is non-null.
                RspModel<UserDetails> userProfileRspModel = result.body();
                UserDetails data = userProfileRspModel.getData();
                if (mRootView == null) return;
                mRootView.getUserProfile(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                // The error toast is shown even after the view has detached, because it comes
                // before the null check.
                ToastUtil.showCenterToast(error);
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void addOuter(AddOuterBody addOuterBody) {
        checkView();
        mRootView.showProgress();
        String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        // Replaces the user id the activity already set with the same current-user value.
        addOuterBody.setUserid(userId);
        Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ContactApiService.class).addOuter(headers, addOuterBody).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> result) {
                RspModel outerMemberRspModel = result.body();
                // The success toast comes before the attach check, so it appears even if the
                // screen has closed; addSuccess runs before dismissProgress.
                ToastUtil.showCenterToast("添加外部联系人成功");
                if (mRootView == null) return;
                mRootView.addSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showCenterToast(error);
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
        });
    }
}
