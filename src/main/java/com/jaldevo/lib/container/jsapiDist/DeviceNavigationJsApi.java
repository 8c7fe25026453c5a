/*
 * Serves navigation and toolbar requests from JavaScript running in the container's WebView. Each
 * bridge method casts its argument to an org.json JSONObject and reads keys from it. It then
 * changes views of the ContainerActivity held in the inherited activity field and replies through
 * the CompletionHandler with createJsonObject() or createErrorJsonObject(message). Most view
 * changes are posted with runOnUiThread, because JavascriptInterface calls arrive on a WebView
 * background thread, so a reply usually goes out before its change is drawn. Several methods only
 * store state on the activity (menu callbacks, the right-text callback, the back-button binding)
 * rather than acting on it here. setMenu hands icon display to sendImage, and both openMap
 * overloads use checkMapAppsIsExist.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtilDist;
import com.jaldevo.lib.base.event.UploadEventDist;
import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelperDist;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.scheme.SchemeRouter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航类jsapi
 */
public class DeviceNavigationJsApi extends JsApi {

    //内置的H5地址
    private String defaultUrl;

    /**
     * Every bridge method dereferences the activity set here without a null check, so the instance
     * is only usable after this constructor has stored it.
     */
    public DeviceNavigationJsApi(ContainerActivity activity) {
        super();
        defaultUrl = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/ZQT_Home/ZQT_Home/index.html";
        this.activity = activity;
    }

    /**
     * Colors the status bar from the hex string in color. It keeps the transparent case separate
     * because painting a zero-alpha color would leave the bar invisible instead of switching it to
     * translucent mode.
     */
    @JavascriptInterface
    public void status(Object arg, final CompletionHandler handler) throws JSONException {

        final JsonObject retJson = createJsonObject();

        // Without a toolbar the bar is simply forced to white and no argument is read.
        if (activity.toolbar == null) {
            Eyes.setStatusBarColor(activity, activity.getResources().getColor(R.color.white));
            return;
        } else {
            // The cast throws ClassCastException if the bridge delivers anything other than a
            // JSONObject, for example a bare string argument.
            final JSONObject argJson = (JSONObject) arg;
            if (argJson.has("color")) {

                String color = argJson.getString("color");
                // Only checks that a '#' appears somewhere in the value. Validating the hex digits
                // is left to Color.parseColor further down.
                if (!color.contains("#")) {
                    JsonObject errJson = createErrorJsonObject("颜色必须为16进制格式");
                    handler.complete(errJson);
                    return;
                }
                // getStatusBarView can return null. In that case the method falls back to a plain
                // white bar and still replies with success.
                View statusBarView = CommonUtils.getStatusBarView(activity);
                if (statusBarView != null) {
                    // Color.parseColor accepts #RRGGBB and #AARRGGBB. A 9-character value such as
                    // "#00FFFFFF" has alpha 00, so it switches the bar to translucent. A value
                    // like "#80FFFFFF" or "#FF3366" is painted as given.
                    if(!StringUtils.isEmpty(color)&&color.length()==9&&color.startsWith("#00")){
                        Eyes.translucentStatusBar(activity, true);
                    }else{
                        statusBarView.setBackgroundColor(Color.parseColor(color));
                    }

                } else {
                    Eyes.setStatusBarColor(activity, activity.getResources().getColor(R.color.white));
                }
                // The change above runs synchronously on the calling thread, so this success reply
                // follows it.
                handler.complete(retJson);
            } else {
                JsonObject errJson = createErrorJsonObject("缺少color参数");
                handler.complete(errJson);
            }
        }
    }

    /**
     * Tints the toolbar's navigation (back) icon. An explicit color is used when given; otherwise
     * the icon is restored to activity.backColor. Both tints are posted to the UI thread and
     * wrapped in try/catch, so failures inside them are only logged.
     */
    @JavascriptInterface
    public void setBackColor(final Object arg, final CompletionHandler handler) throws JSONException {
        final JsonObject retJson = createJsonObject();
        // A page without a toolbar gets a success reply and nothing changes.
        if (((ContainerActivity) activity).toolbar == null) {
            handler.complete(retJson);
            return;
        }

        final JSONObject argJson = (JSONObject) arg;
        if (argJson.has("color")) {

            final String color = argJson.getString("color");
            // Requires '#' as the first character, which is stricter than status, setTitle and
            // setBgColor: those accept '#' anywhere.
            if (!color.startsWith("#")) {
                JsonObject errJson = createErrorJsonObject("颜色必须为16进制格式");
                handler.complete(errJson);
                return;
            }
            // The tint runs later on the UI thread, so the success reply below does not reflect
            // whether parseColor or the tint succeeded.
            activity.runOnUiThread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    // While activity.isClickBack is set, the icon is left untouched.
                    if (activity.isClickBack)
                        return;
                    try {
                        // DrawableCompat.wrap yields a tintable drawable, and setting it back on
                        // the toolbar makes the tint visible. A toolbar with no icon, or an
                        // unparsable color, ends in the catch below.
                        Drawable navigationIcon = DrawableCompat.wrap(activity.toolbar.getNavigationIcon());
                        navigationIcon.setTint(Color.parseColor(color));
                        ((ContainerActivity) activity).toolbar.setNavigationIcon(navigationIcon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            handler.complete(retJson);
        } else {
            // Without a color argument the default back color is reapplied, undoing any earlier
            // setBackColor call.
            activity.runOnUiThread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    if (activity.isClickBack)
                        return;
                    try {
                        Drawable navigationIcon = DrawableCompat.wrap(activity.toolbar.getNavigationIcon());
                        // activity.backColor is the default tint restored when JavaScript omits
                        // color.
                        navigationIcon.setTint(activity.backColor);
                        ((ContainerActivity) activity).toolbar.setNavigationIcon(navigationIcon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            JsonObject errJson = createErrorJsonObject("");
            handler.complete(errJson);
        }
    }

    /**
     * Shows or hides the close button and chooses its image. The image comes from icon through
     * CommonUtils.setImageByUrl, with ic_close_black as the fallback resource. Only when no icon
     * is given is the drawable tinted, using defaultIconColor if present and activity.closeColor
     * otherwise.
     */
    @JavascriptInterface
    public void closeButton(Object arg, CompletionHandler handler) throws JSONException {
        JsonObject ret = createJsonObject();
        JSONObject argJson = (JSONObject) arg;
        // optBoolean defaults to false, so a missing key shows the button. It also accepts the
        // string "true" as well as a JSON boolean.
        boolean hidden = argJson.optBoolean("hidden");
        String icon = argJson.optString("icon");
        // A page layout without a close view gets success and no change.
        if (activity.ivClose == null) {
            handler.complete(ret);
            return;
        }
        activity.ivClose.setVisibility(hidden ? View.GONE : View.VISIBLE);
        CommonUtils.setImageByUrl(activity, activity.ivClose, icon, R.mipmap.ic_close_black);
        // A caller-supplied icon keeps its own colors. Tinting applies only to the built-in
        // drawable.
        if (TextUtils.isEmpty(icon)) {
            if (argJson.has("defaultIconColor")) {
                final String color = argJson.getString("defaultIconColor");
                if (!color.startsWith("#")) {
                    JsonObject errJson = createErrorJsonObject("颜色必须为16进制格式");
                    handler.complete(errJson);
                    return;
                }

                // The tint is posted after setImageByUrl, so it works on whatever drawable ivClose
                // holds when the Runnable runs.
                activity.runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void run() {
                        try {
                            Drawable navigationIcon = DrawableCompat.wrap(activity.ivClose.getDrawable());
                            navigationIcon.setTint(Color.parseColor(color));
                            activity.ivClose.setImageDrawable(navigationIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                handler.complete(ret);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void run() {
                        try {
                            Drawable navigationIcon = DrawableCompat.wrap(activity.ivClose.getDrawable());
                            // activity.closeColor is the tint used when the page gives an empty
                            // icon and no defaultIconColor.
                            navigationIcon.setTint(activity.closeColor);
                            activity.ivClose.setImageDrawable(navigationIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        handler.complete(ret);
    }

    /**
     * Sets the toolbar title text, with an optional color and font size. Arguments are read and
     * checked on the calling thread, then applied together in one UI-thread Runnable. A missing
     * title is an error; a missing title view counts as success with no change.
     */
    @JavascriptInterface
    public void setTitle(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        final JSONObject argJson = (JSONObject) obj;
        if (argJson.has("title")) {
            if (activity.toolbarTitleTextView == null) {
                handler.complete(retJson);
                return;
            }
            final String title = argJson.getString("title");
            // An empty string means the current text color is kept, which is why the Runnable
            // tests for emptiness rather than null.
            String temColor = "";
            if (argJson.has("color")) {
                String color = argJson.getString("color");
                if (!color.contains("#")) {
                    JsonObject errJson = createErrorJsonObject("颜色必须为16进制格式");
                    handler.complete(errJson);
                    return;
                }
                temColor = color;
            }
            // Zero means the size is kept. getString turns a numeric 18 into "18", so numbers and
            // numeric strings both work. A value like "large" is logged and leaves 0.
            float fontSize = 0;
            if (argJson.has("fontSize")) {
                try {
                    fontSize = Float.valueOf(argJson.getString("fontSize"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These are copied into final locals so the anonymous Runnable can capture them.
            final String finalColor = temColor;
            final float finalFontSize = fontSize;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.toolbarTitleTextView.setText(title);
                    // Title text is always replaced. Color and size change only when the page
                    // supplied them.
                    if (!StringUtils.isEmpty(finalColor)) {
                        activity.toolbarTitleTextView.setTextColor(Color.parseColor(finalColor));
                    }

                    // Size is in sp: 18 gives 18sp, while 0 or a negative value leaves the size
                    // unchanged.
                    if (finalFontSize > 0)
                        activity.toolbarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalFontSize);
                }
            });
            handler.complete(retJson);
        } else {
            JsonObject errJson = createErrorJsonObject("缺少title参数");
            handler.complete(errJson);
        }
    }

    /**
     * Sets the toolbar background color from color. A missing toolbar yields success; a missing or
     * '#'-less color yields an error.
     */
    @JavascriptInterface
    public void setBgColor(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        if (((ContainerActivity) activity).toolbar == null) {
            handler.complete(retJson);
            return;
        }
        final JSONObject argJson = (JSONObject) obj;
        if (argJson.has("color")) {
            String color = argJson.getString("color");
            if (!color.contains("#")) {
                JsonObject errJson = createErrorJsonObject("颜色必须为16进制格式");
                handler.complete(errJson);
                return;
            }
            ((ContainerActivity) activity).toolbar.setBackgroundColor(Color.parseColor(color));
            handler.complete(retJson);
        } else {
            JsonObject errJson = createErrorJsonObject("缺少color参数");
            handler.complete(errJson);
        }
    }

    /**
     * Configures the right-hand toolbar button from a menus array. Entries without a non-empty
     * callback are dropped, and the remaining ones become activity.rightCallbackNames. The icon is
     * chosen in this order: parentIcon if given; else, for exactly one kept entry, that entry's
     * icon; else the generic more icon. Both ISPullMenu branches run identical icon logic and
     * differ only in the isOneMenu value stored beforehand.
     */
    @JavascriptInterface
    public void setMenu(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        final JSONObject argJson = (JSONObject) obj;
        if (argJson.has("menus")) {
            // The right image view is required. Without it the call is acknowledged and neither
            // flags nor callbacks are stored.
            if (((ContainerActivity) activity).rightImageView == null) {
                handler.complete(retJson);
                return;
            }
            // Only the exact string "yes" turns these flags on. "YES", "true" or a JSON boolean
            // true all give false.
            boolean ISPullMenu = TextUtils.equals(argJson.optString("ISPullMenu"), "yes");
            final boolean ISCancelSonIcon = TextUtils.equals(argJson.optString("ISCancelSonIcon"), "yes");
            activity.isCancelSonIcon = ISCancelSonIcon;

            String parentIcon = argJson.optString("parentIcon");
            // isOneMenu stores the ISPullMenu flag for the activity.
            activity.isOneMenu = ISPullMenu;
            JSONArray informationArray = argJson.getJSONArray("menus");
            ArrayList<JSONObject> list = new ArrayList<>();
            // Example: for [{callback:"a"},{title:"x"},{callback:""}] only the first entry
            // survives, so list.size() is 1 and that entry's icon is shown.
            for (int i = 0; i < informationArray.length(); i++) {
                JSONObject jsonObject = informationArray.getJSONObject(i);
                if (jsonObject.has("callback")) {
                    if (!StringUtils.isEmpty(String.valueOf(jsonObject.getString("callback")))) {
                        list.add(jsonObject);
                    }
                }
            }
            if (ISPullMenu) {
                if (!TextUtils.isEmpty(parentIcon)) {
                    sendImage(parentIcon);
                } else {
                    // Exactly one callable entry shows its own icon. Zero entries or several
                    // entries fall through to the generic more icon.
                    if (list.size() == 1) {
                        JSONObject jsonObject = list.get(0);

                        if (!jsonObject.has("icon") && !jsonObject.has("androidIcon")) {
                            JsonObject errJson = createErrorJsonObject("缺少icon参数");
                            handler.complete(errJson);
                            return;
                        }
                        // A one-element array holds a reassignable value. icon is read after
                        // androidIcon, so when both exist icon wins: {androidIcon:"a.png",
                        // icon:"b.png"} shows b.png.
                        final String[] url = {""};
                        if (jsonObject.has("androidIcon")) {
                            url[0] = jsonObject.getString("androidIcon");
                        }

                        if (jsonObject.has("icon")) {
                            url[0] = jsonObject.getString("icon");
                        }

                        // An empty icon string leaves the right image as it was, yet the call
                        // still replies with success.
                        if (!StringUtils.isEmpty(url[0])) {
                            sendImage(url[0]);
                        }

                    } else {
                        // The generic more icon is posted to the UI thread and the view is made
                        // visible.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ContainerActivity) activity).rightImageView.setImageResource(BaseConstants.IC_RIGHT_MORE);
                                ((ContainerActivity) activity).rightImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                // The filtered list replaces any earlier menu, even when the icon came from
                // parentIcon.
                activity.rightCallbackNames = list;
                handler.complete(retJson);

            } else {

                // Same icon selection as the pull-menu branch above. Changes to one branch need
                // mirroring in the other.
                if (!TextUtils.isEmpty(parentIcon)) {
                    sendImage(parentIcon);
                } else {
                    if (list.size() == 1) {
                        JSONObject jsonObject = list.get(0);

                        if (!jsonObject.has("icon") && !jsonObject.has("androidIcon")) {
                            JsonObject errJson = createErrorJsonObject("缺少icon参数");
                            handler.complete(errJson);
                            return;
                        }
                        final String[] url = {""};
                        if (jsonObject.has("androidIcon")) {
                            url[0] = jsonObject.getString("androidIcon");
                        }

                        if (jsonObject.has("icon")) {
                            url[0] = jsonObject.getString("icon");
                        }

                        if (!StringUtils.isEmpty(url[0])) {
                            sendImage(url[0]);
                        }

                    } else {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ContainerActivity) activity).rightImageView.setImageResource(BaseConstants.IC_RIGHT_MORE);
                                ((ContainerActivity) activity).rightImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                activity.rightCallbackNames = list;
                handler.complete(retJson);
            }
        } else {

            JsonObject errJson = createErrorJsonObject("缺少menus参数");
            handler.complete(errJson);
        }
    }

    /**
     * Clears the right button's image on the UI thread. A missing right view is treated as
     * success.
     */
    @JavascriptInterface
    public void removeMenu(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        if (activity.rightImageView == null) {
            handler.complete(retJson);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ContainerActivity) activity).rightImageView.setImageDrawable(null);
                ((ContainerActivity) activity).rightImageView.setVisibility(View.VISIBLE);
            }
        });

        handler.complete(retJson);
    }

    /**
     * Closes the current page when popVC reads as "1". getString turns a numeric 1 into "1", so
     * both forms close it. A missing key defaults to "0" and leaves the page open.
     */
    @JavascriptInterface
    public void popVC(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        JSONObject argJson = (JSONObject) obj;
        String popVC;
        if (argJson.has("popVC")) {
            popVC = argJson.getString("popVC");
        } else {
            popVC = "0";
        }
        final boolean flag = TextUtils.equals(popVC, "1");
        // finish() is posted to the UI thread, so the reply below is sent before the page closes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    activity.finish();
                }
            }
        });

        handler.complete(retJson);
    }

    /**
     * Shows or hides the whole navigation bar by toggling the parent of common_single_line. "1"
     * gives GONE; any other value, or a missing key, gives VISIBLE.
     */
    @JavascriptInterface
    public void hiddenNAVI(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        JSONObject argJson = (JSONObject) obj;
        String hidden;
        if (argJson.has("hidden")) {
            hidden = argJson.getString("hidden");
        } else {
            hidden = "0";
        }
        final int flag = TextUtils.equals(hidden, "1") ? View.GONE : View.VISIBLE;
        // Without the line view there is nothing to locate the bar from. The call still replies
        // with success.
        if (activity.common_single_line != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((View) (activity.common_single_line).getParent()).setVisibility(flag);
                }
            });
        }
        handler.complete(retJson);
    }

    /**
     * Toggles only the common_single_line view itself, using the same "1" means GONE rule as
     * hiddenNAVI.
     */
    @JavascriptInterface
    public void hiddenHX(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        if (activity.common_single_line == null) {
            handler.complete(retJson);
            return;
        }
        JSONObject argJson = (JSONObject) obj;
        String hidden;
        if (argJson.has("hidden")) {
            hidden = argJson.getString("hidden");
        } else {
            hidden = "0";
        }
        final int flag = TextUtils.equals(hidden, "1") ? View.GONE : View.VISIBLE;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.common_single_line.setVisibility(flag);
            }
        });
        handler.complete(retJson);
    }

    /**
     * Shows a text button on the right of the toolbar, with an optional red count badge. All
     * arguments are read inside the UI-thread Runnable, so a JSONException there is only logged
     * after success has already been replied.
     */
    @JavascriptInterface
    public void setRightWZ(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();
        if (activity.tvRight == null) {
            handler.complete(retJson);
            return;
        }
        final JSONObject args = (JSONObject) obj;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Text color falls back to colorBlackText. Unit 2 is TypedValue.COMPLEX_UNIT_SP,
                // with 16sp as the default size.
                try {
                    ((ContainerActivity) activity).tvRight.setTextColor(args.has("color") ? Color.parseColor(args.getString("color")) : activity.getResources().getColor(R.color.colorBlackText));
                    ((ContainerActivity) activity).tvRight.setTextSize(2, args.has("fontSize ") ? Float.valueOf(args.getString("fontSize ")).floatValue() : 16);
                    // Stores the JavaScript callback for the right text. When absent it becomes
                    // empty rather than keeping an earlier value.
                    activity.callbackNameRight = args.has("callback") ? args.getString("callback") : "";


                    // Badge example: redNum 5 shows "5" and pads the title with two spaces; 120
                    // shows "99+"; 0 or a negative value hides the badge and adds no padding.
                    int red = 0;
                    if (args.has("redNum")) {
                        red = args.getInt("redNum");
                    }
                    activity.tvNum.setVisibility(red > 0 ? View.VISIBLE : View.GONE);
                    activity.tvNum.setText(red > 99 ? "99+" : red + "");
                    ((ContainerActivity) activity).tvRight.setText(args.has("title") ? args.getString("title") + (red > 0 ? "  " : "") : "");
                    ((ContainerActivity) activity).tvRight.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        handler.complete(retJson);
    }

    /**
     * Undoes setRightWZ on the UI thread by clearing the stored callback, the badge and the text,
     * then hiding both views.
     */
    @JavascriptInterface
    public void removeRightWz(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        if (activity.tvRight == null) {
            handler.complete(retJson);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.callbackNameRight = "";
                activity.tvNum.setText("");
                activity.tvNum.setVisibility(View.GONE);
                ((ContainerActivity) activity).tvRight.setText("");
                ((ContainerActivity) activity).tvRight.setVisibility(View.GONE);
            }
        });
        handler.complete(retJson);
    }

    /**
     * Fills up to two segment labels from items. Index 0 goes to tvThreeApptypel and index 1 to
     * tvThreeApptyper; further entries are ignored. Each label is set only if its view exists, and
     * the reply is always success, even when items is absent.
     */
    @JavascriptInterface
    public void setSegmentedControl(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        JSONObject argJson = (JSONObject) obj;
        if (argJson.has("items")) {
            final JSONArray items = argJson.optJSONArray("items");
            if (items.length() > 0 && activity.tvThreeApptypel != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getString also accepts numeric items by converting them to text. Any
                            // failure is logged and the label stays hidden.
                            activity.tvThreeApptypel.setText(items.getString(0));
                            activity.tvThreeApptypel.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (items.length() > 1 && activity.tvThreeApptyper != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            activity.tvThreeApptyper.setText(items.getString(1));
                            activity.tvThreeApptyper.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        handler.complete(retJson);
    }

    /**
     * Reports whether a package is installed by asking PackageManager for its PackageInfo with no
     * extra flags. NameNotFoundException or any other failure is logged and counts as not
     * installed. On Android 11 and later the answer also depends on the app's declared package
     * visibility.
     */
    public boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens route guidance to dlat, dlon and dname in an external map app through its URI scheme.
     * If that app is not installed, it offers a download dialog instead.
     */
    @JavascriptInterface
    public void openMap(Object obj, CompletionHandler handler) throws JSONException {
        Log.i("WebView", "OpenMap");
        createJsonObject();

        JSONObject jsObject = (JSONObject) obj;
        double dlat, dlon;    //目标坐标
        // Missing coordinates default to 0 and a missing name to empty. getDouble accepts a number
        // or a numeric string such as "31.2"; anything else throws JSONException out of the
        // method.
        dlat = jsObject.has("dlat") ? jsObject.getDouble("dlat") : 0;
        dlon = jsObject.has("dlon") ? jsObject.getDouble("dlon") : 0;
        String dname = jsObject.has("dname") ? jsObject.getString("dname") : "";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The installation check runs inside the UI-thread Runnable, just before the
                // intent or the dialog is created.
                if (checkMapAppsIsExist(activity, "com.autonavi.minimap")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The app name and destination name are URI-encoded because they may contain
                    // spaces or non-ASCII text. Coordinates use Java's double formatting, so 31.23
                    // appears as "31.23" and a missing value as "0.0".
                    intent.setData(Uri.parse("androidamap://route" + "?sourceApplication=" + Uri.encode(activity.getString(R.string.app_name)) + "&" + "sname=我的位置&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname) + "&dev=0&m=0&t=1"));
                    ActivityUtils.startActivity(intent);
                } else {
                    // The dialog cannot be cancelled, so the user must pick one of its two
                    // buttons. The positive one opens the download web page in a browser and
                    // dismisses the dialog.
                    new PanterDialog(activity)
                            .setMessage("您还未安装高德地图！下载高德地图？")
                            .setNegative("取消")
                            .setPositive("下载", new OnDialogClickListener() {
                                @Override
                                public void onDialogButtonClicked(PanterDialog dialog) {


                                    Intent googleMap = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.autonavi.com/"));

                                    ActivityUtils.startActivity(googleMap);
                                    dialog.dismiss();

                                }
                            })
                            .withAnimation(Animation.SLIDE)
                            .isCancelable(false)
                            .show();
                }
            }
        });
    }

    /**
     * Overload for bridge calls that pass no handler. It builds the same route URI and the same
     * fallback dialog, so any change here must be mirrored in the two-argument version.
     */
    @JavascriptInterface
    public void openMap(Object obj) throws JSONException {
        Log.i("WebView", "OpenMap");
        createJsonObject();

        JSONObject jsObject = (JSONObject) obj;
        double dlat, dlon;    //目标坐标
        dlat = jsObject.has("dlat") ? jsObject.getDouble("dlat") : 0;
        dlon = jsObject.has("dlon") ? jsObject.getDouble("dlon") : 0;
        String dname = jsObject.has("dname") ? jsObject.getString("dname") : "";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkMapAppsIsExist(activity, "com.autonavi.minimap")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("androidamap://route" + "?sourceApplication=" + Uri.encode(activity.getString(R.string.app_name)) + "&" + "sname=我的位置&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname) + "&dev=0&m=0&t=1"));
                    ActivityUtils.startActivity(intent);
                } else {
                    new PanterDialog(activity)
                            .setMessage("您还未安装高德地图！下载高德地图？")
                            .setNegative("取消")
                            .setPositive("下载", new OnDialogClickListener() {
                                @Override
                                public void onDialogButtonClicked(PanterDialog dialog) {


                                    Intent googleMap = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.autonavi.com/"));

                                    ActivityUtils.startActivity(googleMap);
                                    dialog.dismiss();

                                }
                            })
                            .withAnimation(Animation.SLIDE)
                            .isCancelable(false)
                            .show();
                }
            }
        });

    }

    /**
     * Shows an image on the right toolbar button. The address is either a base64 data string
     * decoded locally or a location loaded by Glide. Both paths start a new thread whose only work
     * is posting back to the UI thread.
     */
    public void sendImage(final String imgAddress) {
        if (!StringUtils.isEmpty(imgAddress)) {
            final Bitmap[] finalBitmap = {null};
            // The Glide path is taken if any test fails: no "base64", no comma, or nothing after
            // the comma. So a path that contains a comma but not "base64" is still loaded by
            // Glide.
            if (!imgAddress.contains("base64") || !imgAddress.contains(",") || imgAddress.split(",").length <= 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Glide refuses to load for a destroyed activity, so the load is
                                // skipped once the page is gone.
                                if (!activity.isDestroyed()) {
                                    // GLide加载图片

                                    GlideUrl glideUrl = new GlideUrl(
                                            imgAddress,
                                            new LazyHeaders.Builder()
                                                    .build()
                                    );
                                    // The same more icon serves as placeholder while loading and
                                    // as the image on failure.
                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions.error(R.mipmap.ic_right_more_black);
                                    requestOptions.placeholder(R.mipmap.ic_right_more_black);
                                    Glide.with(activity).load(glideUrl).apply(requestOptions).into(((ContainerActivity) activity).rightImageView);
                                    ((ContainerActivity) activity).rightImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
                return;
            }

            try {
                // Decodes only the text after the first comma, for example the part following
                // data:image/png;base64,. A failure is logged and leaves the bitmap null, so the
                // posted setImageBitmap clears the button's image.
                byte[] bytes = Base64.decode(imgAddress.split(",")[1], Base64.DEFAULT);
                finalBitmap[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ContainerActivity) activity).rightImageView.setImageBitmap(finalBitmap[0]);
                            ((ContainerActivity) activity).rightImageView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * Routes a page jump requested by JavaScript. ISJumpTab "yes" forwards the raw argument on the
     * event bus. Otherwise JumpAndroidName picks a branch by substring, tested in order:
     * ContainerH5V1Activity, AppActivity, PerSetting, then an exact GovernContactActivity, then
     * any other class name. Because the tests run in order, a name containing both "AppActivity"
     * and "PerSetting" takes the AppActivity branch.
     */
    @JavascriptInterface
    public void jumpVC(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();
        JSONObject jsonObj = (JSONObject) obj;

        if (jsonObj.has("ISJumpTab") && TextUtils.equals(jsonObj.getString("ISJumpTab"), "yes")) {
            // The whole argument object is posted unchanged under id_jump_home_tab, and this
            // method starts nothing itself.
            EventBusHelper.post(R.id.id_jump_home_tab, obj);
            handler.complete(retJson);
            return;
        }
        Intent intent = new Intent();
        String className = "";
        if (jsonObj.has("JumpAndroidName")) {
            className = jsonObj.optString("JumpAndroidName");
            //跳转内置H5
            if (className.contains("ContainerH5V1Activity")) {
                // Keeps only the keys url, title, app, appId and type from ParamsDic; everything
                // else is dropped. Missing keys are filled with empty strings only when ParamsDic
                // exists. Without it the map stays empty, so getId returns null.
                final Map<String, String> params = new HashMap<>();
                if (jsonObj.has("ParamsDic")) {
                    String valueDic = jsonObj.optString("ParamsDic");
                    // optString turns a nested object into its JSON text, so ParamsDic works both
                    // as an object and as a JSON-encoded string. Text that is not JSON throws
                    // JSONException out of the method.
                    JSONObject returnJson = new JSONObject(valueDic);
                    Iterator<String> it = returnJson.keys();
                    while (it.hasNext()) {// 遍历JSONObject
                        String key = it.next();
                        if (TextUtils.equals(key, "url")) {
                            params.put("url", returnJson.optString(key));
                        }
                        if (TextUtils.equals("title", key)) {
                            params.put("title", returnJson.optString(key));
                        }
                        if (TextUtils.equals("app", key)) {
                            params.put("app", returnJson.optString(key));
                        }
                        if (TextUtils.equals("appId", key)) {
                            params.put("appId", returnJson.optString(key));
                        }
                        if (TextUtils.equals("type", key)) {
                            params.put("type", returnJson.optString(key));
                        }
                    }
                    if (!params.containsKey("url")) params.put("url", "");
                    if (!params.containsKey("app")) params.put("app", "");
                    if (!params.containsKey("title")) params.put("title", "");
                    if (!params.containsKey("appId")) params.put("appId", "");
                    if (!params.containsKey("type")) params.put("type", "");
                }
                // The anonymous ContainerApp reads params on each getter call. getUrl recomputes
                // the address, and may set BaseConstants.isClickURL, every time it is invoked.
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getId() {
                        return params.get("appId");
                    }

                    @Override
                    public String getName() {
                        String jumpTitle = params.get("title");
                        return TextUtils.isEmpty(jumpTitle) ? "" : jumpTitle;
                    }

                    @Override
                    public String getUrl() {
                        String url = params.containsKey("url") ? params.get("url") : "";
                        String type = params.get("type");
                        //内置的html还是hybrid工程的html
                        String app = "dist";
                        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                            if (!params.containsKey("app") || TextUtils.isEmpty(params.get("app"))) {
                                // With no app given, a url starting with ZQT_ names the bundle
                                // itself. Example: "ZQT_Foo" becomes app "ZQT_Foo" with url "",
                                // which resolves to that bundle's index.html.
                                if (!TextUtils.isEmpty(url) && url.startsWith("ZQT_")) {
                                    //url 以 ZQT_ 开头时即为应用名
                                    app = url;
                                    url = "";
                                }
                            } else {
                                app = params.get("app");
                            }

                            // For the one package name tested here, and only when BRIDGE_TEST_2 is
                            // set, the bundle root is BRIDGE_TEST_2 and app is ignored.
                            if (activity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp") && !TextUtils.isEmpty(H5UpdateHelperDist.BRIDGE_TEST_2)) {
                                url = H5UpdateHelperDist.BRIDGE_TEST_2 + "/index.html" + url;
                            } else if (!url.startsWith("ZQT_")) {
                                url = "file://" + H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH + "/" + app + "/" + app + "/index.html" + url;
                                BaseConstants.isClickURL = true;
                            }
                            // A type of "third", in any letter case, discards the computed url.
                            // The bundled home page is opened at #/home/three/ followed by the
                            // last path segment of app. Example: "group/ZQT_Map" gives "ZQT_Map",
                            // and an app without '/' is used whole because lastIndexOf returns -1.
                            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("third")) {
                                url = defaultUrl + "#/home/three/" + app.substring(app.lastIndexOf("/") + 1);
                            }
                        }
                        // For application packages with the prefix tested here, each ${phone} in a
                        // url containing user_phone=${phone} is replaced by the signed-in user's
                        // phone. With no user, no details or no phone, the placeholder stays as
                        // is.
                        if (BaseDistApplication.application.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.zyswzfd")) {
                            if (!StringUtils.isEmpty(url) && url.contains("user_phone=${phone}")) {
                                if (CurrentUserDist.getCurrentUser() != null && CurrentUserDist.getCurrentUser().getUserDetails() != null) {
                                    UserDetails userDetails = CurrentUserDist.getCurrentUser().getUserDetails();
                                    if (userDetails.getPhone() != null) {
                                        url = url.replace("${phone}", userDetails.getPhone());
                                    }
                                }
                            }

                        }
                        return url;
                    }
                };

                // Uses the same "dist" default as getUrl when app is absent or empty. The event
                // records the raw url parameter, not the resolved address.
                String appName = "dist";
                if (params.containsKey("app") && !TextUtils.isEmpty(params.get("app"))) {
                    appName = params.get("app");
                }
                //跳转successRate上传
                UploadEventDist.Companion.uploadEvent(params.containsKey("url") ? params.get("url") : "", appName);
                ContainerUtilDist.openDefaultH5(activity, app);
                return;
            }
            //跳转hybrid工程
            else if (className.contains("AppActivity")) {

                // The target AppActivity class depends on the running app's package name, except
                // that the third test looks at the requested class name. One group of packages
                // routes to tab 2 through SchemeRouter instead of starting an activity. The
                // fallback is <packageName>.ui.app.AppActivity.
                if (activity.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp") || activity.getPackageName().contains("com.jaldevo.zqt.gov.parkapp") || activity.getPackageName().contains("com.jaldevo.zqt.gov.xswghapp") || activity.getPackageName().contains("com.jaldevo.zqt.gov.huanke") || activity.getPackageName().contains("com.jaldevo.zqt.gov.jbnew") || activity.getPackageName().contains("com.jaldevo.zqt.gov.stoneapp")) {
                    className = "com.jaldevo.zqt.gov.baseapp.ui.app.AppActivity";
                } else if (activity.getPackageName().startsWith("com.jaldevo.zqt.gov.jiangsu")) {
                    className = "com.jaldevo.zqt.gov.jiangsu.ui.app.AppActivity";
                } else if (className.contains("com.jaldevo.zqtcompany.yx")) {
                    className = "com.jaldevo.zqtcompany.ui.app.AppActivity";
                } else if (activity.getPackageName().startsWith("com.jaldevo.zqtcompany") || activity.getPackageName().contains("com.jaldevo.zqtparkcompany")|| activity.getPackageName().contains("com.jaldevo.zqt.company.jbnew") || activity.getPackageName().contains("com.jaldevo.zhihuitaocicompany")) {
                    SchemeRouter.dealScheme("zqtrouter://router:80/TabViewController?JumpTabNum=2");
                    return;
                } else {
                    className = activity.getPackageName() + ".ui.app.AppActivity";
                }

                // setClassName followed by queryIntentActivities confirms the class is a declared
                // activity of this app before it is started. Otherwise a centred toast says the
                // page cannot be found.
                intent.setClassName(activity, className);
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                if (resInfo != null && resInfo.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToastDist("找不到对应页面");
                }
            } else if (className.contains("PerSetting")) {
                // For two package prefixes, a stored IS_MASTER_ADMIN of "1" opens the company info
                // page and any other value the personal info page. Every other package clears
                // className.
                LogUtils.e("@@@@" + activity.getPackageName());
                if (activity.getPackageName().startsWith("com.jaldevo.zqtcompany") || activity.getPackageName().startsWith("com.jaldevo.zqtparkcompany")) {
                    String jgadmin = AppDistSPManager.getValue(String.class, "IS_MASTER_ADMIN");
                    //判断是否是企业管理员
                    if (jgadmin.equals("1")) {
                        className = "com.jaldevo.zqtcompany.ui.setting.cominfo.CompanyInfoActivity";
                    } else {
                        className = "com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoActivity";
                    }
                } else {
                    className = "";
                }
                intent.setClassName(activity, className);
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                if (resInfo != null && resInfo.size() > 0) {
                    //如果是个人中心跳转处理跳转处理
                    if (jsonObj.has("backReload") && TextUtils.equals(jsonObj.getString("backReload"), "true")) {
                        // When backReload reads as "true", the page is opened for a result with
                        // this fixed request code. getString turns a JSON boolean true into "true"
                        // as well.
                        activity.startActivityForResult(intent, 9911);
                    } else {
                        activity.startActivity(intent);
                    }
                } else {
                    ToastUtil.showCenterToastDist("找不到对应页面");
                }
                return;
            } else if (className.equals("GovernContactActivity")) {
                className = "com.jaldevo.contact.company.government.GovernContactActivity";
                intent.setClassName(activity, className);
                // 验证是否存在该页面
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                if (resInfo != null && resInfo.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToastDist("找不到对应页面");
                }
            } else {
                // Any other name is started directly. Each ParamsDic entry becomes a String extra,
                // with getString converting numbers and booleans, so {id: 7} gives extra id = "7".
                intent.setClassName(activity, className);
                if (jsonObj.has("ParamsDic")) {
                    String valueDic = jsonObj.getString("ParamsDic");
                    JSONObject returnJson = new JSONObject(valueDic);
                    Iterator<String> it = returnJson.keys();
                    while (it.hasNext()) {// 遍历JSONObject
                        String key = it.next();
                        intent.putExtra(key, returnJson.getString(key));
                    }
                }

                // 路由跳转处理
                if (className.contains("OpenRouter")){
                    // For a name containing OpenRouter, the intent only carries the extras and is
                    // never started. Its url extra must use the zqtrouter scheme and is passed to
                    // SchemeRouter; anything else shows a configuration toast.
                    String url = intent.getStringExtra("url");
                    if (TextUtils.isEmpty(url) || !url.startsWith("zqtrouter")) {
                        ToastUtil.showCenterToastDist("请配置正确的路径");
                        return;
                    }else {
                        SchemeRouter.dealScheme(url);
                    }
                    return;
                }

                // 验证是否存在该页面
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                if (resInfo != null && resInfo.size() > 0) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showCenterToastDist("找不到对应页面");
                }
            }
        } else {
            // Reached only when JumpAndroidName is absent. An empty name still enters the last
            // branch above.
            JsonObject errJson = createErrorJsonObject("缺少JumpAndroidName参数");
            handler.complete(errJson);
        }
    }

    /**
     * Registers the JavaScript function to run on the back button by setting isBindBackBtn and
     * callbackName on the activity. A missing or empty callback is an error and leaves any earlier
     * binding unchanged.
     */
    @JavascriptInterface
    public void bindBackBtn(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();

        JSONObject argJson = (JSONObject) obj;
        String callback = "";
        boolean hasCallback = false;
        if (argJson.has("callback")) {
            callback = argJson.getString("callback");
            if (!callback.isEmpty()) {
                hasCallback = true;
            }
        }
        if (hasCallback) {
            activity.isBindBackBtn = true;
            activity.callbackName = callback;
            handler.complete(retJson);
        } else {
            JsonObject errJson = createErrorJsonObject("缺少callback参数");
            handler.complete(errJson);
        }
    }

    /**
     * Clears only isBindBackBtn and ignores the argument. callbackName keeps its last value until
     * the next successful bindBackBtn overwrites it.
     */
    @JavascriptInterface
    public void unbindBackBtn(Object obj, CompletionHandler handler) throws JSONException {
        JsonObject retJson = createJsonObject();
        activity.isBindBackBtn = false;
        handler.complete(retJson);
    }

}
