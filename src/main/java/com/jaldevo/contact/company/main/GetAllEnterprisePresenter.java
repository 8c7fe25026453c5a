/*
 * Loads the enterprises linked to the signed-in user and sets one of them as the default, passing
 * results to the attached view. Each request builds a ContactApiService from the shared
 * CommonRetrofiUtils Retrofit and runs asynchronously. So every callback first checks mRootView,
 * which is null once the view has detached. Only setDefaultEnterprise shows a progress indicator,
 * and each of its callbacks that reaches the view dismisses it.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.activity.company.contactchoose.AdminBody;

import java.util.List;

import retrofit2.Response;

public class GetAllEnterprisePresenter extends BasePresenter<GetAllEnterpriseContract.View> implements GetAllEnterpriseContract.Presenter {

    @Override
    public void getAllEnterprise() {
        // Needs a signed-in user, because the user id is read from CurrentUser's details with no
        // null check.
        CommonRetrofiUtils.getRetrofit().create(ContactApiService.class)
                .getAllEnterprise(CurrentUser.getCurrentUser().getUserDetails().getUserId())
                .enqueue(new RetrofitCallBack<RspModel<List<AllEnterpriseBean>>>() {
                    @Override
                    public void onSuc(Response<RspModel<List<AllEnterpriseBean>>> response) {
                        // The list goes to the view unchanged, so the view must cope with a null
                        // or empty list.
                        List<AllEnterpriseBean> data = (List<AllEnterpriseBean>) response.body().data;
                        if ( null == mRootView){
                            return;
                        }
                        mRootView.getAllEnterpriseSuccess(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        if (null == mRootView) {
                            return;
                        }else {
                            // The toast is skipped when no user details are loaded, but the view
                            // is still told of the failure.
                            if (CurrentUser.getCurrentUser().getUserDetails() != null) {
                                ToastUtil.showCenterToast(msg);
                            }
                            mRootView.getAllEnterpriseFailure(msg);
                        }
                    }

                    @Override
                    public void onAutoLogin() {
                        // There is nothing to undo here, since getAllEnterprise shows no progress
                        // indicator, and the view gets no callback.
                        if (null == mRootView) {
                            return;
                        }

                    }
                });
    }

    @Override
    public void setDefaultEnterprise(AdminBody body, String baseId, String comName) {
        // Must be called while a view is attached, as mRootView is used here without a check.
        mRootView.showProgress();
        CommonRetrofiUtils.getRetrofit().create(ContactApiService.class)
                .setDefaultEnterprise(body)
                .enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                String data = response.body().data;
                // The refresh flag and the stored "baseId"/"companyName" are written only on
                // success, even when the screen is gone by then. Code that reads them must use
                // these exact key names.
                CurrentUser.getCurrentUser().updateRefreshApp(true);
                AppSPManager.saveValue("baseId", baseId);
                AppSPManager.saveValue("companyName", comName);
                if ( null == mRootView){
                    return;
                }
                // The toast and the success callback come before the progress indicator is
                // dismissed.
                ToastUtil.showCenterToast("设置成功");
                mRootView.setDefaultEnterpriseSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (null == mRootView) {
                    return;
                }else {
                    // As in getAllEnterprise, the message is shown only when user details exist,
                    // and the progress indicator is dismissed either way.
                    if (CurrentUser.getCurrentUser().getUserDetails() != null) {
                        ToastUtil.showCenterToast(msg);
                    }
                    mRootView.dismissProgress();
                }
            }

            @Override
            public void onAutoLogin() {
                if (null == mRootView) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
