/*
 * Opens native contact screens for the web page: a member picker started for a result, and a
 * member detail page. choose copies the page's options into intent extras and fills baseId and
 * userId from the current user when they are absent. It then picks one of two picker activities by
 * package name and app code. choose does not answer the page itself; it leaves the handler on the
 * activity together with the request code below. detail answers success at once, then launches a
 * detail activity located by class name.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.container.activity.company.contactchoose.UserChooseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * service/contact
 */
public class ServiceContactJsApi extends JsApi {

	/**
	 * Request code that choose passes to startActivityForResult; 0x0DE is 222.
	 */
	public static final int REQUEST_CODE_MULTI = 0x0DE;

	public ServiceContactJsApi(ContainerActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void choose(Object params, final CompletionHandler commonCompletionHandler) throws JSONException {

		JSONObject jsonObject = (JSONObject) params;

		// The opt accessors do not throw for absent keys: an absent number becomes 0 and an absent
		// string becomes empty.
		int maxNum = jsonObject.optInt("maxNum");
		String forwardMsg = jsonObject.optString("forwardMsg");
		String chooseDatas = jsonObject.optString("chooseDatas");
		int chooseType = jsonObject.optInt("chooseType");
		int chooseRange = jsonObject.optInt("chooseRange");
		String dataToShow = jsonObject.optString("dataToShow");
		String baseIdStr = jsonObject.optString("baseId");
		// An absent or empty baseId falls back to the logged-in user's value; userId below follows
		// the same rule.
		if (StringUtils.isEmpty(baseIdStr)) {
			baseIdStr = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
		}

		String userId = jsonObject.optString("userId");
		if (StringUtils.isEmpty(userId)) {
			userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
		}

		// The handler is stored on the activity instead of being completed here.
		activity.commonCompletionHandler = commonCompletionHandler;

		Class targetClass = UserChooseActivity.class;
		// A package name containing "gov" or an app code containing "zfd" switches to the gov
		// picker.
		if (activity.getPackageName().contains("gov") || CommonConstants.APP_CODE.contains("zfd")) {
			targetClass = com.jaldevo.lib.container.activity.gov.contactchoose.UserChooseActivity.class;
		}

		// For these two package prefixes, the page's chooseRange and chooseType are overridden
		// with 1.
		if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqydtest")) {
			chooseRange = 1;
			chooseType = 1;
		}

		Intent intent = new Intent(activity, targetClass);
		intent.putExtra("chooseDatas", chooseDatas);
		// maxNum travels under the key "numdatas".
		intent.putExtra("numdatas", maxNum);
		intent.putExtra("chooseRange", chooseRange);
		intent.putExtra("chooseType", chooseType);
		intent.putExtra("dataToShow", dataToShow);
		intent.putExtra("forwardMsg", forwardMsg);
		intent.putExtra("baseId", baseIdStr);
		intent.putExtra("userId", userId);

		activity.startActivityForResult(intent, REQUEST_CODE_MULTI);
	}

	@JavascriptInterface
	public void detail(Object params, final CompletionHandler commonCompletionHandler) throws JSONException {
		JSONObject jsonObject = (JSONObject) params;
		// Only userId is checked; an absent imId becomes an empty string.
		if (jsonObject.has("userId")) {

			String userId = jsonObject.optString("userId");
			String imId = jsonObject.optString("imId");

			// The page is told success before the detail screen is launched.
			commonCompletionHandler.complete(createJsonObject());

			Intent intent = new Intent();
			intent.putExtra("id", userId);
			intent.putExtra("imId", imId);
			intent.putExtra("baseId", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
			// The detail class is resolved by name at runtime, with the string from
			// CommonUtils.getString inserted as a package segment.
			String commonUtils = CommonUtils.getString(activity);
			intent.setClassName(activity, "com.jaldevo.contact." + commonUtils + ".detail.MemberDetailsActivity");
			activity.startActivity(intent);
		} else {
			commonCompletionHandler.complete(createErrorJsonObject("缺少userId参数"));
		}
	}
}
