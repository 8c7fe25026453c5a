/*
 * Shows a pull-to-refresh, paged list of the organisations under the baseId passed in the intent,
 * each row with a coloured audit-status badge. Refresh requests page 1 and load-more requests the
 * next page through OrgManageListPresenter. The View callbacks orgManageListSuccess and
 * orgManageListFail handle the outcome, and pageNo is the state these paths share. Tapping a row
 * opens the join screen for rows awaiting activation and the detail screen otherwise; the add
 * button opens the join screen for the current baseId. A RESULT_OK return for request code 111
 * reloads the list from page 1.
 */
package com.jaldevo.contact.company.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.main.bean.OrgListBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;

public class OrgManageListActivity extends BaseActivity implements OrgManageListContract.View {

    //企业管理列表详情
    public static final String MANAGE_ENTERPRISE_DETAIL = "MANAGE_ENTERPRISE_DETAIL";
    //企业管理加入
    public static final String MANAGE_ENTERPRISE_JOIN = "MANAGE_ENTERPRISE_JOIN";

    //  来自哪里
    public static final String FROM_WHERE = "fromWhere";
    /**
     * Rows are OrgListBean.ItemListBean items, and the click handler reads them back from the
     * adapter by position.
     */
    private CommonLvAdapter<OrgListBean.ItemListBean> adapter;
    private LinearLayout empatyLl;
    private ListView lv;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView emptyTv;
    /**
     * Current page: 0 until the first refresh sets it to 1, then raised by load-more and lowered
     * again when a load-more fails.
     */
    private int pageNo;
    private int pageSize = 20;
    OrgManageListPresenter orgManageListPresenter = new OrgManageListPresenter();
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private ImageView addIv;
    private int pos;
    /**
     * Read from the intent once in onCreate and sent with every list request and with the add
     * button's join screen.
     */
    String baseId;

    @Override
    public int layoutID() {
        return R.layout.org_manage_list_activity;
    }

    @Override
    public void register() {
        orgManageListPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        orgManageListPresenter.detachView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent has no "baseId" extra; the value is passed on as it stands.
        baseId = getIntent().getStringExtra("baseId");
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbarTitleTextView.setText("加入组织");
        addIv = findViewById(R.id.toolbar_right_btn_add);
        addIv.setVisibility(View.VISIBLE);
        addIv.setImageResource(R.mipmap.ic_right_add_black);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        empatyLl = (LinearLayout) findViewById(R.id.empty_Ll);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        lv = (ListView) findViewById(R.id.lv);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Starts with no data, which the list callbacks below fill in.
        adapter = new CommonLvAdapter<OrgListBean.ItemListBean>(null, R.layout.item_org_manage_list) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, OrgListBean.ItemListBean itemListBean) {
                TextView tv_comp_name = (TextView) holder.getView(R.id.tv_comp_name);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_comp_name.setText(itemListBean.getGovName());

                // 审核状态 0=待审核，1=通过，2=不通过，3=待激活
                if(TextUtils.equals(itemListBean.getAuditStatus(),"2")){
                    tv_status.setText("审核不通过");
                    tv_status.setBackgroundResource(R.drawable.msg_detail_shape_red);
                    tv_status.setTextColor(getResources().getColor(R.color.color_fb6245));
                }else if(TextUtils.equals(itemListBean.getAuditStatus(),"0")){
                    tv_status.setText("审核中");
                    tv_status.setBackgroundResource(R.drawable.msg_detail_shape_important);
                    tv_status.setTextColor(getResources().getColor(R.color.color_488df9));
                }else if(TextUtils.equals(itemListBean.getAuditStatus(),"1")){
                    tv_status.setText("审核通过");
                    tv_status.setBackgroundResource(R.drawable.msg_detail_shape_green);
                    tv_status.setTextColor(getResources().getColor(R.color.color_10c590));
                }else {
                    // Any status other than 0, 1 or 2, including a null status, lands here and
                    // shows as awaiting activation.
                    tv_status.setText("待激活");
                    tv_status.setBackgroundResource(R.drawable.msg_detail_shape_yellow);
                    tv_status.setTextColor(getResources().getColor(R.color.color_ffb100));
                }


            }
        };
        lv.setAdapter(adapter);
        initListener();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1.
                pageNo = 1;
                orgManageListPresenter.orgManageList(baseId,pageNo);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is moved on before the request and is moved back if the request fails.
                pageNo++;
                orgManageListPresenter.orgManageList(baseId,pageNo);
            }
        });
        // autoRefresh fires the refresh listener above, so the first page is loaded from here.
        smartRefreshLayout.autoRefresh();
    }
    /**
     * 点击事件处理
     */

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealBack();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with status 3 open the join screen for that row's baseId without a request
                // code, so coming back does not reload the list. Other rows open the detail screen
                // under request code 111.
                if (TextUtils.equals(adapter.getDatas().get(position).getAuditStatus(), "3")) {
                    Intent intent=new Intent(mContext, OrgJoinActivity.class);
                    intent.putExtra("baseId",adapter.getDatas().get(position).getBaseId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, OrgManageListDetailActivity.class);
                    // The item is handed over as a Serializable extra, so the bean type must be
                    // serializable or the cast fails.
                    intent.putExtra("bean", (Serializable) adapter.getDatas().get(position));
                    startActivityForResult(intent,111);
                }

            }
        });
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the join screen for this screen's baseId; a RESULT_OK return triggers a
                // refresh in onActivityResult.
                Intent intent=new Intent(mContext, OrgJoinActivity.class);
                intent.putExtra("baseId",baseId);
                startActivityForResult(intent,111);
            }
        });
    }


    /**
     * Both are finished because the callbacks do not track whether a refresh or a load-more
     * started the request.
     */
    private void finishLoad() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void orgManageListFail(String msg) {
        // Only a failed load-more rolls the page back. If page 3 fails, pageNo returns to 2, so
        // the next load-more asks for page 3 again; a failed refresh leaves pageNo at 1.
        if (smartRefreshLayout.getState() == RefreshState.Loading) {
            pageNo--;
        }
        // Rows already shown stay visible after a failure, and the error placeholder appears only
        // when nothing has been loaded.
        if (adapter.getDatas().size() > 0) {
            empatyLl.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        } else {
            empatyLl.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            emptyTv.setText("网络或服务器出现异常");
        }
        finishLoad();
    }

    @Override
    public void orgManageListSuccess(OrgListBean orgListBean) {
        // The layout's state tells whether this page came from a refresh or a load-more.
        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
            // On refresh, a null bean, a null list and an empty list all show the empty
            // placeholder and hide the list.
            if (orgListBean == null || orgListBean.getItemList() == null || orgListBean.getItemList().size() == 0) {
                empatyLl.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                emptyTv.setText("没有更多数据了");
            } else {
                empatyLl.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                adapter.setDatas(orgListBean.getItemList(), true);
            }

        } else {
            // For a load-more the list is always shown, and the items go to the adapter's
            // one-argument setDatas without any null check.
            empatyLl.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            adapter.setDatas(orgListBean.getItemList());
        }
        finishLoad();
    }

    @Override
    public void onBackPressed() {
        dealBack();
    }

    /**
     * Both the toolbar's back arrow and the system back key end up here and just close the screen.
     */
    private void dealBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 is shared by the detail screen and the add button's join screen.
        if (requestCode == 111) {
            if (RESULT_OK == resultCode){
                smartRefreshLayout.autoRefresh();
            }
        }
    }
}
