/*
 * Presenter for a contact picker that loads departments and members, searches users and forwards
 * messages over Retrofit. Each request shows progress, enqueues a call, and in each callback first
 * returns if mRootView has become null. It then hands the body to vView cast as
 * ContactContract.View, or shows the error as a toast, and dismisses progress. When the app's
 * package name starts with a fixed prefix, the department, member and search requests go to
 * YXComWebApi on the V4 Retrofit instance; otherwise they use WebApi. getDeptUser has no WebApi
 * branch, and the id-based lookups and forwarding use WebApi only.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.common.CommonAdminPresenter;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ContactPresenter extends CommonAdminPresenter<ContactContract.View, AdminBody> implements ContactContract.Presenter {

    @Override
    public void getDeptUser(String userId, String deptId) {
        checkView();
        mRootView.showProgress();
        Call<RspModel<List<MemberData>>> call = null;

        // Only the YX package provides this request
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            call = CommonRetrofiUtils.getRetrofitV4().create(YXComWebApi.class).getPeopleListByDept(userId, deptId);
        } else {
            // Other packages have no request for this, so progress is dismissed at once and the
            // view gets no callback.
            mRootView.dismissProgress();
            return;
        }

        call.enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {
                // The response may arrive after the view is gone; a null mRootView ends the
                // callback before anything is touched.
                if (mRootView == null) return;
                ((ContactContract.View) vView).getDeptUserSuccess(response.body().data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(msg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                // onAutoLogin only dismisses progress; no data or message reaches the view.
                if (mRootView == null) return;
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void loadDept(String userId, String deptId, String oldId, boolean isPersonal) {
        checkView();
        mRootView.showProgress();
        Call<RspModel<OrgModel>> call = null;


        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            call = CommonRetrofiUtils.getRetrofitV4().create(YXComWebApi.class).getOrgDept(userId, deptId, oldId);
        } else {
            // The WebApi variant takes a fourth argument, the fixed string "true".
            call = CommonRetrofiUtils.getRetrofit().create(WebApi.class).getOrgDept(userId, deptId, oldId, "true");
        }

        call.enqueue(new RetrofitCallBack<RspModel<OrgModel>>() {
            @Override
            public void onSuc(Response<RspModel<OrgModel>> response) {

                if (mRootView == null) return;

                ((ContactContract.View) vView).loadDeptSuccess(response.body());
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String msg) {

                if (mRootView == null) return;
                mRootView.dismissProgress();

                // For a personal load, a failed department request falls back to loading the
                // members of oldId instead of showing the error; that second call shows progress
                // again.
                if (isPersonal) {
                    loadUsers(oldId);
                } else {
                    ToastUtil.showCenterToast(msg);

                }
            }

            @Override
            public void onAutoLogin() {

                if (mRootView == null) return;

                mRootView.dismissProgress();
            }
        });

    }

    @Override
    public void loadDeptByIds(List<String> ids) {
        // Returns silently, with no progress and no callback, when the current user's details or
        // id are null; that id is sent with the request.
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null)
            return;
        checkView();
        mRootView.showProgress();
        CommonRetrofiUtils.getRetrofit().create(WebApi.class).getDeptByIds(CurrentUser.getCurrentUser().getUserDetails().getUserId(), ids).enqueue(new RetrofitCallBack<RspModel<OrgModel>>() {
            @Override
            public void onSuc(Response<RspModel<OrgModel>> response) {

                if (mRootView == null) return;

                // Unlike the department and member loads, this checks isoK on the body and, when
                // it fails, toasts the server message after a fixed prefix.
                if (response.body().isoK()) {
                    ((ContactContract.View) vView).loadDeptSuccess(response.body());
                } else {
                    ToastUtil.showCenterToast("部门信息加载失败:" + response.body().getMsg());
                }
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String msg) {

                if (mRootView == null) return;
                mRootView.dismissProgress();
                ToastUtil.showCenterToast(msg);
            }

            @Override
            public void onAutoLogin() {

                if (mRootView == null) return;

                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void loadUsers(String departId) {
        checkView();
        mRootView.showProgress();
        Call<RspModel<List<MemberData>>> call = null;


        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            call = CommonRetrofiUtils.getRetrofitV4().create(YXComWebApi.class).getOrgMember(departId);
        } else {
            call = CommonRetrofiUtils.getRetrofit().create(WebApi.class).getOrgMember(departId);
        }

        call.enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {
                if (mRootView == null) return;
                ((ContactContract.View) vView).getUserSuccess(response.body().data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                ToastUtil.showCenterToast(msg);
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
    public void loadUsersByIds(List<String> ids) {
        // Needs a known current user id, as loadDeptByIds does, although getUsersByIds only
        // receives the ids list.
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null)
            return;
        checkView();
        mRootView.showProgress();
        CommonRetrofiUtils.getRetrofit().create(WebApi.class).getUsersByIds(ids).enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {

                if (mRootView == null) return;

                // Data reaches getUserByIdsSuccess only when isoK holds; otherwise the server
                // message is toasted.
                if (response.body().isoK()) {
                    ((ContactContract.View) vView).getUserByIdsSuccess(response.body().data);
                } else {
                    ToastUtil.showCenterToast("信息加载失败:" + response.body().getMsg());
                }
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String msg) {

                if (mRootView == null) return;

                mRootView.dismissProgress();
                ToastUtil.showCenterToast(msg);
            }

            @Override
            public void onAutoLogin() {

                if (mRootView == null) return;

                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void searchUser(String keyWord, String orgId) {
        checkView();
        mRootView.showProgress();
        Call<RspModel<List<MemberData>>> call = null;

        // keyWord and orgId are passed through unchanged to whichever API matches the package.
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            call = CommonRetrofiUtils.getRetrofitV4().create(YXComWebApi.class).searchUser(keyWord, orgId);
        } else {
            call = CommonRetrofiUtils.getRetrofit().create(WebApi.class).searchUser(keyWord, orgId);
        }

        call.enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {

                if (mRootView == null) return;

                ((ContactContract.View) vView).searchResult(response.body().data);
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String string) {

                if (mRootView == null) return;

                ToastUtil.showCenterToast(string);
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
    public void forwordMsg(String userId, MsgBody[] msgs) {
        checkView();
        mRootView.showProgress();

        // Forwarding always goes through WebApi on the default Retrofit instance, whatever the
        // package.
        WebApi mWebApiV1 = CommonRetrofiUtils.getRetrofit().create(WebApi.class);
        mWebApiV1.forwordMsg(userId,msgs).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {

                if (mRootView == null) return;

                // A fixed success toast is shown without reading the body, and the view gets no
                // callback.
                ToastUtil.showCenterToast("转发成功");
                mRootView.dismissProgress();

            }

            @Override
            public void onFail(String string) {

                if (mRootView == null) return;

                ToastUtil.showCenterToast(string);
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
