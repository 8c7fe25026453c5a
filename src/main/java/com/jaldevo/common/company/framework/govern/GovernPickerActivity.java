/*
 * Lists the Gov records available to the current user and switches the active one when a row is
 * tapped. onCreate builds the adapter with the last-login label id so that row shows a check, and
 * setListener posts the first refresh. Page loads go through the presenter and come back through
 * loadSuccess or loadError, then completeLoading, which clears isPullRefresh so the next refresh
 * or page request can start. A tap calls changeOrg, and on success changeOrgSuccess saves the new
 * Gov on CurrentUser and returns its name in the result Intent.
 */
package com.jaldevo.common.company.framework.govern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldevo.common.company.R;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GovernPickerActivity extends BaseActivity implements OnRecyclerViewItemClickListener,GovernListContract.View {
    /**
     * Number of the first page; loadSuccess resets the list only for this page and appends for
     * higher ones.
     */
    private static final int PAGE_STARTING = 1;
    /**
     * Set to 1 by onDoRefresh and raised by one in each onDoNextPage; a failed page does not lower
     * it.
     */
    private int pageNo;
    /**
     * loadSuccess resets the adapter with the first page and appends each later page to the rows
     * already loaded.
     */
    private int pageSize = 100;
    /**
     * True while a list request is in flight; onDoRefresh and onDoNextPage skip their request
     * while it is set, and only completeLoading clears it.
     */
    private boolean isPullRefresh = false;
    private RefreshRecyclerView refreshRecyclerView;
    private GovernListAdapter adapter;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private int totalRecords;
    private String curLabelId;
    /**
     * Gov from the last tap, read by changeOrgSuccess once the server accepts the switch.
     */
    private Gov clickGov;
    GovernListPresenter governListPresenter = new GovernListPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("政府切换");
        // Label id of the organization last logged in to; the adapter checks the row with the same
        // label id.
        curLabelId = CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.picker_list);
        List<Gov> list = new ArrayList<>();
        adapter = new GovernListAdapter(this, list, curLabelId);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setAdapter(adapter);
        refreshRecyclerView.setRefreshEnable(true);
        adapter.setListener(this);
        adapter.notifyDataSetChanged();

        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(refreshRecyclerView, getResources());

        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });

        refreshRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });

        // Queued on the view so the refresh indicator is shown and page 1 is requested after
        // onCreate returns rather than inside it.
        refreshRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerView.setRefreshing(true);
                onDoRefresh();
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.picker_gov_act;
    }

    /**
     * 执行刷新
     */
    protected void onDoRefresh() {
        // Example: a pull while page 2 is still loading is ignored; once completeLoading runs, the
        // next pull reloads from page 1.
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            governListPresenter.loadList(String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    /**
     * 执行加载更新
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            // The page number goes up before the request, e.g. from 1 to 2, so loadSuccess appends
            // the reply instead of resetting the list.
            pageNo++;
            isPullRefresh = true;
            governListPresenter.loadList(String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        // The tapped Gov is kept for changeOrgSuccess; the switch is sent even if its label id
        // matches the current one.
        clickGov = (Gov) data;
        governListPresenter.changeOrg(clickGov.getLabelId());
    }

    @Override
    public void completeLoading() {
        refreshRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    @Override
    public void loadSuccess(List<Gov> markRecords) {
        // A null or empty first page shows the type 0 empty row; any null or empty result disables load-more.
        if(markRecords != null && markRecords.size() > 0) {
            if (pageNo <= PAGE_STARTING) {
                adapter.resetList(markRecords);
            } else {
                adapter.addList(markRecords);
            }
            // addList and resetList send no notification, so the whole list is redrawn here.
            adapter.notifyDataSetChanged();
        } else if (pageNo > PAGE_STARTING) {
            refreshRecyclerView.setLoadMoreEnable(false);
        } else {
            adapter.setEmpty(0);
            refreshRecyclerView.setLoadMoreEnable(false);
        }

    }

    @Override
    public void loadError() {
        // A failure on any page, not only the first, clears the loaded rows and shows the type 1
        // empty row.
        adapter.setEmpty(1);
        refreshRecyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void changeOrgSuccess() {
        // With a null label id CurrentUser is left unchanged, but the screen still returns the
        // tapped name and closes; otherwise the user details, current Gov and both refresh flags
        // are saved first.
        if(clickGov.getLabelId() != null) {
            UserDetails currrentUser = CurrentUser.getCurrentUser().getUserDetails();
            currrentUser.setLastLoginLabelId(clickGov.getLabelId());
            currrentUser.setLastLoginOrgName(clickGov.getName());
            CurrentUser.getCurrentUser().updateCurrentUser(currrentUser);
            CurrentUser.getCurrentUser().updateCurrentGov(clickGov);
            CurrentUser.getCurrentUser().updateRefreshApp(true);
            CurrentUser.getCurrentUser().updateRefreshAppplicaiton(true);
        }
        Intent intent=new Intent();
        // The caller reads the chosen organization name from the "result" extra.
        intent.putExtra("result",clickGov.getName());
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    public void register() {
        super.register();
        // Paired with detachView in unRegister.
        governListPresenter.attachView(this);
    }
    @Override
    public void unRegister() {
        super.unRegister();
        governListPresenter.detachView();
    }
}
