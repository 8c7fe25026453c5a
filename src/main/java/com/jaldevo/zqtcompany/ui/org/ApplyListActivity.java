/*
 * Shows a paged, pull-to-refresh list of enterprise join applications supplied by
 * ApplyListPresenter through the ApplyListContract.View callbacks. When the "fromWhere" extra
 * equals "MANAGE_ENTERPRISE_CREATE", the title and row caption use review wording; otherwise they
 * use applicant wording. Refreshing requests page 1 and loading more requests the next page, and
 * autoRefresh in onCreate loads the first page. Each result either replaces or extends the adapter
 * data, depending on the SmartRefreshLayout state. Approved entries are then removed, and the
 * empty view appears whenever nothing remains.
 */
package com.jaldevo.zqtcompany.ui.org;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ApplyListActivity extends BaseActivity implements ApplyListContract.View {


    /**
     * Attached to this view in register() and detached in unRegister(); while detached, its
     * callbacks ignore responses.
     */
    ApplyListPresenter joinCompanyListPresenter = new ApplyListPresenter();
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private String fromWhere;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView lv;
    private CommonLvAdapter<JoinCompListBean.JoinCompListItemBean> adapter;
    private int pageSize = 20;
    /**
     * Last requested 1-based page. It is reset to 1 on refresh, incremented before each load-more
     * request, and rolled back when that request fails.
     */
    private int pageNo;
    private int pos;
    private TextView emptyTv;
    private LinearLayout empatyLl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            fromWhere = getIntent().getStringExtra("fromWhere");
        }

        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbarTitleTextView.setText(TextUtils.equals(fromWhere, "MANAGE_ENTERPRISE_CREATE") ? "审核列表" : "申请列表");
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);

        lv = findViewById(R.id.lv);
        smartRefreshLayout = findViewById(R.id.refreshLayout);

        // The adapter starts with no data; rows appear once joinCompListSuccess supplies the first
        // page.
        adapter = new CommonLvAdapter<JoinCompListBean.JoinCompListItemBean>(null, R.layout.item_apply_list) {

            @Override
            public void convert(CommonLvViewHolder holder, int position, final JoinCompListBean.JoinCompListItemBean item) {
                TextView tv_comp_name = (TextView) holder.getView(R.id.tv_comp_name);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                TextView tv_reApply = (TextView) holder.getView(R.id.tv_reApply);

                TextView tv_des = (TextView) holder.getView(R.id.tv_des);
                tv_des.setText(TextUtils.equals(fromWhere, "MANAGE_ENTERPRISE_CREATE") ? "申请加入" : "您已申请");

                tv_comp_name.setText(item.comName);

                // Only auditStatus "2" is shown as rejected, in red with a re-apply link. Every
                // other value is shown as pending, because approved "1" entries are filtered out
                // in joinCompListSuccess.
                if (TextUtils.equals(item.auditStatus, "2")) {
                    // 审核失败
                    tv_status.setText("审核不通过");
                    tv_status.setBackgroundResource(R.drawable.msg_detail_shape_red);
                    tv_status.setTextColor(getResources().getColor(R.color.color_fb6245));
                    tv_reApply.setVisibility(View.VISIBLE);
                } else {
                    // 审核中
                    tv_status.setText("审核中");
                    tv_status.setBackgroundResource(R.drawable.msg_detail_shape_important);
                    tv_status.setTextColor(getResources().getColor(R.color.color_488df9));
                    tv_reApply.setVisibility(View.GONE);
                }

                // The listener is reset on every bind because rows are recycled. The item is
                // passed as the "data" extra, so the bean must be Serializable or Parcelable for
                // putExtra to accept it.
                tv_reApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, JoinCompanyActivity.class);
                        intent.putExtra("data", item);
                        startActivity(intent);
                    }
                });
            }
        };
        lv.setAdapter(adapter);

        initListener();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                joinCompanyListPresenter.joinCompList(pageNo);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is advanced before the request is sent; joinCompListFail undoes this
                // so the same page can be retried.
                pageNo++;
                joinCompanyListPresenter.joinCompList(pageNo);
            }
        });

        // Triggers onRefresh programmatically, so the first page is loaded without a user gesture.
        smartRefreshLayout.autoRefresh();
    }


    @Override
    public int layoutID() {
        return R.layout.apply_list_activity;
    }

    @Override
    public void register() {
        joinCompanyListPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        joinCompanyListPresenter.detachView();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        dealBack();
    }

    /**
     * Toolbar navigation and the system back press both end here, and both simply finish the
     * activity.
     */
    private void dealBack() {
        finish();
    }


    @Override
    public void joinCompListSuccess(JoinCompListBean joinCompListBean) {
        // A Refreshing state means this response answers a page-1 request, so it replaces the list
        // via setDatas(..., true). Any other state is treated as a load-more page and goes through
        // the one-argument setDatas.
        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
            // A null bean, a null itemList or an empty itemList on refresh shows the empty view
            // instead of the list.
            if (joinCompListBean != null && joinCompListBean.itemList != null &&
                    joinCompListBean.itemList.size() != 0) {
                empatyLl.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                adapter.setDatas(joinCompListBean.itemList, true);
            } else {
                empatyLl.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                emptyTv.setText("没有更多数据了");
            }

        } else {
            empatyLl.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            adapter.setDatas(joinCompListBean.itemList);
        }
        // Ends both the refresh and the load-more animation, whichever one was running.
        finishLoad();
        // 审核成功的不给予处理
        List<JoinCompListBean.JoinCompListItemBean> list = new ArrayList<>();
        if (adapter.getDatas().size() > 0) {
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                if (!TextUtils.equals(adapter.getDatas().get(i).auditStatus, "1")) {
                    list.add(adapter.getDatas().get(i));
                }
            }
            adapter.setDatas(list, true);
        }
        // Rechecked after filtering, because a page containing only approved entries leaves
        // nothing to show even though the server returned rows.
        if (adapter.getDatas().size() == 0) {
            empatyLl.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            emptyTv.setText("没有更多数据了");
        }
    }


    private void finishLoad() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void joinCompListFail(String info) {
        // The Loading state means a load-more request failed. Decrementing lets the next load-more
        // ask for the same page again: pageNo 3 fails, becomes 2, and the retry requests 3.
        if (smartRefreshLayout.getState() == RefreshState.Loading) {
            pageNo--;
        }
        // Rows already loaded stay visible after a failure; the error text is shown only when the
        // list is empty.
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

}
