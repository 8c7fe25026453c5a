/*
 * Runs a keyword search over push messages, switching between a history panel of past keywords and
 * a paged result list. A search from the button, the keyboard search key or a history chip sets
 * key, resets pageNo to the first page and asks SearchInfoPresenter for results. loadSuccess then
 * replaces or extends the adapter's list and decides whether more pages may load. Pull-to-refresh
 * and next-page requests share the isPullRefresh flag, which completeLoading clears. The presenter
 * is attached in register and detached in unRegister.
 */
package com.jaldevo.chat.company.push.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.chat.company.R;
import com.jaldevo.chat.company.push.PushListAdapter;
import com.jaldevo.chat.company.push.data.PushData;
import com.jaldevo.chat.company.push.data.PushListData;
import com.jaldevo.chat.company.push.datail.PushDetailActivity;
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoActivity extends BaseActivity implements SearchInfoContract.View,
        TextView.OnEditorActionListener, OnRecyclerViewItemClickListener {
    /**
     * Page number used for a fresh search and to recognise the first page in loadSuccess.
     */
    private static final int PAGE_STARTING = 1;

    private Toolbar toolbar;

    private ClearEditText searchEt;
    private TextView searchBtn;
    private LinearLayout searchHisLl;
    private LinearLayout resultLl;
    private SkuFlowLayout keyHisFl;
    private ImageView deleteHisBtn;
    private RefreshRecyclerView recyclerView;
    private PushListAdapter adapter;
    List<PushData> datas;

    private String key;
    /**
     * Read from the launching intent's "msgtype" extra and passed as the first argument of every
     * loadList call.
     */
    private String msgtype;

    /**
     * pageNo holds the page number last reported in loadSuccess, and onDoNextPage asks for the
     * page after it.
     */
    private int pageSize = 10;
    private int pageNo;
    private int totalRecords;
    /**
     * Set when a refresh or next-page request starts and cleared in completeLoading; while it is
     * set, onDoRefresh and onDoNextPage do nothing, so only one such request runs at a time.
     */
    private boolean isPullRefresh = false;

    SearchInfoPresenter searchInfoPresenter = new SearchInfoPresenter();

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists, so nothing is attempted when no view has focus.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Rebuilds the history chips: existing children are removed, then one CheckBox per keyword is
     * inflated in list order.
     */
    private void setFlowLayoutData(List<String> childrenList, SkuFlowLayout flowLayout) {
        flowLayout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            // Copy of the loop index that the click listener can capture, since the listener needs
            // an effectively final value.
            final int finalX = i;
            CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            checkBox.setText(childrenList.get(i));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip runs that keyword as a new first-page search, but unlike the
                    // search button it does not save the keyword to history again.
                    key = childrenList.get(finalX);
                    pageNo = PAGE_STARTING;
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    searchInfoPresenter.loadList(msgtype, key, String.valueOf(pageNo), String.valueOf(pageSize));
                }
            });
            flowLayout.addView(checkBox);
        }
    }

    /**
     * Stops the refresh indicator and clears isPullRefresh, which lets refresh and next-page
     * requests run again.
     */
    @Override
    public void completeLoading() {
        recyclerView.refreshComplete();
        isPullRefresh = false;
    }

    public void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKbTwo();
                finish();
            }
        });

        // Tapping the field switches to the history panel; chips are rebuilt only when the "push"
        // history has entries.
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultLl.setVisibility(View.GONE);
                searchHisLl.setVisibility(View.VISIBLE);
                List<String> listStr = CurrentSearch.getSearch().getHisSearch("push");
                if (listStr != null && listStr.size() > 0) {
                    setFlowLayoutData(listStr, keyHisFl);
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A button search saves the keyword under "push" history before requesting page
                // one; an empty keyword shows a toast and sends nothing.
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    CurrentSearch.getSearch().saveKeyToDB("push", key);
                    pageNo = PAGE_STARTING;
                    searchInfoPresenter.loadList(msgtype, key, String.valueOf(pageNo), String.valueOf(pageSize));
                } else {
                    ToastUtil.showCenterToast("关键词不能为空！");
                }
            }
        });

        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog cannot be cancelled from outside; only its positive
                // button clears both the stored "push" history and the visible chips.
                new PanterDialog(SearchInfoActivity.this).setMessage("确认删除全部历史记录？")
                        .setNegative("取消")
                        .setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                CurrentSearch.getSearch().removeSearch("push");
                                keyHisFl.removeAllViews();
                            }
                        })
                        .withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });


        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });
        recyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.search_push_act;
    }

    /**
     * A total of zero or less shows the empty state and disables load-more, returning before
     * pageNo is touched.
     */
    @Override
    public void loadSuccess(PushListData dataList) {
        if (dataList.getTotalNum() <= 0) {
            adapter.setEmpty(0);
            recyclerView.setLoadMoreEnable(false);
            return;
        }
        // pageNo follows the server's page, so page 1 replaces the list and later pages append to
        // it.
        pageNo = dataList.getPageNo();
        if (pageNo == PAGE_STARTING) {
            adapter.resetList(dataList.getItemList());
        } else {
            adapter.addList(dataList.getItemList());
        }
        // Load-more stays on while pages remain, e.g. pageNo 2 of totalPage 3 enables it, and
        // pageNo 3 of 3 disables it.
        if (pageNo < dataList.getTotalPage()) {
            recyclerView.setLoadMoreEnable(true);
        } else {
            recyclerView.setLoadMoreEnable(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search type comes from the launching intent; if the extra is absent the value is
        // null.
        msgtype = getIntent().getStringExtra("msgtype");
        toolbar = (Toolbar) findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);

        searchEt = (ClearEditText) findViewById(R.id.search_company_act_et);
        searchHisLl = (LinearLayout) findViewById(R.id.search_history_ll);
        resultLl = (LinearLayout)findViewById(R.id.search_company_act_result);
        deleteHisBtn = (ImageView) findViewById(R.id.search_delete_history);
        keyHisFl = (SkuFlowLayout) findViewById(R.id.search_history_content);
        searchEt.setOnEditorActionListener(this);
        searchBtn = (TextView) findViewById(R.id.search_company_act_btn);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.push_list_frag);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over this list, which starts empty.
        datas = new ArrayList<>();

        adapter = new PushListAdapter(this, datas);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.notifyDataSetChanged();

        initListener();
    }

    protected void onDoNextPage() {
        if (isPullRefresh) return;
        // Requests one page past the last page reported, for example 2 becomes 3; pageNo itself
        // changes only in loadSuccess, so a failed page is asked for again.
        isPullRefresh = true;
        searchInfoPresenter.loadList(msgtype, key, String.valueOf(pageNo + 1), String.valueOf(pageSize));
    }


    /**
     * Restarts at page 1 with the current key, unless another refresh or page load is still
     * pending.
     */
    protected void onDoRefresh() {
        if (isPullRefresh) return;
        pageNo = 1;
        isPullRefresh = true;
        searchInfoPresenter.loadList(msgtype, key, String.valueOf(pageNo), String.valueOf(pageSize));
    }

    /**
     * Handles only the search action from the search field, with the same save-and-search steps as
     * the search button. It returns true to consume the action and hides the keyboard even when
     * the keyword is empty; any other action returns false.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (textView.getId() == R.id.search_company_act_et) {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    CurrentSearch.getSearch().saveKeyToDB("push", key);
                    pageNo = PAGE_STARTING;
                    searchInfoPresenter.loadList(msgtype, key, String.valueOf(pageNo), String.valueOf(pageSize));
                } else {
                    ToastUtil.showCenterToast("关键词不能为空！");
                }

                //关闭软键盘
                if (getCurrentFocus() != null) {
                    KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Opens PushDetailActivity for the tapped item, passing title, msgType and appid extras.
     */
    @Override
    public void onItemClick(View view, Object object) {
        PushData favoriteItemList = (PushData) object;

        String appId = favoriteItemList.getAppname();
        String title = "";
        // The title is the first whitespace-separated token of the app name, e.g. "Alerts daily"
        // gives "Alerts"; a name starting with whitespace, like " Alerts", gives an empty title
        // because split yields a leading empty token.
        if (appId != null && !TextUtils.isEmpty(appId)) {
            title = appId.split("\\s+")[0];
        }
        String type = favoriteItemList.getMsgtype();
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("msgType", type);
        intent.putExtra("appid", favoriteItemList.getAppid());
        intent.setClass(this, PushDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Attaches this activity as the presenter's view after the base registration.
     */
    @Override
    public void register() {
        super.register();
        searchInfoPresenter.attachView(this);
    }

    /**
     * Detaches the presenter's view after the base unregistration.
     */
    @Override
    public void unRegister() {
        super.unRegister();
        searchInfoPresenter.detachView();
    }
}
