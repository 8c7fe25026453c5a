/*
 * Shows native dialogs for web content. alert and confirm wrap AlertDialog, actionSheet opens an
 * ActionSheet whose listener callbacks come back to this object, and showPreloader and
 * hidePreloader control one reused loading dialog. Each call reports to JavaScript through its
 * CompletionHandler. For the action sheet, the handler and the item list are kept in fields until
 * onOtherButtonClick or onDismiss runs, so a newer actionSheet call replaces a pending one.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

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

public class DeviceNotificationJsApi extends JsApi implements ActionSheet.ActionSheetListener {


    /**
     * Holds the handler of the latest actionSheet call; both listener methods complete it.
     */
    private CompletionHandler actionSheetHandler;
    /**
     * Items of the latest sheet. onDismiss reports their count.
     */
    private String[] actionSheetItems;
    /**
     * Created by the first showPreloader call and reused afterwards. hidePreloader does nothing
     * until it exists.
     */
    private ZLoadingDialog progressDialog;

    public DeviceNotificationJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    @android.webkit.JavascriptInterface
    public void alert(Object params, final CompletionHandler completionHandler) throws JSONException {
        final JsonObject result = createJsonObject();
        JSONObject jsonobj = (JSONObject) params;
        // Both title and msg are required. Without them an error object is returned and no dialog
        // appears.
        if (!jsonobj.has("msg") || !jsonobj.has("title")) {
            completionHandler.complete(createErrorJsonObject("缺少title, msg参数"));
            return;
        }
        String msg = jsonobj.getString("msg");
        String title = jsonobj.getString("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The handler completes only when the button is pressed, carrying the empty base
                // object.
                completionHandler.complete(result);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @android.webkit.JavascriptInterface
    public void confirm(Object params, final CompletionHandler completionHandler) throws JSONException {
        final JsonObject result = createJsonObject();
        JSONObject jsonobj = (JSONObject) params;
        if (!jsonobj.has("msg") || !jsonobj.has("title")) {
            completionHandler.complete(createErrorJsonObject("缺少title, msg参数"));
            return;
        }
        String msg = jsonobj.getString("msg");
        String title = jsonobj.getString("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result is "1" when confirmed; the negative button below gives "2".
                result.addProperty("result", "1");
                completionHandler.complete(result);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.addProperty("result", "2");
                completionHandler.complete(result);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @android.webkit.JavascriptInterface
    public void actionSheet(Object params, final CompletionHandler actionSheetHandler) throws JSONException {
        // The handler is stored before validation, so even a call that fails validation replaces
        // the pending handler.
        this.actionSheetHandler = actionSheetHandler;
        JSONObject jsonObj = (JSONObject) params;
        if (!jsonObj.has("items")) {
            actionSheetHandler.complete(createErrorJsonObject("缺少items参数"));
            return;
        }

        // items must be a JSONArray, or the cast fails. title is read with getString, which throws
        // JSONException when it is absent.
        JSONArray itemsJson = (JSONArray) jsonObj.get("items");
        // msg必须存在，否则抛出JSONException
        jsonObj.getString("msg");
        String title = jsonObj.getString("title");

        // An empty array completes with an error. Otherwise the items are copied as strings in
        // their array order.
        if (itemsJson.length() <= 0) {
            actionSheetHandler.complete(createErrorJsonObject("items为空"));
            return;
        }

        final String[] items = new String[itemsJson.length()];
        for (int i = 0; i < itemsJson.length(); i++) {
            items[i] = itemsJson.getString(i);
        }

        actionSheetItems = items;
        activity.setTheme(R.style.ActionSheetStyleiOS7);
        // The activity must also be a FragmentActivity to supply the fragment manager; this object
        // is registered as the listener.
        ActionSheet.createBuilder(activity, ((FragmentActivity) activity).getSupportFragmentManager())
                .setCancelButtonTitle(title)
                .setOtherButtonTitles(items)
                .setCancelButtonTitle("取消")
                .setCancelableOnTouchOutside(true).setListener(DeviceNotificationJsApi.this).show();

    }

    @Override
    public void onDismiss(ActionSheet selectActionSheet, boolean b) {
        // The result is the item count, one more than the last item index; for example, three
        // items give "3".
        JsonObject result = createJsonObject();
        result.addProperty("result", String.valueOf(actionSheetItems.length));
        actionSheetHandler.complete(result);
    }

    @Override
    public void onOtherButtonClick(ActionSheet selectActionSheet, int button) {
        JsonObject result = createJsonObject();
        // The button index reported by ActionSheet is sent as a string.
        result.addProperty("result", String.valueOf(button));
        actionSheetHandler.complete(result);
    }

    @android.webkit.JavascriptInterface
    public void showPreloader(Object params, CompletionHandler handler) {
        JsonObject result = createJsonObject();

        // The first call builds the dialog with its style and shows it; later calls show the same
        // instance again.
        if(progressDialog == null){
            progressDialog = new ZLoadingDialog(activity);
            progressDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))//设置类型
                    .setHintText("加载中……")
                    .setHintTextColor(Color.WHITE)
                    .setCanceledOnTouchOutside(false)
                    .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                    .show();
        }else {
            progressDialog.show();
        }

        // 5秒后自动关闭进度条
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // 进度条消失
                progressDialog.dismiss();
            }
        }, 5 * 1000);

        // The handler completes at once, not when the dialog closes.
        handler.complete(result);
    }

    @android.webkit.JavascriptInterface
    public void hidePreloader(Object params, CompletionHandler handler) {
        JsonObject result = createJsonObject();

        // Only a dialog already created by showPreloader is dismissed; the handler completes
        // either way.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        handler.complete(result);
    }

}
