/*
 * Fetches departments and members for the contact chooser over Retrofit and hands each result to a
 * ContactContract.View callback. Every request method first needs a logged-in user with a userId,
 * then shows progress and enqueues one call. Each of that call's three callbacks (success,
 * failure, auto-login) dismisses progress again if the view is still attached. Most methods pick
 * the API interface and Retrofit instance by the app's package-name prefix, so one presenter
 * serves several app builds. loadDept can pass control on to loadUsers when it fails in personal
 * mode.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.RetrofitUtil;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.service.web.TokenIntercepter;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import okhttp3.Interceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContactPresenter extends BasePresenter<ContactContract.View> implements ContactContract.Presenter {
    /**
     * Built once in the constructor from a RetrofitUtil whose interceptor is a TokenIntercepter;
     * the request methods below build their calls through CommonRetrofiUtils instead.
     */
    private Retrofit retrofit;




    public ContactPresenter() {
        // 初始化网络请求
        this.retrofit = new RetrofitUtil() {
            @Override
            public Interceptor getIntercept() {
                return new TokenIntercepter();
            }
        }.getRetrofits();
    }

    @Override
    public void getShowIds() {
        // Without user details or a userId, the method returns before showing progress, so no
        // spinner is left open and nothing is sent; the other request methods repeat this guard.
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {

            return;
        }
        // Runs before the first use of mRootView; showProgress here is matched by a
        // dismissProgress in each callback.
        checkView();
        mRootView.showProgress();
        // Unlike the other methods, this one does not branch on the package name: it always asks
        // ZYWebApi, keyed by the user's insId.
        CommonRetrofiUtils.getRetrofit().create(ZYWebApi.class).getInsId(CurrentUser.getCurrentUser().getUserDetails().getInsId())
                .enqueue(new RetrofitCallBack<RspModel<InsData>>() {
                    @Override
                    public void onSuc(Response<RspModel<InsData>> response) {
                        // The reply arrives asynchronously, so the view is checked again; if it is
                        // gone, the callback returns without touching it.
                        if (mRootView == null) {
                            return;
                        }
                        // Only a reply with a body and non-null data is forwarded; progress is
                        // dismissed either way.
                        if (response.body()!=null && response.body().getData()!=null){
                            mRootView.getShowIdsSuccess(response.body().getData());
                        }
                        mRootView.dismissProgress();

                    }

                    @Override
                    public void onFail(String message) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.dismissProgress();
                        ToastUtil.showCenterToast(message);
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

    @Override
    public void loadDept(String deptId, boolean isPersonal) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {

            return;
        }
        checkView();
        mRootView.showProgress();
        // Builds whose package name starts with this prefix use the V4 Retrofit and YXGovWebApi;
        // every other build uses WebApi.
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            // This branch sends the last-login label id (or "" when it is null) and 0, not deptId,
            // so the same department list comes back whatever deptId is passed.
            CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class)
                    .getOrgDept(CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null ? CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() : "", 0).enqueue(new RetrofitCallBack<RspModel<List<DeptData>>>() {
                @Override
                public void onSuc(Response<RspModel<List<DeptData>>> response) {
                    if (mRootView == null) {
                        return;
                    }
                    // The payload here is a plain department list, so it goes to loadDeptSuccess2
                    // rather than loadDeptSuccess.
                    mRootView.loadDeptSuccess2(response.body().getData());
                    mRootView.dismissProgress();
                }

                @Override
                public void onFail(String message) {
                    if (mRootView == null) {
                        return;
                    }
                    mRootView.dismissProgress();
                    // In personal mode a failed department load falls back to listing the members
                    // of deptId; loadUsers repeats the user guard and shows progress again right
                    // after this dismiss.
                    if (isPersonal) {
                        loadUsers(deptId);
                    } else {
                        ToastUtil.showCenterToast(message);
                    }
                }

                @Override
                public void onAutoLogin() {
                    if (mRootView == null) {
                        return;
                    }
                    mRootView.dismissProgress();
                }
            });
        }else {
            // Sends the userId and deptId; the whole RspModel<OrgModel> is passed on, so the view
            // reads both the dept and user lists.
            CommonRetrofiUtils.getRetrofit().create(WebApi.class)
                    .getOrgDept(CurrentUser.getCurrentUser().getUserDetails().getUserId(), deptId).enqueue(new RetrofitCallBack<RspModel<OrgModel>>() {
                @Override
                public void onSuc(Response<RspModel<OrgModel>> response) {
                    if (mRootView == null) {
                        return;
                    }
                    mRootView.loadDeptSuccess(response.body());
                    mRootView.dismissProgress();
                }

                @Override
                public void onFail(String message) {
                    if (mRootView == null) {
                        return;
                    }
                    mRootView.dismissProgress();
                    if (isPersonal) {
                        loadUsers(deptId);
                    } else {
                        ToastUtil.showCenterToast(message);
                    }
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

    @Override
    public void loadDeptByIds(List<String> ids) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {

            return;
        }
        checkView();
        mRootView.showProgress();
        // Both branches yield the same Call type, so one callback below handles either API.
        Call<RspModel<OrgModel>> loadDeptByIds;
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            loadDeptByIds = CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class).getDeptByIds(CurrentUser.getCurrentUser().getUserDetails().getUserId(), ids);
        }else{
            loadDeptByIds = CommonRetrofiUtils.getRetrofit().create(WebApi.class)
                    .getDeptByIds(CurrentUser.getCurrentUser().getUserDetails().getUserId(), ids);
        }
        loadDeptByIds.enqueue(new RetrofitCallBack<RspModel<OrgModel>>() {
            @Override
            public void onSuc(Response<RspModel<OrgModel>> response) {
                if (mRootView == null) {
                    return;
                }
                mRootView.loadDeptSuccess(response.body());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
                // A fixed message is shown here instead of the server's message.
                ToastUtil.showCenterToast("部门那个接口报错");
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

    @Override
    public void loadUsers(String deptId) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {

            return;
        }
        checkView();
        mRootView.showProgress();
        // Both branches return the paged MemListData type, so one callback serves both.
        Call<RspModel<MemListData>> orgMember;
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            // The yxzfd branch keys the request on the last-login label id, the other on the
            // userId. Both ask for page "1" with page size "10000", so the member list is
            // requested as a single large page and no further page is ever fetched.
            orgMember = CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class)
                    .getOrgMember(CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null ? CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() : "", deptId, "1", "10000");
        }else {
            orgMember = CommonRetrofiUtils.getRetrofit().create(WebApi.class)
                    .getOrgMember(CurrentUser.getCurrentUser().getUserDetails().getUserId(), deptId, "1", "10000");
        }
        orgMember
                .enqueue(new RetrofitCallBack<RspModel<MemListData>>() {
                    @Override
                    public void onSuc(Response<RspModel<MemListData>> response) {
                        if (mRootView == null) {
                            return;
                        }
                        // Only the member list inside the page wrapper goes to the view; any
                        // paging fields are dropped.
                        mRootView.getUserSuccess(response.body().getData().getItemList());
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String message) {
                        if (mRootView == null) {
                            return;
                        }
                        ToastUtil.showCenterToast(message);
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

    @Override
    public void loadUsersByIds(List<String> ids) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {

            return;
        }
        checkView();
        mRootView.showProgress();
        Call<RspModel<List<MemberData>>> getUsersByIds;
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            // Only the ids are sent, with no user or label id, unlike the department lookup by
            // ids.
            getUsersByIds = CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class).getUsersByIds(ids);
        }else {
            getUsersByIds = CommonRetrofiUtils.getRetrofit().create(WebApi.class).getUsersByIds(ids);
        }
        getUsersByIds.enqueue(new RetrofitCallBack<RspModel<List<MemberData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<MemberData>>> response) {
                if (mRootView == null) {
                    return;
                }
                mRootView.getUserByIdsSuccess(response.body().getData());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
                // As with the department lookup, a fixed message replaces the server's message.
                ToastUtil.showCenterToast("userId那个接口报错");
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

    @Override
    public void searchUser(String keyString) {
        if (CurrentUser.getCurrentUser().getUserDetails() == null || CurrentUser.getCurrentUser().getUserDetails().getUserId() == null) {

            return;
        }
        checkView();
        mRootView.showProgress();
        Call<RspModel<MemListData>> searchUser;
        // Three-way choice by package prefix: yxzfd first, then zyswzfd, then the default WebApi.
        // The two prefixes differ, so at most one of them matches.
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            // This branch sends the label id (or ""), "0" and the keyword, with no page arguments.
            searchUser = CommonRetrofiUtils.getRetrofitV4().create(YXGovWebApi.class)
                    .searchUser(CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() != null ? CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId() : "", "0", keyString);
        }else if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.zyswzfd")){
            // The ZYWebApi variant takes the same userId, keyword, page "1" and size "10000" as
            // the default, plus a trailing true.
            searchUser = CommonRetrofiUtils.getRetrofit().create(ZYWebApi.class)
                    .searchUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(), keyString, "1", "10000" ,true);
        }else {

            searchUser = CommonRetrofiUtils.getRetrofit().create(WebApi.class)
                    .searchUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(), keyString, "1", "10000");

        }
        searchUser
                .enqueue(new RetrofitCallBack<RspModel<MemListData>>() {
                    @Override
                    public void onSuc(Response<RspModel<MemListData>> response) {
                        if (mRootView == null) {
                            return;
                        }
                        // Search results arrive as a page wrapper; only its item list reaches the
                        // view.
                        mRootView.searchResult(response.body().getData().getItemList());
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String message) {
                        if (mRootView == null) {
                            return;
                        }
                        // On failure the server's message is shown, then progress is closed.
                        ToastUtil.showCenterToast(message);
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
