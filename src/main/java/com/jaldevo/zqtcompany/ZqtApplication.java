/*
 * Prepares the company app at process start. It opens the local database, sets the shared icon and
 * app constants, and derives the server addresses. If the privacy agreement was accepted, it also
 * hooks the push callbacks into the push service. The steps run in a fixed order: initServerUrls
 * builds the update addresses from the APP_CODE that initConstants sets, and initUmeng uses
 * handlers created by the base class.
 */
package com.jaldevo.zqtcompany;

import com.blankj.utilcode.util.Utils;
import com.jaldevo.common.company.db.DBConstants;
import com.jaldevo.common.company.db.DBHelper;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.DomainUrlUtil;
import com.jaldevo.lib.base.util.AppSPManager;
import com.umeng.message.PushAgent;

/**
 * 企业端 Application：打开本地数据库，设置应用常量与服务器地址，隐私协议同意后把推送回调注册到推送服务。
 */
public class ZqtApplication extends BaseApplication {

    /**
     * Static handle to the running application, set at the very start of onCreate.
     */
    public static ZqtApplication zqtApplication;

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything the base setup reaches through this field already
        // finds it.
        zqtApplication = this;
        super.onCreate();
        // 工具库在设备上由其自带的 provider 取得 Application；宿主下（无合并清单）在此交给它
        Utils.init(this);
        // 本地库（搜索历史、最近联系人、推送参数）在任何页面之前打开
        DBConstants.createBriteDatabase(new DBHelper(this));
        initConstants();
        initServerUrls();
        initUmeng();
    }

    /**
     * 应用自身的常量：图标资源与应用标识。
     */
    private void initConstants() {
        BaseConstants.IV_BACK_RESOURCE_ID = R.mipmap.ic_back_black_notext;
        BaseConstants.IC_LAUNCHER = R.mipmap.ic_launcher;
        BaseConstants.IC_RIGHT_MORE = R.mipmap.ic_right_more_black;
        BaseConstants.MINE = com.jaldevo.common.company.service.CommonConstants.MINE;

        CommonConstants.APPLICATION_ID = "com.jaldevo.zqtcompany.yxqyd";
        CommonConstants.APP_CODE = "yxqyd";
        CommonConstants.LABEL_ID = "yxzqt";
        // 账号密码登录与短信登录使用同一个认证客户端
        CommonConstants.CLIENT_ID = CommonConstants.BASE_URL_YXCOM_CLIENTID;
        CommonConstants.CLIENT_SECRET = CommonConstants.BASE_URL_YXCOM_CLIENTSECRET;
    }

    /**
     * 读取服务器地址设置（"domain" 配置，见 DomainUrlUtil）。设置了网关地址时，
     * DomainUrlUtil 不管的地址（认证、详情、下载、自动登录、通知/政策中心）也跟随网关；
     * 版本更新地址总是建在网关上。
     */
    void initServerUrls() {
        // The extra addresses move onto the gateway only when getDomainUrl reports true; otherwise
        // they keep their current values.
        if (DomainUrlUtil.getDomainUrl(this)) {
            String gatewayRoot = CommonConstants.BASE_URL_OTHER;
            // Example: a root ending in "/" loses that one trailing slash, so "root/" becomes
            // "root"; a root without it is used unchanged.
            String gateway = gatewayRoot.endsWith("/") ? gatewayRoot.substring(0, gatewayRoot.length() - 1) : gatewayRoot;
            CommonConstants.BASE_URL_COM_AUTH = gatewayRoot;
            CommonConstants.BASE_URL_COM_AUTH_THIRD = gatewayRoot;
            CommonConstants.BASE_URL_DETAILS_NOAPP = gatewayRoot;
            CommonConstants.BASE_URL_YXCOM_AUTOAUTH = gatewayRoot;
            // 这几项原本就不以 "/" 结尾，调用处直接拼接路径
            CommonConstants.BASE_DOWNLOAD_URL_YXCOM = gateway;
            CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST = gateway;
            CommonConstants.BASE_URL_API_TZZX = gateway;
            CommonConstants.BASE_URL_API_ZCZX = gateway;
        }
        // Built from BASE_URL_OTHER in both branches, giving BASE_URL_OTHER + WEB_URL_CONTEXTPATH
        // + "app/update/android/yxqyd/version.xml".
        CommonConstants.WEB_UPDATE_URL = CommonConstants.BASE_URL_OTHER + CommonConstants.WEB_URL_CONTEXTPATH
                + "app/update/android/" + CommonConstants.APP_CODE + "/version.xml";
        CommonConstants.WEB_UPDATE_APK_URL = CommonConstants.BASE_URL_OTHER + CommonConstants.WEB_URL_CONTEXTPATH
                + "app/update/android/" + CommonConstants.APP_CODE + "/" + CommonConstants.APP_CODE + ".apk";
    }

    /**
     * 同意隐私协议（isAgreeYS 为 "1"）后，把 BaseApplication.initUmengHandler 建好的消息回调与通知点击回调
     * 注册到推送服务。
     */
    public void initUmeng() {
        // A missing flag compares as not agreed, so nothing is registered until the flag is
        // exactly "1".
        if (!"1".equals(AppSPManager.getValue(String.class, "isAgreeYS"))) {
            return;
        }
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(umengMessageHandler);
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }
}
