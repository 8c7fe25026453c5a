/*
 * Static helpers shared across the app. They include a permission-gated bottom menu that either
 * takes a photo or picks one gallery image, both cropped square; navigation bar and status bar
 * detection from framework resources and system properties; screen size queries; WebView storage
 * and cookie clearing; Glide image loading with an optional size and fallback drawable; a phone
 * number check; and mapping the package name to a variant key. Most helpers reach resources
 * through the static BaseApplication.application, so that field must be set before they are used.
 * Both menu actions report back through onActivityResult with request code 188.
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
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseApplication;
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

public class CommonUtils {
    /***
     * 摄像头：拍照或从相册选择图片
     * */
    public static void camoraContoller(final FragmentManager manager, final FragmentActivity activity) {
        // RxPermissions is bound to the given activity, and requestEach emits one Permission per
        // requested name, here exactly one for external storage write access.
        RxPermissions rxPermission = new RxPermissions(activity);
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // A denied permission leaves the callback with nothing shown; no message
                        // or retry follows.
                        if (permission.granted) {
                            // The fragment is created before the items because each
                            // MenuItemOnClickListener is given it along with its own item.
                            BottomMenuFragment bottomMenusFragment = new BottomMenuFragment();
                            List<MenuItem> menuItems = new ArrayList<>();

                            MenuItem menuItem = new MenuItem();
                            menuItem.setText("拍摄");
                            menuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenusFragment, menuItem) {
                                // Opens the camera for a still image and crops the shot to a 1:1
                                // square. The result arrives in the activity's onActivityResult
                                // under request code 188, the same code the gallery item uses, so
                                // the code alone does not tell the two sources apart.
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // 单独拍照
                                    PictureSelector.create(activity)
                                            .openCamera(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)// 主题样式设置
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .compress(false)
                                            .enableCrop(true)// 是否裁剪 true or false
                                            .isCamera(true)// 是否开启拍照 true or false
                                            .minimumCompressSize(1024 * 1024)// 小于1MB的图片不压缩
                                            .cropCompressQuality(90)// 裁剪压缩质量
                                            .compress(true)// 是否压缩 true or false
                                            .withAspectRatio(1, 1)
                                            .forResult(188);
                                }
                            });

                            MenuItem menuItem1 = new MenuItem();
                            menuItem1.setText("从手机相册选择");
                            menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenusFragment, menuItem1) {
                                @Override
                                public void onClickMenuItem(View v, MenuItem menuItem) {
                                    // Gallery picking is held to exactly one image, since the
                                    // minimum and maximum are both 1, and shows no camera tile.
                                    // The picked image is also cropped to 1:1 and returned under
                                    // request code 188.
                                    PictureSelector.create(activity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.picture_default_style)// 主题样式设置
                                            .maxSelectNum(1)// 最大图片选择数量 int
                                            .minSelectNum(1)// 最小选择数量 int
                                            .imageSpanCount(4)// 每行显示个数 int
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .previewImage(true)// 是否可预览图片 true or false
                                            .previewVideo(true)// 是否可预览视频 true or false
                                            .enablePreviewAudio(true) // 是否可播放音频 true or false
                                            .isCamera(false)// 是否显示拍照按钮 true or false
                                            .isZoomAnim(true)// 图片列表点击 缩放效果
                                            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                                            .compress(false)// 是否压缩 true or false
                                            .enableCrop(true)// 是否裁剪 true or false
                                            .withAspectRatio(1,1)
                                            .isGif(false)// 是否显示gif图片 true or false
                                            .openClickSound(false)// 是否开启点击声音 true or false
                                            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                                            .forResult(188);//结果回调onActivityResult code
                                }
                            });

                            // Insertion order sets the menu order: camera first, gallery second.
                            menuItems.add(menuItem);
                            menuItems.add(menuItem1);
                            bottomMenusFragment.setMenuItems(menuItems);
                            // The fragment is shown through the manager passed in, under the tag
                            // given here.
                            bottomMenusFragment.show(manager, "BottomMenuFragment");

                        }
                    }
                });
    }


    /**
     * 是否显示导航栏
     */
    public static boolean checkNavigationBarShow(Context context) {
        // Starts false, so a missing framework resource together with a failed reflection reports
        // no navigation bar.
        boolean show = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the framework has no such bool, and then the default from
        // the previous line stands.
        int id = rs.getIdentifier("config_showNavigationBar", "bool",
                "android");
        if (id > 0) {
            show = rs.getBoolean(id);
        }
        try {
            // SystemProperties is a hidden platform class reached by reflection. Any failure in
            // this block is swallowed, and the resource value is kept.
            Class systemPropertiesClass = Class
                    .forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the object passed as receiver is ignored. The property comes back
            // empty when unset, which matches neither "1" nor "0".
            String navBarOverride = (String) m.invoke(systemPropertiesClass,
                    "qemu.hw.mainkeys");
            int navigationBarIsMin = 0;
            // Below API 21 the flag is read from Settings.System, and from API 21 on from
            // Settings.Global; the default 0 leaves the earlier result alone.
            if (Build.VERSION.SDK_INT < 21) {
                navigationBarIsMin = Settings.System.getInt(
                        context.getContentResolver(),
                        "navigationbar_is_min", 0);
            } else {
                navigationBarIsMin = Settings.Global.getInt(
                        context.getContentResolver(),
                        "navigationbar_is_min", 0);
            }
            // Precedence: a property of "1" or a flag of 1 forces false, a property of "0" forces
            // true, and anything else keeps the resource value. For example, resource true,
            // property empty and flag 1 give false.
            if ("1".equals(navBarOverride) || 1 == navigationBarIsMin) {
                show = false;
            } else if ("0".equals(navBarOverride)) {
                show = true;
            }
        } catch (Exception e) {
        }
        return show;
    }

    // 清除webView缓存
    public static void clearWebCache() {
        // 清理Webview缓存数据库
        WebStorage.getInstance().deleteAllData();
        // The sync manager instance is created here so that the getInstance() call two lines down
        // has one to return.
        CookieSyncManager.createInstance(BaseApplication.application);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // 根据包名分别清理数据库
        final String databases_path = "/data/data/"
                + BaseApplication.application.getPackageName() + "/databases";
        // 清理数据库
        deleteFileByDirectory(new File(databases_path), "webview.db");
        // Only files with these two exact names directly inside the databases folder are removed.
        // Other databases and subfolders stay, and failed deletes go unreported.
        deleteFileByDirectory(new File(databases_path), "webviewCache.db");
    }

    /**
     * Deletes each direct child of the directory. Subfolders that still hold files are left, since
     * File.delete removes only empty directories.
     */
    private static void deleteFileByDirectory(File path) {
        if (path != null && path.exists() && path.isDirectory()) {
            for (File item : path.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * Name matching is exact and case-sensitive. A path that is null, missing or not a directory
     * does nothing.
     */
    private static void deleteFileByDirectory(File path, String name) {
        if (path != null && path.exists() && path.isDirectory()) {
            for (File item : path.listFiles()) {
                if (item.getName().equals(name)) {
                    item.delete();
                }
            }
        }
    }

    /**
     * dp转px
     */
    public static float dp2Px(float dp) {
        // Multiplies by the display density of the application resources: 16 dp at density 3.0
        // gives 48.0 px. Callers that cast to int truncate, so 10.5 px becomes 10.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApplication.application.getResources().getDisplayMetrics());
    }

    /**
     * Returns the raw qemu.hw.mainkeys property. It returns null below API 19 or when reflection
     * fails, and such a failure is logged at debug level instead of being thrown.
     */
    private static String getNavBarOverride() {
        String navBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                // Passing null as receiver works because get is static; setAccessible on the line
                // before lets the declared method be called.
                navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                LogUtils.d(e.toString());
            }
        }
        return navBarOverride;
    }

    // 获取导航栏高度
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;

        // Without a detected navigation bar the result stays 0, even when the framework dimen
        // exists.
        if(hasNavBar(context))
        {
            Resources rs = context.getResources();
            // navigation_bar_height is a framework dimen that getDimensionPixelSize turns into
            // whole pixels; a missing id leaves 0.
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0)
                navigationBarHeight = rs.getDimensionPixelSize(id);

        }
        return navigationBarHeight;
    }

    /**
     * Uses the same resource and qemu.hw.mainkeys logic as checkNavigationBarShow but skips the
     * navigationbar_is_min setting. A device whose bar is marked minimized can therefore still
     * report true here.
     */
    @TargetApi(14)
    private static boolean hasNavBar (Context context)
    {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (resourceId > 0)
        {
            hasNav = res.getBoolean(resourceId);
        }
        try {
            // 系统属性 qemu.hw.mainkeys 可覆盖导航栏配置
            Class c = Class.forName("android.os.SystemProperties");
            String sNavBarOverride = (String) c.getMethod("get", String.class).invoke(c, "qemu.hw.mainkeys");
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }

        // Every call writes the result to the error log under the tag shz.
        Log.e("shz","hasNavigationBar = "+hasNav);
        return hasNav;
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight() {
        // 获得状态栏高度
        int resourceId = BaseApplication.application.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        // The framework dimen is tried first. The fallback below applies only when it is missing
        // or resolves to 0.
        if(resourceId > 0){
            statusBarHeight = BaseApplication.application.getResources().getDimensionPixelSize(resourceId);
        }
        LogUtils.d("======getStatusBarHeight===="+statusBarHeight);
       if(statusBarHeight==0){
            // The fallback is 20 dp rounded up to whole pixels: density 2.75 gives ceil(55.0) =
            // 55, and density 1.5 gives 30.
            statusBarHeight = (int) Math.ceil(10 * 2 * BaseApplication.application.getResources().getDisplayMetrics().density);
           LogUtils.d("======getStatusBarHeight@@@====="+statusBarHeight);
       }
       return statusBarHeight;
    }


    //获取手机分辨率
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Point getScreenRealSize(Activity activity) {
        // getRealSize reports the whole display, including areas under the system bars, and it
        // needs API 17.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        LogUtils.d("=======getScreenRealSize=========="+point.x+"$$"+point.y);
        return point;
    }

    //获取手机分辨率
    public static int [] getScreenResolution() {
        // Reads the application's resource metrics, which can report a smaller area than
        // getScreenRealSize on the same device. Returns {width, height} in pixels.
        Resources resources = BaseApplication.application.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        LogUtils.d("=====getScreenWidth====="+screenWidth+"@"+screenHeight);
        return new int[]{screenWidth,screenHeight};
    }

    public static  View getStatusBarView(Activity context) {
        // Looks up the framework id of the window's status bar background view. The result is null
        // when no view with that id is found.
        int drawableId = context.getResources().getIdentifier("statusBarBackground", "id", "android");
        View statusBarBackgroundView = context.getWindow().findViewById(drawableId);
        return statusBarBackgroundView;
    }


    /**
     * A null or empty URL does nothing, so the view keeps whatever it showed before. The empty
     * LazyHeaders adds no request headers.
     */
    public static void setImageByUrl(Context context, ImageView imageView, String resUrl) {
        if (!TextUtils.isEmpty(resUrl)) {
            GlideUrl url = new GlideUrl(resUrl, new LazyHeaders.Builder().build());
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
    }

    /**
     * The same drawable serves as placeholder and error image. For a null or empty URL it is set
     * directly, without Glide.
     */
    public static void setImageByUrl(Context context, ImageView imageView, String resUrl, int resId) {
        if (!TextUtils.isEmpty(resUrl)) {
            GlideUrl url = new GlideUrl(resUrl, new LazyHeaders.Builder().build());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(resId);
            requestOptions.placeholder(resId);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        } else {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Sizes are given in dp and converted to pixels for override. The parameters come height
     * first, while override takes width first: height 100 and width 50 at density 2 give
     * override(100, 200).
     */
    public static void setImageByUrl(Context context, ImageView imageView, String resUrl, int imageHeight, int imageWidth) {
        if (!TextUtils.isEmpty(resUrl)) {
            GlideUrl url = new GlideUrl(resUrl, new LazyHeaders.Builder().build());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override((int) dp2Px(imageWidth), (int) dp2Px(imageHeight));
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
    }

    /**
     * Combines the dp size override with the placeholder and error drawable; a null or empty URL
     * sets the drawable directly.
     */
    public static void setImageByUrl(Context context, ImageView imageView, String resUrl, int imageHeight, int imageWidth, int resId) {
        if (!TextUtils.isEmpty(resUrl)) {
            GlideUrl url = new GlideUrl(resUrl, new LazyHeaders.Builder().build());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override((int) dp2Px(imageWidth), (int) dp2Px(imageHeight));
            requestOptions.error(resId);
            requestOptions.placeholder(resId);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        } else {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Null or empty input returns false before any matching.
     */
    public static boolean matchPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return false;
        }
        // The pattern needs 11 digits: a leading 1, one of the listed second and third digit
        // groups, then eight more digits. For example, "13812345678" matches. The pattern is
        // compiled again on every call.
        Pattern p = Pattern.compile("^((13[0-9])|(147)|(15[0-9])|(17[0-9])|(14[0-9])|(16[0-9])|(18[0,0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(phone);
        if (m.matches()) {
            return true;
        } else if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Exact package names are checked before the "gov" and "company" substring fallbacks, so
     * "com.jaldevo.zqt.gov.huanke" yields "huanke", not "gov". A name containing both words yields
     * "gov". A name matching nothing yields "".
     */
    public static String getString(Context context) {
        String versonDefine = "";
        if (context.getPackageName().equals("com.jaldevo.zqt.gov.parkapp")) {
            versonDefine = "govpark";
        } else if (context.getPackageName().equals("com.jaldevo.zqtparkcompany")) {
            versonDefine = "park";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.baseapp")) {
            versonDefine = "gov";
        } else if (context.getPackageName().equals("com.jaldevo.zqtcompany")) {
            versonDefine = "company";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp")) {
            versonDefine = "bridgetest";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.xswghapp")) {
            versonDefine = "govxswgh";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.company.jbnew")) {
            versonDefine = "companyjbnew";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.jbnew")) {
            versonDefine = "govjbnew";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.stoneapp")) {
            versonDefine = "govstone";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.guanlin")) {
            versonDefine = "govguanlin";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.company.guanlin")) {
            versonDefine = "companyguanlin";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.huanke")) {
            versonDefine = "huanke";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.jiangsu")) {
            versonDefine = "jiangsu";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.shenpizhifa")) {
            versonDefine = "shenpizhifa";
        } else if (context.getPackageName().equals("com.jaldevo.zqt.gov.zhihuitaoci") ||
                context.getPackageName().equals("com.jaldevo.zhihuitaocicompany") ) {
            versonDefine = "zhihuitaoci";
        }else if (context.getPackageName().contains("gov")) {
            versonDefine = "gov";
        }else if (context.getPackageName().contains("company")) {
            versonDefine = "company";
        }
        return versonDefine;
    }

}
