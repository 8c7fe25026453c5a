/*
 * Fetches a user profile for the settings view from the ApiService userProfile endpoint, adding an
 * auditId read from AppSPManager to each request. userProfile loads in the background and passes
 * the result to getUserProfile. checkProfile sends the same request behind a modal loading dialog
 * and passes the result, plus the requested ids, to checkUserProfile. Both calls are enqueued, so
 * the view methods run later from the callbacks.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;
import com.jaldevo.zqtcompany.webservice.ApiService;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SettingMainPresenter extends BasePresenter<SettingMainContract.View> implements SettingMainContract.Presenter {
    /**
     * One Retrofit instance, taken when the presenter is built, serves both methods. A new
     * ApiService proxy is created for each request.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    @Override
    public void userProfile(String id, String systemId) {
        String auditId = AppSPManager.getValue(String.class, "auditId");
        Call<RspModel<UserDetails>> call = retrofit.create(ApiService.class).userProfile(id, systemId, auditId);
        call.enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {
            @Override
            public void onAutoLogin() {
                SettingMainPresenter.this.mRootView.onAutoLogin();
            }

            @Override
            public void onFail(String error) {
                // The error toast appears only when the current user has a non-empty user id, so a
                // failure with no one logged in stays silent.
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    ToastUtil.showCenterToast(error);
                }
            }

            @Override
            public void onSuc(Response<RspModel<UserDetails>> response) {
                UserDetails userDetails = response.body().getData();
                SettingMainPresenter.this.mRootView.getUserProfile(userDetails);
            }
        });

    }

    @Override
    public void checkProfile(Context context,String userId, String baseId) {
        ZLoadingDialog dialog = new ZLoadingDialog(context);
        // Touching outside the dialog can't cancel it, so it stays up until one of the three
        // callbacks below dismisses it.
        dialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))//设置类型
                .setHintText("加载中……")
                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                .setCanceledOnTouchOutside(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111")) // 设置背景色
                .show();
        String auditId = AppSPManager.getValue(String.class, "auditId");
        Call<RspModel<UserDetails>> call = retrofit.create(ApiService.class).userProfile(userId, baseId, auditId);
        call.enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {
            @Override
            public void onAutoLogin() {
                SettingMainPresenter.this.mRootView.onAutoLogin();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(String error) {
                // The server's error text is discarded, and the user always sees the same fixed
                // message saying the scanned code isn't supported.
                ToastUtil.showCenterToast("暂不支持扫描该二维码");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuc(Response<RspModel<UserDetails>> response) {
                UserDetails userDetails = response.body().getData();
                // userId and baseId are passed back unchanged so the view knows which ids this
                // result belongs to.
                SettingMainPresenter.this.mRootView.checkUserProfile(userDetails,userId, baseId);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }
}
