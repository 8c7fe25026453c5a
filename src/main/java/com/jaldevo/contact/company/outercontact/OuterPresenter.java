/*
 * Runs the outer-contact screen's network requests through Retrofit and reports the results to the
 * view held as mRootView. Each request is enqueued asynchronously; every callback returns early
 * when no view is attached, and otherwise passes data to the view and ends the progress display.
 * Paged loading, deletion and search use the view's own progress and loading calls, while card
 * scanning and profile lookup build and show a ZLoadingDialog from the Context they are given. The
 * current user's id from CurrentUser scopes the list, delete and search requests.
 */
package com.jaldevo.contact.company.outercontact;

import android.content.Context;
import android.graphics.Color;

import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.outercontact.data.CardData;
import com.jaldevo.contact.company.outercontact.data.OuterMemberListData;
import com.jaldevo.contact.company.outercontact.data.PostCardBody;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OuterPresenter extends BasePresenter<OuterContract.View> implements OuterContract.Presenter {

    /**
     * Used by every request except checkProfile, which builds its own instance from
     * RetrofitUtils.getRetrofitV4().
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void getOuter(String pageSize, String currentPage) {
        checkView();
        retrofit.create(ContactApiService.class)
                .externalUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(), pageSize, currentPage)
                .enqueue(new RetrofitCallBack<RspModel<OuterMemberListData>>() {
                    @Override
                    public void onSuc(Response<RspModel<OuterMemberListData>> response) {
                        // If the view was detached while the request was in flight, nothing is
                        // updated; otherwise the page is delivered before loading and progress are
                        // ended.
                        if (null == mRootView) {
                            return;
                        }
                        OuterMemberListData outerMemberListDataRspModel = response.body().getData();
                        mRootView.loadSuccess(outerMemberListDataRspModel);
                        mRootView.completeLoading();
                        mRootView.dismissProgress();

                    }

                    @Override
                    public void onAutoLogin() {
                        if (null == mRootView) {
                            return;
                        }
                        mRootView.completeLoading();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String error) {
                        if (null == mRootView) {
                            return;
                        }
                        ToastUtil.showCenterToast(error);
                        // After a toast with the error message, loadError lets the view show its
                        // error state before loading and progress end.
                        mRootView.loadError();
                        mRootView.completeLoading();
                        mRootView.dismissProgress();
                    }
                });
    }

    @Override
    public void scanCard(Context context,String image) {
        // The dialog is shown before the request, and each callback dismisses it only after
        // passing the attached-view check, so a callback with no view returns before dismissing.
        ZLoadingDialog loadingDialogBuilder;
        loadingDialogBuilder = new ZLoadingDialog(context);
        // Z_TYPE.valueOf resolves the animation constant by name; the hint text reads loading.
        loadingDialogBuilder.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE")).setHintText("加载中……")
                .setHintTextColor(Color.WHITE)
                .setCanceledOnTouchOutside(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111")).show();

        Map<String, String> headersMap = new HashMap<String, String>();
        // The JSON content type is sent as a per-call header map alongside the PostCardBody.
        headersMap.put("Content-Type", "application/json; charset=utf-8");
        PostCardBody postCardBody = new PostCardBody();
        postCardBody.setImage(image);
        retrofit.create(ContactApiService.class)
                .postCard(headersMap, postCardBody)
                .enqueue(new RetrofitCallBack<RspModel<CardData>>() {
                    @Override
                    public void onSuc(Response<RspModel<CardData>> response) {
                        if (null == mRootView) {
                            return;
                        }
                        // The scanned card data reaches the view before the dialog is dismissed.
                        mRootView.scanCardSuccess(response.body().getData());
                        if (null != loadingDialogBuilder) {
                            loadingDialogBuilder.dismiss();
                        }

                    }

                    @Override
                    public void onAutoLogin() {
                        if (null == mRootView) {
                            return;
                        }
                        if (null != loadingDialogBuilder) {
                            loadingDialogBuilder.dismiss();
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        if (null == mRootView) {
                            return;
                        }
                        ToastUtil.showCenterToast(error);
                        if (null != loadingDialogBuilder) {
                            loadingDialogBuilder.dismiss();
                        }

                    }
                });
    }


    @Override
    public void remove(String userId) {
        checkView();
        // Progress is shown before the request; every callback that passes the view check ends
        // with dismissProgress.
        mRootView.showProgress();

        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ContactApiService.class)
                .deleteOuter(headersMap,CurrentUser.getCurrentUser().getUserDetails().getUserId(),userId)
                .enqueue(new RetrofitCallBack<RspModel>() {

                    @Override
                    public void onSuc(Response<RspModel> response) {
                        if (null == mRootView) {
                            return;
                        }
                        RspModel rspModel = response.body();
                        // Reaching onSuc is taken as success, so the body is not inspected; the
                        // toast reads that deletion succeeded, then removeSuccess is called.
                        ToastUtil.showCenterToast("删除成功！");
                        mRootView.removeSuccess();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        if (null == mRootView) {
                            return;
                        }
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String error) {
                        if (null == mRootView) {
                            return;
                        }
                        ToastUtil.showCenterToast(error);
                        mRootView.dismissProgress();
                    }
                });
    }


    @Override
    public void searchOuterUser(String key) {
        checkView();
        mRootView.showProgress();
        retrofit.create(ContactApiService.class)
                .searchOuterUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(), key)
                .enqueue(new RetrofitCallBack<RspModel<List<OuterMemberData>>>() {
                    @Override
                    public void onSuc(Response<RspModel<List<OuterMemberData>>> response) {
                        if (null == mRootView) {
                            return;
                        }
                        List<OuterMemberData> userData = response.body().getData();
                        mRootView.searchOuterSuccess(userData);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onAutoLogin() {
                        if (null == mRootView) {
                            return;
                        }
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String error) {
                        if (null == mRootView) {
                            return;
                        }
                        ToastUtil.showCenterToast(error);
                        mRootView.dismissProgress();
                    }
                });

    }


    /**
     * Looks up a profile on the V4 Retrofit instance, passing the auditId read from AppSPManager,
     * and returns the details to the view together with the userId and manageDomain that were
     * requested. Any failure shows a fixed toast saying that scanning this QR code is not
     * supported, not the server's error text.
     */
    @Override
    public void checkProfile(Context context, String userId, String manageDomain) {
        final ZLoadingDialog loadingDialogBuilder = new ZLoadingDialog(context);
        loadingDialogBuilder.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE")).setHintText("加载中……")
                .setHintTextColor(Color.WHITE)
                .setCanceledOnTouchOutside(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111")).show();
        Retrofit retrofit = RetrofitUtils.getRetrofitV4();
        ContactApiService exUserService = retrofit.create(ContactApiService.class);
        String auditId = AppSPManager.getValue(String.class, "auditId");
        Call<RspModel<UserDetails>> call = exUserService.userProfile(userId, manageDomain,auditId);
        call.enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {
            @Override
            public void onSuc(Response<RspModel<UserDetails>> response) {
                if (null == mRootView) {
                    return;
                }
                UserDetails userDetails = response.body().getData();
                // The request arguments are passed back with the details so that the view can tell
                // which lookup produced them.
                mRootView.checkUserProfile(userDetails, userId, manageDomain);
                if (null != loadingDialogBuilder) {
                    loadingDialogBuilder.dismiss();
                }

            }

            @Override
            public void onAutoLogin() {
                if (null == mRootView) {
                    return;
                }
                if (null != loadingDialogBuilder) {
                    loadingDialogBuilder.dismiss();
                }

            }

            @Override
            public void onFail(String error) {
                if (null == mRootView) {
                    return;
                }
                ToastUtil.showCenterToast("暂不支持扫描该二维码");
                if (null != loadingDialogBuilder) {
                    loadingDialogBuilder.dismiss();
                }
            }
        });

    }

}
