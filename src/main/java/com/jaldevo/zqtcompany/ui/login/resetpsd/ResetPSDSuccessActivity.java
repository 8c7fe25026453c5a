/*
 * Shows the confirmation after a registration or reset and sends the user back to login. Its
 * button starts UserLoginActivity with NEW_TASK and CLEAR_TASK, which clears the existing task so
 * the earlier screens of the flow are gone. The back key is consumed, so that button is the only
 * way out.
 */
package com.jaldevo.zqtcompany.ui.login.resetpsd;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;

public class ResetPSDSuccessActivity extends BaseActivity {
    private Button okBtn ;
    ResetPresenter presenter = new ResetPresenter();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        okBtn = (Button) findViewById(R.id.call_back_btn) ;
        initListener();
    }
    private void initListener(){
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserLogin();
            }
        });
    }
    private void gotoUserLogin(){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(ResetPSDSuccessActivity.this,UserLoginActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot step back into the password
        // flow.
        if (keyCode ==KeyEvent.KEYCODE_BACK){return true ;}
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public int layoutID() {
        return R.layout.userlogin_forget_success_act;
    }

}
