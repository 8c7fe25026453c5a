/*
 * Screen, input and media helpers for an Android app, all static and mostly reading the
 * application instance held in BaseDistApplication.application. Navigation-bar checks combine a
 * platform boolean resource with the qemu.hw.mainkeys system property read by reflection, and
 * getNavigationBarHeight relies on hasNavBar for that decision. The image loaders hand URLs to
 * Glide and fall back to a local resource when the path is empty. camoraContoller chains a
 * storage-permission request into a two-item bottom menu that opens the picture selector.
 * clearWebCache wipes web storage, cookies and two database files from the app's data folder.
 */
package com.jaldevo.lib.base.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebStorage;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android 常用工具类
 */
public class CommonDistUtils {



    /**
     * 判断电话号码是否合法
     *
     * @param phone
     * @return
     */
    public static boolean matchPhone(String phone) {
        // Null and empty input are rejected here before the pattern is built.
        if (StringUtils.isEmpty(phone)) {
            return false;
        }
        String regex = "^((13[0-9])|(147)|(15[0-9])|(17[0-9])|(14[0-9])|(16[0-9])|(18[0,0-9])|(19[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        // A number that fails the pattern is still accepted when it starts with "1" and is 11
        // characters long; for example "12000000000" has no listed prefix but passes this
        // fallback.
        if(m.matches()){
            return true;
        }else if(!TextUtils.isEmpty(phone)){
            if(phone.startsWith("1")&&phone.length()==11){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }


    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    public static float dp2Px(float dp) {
        // Scales by the display density of the application resources; 16dp at density 2.0 gives
        // 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseDistApplication.application.getResources().getDisplayMetrics());
    }


    /**
     * 检查是否显示虚拟按键栏
     *
     * @param context
     * @return
     */
    public static boolean checkNavigationBarShow(Context context) {
        // The platform resource gives the default answer, which stays in place when the reflective
        // lookup below throws.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean show = false;
        if (resourceId > 0) {
            show = res.getBoolean(resourceId);
        }
        try {
            Class c = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the object passed to invoke is ignored.
            String sNavBarOverride = (String) c.getMethod("get", String.class).invoke(c, "qemu.hw.mainkeys");
            // 虚拟按键栏是否被用户隐藏
            int navigationBarIsMin;
            if (Build.VERSION.SDK_INT < 21) {
                navigationBarIsMin = Settings.System.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
            } else {
                navigationBarIsMin = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
            }
            // Hiding wins: a minimized bar forces false even when the property is "0". Any other
            // property value keeps the resource default.
            if ("1".equals(sNavBarOverride) || 1 == navigationBarIsMin) {
                show = false;
            } else if ("0".equals(sNavBarOverride)) {
                show = true;
            }
        } catch (Exception e) {
        }

        return show;
    }

    /**
     * 获取是否存在NavigationBar
     *
     * @param context
     * @return
     */
    @TargetApi(14)
    private static boolean hasNavBar(Context context) {
        // Same resource-plus-property rule as checkNavigationBarShow, but without the
        // user-minimized setting, so a bar the user has hidden still counts as present.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav;
        if (resourceId > 0) {
            hasNav = res.getBoolean(resourceId);
        } else {
            hasNav = false;
        }
        try {
            Class c = Class.forName("android.os.SystemProperties");
            String sNavBarOverride = (String) c.getMethod("get", String.class).invoke(c, "qemu.hw.mainkeys");
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }
        Log.e("shz", "hasNavigationBar = " + hasNav);
        return hasNav;
    }

    /**
     * 根据包名返回对应的应用类型标识
     */
    public static String getString(Context context) {
        // Exact package names are checked before the substring fallbacks. That is why
        // "com.jaldevo.zqt.gov.huanke" yields "huanke" and not "gov".
        if (context.getPackageName().equals("com.jaldevo.zqt.gov.parkapp")) {
            return "govpark";
        } else if (context.getPackageName().equals("com.jaldevo.zqtparkcompany")) {
            return "park";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.baseapp")) {
            return "gov";
        } else if (context.getPackageName().equals("com.jaldevo.zqtcompany")) {
            return "company";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp")) {
            return "bridgetest";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.xswghapp")) {
            return "govxswgh";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.company.jbnew")) {
            return "companyjbnew";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.jbnew")) {
            return "govjbnew";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.stoneapp")) {
            return "govstone";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.guanlin")) {
            return "govguanlin";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.company.guanlin")) {
            return "companyguanlin";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.huanke")) {
            return "huanke";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.jiangsu")) {
            return "jiangsu";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.shenpizhifa")) {
            return "shenpizhifa";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.zhihuitaoci") ||
                context.getPackageName().equals("com.jaldevo.zhihuitaocicompany")) {
            return "zhihuitaoci";
        } else if (context.getPackageName().contains("gov")) {
            return "gov";
        } else if (context.getPackageName().contains("company")) {
            return "company";
        }
        // Reached when no exact name matched and the package contains neither substring.
        return "";
    }


    //申请存储权限后弹出菜单：拍摄或从相册选择图片
    public static void camoraContoller(final FragmentManager fm, final FragmentActivity activity) {
        // requestEach emits one Permission result per requested permission; with one permission
        // the consumer runs once per request.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // A denied permission leaves the callback doing nothing, so no menu
                        // appears and the caller gets no result.
                        if (permission.granted) {
                            BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
                            List<MenuItem> menuList = new ArrayList<>();
                            MenuItem finalMenuItem = new MenuItem();
                            finalMenuItem.setText("拍摄");
                            finalMenuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, finalMenuItem) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // Opens the camera for an image, then crops to a square; the
                                    // result comes back to the activity with request code 188.
                                    PictureSelector.create(activity)
                                            .openCamera(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .compress(false)
                                            .enableCrop(true)
                                            .isCamera(true)
                                            .minimumCompressSize(1048576)
                                            .cropCompressQuality(90)
                                            .compress(true)
                                            .withAspectRatio(1, 1)
                                            .forResult(188);
                                }
                            });

                            MenuItem cameraMenuItem = new MenuItem();
                            cameraMenuItem.setText("从手机相册选择");
                            // Despite its variable name, this item opens the gallery, not the
                            // camera.
                            cameraMenuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, cameraMenuItem) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {

                                    // Gallery picks exactly one image and crops it to 1:1; it
                                    // shares request code 188 with the camera path, so the result
                                    // handler cannot tell the two sources apart by code alone.
                                    PictureSelector.create(activity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)
                                            .maxSelectNum(1)
                                            .minSelectNum(1)
                                            .imageSpanCount(4)
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .previewImage(true)
                                            .previewVideo(true)
                                            .enablePreviewAudio(true)
                                            .isCamera(false)
                                            .isZoomAnim(true)
                                            .sizeMultiplier(0.5f)
                                            .compress(false)
                                            .enableCrop(true)
                                            .withAspectRatio(1, 1)
                                            .isGif(false)
                                            .openClickSound(false)
                                            .previewEggs(true)
                                            .forResult(188);
                                }
                            });
                            // Insertion order sets display order: the camera entry first, the
                            // gallery entry second.
                            menuList.add(finalMenuItem);
                            menuList.add(cameraMenuItem);
                            bottomMenuFragment.setMenuItems(menuList);
                            // The menu is shown on the FragmentManager passed in by the caller,
                            // not one taken from the activity.
                            bottomMenuFragment.show(fm, "BottomMenuFragment");
                        }
                    }
                });

    }

    /**
     * 读取系统属性 qemu.hw.mainkeys
     *
     * @return 属性值，读取失败时为 null
     */
    private static String getNavBarOverride() {
        // Stays null below API 19 or when the reflective call fails.
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                // invoke receives null because the target method is static; setAccessible lets
                // getDeclaredMethod's result be called from outside its class.
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                LogUtils.d(e.toString());
            }
        }
        return sNavBarOverride;
    }


    /**
     * 获取屏幕的分辨率
     *
     * @return 返回长度为2的数组[w,h]
     */
    public static int[] getScreenResolution() {
        // Values come from the application's display metrics, so they follow the application
        // resources rather than any particular activity window.
        DisplayMetrics dm = BaseDistApplication.application.getResources().getDisplayMetrics();
        int width = dm.widthPixels;     //宽度
        int height = dm.heightPixels;   //高度
        LogUtils.d("=====getScreenWidth====="+width + "@" + height);
        return new int[]{width, height};
    }

    /**
     * 获取手机顶部状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight() {
        //获取status_bar_height资源的ID
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, which the check below
        // treats as missing.
        int resourceId = BaseDistApplication.application.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = BaseDistApplication.application.getResources().getDimensionPixelSize(resourceId);
        }
        LogUtils.d("======getStatusBarHeight===="+result);
        // Fallback of 20dp rounded up; at density 2.75 that is ceil(55.0) = 55 pixels, at density
        // 1.5 it is 30.
        if (result == 0) {
            result = (int) Math.ceil(20 * BaseDistApplication.application.getResources().getDisplayMetrics().density);
            LogUtils.d("======getStatusBarHeight@@@====="+result);
        }
        return result;
    }

    /**
     * 获得状态栏的地址
     *
     * @param activity
     * @return
     */
    public static View getStatusBarView(Activity activity) {
        // Returns null when no view in the window has the platform's status bar background id.
        return activity.getWindow().findViewById(
                activity.getResources().getIdentifier("statusBarBackground", "id", "android"));
    }

    /**
     * 获取底部虚拟栏的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Stays 0 when hasNavBar reports no bar or the platform lacks the navigation_bar_height
        // dimension.
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //获取NavigationBar的高度
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }


    /**
     * 返回手机分辨率
     *
     * @param context
     * @return
     */
    @RequiresApi(api = 17)
    public static Point getScreenRealSize(Activity context) {
        // getRealSize reports the full display size, including areas occupied by system
        // decorations.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        LogUtils.d("=======getScreenRealSize=========="+point.x + "$$" + point.y);
        return point;
    }


    /**
     * 加载网络图片
     *
     * @param context
     * @param iv
     * @param path
     * @param resId
     */
    public static void setImageByUrl(Context context, ImageView iv, String path, int resId) {
        // An empty or null path skips Glide and shows resId directly; with a path, resId serves as
        // both placeholder and error image.
        if (!TextUtils.isEmpty(path)) {
            GlideUrl url = new GlideUrl(path);
            RequestOptions options = new RequestOptions();
            options.error(resId);
            options.placeholder(resId);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(iv);
        } else {
            iv.setImageResource(resId);
        }

    }

    /**
     * 加载网络图片
     *
     * @param context
     * @param iv
     * @param path
     */
    public static void setImageByUrl(Context context, ImageView iv, String path) {
        // Unlike the overload with resId, an empty path leaves the ImageView's current content
        // untouched.
        if (!TextUtils.isEmpty(path)) {
            GlideUrl url = new GlideUrl(path);
            RequestOptions options = new RequestOptions();

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(iv);
        }

    }

    public static void setImageByUrl(Context context, ImageView iv, String path, int hegith, int width) {
        if (!TextUtils.isEmpty(path)) {
            GlideUrl url = new GlideUrl(path);

            RequestOptions options = new RequestOptions();
            // Parameters come in height-then-width order, but override takes width first, so they
            // are swapped here; both are passed through CommonUtils.dp2Px and truncated to int.
            options.override((int) CommonUtils.dp2Px(width), (int) CommonUtils.dp2Px(hegith));

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(iv);
        }

    }

    /**
     * Combines the sized request of the previous overload with the placeholder and error handling
     * of the resId overload.
     */
    public static void setImageByUrl(Context context, ImageView iv, String path, int hegith, int width, int resId) {
        if (!TextUtils.isEmpty(path)) {
            GlideUrl url = new GlideUrl(path);

            RequestOptions options = new RequestOptions();
            options.override((int) CommonUtils.dp2Px(width), (int) CommonUtils.dp2Px(hegith));
            options.error(resId);
            options.placeholder(resId);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(iv);
        } else {
            // With no path, the size override is irrelevant and resId is set immediately.
            iv.setImageResource(resId);
        }

    }




    //===================清理缓存===============

    /**
     * 清理缓存
     */
    public static void clearWebCache() {
        WebStorage.getInstance().deleteAllData();
        // createInstance comes before getInstance so that the sync manager exists when sync is
        // called below.
        CookieSyncManager.createInstance(BaseDistApplication.application);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        //根据包名找到应用中对应WebView缓存目录
        String cmd = "/data/data/" + BaseDistApplication.application.getPackageName() + "/databases";
        deleteFileByDirectory(new File(cmd), "webview.db");
        deleteFileByDirectory(new File(cmd), "webviewCache.db");
    }

    /**
     * Deletes each direct child; File.delete fails on a non-empty subdirectory, so nested content
     * stays, and the results of delete are ignored.
     */
    private static void deleteFileByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            for (File f : listFiles) {
                f.delete();
            }
        }
    }

    /**
     * Matches by exact file name among the direct children; a missing or non-directory path does
     * nothing.
     */
    private static void deleteFileByDirectory(File directory, String fileName) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            for (File f : listFiles) {
                if (f.getName().equals(fileName))
                    f.delete();
            }
        }
    }

}
