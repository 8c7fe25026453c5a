/*
 * Lets the user search organization members by keyword, keeps a search history, and opens a
 * member's details or calls them from the results. onCreate reads the baseId extra, binds the
 * views and the MemberListAdapter, draws the history stored under the "SEARCH_ORG" key and wires
 * the listeners. register and unRegister attach and detach SearchOrgPresenter. A search from the
 * keyboard, the search button or a history chip calls searchUser with baseId as the company id,
 * and the presenter answers through searchResult or searchError.
 */
package com.jaldevo.contact.company.orgstructure;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.adapter.MemberListAdapter;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchOrgActivity extends BaseActivity implements SearchOrgContract.View, TextView.OnEditorActionListener {

    /**
     * Company id read from the "baseId" intent extra; it stays null when the extra is absent and
     * is passed as the company id in every search.
     */
    String baseId;

    private ClearEditText searchEt;
    private LinearLayout searchHisLl;
    private RecyclerView searchRecyclerView;
    private LinearLayout resultLl;
    private LinearLayout empatyLl;
    private ImageView deleteHisBtn;
    private SkuFlowLayout keyHisFl;
    /**
     * Last keyword searched, set by the keyboard action, the search button or a history chip.
     */
    private String key;
    private TextView searchBtn;
    private TextView emptyTv;
    private Toolbar toolbar;

    /**
     * Mirrors the list last given to the adapter, so onItemClick can look up the tapped member by
     * position; each result replaces the reference rather than copying into it.
     */
    private List<MembersData> searchTObjects = new ArrayList<>();

    private MemberListAdapter searchInfoAdapter;

    /**
     * Created with the activity; it is attached to this view in register() and detached in
     * unRegister().
     */
    SearchOrgPresenter searchOrgPresenter = new SearchOrgPresenter();

    @Override
    public int layoutID() {
        return R.layout.org_search_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            baseId = getIntent().getStringExtra("baseId");
        }
        toolbar = findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        searchEt = (ClearEditText) findViewById(R.id.search_company_act_et);
        searchHisLl = (LinearLayout) findViewById(R.id.search_history_ll);
        resultLl = (LinearLayout) findViewById(R.id.search_company_act_result);
        deleteHisBtn = (ImageView) findViewById(R.id.search_delete_history);
        keyHisFl = (SkuFlowLayout) findViewById(R.id.search_history_content);
        //监听回车键
        searchEt.setOnEditorActionListener(this);

        searchBtn = (TextView) findViewById(R.id.search_company_act_btn);
        searchRecyclerView = findViewById(R.id.fragment_search_alluser_listview);

        searchInfoAdapter = new MemberListAdapter(this);

        searchRecyclerView.setAdapter(searchInfoAdapter);
        searchRecyclerView.setFocusable(false);
        // setHasFixedSize(true) tells RecyclerView that item changes do not change the list view's
        // own size, so it can skip relaying out the view itself.
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setNestedScrollingEnabled(false);
        empatyLl = (LinearLayout) findViewById(R.id.empty_Ll);
        emptyTv = (TextView) findViewById(R.id.empty_tv);

        // The history section is made visible at start; each search path switches the result
        // section on.
        searchHisLl.setVisibility(View.VISIBLE);


        setHistory();

        initListener();
    }

    /**
     * Rebuilds the chip row from scratch: removeAllViews drops the old chips before one CheckBox
     * is inflated per history entry, so calling it again never duplicates entries. Tapping a chip
     * fills the search field and searches that keyword at once, but unlike the search button it
     * does not save the keyword to history again.
     */
    private void setFlowLayoutData(List<String> childrenList, SkuFlowLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            // The loop index is copied to a final local so the click listener, which runs later,
            // reads the entry it was built for.
            final int finalI = i;
            CheckBox v = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            v.setText(childrenList.get(i));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    key = childrenList.get(finalI);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    searchOrgPresenter.searchUser(baseId, key);
                }
            });
            layout.addView(v);

        }
    }

    private void setHistory() {
        // When the stored history is null or empty the flow layout is left as it is rather than
        // cleared.
        List<String> hisSearch = CurrentSearch.getSearch().getHisSearch("SEARCH_ORG");
        if (hisSearch != null && hisSearch.size() > 0) {
            setFlowLayoutData(hisSearch, keyHisFl);
        }
    }

    @Override
    public void register() {
        super.register();
        searchOrgPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        searchOrgPresenter.detachView();
    }

    /**
     * 监听搜索框
     *
     * @param v        当前输入框
     * @param actionId 按钮id
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only the search action from the search field; any other action or view returns
        // false, so the default handling still runs.
        if (v.getId() == R.id.search_company_act_et && actionId == EditorInfo.IME_ACTION_SEARCH) {
            key = searchEt.getText().toString();
            // StringUtils.isEmpty treats only null and "" as empty, so a keyword made only of
            // spaces is still saved and searched.
            if (!StringUtils.isEmpty(key)) {
                resultLl.setVisibility(View.VISIBLE);
                // 将关键字保存至数据库
                CurrentSearch.getSearch().saveKeyToDB("SEARCH_ORG", key);
                // The keyword is saved before setHistory runs, so the new entry appears among the
                // chips at once.
                setHistory();
                searchOrgPresenter.searchUser(baseId, key);
            } else {
                ToastUtil.showCenterToast("请输入关键字");
            }

            // The keyboard is hidden after both outcomes, including the empty-keyword prompt, and
            // true is returned to consume the action.
            if (getCurrentFocus() != null) {
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
            }
            return true;
        }
        return false;
    }

    public void initListener() {
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        /**
         * 点击搜索按钮，开始查询
         */
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the keyboard search action, except that the keyboard is not hidden
                // here.
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {

                    resultLl.setVisibility(View.VISIBLE);
                    // 将关键字保存至数据库
                    CurrentSearch.getSearch().saveKeyToDB("SEARCH_ORG", key);
                    setHistory();
                    searchOrgPresenter.searchUser(baseId, key);

                } else {
                    ToastUtil.showCenterToast("请输入关键字");
                }
            }
        });

        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion waits for the confirm button of a dialog that cannot be dismissed any
                // other way; confirming clears the stored "SEARCH_ORG" history and the chips on
                // screen.
                new PanterDialog(SearchOrgActivity.this)
                        .setMessage("确认删除全部历史记录？")
                        .setNegative("取消")
                        .setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(@NonNull PanterDialog panterDialog) {
                                CurrentSearch.getSearch().removeSearch("SEARCH_ORG");
                                keyHisFl.removeAllViews();
                            }
                        })
                        .withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish(), so it closes together with the activity.
                hintKbTwo();
                finish();
            }
        });

        searchInfoAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, MembersData item) {
                if (item.getImId() != null) {
                    TextUtils.isEmpty(item.getImId());
                }
            }
        });

        searchInfoAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, MembersData item) {
                // A call passes two gates: the call-phone permission check, then a non-cancelable
                // dialog that shows the member's phone number. Only the dialog's call button
                // starts the call intent built from that number.
                PermissionMgr.checkCallPhonePermission(SearchOrgActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        MembersData user = item;
                        new PanterDialog(SearchOrgActivity.this)
                                .setMessage(user.getPhone())
                                .setNegative("取消")
                                .setPositive("呼叫", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(@NonNull PanterDialog panterDialog) {
                                        Intent intent = IntentUtils.getCallIntent(item.getPhone());
                                        startActivity(intent);
                                    }
                                })
                                .withAnimation(Animation.SLIDE)
                                .isCancelable(false)
                                .show();
                    }
                });
            }
        });

        searchInfoAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes searchTObjects, which searchResult keeps equal to the adapter's
                // items.
                MembersData item = searchTObjects.get(pos);
                Intent intent = new Intent();
                // The details screen receives the member's user id, IM id, base id and real name
                // as extras.
                intent.putExtra("id", item.getUserId());
                intent.putExtra("imId", item.getImId());
                intent.putExtra("baseId", item.getBaseId());
                intent.putExtra("name", item.getRealname());
                intent.setClass(SearchOrgActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public void searchError() {
        // A failed search shows the empty area with an error message in place of the list; the
        // previous results stay in searchTObjects and in the adapter.
        empatyLl.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void searchResult(List<MembersData> members) {
        // A null list is treated like an empty one: the empty area with a no-results message
        // replaces the list, and searchTObjects and the adapter are both reset to a fresh empty
        // list.
        if (members != null && members.size() > 0) {
            empatyLl.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            searchTObjects = members;
            searchInfoAdapter.setItems(members);
            searchInfoAdapter.notifyDataSetChanged();
        } else {
            empatyLl.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
            searchTObjects = new ArrayList<>();
            searchInfoAdapter.setItems(searchTObjects);
            searchInfoAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when the input method is active and a focused view with a
        // window token exists; HIDE_NOT_ALWAYS leaves alone a keyboard the user opened explicitly.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


}
