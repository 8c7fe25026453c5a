/*
 * Validates new-member input, builds an AddMemberBody and posts it through Retrofit, then reports
 * back to the attached view. It also fetches the flat department list for the current user's
 * company. Both requests show progress only after their checks pass and dismiss it in every
 * callback. Each callback returns early if the view was detached while the request was in flight.
 */
package com.jaldevo.contact.company.orgstructure.add;

import android.content.Context;
import android.text.TextUtils;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.data.DeptBean;
import com.jaldevo.contact.company.orgstructure.data.AddMemberBean;
import com.jaldevo.contact.company.orgstructure.data.AddMemberBody;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AddMemberPresenter extends BasePresenter<AddMemberContract.View> implements AddMemberContract.Presenter {
    /**
     * Retrofit instance used by deptList; addMember fetches its own instance from RetrofitUtils.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    @Override
    public void addMember(Context context, String realName, String phone, String departId, String sex) {
        // Checks run in order: name, phone presence, phone format, sex. The first failure shows a
        // toast and returns before any progress is shown or request is sent; the department is
        // never checked.
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showCenterToast("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showCenterToast("请输入手机号");
            return;
        }

        // The phone must be exactly 11 characters and start with "1": "13800000000" passes, while
        // a 10-character number or one starting with "2" is rejected.
        if (phone.length() != 11 || !phone.startsWith("1")){
            ToastUtil.showCenterToast("请输入正确手机号");
            return;
        }

        if (TextUtils.isEmpty(sex)) {
            ToastUtil.showCenterToast("请选择性别");
            return;
        }


        // Runs only after validation, so rejected input never shows the progress indicator.
        checkView();
        mRootView.showProgress();
        AddMemberBody body = new AddMemberBody();
        // The company id is the current user's base id turned into a string by appending "".
        body.setCompanyId(CurrentUser.getCurrentUser().getUserDetails().getBaseId()+"");
        body.setRealname(realName);
        body.setPassword("123456");
        body.setPhone(phone);
        body.setDeptId(departId);
        // The first option maps to 1; any other text, including the second option, maps to 0.
        body.setSex("男".equals(sex)?1:0);
        // The department id is passed as its own argument and also inside the body.
        RetrofitUtils.getRetrofitV4().create(ContactApiService.class).addMember(departId,body).enqueue(new RetrofitCallBack<RspModel<AddMemberBean>>() {
            @Override
            public void onSuc(Response<RspModel<AddMemberBean>> response) {
                // If the view detached mid-request, the result is dropped, along with the toast
                // and the progress dismissal.
                if (mRootView == null) {
                    return;
                }
                AddMemberBean data = response.body().getData();
                // addSuccess runs before the toast and dismissProgress, so those calls reach an
                // activity that is already finishing.
                mRootView.addSuccess(data);
                ToastUtil.showCenterToast("保存成功");
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                // After an auto-login callback, only the progress is cleared; no message is shown
                // and no view result is reported.
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                // The server's message is shown as a toast; the view only loses its progress
                // indicator.
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void deptList() {

        checkView();
        mRootView.showProgress();
        // Uses the user's company id, where addMember uses the base id.
        retrofit.create(ContactApiService.class).deptList(CurrentUser.getCurrentUser().getUserDetails().getCompanyId()+"").enqueue(new RetrofitCallBack<RspModel<List<DeptBean>>>() {
            @Override
            public void onSuc(Response<RspModel<List<DeptBean>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<DeptBean> data = response.body().getData();
                // The data may be null; deptListSuccess shows nothing for a null or empty list.
                mRootView.deptListSuccess(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(msg);
                // Unlike addMember, a failure here also reaches the view through deptListFailure.
                mRootView.deptListFailure();
                mRootView.dismissProgress();
            }
        });
    }


}
