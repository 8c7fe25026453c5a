/*
 * Form screen for creating an outer contact by hand. Fields may be prefilled from a CardData
 * passed in the "info" extra. On save, name and phone must be non-empty; the form is then packed
 * into an AddOuterBody and handed to AddOuterPresenter. The presenter answers through addSuccess,
 * which returns RESULT_OK with a "result" extra and closes the screen. The presenter is attached
 * in register and detached in unRegister, so its callbacks only reach this screen in between.
 */
package com.jaldevo.contact.company.outercontact.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.outercontact.data.AddOuterBody;
import com.jaldevo.contact.company.outercontact.data.CardData;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加外部联系人
 */
public class AddOuterActivity extends BaseActivity implements AddOuterContract.View{

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    private TextView saveBtn; //保存
    private TextView cancelBtn; //取消

    private EditText nameEt; //姓名
    private EditText telEt; //电话
    private EditText deptEt; //部门
    private EditText companyEt; //公司
    private EditText positionEt; //职位
    private EditText addressEt; //地址
    private EditText emailEt; //邮箱
    private EditText remarkEt; //备注

    /**
     * Card data read from the "info" extra; null when the screen is opened without it, and then
     * every field starts blank.
     */
    private CardData cardData;

    /**
     * Created with the activity; addOuter uses the attached view (mRootView) to show progress and
     * report success, so register must have run before a save.
     */
    AddOuterPresenter addOuterPresenter = new AddOuterPresenter();


    @Override
    public int layoutID() {
        return R.layout.outer_add_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        saveBtn = findViewById(R.id.toolbar_right_btn_save);
        cancelBtn = findViewById(R.id.toolbar_right_btn_cancel);
        saveBtn.setText("保存");
        cancelBtn.setText("取消");
        saveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        saveBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        saveBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden so that only the custom title TextView shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("外部联系人");
        nameEt = findViewById(R.id.outer_add_name);
        telEt = findViewById(R.id.outer_add_tel);
        deptEt = findViewById(R.id.outer_add_department);
        companyEt = findViewById(R.id.outer_add_company);
        positionEt = findViewById(R.id.outer_add_position);
        addressEt = findViewById(R.id.outer_add_address);
        emailEt = findViewById(R.id.outer_add_email);
        remarkEt = findViewById(R.id.outer_add_remark);
        // Each card value is copied only when non-null, so missing values leave the field as the
        // layout defines it; department and remark have no source in CardData and always start
        // empty here.
        cardData = getIntent().getParcelableExtra("info");
        if(cardData != null){
            if(cardData.getName() != null){
                nameEt.setText(cardData.getName());
            }
            if(cardData.getCellphone() != null){
                telEt.setText(cardData.getCellphone());
            }
            if(cardData.getPosition() != null){
                positionEt.setText(cardData.getPosition());
            }
            if(cardData.getCompany() != null){
                companyEt.setText(cardData.getCompany());
            }
            if(cardData.getEmail() != null){
                emailEt.setText(cardData.getEmail());
            }
            if(cardData.getAddress() != null){
                addressEt.setText(cardData.getAddress());
            }
        }

        onListener();
    }

    private void onListener(){
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden before finish so it does not stay on screen after
                // the activity closes.
                hintKbTwo();
                finish();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run name first, then phone, and the first empty one shows a toast and
                // returns without sending anything; e.g. an empty name with an empty phone gives
                // only the name toast.
                String name = nameEt.getText().toString();
                if(StringUtils.isEmpty(name)){
                    ToastUtil.showCenterToast("请输入姓名");
                    return ;
                }
                String phone = telEt.getText().toString();
                if(StringUtils.isEmpty(phone)){
                    ToastUtil.showCenterToast("请输入电话");
                    return ;
                }
                // Optional fields are copied as typed, so an untouched field is sent as an empty
                // string rather than null; the user id is not set here because the presenter fills
                // it in.
                AddOuterBody body = new AddOuterBody();
                body.setName(name);
                body.setPhone(phone);
                body.setAddress(addressEt.getText().toString());
                body.setCompany(companyEt.getText().toString());
                body.setEmail(emailEt.getText().toString());
                body.setNote(remarkEt.getText().toString());
                body.setDeptname(deptEt.getText().toString());
                body.setPosition(positionEt.getText().toString());

                addOuterPresenter.addOuter(body);
            }
        });
    }

    /**
     * Called by the presenter on a successful request; the RESULT_OK with a "result" extra lets
     * the caller refresh its list before this screen closes.
     */
    @Override
    public void addSuccess() {
        Intent intent = new Intent();
        intent.putExtra("result", "刷新");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private boolean matchPhone(String phone){
        Pattern p = Pattern.compile("^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$");
        Matcher m = p.matcher(phone);
        if(m.matches()){
            return true;
        }
        return false;
    }
    /**
     * Attaches the presenter after the base class's registration; unRegister detaches it, so late
     * network callbacks see a null view and skip all UI work.
     */
    @Override
    public void register() {
        super.register();
        addOuterPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        addOuterPresenter.detachView();
    }
}
