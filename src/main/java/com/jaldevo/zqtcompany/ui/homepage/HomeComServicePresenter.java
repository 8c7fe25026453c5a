/*
 * Backs the home service page: each public method sends one asynchronous Retrofit request and
 * reports the result through a matching success or fail method on the attached view, mRootView.
 * Requests that depend on the user read ids from CurrentUser, and two of them also read the stored
 * "auditId" value from AppSPManager. Most methods show the progress indicator before the request
 * and dismiss it in every callback. Error toasts appear only when the current user has a non-empty
 * user id. Several callbacks return early when mRootView is null, because the view can detach
 * before the response arrives.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.homepage.data.HotServiceBean;
import com.jaldevo.zqtcompany.ui.homepage.data.TabData;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxnoLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.ZCZXLoginListBody;
import com.jaldevo.zqtcompany.ui.homepage.data.ZCZXnoLoginListBody;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxnoLoginBean;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * mRootView comes from BasePresenter and is the view that every callback below reports to.
 */
public class HomeComServicePresenter extends BasePresenter<HomeComServiceView.View> implements HomeComServiceView.Presenter {
    //请求服务的retrofit对象
    private Retrofit retrofitZCZX = RetrofitUtils.getRetrofit(CommonConstants.BASE_URL_API_ZCZX);
    /**
     * The ZCZX instance serves the ZCZX lists and the follow and unfollow calls, TZZX serves both
     * TZZX lists, YXCOM serves the hot-service list and V4 serves the custom app list.
     * loadNewsTabs uses none of these fields.
     */
    private Retrofit retrofitTZZX = RetrofitUtils.getRetrofit(CommonConstants.BASE_URL_API_TZZX);
    private Retrofit retrofitYXCOM = RetrofitUtils.getRetrofit(CommonConstants.BASE_DOWNLOAD_URL_YXCOM);
    private Retrofit retrofitV4 = RetrofitUtils.getRetrofitV4();


    /**
     * Requests the user's custom apps and passes only the visible ones to the view. baseId stays
     * empty when there is no user, no user details or no user id, and the request is still sent.
     * orgId comes from the current base id in SingleUtils and devType from the stored "auditId"
     * value.
     */
    @Override
    public void getCustomApp() {
        checkView();
        String baseId = "";
        String orgId = "";
        String devType = "";
        //装配请求的参数
        if (CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
            baseId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        }
        orgId = SingleUtils.getInstance().getCurBaseId();
        devType = AppSPManager.getValue(String.class, "auditId");

        retrofitV4.create(ApiService.class)
                .customerList(baseId, orgId, devType)
                .enqueue(new RetrofitCallBack<RspModel<List<AppData>>>() {
                    // Only the null check runs, so an auto-login outcome leaves the view with
                    // neither the success nor the fail callback.
                    @Override
                    public void onAutoLogin() {
                        if (mRootView == null) return;
                    }

                    @Override
                    public void onSuc(Response<RspModel<List<AppData>>> response) {
                        if (mRootView == null) return;
                        //处理请求成功内容
                        //过滤出可见的APP
                        List<AppData> data = new ArrayList<>();
                        // new Handler() binds to the looper of the thread that runs onSuc, so
                        // handleMessage and getCustomAppSuccess run on that thread rather than on
                        // the filter thread.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.obj == "filter") {
                                    //过滤完成后通知界面更新
                                    mRootView.getCustomAppSuccess(data);
                                }
                            }
                        };
                        // Filtering runs on its own thread. The handler only reads data after the
                        // message arrives, and the message is sent after the loop ends, so the
                        // view receives the complete list.
                        Thread filter = new Thread() {
                            @Override
                            public void run() {
                                if (response.body().getData() != null && response.body().getData().size() > 0) {
                                    for (AppData data1 : response.body().getData()) {
                                        // An entry is kept only when isVisible is exactly "Y". For
                                        // example, flags "Y", "N" and null produce a one-item
                                        // list, and "y" is dropped because the match is
                                        // case-sensitive.
                                        if (data1 != null && data1.getIsVisible() != null && !StringUtils.isEmpty(data1.getIsVisible()) && data1.getIsVisible().equals("Y")) {
                                            data.add(data1);
                                        }
                                    }
                                }
                                // The message is sent even when the response data is null or
                                // empty, so in that case the view gets an empty list rather than
                                // no callback.
                                Message msg = handler.obtainMessage();
                                msg.obj = "filter";
                                handler.sendMessage(msg);
                            }
                        };
                        filter.start();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (mRootView == null) return;
                        mRootView.getCustomAppFailed();
                    }
                });

    }



    /**
     * 加载热门服务列表
     */
    @Override
    public void loadHotServiceList() {
        checkView();
        mRootView.showProgress();
        // The stored "auditId" value is sent along with the fixed tag "app". The same stored key
        // supplies devType in getCustomApp.
        String dataAuthId = AppSPManager.getValue(String.class, "auditId");
        retrofitYXCOM.create(ApiService.class).HotServiceList("app",dataAuthId).enqueue(new RetrofitCallBack<RspModel<List<HotServiceBean>>>() {
            @Override
            public void onSuc(Response<RspModel<List<HotServiceBean>>> response) {
                // The data list goes to the view exactly as the server returned it, with no
                // visibility filtering, and the progress indicator is dismissed afterwards.
                mRootView.loadHotServiceSuccess(response.body().getData());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                // The server message is toasted only for a user with a non-empty user id, so
                // anonymous users see no error text. loadHotServiceFail runs in either case. The
                // other failure handlers in this class follow the same rule.
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    ToastUtil.showCenterToast(msg);
                }
                mRootView.loadHotServiceFail();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                // An auto-login outcome only hides the progress indicator, and the view gets
                // neither a success nor a fail callback.
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * 加载TZZX列表（登录）
     */
    @Override
    public void loadTZZXLoginList() {
        checkView();
        mRootView.showProgress();
        // This uses a plain Retrofit Callback rather than RetrofitCallBack, so the HTTP code and
        // the body status are checked by hand in onResponse. The current user's baseId is sent as
        // the request parameter.
        retrofitTZZX.create(ApiService.class).TZZXLoginList(CurrentUser.getCurrentUser().getUserDetails().getBaseId()).enqueue(new Callback<TzzxLoginBean>() {

            @Override
            public void onFailure(Call<TzzxLoginBean> call, Throwable t) {
                if (mRootView == null) return;
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    ToastUtil.showCenterToast(t.getMessage());
                }
                mRootView.loadTZZXLoginFail();
                mRootView.dismissProgress();
            }

            @Override
            public void onResponse(Call<TzzxLoginBean> call, Response<TzzxLoginBean> response) {
                // The outcomes are as follows. HTTP 200 with body status 200 succeeds when list or
                // res is non-null. Body status 700 succeeds only when the request path contains
                // the focus-search segment. Any other status with a res message logs it, fails and
                // toasts it. Any other status without res reaches no view callback. A non-200 HTTP
                // code fails with the generic "请求失败" toast.
                if (response != null) {
                    if (response.raw().code() == 200) {
                        if (response.body().getStatus() == 200) {
                            // When list and res are both null, no callback reaches the view, and
                            // only the dismissProgress call at the end runs.
                            if (response.body().getList() == null && response.body().getRes() == null) {
                                if (response.body().getRes() != null && !StringUtils.isEmpty(response.body().getRes())) {
                                    mRootView.loadTZZXLoginSuccess(response.body());
                                }
                            } else {
                                mRootView.loadTZZXLoginSuccess(response.body());
                            }
                        } else if (response.body().getStatus() == 700 && call.request().url().url().getPath().contains("v2/com/new_audit/com_add/search/focus")) {
                            mRootView.loadTZZXLoginSuccess(response.body());
                        } else if (response.body().getRes() != null) {
                            LogUtils.d(response.body().getRes());
                            mRootView.loadTZZXLoginFail();
                            if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                                ToastUtil.showCenterToast(response.body().getRes());
                            }
                        }
                    } else {
                        mRootView.loadTZZXLoginFail();
                        if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                            ToastUtil.showCenterToast("请求失败");
                        }
                    }
                }
                // This runs after every onResponse branch, including the ones that send the view
                // no callback.
                mRootView.dismissProgress();
            }
        });

    }

    /**
     * 加载TZZX列表（未登录）
     */
    @Override
    public void loadTZZXnoLoginList() {
        checkView();
        mRootView.showProgress();
        // The handling matches loadTZZXLoginList branch for branch. The difference is that no
        // baseId is sent and results go to the noLogin callbacks.
        retrofitTZZX.create(ApiService.class).TZZXnoLoginList().enqueue(new Callback<TzzxnoLoginBean>() {


            @Override
            public void onFailure(Call<TzzxnoLoginBean> call, Throwable t) {
                if (mRootView == null) return;
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    ToastUtil.showCenterToast(t.getMessage());
                }
                mRootView.loadTZZXnoLoginFail();
                mRootView.dismissProgress();

            }

            @Override
            public void onResponse(Call<TzzxnoLoginBean> call, Response<TzzxnoLoginBean> response) {

                if (response != null) {
                    if (response.raw().code() == 200) {
                        if (response.body().getStatus() == 200) {
                            if (response.body().getList() == null && response.body().getRes() == null) {
                                if (response.body().getRes() != null && !StringUtils.isEmpty(response.body().getRes())) {
                                    mRootView.loadTZZXnoLoginSuccess(response.body());
                                }
                            } else {
                                mRootView.loadTZZXnoLoginSuccess(response.body());
                            }
                        } else if (response.body().getStatus() == 700 && call.request().url().url().getPath().contains("v2/com/new_audit/com_add/search/focus")) {
                            mRootView.loadTZZXnoLoginSuccess(response.body());
                        } else if (response.body().getRes() != null) {
                            LogUtils.d(response.body().getRes());
                            mRootView.loadTZZXnoLoginFail();
                            if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                                ToastUtil.showCenterToast(response.body().getRes());
                            }
                        }
                    } else {
                        mRootView.loadTZZXnoLoginFail();
                        if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                            ToastUtil.showCenterToast("请求失败");
                        }
                    }
                }
                mRootView.dismissProgress();
            }
        });

    }

    /**
     * 加载ZCZX列表（登录）
     */
    @Override
    public void loadZCZXLoginList(String pageNum, String size, int modlPosition) {
        // When baseId is null the whole call is skipped: no progress indicator, no request and no
        // view callback.
        if (CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null) {
            checkView();
            mRootView.showProgress();
            // Page number and size go into the body as the strings the caller passed, alongside
            // the user's baseId.
            ZCZXLoginListBody body = new ZCZXLoginListBody();
            body.setBaseId(CurrentUser.getCurrentUser().getUserDetails().getBaseId());
            body.setPage(pageNum);
            body.setSize(size);
            retrofitZCZX.create(ApiService.class).ZCZXLoginList(body).enqueue(new RetrofitCallBack<RspModel<ZczxLoginBean>>() {
                @Override
                public void onAutoLogin() {
                    mRootView.dismissProgress();
                }

                @Override
                public void onSuc(Response<RspModel<ZczxLoginBean>> response) {
                    // modlPosition is handed back to the view unchanged, together with the page
                    // data.
                    mRootView.loadZCZXLoginSuccess(response.body().getData(), modlPosition);
                    mRootView.dismissProgress();
                }

                @Override
                public void onFail(String msg) {
                    if (mRootView == null) return;
                    if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                        ToastUtil.showCenterToast(msg);
                    }
                    mRootView.loadZCZXLoginFail();
                    mRootView.dismissProgress();
                }
            });
        }
    }

    /**
     * 加载ZCZX列表（未登录）
     */
    @Override
    public void loadZCZXnoLoginList(String pageNum, String size) {
        checkView();
        mRootView.showProgress();
        // Unlike the login list, no baseId is set and no baseId check guards the call.
        ZCZXnoLoginListBody body = new ZCZXnoLoginListBody();
        body.setPage(pageNum);
        body.setSize(size);
        retrofitZCZX.create(ApiService.class).ZCZXnoLoginList(body).enqueue(new RetrofitCallBack<RspModel<ZczxnoLoginBean>>() {
            @Override
            public void onSuc(Response<RspModel<ZczxnoLoginBean>> response) {
                mRootView.loadZCZXnoLoginSuccess(response.body().getData());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    ToastUtil.showCenterToast(msg);
                }
                mRootView.loadZCZXnoLoginFail();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });

    }

    /**
     * 提交关注ZCZX
     */
    @Override
    public void loadZCZXsubmitCollectList(String id) {
        checkView();
        mRootView.showProgress();
        // Follows the item id for the current user's baseId. The view receives the response's
        // integer status as-is rather than a boolean.
        retrofitZCZX.create(ApiService.class).ZCZXsubmitCollectList(CurrentUser.getCurrentUser().getUserDetails().getBaseId(), id).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                mRootView.loadZCZXsubmitCollectSuccess(response.body().getStatus());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    ToastUtil.showCenterToast(msg);
                }
                mRootView.loadZCZXsubmitCollectFail();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * 提交取消关注ZCZX
     */
    @Override
    public void loadZCZXsubmitCancelList(String id) {
        checkView();
        mRootView.showProgress();
        // Mirrors loadZCZXsubmitCollectList against the cancel endpoint, with the same progress
        // and toast handling.
        retrofitZCZX.create(ApiService.class).ZCZXsubmitCancelList(CurrentUser.getCurrentUser().getUserDetails().getBaseId(), id).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                mRootView.loadZCZXsubmitCancelSuccess(response.body().getStatus());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                if (mRootView == null) return;
                if (!TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                    ToastUtil.showCenterToast(msg);
                }
                mRootView.loadZCZXsubmitCancelFail();
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }
        });
    }

    /**
     * 加载资讯分类（头条及热门公告）；失败时不显示资讯
     */
    @Override
    public void loadNewsTabs() {
        checkView();
        // Uses the default Retrofit from RetrofitUtils rather than one of the fields, and shows no
        // progress indicator, so there is nothing to dismiss in any callback.
        RetrofitUtils.getRetrofit().create(ApiService.class).tabType().enqueue(new RetrofitCallBack<RspModel<List<TabData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<TabData>>> response) {
                if (mRootView == null) return;
                mRootView.loadNewsTabsSuccess(response.body().getData());
            }

            @Override
            public void onFail(String msg) {
            }

            // An auto-login outcome is ignored in the same way as a failure, and no view method
            // runs.
            @Override
            public void onAutoLogin() {
            }
        });
    }
}
