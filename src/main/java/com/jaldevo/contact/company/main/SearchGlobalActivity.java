/*
 * Runs one keyword search against three sources and shows the results in two lists: organisation
 * members in one RecyclerView, and outer contacts merged with government contacts in a second.
 * search() clears both lists and the three empty flags, then fires three presenter requests whose
 * answers come back through the SearchMainContract.View callbacks. Each callback sets its own flag
 * when it gets no rows, and whichever callback finds all three flags set shows the "no results"
 * view. Keywords entered by button or keyboard are saved to a history under one shared key and
 * shown as chips that rerun a search when tapped.
 */
package com.jaldevo.contact.company.main;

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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.adapter.MemberListAdapter;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.contact.company.government.data.LinkMan;
import com.jaldevo.contact.company.outercontact.SearchOuterListAdapter;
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

/**
 * @描述 全局搜索
 */

public class SearchGlobalActivity extends BaseActivity implements SearchMainContract.View, TextView.OnEditorActionListener {
    private Toolbar toolbar;
    private ClearEditText searchEt;
    private LinearLayout resultLl;
    private LinearLayout searchHisLl;
    private ImageView deleteHisBtn;
    private SkuFlowLayout keyHisFl;
    private TextView searchBtn;
    private RecyclerView searchRecyclerView;
    private RecyclerView searchOuterRecyclerView;
    private LinearLayout empatyLl;
    private TextView emptyTv;
    private LinearLayout outSearchLl;
    private ClearEditText searchEditText;
    private LinearLayout orgSearchLl;
    private String key;
    private MemberListAdapter searchInfoAdapter;
    private SearchOuterListAdapter searchOuterInfoAdapter;
    /**
     * Backs the member list, and member item clicks index into it, so it must hold the same rows
     * the adapter shows; searchResult replaces it as a whole.
     */
    private List<MembersData> searchTObjects = new ArrayList<>();
    /**
     * Shared by the outer and government results, which both append to it, so one list shows rows
     * from both sources in the order their callbacks ran.
     */
    private List<OuterMemberData> searchOuterTObjects = new ArrayList<>();
    /**
     * Each flag turns true when its source returned no rows; search() resets all three, and the
     * empty view appears only when all three are true.
     */
    private boolean isOuterNull = false;
    private boolean isOrgNull = false;
    private boolean isGovNull = false;

    /**
     * Created with the activity but only given this view in register().
     */
    SearchMainPresenter contactMainPresenter = new SearchMainPresenter();


    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists, so nothing happens when no view has focus.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void search() {
        // Flags must be reset before the requests go out; a flag left true from the previous
        // keyword could otherwise make the empty view appear for a search that does have results.
        isOrgNull = false;
        isOuterNull = false;
        isGovNull = false;
        // The outer list has to start empty because both the outer and the government callbacks
        // append to it rather than replace it.
        searchOuterTObjects.clear();
        searchTObjects.clear();
        // The outer adapter keeps its own copy, so it is handed the emptied list.
        searchOuterInfoAdapter.setItems(searchOuterTObjects);
        searchOuterInfoAdapter.notifyDataSetChanged();
        searchInfoAdapter.notifyDataSetChanged();

        // The same key goes to all three sources; each callback ends with the same three-flag
        // check, so the last one to report empty decides whether the empty view shows.
        contactMainPresenter.searchUser(key);
        contactMainPresenter.searchOuterUser(key);
        contactMainPresenter.searchGov(key);

    }


    /**
     * Rebuilds the chips from scratch, one inflated CheckBox per keyword, so calling it again
     * after each saved keyword does not duplicate chips.
     */
    private void setFlowLayoutData(List<String> childrenList, SkuFlowLayout flowLayout) {
        flowLayout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            CheckBox cb = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            cb.setText(childrenList.get(i));
            // A copy of the loop index is taken because the anonymous listener can only capture a
            // final local.
            final int finalX = i;
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tapped chip fills the search box and searches at once, without calling
                    // saveKeyToDB again.
                    key = childrenList.get(finalX);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    search();
                }
            });
            flowLayout.addView(cb);
        }
    }

    private void setHistory() {
        // The same key string is used by saveKeyToDB and removeSearch; all three must match, or
        // history written in one place is not read or cleared in another.
        List<String> searchList = CurrentSearch.getSearch().getHisSearch("SEARCH_ADDRESS_LIST_");
        // When the stored list is null or empty the chip layout is left as it is.
        if (searchList != null && searchList.size() > 0) {
            setFlowLayoutData(searchList, keyHisFl);
        }

    }

    @Override
    public int layoutID() {
        return R.layout.search_global_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        searchEt = findViewById(R.id.search_company_act_et);
        searchHisLl = findViewById(R.id.search_history_ll);
        resultLl = findViewById(R.id.search_company_act_result);
        deleteHisBtn = findViewById(R.id.search_delete_history);
        keyHisFl = findViewById(R.id.search_history_content);
        searchEt.setOnEditorActionListener(this);
        searchBtn = findViewById(R.id.search_company_act_btn);
        orgSearchLl = findViewById(R.id.fragment_search_org_ll);
        searchRecyclerView = findViewById(R.id.fragment_search_alluser_listview);
        searchInfoAdapter = new MemberListAdapter(this);
        searchRecyclerView.setAdapter(searchInfoAdapter);
        searchRecyclerView.setFocusable(false);
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setNestedScrollingEnabled(false);

        outSearchLl = findViewById(R.id.fragment_search_outer_ll);
        searchOuterRecyclerView = findViewById(R.id.fragment_search_outer_listview);
        searchOuterInfoAdapter = new SearchOuterListAdapter(this);
        searchOuterRecyclerView.setAdapter(searchOuterInfoAdapter);
        searchOuterRecyclerView.setFocusable(false);
        searchOuterRecyclerView.setHasFixedSize(true);
        searchOuterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchOuterRecyclerView.setNestedScrollingEnabled(false);

        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        searchHisLl.setVisibility(View.VISIBLE);
        setHistory();

        initListener();
    }

    public void initListener() {
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is taken as typed; an empty box shows a toast and starts no search. The
                // keyword is saved before setHistory so it appears among the chips right away.
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    CurrentSearch.getSearch().saveKeyToDB("SEARCH_ADDRESS_LIST_", key);

                    setHistory();
                    search();
                } else {
                    ToastUtil.showCenterToast("请输入关键字");
                }
            }
        });
        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored history is deleted, and the chips removed, only when the positive button
                // is pressed.
                new PanterDialog(SearchGlobalActivity.this)
                        .setMessage("确认删除全部历史记录？") // 提示消息
                        .setNegative("取消") // 点击取消按钮文案
                        .setPositive("确定",new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                CurrentSearch.getSearch().removeSearch("SEARCH_ADDRESS_LIST_");
                                keyHisFl.removeAllViews();
                            }
                        }).withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hintKbTwo();
                finish();
            }
        });

        searchInfoAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, MembersData data) {
                if (data.getImId() != null && !TextUtils.isEmpty(data.getImId())) {
                }
            }
        });
        searchInfoAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, final MembersData data) {
                // The dialog with the number appears only after call-phone permission is granted,
                // and its positive button starts a call intent for that number.
                PermissionMgr.checkCallPhonePermission(SearchGlobalActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        new PanterDialog(SearchGlobalActivity.this)
                                .setMessage(data.getPhone()) // 提示消息
                                .setNegative("取消") // 点击取消按钮文案
                                .setPositive("呼叫",new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                        Intent intent = IntentUtils.getCallIntent(data.getPhone());
                                        startActivity(intent);
                                    }
                                }).withAnimation(Animation.SLIDE)
                                .isCancelable(false)
                                .show();
                    }
                });
            }
        });

        searchInfoAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes searchTObjects, which searchResult sets to the same list it
                // hands the adapter, so positions line up with the rows shown.
                MembersData data = searchTObjects.get(position);
                Intent intent = new Intent();
                intent.putExtra("id", data.getUserId());
                intent.putExtra("imId", data.getImId());
                intent.putExtra("baseId", data.getBaseId());
                intent.setClass(SearchGlobalActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });

        searchOuterInfoAdapter.setOnItemClickListener(new SearchOuterListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The whole object is passed under "outer"; government rows land here too, because
                // searchGovSuccess converts them to OuterMemberData.
                final OuterMemberData data = searchOuterTObjects.get(position);
                Intent intent = new Intent();
                intent.putExtra("outer", data);
                intent.setClass(SearchGlobalActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });

        searchOuterInfoAdapter.setOnItemCallClickListener(new SearchOuterListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, final OuterMemberData data) {
                // Same permission-then-confirm flow as the member list's call button.
                PermissionMgr.checkCallPhonePermission(SearchGlobalActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        new PanterDialog(SearchGlobalActivity.this)
                                .setMessage(data.getPhone()) // 提示消息
                                .setNegative("取消") // 点击取消按钮文案
                                .setPositive("呼叫",new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                        Intent intent = IntentUtils.getCallIntent(data.getPhone());
                                        startActivity(intent);
                                    }
                                }).withAnimation(Animation.SLIDE)
                                .isCancelable(false)
                                .show();
                    }
                });
            }
        });

        searchOuterInfoAdapter.setOnItemMsgClickListener(new SearchOuterListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, final OuterMemberData data) {
                PermissionMgr.checkSMSPermission(SearchGlobalActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        // An SMS intent with an empty body is started only when the contact has a
                        // phone number; otherwise a toast is shown.
                        if (!StringUtils.isEmpty(data.getPhone())) {
                            Intent intent = IntentUtils.getSendSmsIntent(data.getPhone(), "");
                            startActivity(intent);
                        } else {
                            ToastUtil.showCenterToast(R.string.no_phone_num);
                        }
                    }
                });
            }
        });

    }

    /**
     * Handles the keyboard's search action the same way as the search button, then hides the
     * keyboard whether or not a search ran. It returns true only for that action on the search
     * box; other actions return false so their default handling goes on.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_company_act_et && actionId == EditorInfo.IME_ACTION_SEARCH) {
            key = searchEt.getText().toString();
            if (!StringUtils.isEmpty(key)) {
                resultLl.setVisibility(View.VISIBLE);
                CurrentSearch.getSearch().saveKeyToDB("SEARCH_ADDRESS_LIST_", key);

                setHistory();
                search();
            } else {
                ToastUtil.showCenterToast("请输入关键字");
            }
            if (getCurrentFocus() != null) {
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void register() {
        super.register();
        // The presenter is given this activity here and released again in unRegister.
        contactMainPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        contactMainPresenter.detachView();
    }

    /**
     * Replaces rather than appends because only this source feeds the member list. On no rows it
     * hides the member section and sets isOrgNull. For example, if the outer and government
     * sources have already reported empty, the check below then shows the empty view.
     */
    @Override
    public void searchResult(List<MembersData> result) {
        if (result != null && result.size() > 0) {
            orgSearchLl.setVisibility(View.VISIBLE);
            searchTObjects = result;
            searchInfoAdapter.setItems(searchTObjects);
            searchInfoAdapter.notifyDataSetChanged();
            empatyLl.setVisibility(View.GONE);
        } else {
            orgSearchLl.setVisibility(View.GONE);
            searchTObjects = new ArrayList<>();
            searchInfoAdapter.setItems(result);
            searchInfoAdapter.notifyDataSetChanged();
            isOrgNull = true;
        }

        if (isOrgNull && isOuterNull && isGovNull) {
            orgSearchLl.setVisibility(View.GONE);
            outSearchLl.setVisibility(View.GONE);
            empatyLl.setVisibility(View.VISIBLE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
        }
    }

    @Override
    public void searchError() {
        // Only hides the empty view; the flags and lists are left unchanged.
        empatyLl.setVisibility(View.GONE);
    }

    @Override
    public void searchOuterSuccess(List<OuterMemberData> result) {
        // Appends because government rows may already be in the shared outer list.
        if (result != null && result.size() > 0) {
            outSearchLl.setVisibility(View.VISIBLE);
            searchOuterTObjects.addAll(result);
            searchOuterInfoAdapter.setItems(searchOuterTObjects);
            searchOuterInfoAdapter.notifyDataSetChanged();
            empatyLl.setVisibility(View.GONE);
        } else {
            isOuterNull = true;
            // The shared section is hidden only when the government source is also empty. For
            // example, if the government source already returned 2 rows, isGovNull is false, so
            // the section stays visible and still shows those 2 rows.
            if (isGovNull) {
                outSearchLl.setVisibility(View.GONE);
                // Item clicks read searchOuterTObjects, so swapping in a new empty list also
                // resets what a click looks up.
                searchOuterTObjects = new ArrayList<>();
            } else {
                outSearchLl.setVisibility(View.VISIBLE);
            }
            searchOuterInfoAdapter.setItems(searchOuterTObjects);
            searchOuterInfoAdapter.notifyDataSetChanged();
        }

        if (isOrgNull && isOuterNull && isGovNull) {
            orgSearchLl.setVisibility(View.GONE);
            outSearchLl.setVisibility(View.GONE);
            empatyLl.setVisibility(View.VISIBLE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
        }
    }

    @Override
    public void searchGovSuccess(List<LinkMan> result) {
        // Converts each LinkMan into OuterMemberData so the outer adapter can display it, mapping
        // office to department and duty to position, and appends it to the shared list.
        if (result != null && result.size() > 0) {
            outSearchLl.setVisibility(View.VISIBLE);
            for (int i=0;i<result.size();i++){
                OuterMemberData data = new OuterMemberData();
                data.setEmail(result.get(i).getEmail());
                data.setUserid(result.get(i).get_id());
                data.setName(result.get(i).getRealname());
                data.setUserid(result.get(i).get_id());
                data.setPhone(result.get(i).getPhone());
                data.setDeptname(result.get(i).getOffice());
                data.setPosition(result.get(i).getDuty());
                searchOuterTObjects.add(data);
            }
            searchOuterInfoAdapter.setItems(searchOuterTObjects);
            searchOuterInfoAdapter.notifyDataSetChanged();
            empatyLl.setVisibility(View.GONE);
        } else {
            isGovNull = true;
            // Mirrors searchOuterSuccess: the shared section is hidden only when the outer source
            // has also reported empty.
            if (isOuterNull) {
                outSearchLl.setVisibility(View.GONE);
                searchOuterTObjects = new ArrayList<>();
            } else {
                outSearchLl.setVisibility(View.VISIBLE);
            }
            searchOuterInfoAdapter.setItems(searchOuterTObjects);
            searchOuterInfoAdapter.notifyDataSetChanged();
        }

        // The same three-flag check ends every callback, so the empty view is shown by whichever
        // result arrives last.
        if (isOrgNull && isOuterNull && isGovNull) {
            orgSearchLl.setVisibility(View.GONE);
            outSearchLl.setVisibility(View.GONE);
            empatyLl.setVisibility(View.VISIBLE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
        }
    }
}
