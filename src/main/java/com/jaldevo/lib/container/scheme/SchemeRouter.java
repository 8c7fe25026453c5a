/*
 * Turns a custom-scheme URL into an explicit activity launch. dealScheme acts only when the URL's
 * scheme equals SCHEME. It copies the query parameters into the intent as string extras and passes
 * the path, minus its leading slash, to getClassFullName to pick the target class. It starts the
 * activity only when the package manager resolves one, and otherwise shows a centered toast.
 */
package com.jaldevo.lib.container.scheme;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SchemeRouter {
    public static final String SCHEME="zqtrouter";

    public static void dealScheme(String url){
        Uri uri=Uri.parse(url);
        String scheme=uri.getScheme();
        // A null or empty path becomes "/", so the substring(1) below yields "" instead of
        // failing, and getClassFullName then returns "".
        String classString=TextUtils.isEmpty(uri.getPath())?"/":uri.getPath();
        Set<String> parameterNames=uri.getQueryParameterNames();
        if(TextUtils.equals(SCHEME,scheme)){
            Intent intent=new Intent();
            if(parameterNames!=null&&parameterNames.size()>0){
                Iterator<String> iterator=parameterNames.iterator();
                while (iterator.hasNext()){
                    String key=iterator.next();
                    // For a repeated key only the first value is kept, e.g. "?id=1&id=2" puts "1".
                    String value=uri.getQueryParameter(key);
                    intent.putExtra(key,value);
                }
            }
            // Needed because the launch uses the application context rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This is a substring test, so any path containing this text gets CLEAR_TOP, while the
            // switch maps only the exact name.
            if (classString.contains("TabViewController")){
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // For example, path "/organManager" becomes "organManager" here.
            intent.setClassName(BaseApplication.application, SchemeRouter.getClassFullName(classString.substring(1)));
            // Checking resolution first avoids the exception startActivity throws when no activity
            // matches, including the "" class name of unknown routes.
            List<ResolveInfo> list=BaseApplication.application.getPackageManager().queryIntentActivities(intent,0);
            if(list==null||list.size()<=0){
                ToastUtil.showCenterToast("找不到对应页面");
            }
            else {
                BaseApplication.application.startActivity(intent);
            }
        }
    }

    /*
     * 将路由名映射为对应页面的完整类名，未知路由返回空字符串
     */
    private static String getClassFullName(String classString) {
        String className="";
        // Matching is exact and case-sensitive, and any unmatched route leaves className empty.
        switch (classString){
            case "organFramework":
            className="com.jaldevo.contact."+ CommonUtils.getString(BaseApplication.application)+".orgstructure.OrgMainActivity";
            break;

            case "organManager":
            className="com.jaldevo.contact."+CommonUtils.getString(BaseApplication.application)+".main.OrgManageListActivity";
            break;

            case "assoCompany":
            className="com.jaldevo.contact."+CommonUtils.getString(BaseApplication.application)+".main.RelatedBusinessActivity";
            break;

            case "TabViewController":{
                String pakagename=BaseApplication.application.getPackageName();
                // The groups are checked in order, so a package matching the first group never
                // reaches the second.
                if(pakagename.startsWith("com.jaldevo.zqt.gov.baseapp")
                        ||pakagename.contains("com.jaldevo.zqt.gov.huanke")
                        ||pakagename.contains("com.jaldevo.zqt.gov.parkapp") //园区政务
                        ||pakagename.contains("com.jaldevo.zqt.gov.xswghapp")
                        ||pakagename.contains("com.jaldevo.zqt.gov.jbnew")
                        ||pakagename.contains("com.jaldevo.zqt.gov.stoneapp")){
                    className="com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity";
                }else if(pakagename.startsWith("com.jaldevo.zqtcompany")
                        ||pakagename.contains("com.jaldevo.zqtparkcompany") //园区企业
                        ||pakagename.contains("com.jaldevo.zqt.company.jbnew")
                        ||pakagename.contains("com.jaldevo.zhihuitaocicompany")){
                    className="com.jaldevo.zqtcompany.ui.main.UserMainActivity";
                }else{
                    // The fallback derives the class from the app's own package, e.g. "a.b" gives
                    // "a.b.ui.main.UserMainActivity".
                    className=pakagename+".ui.main.UserMainActivity";
                }
            }
            break;
        }
        return className;
    }
}
