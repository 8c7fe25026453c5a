/*
 * Exposes device actions to the web page: dialing and texting a number, opening another H5 page
 * with or without closing the current one, closing the current page, and date, date-time and time
 * pickers. Every method reads its parameters from a JSONObject and reports a missing required key
 * through createErrorJsonObject. The pickers answer only when the user confirms, returning the
 * chosen moment under "datetime". On their success path the phone and navigation methods start an
 * activity and do not complete the handler. closeWindow is the one synchronous method and returns
 * its JSON as a string.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.IntentUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.timepick.DatePickDialog;
import com.jaldevo.lib.base.view.timepick.OnSureLisener;
import com.jaldevo.lib.base.view.timepick.bean.DateType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtilJsApi extends JsApi {

	public DeviceUtilJsApi(ContainerActivity activity) {
		this.activity = activity;
	}

	@android.webkit.JavascriptInterface
	public void callPhone(Object params, final CompletionHandler commonCompletionHandler) throws JSONException {

		createJsonObject();

		JSONObject jsonObject = (JSONObject) params;
		if (jsonObject.has("phone")) {
			final String phone = jsonObject.getString("phone");

			// JavascriptInterface calls arrive on a WebView background thread, so the permission
			// check and dialog are posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					// The confirmation dialog is shown from the granted callback, with the number
					// as its message. The call intent starts only when the user presses the
					// positive button.
					PermissionMgr.checkCallPhonePermission(activity, new PermissionMgr.PermissionGrantListener() {
						@Override public void permissionHasGranted(String permission) {
							new PanterDialog(activity).setMessage(phone).setNegative("取消")
								.setPositive("呼叫", new OnDialogClickListener() {
									@Override public void onDialogButtonClicked(PanterDialog dialog) {
										Intent phoneIntent = IntentUtils.getCallIntent(phone);
										activity.startActivity(phoneIntent);
									}
								}).withAnimation(Animation.SLIDE).isCancelable(false).show();
						}
					});
				}
			});
		} else {
			commonCompletionHandler.complete(createErrorJsonObject("缺少phone参数"));
		}
	}

	/**
	 * 关闭当前页面, 打开url
	 */
	@JavascriptInterface
	public void closeAndOpenUrl(Object params, final CompletionHandler handler) throws JSONException {
		createJsonObject();
		JSONObject jsonObject = (JSONObject) params;
		if (jsonObject.has("url") && jsonObject.has("title")) {
			final String url = jsonObject.getString("url");
			final String title = jsonObject.getString("title");
			// appId is optional and falls back to an empty id.
			String tempAppId = "";
			if (jsonObject.has("appId")) {
				tempAppId = jsonObject.getString("appId");
			}
			final String finalId = tempAppId;
			// Wraps the page parameters in an anonymous ContainerApp so openPublicH5 can read url,
			// id and title through that interface.
			ContainerApp containerApp = new ContainerApp() {
				@Override public String getUrl() {
					return url;
				}

				@Override public String getId() {
					return finalId;
				}

				@Override public String getName() {
					return title;
				}
			};
			// The new page is requested before this activity finishes, so together the two steps
			// replace the current page.
			ContainerUtil.openPublicH5(activity.getApplicationContext(), containerApp);

			activity.finish();
		} else {
			handler.complete(createErrorJsonObject("缺少title, url参数"));
		}

	}

	@JavascriptInterface
	public String closeWindow(Object params) {
		JsonElement jsonElement = createJsonObject();

		activity.finish();

		return jsonElement.toString();
	}

	@JavascriptInterface
	public void datepicker(Object params,final CompletionHandler completionHandler) {
		final JsonObject returnObj = createJsonObject();
		// Year-month-day picker starting at the current date; both the dialog message and the
		// returned value use yyyy/MM/dd.
		DatePickDialog dialog = new DatePickDialog(activity);
		dialog.setTitle("日期选择");
		dialog.setType(DateType.TYPE_YMD);
		dialog.setStartDate(new Date());
		//设置上下年分限制
		dialog.setYearLimt(30);
		dialog.setMessageFormat("yyyy/MM/dd");
		dialog.setOnChangeLisener(null);
		// The handler is completed only from this confirm callback.
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override public void onSure(Date date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

				String nowTime = sdf.format(date);
				returnObj.addProperty("datetime", nowTime);
				completionHandler.complete(returnObj);
			}
		});
		dialog.show();
	}

	@JavascriptInterface
	public void datetimepicker(Object params,final CompletionHandler completionHandler) {
		final JsonObject returnObj = createJsonObject();
		DatePickDialog dialog = new DatePickDialog(activity);
		dialog.setTitle("日期时间选择");
		dialog.setType(DateType.TYPE_YMDHM);
		dialog.setStartDate(new Date());
		//设置上下年分限制
		dialog.setYearLimt(30);
		dialog.setMessageFormat("yyyy/MM/dd HH:mm");
		dialog.setOnChangeLisener(null);
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override public void onSure(Date date) {
				// The returned string includes seconds (yyyy/MM/dd HH:mm:ss), although the dialog
				// shows only hours and minutes.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

				String nowTime = sdf.format(date);
				returnObj.addProperty("datetime", nowTime);
				completionHandler.complete(returnObj);
			}
		});
		dialog.show();
	}

	@JavascriptInterface
	public void openUrl(Object params, final CompletionHandler handler) throws JSONException {
		// Works like closeAndOpenUrl, except that the current activity stays open.
		JSONObject jsonObject = (JSONObject) params;
		if (jsonObject.has("url") && jsonObject.has("title")) {
			final String url = jsonObject.getString("url");
			final String title = jsonObject.getString("title");
			String tempAppId = "";
			if (jsonObject.has("appId")) {
				tempAppId = jsonObject.getString("appId");
			}
			final String finalId = tempAppId;
			ContainerApp containerApp = new ContainerApp() {
				@Override public String getUrl() {
					return url;
				}

				@Override public String getId() {
					return finalId;
				}

				@Override public String getName() {
					return title;
				}
			};
			ContainerUtil.openPublicH5(activity.getApplicationContext(), containerApp);
		} else {
			handler.complete(createErrorJsonObject("缺少title, url参数"));
		}
	}

	@JavascriptInterface
	public void sendMessage(Object params, final CompletionHandler commonCompletionHandler) throws JSONException {

		createJsonObject();

		JSONObject jsonObject = (JSONObject) params;
		if (jsonObject.has("phone")) {
			final String phone = jsonObject.getString("phone");

			activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					// Opens an SMS intent addressed to the number with an empty body.
					Intent phoneIntent = IntentUtils.getSendSmsIntent(phone, "");
					activity.startActivity(phoneIntent);
				}
			});
		} else {
			commonCompletionHandler.complete(createErrorJsonObject("缺少phone参数"));
		}
	}

	@JavascriptInterface
	public void timepicker(Object params,final CompletionHandler completionHandler) {
		final JsonObject returnObj = createJsonObject();

		DatePickDialog dialog = new DatePickDialog(activity);
		dialog.setTitle("时间选择");
		dialog.setType(DateType.TYPE_HM);
		dialog.setStartDate(new Date());
		//设置上下年分限制
		dialog.setYearLimt(30);
		dialog.setMessageFormat("HH:mm");
		dialog.setOnChangeLisener(null);
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override public void onSure(Date date) {
				// The answer includes seconds (HH:mm:ss), while the dialog message uses HH:mm.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

				String nowTime = sdf.format(date);
				returnObj.addProperty("datetime", nowTime);
				completionHandler.complete(returnObj);
			}
		});
		dialog.show();
	}
}
