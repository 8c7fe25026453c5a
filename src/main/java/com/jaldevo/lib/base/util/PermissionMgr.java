/*
 * Requests runtime permissions through RxPermissions. Each check method names a permission group
 * and a prompt, and all of them go through reqPermission. That method subscribes to requestEach,
 * which reports one result per permission, and collects the denials. When every result has
 * arrived, or on error or completion, a single finish step runs. It calls the grant listener once
 * if nothing was denied, otherwise the denied listener with the first denial, otherwise shows the
 * prompt as a centred toast.
 */
package com.jaldevo.lib.base.util;

import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 运行时权限申请。一次申请的所有权限都被授予后调用一次 PermissionGrantListener；
 * 有任何一个被拒绝时调用 PermissionDeniedListener（传入第一个被拒绝的权限），
 * 没有拒绝监听时以 Toast 提示。
 */
public class PermissionMgr {

    /**
     * Receives the first permission of the request, not each granted one.
     */
    public interface PermissionGrantListener {
        void permissionHasGranted(String permission);
    }

    public interface PermissionDeniedListener {
        void permissionHasDenied(String permission);
    }

    /**
     * 存储权限
     */
    public static void checkSDcardPermission(FragmentActivity activity, PermissionGrantListener grantListener) {
        // No denied listener is passed, so a denial here always ends in the storage prompt toast.
        reqPermission(activity, "请在设置中开启存储权限", grantListener, null,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 定位权限
     */
    public static void checkLocationPermission(FragmentActivity activity, PermissionGrantListener grantListener) {
        checkLocationPermission(activity, grantListener, null);
    }

    public static void checkLocationPermission(FragmentActivity activity, PermissionGrantListener grantListener,
                                               PermissionDeniedListener deniedListener) {
        reqPermission(activity, "请在设置中开启定位权限", grantListener, deniedListener,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 拨打电话权限
     */
    public static void checkCallPhonePermission(FragmentActivity activity, PermissionGrantListener grantListener) {
        reqPermission(activity, "请在设置中开启拨打电话权限", grantListener, null, Manifest.permission.CALL_PHONE);
    }

    /**
     * 短信权限
     */
    public static void checkSMSPermission(FragmentActivity activity, PermissionGrantListener grantListener) {
        reqPermission(activity, "请在设置中开启短信权限", grantListener, null, Manifest.permission.SEND_SMS);
    }

    /**
     * 相机权限
     */
    public static void checkCameraPermission(FragmentActivity activity, PermissionGrantListener grantListener) {
        reqPermission(activity, "请在设置中开启相机权限", grantListener, null, Manifest.permission.CAMERA);
    }

    /**
     * 申请一组权限。
     *
     * @param rationale      被拒绝且没有拒绝监听时的提示，为空时使用通用提示
     * @param grantListener  全部授予后调用一次，参数为申请的第一个权限
     * @param deniedListener 可为 null
     */
    public static void reqPermission(FragmentActivity activity, final String rationale,
                                     final PermissionGrantListener grantListener,
                                     final PermissionDeniedListener deniedListener,
                                     final String... permissions) {
        // A missing activity or an empty request returns silently, and neither listener is called.
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        // Anonymous classes can only capture final locals. The one-element arrays let them still
        // update the count and the flag.
        final List<String> denied = new ArrayList<>();
        final int[] answered = {0};
        final boolean[] finished = {false};
        // finish can be reached from the last result, from onError and from onComplete. The
        // finished flag lets only the first call report, so listeners fire at most once per
        // request.
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                if (denied.isEmpty()) {
                    if (grantListener != null) {
                        grantListener.permissionHasGranted(permissions[0]);
                    }
                } else if (deniedListener != null) {
                    deniedListener.permissionHasDenied(denied.get(0));
                } else {
                    ToastUtil.showCenterToast(TextUtils.isEmpty(rationale) ? "权限未开启，请在设置中开启" : rationale);
                }
            }
        };
        new RxPermissions(activity).requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                // Counts results, not grants: with two permissions, the second result triggers
                // finish whatever the outcomes.
                answered[0]++;
                if (!permission.granted) {
                    denied.add(permission.name);
                }
                if (answered[0] >= permissions.length) {
                    finish.run();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.e("权限申请失败：" + throwable);
                // An error records the first requested permission as denied, so the denied path
                // runs even if no real result arrived.
                denied.add(permissions[0]);
                finish.run();
            }
        }, new Action() {
            @Override
            public void run() {
                // After the last result, finish has already run, so this call returns at once
                // because of the flag.
                finish.run();
            }
        });
    }
}
