/*
 * Implements the login presenter. Each method builds a request, queues it on an ApiService taken
 * from one shared Retrofit instance, and passes the async outcome to the attached View. Methods
 * that show a progress indicator call checkView first, and each of their callbacks (onAutoLogin,
 * onFail, onSuc) hides it again. Both login methods send a LoginBody to verifyUserApp and, on
 * success, store the returned user as the current user before telling the view. getComList reads
 * that current user's id, so it needs a stored user first.
 */
package com.jaldevo.zqtcompany.ui.login;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.push.CurrentPushParams;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AESUtils;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * User login presenter
 *
 */
public class UserLoginPresenter extends BasePresenter<UserLoginContract.View> implements UserLoginContract.Presenter {

    /**
     * Created once per presenter instance; a new ApiService proxy is built from it on every call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    @Override
    public void checkAccount(String companyName) {
        checkView();
        mRootView.showProgress();
        Map<String, String> map = new HashMap<>();
        // A header map sent explicitly with the request, alongside any headers the Retrofit
        // instance already adds.
        map.put("Content-Type", "application/json; charset=utf-8");
        retrofit.create(ApiService.class).checkAccoun(map, companyName).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showCenterToast(message);
                mRootView.checkAccountError();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                // The message is forwarded only when the response, its body and its msg are all
                // non-null. Otherwise only the progress is hidden, and the view gets neither a
                // success nor an error callback.
                if (response != null && response.body() != null && response.body().getMsg() != null) {
                    String detailUsers = response.body().getMsg();
                    mRootView.checkAccountSucc(detailUsers);
                }
                mRootView.dismissProgress();
            }
        });

    }

    @Override
    public void checkCode() {
        checkView();
        mRootView.showProgress();
        retrofit.create(ApiService.class).checkCode().enqueue(new RetrofitCallBack<RspModel<CheckCodeBase64>>() {
            @Override
            public void onAutoLogin() {
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showCenterToast(message);
                // A failed captcha fetch uses the same error callback as the account check, so the
                // view cannot tell the two failures apart.
                mRootView.checkAccountError();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<CheckCodeBase64>> response) {
                // The guard checks msg, but it is the data field that gets forwarded, so
                // checkCodeSucc can still receive null.
                if (response != null && response.body() != null && response.body().getMsg() != null) {
                    response.body().getMsg();
                    mRootView.checkCodeSucc(response.body().data);
                }
                mRootView.dismissProgress();
            }
        });

    }

    @Override
    public void getComList(String account) {
        // No checkView and no progress indicator here. The user id comes from CurrentUser, so a
        // logged-in user must already be stored.
        retrofit.create(ApiService.class).getAuditList(CurrentUser.getCurrentUser().getUserDetails().getUserId(),account).enqueue(new RetrofitCallBack<RspModel<List<GetBusinessCardBean>>>() {

            @Override
            public void onAutoLogin() {

            }

            @Override
            public void onFail(String message) {
                ToastUtil.showCenterToast(message);
            }

            @Override
            public void onSuc(Response<RspModel<List<GetBusinessCardBean>>> response) {
                // The account argument is captured by the callback and passed back with the list,
                // so the view knows which lookup this result belongs to.
                mRootView.getComList(response.body().getData(),account);
            }
        });
    }

    @Override
    public void userlogin2(Context context, String phone,String code) {
        // The flag is reset before the input is checked, so even an attempt rejected for empty
        // input clears an earlier login state.
        AppSPManager.saveValue("hasLogin", false);
        // isSpace is true for null, empty or whitespace-only text. These early returns happen
        // before showProgress, so there is no progress indicator to hide.
        if (StringUtils.isSpace(phone)) {
            ToastUtil.showCenterToast("手机号不能为空");
            return;
        }
        if (StringUtils.isSpace(code)) {
            ToastUtil.showCenterToast("验证码不能为空");
            return;
        }
        checkView();
        mRootView.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        LoginBody loginBody = new LoginBody();
        loginBody.setUsername(phone);
        // The SMS path uses the YXCOM client id and secret, while the password path uses CLIENT_ID
        // and CLIENT_SECRET.
        loginBody.setClientId(CommonConstants.BASE_URL_YXCOM_CLIENTID);
        loginBody.setClientSecret(CommonConstants.BASE_URL_YXCOM_CLIENTSECRET);
        loginBody.setDeviceType("2");
        loginBody.setType("com");
        // "1" marks this as the SMS login. The password path sends "0" in the same field.
        loginBody.setCode("1");
        loginBody.setDeviceToken(CurrentPushParams.getCurrentPushParams().getDeviceToken());
        loginBody.setAppCode(CommonConstants.APP_CODE);
        String login_account_type= AppSPManager.getValue(String.class,"login_account_type");
        // masterAdmin is true unless the saved account type is exactly "PER". For example, null,
        // "" or "COM" give true, and "PER" gives false.
        if(StringUtils.isEmpty(login_account_type)||!login_account_type.equals("PER")){
            loginBody.setMasterAdmin(true);
        } else{
            loginBody.setMasterAdmin(false);
        }
        // 短信参数
        SmsValidDto smsValidDto = new SmsValidDto();
        // The phone number serves as both the login username and the SMS phone.
        smsValidDto.setPhone(phone);
        smsValidDto.setTempCode("SMS_200190971");
        smsValidDto.setCode(code);
        loginBody.setSmsValidDto(smsValidDto);
        retrofit.create(ApiService.class).verifyUserApp(map, loginBody)
                .enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {
                    @Override
                    public void onAutoLogin() {
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String message) {
                        // Unlike the password path, a failure here does not call loginFail. The
                        // view only sees the toast and the progress being hidden.
                        ToastUtil.showCenterToast(message);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onSuc(Response<RspModel<UserDetails>> response) {
                        final UserDetails detailUsers = response.body().getData();
                        // The returned token is copied into the authority field before the user is
                        // stored, so the stored current user carries it as its authority.
                        detailUsers.setAuthority(response.body().getData().getToken());
                        CurrentUser.getCurrentUser().updateCurrentUser(detailUsers);
                        // The IM details are passed on only when both the id and the token are
                        // present.
                        if(detailUsers.getImId() != null && detailUsers.getImToken() != null){
                            saveLoginInfo(detailUsers.getImId(), detailUsers.getImToken());
                        }

                        mRootView.loginSuccess(detailUsers);
                        mRootView.dismissProgress();
                    }
                });
    }

    @Override
    public void userlogin(Context context, final String username, final String password,String captchaValue,String captchaKey) {
        // Cleared up front, as in the SMS login, so a rejected or failed attempt leaves the flag
        // false.
        AppSPManager.saveValue("hasLogin", false);

        if (StringUtils.isSpace(username)) {
            ToastUtil.showCenterToast(R.string.lgoin_username_cannot_empty);
            return;
        }
        if (StringUtils.isSpace(password)) {
            ToastUtil.showCenterToast(R.string.login_password_cannot_empty);
            return;
        }
        checkView();
        mRootView.showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json; charset=utf-8");
        LoginBody loginBody = new LoginBody();
        loginBody.setUsername(username);

        // The password is encrypted with AESUtils before it goes into the request body. The plain
        // password stays in the captured parameter for the success handler.
        loginBody.setPassword(AESUtils.Encrypt(password, "AES_KEY_16_BYTES"));

        loginBody.setClientId(CommonConstants.CLIENT_ID);
        loginBody.setClientSecret(CommonConstants.CLIENT_SECRET);
        loginBody.setDeviceType("2");
        loginBody.setType("com");
        loginBody.setCode("0");
        // The captcha key and value are passed through unchecked, so a login without a captcha
        // sends whatever the caller gave, including null.
        loginBody.setCaptcha_key(captchaKey);
        loginBody.setCaptcha_value(captchaValue);
        loginBody.setDeviceToken(CurrentPushParams.getCurrentPushParams().getDeviceToken());
        loginBody.setAppCode(CommonConstants.APP_CODE);
        String login_account_type= AppSPManager.getValue(String.class,"login_account_type");
        if(StringUtils.isEmpty(login_account_type)||!login_account_type.equals("PER")){
            loginBody.setMasterAdmin(true);
        } else{
            loginBody.setMasterAdmin(false);
        }
        retrofit.create(ApiService.class).verifyUserApp(map, loginBody)
                .enqueue(new RetrofitCallBack<RspModel<UserDetails>>() {
                    @Override
                    public void onAutoLogin() {
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String message) {
                        ToastUtil.showCenterToast(message);
                        // Only this login path calls loginFail on failure, so the view can react
                        // to a wrong password or captcha.
                        mRootView.loginFail();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onSuc(Response<RspModel<UserDetails>> response) {
                        final UserDetails detailUsers = response.body().getData();
                        detailUsers.setAuthority(response.body().getData().getToken());
                        // The username and plain password as entered are written onto the user
                        // before updateCurrentUser, so the stored user holds them along with the
                        // token.
                        detailUsers.setUserName(username);
                        detailUsers.setPassword(password);
                        CurrentUser.getCurrentUser().updateCurrentUser(detailUsers);
                        if(detailUsers.getImId() != null && detailUsers.getImToken() != null){
                            saveLoginInfo(detailUsers.getImId(), detailUsers.getImToken());
                        }

                        mRootView.loginSuccess(detailUsers);
                        mRootView.dismissProgress();
                    }
                });
    }

    /**
     * 即时通登录信息，目前不做处理
     * @param imId 即时通im Id
     * @param imToken im 登录Token
     */
    private void saveLoginInfo(String imId, String imToken)
    {
    }
}
