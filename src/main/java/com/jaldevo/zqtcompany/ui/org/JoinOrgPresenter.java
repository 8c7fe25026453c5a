/*
 * Drives the join-organization screen by sending six kinds of asynchronous Retrofit requests and
 * handing their results back to the attached view. Each public method follows one pattern: show
 * the view's progress indicator, build an ApiService from a Retrofit instance, enqueue the call,
 * then in every callback return early if mRootView is null, otherwise report the outcome and
 * dismiss the progress indicator. Most requests share the V2 Retrofit instance held in a field,
 * while the department list uses the common Retrofit helper and the picture upload uses the V4
 * instance. Two requests read the user id from the current logged-in user.
 */
package com.jaldevo.zqtcompany.ui.org;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.org.bean.JoinGovListBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinOrgConfigBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinOrgListBean;
import com.jaldevo.zqtcompany.ui.org.body.JoinOrgBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class JoinOrgPresenter extends BasePresenter<JoinOrgContract.View> implements JoinOrgContract.Presenter
{

    /**
     * Shared by joinOrg, joinOrgConfig, joinOrgList and joinOrgSkip; joinGovList and joinOrgPic
     * declare a local variable of the same name that hides this field.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV2();

    @Override
    public void joinGovList(String govId)
    {
        // Called without a null check, so mRootView must be set before this method runs; the
        // matching dismissProgress happens only inside the callbacks.
        mRootView.showProgress();
        // Uses the common Retrofit helper instead of the shared V2 field, so this request gets
        // that helper's configuration.
        Retrofit retrofit = CommonRetrofiUtils.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        Call<RspModel<List<JoinGovListBean>>> joinGovListCall = service.joinGovList(govId);
        joinGovListCall.enqueue(new RetrofitCallBack<RspModel<List<JoinGovListBean>>>()
        {
            @Override
            public void onAutoLogin()
            {
                // The response arrives asynchronously, so the view may be null by then; returning
                // early skips all UI work, including dismissing the progress indicator.
                if (mRootView == null)
                {
                    return;
                }
                // On the auto-login path no result or toast is shown; only the progress indicator
                // is closed.
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg)
            {
                if (mRootView == null)
                {
                    return;
                }
                // The toast comes before dismissing progress, and both happen only while a view is
                // attached.
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<JoinGovListBean>>> response)
            {
                // The list is passed through unchanged, so an empty list, or a null data field,
                // reaches joinGovListSuccess as is.
                List<JoinGovListBean> joinGovListBeanList = response.body().data;
                if (mRootView == null)
                {
                    return;
                }
                mRootView.joinGovListSuccess(joinGovListBeanList);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void joinOrg(JoinOrgBody joinOrgBody)
    {
        mRootView.showProgress();
        ApiService service = retrofit.create(ApiService.class);
        // The body is sent as given; this presenter neither checks nor fills any of its fields.
        Call<RspModel<String>> joinOrgCall = service.joinOrg(joinOrgBody);
        joinOrgCall.enqueue(new RetrofitCallBack<RspModel<String>>()
        {
            @Override
            public void onAutoLogin()
            {
                if (mRootView == null)
                {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg)
            {
                if (mRootView == null)
                {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response)
            {
                // The server's data string serves as the success message and is toasted verbatim
                // before joinOrgSuccess is signalled.
                String successMSg = response.body().data;
                if (mRootView == null)
                {
                    return;
                }
                ToastUtil.showCenterToast(successMSg);
                mRootView.joinOrgSuccess();
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void joinOrgConfig(String govId)
    {
        mRootView.showProgress();
        ApiService service = retrofit.create(ApiService.class);
        Call<RspModel<JoinOrgConfigBean>> joinOrgConfig = service.joinOrgConfig(govId);
        joinOrgConfig.enqueue(new RetrofitCallBack<RspModel<JoinOrgConfigBean>>()
        {
            @Override
            public void onAutoLogin()
            {
                if (mRootView == null)
                {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg)
            {
                if (mRootView == null)
                {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<JoinOrgConfigBean>> response)
            {
                JoinOrgConfigBean joinOrgConfigBean = response.body().data;
                if (mRootView == null)
                {
                    return;
                }
                // The view decides what to show from this bean, whose showCard and showBook flags
                // arrive as ints.
                mRootView.joinOrgConfigSuccess(joinOrgConfigBean);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void joinOrgList()
    {
        mRootView.showProgress();
        ApiService service = retrofit.create(ApiService.class);
        // The user id comes from CurrentUser at call time, so a signed-in user with loaded details
        // is needed before this runs.
        Call<RspModel<List<JoinOrgListBean>>> joinOrgListCall =
                service.joinOrgList(CurrentUser.getCurrentUser().getUserDetails().getUserId());
        joinOrgListCall.enqueue(new RetrofitCallBack<RspModel<List<JoinOrgListBean>>>()
        {
            @Override
            public void onAutoLogin()
            {
                if (mRootView == null)
                {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg)
            {
                if (mRootView == null)
                {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<JoinOrgListBean>>> response)
            {
                List<JoinOrgListBean> joinOrgListBeans = response.body().data;
                if (mRootView == null)
                {
                    return;
                }
                mRootView.joinOrgListSuccess(joinOrgListBeans);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void joinOrgPic(List<String> filePaths)
    {
        mRootView.showProgress();
        // Each entry maps a part name to a file body; an empty filePaths list still sends the
        // request, with no file parts.
        Map<String, RequestBody> params = new HashMap<>();
        for (int i = 0; i < filePaths.size(); i++)
        {
            String filePath = filePaths.get(i);
            File file = new File(filePath);
            // Every file is labelled as generic binary data whatever its extension; OkHttp reads
            // the file when the body is written out, not here.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // The key closes the part name and appends a filename attribute, so a
            // Content-Disposition header built from it names the part file and carries the file's
            // own name, e.g. /sdcard/a/photo.jpg gives file"; filename="photo.jpg. Two paths
            // ending in the same file name produce the same key, and the later one replaces the
            // earlier.
            params.put("file\"; filename=\"" + file.getName(), fileBody);
        }
        // The upload goes through the V4 Retrofit instance rather than the shared field.
        Retrofit retrofit = RetrofitUtils.getRetrofitV4();
        ApiService service = retrofit.create(ApiService.class);
        Call<RspModel<List<String>>> joinOrgPicCall = service.joinOrgPic(params);
        joinOrgPicCall.enqueue(new RetrofitCallBack<RspModel<List<String>>>()
        {
            @Override
            public void onAutoLogin()
            {
                if (mRootView == null)
                {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg)
            {
                if (mRootView == null)
                {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<String>>> response)
            {
                List<String> files = response.body().data;
                if (mRootView == null)
                {
                    return;
                }
                // The returned strings are handed to the view as received, with no mapping to the
                // local paths that were uploaded.
                mRootView.joinOrgPicSuccess(files);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void joinOrgSkip()
    {
        mRootView.showProgress();
        ApiService service = retrofit.create(ApiService.class);
        // Like joinOrgList, this reads the user id from CurrentUser at call time.
        Call<RspModel<String>> joinOrguSkipCall = service.joinOrgSkip(CurrentUser.getCurrentUser().getUserDetails().getUserId());
        joinOrguSkipCall.enqueue(new RetrofitCallBack<RspModel<String>>()
        {
            @Override
            public void onAutoLogin()
            {
                if (mRootView == null)
                {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg)
            {
                if (mRootView == null)
                {
                    return;
                }
                // Only this request also reports failure to the view, before the toast, so the
                // screen can react beyond showing the message.
                mRootView.joinOrgSkipFailure(errorMsg);
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response)
            {
                String successMSg = response.body().data;
                if (mRootView == null)
                {
                    return;
                }
                // Unlike joinOrg, no toast is shown on success; the view only receives
                // joinOrgSkipSuccess.
                mRootView.joinOrgSkipSuccess();
                mRootView.dismissProgress();
            }
        });
    }
}
