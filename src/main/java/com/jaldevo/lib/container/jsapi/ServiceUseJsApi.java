/*
 * Bridges JavaScript calls from the container web page to native features: posting a task count
 * event, opening a live push or play screen, showing a toast, collecting refresh URLs and
 * obtaining a location. Each bridge method casts its params to a JSONObject and reads its keys
 * from it. Most of them answer through the CompletionHandler, sending an error object when a
 * required key is absent. Location requests store the handler on the activity first, because the
 * AMap callbacks that arrive later complete that shared handler rather than the one passed in.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jaldevo.lib.base.BaseApplication;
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

/**
 * Implements AMapLocationListener so that this object can itself receive the result of a one-shot
 * location request.
 */
public class ServiceUseJsApi extends JsApi implements AMapLocationListener {

    public ServiceUseJsApi(ContainerActivity activity) {
        this.activity = activity;
    }





    /**
     * Requires a count key. Its value is posted as a string on the event bus under the task count
     * id, and then the default success object is returned.
     */
    @JavascriptInterface
    public void taskCount(Object paramsObj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject)paramsObj;
        if (json.has("count")) {
            String count = json.optString("count");
            EventBusHelper.post(R.id.id_task_count_notify,count);
            commonCompletionHandler.complete(createJsonObject());
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }

    @JavascriptInterface
    public void live(Object paramsObj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject)paramsObj;
        if (json.has("url")) {
            String url = json.optString("url");
            // optInt yields 0 when type is missing or not numeric. A call carrying only url
            // therefore opens the push screen, while any other value, for example 1 or 2, opens
            // the play screen.
            int type = json.optInt("type");
            Intent intent = new Intent(activity, type == 0 ? LivePushActivity.class : LivePlayActivity.class);
            activity.startActivity(intent.putExtra("url",url));
            commonCompletionHandler.complete(createJsonObject());
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }

    /**
     * Shows msg as a centered toast when it is present; neither branch calls the completion
     * handler.
     */
    @JavascriptInterface
    public void toast(Object paramsObj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject)paramsObj;
        if (json.has("msg")) {
            String msg = json.getString("msg");
            ToastUtil.showCenterToast(msg);
        }
    }

    @JavascriptInterface
    public void appendToRefreshList(Object paramsObj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject json = (JSONObject)paramsObj;
        if (json.has("list")) {
            JSONArray list = json.getJSONArray("list");
            // Each entry is cast to String, so a non-string element throws ClassCastException. The
            // contains check before add keeps the application-wide list free of duplicates; for
            // example, [a, b, a] adds only a and b.
            for (int i = 0; i < list.length(); i++) {
                String url = (String) list.get(i);
                if (!BaseApplication.refreshList.contains(url)) {
                    BaseApplication.refreshList.add(url);
                }
            }
            commonCompletionHandler.complete(createJsonObject());
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }

    @JavascriptInterface
    public void location(Object paramsObj, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject js = (JSONObject)paramsObj;
        // OpenLocation "1" asks for a single fix and "2" for continuous updates, and both wait for
        // the location permission check first. Any other value, or a missing key, returns an error
        // immediately.
        if (js.has("OpenLocation") && js.getString("OpenLocation").equals("1")) {
            // This must be set before the request starts, since the location callbacks complete
            // activity.commonCompletionHandler and not this parameter. A later location call
            // replaces it.
            activity.commonCompletionHandler = commonCompletionHandler;
            PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    Intent intent = new Intent();
                    intent.setClass(activity,LocationForcegroundService.class);
                    requestLocation();
                }
            });
        } else if (js.has("OpenLocation") && js.getString("OpenLocation").equals("2")) {
			activity.commonCompletionHandler = commonCompletionHandler;
			PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
				@Override
				public void permissionHasGranted(String permission) {
					Intent intent = new Intent();
					intent.setClass(activity,LocationForcegroundService.class);
					requestRealTimeLocation();
				}
			});
		} else {
			commonCompletionHandler.complete(createErrorJsonObject("暂时不定位"));
		}
    }

    /**
     * Builds a fresh client on each call, with this object as listener, configured for high
     * accuracy, address lookup, a single fix and mock locations turned off. The client is held
     * only in a local variable.
     */
    private void requestLocation() {
        AMapLocationClient mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位精确度
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置需要逆地址编码信息
        option.setNeedAddress(true);
        // 设置单次定位
        option.setOnceLocation(true);
        //设置模拟定位关闭
        option.setMockEnable(false);

        mLocationClient.setLocationOption(option);
        //启动定位
        mLocationClient.startLocation();
    }

	/**
	 * Holds the current continuous-updates client so that a new request can stop and destroy it
	 * before starting another.
	 */
	private AMapLocationClient mRealTimeClient;

	private void requestRealTimeLocation() {
		// Stopping and destroying the previous client first means only one continuous stream feeds
		// the shared handler at a time.
		if (mRealTimeClient != null) {
			mRealTimeClient.stopLocation();
			mRealTimeClient.onDestroy();
		}
		AMapLocationClient mLocationClient = new AMapLocationClient(activity.getApplicationContext());
		mRealTimeClient = mLocationClient;
		mLocationClient.setLocationListener(mLocationListener);
		AMapLocationClientOption option = new AMapLocationClientOption();
		// 设置定位精确度
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置需要逆地址编码信息
		option.setNeedAddress(true);
		// 设置连续定位
		option.setOnceLocation(false);
		//设置模拟定位关闭
		option.setMockEnable(false);

		mLocationClient.setLocationOption(option);
		//启动定位
		mLocationClient.startLocation();
	}

    /**
     * Listener for continuous updates. It calls complete on the stored handler on every callback,
     * so a single page call can receive many replies, each carrying either coordinates and an
     * address or an error.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 yields longitude, latitude and address. Code 12 gets its own error
            // message, and any other code or a null location gets a second error message.
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                JsonObject result = createJsonObject();
                result.addProperty("longitude",aMapLocation.getLongitude());
                result.addProperty("latitude",aMapLocation.getLatitude());
                result.addProperty("address",aMapLocation.getAddress());
                activity.commonCompletionHandler.complete(result);
            } else if (aMapLocation != null && aMapLocation.getErrorCode() == 12) {
                JsonObject result = createErrorJsonObject(" 请在设备的设置中开启app的定位权限");
                activity.commonCompletionHandler.complete(result);
            } else {
                JsonObject result = createErrorJsonObject("定位失败，请检查当前GPS信号");
                activity.commonCompletionHandler.complete(result);
            }
        }
    };

    /**
     * Callback for one-shot requests, using the same three-way mapping of results as
     * mLocationListener.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
            JsonObject result = createJsonObject();
            result.addProperty("longitude",aMapLocation.getLongitude());
            result.addProperty("latitude",aMapLocation.getLatitude());
            result.addProperty("address",aMapLocation.getAddress());
            activity.commonCompletionHandler.complete(result);
        } else if (aMapLocation != null && aMapLocation.getErrorCode() == 12) {
            JsonObject result = createErrorJsonObject(" 请在设备的设置中开启app的定位权限");
            activity.commonCompletionHandler.complete(result);
        } else {
            JsonObject result = createErrorJsonObject("定位失败，请检查当前GPS信号");
            activity.commonCompletionHandler.complete(result);
        }
    }
}
