/*
 * Decides on the splash screen whether the stored session can be reused, and reports the result to
 * the view as loginSuccess or as loginFail with a code. checkAlreadyLoginToken sends the bearer
 * token from the stored user details to an auto-login endpoint. On a non-200 reply it falls back
 * to newCheckToken, which tries a second endpoint with the same token. checkAlreadyLoginUserDetail
 * instead sends the stored user name and password to verifyUserApp and stores the user it gets
 * back. Both checks read the last login from the CurrentUser singleton and first reset the
 * hasLogin preference to false; only a successful token check sets it back to true.
 */
package com.jaldevo.zqtcompany.ui.splash;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.push.CurrentPushParams;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.service.web.SSLCertificatesInit;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.login.LoginBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {
    /**
     * Shared client from RetrofitUtils.getRetrofitV4, used by getComList and by the password
     * login; the token checks build their own Retrofit against other base URLs.
     */
    private Retrofit retrofit;

    public SplashPresenter() {
        retrofit = RetrofitUtils.getRetrofitV4();
    }

    @Override
    public void getComList(String idCard) {
        // CurrentUser must already hold user details here, since getUserId is called on them with
        // no null check; every failure path, including onAutoLogin, reports loginFail(0).
        retrofit.create(ApiService.class).getAuditList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), idCard)
                .enqueue(new RetrofitCallBack<RspModel<List<GetBusinessCardBean>>>() {
                    @Override
                    public void onAutoLogin() {
                        mRootView.loginFail(0);
                    }

                    @Override
                    public void onFail(String msg) {
                        mRootView.loginFail(0);

                    }

                    @Override
                    public void onSuc(Response<RspModel<List<GetBusinessCardBean>>> rspModelResponse) {
                        // Hands the view the data list from the response body together with the
                        // idCard this call was made with.
                        mRootView.getComList(rspModelResponse.body().getData(), idCard);
                    }
                });
    }

    @Override
    public void checkAlreadyLoginUserDetail(Context mContext) {
        // Reset before any branch runs, and nothing in this method sets it back to true, not even
        // a successful password login.
        AppSPManager.saveValue("hasLogin", false);
        CurrentUser cu = CurrentUser.getCurrentUser();
        // Starts as an empty record so later reads have an object when no details are stored; if
        // some exist, the entry for the last login user name replaces it, and that lookup's result
        // is null-checked before the password login.
        UserDetails usd = new UserDetails();

        String strLastToken = cu.getLastLoginToken();
        String strUserName = cu.getLastLoginUsername();

        if (cu.getUserDetails() != null) {
            usd = cu.getUserDetails(strUserName);
        }

        // The saved input type picks the branch: only the exact value "1" takes the token path,
        // while an empty, missing or any other value replays the stored name and password.
        String strInputType = AppSPManager.getValue(String.class, "login_account_inputtype");

        if (!StringUtils.isEmpty(strInputType) && strInputType.equals("1")) {
            // A blank or whitespace-only last token fails at once with code 0 and sends no
            // request.
            if (!StringUtils.isSpace(strLastToken)) {
                mRootView.showProgress();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                OkHttpClient client = builder.build();
                SSLSocketFactory[] sslSocketFactory_single = new SSLSocketFactory[1];
                X509TrustManager[] trustManagerss = new X509TrustManager[1];
                SSLCertificatesInit.init(sslSocketFactory_single, trustManagerss);
                client.newBuilder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .sslSocketFactory(sslSocketFactory_single[0], trustManagerss[0])
                        .writeTimeout(3000, TimeUnit.SECONDS)
                        .readTimeout(3000, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true);

                new Retrofit.Builder()
                        .baseUrl(CommonConstants.BASE_URL_YXCOM_AUTOAUTH)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + usd.getToken());
            } else {
                //  自动登录,Token有误
                mRootView.loginFail(0);
            }
        } else {
            //使用用户名密码重新登录
            if (!StringUtils.isSpace(strUserName)) {
                // Both the name and the password must be present in the stored record; otherwise
                // the view gets loginFail(0) and no request is sent.
                if (usd != null && usd.getUserName() != null && usd.getPassword() != null) {
                    final String resUserName = usd.getUserName();
                    final String strPassWord = usd.getPassword();
                    mRootView.showProgress();
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    // The body carries the stored credentials plus the client id, client secret
                    // and app code constants; device type "2", type "com" and code "0" are sent as
                    // fixed literals.
                    LoginBody loginBody = new LoginBody();
                    loginBody.setUsername(resUserName);
                    loginBody.setPassword(strPassWord);
                    loginBody.setClientId(CommonConstants.CLIENT_ID);
                    loginBody.setClientSecret(CommonConstants.CLIENT_SECRET);
                    loginBody.setDeviceType("2");
                    loginBody.setType("com");
                    loginBody.setCode("0");
                    loginBody.setDeviceToken(CurrentPushParams.getCurrentPushParams().getDeviceToken());
                    loginBody.setAppCode(CommonConstants.APP_CODE);
                    // Only the exact value "PER" sends masterAdmin false; an empty, missing or any
                    // other saved account type sends true.
                    String isOrg = AppSPManager.getValue(String.class, "login_account_type");
                    if (!StringUtils.isEmpty(isOrg) && isOrg.equals("PER")) {
                        loginBody.setMasterAdmin(false);
                    } else {
                        loginBody.setMasterAdmin(true);
                    }
                    // Each callback dismisses the progress shown just above before it reports, so
                    // the indicator is never left on after a result.
                    retrofit.create(ApiService.class).verifyUserApp(headers, loginBody).enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {
                        @Override
                        public void onAutoLogin() {
                            mRootView.dismissProgress();
                            mRootView.loginFail(0);

                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.showCenterToast(msg);
                            mRootView.dismissProgress();
                            // The server message has already been shown as a toast; if it contains
                            // the fixed text checked here the view gets loginFail(1), and any
                            // other message gives loginFail(0).
                            if (msg.contains("\u5bc6\u7801\u9519\u8bef")) {
                                //密码错误
                                mRootView.loginFail(1);
                            } else {
                                mRootView.loginFail(0);
                            }

                        }

                        @Override
                        public void onSuc(Response<RspModel<UserDetails>> rspModelResponse) {
                            // The name and password used for this request are written onto the
                            // returned record, and its token is copied into authority, before the
                            // record is handed to updateCurrentUser.
                            UserDetails usd = rspModelResponse.body().getData();
                            usd.setAuthority(rspModelResponse.body().getData().getToken());
                            usd.setUserName(resUserName);
                            usd.setPassword(strPassWord);

                            CurrentUser cu = CurrentUser.getCurrentUser();
                            cu.updateCurrentUser(usd);


                            String imId = rspModelResponse.body().getData().getImId();
                            String imToken = rspModelResponse.body().getData().getImToken();
                            if (imId != null && imToken != null) {
                                saveLoginInfo(imId, imToken);
                            }

                            // The isPwNum value from the response is saved to preferences;
                            // hasLogin stays false on this path.
                            AppSPManager.saveValue("isPwNum", usd.getIsPwNum());
                            mRootView.dismissProgress();
                            mRootView.loginSuccess();
                        }
                    });
                } else {
                    //自动登录,userDetail有误
                    mRootView.loginFail(0);
                }
            } else {
                // 自动登录,用户名为空
                mRootView.loginFail(0);

            }
        }
    }

    @Override
    public void checkAlreadyLoginToken(Context mContext) {

        AppSPManager.saveValue("hasLogin", false);
        CurrentUser cu = CurrentUser.getCurrentUser();
        UserDetails usd = new UserDetails();

        String strLastToken = cu.getLastLoginToken();
        String strUserName = cu.getLastLoginUsername();

        if (cu.getUserDetails() != null) {
            usd = cu.getUserDetails(strUserName);
        }

        // Unlike checkAlreadyLoginUserDetail, this check ignores the saved input type and takes
        // the token path whenever the last token is not blank.
        if (!StringUtils.isSpace(strLastToken)) {
            //自动登录
            mRootView.showProgress();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            OkHttpClient client = builder.build();
            SSLSocketFactory[] sslSocketFactory_single = new SSLSocketFactory[1];
            X509TrustManager[] trustManagerss = new X509TrustManager[1];
            SSLCertificatesInit.init(sslSocketFactory_single, trustManagerss);
            client.newBuilder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory_single[0], trustManagerss[0])
                    .writeTimeout(3000, TimeUnit.SECONDS)
                    .readTimeout(3000, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);

            // The Authorization header uses the token from the user details looked up above;
            // strLastToken serves only as the blank test.
            Retrofit retrofitAutoLogin1 = new Retrofit.Builder()
                    .baseUrl(CommonConstants.BASE_URL_YXCOM_AUTOAUTH)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + usd.getToken());
            // A plain Retrofit Callback, so success depends only on the HTTP status: 200 sets
            // hasLogin true and reports success, any other status goes on to newCheckToken, and a
            // transport failure reports loginFail(0).
            retrofitAutoLogin1.create(ApiService.class).autoLogin(headers).enqueue(new Callback<AutoLoginData>() {
                @Override
                public void onResponse(Call<AutoLoginData> call, Response<AutoLoginData> response) {
                    //可以自动登录
                    if (response.code() == 200) {

                        AppSPManager.saveValue("hasLogin", true);

                        mRootView.dismissProgress();
                        mRootView.loginSuccess();

                    } else {
                        // Progress stays shown here, because newCheckToken's callbacks dismiss it
                        // when they finish.
                        newCheckToken();
                    }
                }

                @Override
                public void onFailure(Call<AutoLoginData> call, Throwable t) {
                    mRootView.dismissProgress();
                    mRootView.loginFail(0);
                }
            });

        } else {
            //  自动登录,Token有误
            mRootView.loginFail(0);
        }


    }


    private void saveLoginInfo(String tereId, String imToken) {
    }

    /**
     * Second try of the token check: it reads the last user's details again itself instead of
     * taking them as arguments, then calls autoLoginNew on BASE_URL_OTHER with the same bearer
     * token; onSuc sets hasLogin true and reports success, while onAutoLogin and onFail report
     * loginFail(0).
     */
    private void newCheckToken() {
        UserDetails usd = new UserDetails();
        CurrentUser cu = CurrentUser.getCurrentUser();
        String strUserName = cu.getLastLoginUsername();
        if (cu.getUserDetails() != null) {
            usd = cu.getUserDetails(strUserName);
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.build();
        SSLSocketFactory[] sslSocketFactory_single = new SSLSocketFactory[1];
        X509TrustManager[] trustManagerss = new X509TrustManager[1];
        SSLCertificatesInit.init(sslSocketFactory_single, trustManagerss);
        client.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory_single[0], trustManagerss[0])
                .writeTimeout(3000, TimeUnit.SECONDS)
                .readTimeout(3000, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        Retrofit retrofitAuto = new Retrofit.Builder()
                .baseUrl(CommonConstants.BASE_URL_OTHER)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + usd.getToken());
        retrofitAuto.create(ApiService.class).autoLoginNew(headers).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
                mRootView.loginFail(0);
            }

            @Override
            public void onFail(String msg) {
                mRootView.dismissProgress();
                mRootView.loginFail(0);
            }

            @Override
            public void onSuc(Response<RspModel<String>> rspModelResponse) {
                AppSPManager.saveValue("hasLogin", true);
                mRootView.dismissProgress();
                mRootView.loginSuccess();
            }
        });
    }


}
