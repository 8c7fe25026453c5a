/*
 * Lets the user pick a company from a server list and returns the choice to the caller. On
 * creation it builds the toolbar and list, then asks the presenter to load companies for the
 * current user id. The presenter answers through companiesList or loadError, which fill the
 * adapter or switch it to its placeholder. Tapping a row either shows that row's message or marks
 * app data for refresh and finishes with the company name as the result. The presenter is bound to
 * this view in register and released in unRegister.
 */
package com.jaldevo.common.company.framework.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.R;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class EnterprisePickerActivity extends BaseActivity implements OnRecyclerViewItemClickListener, EnterprisePickerContract.View {
    private RecyclerView recyclerView;
    private EnterpriseListAdapter adapter;
    /**
     * Same list object the adapter mutates, so it always mirrors what is shown.
     */
    private List<EnterpriseData> data;
    private Toolbar  toolbar;
    private TextView toolbarTitleTextView;
    private TextView titleTv;
    private String name;
    EnterprisePickerPresenter enterprisePickerPresenter = new EnterprisePickerPresenter();

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void companiesList(List<EnterpriseData> companies) {
        // A null or empty response shows placeholder hint 0; failures use hint 1 through
        // loadError.
        if (companies != null && companies.size() > 0) {
            adapter.resetList(companies);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEmpty(0);
        }
    }

    @Override
    public int layoutID() {
        return R.layout.picker_act;
    }

    @Override
    public void loadError() {
        adapter.setEmpty(1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Current company name from the caller, used by the adapter to place the check mark; when
        // absent, no row is checked.
        name = getIntent().getStringExtra("name");
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("\u4f01\u4e1a\u5207\u6362");
        titleTv = (TextView) findViewById(R.id.picker_title);
        titleTv.setText("\u4f01\u4e1a\u540d\u79f0");
        recyclerView = (RecyclerView) findViewById(R.id.picker_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        data = new ArrayList<>();
        adapter = new EnterpriseListAdapter(this, data, name);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Without a user id no request is sent, and the list stays empty with no placeholder.
        if (CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
            // The presenter dereferences its attached view, so register must have attached this
            // activity before this call.
            enterprisePickerPresenter.companies(CurrentUser.getCurrentUser().getUserDetails().getUserId());
        }
        setListener();
    }

    @Override
    public void onItemClick(View view, Object obj) {
        EnterpriseData enterpriseData = (EnterpriseData) obj;
        // Only rows whose status is the string "1" can be chosen; other rows show their msg and
        // keep the screen open.
        if (!"1".equals(enterpriseData.status)) {
            ToastUtil.showCenterToast(enterpriseData.msg);
            return;
        }
        // Refresh flags are set only when the row has both a non-empty user id and a non-empty
        // base id; the success toast and result are returned either way.
        if (enterpriseData.getUserId()!=null&&enterpriseData.getBaseId()!=null&& !StringUtils.isEmpty(enterpriseData.getUserId())&& !StringUtils.isEmpty(enterpriseData.getBaseId())){
            CurrentUser.getCurrentUser().updateRefreshApp(true);
            CurrentUser.getCurrentUser().updateRefreshAppplicaiton(true);
            CurrentUser.getCurrentUser().updateRefreshSetting(true);
            CurrentUser.getCurrentUser().updateRefreshPush(true);
        }
        ToastUtil.showCenterToast("\u5207\u6362\u4f01\u4e1a\u6210\u529f");
        Intent intent = new Intent();
        // The caller reads the chosen name from the "result" extra when the result code is
        // RESULT_OK.
        intent.putExtra("result", enterpriseData.getCompanyName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void register() {
        super.register();
        enterprisePickerPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        enterprisePickerPresenter.detachView();
    }
}
