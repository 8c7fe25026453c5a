/*
 * Lets the user create a company from a name, a code and a legal person, and offers matching
 * companies from a remote search in a popup list under the name field. Edits to the name field
 * start a search through the presenter, with at most one search in flight; each reply runs
 * checkSearch, which sends one more search if the field changed while waiting. Picking a match
 * fills all three fields. Submit sends the fields through the presenter, and on success the bean
 * goes to CreateCompanySuccessActivity and this screen finishes.
 */
package com.jaldevo.zqtcompany.ui.org;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompBean;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompSearchBean;
import com.jaldevo.zqtcompany.ui.org.body.CreateCompBody;

import java.util.List;

/**
 * 创建企业 Activity
 */
public class CreateCompanyActivity extends BaseActivity implements CreateCompanyContract.View {
    /**
     * Attached in register and detached in unRegister; its replies come back through the
     * CreateCompanyContract.View methods below.
     */
    CreateCompanyPresenter createCompanyPresenter = new CreateCompanyPresenter();
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView tvSubmit;
    private ClearEditText etCompanyName;
    private ClearEditText etCode;
    private ClearEditText etPerson;
    private ListPopupWindow mListPop;//搜索出的企业
    private CommonLvAdapter<CreateCompSearchBean> adapter;//企业 适配器
    /**
     * Text of the last search sent; checkSearch compares the name field with it to tell whether
     * the reply it just got is stale.
     */
    private String key = "";
    /**
     * Set when a search is sent and cleared only in checkSearch, so it stays true until that
     * search's reply or failure comes back.
     */
    private boolean isSearching = false;//避免关键字 频繁搜索
    private boolean isClickItem = false;//点击的时候，getText不触发被点击的item结果
    /**
     * Read from the launching intent and passed on unchanged to the success screen, which picks
     * its button text and action from it.
     */
    String fromWhere;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null){
            fromWhere = getIntent().getStringExtra("fromWhere");
        }
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("创建企业");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        initView();

        // One 8dp blank view is used as header and another as footer of the popup list. The 16dp
        // in searchSuccess counts these two.
        int spaceHeight = (int) CommonUtils.dp2Px(8);
        View spaceView = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height = spaceHeight;
        spaceView.setLayoutParams(layoutParams);
        View footerView = new View(this);
        // The list's own layout params: the list reads them on a footer it has not laid out yet.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight));

        mListPop = new ListPopupWindow(this);
        adapter = new CommonLvAdapter<CreateCompSearchBean>(null, R.layout.item_poplist_list) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, CreateCompSearchBean item) {
                // Added on the first bind instead of at setup because the popup's ListView exists
                // only after show(); the header count check keeps this to once.
                if (mListPop.getListView().getHeaderViewsCount() == 0) {
                    mListPop.getListView().addHeaderView(spaceView, null, false);
                    mListPop.getListView().addFooterView(footerView, null, false);
                }
                TextView textview = (TextView) holder.getView(R.id.tv);
                String temp = item.comName;
                // Colours the first occurrence of the trimmed typed text blue. Example: name "Big
                // Acme Ltd", typed "Acme": preText is "Big ", the tail is " Ltd", giving "Big
                // <font color='#488df9'>Acme</font> Ltd". Empty typed text matches at the start,
                // so the name is shown uncoloured.
                if (temp.contains(etCompanyName.getText().toString().trim())) {
                    String cur = etCompanyName.getText().toString().trim();
                    String preText = "";
                    if (!temp.startsWith(cur)) {
                        int index = temp.indexOf(cur);
                        preText = temp.substring(0, index);
                    }
                    String lastCur = preText + "<font color='#488df9'>" + cur + "</font>";
                    String lastText = temp.substring(preText.length() + cur.length());
                    lastCur += lastText;
                    textview.setText(Html.fromHtml(lastCur));
                } else {
                    textview.setText(temp);
                }
            }
        };
        mListPop.setAdapter(adapter);
        mListPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setAnchorView(etCompanyName);
        mListPop.setModal(false);
        mListPop.setVerticalOffset((int) CommonUtils.dp2Px(15));
        mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the setText calls so the name watcher skips the search this fill
                // would start; the watcher itself clears the flag again.
                isClickItem = true;
                // The click position counts the header row, so the header count is subtracted:
                // position 1 is data item 0.
                etCompanyName.setText(adapter.getItem(position - mListPop.getListView().getHeaderViewsCount()).comName);
                etCode.setText(adapter.getItem(position - mListPop.getListView().getHeaderViewsCount()).unique_social_code);
                etPerson.setText(adapter.getItem(position - mListPop.getListView().getHeaderViewsCount()).legal_person);
                mListPop.dismiss();
                // By this point the watchers fired by the setText calls above have already set the
                // button from name and code; this enables it again when code and person are both
                // filled.
                if (!TextUtils.isEmpty(etCode.getText().toString()) && !TextUtils.isEmpty(etPerson.getText().toString())){
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                }
            }
        });
        initListener();
    }

    private void initListener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString();
                CreateCompBody createCompBody = new CreateCompBody();
                createCompBody.name = etCompanyName.getText().toString();
                createCompBody.code = code;
                createCompBody.legalName = etPerson.getText().toString();
                // The creator is the logged-in user; the body carries the field texts as typed,
                // without trimming.
                createCompBody.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
                createCompanyPresenter.createComp(createCompBody);
            }
        });

        etCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only one search runs at a time; a change made while one is running is not lost,
                // because checkSearch compares the field with key when the reply arrives.
                if (!isSearching && !isClickItem) {
                    isSearching = true;
                    key = s.toString();
                    createCompanyPresenter.search(key);
                }
                isClickItem = false;

                // Submit needs a name and a code; the legal person is not checked here.
                if (s != null && !TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(etCode.getText().toString())) {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                }else {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher looks only at the code, so a non-empty code enables Submit even
                // when the name is empty.
                if (s != null &&!TextUtils.isEmpty(s.toString())) {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                }else {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                }
            }
        });
    }

    private void initView() {
        etCompanyName = (ClearEditText) findViewById(R.id.et_company_name);
        etCode = (ClearEditText) findViewById(R.id.et_code);
        etPerson = (ClearEditText) findViewById(R.id.et_person);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public int layoutID() {
        return R.layout.activity_create_company;
    }

    @Override
    public void register() {
        createCompanyPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        createCompanyPresenter.detachView();
    }

    /**
     * 创建企业成功
     * @param createCompBean
     */
    @Override
    public void createCompSuccess(CreateCompBean createCompBean) {
        // Only when the user has no base id yet are the new company's name and base id kept under
        // the temp keys.
        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getBaseId())) {
            AppSPManager.saveValue("temp_name", createCompBean.comName);
            AppSPManager.saveValue("temp_base_id", createCompBean.baseId);
        }

        // The server bean's code is replaced with the typed code, which the success screen
        // displays.
        createCompBean.code = etCode.getText().toString();
        Intent intent = new Intent(mContext, CreateCompanySuccessActivity.class);
        intent.putExtra("data", createCompBean);
        intent.putExtra("fromWhere", fromWhere);
        startActivity(intent);
        finish();
    }


    /**
     * Runs on every search reply or failure. Example: "A" is typed and sent, then "AB" is typed
     * while waiting and skipped; the reply for "A" arrives, the field "AB" differs from key "A",
     * so "AB" is searched next.
     */
    private void checkSearch() {
        isSearching = false;
        if (!TextUtils.equals(etCompanyName.getText().toString(), key)) {
            isSearching = true;
            key = etCompanyName.getText().toString();
            createCompanyPresenter.search(key);
        }
    }

    /**
     * 查询不到企业信息
     */
    @Override
    public void searchFailure() {
        checkSearch();
    }

    /**
     * 查询企业成功
     * @param comSearchBeans
     */
    @Override
    public void searchSuccess(List<CreateCompSearchBean> comSearchBeans) {
        // Runs before the results are used, so the list for the stale key is still shown until the
        // follow-up reply replaces it.
        checkSearch();
        if (comSearchBeans == null || comSearchBeans.size() == 0) {
            mListPop.dismiss();
            return;
        }

        // Caps the popup at five rows of 36dp plus the 16dp of header and footer, 196dp converted
        // to pixels; fewer rows let the list wrap its content.
        if (comSearchBeans.size() >= 5) {
            int ITEM_H_SIZE = 36;//item 高度
            int maxCount = 5;//最大显示数量
            int temp = (int) (CommonUtils.dp2Px(ITEM_H_SIZE) * maxCount + CommonUtils.dp2Px(16));//16: headview 和 footview高度
            mListPop.setHeight(temp);
        } else {
            mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        adapter.setDatas(comSearchBeans, true);
        mListPop.show();
        // Rebinds every row once more 500 ms after show; the Handler posts on the looper of the
        // calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        },500);
    }
}
