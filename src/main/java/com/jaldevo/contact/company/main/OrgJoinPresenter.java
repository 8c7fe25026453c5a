/*
 * Sends the organisation-join requests: submitting a join, loading its config, listing the user's
 * joins, uploading pictures and searching. The results go to the attached view. All requests
 * except the picture upload share the retrofit field; the upload uses
 * RetrofitUtils.getRetrofitV4(). Every method except joinOrgSearch shows a progress indicator
 * before enqueuing, dismisses it in each callback that reaches the view and shows failures as a
 * toast. Callbacks run after the request finishes, so each checks mRootView first, because the
 * view may have detached.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.main.bean.JoinOrgSearchBean;
import com.jaldevo.contact.company.main.bean.OrgJoinConfigBean;
import com.jaldevo.contact.company.main.bean.OrgJoinListBean;
import com.jaldevo.contact.company.main.body.OrgJoinBody;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class OrgJoinPresenter extends BasePresenter<OrgJoinContract.View> implements OrgJoinContract.Presenter {

    /**
     * Built once per presenter and reused by four of the five requests.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV2();

    @Override
    public void joinOrg(OrgJoinBody body) {
        // showProgress runs before the request, so a view must be attached when joinOrg is called;
        // the same holds for the other methods that show progress.
        mRootView.showProgress();
        retrofit.create(ContactApiService.class)
                .joinOrg(body)
                .enqueue(new RetrofitCallBack<RspModel<String>>() {
                    @Override
                    public void onSuc(Response<RspModel<String>> response) {
                        String data = response.body().data;
                        if ( null == mRootView){
                            return;
                        }
                        // A success toast is shown before the view is notified.
                        ToastUtil.showCenterToast("提交成功");
                        mRootView.joinOrgSuccess();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (null == mRootView) {
                            return;
                        }else {
                            ToastUtil.showCenterToast(msg);
                            mRootView.dismissProgress();
                        }
                    }

                    @Override
                    public void onAutoLogin() {
                        // On an auto-login callback the progress indicator is only dismissed; no
                        // result or failure reaches the view.
                        if (null == mRootView) {
                            return;
                        }
                        mRootView.dismissProgress();
                    }
                });
    }

    @Override
    public void joinOrgConfig(String baseId) {
        mRootView.showProgress();
        // Calls the joinOrgConfig2 endpoint with the given baseId.
        retrofit.create(ContactApiService.class)
                .joinOrgConfig2(baseId)
                .enqueue(new RetrofitCallBack<RspModel<OrgJoinConfigBean>>() {
                    @Override
                    public void onSuc(Response<RspModel<OrgJoinConfigBean>> response) {
                        OrgJoinConfigBean data = response.body().data;
                        if ( null == mRootView){
                            return;
                        }
                        mRootView.joinOrgConfigSuccess(data);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (null == mRootView) {
                            return;
                        }else {
                            ToastUtil.showCenterToast(msg);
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

    @Override
    public void joinOrgList() {
        mRootView.showProgress();
        // The user id comes from CurrentUser's details, which must be loaded before this is
        // called.
        retrofit.create(ContactApiService.class)
                .joinOrgList(CurrentUser.getCurrentUser().getUserDetails().getUserId())
                .enqueue(new RetrofitCallBack<RspModel<List<OrgJoinListBean>>>() {
                    @Override
                    public void onSuc(Response<RspModel<List<OrgJoinListBean>>> response) {
                        List<OrgJoinListBean> data = (List<OrgJoinListBean>) response.body().data;
                        if ( null == mRootView){
                            return;
                        }
                        mRootView.joinOrgListSuccess(data);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (null == mRootView) {
                            return;
                        }else {
                            ToastUtil.showCenterToast(msg);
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

    @Override
    public void joinOrgPic(List<String> paths) {
        mRootView.showProgress();

        // Each picture becomes one part in a Retrofit part map, and the key carries the filename
        // inside the part name. For /sdcard/a.jpg the key is file"; filename="a.jpg, which yields
        // the header form-data; name="file"; filename="a.jpg". Files with the same name in
        // different folders get the same key, so only the last one is kept. An empty paths list
        // sends a request with no parts.
        Map<String, RequestBody> map = new HashMap<>();
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            map.put("file\"; filename=\"" + file.getName(), body);
        }
        RetrofitUtils.getRetrofitV4().create(ContactApiService.class)
                .joinOrgPic(map)
                .enqueue(new RetrofitCallBack<RspModel<List<String>>>() {
                    @Override
                    public void onSuc(Response<RspModel<List<String>>> response) {
                        List<String> data = (List<String>) response.body().data;
                        if ( null == mRootView){
                            return;
                        }
                        // The server's list of strings is passed to the view unchanged.
                        mRootView.joinOrgPicSuccess(data);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (null == mRootView) {
                            return;
                        }else {
                            ToastUtil.showCenterToast(msg);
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

    @Override
    public void joinOrgSearch(String baseId) {
        // No progress indicator is shown for searching, so none of these callbacks has one to
        // dismiss.
        retrofit.create(ContactApiService.class)
                .joinOrgSearch(baseId)
                .enqueue(new RetrofitCallBack<RspModel<List<JoinOrgSearchBean>>>() {
                    @Override
                    public void onSuc(Response<RspModel<List<JoinOrgSearchBean>>> response) {
                        List<JoinOrgSearchBean> data = (List<JoinOrgSearchBean>) response.body().data;
                        if ( null == mRootView){
                            return;
                        }
                        mRootView.joinOrgSearchSuccess(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        if (null == mRootView) {
                            return;
                        }else {
                            // Failures go to the view instead of a toast, unlike the other
                            // requests here.
                            mRootView.joinOrgSearchFailure(msg);
                        }
                    }

                    @Override
                    public void onAutoLogin() {
                        // Auto-login produces no callback to the view for a search.
                        if (null == mRootView) {
                            return;
                        }
                    }
                });
    }
}
