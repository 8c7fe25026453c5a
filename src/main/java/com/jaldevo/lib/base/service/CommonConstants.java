/*
 * Holds app-wide configuration in public static, non-final fields: service base URLs with built-in
 * defaults, plus a block of distribution settings that have no initial value. RetrofitUtil reads
 * BASE_URL, BASE_URL_GOV_AUTH, BASE_URL_COM_AUTH, BASE_URL_COM_AUTH_THIRD, BASE_URL_V2 and
 * BASE_URL_OTHER each time it builds a Retrofit, so assigning them before that call changes where
 * later requests go.
 */
package com.jaldevo.lib.base.service;

import java.util.HashMap;

public class CommonConstants {


    /**
     * Retrofit rejects a base URL whose path does not end in "/", so keep the trailing slash when
     * replacing these.
     */
    public static String BASE_URL = "https://gateway.vendor-cloud.example/AGCS_zqc/";

    public static String BASE_URL_DETAILS_APP = "https://details.app.service-app.example/";

    public static String BASE_URL_DETAILS_NOAPP = "https://details.service-app.example/";

    public static String BASE_URL_MESSAGE_APP = "https://message.app.service-app.example/";

    public static  String BASE_URL_GOV_AUTH = "https://gov-authorize.vendor-cloud.example/";

    public static String BASE_URL_COM_AUTH = "https://authorize.vendor-cloud.example/";

    public static String BASE_URL_COM_AUTH_THIRD = "https://third-authorize.vendor-cloud.example/";

    public static String BASE_URL_V2 = "https://gateway.vendor-cloud.example/zqt/";

    public static String BASE_URL_OTHER = "https://gateway.vendor-cloud.example/";

    public static String BASE_URL_API_EFS = "https://api-efs.vendor-cloud.example/";

    /**
     * These URLs have no path, which Retrofit treats as the root "/".
     */
    public static String BASE_URL_API_TZZX = "https://comp-api-a.portal.example";

    public static String BASE_URL_API_TZZXTEST = "http://test-api-a.app.service-app.example/";

    public static String BASE_URL_API_ZCZX = "https://comp-api-b.portal.example";

    public static String BASE_URL_API_ZCZXTEST = "http://test-api-b.app.service-app.example/";

    public static String BASE_DOWNLOAD_URL_YXCOM = "https://gateway.vendor-cloud.example";

    public static String BASE_DOWNLOAD_URL_YXCOMTEST = "https://test-gateway.vendor-cloud.example";

    public static String BASE_URL_YXCOM_AUTOAUTH = "https://test-auth.vendor-cloud.example/";

    public static String BASE_URL_YXCOM_CLIENTID = "admin-cli";

    public static String BASE_URL_YXCOM_CLIENTSECRET = "YOUR_CLIENT_SECRET";

    public static String WEB_URL_CONTEXTPATH = "tng-boot/";
    // ======================================= 分发 =======================================
    public static String APPLICATION_ID;
    /**
     * The distribution fields below stay null, or false for the boolean, until something assigns
     * them, and readers see those defaults before that.
     */
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    public static String LABEL_ID;
    public static String WEB_UPDATE_URL;
    public static String DIST_UPDATE_URL;
    public static String WEB_UPDATE_APK_URL;
    public static boolean NEED_DOMAINURL;
    public static String DIST_UPDATE_DOMAINURL;
    /**
     * One shared map instance that starts empty; every reader and writer works on the same
     * contents.
     */
    public static HashMap<String, String> DIST_URL_MAP = new HashMap<>();
    public static String APP_CODE;
    public static String WX_PAY_ID = "";
    public static String DIST_AUTH_SECRET;

    public static String SPZF_JSBRIDGE_URL = "https://gateway.client-platform.example/AGCS_zqc/v3_1/msgpoly/open/sys/config";

    public  static  String SPZF_LOCATION_URL="https://grid-api.client-platform.example/";

    /**
     * No default, so it is null until assigned.
     */
    public static String JB_TASK_URL;
}
