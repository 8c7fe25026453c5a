/*
 * Lets the user search members by keyword and toggle them in or out of the selection list held in
 * the static field UserChooseActivity.chooseMember. A search starts from the search button, the
 * keyboard search action or a tapped history tag. Each one sets key, swaps the history panel for
 * the result panel and calls ContactPresenter.searchUser with baseId. The presenter answers
 * through searchResult, which marks results already in the shared selection as checked before they
 * reach the list adapter. Row taps edit the shared selection under the chooseType and chooseMaxNum
 * limits, and leaving by back or the toolbar finishes with RESULT_OK so the caller can read the
 * updated shared list.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.container.R;

import java.util.ArrayList;
import java.util.List;

public class UserChooseSearchActivity extends BaseActivity implements ContactContract.View, TextView.OnEditorActionListener {

    private Toolbar toolbar;
    private ClearEditText searchEt;
    private ListView searchRecyclerView;
    private ImageView deleteHisBtn;
    private LinearLayout searchHisLl;
    private SkuFlowLayout keyHisFl;
    private LinearLayout resultLl, empatyLl;
    private TextView searchBtn,emptyTv;
    /**
     * Last searched keyword, taken from the edit text or a tapped history tag just before each
     * searchUser call.
     */
    private String key;
    private CommonLvAdapter<MemberData> searchInfoAdapter;
    /**
     * Created with the activity, but it can deliver results to this view only after register has
     * attached it.
     */
    ContactPresenter searchOrgPresenter = new ContactPresenter();
    /**
     * Read from the "baseId" intent extra in onCreate and stays null if the extra is missing; it
     * is passed unchanged to every searchUser call.
     */
    String baseId;

    /**
     * Finishes with RESULT_OK and no data intent, because the chosen members are shared through
     * the static UserChooseActivity.chooseMember list rather than through extras.
     */
    private void dealBack() {
        setResult(FragmentActivity.RESULT_OK);
        this.finish();
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists, so hideSoftInputFromWindow never gets a null token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //判断是否为空
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Clears the flow layout first, so calling this again replaces the tags instead of adding to
     * them, then inflates one CheckBox tag per string in order.
     */
    private void setFlowLayoutData(final List<String> childrenList, SkuFlowLayout flowLayout) {
        flowLayout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            CheckBox hflTv = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            hflTv.setText(childrenList.get(i));
            // The listener captures this final copy of the loop index, so each tag searches with
            // its own string.
            final int index = i;
            hflTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    key = childrenList.get(index);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    //根据关键字搜索员工
                    searchOrgPresenter.searchUser(baseId, key);
                }
            });
            flowLayout.addView(hflTv);
        }
    }

    //初始化监听
    public void initListener() {
        searchRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // If the tapped row is already checked, uncheck it and remove the first selection
                // entry with the same userId. Matching is by userId because each search returns
                // new MemberData objects.
                if (searchInfoAdapter.getDatas().get(position).isChecked) {
                    searchInfoAdapter.getDatas().get(position).isChecked = false;
                    for (int i = 0; i < UserChooseActivity.chooseMember.size(); i++) {
                        if (TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(), searchInfoAdapter.getItem(position).getUserId())) {
                            UserChooseActivity.chooseMember.remove(i);
                            break;
                        }
                    }
                } else {
                    //判断是否超过选择的人数
                    if(UserChooseActivity.chooseType == 1){
                        // Single-choice mode checks only the tapped row and unchecks every other
                        // row. It replaces the shared selection with a new list holding just this
                        // member, then returns early so the general add below is skipped.
                        if(UserChooseActivity.chooseMaxNum == 1){
                            if(searchInfoAdapter != null && searchInfoAdapter.getDatas() != null && searchInfoAdapter.getDatas().size() > 0){
                                for(int i = 0 ; i < searchInfoAdapter.getDatas().size();i++){
                                    if(i == position){
                                        searchInfoAdapter.getDatas().get(position).isChecked = true;
                                    }else{
                                        searchInfoAdapter.getDatas().get(i).isChecked = false;
                                    }
                                }
                            }

                            UserChooseActivity.chooseMember = new ArrayList<MemberData>();
                            UserChooseActivity.chooseMember.add((MemberData) searchInfoAdapter.getItem(position));
                            searchInfoAdapter.notifyDataSetChanged();
                            return;
                        }else{
                            //大于1个人的数量
                            if(UserChooseActivity.chooseMember != null && UserChooseActivity.chooseMember.size() > 0){
                                // With chooseMaxNum 3 and three members already chosen, 3 + 1 > 3,
                                // so a toast is shown and the method returns with the row still
                                // unchecked.
                                if(UserChooseActivity.chooseMember.size() + 1 > UserChooseActivity.chooseMaxNum){
                                    ToastUtil.showCenterToast("最多只能选" +UserChooseActivity.chooseMaxNum + "人");
                                    return;
                                }
                            }
                        }
                    }
                    // Any existing entry with the same userId is removed before adding, so the
                    // member appears once in the shared list even if it was chosen earlier without
                    // this row showing as checked.
                    searchInfoAdapter.getDatas().get(position).isChecked = true;
                    for (int i = 0; i < UserChooseActivity.chooseMember.size(); i++) {
                        if (TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(), searchInfoAdapter.getItem(position).getUserId())) {
                            UserChooseActivity.chooseMember.remove(i);
                            break;
                        }
                    }
                    UserChooseActivity.chooseMember.add((MemberData) searchInfoAdapter.getItem(position));
                }
                // Redraws the rows so each checkbox matches its item's isChecked flag after the
                // change.
                searchInfoAdapter.notifyDataSetChanged();
            }
        });
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current text as the keyword. If StringUtils.isEmpty reports it empty,
                // only a toast is shown and no search runs.
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    //根据关键字搜索员工
                    searchOrgPresenter.searchUser(baseId, key);
                } else {
                    ToastUtil.showCenterToast("请输入关键字");
                }
            }
        });
        // Asks for confirmation in a dialog that cannot be cancelled; pressing the positive button
        // removes only the tag views in keyHisFl.
        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除历史记录
                new PanterDialog(UserChooseSearchActivity.this)
                        .setMessage("确认删除全部历史记录？")
                        .setNegative("取消")
                        .setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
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
                hintKbTwo();
                dealBack();
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.activity_contactchoose_search;
    }

    /**
     * Replaces the default back handling with dealBack. Unlike the toolbar path, the keyboard is
     * not hidden first.
     */
    @Override
    public void onBackPressed() {
        dealBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseId is read only when an intent is present; without one it stays null.
        if (getIntent() != null) {
            baseId = getIntent().getStringExtra("baseId");
        }
        toolbar = findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        searchEt = findViewById(R.id.search_company_act_et);
        searchHisLl = findViewById(R.id.search_history_ll);
        resultLl = findViewById(R.id.search_company_act_result);
        deleteHisBtn = findViewById(R.id.search_delete_history);
        keyHisFl = findViewById(R.id.search_history_content);
        searchEt.setOnEditorActionListener(this);
        searchBtn = findViewById(R.id.search_company_act_btn);
        searchRecyclerView = findViewById(R.id.lv);
        // The adapter starts with null data and gets rows only from searchResult. The arrow and
        // count views are hidden on every row.
        searchInfoAdapter = new CommonLvAdapter<MemberData>(null, R.layout.item_contact_choose) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, MemberData item) {
                CheckBox cb = (CheckBox) holder.getView(R.id.cb);
                TextView detailContent = (TextView) holder.getView(R.id.item_department_content__name);
                TextView detailCount = (TextView) holder.getView(R.id.item_department_content__num);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_arrow);
                imageView.setVisibility(View.GONE);
                detailCount.setVisibility(View.GONE);
                // The checkbox is not clickable, so a tap on a row reaches the list's item click
                // listener, and the box only mirrors item.isChecked.
                cb.setClickable(false);
                detailContent.setText(item.getRealname());
                if (item.isChecked) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
            }
        };
        searchRecyclerView.setAdapter(searchInfoAdapter);

        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        // Runs after every view has been looked up, because the listeners use those view fields.
        initListener();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_company_act_et && actionId == EditorInfo.IME_ACTION_SEARCH) {
            key = searchEt.getText().toString();
            if (!StringUtils.isEmpty(key)) {
                resultLl.setVisibility(View.VISIBLE);
                searchHisLl.setVisibility(View.GONE);
                //根据关键字搜索员工
                searchOrgPresenter.searchUser(baseId, key);
            } else {
                ToastUtil.showCenterToast("请输入关键字");
            }
            //隐藏软键盘
            if (getCurrentFocus() != null) {
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), UserChooseSearchActivity.this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void register() {
        super.register();
        // Attaches this view so that the presenter's searchResult calls arrive here.
        searchOrgPresenter.commonAttachView(this);
    }

    @Override
    public void searchResult(List<MemberData> memberDataList) {

        // For each chosen member, the first result with the same userId is marked as checked. For
        // example, chosen [A, C] and results [A, B, C] leave A and C checked. The marked list is
        // then given to the adapter.
        if (memberDataList != null && memberDataList.size() > 0) {
            empatyLl.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            //根据已选中的人，在当前显示的列表中，将相应的选中状态显示
            for(int i = 0; i < UserChooseActivity.chooseMember.size(); i++){
                for(int j = 0 ; j < memberDataList.size();j++){
                    if(TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(),memberDataList.get(j).getUserId())){
                        memberDataList.get(j).isChecked = true;
                        break;
                    }
                }
            }
            searchInfoAdapter.setDatas(memberDataList, true);
        } else {
            // For a null or empty result, the empty panel and its message are shown, the list is
            // hidden and the adapter's old rows are cleared.
            empatyLl.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
            searchInfoAdapter.clearDatas();
        }
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Detaches the presenter so results no longer reach this activity.
        searchOrgPresenter.commonDetachView();
    }

    /**
     * The other ContactContract.View callbacks do nothing here; searchResult is the only presenter
     * callback this screen acts on.
     */
    @Override
    public void loadDeptSuccess(RspModel<OrgModel> response) {

    }

    @Override
    public void getUserSuccess(List<MemberData> memberDataList) {

    }

    @Override
    public void getDeptUserSuccess(List<MemberData> memberDataList) {

    }

    @Override
    public void forwordMsgResult(String content) {
    }

    @Override
    public void getUserByIdsSuccess(List<MemberData> memberDataList) {

    }

    @Override
    public void setAdminSuccess(String data) {

    }

    @Override
    public void changeAdminSuccess(String data) {

    }
}
