/*
 * Confirmation screen shown after registration. The toolbar's finish text is set to "完成" and the
 * OK label is drawn bold. Tapping finish and pressing back both do the same thing: they launch
 * UserLoginActivity as the root of a cleared task and finish this activity, so the user cannot
 * step back into the registration screens.
 */
package com.jaldevo.zqtcompany.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;

public class RegisterSuccessActivity extends BaseActivity {
    private TextView TextView_ok;
    private Toolbar toolbar;
    private TextView toolbarFinshTextView;

    private void initListener() {
        toolbarFinshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RegisterSuccessActivity.this, UserLoginActivity.class);
                // CLEAR_TASK only works together with NEW_TASK. The pair removes every activity in
                // the task before the login screen starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                RegisterSuccessActivity.this.startActivity(intent);
                RegisterSuccessActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Back performs the same clear-task jump to login
        // instead of popping to the previous screen.
        Intent intent = new Intent();
        intent.setClass(RegisterSuccessActivity.this, UserLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        RegisterSuccessActivity.this.startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarFinshTextView = (TextView) findViewById(R.id.common_toolbar_finish);
        // The OK label is bolded through its paint's fake-bold flag rather than through a
        // typeface.
        toolbarFinshTextView.setText("完成");
        ((TextView) findViewById(R.id.TextView_ok)).getPaint().setFakeBoldText(true);
        initListener();
    }

    @Override
    public int layoutID() {
        return R.layout.register_success_act;
    }

}
