/*
 * Exposes device actions to page script: dialing a number after a permission check and a
 * confirmation, opening the SMS composer, opening another page with or without closing the current
 * one, closing the window, and date, date-time and time pickers. Each bridge method casts its
 * argument to a JSONObject, checks for required keys, and if one is missing completes the handler
 * with an error object from the base class. The pickers complete the handler only when the user
 * confirms, passing a success object that has gained a formatted datetime field. Every action
 * works through the activity stored by the base class.
 */
package com.jaldevo.lib.container.jsapiDist;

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
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtilJsApi extends JsApi {


    /**
     * Stores the activity in the inherited field, which every bridge method below uses for
     * dialogs, intents and finishing.
     */
    public DeviceUtilJsApi(ContainerActivity activity) {
        this.activity=activity;
    }

    @JavascriptInterface
    public void callPhone(Object data, final CompletionHandler commonCompletionHandler) throws JSONException {
        createJsonObject();

        // The argument must already be an org.json JSONObject; any other type fails here with a
        // ClassCastException before any key is checked.
        JSONObject obj = (JSONObject) data;
        if (obj.has("phone")) {
            final String phone = obj.getString("phone");
            // The permission request and the dialog are UI work, so they are posted to the main
            // thread instead of running on the calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The confirmation dialog is built only inside the granted callback, so the
                    // dialer is never reached before the call permission is held.
                    PermissionMgr.checkCallPhonePermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            PanterDialog dialog = new PanterDialog(activity);
                            // The dialog shows the raw number as its message; only the positive
                            // button starts the call, and because it is not cancelable the user
                            // has to choose one of the two buttons.
                            dialog.setMessage(phone).setNegative("取消").setPositive("呼叫", new OnDialogClickListener() {
                                @Override
                                public void onDialogButtonClicked(PanterDialog dialog) {
                                    // 调用打电话
                                    Intent intent = IntentUtils.getCallIntent(phone);
                                    activity.startActivity(intent);
                                }
                            }).withAnimation(Animation.SLIDE).isCancelable(false).show();
                        }
                    });

                }
            });
        } else {
            // The error object carries code "1" (FAIL) and the given message.
            commonCompletionHandler.complete(createErrorJsonObject("缺少phone参数"));
            return;
        }
    }

    @JavascriptInterface
    public void closeAndOpenUrl(Object data, final CompletionHandler commonCompletionHandler) throws JSONException {
        createJsonObject();

        JSONObject obj = (JSONObject) data;
        // Both url and title are required; appId is optional and becomes an empty string when
        // absent.
        if (obj.has("url") && obj.has("title")) {
            final String url = obj.getString("url");
            final String title = obj.getString("title");
            final String appId;
            if (obj.has("appId")) {
                appId = obj.getString("appId");
            } else {
                appId = "";
            }
            // An anonymous ContainerApp wraps the captured values, so the page opener reads url,
            // id and name from it.
            ContainerApp currentApp = new ContainerApp() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public String getId() {
                    return appId;
                }

                @Override
                public String getName() {
                    return title;
                }
            };
            // The application context is passed because this activity finishes on the next line
            // and should not be what launches the new page.
            ContainerUtil.openPublicH5(activity.getApplicationContext(),currentApp);
            activity.finish();
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("缺少title, url参数"));

        }

    }

    /**
     * Unlike the other methods this one answers synchronously: it finishes the activity and
     * returns the success JSON as a string.
     */
    @JavascriptInterface
    public String closeWindow(Object data) {
        JsonObject json = createJsonObject();
        activity.finish();
        return json.toString();

    }

    @JavascriptInterface
    public void datepicker(Object data,final CompletionHandler commonCompletionHandler) {
        // Built before the dialog opens and captured by the callback, which adds datetime to it
        // and sends it back.
        final JsonObject json = createJsonObject();

        //1、年月日
        DatePickDialog dialog2 = new DatePickDialog(activity);
        //设置上下年分限制
        dialog2.setYearLimt(30);
        //设置标题
        dialog2.setTitle("日期选择");
        //设置类型
        dialog2.setType(DateType.TYPE_YMD);
        //设置起始日期为当前日期
        dialog2.setStartDate(new Date());
        //设置消息体的显示格式，日期格式
        dialog2.setMessageFormat("yyyy/MM/dd");
        //设置选择回调
        dialog2.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog2.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The reported string uses the same pattern as the dialog's display, with
                // zero-padded year, month and day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                String datetime = sdf.format(date);
                json.addProperty("datetime", datetime);
                // The handler is completed only from this callback, so nothing is sent back until
                // the user confirms.
                commonCompletionHandler.complete(json);
            }
        });
        dialog2.show();
    }

    @JavascriptInterface
    public void datetimepicker(Object data,final CompletionHandler commonCompletionHandler) {
        final JsonObject json = createJsonObject();

        //3、年月日时分
        DatePickDialog dialog4 = new DatePickDialog(activity);
        //设置上下年分限制
        dialog4.setYearLimt(30);
        //设置标题
        dialog4.setTitle("日期时间选择");
        //设置类型
        dialog4.setType(DateType.TYPE_YMDHM);
        //设置起始日期为当前日期
        dialog4.setStartDate(new Date());
        //设置消息体的显示格式，日期格式
        dialog4.setMessageFormat("yyyy/MM/dd HH:mm");
        //设置选择回调
        dialog4.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog4.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The reported pattern adds seconds to the minute-level display, so a pick of
                // 14:30 on some day comes back as that day, "14:30:" and then the seconds held in
                // the returned Date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String datetime = sdf.format(date);
                json.addProperty("datetime", datetime);
                commonCompletionHandler.complete(json);
            }
        });
        dialog4.show();
    }

    /**
     * Opens the page exactly as closeAndOpenUrl does, but leaves the current activity running.
     */
    @JavascriptInterface
    public void openUrl(Object data, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject obj = (JSONObject) data;
        if (obj.has("url") && obj.has("title")) {
            final String url = obj.getString("url");
            final String title = obj.getString("title");
            final String appId;
            if (obj.has("appId")) {
                appId = obj.getString("appId");
            } else {
                appId = "";
            }
            ContainerApp currentApp = new ContainerApp() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public String getId() {
                    return appId;
                }

                @Override
                public String getName() {
                    return title;
                }
            };
            ContainerUtil.openPublicH5(activity.getApplicationContext(),currentApp);
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("缺少title, url参数"));

        }
    }

    @JavascriptInterface
    public void sendMessage(Object data,final CompletionHandler commonCompletionHandler) throws JSONException {
        createJsonObject();
        JSONObject obj = (JSONObject) data;
        if (obj.has("phone")) {
            final String phone = obj.getString("phone");
            // Starting the SMS activity is posted to the main thread; the composer opens addressed
            // to the number with an empty body.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = IntentUtils.getSendSmsIntent(phone,"");
                    activity.startActivity(intent);

                }
            });
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("缺少phone参数"));
            return;
        }
    }

    @JavascriptInterface
    public void timepicker(Object data,final CompletionHandler commonCompletionHandler) {
        final JsonObject json = createJsonObject();

        //2、时分
        DatePickDialog dialog1 = new DatePickDialog(activity);
        //设置上下年分限制
        dialog1.setYearLimt(30);
        //设置标题
        dialog1.setTitle("时间选择");
        //设置类型
        dialog1.setType(DateType.TYPE_HM);
        //设置起始日期为当前日期
        dialog1.setStartDate(new Date());
        //设置消息体的显示格式，日期格式
        dialog1.setMessageFormat("HH:mm");
        //设置选择回调
        dialog1.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog1.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // SimpleDateFormat uses the device's default locale and time zone; a pick of 09:05
                // comes back as "09:05:" plus the seconds held in the returned Date.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                String datetime = sdf.format(date);
                json.addProperty("datetime", datetime);
                commonCompletionHandler.complete(json);
            }
        });
        dialog1.show();
    }
}
