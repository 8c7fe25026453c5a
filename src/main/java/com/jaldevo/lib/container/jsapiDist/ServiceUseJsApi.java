/*
 * Exposes native services to JavaScript in the container's web view: location lookups, toasts, a
 * task-count event, a shared list of refresh URLs, and launching live push or playback screens.
 * Each @JavascriptInterface method reads the page's argument as a JSONObject. Most methods answer
 * through the given CompletionHandler with either a success object or an error object built by the
 * inherited helpers. Location requests store the handler on the activity, check permission, and
 * then start an AMap client. That client's listener later completes the stored handler, so the
 * reply arrives asynchronously. One-shot lookups use this class as the listener; continuous ones
 * use mLocationListener and keep their client in mRealTimeClient.
 */
package com.jaldevo.lib.container.jsapiDist;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.LocationForcegroundService;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.LivePlayActivity;
import com.jaldevo.lib.container.activity.LivePushActivity;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUseJsApi extends JsApi implements AMapLocationListener {

    /**
     * Keeps the activity so later calls can reach its stored completion handler, launch screens
     * and supply an application context.
     */
    public ServiceUseJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void location(Object arg, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject) arg;
        // Mode "1" asks for a single fix and "2" for continuous updates. A missing key or any
        // other value replies at once with an error, without checking permission.
        if (json.has("OpenLocation") && json.getString("OpenLocation").equals("1")) {
            // Stored on the activity rather than captured, because the location callbacks read it
            // from there. A later location call replaces it, so pending callbacks then answer the
            // newer caller.
            activity.commonCompletionHandler = commonCompletionHandler;
            PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    Intent gpsIntent = new Intent();
                    gpsIntent.setClass(activity, LocationForcegroundService.class);
                    // Runs only after the permission check reports a grant; the fix itself arrives
                    // later in onLocationChanged.
                    requestLocation();
                }
            });
        } else if (json.has("OpenLocation") && json.getString("OpenLocation").equals("2")) {
            activity.commonCompletionHandler = commonCompletionHandler;
            PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    Intent gpsIntent = new Intent();
                    gpsIntent.setClass(activity, LocationForcegroundService.class);
                    requestRealTimeLocation();
                }
            });
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("暂时不定位"));
        }
    }

    /**
     * Creates a fresh client for each call with this object as listener; setOnceLocation(true)
     * makes it deliver one result.
     */
    private void requestLocation() {
        AMapLocationClient client = new AMapLocationClient(activity.getApplicationContext());
        client.setLocationListener(this);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setNeedAddress(true);//设置返回地址信息
        option.setOnceLocation(true);
        option.setMockEnable(false);//不允许模拟位置
        client.setLocationOption(option);
        client.startLocation();
    }

    /**
     * Listener for the continuous client. Every update, success or failure, completes the
     * activity's stored handler with the same fields and messages as onLocationChanged below.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Success needs a non-null location with error code 0. The reply then carries
            // longitude, latitude and the address, which the option asks the client to fill.
            if (null != location && location.getErrorCode() == 0) {

                JsonObject jsonObject = createJsonObject();
                jsonObject.addProperty("longitude", location.getLongitude());
                jsonObject.addProperty("latitude", location.getLatitude());
                jsonObject.addProperty("address", location.getAddress());
                activity.commonCompletionHandler.complete(jsonObject);


            } else {
                //定位失败。
                if (null != location && location.getErrorCode() == 12) {
                    // Error code 12 gets the message about app location permission; any other
                    // code, or a null location, gets the GPS signal message.
                    JsonObject jsonObject = createErrorJsonObject(" 请在设备的设置中开启app的定位权限");
                    activity.commonCompletionHandler.complete(jsonObject);
                } else {
                    JsonObject jsonObject = createErrorJsonObject("定位失败，请检查当前GPS信号");
                    activity.commonCompletionHandler.complete(jsonObject);
                }
            }
        }
    };

    /**
     * Only the continuous client is kept, so that a new continuous request can stop and destroy
     * the previous one.
     */
    private AMapLocationClient mRealTimeClient;

    private void requestRealTimeLocation() {
        // Stopping the old client first keeps two continuous clients from both answering the
        // shared handler.
        if (mRealTimeClient != null) {
            mRealTimeClient.stopLocation();
            mRealTimeClient.onDestroy();
        }
        AMapLocationClient client = new AMapLocationClient(activity.getApplicationContext());
        mRealTimeClient = client;
        client.setLocationListener(mLocationListener);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setNeedAddress(true);//设置返回地址信息
        // Set to false so updates keep coming until the next continuous request stops this client.
        option.setOnceLocation(false);
        option.setMockEnable(false);//不允许模拟位置
        client.setLocationOption(option);
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location && location.getErrorCode() == 0) {

            JsonObject jsonObject = createJsonObject();
            jsonObject.addProperty("longitude", location.getLongitude());
            jsonObject.addProperty("latitude", location.getLatitude());
            jsonObject.addProperty("address", location.getAddress());
            activity.commonCompletionHandler.complete(jsonObject);


        } else {
            //定位失败。
            if (null != location && location.getErrorCode() == 12) {
                JsonObject jsonObject = createErrorJsonObject(" 请在设备的设置中开启app的定位权限");
                activity.commonCompletionHandler.complete(jsonObject);
            } else {
                JsonObject jsonObject = createErrorJsonObject("定位失败，请检查当前GPS信号");
                activity.commonCompletionHandler.complete(jsonObject);
            }
        }
    }

    @JavascriptInterface
    public void toast(Object arg, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject) arg;
        if (json.has("msg")) {
            // Shows the message centered, and only when a msg key is present.
            ToastUtil.showCenterToastDist(json.getString("msg"));
        }
    }

    @JavascriptInterface
    public void taskCount(Object arg, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject) arg;
        if (json.has("count")) {
            // optString turns a numeric count into its text form, so subscribers of the task-count
            // event id receive a String.
            String count = json.optString("count");
            EventBusHelper.post(R.id.id_task_count_notify, count);
            commonCompletionHandler.complete(createJsonObject());
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }

    @JavascriptInterface
    public void appendToRefreshList(Object arg, CompletionHandler commonCnpletionHandler) throws JSONException {
        JSONObject json = (JSONObject) arg;
        if (json.has("list")) {
            JSONArray jsonArray = json.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element must be a string or the cast fails. The contains check skips URLs
                // already present, so sending [a, b, a] adds a and b once each.
                String url = (String) jsonArray.get(i);
                if (!BaseDistApplication.refreshList.contains(url)) {
                    // The list is a static field of the application, so it is shared across
                    // screens.
                    BaseDistApplication.refreshList.add(url);
                }
            }
            commonCnpletionHandler.complete(createJsonObject());
        } else {
            commonCnpletionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }

    @JavascriptInterface
    public void live(Object arg, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject) arg;
        if (json.has("url")) {
            String url = json.optString("url");
            // optInt yields 0 when type is missing or not numeric. So only a non-zero type such as
            // 1 opens playback; 0 or an absent type opens pushing.
            int type = json.optInt("type");
            Class clz;
            if (type == 0) {
                clz = LivePushActivity.class;
            } else {
                clz = LivePlayActivity.class;
            }
            Intent liveIntent = new Intent(activity, clz);
            // The URL goes to the launched screen as the url extra. The page gets its success
            // reply right after the launch request, not after the stream starts.
            activity.startActivity(liveIntent.putExtra("url", url));
            commonCompletionHandler.complete(createJsonObject());
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }
}
