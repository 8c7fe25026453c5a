/*
 * Runs the join-company screen: typing a company name sends a search through the presenter, and
 * the results appear in a popup list under the field with the typed text highlighted. Picking a
 * row records it as the chosen company and asks the presenter for a status check, whose message
 * may show below the field. Submit turns on once a name is entered and a company is chosen, either
 * from the list or from re-join data passed in, and the screen closes after a successful join. The
 * flags isSearching and isClickItem allow one search request at a time and keep text set by code
 * from starting a search.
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
import android.widget.FrameLayout;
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
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompListBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompSearchBean;
import com.jaldevo.zqtcompany.ui.org.body.JoinCompBody;

import java.util.List;

public class JoinCompanyActivity extends BaseActivity implements JoinCompanyContract.View {

    /**
     * Attached in register and detached in unRegister; its network callbacks reach this screen
     * through the View methods below.
     */
    JoinCompanyPresenter joinCompanyPresenter = new JoinCompanyPresenter();

    private ClearEditText etCompanyName;
    private ClearEditText etName;
    private TextView tvSubmit;
    private TextView tvActive;
    private TextView tvCreate;

    String fromWhere;
    /**
     * Text of the last search sent, compared with the field when a result arrives to decide
     * whether a newer search is needed.
     */
    private String key = "";
    /**
     * True from sending a search until searchSuccess or searchFailure runs checkSearch; while
     * true, edits only change the field and the latest text is searched afterwards.
     */
    private boolean isSearching = false;
    /**
     * Set just before an item click writes the chosen name into the field, so that one text change
     * does not search again.
     */
    private boolean isClickItem = false;
    String name;
    private ListPopupWindow mListPop;
    private CommonLvAdapter<JoinCompSearchBean> adapter;
    /**
     * Row picked from the popup; cleared whenever the company field no longer exactly matches a
     * name in the current results.
     */
    private JoinCompSearchBean checkedBean;

    //重新加入带过来的
    JoinCompListBean.JoinCompListItemBean joinCompListItemBean;

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    @Override
    @SuppressWarnings("all")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The findViewById calls below expect the layout to be in place once super.onCreate
        // returns, or the toolbar lookup yields null.
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            fromWhere = getIntent().getStringExtra("fromWhere");
        }

        //设置toolbar
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("加入企业");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        if (getIntent() != null) {
            // A non-null "data" extra puts the screen in re-join mode, where the company comes
            // from this bean rather than the popup.
            joinCompListItemBean = (JoinCompListBean.JoinCompListItemBean) getIntent().getSerializableExtra("data");
            name = getIntent().getStringExtra("name");

        }

        initView();

        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
        }

        // This prefill runs before initListener attaches the text watchers, so these setText calls
        // start no search and do not turn submit off.
        if (joinCompListItemBean != null) {//重新加入
            etName.setText(joinCompListItemBean.name);
            etCompanyName.setText(joinCompListItemBean.comName);
            tvSubmit.setEnabled(true);
            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
        }

        // Two 8dp views, used as the list header and the list footer.
        int dp8 = (int) CommonUtils.dp2Px(8);
        View divider = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = dp8;
        divider.setLayoutParams(layoutParams);
        View footerDivider = new View(this);
        // The list's own layout params: the list reads them on a footer it has not laid out yet.
        footerDivider.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp8));

        mListPop = new ListPopupWindow(this);//用适配层设置数组
        adapter = new CommonLvAdapter<JoinCompSearchBean>(null, R.layout.item_poplist_list) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, JoinCompSearchBean joinCompSearchBean) {
                // The popup's ListView exists only after show(), so the spacers are added on the
                // first row bind; the zero-header check keeps them from being added twice.
                if (mListPop.getListView().getHeaderViewsCount() == 0) {
                    mListPop.getListView().addHeaderView(divider, null, false);
                    mListPop.getListView().addFooterView(footerDivider, null, false);
                }
                TextView tv = (TextView) holder.getView(R.id.tv);
                String text = joinCompSearchBean.comName;
                // Example: name "Acme Tech" and key "Tech" give start "Acme ", so the text becomes
                // "Acme " plus "Tech" in blue, plus substring(5 + 4) of the name, which is "".
                // With an empty key, contains and startsWith are true and no text is colored.
                if (!TextUtils.isEmpty(text) && text.contains(etCompanyName.getText().toString().trim())) {
                    String key = etCompanyName.getText().toString().trim();
                    String start = "";
                    if (text.startsWith(key)) {

                    } else {
                        start = text.substring(0, text.indexOf(key));

                    }
                    text = start + "<font color='#488df9'>" + key + "</font>" + text.substring(start.length() + key.length());
                    tv.setText(Html.fromHtml(text));
                } else {
                    tv.setText(text);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // setText on the next lines fires the company watcher, and this flag stops that
                // change from sending a search.
                isClickItem = true;
                // Click positions count the header row, so with one header a tap on the first
                // company arrives as position 1 and maps to item 0.
                checkedBean = (JoinCompSearchBean) adapter.getItem(position - mListPop.getListView().getHeaderViewsCount());
                etCompanyName.setText(checkedBean.comName);
                mListPop.dismiss();

                // The name is still needed; without one, submit stays as it was.
                if (!TextUtils.isEmpty(etName.getText().toString())) {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                }

                joinCompanyPresenter.searchFocus(checkedBean.comName, checkedBean.baseId);
            }
        });

        initListener();

    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinCompanyActivity.this, CreateCompanyActivity.class);
                startActivity(intent);
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinCompBody joinCompBody = new JoinCompBody();
                // Re-join data takes precedence over a popup choice, and only re-join sends an id;
                // with neither set, the body has only the name and user id.
                if (joinCompListItemBean != null) {
                    joinCompBody.id = joinCompListItemBean.id;
                    joinCompBody.baseId = joinCompListItemBean.baseId;
                    joinCompBody.comName = joinCompListItemBean.comName;
                } else if (checkedBean != null) {
                    joinCompBody.baseId = checkedBean.baseId;
                    joinCompBody.comName = checkedBean.comName;
                }

                joinCompBody.name = etName.getText().toString();
                joinCompBody.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
                joinCompanyPresenter.joinComp(joinCompBody);
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit needs a non-empty name and a company picked from the list or re-join data.
                if (s == null || TextUtils.isEmpty(s.toString()) || (checkedBean == null && joinCompListItemBean == null)) {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);
                } else {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
                }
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
            public void afterTextChanged(final Editable s) {
                tvActive.setVisibility(View.GONE);
                tvActive.setText("");
                // Only one search at a time; text typed meanwhile is picked up by checkSearch when
                // the pending result comes back.
                if (!isSearching && !isClickItem) {
                    isSearching = true;
                    //搜索
                    key = s.toString();
                    joinCompanyPresenter.search(key);
                }

                // Reset after every change, so the click flag covers only the single change made
                // by the item click.
                isClickItem = false;

                // Submit needs the field to equal a name in the latest results exactly; any other
                // text drops the chosen company.
                boolean contain = false;
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    if (TextUtils.equals(adapter.getDatas().get(i).comName, etCompanyName.getText().toString())) {
                        contain = true;
                        break;
                    }
                }

                if (s == null || TextUtils.isEmpty(s.toString()) || !contain) {
                    checkedBean = null;
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_disable);

                }
            }
        });
    }


    /**
     * Runs on every search result, success or failure, so isSearching is cleared. If the field
     * changed since key was sent, the latest text is searched once more. Fast typing therefore
     * sends a search only when the previous one ends.
     */
    private void checkSearch() {
        isSearching = false;
        if (!TextUtils.equals(etCompanyName.getText().toString(), key)) {
            isSearching = true;
            key = etCompanyName.getText().toString();
            joinCompanyPresenter.search(key);
        }
    }

    @Override
    public void searchSuccess(List<JoinCompSearchBean> searchBeans) {
        // Called first, so a newer search is already sent before this result is shown.
        checkSearch();
        if (searchBeans == null || searchBeans.size() == 0) {
            mListPop.dismiss();
        } else {

            // at most five rows visible, plus header and footer spacing
            if (searchBeans.size() >= 5) {
                // Five or more results cap the popup at five 36dp rows plus the two 8dp spacers,
                // 196dp in all; fewer rows wrap their content.
                int dp36 = (int) (CommonUtils.dp2Px(36) * 5 + CommonUtils.dp2Px(8 * 2));
                mListPop.setHeight(dp36);
            } else {
                mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            adapter.setDatas(searchBeans, true);
            mListPop.show();
            // Half a second after show, the rows are bound again, so convert runs while the
            // popup's list view exists and the spacer views can be added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 500);

        }
    }

    @Override
    public void searchFailure() {
        checkSearch();
    }

    @Override
    public void searchFocusSuccess(int status,String message) {
        // Only status 700 shows the returned message below the company field; any other status
        // hides it.
        if(status == 700){
            tvActive.setVisibility(View.VISIBLE);
            tvActive.setText(message);
        }else {
            tvActive.setVisibility(View.GONE);
            tvActive.setText("");
        }
    }

    @Override
    public void searchFocusFailure(String msg) {
        ToastUtil.showCenterToast(msg);
    }

    @Override
    public void joinCompSuccess(String message) {
        // The presenter shows the returned message as a toast after this call.
        finish();
    }

    private void initView() {
        etCompanyName = (ClearEditText) findViewById(R.id.et_company_name);
        etName = (ClearEditText) findViewById(R.id.et_name);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvActive = (TextView) findViewById(R.id.tv_active);
        tvCreate = (TextView) findViewById(R.id.tv_create);
    }

    @Override
    public int layoutID() {
        return R.layout.activity_join_company;
    }

    @Override
    public void register() {
        joinCompanyPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        joinCompanyPresenter.detachView();
    }
}
