/*
 * Bridges web-page calls to native Android dialogs: a one-button alert, a two-button confirm, a
 * list-style action sheet, and a loading indicator that can be shown and hidden. Each bridge
 * method reads a JSONObject of parameters and answers through the CompletionHandler it is given.
 * The answer is a success object from createJsonObject or an error object from
 * createErrorJsonObject. The action sheet answers in two steps: actionSheet stores the handler and
 * item labels in fields, and the ActionSheetListener callbacks read them later, so a second
 * actionSheet call before the first is answered replaces both. The progress dialog is created once
 * and reused by later show and hide calls.
 */
package com.jaldevo.lib.container.jsapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.view.actionsheet.ActionSheet;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;
import com.jaldevo.lib.container.R;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * alert confirm showPreloader hidePreloader actionSheet
 */
public class DeviceNotificationJsApi extends JsApi implements ActionSheet.ActionSheetListener {

	/**
	 * Created by the first showPreloader and kept for reuse; until then it is null and
	 * hidePreloader leaves it alone.
	 */
	private ZLoadingDialog progressDialog;
	/**
	 * Labels of the sheet most recently shown; onDismiss reports their count as its result.
	 */
	private String[] actionSheetItems;
	/**
	 * Handler of the latest actionSheet call, completed by the listener callbacks rather than by
	 * actionSheet itself.
	 */
	private CompletionHandler actionSheetHandler;

	public DeviceNotificationJsApi(ContainerActivity activity) {
		this.activity = activity;
	}

	@android.webkit.JavascriptInterface
	public void actionSheet(Object params, final CompletionHandler commonCompletionHandler) throws JSONException {

		// Stored first so that onOtherButtonClick and onDismiss can answer this call once the user
		// acts on the sheet.
		actionSheetHandler = commonCompletionHandler;

		// params is cast directly, so the caller must pass a JSON object; a missing "title" makes
		// getString throw JSONException out of this method.
		JSONObject jsonObject = (JSONObject) params;
		if (jsonObject.has("items")) {
			JSONArray itemArr = (JSONArray) jsonObject.get("items");
			// "msg" must be present, otherwise a JSONException is thrown
			jsonObject.getString("msg");
			String title = jsonObject.getString("title");

			// An empty array is answered with an error instead of opening a sheet with no choices.
			if (itemArr.length() > 0) {
				String[] itemStr = new String[itemArr.length()];
				for (int i = 0; i < itemArr.length(); i++) {
					itemStr[i] = itemArr.getString(i);
				}

				actionSheetItems = itemStr;

				activity.setTheme(R.style.ActionSheetStyleiOS7);

				// This object is the listener, so a tap on item i reaches onOtherButtonClick with
				// i, and closing the sheet reaches onDismiss.
				ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
					.setCancelButtonTitle(title)
					.setOtherButtonTitles(actionSheetItems)
					.setCancelButtonTitle("取消")
					.setCancelableOnTouchOutside(true)
					.setListener(DeviceNotificationJsApi.this).show();
			} else {
				commonCompletionHandler.complete(createErrorJsonObject("items为空"));
			}
		} else {
			commonCompletionHandler.complete(createErrorJsonObject("缺少items参数"));
		}

	}

	@JavascriptInterface
	public void alert(Object params, final CompletionHandler completionHandler) throws JSONException {

		// Built up front and captured by the click listener, so the page is answered when the user
		// presses the button, not when the dialog opens.
		final JsonObject returnObj = createJsonObject();

		JSONObject jsonObject = (JSONObject) params;
		// Both keys are required; if either is absent the page gets an error object and no dialog
		// is shown.
		if (jsonObject.has("msg") && jsonObject.has("title")) {
			final String msg = jsonObject.getString("msg");
			final String title = jsonObject.getString("title");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogInterface, int i) {
					completionHandler.complete(returnObj);
				}
			});
			builder.create().show();
		} else {
			completionHandler.complete(createErrorJsonObject("缺少title, msg参数"));
		}
	}

	@JavascriptInterface
	public void confirm(Object params, final CompletionHandler completionHandler) throws JSONException {

		// The positive button adds result "1" and the negative button adds "2" to this object;
		// closing the dialog without pressing either completes nothing.
		final JsonObject returnObj = createJsonObject();

		JSONObject jsonObject = (JSONObject) params;
		if (jsonObject.has("msg") && jsonObject.has("title")) {
			final String msg = jsonObject.getString("msg");
			final String title = jsonObject.getString("title");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogInterface, int i) {
					returnObj.addProperty("result", "1");
					completionHandler.complete(returnObj);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialogInterface, int i) {
					returnObj.addProperty("result", "2");
					completionHandler.complete(returnObj);
				}
			});
			builder.create().show();
		} else {
			completionHandler.complete(createErrorJsonObject("缺少title, msg参数"));
		}
	}

	@JavascriptInterface
	public void hidePreloader(Object params, final CompletionHandler completionHandler) {
		JsonObject returnObj = createJsonObject();
		// Before any showPreloader the field is null, and only the success answer is sent.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		completionHandler.complete(returnObj);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean b) {
		JsonObject returnObj = createJsonObject();
		// A dismissal reports the item count, one past the last index: with three items a
		// dismissal reads "3" while item taps read "0" to "2".
		returnObj.addProperty("result", String.valueOf(actionSheetItems.length));
		actionSheetHandler.complete(returnObj);
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int i) {
		JsonObject returnObj = createJsonObject();
		returnObj.addProperty("result", String.valueOf(i));
		actionSheetHandler.complete(returnObj);
	}

	@JavascriptInterface
	public void showPreloader(Object params, final CompletionHandler completionHandler) {
		JsonObject returnObj = createJsonObject();

		// The first call builds and styles the dialog; later calls show the same instance again.
		if (progressDialog == null) {

			progressDialog = new ZLoadingDialog(activity);
			progressDialog
				.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))//设置类型
				.setHintText("加载中……")
				.setHintTextColor(Color.WHITE)
				.setCanceledOnTouchOutside(false)
				.setDialogBackgroundColor(Color.parseColor("#cc111111")) // 设置背景色
				.show();
		} else {
			progressDialog.show();
		}

		// Every call schedules a dismissal 5000 ms later, so the indicator closes after five
		// seconds even without hidePreloader; with overlapping calls the earliest timer closes the
		// shared dialog.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
			}
		}, 5000);

		// The page is answered at once, while the indicator is still showing.
		completionHandler.complete(returnObj);
	}
}
