/*
 * Loads the user's custom apps, the general apps, all app groups and the app tabs from a Retrofit
 * service, saves an edited app list, and reports each outcome to the attached view. The user id,
 * the current base id from SingleUtils and the stored "auditId" preference are read when each call
 * starts and sent with the request. App lists are filtered to entries whose isVisible is "Y" on a
 * new background thread. A Handler then passes the result back to the thread that ran onSuc before
 * the view is called. Every callback returns early when mRootView is null, and getTab and postApp
 * pair showProgress with dismissProgress.
 */
package com.jaldevo.zqtcompany.ui.app.setting;

import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.app.data.AppGroupData;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class AppSettingMainPresenter extends BasePresenter<AppSettingMainContract.View>
        implements AppSettingMainContract.Presenter {
    /**
     * One Retrofit instance is shared by all requests, and each method builds a new ApiService
     * proxy from it.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();
    @Override
    public void getCustomApp() {
        checkView();
        // Falls back to "" when there is no current user, no user details or no id, so the request
        // is still sent.
        String userId = "";
        if(CurrentUser.getCurrentUser()!=null && CurrentUser.getCurrentUser().getUserDetails()!=null && CurrentUser.getCurrentUser().getUserDetails().getUserId()!=null){
            userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        }
        String entId = SingleUtils.getInstance().getCurBaseId();
        String auditId = AppSPManager.getValue(String.class, "auditId");

        retrofit.create(ApiService.class).customerList(userId,entId,auditId).enqueue(new RetrofitCallBack<RspModel<List<AppData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<AppData>>> response) {
                if (mRootView == null) {
                    return;
                }
                // Filled only by the worker thread, and read by the Handler only after that thread
                // has sent its message.
                List<AppData> list = new ArrayList<>();
                // The no-argument Handler binds to the Looper of the thread running onSuc, so
                // getCustomAppSuccess runs on that thread and not on the worker.
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // This == compares references; it matches because the sender uses the same
                        // literal, and Java interns string literals.
                        if(msg.obj=="filter"){
                            mRootView.getCustomAppSuccess(list);
                        }
                    }
                };

                // filter out invisible apps off the main thread
                new Thread() {
                    public void run() {
                        // A null or empty data list still falls through to the message, so the
                        // view gets an empty list rather than no callback.
                        if(response.body().getData()!=null && response.body().getData().size()>0){
                            for (AppData data:response.body().getData()) {
                                // For example, apps with isVisible "Y", "N" and null give a list
                                // holding only the first one.
                                if(data!=null && data.getIsVisible()!=null && !StringUtils.isEmpty(data.getIsVisible()) && data.getIsVisible().equals("Y")){
                                    list.add(data);
                                }
                            }
                        }
                        // The message is sent only after the loop ends, so the view always
                        // receives the fully filtered list.
                        Message m = mHandler.obtainMessage();
                        m.obj = "filter";
                        mHandler.sendMessage(m);
                    }
                }.start();

            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                // The failure message is not passed on; the view gets only the failure callback.
                mRootView.getCustomAppFailed();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.onAutoLogin();
            }
        });

    }

    @Override
    public void getGeneral() {
        checkView();
        String auditId = AppSPManager.getValue(String.class, "auditId");
        // "1" and "app" are fixed arguments, and their meaning is defined by the service.
        retrofit.create(ApiService.class).getGeneralApp("1","app",auditId).enqueue(new RetrofitCallBack<RspModel<List<AppData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<AppData>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<AppData> list = new ArrayList<>();
                // Same pattern as getCustomApp, with its own Handler and the tag "filterGeneral",
                // so the results of the two requests cannot reach each other's callback.
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.obj=="filterGeneral"){
                            mRootView.getGeneralAppSuccess(list);
                        }
                    }
                };

                new Thread() {
                    public void run() {
                        // As in getCustomApp, an empty response still produces a success callback
                        // with an empty list.
                        if(response.body().getData()!=null && response.body().getData().size()>0){
                            for (AppData data:response.body().getData()) {
                                if(data!=null && data.getIsVisible()!=null && !StringUtils.isEmpty(data.getIsVisible()) && data.getIsVisible().equals("Y")){
                                    list.add(data);
                                }
                            }
                        }
                        Message m = mHandler.obtainMessage();
                        m.obj = "filterGeneral";
                        mHandler.sendMessage(m);
                    }
                }.start();

            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                // As with custom apps, the error text is dropped and only the error callback is
                // sent.
                mRootView.getGeneralAppError();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.onAutoLogin();
            }
        });
    }

    @Override
    public void getAllApp(String auditId) {
        checkView();

        // Both the auditId argument and the stored preference value are sent, as separate
        // parameters.
        String auditIds = AppSPManager.getValue(String.class, "auditId");
        retrofit.create(ApiService.class).allAppList(auditId,auditIds).enqueue(new RetrofitCallBack<RspModel<List<AppGroupData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<AppGroupData>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<AppGroupData> list = new ArrayList<>();
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.obj=="filterAll"){
                            mRootView.getAllAppSuccess(list);
                        }
                    }
                };

                // keep only groups that still contain visible apps
                new Thread() {
                    public void run() {
                        if(response.body().getData()!=null && response.body().getData().size()>0){
                            for (AppGroupData groupData:response.body().getData()) {
                                // A new group is built, so the response objects are not changed,
                                // and its app list is replaced by the visible apps only.
                                AppGroupData appGroupData = new AppGroupData();
                                appGroupData.setId(groupData.getId());
                                appGroupData.setCategory(groupData.getCategory());
                                appGroupData.setName(groupData.getName());
                                appGroupData.setOrders(groupData.getOrders());
                                List<AppData> newApp = new ArrayList<>();
                                // A group whose app list is null or empty keeps an empty newApp
                                // list and is left out below.
                                if(groupData!=null){
                                    if(groupData.getApps()!=null && groupData.getApps().size()>0){
                                        for(AppData data:groupData.getApps()){
                                            if(data!=null && data.getIsVisible()!=null && !StringUtils.isEmpty(data.getIsVisible()) && data.getIsVisible().equals("Y")){
                                                newApp.add(data);
                                            }
                                        }
                                    }
                                }
                                appGroupData.setApps(newApp);
                                // For example, a group whose apps are "N" and "Y" is kept with one
                                // app, while a group whose apps are all "N" is dropped.
                                if(newApp.size()>0){
                                    list.add(appGroupData);
                                }
                            }
                        }
                        // Group order from the response is kept, because groups are appended in
                        // iteration order.
                        Message m = mHandler.obtainMessage();
                        m.obj = "filterAll";
                        mHandler.sendMessage(m);
                    }
                }.start();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                mRootView.getAllAppError();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.onAutoLogin();
            }
        });
    }

    @Override
    public void getTab() {
        checkView();

        // The progress indicator is shown before the request, and each callback dismisses it
        // unless the view has detached.
        mRootView.showProgress();
        retrofit.create(ApiService.class).getAppTab("1").enqueue(new RetrofitCallBack<RspModel<List<AppTabData>>>() {
            @Override
            public void onSuc(Response<RspModel<List<AppTabData>>> response) {
                if (mRootView == null) {
                    return;
                }
                // The tab data is passed on unfiltered and may be null if the response has none.
                mRootView.getTab(response.body().getData());
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                // The toast is shown before the null check, so it appears even after the view has
                // detached.
                ToastUtil.showCenterToast(message);
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.onAutoLogin();
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void postApp(List<String> entList) {
        checkView();
        // The progress indicator is shown here, and all three callbacks below dismiss it while the
        // view is still attached.
        mRootView.showProgress();
        Map<String,String> headers = new HashMap<>();
        // This header map is passed to editApp together with the user, base and audit ids and the
        // selected list.
        headers.put("Content-Type","application/json; charset=utf-8");

        String userId = "";
        if(CurrentUser.getCurrentUser()!=null && CurrentUser.getCurrentUser().getUserDetails()!=null && CurrentUser.getCurrentUser().getUserDetails().getUserId()!=null){
            userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        }

        String entId = SingleUtils.getInstance().getCurBaseId();
        String auditId = AppSPManager.getValue(String.class, "auditId");
        retrofit.create(ApiService.class).editApp(headers,userId,entId,auditId,entList).enqueue(new RetrofitCallBack<RspModel>() {
            @Override
            public void onSuc(Response<RspModel> response) {
                // The success toast is shown before the null check, so it appears even if the view
                // has gone.
                ToastUtil.showCenterToast("编辑成功");
                if (mRootView == null) {
                    return;
                }
                mRootView.postSuccess();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showCenterToast(message);
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.onAutoLogin();
                // The auto-login callback runs before the progress indicator is dismissed.
                mRootView.dismissProgress();
            }
        });

    }
}
