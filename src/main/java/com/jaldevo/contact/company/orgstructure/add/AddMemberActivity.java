/*
 * Collects a new member's name, phone, department and sex, and submits them. onCreate reads the
 * company id from the launching intent, sets up the toolbar and form views, then installs click
 * handlers. The department row asks SelectDeptPresenter for the department tree, and its result
 * opens a chooser through SelectDeptUtil. The sex row opens a two-option bottom dialog. Save hands
 * the raw field texts and the chosen tree node's id to AddMemberPresenter, and on success the
 * activity returns RESULT_OK and closes; both presenters are attached in register and detached in
 * unRegister.
 */
package com.jaldevo.contact.company.orgstructure.add;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.data.DeptBean;
import com.jaldevo.contact.company.orgstructure.data.AddMemberBean;
import com.jaldevo.contact.company.selectDept.DeptTreeBean;
import com.jaldevo.contact.company.selectDept.SelectDeptContract;
import com.jaldevo.contact.company.selectDept.SelectDeptPresenter;
import com.jaldevo.contact.company.selectDept.SelectDeptUtil;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.view.CommonBottomDialogFragment;
import com.jaldevo.lib.base.view.StringPickDialog;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.wheelview.BaseWheelViewBean;

import java.util.ArrayList;
import java.util.List;

public class AddMemberActivity extends BaseActivity implements AddMemberContract.View, SelectDeptContract.View {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * Validates the form and reports back through addSuccess; it is created with the activity but
     * can only call back once register has attached this view.
     */
    AddMemberPresenter addMemberPresenter = new AddMemberPresenter();
    private TextView cancel;
    private ClearEditText etName;
    private ClearEditText etTel;
    private TextView tvDepartment;
    private TextView tvSex;
    private Button btSave;
    /**
     * Set only by the flat department picker in deptListSuccess; Save never reads it.
     */
    private DeptBean selectDept;
    /**
     * Node chosen from the department tree; Save sends its id, so while this is null an empty
     * department id is sent.
     */
    private DeptTreeBean selectDeptTree;
    /**
     * Company id from the "comId" intent extra; it stays null when the extra is absent and is
     * passed unchanged to the tree request.
     */
    String comId;

    @Override
    public int layoutID() {
        return R.layout.add_member;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            comId = getIntent().getStringExtra("comId");
        }

        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        // The divider under the toolbar is hidden on this screen.
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        toolbarTitleTextView.setText("添加成员");
        cancel = findViewById(R.id.toolbar_right_btn_cancel);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancel.setTextColor(getResources().getColor(R.color.color_488df9));
        cancel.setVisibility(View.VISIBLE);


        setSupportActionBar(toolbar);
        // The title is drawn by toolbarTitleTextView, so the action bar's own title is switched
        // off to avoid showing two titles.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        etName = findViewById(R.id.et_name);
        etTel = findViewById(R.id.et_tel);
        tvDepartment = findViewById(R.id.tv_department);
        tvSex = findViewById(R.id.tv_sex);
        btSave = findViewById(R.id.bt_save);
        // Listeners are installed only after every view is looked up, because the handlers read
        // these fields.
        initListener();

    }


    /**
     * Fetches the department tree; the result arrives asynchronously in deptTreeSuccess.
     */
    SelectDeptPresenter selectDeptPresenter = new SelectDeptPresenter();

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hideKeyboard();
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field texts go unvalidated to the presenter, which does all the checks; with no
                // department chosen, "" is sent, and the presenter does not reject that.
                addMemberPresenter.addMember(AddMemberActivity.this,etName.getText().toString(), etTel.getText().toString(), selectDeptTree == null ? "" : selectDeptTree.getId(), tvSex.getText().toString());
            }
        });

        ((View)tvDepartment.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the row container, not the text view. Every tap issues a
                // new network request, and the chooser opens only if deptTreeSuccess is called.
                selectDeptPresenter.deptTree(comId);
            }
        });
        ((View)tvSex.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two fixed choices with the first pre-checked; the presenter maps the first one
                // to sex 1 and any other text to 0.
                List<String> strings = new ArrayList<>();
                strings.add("男");
                strings.add("女");
                // A fresh dialog is built on every tap, so no earlier selection carries over.
                CommonBottomDialogFragment crmCommonBottomDialogFragment = new CommonBottomDialogFragment();
                crmCommonBottomDialogFragment.setChecked(strings.get(0));
                crmCommonBottomDialogFragment.setDialogHeight(180);
                crmCommonBottomDialogFragment.refreshData(strings);
                crmCommonBottomDialogFragment.setListeners(new CommonBottomDialogFragment.Listeners() {
                    @Override
                    public void onLeftClick(String option) {
                        // The left button closes the dialog and leaves the current sex unchanged.
                        crmCommonBottomDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRightClick(String option) {
                        // Save reads this text, so the presenter's sex check passes only after an
                        // option has been picked here.
                        tvSex.setText(option);
                        // The value is shown and its label below is shrunk to 12sp, which switches
                        // the row to its filled-in look.
                        tvSex.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_sex_des)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        crmCommonBottomDialogFragment.dismissAllowingStateLoss();

                    }
                });
                crmCommonBottomDialogFragment.show(getSupportFragmentManager(), "");

            }
        });

    }

    @Override
    public void register() {
        // Both presenters call back into this activity, so both must be attached before any click
        // handler uses them.
        addMemberPresenter.attachView(this);
        selectDeptPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        addMemberPresenter.detachView();
        selectDeptPresenter.detachView();
    }


    @Override
    public void addSuccess(AddMemberBean response) {
        // RESULT_OK tells the launching screen that a member was added.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Failure feedback comes from the toast that the presenter shows in onFail.
     */
    @Override
    public void addFailure() {


    }

    @Override
    public void deptListSuccess(List<DeptBean> response) {
        // A null or empty list opens no picker.
        if (response != null && response.size() > 0) {
            List<BaseWheelViewBean> items = new ArrayList<>();
            for (int i = 0; i < response.size(); i++) {
                BaseWheelViewBean bean = new BaseWheelViewBean();
                // The name is the row label and the DeptBean rides along, so onSure gets the bean
                // back.
                bean.title = response.get(i).getName();
                bean.bean = response.get(i);
                items.add(bean);
            }

            StringPickDialog picker = new StringPickDialog(this);
            picker.setTitleRight("完成");
            picker.setTypeData(items);
            picker.setOnSureLisener(new StringPickDialog.OnSureLisener() {
                @Override
                public void onSure(Object o) {
                    // The instanceof check also filters out null, so a confirm without a DeptBean
                    // changes nothing.
                    if (o instanceof DeptBean) {
                        selectDept = (DeptBean) o;
                        tvDepartment.setText(selectDept.getName());
                    }
                }
            });

            picker.show();

        }
    }

    @Override
    public void deptListFailure() {

    }

    @Override
    public void deptTreeSuccess(List<DeptTreeBean> response) {
        // The chooser is built from the fetched tree; the callback updates the row text and
        // records the node.
        SelectDeptUtil.onSelectDept(1, response, this, new SelectDeptUtil.OnChoose() {
            @Override
            public void onChoose(DeptTreeBean bean) {
                tvDepartment.setText(bean.getName());
                tvDepartment.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_dept)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Stored last; Save later reads this node's id.
                selectDeptTree = bean;
            }
        });
    }

    /**
     * Empty on purpose: on failure no chooser opens and the department stays unchanged.
     */
    @Override
    public void deptTreeFailure() {

    }
}
