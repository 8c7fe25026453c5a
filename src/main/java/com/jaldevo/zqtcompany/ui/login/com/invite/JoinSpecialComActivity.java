/*
 * Lets the current user apply to join a company, and lists that user's join applications page by
 * page. The user picks a company from the name field's suggestions. The apply button is enabled
 * only while the field text equals the picked company's name, and applying sends that company's id
 * through JoinSpecialComPresenter. List loading goes through onDoRefresh and onDoNextPage. These
 * share pageNo and isPullRefresh with the view callbacks getJoinList and complete, and complete
 * ends every list request. Leaving by the back key or the toolbar returns RESULT_OK with a refresh
 * flag that becomes true after a successful application.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqtcompany.R;

import java.util.ArrayList;
import java.util.List;

public class JoinSpecialComActivity extends BaseActivity implements JoinSpecialComContract.View {
    private Button applyBtn;
    private View toolbarLine;
    private Toolbar toolbar;
    private TextView toolbarTv;
    private ApplyComListAdapter listAdapter;
    private RefreshRecyclerView recyclerView;
    /**
     * Page numbers start at 1, and a refresh always reloads from this page.
     */
    private static final int PAGE_STARTING = 1;
    private AutoEditText nameEt;
    private TextView legalNameTv;

    JoinSpecialComPresenter comChoosePresenter = new JoinSpecialComPresenter();
    private int pageSize = 10;
    /**
     * The page most recently requested. It is raised before a next-page request and lowered again
     * by complete if that request delivered no records.
     */
    private int pageNo;
    /**
     * Guards both refresh and next page, so at most one list request is in flight; only complete
     * clears it.
     */
    private boolean isPullRefresh = false;
    // False while a next-page request has not yet delivered its records.
    private boolean nextPageLoaded = true;
    //标记记录,判断是否需要刷新
    private boolean reFresh = false;
    /**
     * Id of the last picked suggestion; it keeps its previous value when a picked bean has no id.
     */
    String comId = "";
    /**
     * Replaced by each picked suggestion; checkBtnStatus compares its company name with the field
     * text.
     */
    GetBusinessCardBean getBusinessCardBean = new GetBusinessCardBean();

    /**
     * Enables apply only when a company has been picked and the field text matches its name
     * exactly. For example, picking a company and then typing one more letter disables the button
     * until the text matches again.
     */
    private void checkBtnStatus(){
        if(getBusinessCardBean!=null && getBusinessCardBean.getCompanyName()!=null && !StringUtils.isEmpty(getBusinessCardBean.getCompanyName()) && !StringUtils.isEmpty(nameEt.getText().toString()) &&
                StringUtils.equals(getBusinessCardBean.getCompanyName(),nameEt.getText().toString())){
            applyBtn.setEnabled(true);
        }else{
            applyBtn.setEnabled(false);
        }
    }
    private void initListener() {
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click checks the same condition again, so an application is sent only for a
                // matching pick; otherwise a toast is shown.
                if(getBusinessCardBean!=null && getBusinessCardBean.getCompanyName()!=null && !StringUtils.isEmpty(getBusinessCardBean.getCompanyName()) && !StringUtils.isEmpty(nameEt.getText().toString()) &&
                        StringUtils.equals(getBusinessCardBean.getCompanyName(),nameEt.getText().toString())) {
                    comChoosePresenter.postApply(comId);
                }else{
                    ToastUtil.showCenterToast("请输入完整正确的企业名称");
                }
            }
        });

        nameEt.setOnItemComClickListener(new AutoEditText.onItemComListener() {
            @Override
            public void onDetailClick(GetBusinessCardBean bean) {
                getBusinessCardBean = bean;
                if(bean.getId()!=null){
                    comId = bean.getId();
                }
                checkBtnStatus();
            }
        });

        // Every edit reruns the check, so changing the text after a pick disables the button.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnStatus();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Tells the caller whether an application succeeded during this visit.
                intent.putExtra("refresh", reFresh);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Queued on the view, so the first load runs after onCreate returns rather than inside it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                onDoRefresh();
            }
        });

        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        return R.layout.company_join_special_act;
    }

    @Override
    public void register() {
        comChoosePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        comChoosePresenter.detachView();
    }

    /**
     * When records are null nothing changes here, so complete then treats a pending next page as
     * failed and lowers pageNo.
     */
    @Override
    public void getJoinList(List<GetBusinessCardBean> list, int current, int total) {
        if (list != null) {
            nextPageLoaded = true;
            // A total of zero or less hides the list and stops further paging, whatever page was
            // requested.
            if (total <= 0) {
                recyclerView.setVisibility(View.GONE);
                listAdapter.setEmpty(0);
                recyclerView.setLoadMoreEnable(false);
                return;
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }

            // Page 1 replaces the rows; later pages append to them.
            if (pageNo == PAGE_STARTING) {
                listAdapter.resetList(list);
            } else {
                listAdapter.addList(list);
            }
            // Load more stays on while the rows received so far are fewer than total. On page 2,
            // with 10 per page and 7 records, a total of 17 gives 10 + 7 = 17, which is not below
            // 17, so paging stops. A total of 25 keeps it on.
            if ((pageNo - 1) * pageSize + list.size() < total) {
                recyclerView.setLoadMoreEnable(true);
            } else {
                recyclerView.setLoadMoreEnable(false);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarLine = findViewById(R.id.common_single_line);
        toolbarTv = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back_black_notext);
        toolbarTv.setText("加入企业");
        toolbarLine.setVisibility(View.GONE);

        nameEt = findViewById(R.id.resignName_edittext_auto);
        legalNameTv = findViewById(R.id.resignCode_edittext);
        applyBtn = findViewById(R.id.post_apply);

        listAdapter = new ApplyComListAdapter(this, new ArrayList());

        recyclerView = (RefreshRecyclerView) findViewById(R.id.company_choose_act_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        // Shows the real name when it is set, otherwise the phone; with neither, the field keeps
        // its layout text.
        if (CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            if(userDetails.getRealname()!=null && !StringUtils.isEmpty(userDetails.getRealname())){
                legalNameTv.setText(userDetails.getRealname());
            }else if(userDetails.getPhone()!=null && !StringUtils.isEmpty(userDetails.getPhone())){
                legalNameTv.setText(userDetails.getPhone());
            }
        }

        // Listeners come last because they use the views found above and trigger the first load.
        initListener();

    }

    /**
     * Raises pageNo before the request so the response is appended. If a request is already
     * running, the call is ignored and pageNo stays as it is.
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            pageNo++;
            nextPageLoaded = false;
            isPullRefresh = true;
            comChoosePresenter.getJoinList(String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    /**
     * The spinner is turned on even when a request is already running; in that case only that
     * request's complete turns it off.
     */
    protected void onDoRefresh() {
        recyclerView.setRefreshing(true);
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            comChoosePresenter.getJoinList(String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the toolbar arrow instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("refresh", reFresh);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void complete() {
        // nextPageLoaded is still false only when a next-page request got no records (failure, the
        // onAutoLogin case, or null records), so the page number is rolled back for the next
        // attempt.
        if (!nextPageLoaded) {
            pageNo--;
            nextPageLoaded = true;
        }
        isPullRefresh = false;
        recyclerView.refreshComplete();
    }

    @Override
    public void postSuccess() {
        // Marks the result for the caller and reloads from page 1.
        reFresh = true;
        ToastUtil.showCenterToast("申请成功，请等待审核");
        onDoRefresh();
    }
}
