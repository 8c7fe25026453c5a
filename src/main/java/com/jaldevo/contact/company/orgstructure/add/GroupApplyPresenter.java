/*
 * Sends the group apply requests through the V4 Retrofit instance and hands the results to the
 * attached view. Each call builds a ContactApiService and enqueues the request. Every callback
 * returns early if no view is attached; otherwise it reports the outcome and dismisses progress.
 * getList shows no progress itself, while check and deptList show it before sending.
 */
package com.jaldevo.contact.company.orgstructure.add;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.data.DeptBean;
import com.jaldevo.contact.company.orgstructure.data.GroupApplyCheckBody;
import com.jaldevo.contact.company.orgstructure.data.GroupAppplyListBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class GroupApplyPresenter extends BasePresenter<GroupApplyContract.View> implements GroupApplyContract.Presenter{

    private Retrofit retrofit;

    /**
     * The Retrofit instance is fetched once per presenter and reused for each request.
     */
    public GroupApplyPresenter(){
        retrofit = RetrofitUtils.getRetrofitV4();
    }
    @Override
    public void getList(String baseId, int pageNo, int pageSize) {
        checkView();
        ContactApiService service = retrofit.create(ContactApiService.class);
        // Page number and size are sent as decimal strings, e.g. page 2 of 20 becomes "2" and
        // "20".
        service.groupApplyList(baseId, pageNo + "", pageSize + "").enqueue(new RetrofitCallBack<RspModel<GroupAppplyListBean>>() {
            @Override
            public void onAutoLogin() {
                if(mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errMsg) {
                if(mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errMsg);
                // Failure is reported to the view after the toast, so the view can step the page
                // back and choose the empty view.
                mRootView.onGetListFailure();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<GroupAppplyListBean>> response) {
                if(mRootView == null) {
                    return;
                }
                // Null data is passed through as it is; the view decides how to show it.
                GroupAppplyListBean bean = response.body().getData();
                mRootView.onGetListSuccess(bean);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void check(int type, String docId, String deptId, String auditResult) {
        checkView();
        mRootView.showProgress();
        ContactApiService service = retrofit.create(ContactApiService.class);
        GroupApplyCheckBody body = new GroupApplyCheckBody();
        // The checking user's baseId and userId come from the current user, not from the
        // parameters; status is the type as a string.
        body.baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        body.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        body.status = type + "";
        // Only one of deptId and auditResult is filled: deptId for type 1, auditResult for type 2;
        // for any other type neither is set here.
        if(type == 1) {
            body.deptId = deptId;
        }else if(type == 2){
            body.auditResult = auditResult;
        }
        // docId identifies the apply entry and is passed separately from the body.
        service.groupApplyCheck(docId, body).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {
                if(mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errMsg) {
                if(mRootView == null) {
                    return;
                }
                // A failed check only shows a toast; the view is not told, so the row keeps its
                // old status.
                ToastUtil.showCenterToast(errMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if(mRootView == null) {
                    return;
                }
                String data = response.body().getData();
                // Any type other than 1 gets the refuse-success text.
                ToastUtil.showCenterToast(type == 1 ? "同意成功" : "拒绝成功");
                mRootView.onCheckSuccess(type);
                mRootView.dismissProgress();
            }

        });
    }

    @Override
    public void deptList(String baseId) {
        checkView();
        mRootView.showProgress();
        ContactApiService service = retrofit.create(ContactApiService.class);
        // The flat department list for baseId goes to deptListSuccess; on failure a toast is shown
        // and deptListFailure is called.
        service.deptList(baseId).enqueue(new RetrofitCallBack<RspModel<List<DeptBean>>>() {
            @Override
            public void onAutoLogin() {
                if(mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errMsg) {
                if(mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errMsg);
                mRootView.deptListFailure();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<DeptBean>>> response) {
                if(mRootView == null) {
                    return;
                }
                List<DeptBean> data = response.body().getData();
                mRootView.deptListSuccess(data);
                mRootView.dismissProgress();
            }
        });
    }
}
