/*
 * Declares the HTTP endpoints the app calls for login and token checks, registration and joining
 * organisations, profile and password changes, favourites and marks, news and notices, and app
 * lists. Retrofit builds the implementation from these annotations, and each method returns a Call
 * that sends nothing until it is executed or enqueued. The converter on the Retrofit instance
 * decodes each response into the declared type. Most responses are wrapped in RspModel, but a few
 * are decoded straight into their own bean or into BaseResult2. Many methods take a caller-built
 * header map, so each caller chooses the request headers.
 */
package com.jaldevo.zqtcompany.webservice;

import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.zqtcompany.ui.app.auth.LoaBody;
import com.jaldevo.zqtcompany.ui.app.auth.LoaData;
import com.jaldevo.zqtcompany.ui.app.auth.UpdateLoaBody;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.app.data.AppFatherData;
import com.jaldevo.zqtcompany.ui.app.data.AppGroupData;
import com.jaldevo.zqtcompany.ui.app.data.AppTreeBody;
import com.jaldevo.zqtcompany.ui.app.data.AuthConfigData;
import com.jaldevo.zqtcompany.ui.app.data.OrgGovData;
import com.jaldevo.zqtcompany.ui.app.data.ServicePageData;
import com.jaldevo.zqtcompany.ui.app.data.SinglePageData;
import com.jaldevo.zqtcompany.ui.app.data.ThirdAppData;
import com.jaldevo.zqtcompany.ui.app.setting.AppTabData;
import com.jaldevo.zqtcompany.ui.forcepwd.ChangePwdBody;
import com.jaldevo.zqtcompany.ui.homepage.data.HomeAppBody;
import com.jaldevo.zqtcompany.ui.homepage.data.HotServiceBean;
import com.jaldevo.zqtcompany.ui.homepage.data.MarkNewsBody;
import com.jaldevo.zqtcompany.ui.homepage.data.RecNewsListData;
import com.jaldevo.zqtcompany.ui.homepage.data.TabData;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxnoLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.ZCZXLoginListBody;
import com.jaldevo.zqtcompany.ui.homepage.data.ZCZXnoLoginListBody;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxnoLoginBean;
import com.jaldevo.zqtcompany.ui.login.CheckCodeBase64;
import com.jaldevo.zqtcompany.ui.login.LoginBody;
import com.jaldevo.zqtcompany.ui.login.account.AccountBody;
import com.jaldevo.zqtcompany.ui.login.account.PersonBody;
import com.jaldevo.zqtcompany.ui.login.callback.CheckCodeBody;
import com.jaldevo.zqtcompany.ui.login.callback.SmsCodeResult;
import com.jaldevo.zqtcompany.ui.login.com.InviteComListData;
import com.jaldevo.zqtcompany.ui.login.com.invite.ApplyComListData;
import com.jaldevo.zqtcompany.ui.login.com.invite.UserJoinBody;
import com.jaldevo.zqtcompany.ui.login.resetpsd.ResetPsdBody;
import com.jaldevo.zqtcompany.ui.main.GetMessageListData;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompBean;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompSearchBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompListBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompSearchBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinGovListBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinOrgConfigBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinOrgListBean;
import com.jaldevo.zqtcompany.ui.org.body.CreateCompBody;
import com.jaldevo.zqtcompany.ui.org.body.JoinCompBody;
import com.jaldevo.zqtcompany.ui.org.body.JoinOrgBody;
import com.jaldevo.zqtcompany.ui.register.model.BaseResult2;
import com.jaldevo.zqtcompany.ui.register.requestbody.RegisterBody;
import com.jaldevo.zqtcompany.ui.register.requestbody.SmsCodeBody;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteListData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteSourceData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteTypeData;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoBody;
import com.jaldevo.zqtcompany.ui.setting.pinfo.phonenum.PhoneNumBody;
import com.jaldevo.zqtcompany.ui.setting.pinfo.pwd.UpdatePwdBody;
import com.jaldevo.zqtcompany.ui.setting.system.bean.LogOutBody;
import com.jaldevo.zqtcompany.ui.splash.AutoLoginData;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Posts the login credentials in LoginBody together with the caller's headers, and reads the
     * reply as UserDetails inside RspModel.
     */
    @POST("tng-boot/md/eorg/user/verifyUserApp")
    Call<RspModel<UserDetails>> verifyUserApp(@HeaderMap Map<String, String> header, @Body LoginBody body);

    /**
     * Takes the same LoginBody and returns the same result type as verifyUserApp, but posts to a
     * different path and has no header map, so no per-call headers are added.
     */
    @POST("v3/company/user/audit/login")
    Call<RspModel<UserDetails>> personalAuth(@Body LoginBody body);

    /**
     * All three ids go as query parameters. Retrofit drops any query pair whose value is null, so
     * a caller can pass null for an id it does not have.
     */
    @GET("tng-boot/biz/com/v3_1/company/user/profile")
    Call<RspModel<UserDetails>> userProfile(@Query("userId") String userId, @Query("baseId") String baseId, @Query("auditId") String auditId);

    /**
     * Posts the edited personal fields in PerInfoBody and decodes the reply as UserDetails, so the
     * caller gets back the profile as the server returns it.
     */
    @POST("tng-boot/md/eorg/user/editUser")
    Call<RspModel<UserDetails>> updatePerinfo(@HeaderMap Map<String, String> header, @Body PerInfoBody body);

    /**
     * Submits the phone-number change described by PhoneNumBody; the only reply payload is a
     * String inside RspModel.
     */
    @POST("tng-boot/biz/com/v2/com/new_audit/reset/phone")
    Call<RspModel<String>> resetPhone(@HeaderMap Map<String, String> header, @Body PhoneNumBody body);

    /**
     * The search criteria are serialized from the body object, and the results come back as
     * ZczxLoginBean inside RspModel.
     */
    @POST("com/search/query")
    Call<RspModel<ZczxLoginBean>> ZCZXLoginList(@Body ZCZXLoginListBody ZCZXLoginListBody);

    /**
     * Matches ZCZXLoginList for the logged-out case, with a different path, a different body type
     * and a different result type.
     */
    @POST("com/search/noLogin")
    Call<RspModel<ZczxnoLoginBean>> ZCZXnoLoginList(@Body ZCZXnoLoginListBody ZCZXnoLoginListBody);

    /**
     * Unlike most methods here, the reply is decoded directly into TzzxLoginBean with no RspModel
     * wrapper, so any status fields must come from that bean's own layout.
     */
    @GET("notificationCenter/com/queryInbox")
    Call<TzzxLoginBean> TZZXLoginList(@Query("userId") String userId);

    /**
     * Takes no arguments: a GET to a fixed path whose reply is decoded directly into
     * TzzxnoLoginBean.
     */
    @GET("notificationCenter/listNoLogin")
    Call<TzzxnoLoginBean> TZZXnoLoginList();

    /**
     * The four arguments are sent in order under the query keys userId, category, pageNum and
     * pageSize. The third argument therefore sets the page number and the fourth sets the page
     * size.
     */
    @GET("v3/company/user/mark3")
    Call<RspModel<FavoriteListData>> markList(@Query("userId") String userId, @Query("category") String category, @Query("pageNum") String markVersionId, @Query("pageSize") String userId1);

    /**
     * The single string argument is sent under the query key userId.
     */
    @GET("v3/company/user/markCategory3")
    Call<RspModel<List<FavoriteTypeData>>> getTypeList(@HeaderMap Map<String, String> header, @Query("userId") String auditId);

    /**
     * The two ids are sent under the query keys userId and baseId, and the reply is a list decoded
     * as FavoriteSourceData.
     */
    @GET("v3/company/user/markSource3")
    Call<RspModel<List<FavoriteSourceData>>> getSourceList(@HeaderMap Map<String, String> header, @Query("userId") String auditId, @Query("baseId") String markVersionId);

    /**
     * A filtered, paged query: every argument after the header map becomes a query pair (userId,
     * baseId, category, clientId, pageNum, pageSize, keyName). Null values are left out, so unused
     * filters can be passed as null.
     */
    @GET("v3/company/user/conditionalMark3")
    Call<RspModel<FavoriteListData>> getFavoriteList(@HeaderMap Map<String, String> header, @Query("userId") String auditId, @Query("baseId") String markVersionId,
                                                     @Query("category") String category, @Query("clientId") String source, @Query("pageNum") String pageNum
            , @Query("pageSize") String pageSize, @Query("keyName") String keyName);

    /**
     * Returns the list of AllEnterpriseBean entries for the given userId, sent with the caller's
     * headers.
     */
    @GET("v3/company/user/org/listCom")
    Call<RspModel<List<AllEnterpriseBean>>> getCompanyListByUser(@HeaderMap Map<String, String> header, @Query("userId") String userId);

    /**
     * Paging uses int values that Retrofit writes as decimal query values; for example pageNum 1
     * and pageSize 10 add pageNum=1&pageSize=10.
     */
    @GET("v3/company/user/org/listOrder")
    Call<RspModel<OrgGovData>> getGovListByCompany(@HeaderMap Map<String, String> header, @Query("baseId") String baseId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 头条及热门公告
    @GET("v3/app/home/type")
    Call<RspModel<List<TabData>>> tabType();


    @GET
    Call<RspModel<RecNewsListData>> getTabList(@Url String url, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * The first argument replaces {msgtype} and is URL-encoded; a value of 1 gives
     * v3_1/msgcenter/query/inbox/1, followed by the three query pairs.
     */
    @GET("v3_1/msgcenter/query/inbox/{msgtype}")
    Call<RspModel<GetMessageListData>> getMessageId(@Path("msgtype") String msgId, @Query("toUserid") String toUserid
            , @Query("toUsertype") String toUsertype, @Query("outboxid") String outboxid);

    /**
     * userId goes in the query while the item details are serialized from MarkNewsBody. The raw
     * RspModel return leaves the reply payload untyped.
     */
    @POST("v3/company/user/mark")
    Call<RspModel> collectionMark(@HeaderMap Map<String, String> header, @Query("userId") String userId, @Body MarkNewsBody markNewsBody);

    //政策超市
    @POST("v3_1/company/app/list")
    Call<RspModel<SinglePageData>> searchApp(@HeaderMap Map<String, String> header, @Body HomeAppBody body);

    /**
     * Uses a GET even though it submits an action on the submitCollect path. The first argument is
     * sent as userId and the second as policyId.
     */
    @GET("v3/gov/policy/com/submitCollect")
    Call<RspModel> ZCZXsubmitCollectList(@Query("userId") String userId, @Query("policyId") String userId1);

    /**
     * Same shape as ZCZXsubmitCollectList but on the submitCancel path; the first argument is sent
     * as userId and the second as policyId.
     */
    @GET("v3/gov/policy/com/submitCancel")
    Call<RspModel> ZCZXsubmitCancelList(@Query("userId") String policyId, @Query("policyId") String userId1);


    /**
     * pcApp and auditId are query pairs, and the reply is a list of HotServiceBean inside
     * RspModel.
     */
    @GET("YX/tng-boot/biz/com/app/recommend/frontRecommendAppList")
    Call<RspModel<List<HotServiceBean>>> HotServiceList(@Query("pcApp") String pcApp, @Query("auditId") String auditId);    //热门服务

    /**
     * Posts LoaBody with the caller's headers and reads LoaData. updateLoa posts changes under a
     * related loa path.
     */
    @POST("new_audit/gov/loa")
    Call<RspModel<LoaData>> getLoaInfo(@HeaderMap Map<String, String> header, @Body LoaBody loaBody);


    /**
     * The reply is only a String payload, not LoaData.
     */
    @POST("new_audit/gov/apply/loaUpdate")
    Call<RspModel<String>> updateLoa(@HeaderMap Map<String, String> header, @Body UpdateLoaBody updateLoaBody);

    /**
     * Sends only headers to an OpenID Connect userinfo path, which by that standard expects the
     * access token in the request. The reply is decoded straight into AutoLoginData with no
     * RspModel wrapper.
     */
    @GET("protocol/openid-connect/userinfo")
    Call<AutoLoginData> autoLogin(@HeaderMap Map<String, String> header);

    /**
     * Another header-only check, but unlike autoLogin the reply is wrapped in RspModel with a
     * String payload.
     */
    @GET("tng-boot/biz/auth/check")
    Call<RspModel<String>> autoLoginNew(@HeaderMap Map<String, String> header);


    //政务服务--政务地图
    @GET("v3/gov/cms/home/agreement/query/app")
    Call<RspModel<List<ServicePageData>>> getServicePage(@Query("govId") String govId);

    //政策超市--搜索单位
    @GET("tng-boot/biz/com/search")
    Call<RspModel<List<GetBusinessCardBean>>> searchComList(@Query("keyword") String keyword);

    /**
     * Sends the SMS request described by SmsCodeBody with the caller's headers, and reads
     * SmsCodeResult from the reply.
     */
    @POST("tng-boot/md/emsg/sms/send")
    Call<RspModel<SmsCodeResult>> getSmsCode(@HeaderMap Map<String, String> header, @Body SmsCodeBody smsCodeBody);

    /**
     * The values to validate travel in CheckCodeBody, and the reply carries only a String payload.
     */
    @POST("tng-boot/md/emsg/sms/validate")
    Call<RspModel<String>> resetCheckSmsCode(@HeaderMap Map<String, String> header, @Body CheckCodeBody checkCodeBody);

    /**
     * 注册1:校验该手机号是否可以使用
     *
     * @param phone
     * @return
     */
    @POST("tng-boot/biz/com/v2/com/new_audit/user/register/phone")
    Call<RspModel<String>> checkRegisterPhone(@Query("phone") String phone);

    /**
     * 注册2:查询所有单位
     *
     * @param key
     * @return
     */
    @GET("search")
    Call<RspModel<List<CreateCompSearchBean>>> createSearchComp(@Query("key") String key);

    /**
     * 注册3:创建单位
     *
     * @param createCompBody
     * @return
     */
    @POST("v2/com/new_audit/com_create/new")
    Call<RspModel<CreateCompBean>> createComp(@Body CreateCompBody createCompBody);

    /**
     * 注册3——1：取消加入单位
     *
     * @param userId
     * @return
     */
    @GET("v2/com/new_audit/org_add/skip/{userId}")
    Call<RspModel<String>> joinOrgSkip(@Path("userId") String userId);

    /**
     * 注册4:查询所属单位
     *
     * @param key
     * @return
     */
    @GET("v2/com/new_audit/com_add/search")
    Call<RspModel<List<JoinCompSearchBean>>> joinSearchComp(@Query("name") String key);

    /**
     * 注册5:关注该单位
     *
     * @param comName
     * @param baseId
     * @return
     */
    @POST("v2/com/new_audit/com_add/search/focus")
    Call<RspModel<String>> joinSearchCompFocus(@Query("comName") String comName, @Query("baseId") String baseId);

    /**
     * 注册7:出发加入单位
     *
     * @param joinCompBody
     * @return
     */
    @POST("v2/com/new_audit/com_add/apply")
    Call<RspModel<String>> joinComp(@Body JoinCompBody joinCompBody);

    /**
     * 注册8:单位加入申请列表的查询
     *
     * @param userId
     * @param pageNum
     * @param pageSize
     * @return
     */
    @GET("v2/com/new_audit/com_add/apply/list")
    Call<RspModel<JoinCompListBean>> joinCompList(@Query("userId") String userId, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    /**
     * 注册10:查看用户完善状态
     *
     * @param userId
     * @return
     */
    @GET("v2/com/new_audit/org_add/user_comlist/{userId}")
    Call<RspModel<List<JoinOrgListBean>>> joinOrgList(@Path("userId") String userId);

    // 单位和部门的拆分
    @GET("ecoder/deploy/org")
    Call<RspModel<List<JoinGovListBean>>> joinGovList(@Query("appCode") String appCode);

    /**
     * 注册12:获取单位完善资料的配置信息
     *
     * @param auditId
     * @return
     */
    @GET("v2/com/new_audit/org_add/url_org/config")
    Call<RspModel<JoinOrgConfigBean>> joinOrgConfig(@Query("labelId") String auditId);

    /**
     * 注册13:提交用户完善资料
     *
     * @param joinOrgBody
     * @return
     */
    @POST("v2/com/new_audit/org_add/apply")
    Call<RspModel<String>> joinOrg(@Body JoinOrgBody joinOrgBody);

    /**
     * 注册14:上传完善资料的照片
     *
     * @param map
     * @return
     */
    @Multipart
    @POST("tng-boot/md/efs/v3/common/efs/upload")
    Call<RspModel<List<String>>> joinOrgPic(@PartMap Map<String, RequestBody> map);


    /**
     * 注册15:退出登陆，清空token
     *
     * @param token
     * @return
     */
    @POST("v3_1/msgcenter/push/logout/android")
    Call<RspModel<String>> logout(@Body LogOutBody token);

    /**
     * 忘记密码 5、重置密码
     *
     * @param phone smsCode userName password
     * @return
     */
    @POST("tng-boot/biz/com/v2/com/new_audit/user/reset/password")
    Call<RspModel<String>> resetPSD(@Query("phone") String phone, @Query("smsCode") String smsCode, @Query("username") String userName, @Query("password") String password);

    /**
     * 忘记密码 5、重置密码
     *
     * @param resetPsdBody
     * @return
     */
    @POST("tng-boot/md/eorg/user/resetPwd")
    Call<RspModel<String>> resetPSD(@Body ResetPsdBody resetPsdBody);


    /**
     * 我的信息--检查密码
     *
     * @param userId password
     * @return
     */
    @GET("tng-boot/biz/com/v2/com/new_audit/check/original/password")
    Call<RspModel<String>> checkPassword(@Query("userId") String userId, @Query("password") String password);


    /**
     * 我的信息--修改密码
     *
     * @param header, body
     * @return
     */
    @POST("tng-boot/biz/com/bizComUser/changePwd")
    Call<RspModel<String>> changePwd(@HeaderMap Map<String, String> header, @Body ChangePwdBody body);

    /**
     * The userId goes in the query and the password fields go in UpdatePwdBody. The raw RspModel
     * return leaves the payload untyped.
     */
    @POST("tng-boot/biz/com/v3/company/user/changepassword")
    Call<RspModel> changepasswordHasLogin(@HeaderMap Map<String, String> header, @Query("userId") String userId, @Body UpdatePwdBody updatePwdBody);

    /**
     * 设置收藏多级APP  1/2级
     */
    @GET("tng-boot/biz/com/v4/zqt/app/list/general")
    Call<RspModel<List<AppData>>> getGeneralApp(@Query("source") String source, @Query("pcApp") String pcApp, @Query("auditId") String auditId);

    /**
     * keyName fills the path segment, and label_id is sent under that exact underscore key.
     */
    @GET("v3/company/mediprod/category/children/{keyName}")
    Call<RspModel<List<ThirdAppData>>> getThirdApp(@HeaderMap Map<String, String> header, @Path("keyName") String keyName, @Query("label_id") String label_id);


    /**
     * 注册
     *
     * @return
     */
    @POST("v2/com/new_audit/user/registry/available")
    Call<RspModel<String>> registerPerosn(@HeaderMap Map<String, String> header, @Body PersonBody body);


    /**
     * Both phone and smsCode are query pairs on a POST, so the request has no body.
     */
    @POST("v2/com/new_audit/user/register/sms_code")
    Call<RspModel<String>> registerCheckSmsCode(@Query("phone") String phone, @Query("smsCode") String smsCode);

    /**
     * Posts RegisterBody under the tng-boot prefix. postRegisterInfo posts the same body type to a
     * shorter path.
     */
    @POST("tng-boot/biz/com/v2/com/new_audit/user/register")
    Call<RspModel<String>> postRegister(@HeaderMap Map<String, String> header, @Body RegisterBody body);

    /**
     * The only method here whose reply is decoded into BaseResult2 instead of RspModel, so its
     * result fields must be read from that type.
     */
    @POST("new_audit/user/register")
    Call<BaseResult2<String>> postRegisterInfo(@HeaderMap Map<String, String> header, @Body RegisterBody body);

    /**
     * The phone number fills {phone} in the path and is URL-encoded, and the Boolean payload
     * carries the server's answer.
     */
    @POST("new_audit/user/register/check/{phone}")
    Call<RspModel<Boolean>> isPhoneNumExist(@HeaderMap Map<String, String> header, @Path("phone") String phoneNum);


    //校验账号是否存在
    @POST("v2/com/new_audit/user/import/available")
    Call<RspModel<String>> account(@HeaderMap Map<String, String> header, @Body AccountBody body);

    //检查标记资源是否有效
    @GET("v3/company/user/mark/isActive")
    Call<RspModel<String>>  checkSourceExit(@HeaderMap Map<String, String> header, @Query("category") String category, @Query("id") String id);

    //取消标记 取消关注应用
    @HTTP(method = "DELETE", path = "v3/company/user/mark2", hasBody = true)
    Call<RspModel> deleteMark(@HeaderMap Map<String, String> header, @Query("id") String id);

    //取消关注
    @HTTP(method = "DELETE", path = "v3/company/user/mark2", hasBody = true)
    Call<RspModel> deleteFollow(@HeaderMap Map<String, String> header, @Query("id") String id);

    /**
     * userId, baseId and auditId are all query pairs, and the reply is a list of AppData for the
     * mobile common-app path.
     */
    @GET("tng-boot/biz/com/v4/zqt/app/common/mobile")
    Call<RspModel<List<AppData>>> customerList(@Query("userId") String userId, @Query("baseId") String baseId, @Query("auditId") String auditId);

    /**
     * isMasterAdmin is a String query value, so the caller decides how the flag is written.
     */
    @GET("tng-boot/biz/com/audit/list")
    Call<RspModel<List<GetBusinessCardBean>>> getAuditList(@Query("userId") String userId, @Query("isMasterAdmin") String isMasterAdmin);

    /**
     * labelId is the only query pair, sent with the caller's headers; the reply is AuthConfigData.
     */
    @GET("v2/com/new_audit/get/org/setting")
    Call<RspModel<AuthConfigData>> getAuthConfig(@HeaderMap Map<String, String> header, @Query("labelId") String labelId);

    /**
     * Posts the join request in UserJoinBody with the caller's headers and reads only a String
     * payload.
     */
    @POST("tng-boot/biz/com/userJoin")
    Call<RspModel<String>> userJoin(@HeaderMap Map<String, String> header, @Body UserJoinBody body1);

    /**
     * Sends the phone under the query key phone along with the caller's headers.
     */
    @GET("tng-boot/biz/com/bizComUser/validate/phone")
    Call<RspModel<String>> checkAccoun(@HeaderMap Map<String, String> header, @Query("phone") String phone);

    /**
     * Paging here uses the key pageNo, not pageNum as most other paged calls do.
     */
    @GET("tng-boot/biz/com/userJoin/applyList")
    Call<RspModel<ApplyComListData>> applyList(@Query("userId") String userId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * Also paged by pageNo; status is passed through as a query value chosen by the caller.
     */
    @GET("tng-boot/biz/com/invite/listForUser")
    Call<RspModel<InviteComListData>> getInviteList(@Query("userId") String userId, @Query("status") String status, @Query("pageNo") String pageNo,@Query("pageSize") String pageSize);



    // 省级一体化平台
    @GET("tng-boot/biz/com/v4/zqt/app/list/mobile")
    Call<RspModel<List<AppGroupData>>> allAppList(@Query("category") String category, @Query("auditId") String auditId);

    /**
     * userId, baseId and auditId go as query pairs, and the list of strings itself is serialized
     * as the request body. The raw RspModel return leaves the reply untyped.
     */
    @POST("tng-boot/biz/com/v4/zqt/app/bind/common")
    Call<RspModel> editApp(@HeaderMap Map<String, String> header, @Query("userId") String userId, @Query("baseId") String baseId, @Query("auditId") String auditId,
                           @Body List<String> list);

    /**
     * The level string is the only query pair, and the reply is a list of AppTabData.
     */
    @GET("tng-boot/biz/com/app/zqtongAppType/list")
    Call<RspModel<List<AppTabData>>> getAppTab(@Query("level") String level);

    /**
     * Accepts by the id query value; ignoreCom takes the same kind of id on the ignore path.
     */
    @POST("tng-boot/biz/com/invite/accept")
    Call<RspModel<String>> acceptCom(@HeaderMap Map<String, String> header, @Query("id") String id);

    /**
     * Same shape as acceptCom, but posted to the ignore path.
     */
    @POST("tng-boot/biz/com/invite/ignore")
    Call<RspModel<String>> ignoreCom(@HeaderMap Map<String, String> header, @Query("id") String id);

    /**
     * Takes no arguments and reads a CheckCodeBase64 payload.
     */
    @GET("tng-boot/md/eauth/mm/getCheckCodeBase64")
    Call<RspModel<CheckCodeBase64>> checkCode();

    /**
     * keyName fills the path and AppTreeBody is the posted body; the reply is decoded as
     * AppFatherData.
     */
    @POST("v3_1/company/app/init/{keyName}")
    Call<RspModel<AppFatherData>> getAppTree(@HeaderMap Map<String, String> header, @Path("keyName") String keyName, @Body AppTreeBody body);
}
