/*
 * Opens the contact chooser or a member detail screen for page script, filling in options and
 * identifiers from the call's JSON arguments. choose fills missing ids from the current user,
 * picks a chooser activity by package and app code, and starts it for a result under
 * REQUEST_CODE_MULTI, leaving the handler on the activity rather than completing it. detail
 * answers success at once and then opens a detail activity found by class name.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.container.activity.company.contactchoose.UserChooseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录获取服务api
 */
public class ServiceContactJsApi extends JsApi {

    /**
     * The request code under which the chooser is started for a result.
     */
    public static final int REQUEST_CODE_MULTI = 222;

    public ServiceContactJsApi(ContainerActivity activity) {
        this.activity=activity;
    }


    @JavascriptInterface
    public void choose(Object data, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject obj = (JSONObject) data;
        // The opt getters never throw on missing keys: absent numbers read as 0 and absent strings
        // as "".
        int maxNum = obj.optInt("maxNum");
        String forwardMsg = obj.optString("forwardMsg");
        String chooseDatas = obj.optString("chooseDatas");//已经选择的人员
        int chooseType = obj.optInt("chooseType");
        int chooseRange = obj.optInt("chooseRange");
        String dataToShow = obj.optString("dataToShow");
        String baseId = obj.optString("baseId");
        // An empty baseId or userId from script falls back to the signed-in user's details, so
        // both extras are always set from one source or the other.
        if (StringUtils.isEmpty(baseId)){
            baseId = CurrentUserDist.getCurrentUser().getUserDetails().getBaseId();
        }
        String userId = obj.optString("userId");
        if (StringUtils.isEmpty(userId)){
            userId = CurrentUserDist.getCurrentUser().getUserDetails().getUserId();
        }
        // choose never completes the handler itself; it is left on the activity so the chooser's
        // result can be delivered to script later.
        activity.commonCompletionHandler = commonCompletionHandler;
        Intent intent = null;
        Class activiyClass =UserChooseActivity.class;
        // The gov chooser replaces the default when the package name contains "gov" or the app
        // code contains "zfd".
        if(activity.getPackageName().contains("gov") || CommonConstants.APP_CODE.contains("zfd"))
            activiyClass = com.jaldevo.lib.container.activity.gov.contactchoose.UserChooseActivity.class;
        // These packages override whatever range and type script sent; this check runs after the
        // chooser is picked, so it alters only the extras, not which activity opens.
        if(AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqydtest") ) ){
            // 这些应用使用固定的选人范围和类型
            chooseRange = 1;
            chooseType =  1;
        }
        intent = new Intent(activity, activiyClass);
        intent.putExtra("chooseDatas", chooseDatas);
        intent.putExtra("numdatas", maxNum);
        intent.putExtra("chooseRange", chooseRange);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("dataToShow", dataToShow);
        intent.putExtra("forwardMsg", forwardMsg);
        intent.putExtra("baseId", baseId);
        intent.putExtra("userId", userId);
        activity.startActivityForResult(intent, REQUEST_CODE_MULTI);
    }

    @JavascriptInterface
    public void detail(Object data, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject obj = (JSONObject) data;
        if (obj.has("userId")) {
            String id = obj.optString("userId");
            String imId = obj.optString("imId");

            // Success is reported before the detail screen starts, so script gets its answer even
            // if the launch fails afterwards.
            commonCompletionHandler.complete(createJsonObject());
            String baseId = CurrentUserDist.getCurrentUser().getUserDetails().getBaseId();
            Intent intent3 = new Intent();
            intent3.putExtra("id", id);
            intent3.putExtra("imId", imId);
            intent3.putExtra("baseId", baseId);
            // The target is resolved by class name, with its middle package segment taken from
            // CommonUtils.getString, so no compile-time class reference is needed.
            intent3.setClassName(activity, "com.jaldevo.contact." + CommonUtils.getString(activity) + ".detail.MemberDetailsActivity");
            activity.startActivity(intent3);
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("缺少userId参数"));
        }

    }

}
