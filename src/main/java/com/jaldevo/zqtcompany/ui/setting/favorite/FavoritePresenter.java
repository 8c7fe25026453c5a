/*
 * Loads and changes the user's favorites through ApiService and reports the results to a
 * FavoriteContract.View. A request method calls checkView, builds the same two headers, creates an
 * ApiService proxy from the shared Retrofit instance and enqueues the call. The two headers are a
 * JSON content type and a bearer token read from the current user's details. Results arrive later
 * in a RetrofitCallBack with three outcomes: onSuc hands the response data to a view method,
 * onFail shows the message as a centered toast, and onAutoLogin only clears the loading
 * indicators. Each callback first returns if mRootView is null, so a view that is gone by the time
 * the response arrives is never touched.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteListData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteSourceData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteTypeData;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class FavoritePresenter extends BasePresenter<FavoriteContract.View> implements FavoriteContract.Presenter {

    /**
     * One Retrofit instance from RetrofitUtils serves every request here, and a new ApiService
     * proxy is created from it on each call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit();
    /**
     * Requests one page of favorites, passing the filter and paging values to the server unchanged
     * as strings, in the order cat, userId, order, keyword, page, pageSize, id.
     */
    @Override
    public void getFavoriteList(String cat, String userId, String order, String keyword, String page, String pageSize, String id) {
        checkView();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The token is read when the request is built, so a token replaced between calls is picked
        // up; CurrentUser must already hold user details at this point.
        headers.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
        retrofit.create(ApiService.class).getFavoriteList(headers, cat, userId, order, keyword, page, pageSize, id).enqueue(new RetrofitCallBack<RspModel<FavoriteListData>>(){

            @Override
            public void onSuc(Response<RspModel<FavoriteListData>> response) {
                // The callback runs after the network call finishes, and by then the view may have
                // been detached; returning here keeps the callback from calling into it.
                if (mRootView == null) {
                    return;
                }
                // The payload is the body's data field, handed to the view as it is.
                FavoriteListData model = response.body().getData();
                mRootView.getFavoriteListSuccess(model);
                // The paging indicator and the progress display are both cleared only after the
                // data has been delivered.
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(message);
                // getError lets the view switch to its error state before the indicators are
                // cleared.
                mRootView.getError();
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }

            // No data and no error reach the view on this path; the indicators are cleared so the
            // list does not stay stuck loading.
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.completeLoading();
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void addFavorite(String sourceId, String cata) {

    }

    /**
     * Removes a favorite by sending the id to deleteMark; success calls cancelSuccess without
     * reading the response body, and all three outcomes dismiss the progress.
     */
    @Override
    public void cancelFavorite(String cat, String id, String userId) {
        checkView();
        // Progress is shown before the request goes out, so each callback's dismissProgress has
        // something to close.
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
        retrofit.create(ApiService.class).deleteMark(headers, id).enqueue(new RetrofitCallBack<RspModel>() {

            @Override
            public void onSuc(Response<RspModel> response) {
                if (mRootView == null) {
                    return;
                }
                mRootView.cancelSuccess();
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

    /**
     * Sends cat and userId to checkSourceExit; on success the view is told only that the check
     * passed, and the returned string is not passed on.
     */
    @Override
    public void checkFavoriteSopurce(String userId, String cat) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
        retrofit.create(ApiService.class).checkSourceExit(headers, cat, userId).
                enqueue(new RetrofitCallBack<RspModel<String>>() {

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if (mRootView == null) {
                    return;
                }
                mRootView.checkFavoriteSuccess();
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

    /**
     * Fetches the type list for cat and passes the list from the response data to
     * getTypeListSuccess.
     */
    @Override
    public void getTypeList(String cat) {
        checkView();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
        retrofit.create(ApiService.class).getTypeList(headers, cat).enqueue(new RetrofitCallBack<RspModel<List<FavoriteTypeData>>>() {

            @Override
            public void onSuc(Response<RspModel<List<FavoriteTypeData>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<FavoriteTypeData> model = response.body().getData();
                mRootView.getTypeListSuccess(model);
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

    /**
     * Fetches sources matching cat and keyword, following the same flow as getTypeList, with the
     * list going to getSourceListSuccess.
     */
    @Override
    public void getSourceList(String cat, String keyword) {
        checkView();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
        retrofit.create(ApiService.class).getSourceList(headers, cat, keyword).enqueue(new RetrofitCallBack<RspModel<List<FavoriteSourceData>>>() {

            @Override
            public void onSuc(Response<RspModel<List<FavoriteSourceData>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<FavoriteSourceData> model = response.body().getData();
                mRootView.getSourceListSuccess(model);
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
}
