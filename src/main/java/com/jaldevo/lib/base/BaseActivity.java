/*
 * Base screen for the app's activities. It locks the window to portrait with secure content,
 * registers with the event bus, and shows the subclass layout from layoutID(), either directly or
 * inside a wrapper frame. For two package names that wrapper also carries a floating contact
 * button that opens a call dialog. The setContentView overloads read parentFrameLayout, so
 * initContentView must assign it before inflating the subclass layout. Subclasses also get a
 * reusable progress dialog, keyboard helpers and checkH5, which gates an H5 resource update on
 * package name, login state and a saved agreement flag, then reports progress through a dialog or
 * event-bus posts depending on isGlobal.
 */
package com.jaldevo.lib.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.IntentUtils;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.AppUtils;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper3;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity
        extends ContainerActivity
        implements IRegister, BaseView {

    /**
     * Wrapper that receives all content views once it is set; while it is null the setContentView
     * overloads fall through to the default activity behaviour.
     */
    private FrameLayout parentFrameLayout;
    /**
     * The floating contact button. It is only assigned for the two package names checked in
     * initContentView, so every use must allow null.
     */
    private ImageView imageView;
    /**
     * Holds the progress dialog only while it is showing; dismissProgress resets it to null so the
     * next showProgress builds a fresh one.
     */
    private ZLoadingDialog progressDialog;
    protected Context mContext;
    /**
     * Resource-download dialog created by checkH5; it is public and is dismissed in onDestroy if
     * it still exists.
     */
    public AlertDialog h5AlertDialog;
    /**
     * Set when checkH5 starts a check and cleared by every listener callback except onDownloading;
     * it only blocks repeat calls for packages outside the first list in checkH5.
     */
    private boolean isDownloading = false;

    //content view 相关
    private void initContentView(@LayoutRes int layoutRow) {
        // The activity's root content frame is emptied and given a single FrameLayout child, so
        // the subclass layout and any overlay share one parent.
        ViewGroup contentView = findViewById(android.R.id.content);
        contentView.removeAllViews();
        this.parentFrameLayout = new FrameLayout(this);
        contentView.addView(parentFrameLayout);
        // parentFrameLayout is already set here, so the overridden setContentView inflates the
        // subclass layout into it; moving this call above the assignment would send it to the
        // default setContentView instead.
        setContentView(layoutID());
        String packageName = BaseApplication.application.getPackageName();
        // Only these two package names add the overlay; other packages reaching this method keep
        // the bare wrapper, and imageView stays null.
        if (packageName.equals("com.jaldevo.zqtcompany.yxqyd") ||
                packageName.equals("com.jaldevo.zqtcompany.yxqydtest")){
            // The overlay is inflated after the subclass layout and attached to the same
            // FrameLayout, so it is drawn on top of it.
            View inflate = LayoutInflater.from(this).inflate(layoutRow, this.parentFrameLayout, true);
            imageView = inflate.findViewById(R.id.iv_button);
            //这里绑定个点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap inflates a new contact view and dialog, so nothing is kept between
                    // taps.
                    View contactView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_contactus,null);
                    final AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                            .setView(contactView)
                            .create();
                    ImageView ivCloseDialog = contactView.findViewById(R.id.iv_closedialog);
                    TextView tvCallPhone = contactView.findViewById(R.id.tv_callphone);
                    ivCloseDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null){
                                alertDialog.dismiss();
                            }
                        }
                    });
                    tvCallPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The number is read from the dialog's text with surrounding
                            // whitespace and every dash removed, e.g. " 123-456 " becomes
                            // "123456".
                            final String phone = tvCallPhone.getText().toString().trim().replaceAll("-","");
                            // The confirmation dialog is only built once the call-phone permission
                            // check reports the permission granted; it is not cancellable, so the
                            // user must pick cancel or call.
                            PermissionMgr.checkCallPhonePermission(BaseActivity.this, new PermissionMgr.PermissionGrantListener() {
                                @Override
                                public void permissionHasGranted(String permissionName) {
                                    new PanterDialog(BaseActivity.this)
                                            .setMessage(phone)
                                            .setNegative("取消")
                                            .setPositive("呼叫", new OnDialogClickListener() {
                                                @Override
                                                public void onDialogButtonClicked(PanterDialog dialog) {
                                                    // The call intent is started only from the positive
                                                    // button, after both the permission grant and the
                                                    // user's confirmation.
                                                    Intent callIntent = IntentUtils.getCallIntent(phone);
                                                    startActivity(callIntent);
                                                }
                                            })
                                            .withAnimation(Animation.SLIDE)
                                            .isCancelable(false)
                                            .show();
                                }
                            });
                        }
                    });
                    alertDialog.show();
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged only when the activity is being recreated from saved state.
        if (null != savedInstanceState) {
            LogUtils.e("onCreate bundle===" + savedInstanceState.toString());
        }
        this.mContext = this;
        AppUtils.gotoSplashActivity(savedInstanceState, this);
        // Pairs with the unregister in onDestroy; while registered, @Subscribe methods such as
        // onEventBus and subclass overrides receive events.
        EventBusHelper.register(this);
        // FLAG_SECURE makes the system treat the window content as secure, which blocks
        // screenshots and display on non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String packageName = BaseApplication.application.getPackageName();
        // These four package names get the wrapper frame; only two of them also get the contact
        // overlay inside initContentView.
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") ||
                packageName.equals("com.jaldevo.zqtcompany.yxqyd") ||
                packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest") ||
                packageName.equals("com.jaldevo.zqtcompany.yxqydtest")){
            initContentView(R.layout.activity_baselayout);
        }else{
            setContentView(layoutID());
        }
        // The register hook runs after the content view exists, so a subclass override can look up
        // its views.
        register();
        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.color_base_tab_nav));
        // The inherited isClickBack flag is reset to false on every creation.
        this.isClickBack = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The match is by simple class name, so any activity class named SplashActivity hides the
        // contact button, and only when that button was created.
        if (getClass().getSimpleName().equals("SplashActivity")) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here covers a download dialog still on screen when the activity goes away.
        if (h5AlertDialog != null) {
            h5AlertDialog.dismiss();
        }
        EventBusHelper.unregister(this);
        unRegister();
        // UMShareAPI is released only when the saved "isAgreeYS" value is "1", the same flag that
        // gates checkH5.
        String value = AppSPManager.getValue(String.class, "isAgreeYS");
        if (value.equals("1")){
            UMShareAPI.get(this).release();
        }

    }

    /**
     * 附带消息的处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The register hook runs again before state is saved, and again before restoring in
        // onRestoreInstanceState, so subclass overrides must tolerate several calls.
        register();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        register();
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Returns a fixed "1.0.0" unless a subclass overrides it.
     */
    @Override
    public String version() {
        return "1.0.0";
    }

    /**
     * 子类必须实现该方法，指定当前activity所对应的布局
     */
    public abstract int layoutID();

    /**
     * Empty hook, called from onCreate, onSaveInstanceState and onRestoreInstanceState.
     */
    @Override
    public void register() {

    }

    /**
     * Empty hook, called only from onDestroy after the event-bus unregistration.
     */
    @Override
    public void unRegister() {

    }

    protected void showKeyboard(final View view) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        final Handler handle = new Handler();
        // Showing is deferred by 500 ms; the input manager is fetched from the view's context only
        // when the delayed task runs.
        handle.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }
        }, 500);
    }

    /**
     * 隐藏软键盘(只适用于Activity，不适用于Fragment)
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Nothing is hidden unless the input method is active and a view in this activity holds
        // focus, since the window token comes from the focused view.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Once initContentView has run, layouts are inflated into the wrapper instead of replacing
        // the root, so the overlay stays on screen.
        if (parentFrameLayout != null) {
            LayoutInflater.from(this).inflate(layoutResID, parentFrameLayout, true);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        // Same routing as the layout-id overload: into the wrapper if it exists, otherwise the
        // default.
        if (parentFrameLayout != null) {
            parentFrameLayout.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same routing, keeping the caller's layout params when adding to the wrapper.
        if (parentFrameLayout != null) {
            parentFrameLayout.addView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    @Override
    public void dismissProgress() {
        // Does nothing when no dialog exists, so repeated calls are harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgress() {
        // Repeated calls while a dialog exists do nothing, so dialogs never stack.
        if (progressDialog == null) {
            this.progressDialog = new ZLoadingDialog(this);
            // valueOf finds the constant by name and throws IllegalArgumentException if Z_TYPE has
            // no ROTATE_CIRCLE; the hint colour -1 is 0xFFFFFFFF as an ARGB int, opaque white.
            progressDialog
                    .setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))//设置类型
                    .setHintText("加载中……")
                    .setHintTextColor(-1)  // 设置字体颜色
                    .setCanceledOnTouchOutside(false)
                    .setDialogBackgroundColor(Color.parseColor("#cc111111")) // 设置背景色
                    .show();
        }
    }

    /**
     * H5资源检测及下载
     */
    public void checkH5(final boolean isGlobal) {
        // The package name decides both which checks apply and which update helper runs.
        String packageName = BaseApplication.application.getPackageName();
        // For these packages the branch is empty, so the login check, the isDownloading guard and
        // the first-open flag are all skipped; only the agreement and dialog checks below apply.
        if (packageName.equals("com.jaldevo.zqtcompany.yxqyd") || packageName.equals("com.jaldevo.zqtcompany.yxqydtest")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxttest")|| packageName.equals("com.jaldevo.zqt.gov.baseapp.lyjcxt")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxttest")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.appzljcxtformal")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd.buildlease")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.buildleasetest")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.hctywtest")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.hctyw")) {

        } else {
            // Other packages stop here unless a user is logged in and no check is already running.
            if (!CurrentUser.getCurrentUser().hasLogin()) {
                return;
            }
            if (isDownloading) { //防止重复下载
                return;
            }
            // A true "IS_FIRST_OPEN" is flipped to false on the first check that gets this far.
            Boolean isFirstOPen = AppSPManager.getValue(Boolean.class, "IS_FIRST_OPEN");
            if (isFirstOPen) {
                AppSPManager.saveValue("IS_FIRST_OPEN", false);
            }
        }
        // Every package stops here unless the saved "isAgreeYS" value is "1".
        String value = AppSPManager.getValue(String.class, "isAgreeYS");
        if (!value.equals("1")){
            return;
        }
        // A download dialog already on screen means a check is under way, so no second one starts.
        if (null != h5AlertDialog && h5AlertDialog.isShowing()) {
            return;
        }
        View progressView = LayoutInflater.from(this).inflate(R.layout.pb, null);
        // The dialog is built but not shown; it appears only on an onDownloading callback when
        // isGlobal is true, and setCancelable(false) keeps the user from closing it.
        h5AlertDialog = new AlertDialog.Builder(this)
                .setTitle("资源加载中")
                .setCancelable(false)
                .setView(progressView)
                .create();
        // Set before the helper is called, so a repeat call arriving before any callback is
        // rejected by the guard above, for packages that use it.
        isDownloading = true;
        // Four exact package names and any name with the sthjdsj prefix use H5UpdateHelper3; all
        // others use H5UpdateHelper. For example, com.jaldevo.zqtcompany.yxqyd skips the login
        // check above and then takes this branch.
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.equals("com.jaldevo.zqtcompany.yxqyd")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest") || packageName.equals("com.jaldevo.zqtcompany.yxqydtest")
                || packageName.startsWith("com.jaldevo.zqt.gov.baseapp.sthjdsj")) {
            H5UpdateHelper3.checkH5Update(new H5UpdateHelper3.OnH5DownloadListener() {
                // Clears isDownloading but leaves the dialog alone; when isGlobal is false the
                // downloaded path is posted under id_h5_download_success.
                @Override
                public void onDownloadSuccess(final String path) {
                    isDownloading = false;
                    if (isGlobal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        EventBusHelper.post(R.id.id_h5_download_success, path);
                    }
                }

                @Override
                public void onDownloading(final int progress) {
                    // With isGlobal true no number is reported, and each callback only makes sure
                    // the dialog is showing, unless the activity is finishing; with false the
                    // progress value is posted instead and the dialog never appears.
                    if (isGlobal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != h5AlertDialog && !h5AlertDialog.isShowing() && !isFinishing()) {
                                    h5AlertDialog.show();
                                }

                            }
                        });
                    } else {
                        EventBusHelper.post(R.id.id_h5_download_progress, Integer.valueOf(progress));
                    }
                }

                // Dismisses the dialog and posts id_h5_unzip_success whatever the value of
                // isGlobal.
                @Override
                public void unZipSuccess() {
                    isDownloading = false;
                    // Dialog work goes through runOnUiThread so it runs on the main thread
                    // whichever thread the helper calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    EventBusHelper.post(R.id.id_h5_unzip_success);
                }

                // Failure dismisses the dialog without posting any event, so event-bus listeners
                // hear nothing.
                @Override
                public void onDownloadFailed(String msg) {
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                }

                // No update dismisses the dialog and posts id_h5_no_update, the same steps as
                // unzip success.
                @Override
                public void onNoUpdate() {
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    EventBusHelper.post(R.id.id_h5_no_update);
                }

                // Check failure is handled like download failure: dialog dismissed, nothing
                // posted.
                @Override
                public void onCheckFailure(String msg) {
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                }
            });
        } else {
            // Same callbacks as the H5UpdateHelper3 branch, with identical isDownloading, dialog
            // and event-bus handling.
            H5UpdateHelper.checkH5Update(new H5UpdateHelper.OnH5DownloadListener() {
                @Override
                public void onDownloadSuccess(final String path) {
                    isDownloading = false;
                    if (isGlobal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        EventBusHelper.post(R.id.id_h5_download_success, path);
                    }
                }

                @Override
                public void onDownloading(final int progress) {
                    if (isGlobal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != h5AlertDialog && !h5AlertDialog.isShowing() && !isFinishing()) {
                                    h5AlertDialog.show();
                                }

                            }
                        });
                    } else {
                        EventBusHelper.post(R.id.id_h5_download_progress, Integer.valueOf(progress));
                    }

                }

                // As in the other branch, unzip success is the callback that both closes the
                // dialog and posts id_h5_unzip_success.
                @Override
                public void unZipSuccess() {
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    EventBusHelper.post(R.id.id_h5_unzip_success);
                }

                // Dismisses without an event, matching the other branch.
                @Override
                public void onDownloadFailed(String msg) {
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onNoUpdate() {
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    EventBusHelper.post(R.id.id_h5_no_update);
                }

                // Clears isDownloading so a later checkH5 call can start again.
                @Override
                public void onCheckFailure(String msg) {
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                }
            });
        }

    }
}
