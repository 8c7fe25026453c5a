/*
 * Lists the current user's enterprises, marks the one whose base id came in the launching intent,
 * and returns the tapped one to the caller. onCreate sets up the toolbar and reads that id, then
 * setListener asks the presenter for the list. The list comes back through getComListSuccess,
 * which fills the adapter. A tap sends the choice to the server in setDefaultEnterprise and then
 * finishes with the chosen bean as the result. register and unRegister attach and detach the
 * presenter.
 */
package com.jaldevo.zqtcompany.ui.app.comlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.container.activity.company.contactchoose.AdminBody;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.setting.favorite.FavoritePopListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 企业选择页面
 */
public class CompanyListActivity extends BaseActivity implements CompanyListContract.View {

    /**
     * Names kept in the same order as enterpriseList, so a list position indexes both.
     */
    private List<String> dataList = new ArrayList<>();
    private List<AllEnterpriseBean> enterpriseList = new ArrayList<>();
    private FavoritePopListAdapter adapter;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private boolean isReq = false;
    private CompanyListPresenter presenter = new CompanyListPresenter();
    private ListView companyLv;
    /**
     * Base id to mark as selected; null if the intent lacks the extra.
     */
    private String companyBaseId = "";
    /**
     * Index in enterpriseList whose base id equals companyBaseId, or -1 when none does.
     */
    private int currentComId = -1;

    private void setListener() {
        if (!isReq) {
            isReq = true;
            presenter.getCompanyList(CurrentUser.getCurrentUser().getUserDetails().getUserId());
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        companyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position fits enterpriseList because the adapter rows come from dataList, which
                // was built from that list in order.
                setDefaultEnterprise(enterpriseList.get(position));

            }
        });
    }


    @Override
    public void getComListSuccess(List<AllEnterpriseBean> enterpriseList) {
        // An empty list leaves the ListView without an adapter, so nothing can be tapped.
        if (enterpriseList.size() > 0) {
            this.enterpriseList = enterpriseList;
            for (int i = 0; i < enterpriseList.size(); i++) {
                AllEnterpriseBean allEnterpriseBean = enterpriseList.get(i);
                // Example: companyBaseId "b2" with base ids b1, b2, b3 sets currentComId to 1.
                // With several matches the last one wins, and a null id matches none.
                if (companyBaseId != null && companyBaseId.equals(allEnterpriseBean.getBaseid())) {
                    currentComId = i;
                }
                dataList.add(allEnterpriseBean.getName());
            }
            adapter = new FavoritePopListAdapter(this, dataList);
            adapter.setSelect(currentComId);
            companyLv.setAdapter(adapter);
        }
    }

    @Override
    public int layoutID() {
        return R.layout.activity_home_change_company;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("切换企业");
        View toolbarBottomLine = (View) findViewById(R.id.common_single_line);
        toolbarBottomLine.setVisibility(View.GONE);
        companyLv = findViewById(R.id.activity_home_change_company_lv);

        Intent intent = getIntent();
        if (intent != null) {
            companyBaseId = intent.getStringExtra("companyBaseId");
        }
        // Runs after the views are found, since it sets listeners on toolbar and companyLv.
        setListener();
    }

    @Override
    public void register() {
        super.register();
        presenter.attachView(this);
    }

    /**
     * Sends the user id and the chosen base id to the server. onSuc and onFail both return
     * RESULT_OK with the bean under "result" and close the page, so the caller gets the choice
     * even if the call failed. onAutoLogin does nothing, which leaves the page open.
     */
    public void setDefaultEnterprise(final AllEnterpriseBean allEnterpriseBean) {
        RetrofitCallBack<RspModel<String>> retrofitCallBack = new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> data) {
                Intent intent = new Intent();
                intent.putExtra("result", allEnterpriseBean);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail(String errorMsg) {
                Intent intent = new Intent();
                intent.putExtra("result", allEnterpriseBean);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onAutoLogin() {

            }
        };
        AdminBody adminBody = new AdminBody();
        adminBody.baseId = allEnterpriseBean.getBaseid();
        adminBody.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        CommonRetrofiUtils
                .getRetrofit()
                .create(ContactApiService.class)
                .setDefaultEnterprise(adminBody)
                .enqueue(retrofitCallBack);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        presenter.detachView();
    }
}
