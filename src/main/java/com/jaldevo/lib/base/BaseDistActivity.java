/*
 * Base activity for the app's screens. It fixes portrait orientation, sets the layout from
 * layoutID(), registers itself on EventBus and calls the register()/unRegister() hooks at creation
 * and destruction. checkH5 runs an H5 resource update through one of two helper classes, chosen by
 * package name. It reports the outcome in one of two ways: in global mode it shows a blocking
 * progress dialog, otherwise it posts EventBus ids for the current screen to handle in onEventBus.
 * showProgress and dismissProgress share one loading-dialog field, and the keyboard helpers wrap
 * InputMethodManager.
 */
package com.jaldevo.lib.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.base.util.AppDistUtils;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper3;
import com.jaldevo.lib.base.util.H5UpdateHelperDist;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.status.EyesDist;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础Activity
 */
public abstract class BaseDistActivity extends ContainerActivity implements IRegister, BaseView {

    /**
     * checkH5 replaces this with a fresh dialog each time it gets past its guards, and while the
     * dialog is showing further checks return early; onDestroy dismisses it.
     */
    public AlertDialog h5AlertDialog;
    private FrameLayout parentFrameLayout;
    private ImageView imageView;
    /**
     * Shared loading dialog. Null means none exists, which is how showProgress keeps to at most
     * one at a time.
     */
    private ZLoadingDialog progressDialog;
    protected Context mContext;

    /**
     * Layout resource id the subclass must supply; onCreate passes it to setContentView.
     */
    public abstract int layoutID();

    /**
     * Set true when a check starts and back to false by every listener callback except
     * onDownloading, which leaves it unchanged.
     */
    private boolean isDownloading = false;

    /**
     * @param isGlobal 是否全局检测
     */
    public void checkH5(boolean isGlobal) {
        // The package name decides below which of the two update helpers runs.
        String packageName = BaseDistApplication.application.getPackageName();

        // Nothing runs until the stored isAgreeYS flag equals "1", and nothing runs while an
        // earlier H5 dialog is still showing, so overlapping checks do not each build a dialog.
        if (!AppDistSPManager.getValue(String.class, "isAgreeYS").equals("1")) {
            return;
        }
        if (h5AlertDialog != null && h5AlertDialog.isShowing()) {
            return;
        }
        // 这里设置自定义对话框布局
        View view = LayoutInflater.from(this).inflate(R.layout.pb, null);
        // The dialog is built here but not shown; only the global path shows it, on a progress
        // callback. The user cannot cancel it, so it stays until a terminal callback or onDestroy
        // dismisses it.
        h5AlertDialog = new AlertDialog.Builder(this).setTitle("资源加载中").setCancelable(false).setView(view).create();
        isDownloading = true;
        // Exact matches on four package names, or any name under one prefix, use H5UpdateHelper3.
        // Every other package uses H5UpdateHelperDist with CommonConstants.APP_CODE. Both
        // listeners handle their callbacks the same way.
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.equals("com.jaldevo.zqtcompany.yxqyd")
                || packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest") || packageName.equals("com.jaldevo.zqtcompany.yxqydtest")
                || packageName.startsWith("com.jaldevo.zqt.gov.baseapp.sthjdsj")) {
            H5UpdateHelper3.checkH5Update(new H5UpdateHelper3.OnH5DownloadListener() {
                @Override
                public void onNoUpdate() {
                    isDownloading = false;
                    // Dialog work goes through runOnUiThread, which runs the task at once when
                    // already on the main thread and posts it there otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != h5AlertDialog) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    // Posted in both modes, so any subscribed screen learns that no update exists.
                    EventBusHelper.post(R.id.id_h5_no_update);
                }

                @Override
                public void onDownloadSuccess(String result) {
                    isDownloading = false;
                    // In global mode a finished download posts nothing. A screen that started a
                    // local check gets the success id together with the result instead.
                    if (isGlobal) {
                        //全局无需任何操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        //部分界面需要收到回调，在onEventBus里面处理对应的操作
                        EventBusHelper.post(R.id.id_h5_download_success, result);
                    }
                }

                @Override
                public void onDownloading(int progress) {
                    // Global mode shows the dialog on a progress tick. The isShowing test keeps
                    // later ticks from showing it again, and isFinishing keeps a window off a
                    // closing activity. Local mode forwards each progress value as an event
                    // instead.
                    if (isGlobal) {
                        //弹出dialog全局
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != h5AlertDialog && !h5AlertDialog.isShowing() && !isFinishing()) {
                                    h5AlertDialog.show();
                                }
                            }
                        });
                    } else {
                        //部分界面需要收到回调，目前进度
                        EventBusHelper.post(R.id.id_h5_download_progress, progress);
                    }
                }

                @Override
                public void onDownloadFailed(String error) {
                    // A failed download only closes the dialog; no event is posted, so subscribed
                    // screens are not told.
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
                    // Unzip completion closes the dialog and then posts the unzip-success id in
                    // both modes.
                    EventBusHelper.post(R.id.id_h5_unzip_success);
                }

                @Override
                public void onCheckFailure(String error) {
                    // Handled like a failed download: the dialog closes and no event is posted.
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
            //h5更新
            H5UpdateHelperDist.checkH5Update(this, CommonConstants.APP_CODE, new H5UpdateHelperDist.OnH5DownloadListener() {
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

                @Override
                public void onDownloadSuccess(String result) {
                    isDownloading = false;
                    if (isGlobal) {
                        //全局无需任何操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        //部分界面需要收到回调，在onEventBus里面处理对应的操作
                        EventBusHelper.post(R.id.id_h5_download_success, result);
                    }
                }

                @Override
                public void onDownloading(int progress) {
                    // Same show-once rule as in the first listener: global mode shows the dialog,
                    // local mode posts the progress value.
                    if (isGlobal) {
                        //弹出dialog全局
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != h5AlertDialog && !h5AlertDialog.isShowing() && !isFinishing()) {
                                    h5AlertDialog.show();
                                }
                            }
                        });
                    } else {
                        //部分界面需要收到回调，目前进度
                        EventBusHelper.post(R.id.id_h5_download_progress, progress);
                    }
                }

                @Override
                public void onDownloadFailed(String error) {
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

                @Override
                public void onCheckFailure(String error) {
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

    @Override
    public void dismissProgress() {
        // Nulling the field lets the next showProgress build a fresh dialog; with no dialog
        // present this does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides only when the input method is active and a focused view with a window token
        // exists, since hideSoftInputFromWindow needs that token.
        if (im.isActive()) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogUtils.e("onCreate bundle===" + savedInstanceState.toString());
        }
        // mContext is set before the later steps so they and the subclass hooks can use it.
        // gotoSplashActivity receives the saved state, which is non-null when the activity is
        // being recreated.
        mContext = this;
        AppDistUtils.gotoSplashActivity(savedInstanceState,this);
        // Matched by the unregister in onDestroy; onEventBus is the subscriber method that
        // receives the events.
        EventBusHelper.register(this);
        // 固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The content view comes from the subclass. register() runs after it, so subclass
        // overrides can look up views.
        setContentView(layoutID());
        register();

        // The status bar takes the shared tab/nav color resource.
        EyesDist.setStatusBarLightMode(this, getResources().getColor(R.color.color_base_tab_nav));

        isClickBack = false;
    }

    @Override
    public String version() {
        // Returns a fixed string; a subclass needing another value must override this.
        return "1.0.0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the H5 dialog here keeps a showing dialog from outliving the destroyed
        // activity's window.
        if (h5AlertDialog != null) {
            h5AlertDialog.dismiss();
        }
        // EventBus is unregistered before the unRegister hook, so no events reach the activity
        // while subclass cleanup runs.
        EventBusHelper.unregister(this);
        unRegister();
    }

    /**
     * Main-thread subscriber that does nothing here. Subclasses override it, and checkH5's local
     * mode sends its results here for handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // register() runs here and in onRestoreInstanceState as well as in onCreate, so subclass
        // overrides must tolerate being called several times.
        register();
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        register();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void showProgress() {
        // Builds a dialog only when none exists, so repeated calls show one dialog. It ignores
        // taps outside and stays until dismissProgress.
        if (progressDialog == null) {
            progressDialog = new ZLoadingDialog(this);
            progressDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE")) // 设置类型
                    .setHintText("加载中……")
                    .setHintTextColor(Color.WHITE) // 设置字颜色
                    .setCanceledOnTouchOutside(false)
                    .setDialogBackgroundColor(Color.parseColor("#cc111111")) // 设置背景色
                    .show();
        }
    }

    protected void showKeyboard(final View view) {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, normally the main thread. The input request runs 500 ms later, using the
        // view's own context.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }
        }, 500);
    }


    /**
     * Empty hooks for subclasses. register runs from onCreate, onSaveInstanceState and
     * onRestoreInstanceState; unRegister runs from onDestroy.
     */
    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }


}
