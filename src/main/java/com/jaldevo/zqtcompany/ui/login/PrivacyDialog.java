/*
 * Shows a consent dialog that cannot be cancelled, saves the user's answer under the "isAgreeYS"
 * preference key and acts on it. onCreate loads the layout, binds the views in initView and then
 * sets click handlers in initData, so the handlers exist only once the dialog has been created.
 * Declining saves "0" and finishes every activity. Agreeing saves "1" and only then runs the
 * application's TBS X5 and Umeng setup. The two link views open a web container page and close the
 * dialog without saving any answer.
 */
package com.jaldevo.zqtcompany.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ZqtApplication;

public class PrivacyDialog extends Dialog {

    /**
     * Kept because the link handlers pass it to ContainerUtil.openPrivateH5 after the dialog has
     * been dismissed.
     */
    private Context context;

    private TextView unAgreeTextView;
    private TextView agreeTextView;
    private TextView openYSWeb;
    private TextView fwContentView;
    private TextView ysContentView;
    private LinearLayout agreeYSLin;

    /**
     * Uses the dialog_style theme when no theme is given.
     */
    public PrivacyDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context = context;
    }

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected PrivacyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Back presses and outside touches are ignored, so the dialog closes only through one of
        // its click handlers.
        setCancelable(false);
        // Must run before initData, because the handlers are set on fields that stay null until
        // initView binds them.
        initView();
        initData();
    }

    private void initData() {
        unAgreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refusal is saved before the activities are finished, so it is stored even
                // though the whole screen stack is torn down next.
                AppSPManager.saveValue("isAgreeYS", "0");
                ActivityUtils.finishAllActivities();
                dismiss();
            }
        });
        agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSPManager.saveValue("isAgreeYS", "1");
                // Hides the consent row before dismissing, so the row no longer shows while the
                // dialog is closing.
                agreeYSLin.setVisibility(View.GONE);
                // These SDK initializers run only on this path, after "1" has been saved. The
                // refusal and link paths never start them.
                BaseApplication.application.initTBSX5();
                BaseApplication.application.initUmengHandler();
                ZqtApplication.zqtApplication.initUmeng();
                dismiss();
            }
        });
        openYSWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An anonymous ContainerApp with a null id. Only the URL and the title are
                // supplied for openPrivateH5.
                ContainerApp mContainerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getUrl() {
                        return "https://www.company-portal.example/privacy/com";
                    }

                    @Override
                    public String getName() {
                        return "隐私政策";
                    }
                };
                ContainerUtil.openPrivateH5(context, mContainerApp);
                // Dismisses without saving a choice, so the saved "isAgreeYS" value stays as it
                // was.
                dismiss();
            }
        });

        fwContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the policy link, but it points to the service agreement page
                // with its own title.
                ContainerApp mContainerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getUrl() {
                        return "https://www.company-portal.example/service/com";
                    }

                    @Override
                    public String getName() {
                        return "服务协议";
                    }
                };
                ContainerUtil.openPrivateH5(context, mContainerApp);
                dismiss();
            }
        });
    }

    /**
     * findViewById only works after setContentView in onCreate, which is why this runs from
     * onCreate rather than from a constructor.
     */
    private void initView() {
        agreeYSLin = findViewById(R.id.agreeYSLin);
        unAgreeTextView = (TextView) findViewById(R.id.unAgreeTextView);
        agreeTextView = (TextView) findViewById(R.id.agreeTextView);
        openYSWeb = (TextView) findViewById(R.id.openYSWeb);
        ysContentView = (TextView) findViewById(R.id.ysContentView);
        fwContentView = (TextView) findViewById(R.id.fwContentView);
    }
}
