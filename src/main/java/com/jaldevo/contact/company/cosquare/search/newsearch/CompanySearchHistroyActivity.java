/*
 * Runs a company search entry screen with a keyword box, three suggestion labels and a flow of
 * past keywords. Each of these opens CompanyNewSearchActivity with the text under "companyStr" and
 * the incoming type under "type". onCreate looks up the views, reads type (default 0), sets the
 * hint and attaches the listeners; onStart reloads the saved history each time the screen becomes
 * visible. A keyboard search saves the keyword under the "company" key of CurrentSearch before
 * launching, and the delete icon, after confirmation, removes that history and empties the flow.
 * The back icon and a cancel label swap places when the user starts editing and when they tap
 * cancel.
 */
package com.jaldevo.contact.company.cosquare.search.newsearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.List;

/**
 * 企业搜索页面
 */
public class CompanySearchHistroyActivity extends BaseActivity implements TextView.OnEditorActionListener {


    private ClearEditText searchHistroyActEt; //关键词搜索输入框
    private ImageView searchDeleteHistory; // 删除历史记录控件
    private SkuFlowLayout searchHistoryContent;
    private TextView searchTvItem1;
    private TextView searchTvItem2;
    private TextView searchTvItem3;
    /**
     * Launch type from the intent, forwarded unchanged with every search this screen starts.
     */
    int type;
    /**
     * Last keyword submitted from the keyboard.
     */
    String key;
    private ImageView imgBack;
    private TextView search_tv_cancel;


    @Override
    public int layoutID() {
        return R.layout.new_search_histroy_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before initListener, which attaches handlers to each of them and
        // would fail on a null field.
        initView();
        getIntent();
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                searchHistroyActEt.setHint("搜索你想找的企业名、人名等");
                break;
            case 1:
                searchHistroyActEt.setHint("搜索你想找的企业名、人名等");
                break;
            default:
                searchHistroyActEt.setHint("搜索你想找的企业名、人名等");
                break;
        }

        initListener();

    }

    private void initListener() {

        searchHistroyActEt.setOnEditorActionListener(this);
        // Tapping the box, like the first edit below, hides the back icon and shows the cancel
        // label.
        searchHistroyActEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBack.setVisibility(View.GONE);
                search_tv_cancel.setVisibility(View.VISIBLE);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each suggestion label searches for its own current text; unlike a keyboard search, these
        // launches are not saved to history.
        searchTvItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tv = ((TextView) v).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("companyStr", tv);
                intent.putExtra("type", type);
                intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                startActivity(intent);
            }
        });
        searchTvItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tv = ((TextView) v).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("companyStr", tv);
                intent.putExtra("type", type);
                intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                startActivity(intent);
            }
        });
        searchTvItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tv = ((TextView) v).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("companyStr", tv);
                intent.putExtra("type", type);
                intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                startActivity(intent);
            }
        });
        searchDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built with isCancelable(false), and only the positive button
                // deletes. It also empties the flow directly, since onStart redraws the flow only
                // when the history is non-empty.
                PanterDialog panterDialog = new PanterDialog(CompanySearchHistroyActivity.this);
                panterDialog.setMessage("确认删除全部历史记录？")
                        .setNegative("取消")
                        .setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                // 删除
                                CurrentSearch.getSearch().removeSearch("company"); //删除历史搜索记录
                                // 更新
                                searchHistoryContent.removeAllViews();
                            }
                        })
                        .withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });

        // beforeTextChanged fires on every edit, including the clearing done by the cancel label,
        // so the cancel handler must restore its visibilities after setText.
        searchHistroyActEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                imgBack.setVisibility(View.GONE);
                search_tv_cancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher, which shows cancel and hides back again. The
                // two visibility calls come after it, so the final state is back shown and cancel
                // hidden.
                searchHistroyActEt.setText("");
                v.setVisibility(View.GONE);
                imgBack.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {
        imgBack = findViewById(R.id.img_back);
        searchHistroyActEt = findViewById(R.id.search_histroy_act_et);
        searchDeleteHistory = findViewById(R.id.search_delete_history);
        searchHistoryContent = findViewById(R.id.search_history_content);
        searchTvItem1 = findViewById(R.id.search_tv_item1);
        searchTvItem2 = findViewById(R.id.search_tv_item2);
        searchTvItem3 = findViewById(R.id.search_tv_item3);
        search_tv_cancel = findViewById(R.id.search_tv_cancel);
    }

    /**
     * Builds one check box chip per history entry in list order, with the history background; a
     * tap searches for that entry without saving it again.
     */
    private void setFlowLayoutData(final List<String> historyList, final SkuFlowLayout flowLayout) {
        flowLayout.removeAllViews();
        for (int i = 0; i < historyList.size(); i++) {
            CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            checkBox.setText(historyList.get(i));
            checkBox.setBackgroundResource(R.drawable.search_histroy_shape);
            // Copy of the index so the click listener can capture it.
            final int finalI = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("companyStr", historyList.get(finalI));
                    intent.putExtra("type", type);
                    intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                    startActivity(intent);
                }
            });
            flowLayout.addView(checkBox);
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled and consumed with true; other actions return
        // false so they are not consumed here.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //  全局搜索
            key = searchHistroyActEt.getText().toString();
            // An empty box shows a toast and starts nothing. A non-empty keyword is saved before
            // the new screen starts, so returning here shows it in the history through onStart.
            if (!StringUtils.isEmpty(key)) {
                Intent intent = new Intent();
                intent.putExtra("companyStr", key);
                intent.putExtra("type", type);
                intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                CurrentSearch.getSearch().saveKeyToDB("company", key);  //保存搜索关键词
                startActivity(intent);
            } else {
                // 没有输入搜索内容。
                ToastUtil.showCenterToast("请输入关键字");
            }
            //隐藏软键盘
            if (getCurrentFocus() != null) {
                // The keyboard is hidden whether or not a search started, and only when some view
                // has focus.
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), CompanySearchHistroyActivity.this);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every onStart, so keywords saved while another screen was open appear on
        // return; a null or empty list leaves the current chips as they are.
        List<String> strings = CurrentSearch.getSearch().getHisSearch("company");
        if (strings != null && strings.size() > 0) {
            setFlowLayoutData(strings, searchHistoryContent);
        }

    }
}
