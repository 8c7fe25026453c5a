/*
 * Shows the company square screen: a list of three hard-coded sample companies, a row of radio
 * buttons that picks a search category, and a line of tappable hot-search words. onCreate binds
 * the views, builds the adapter and fills it, styles the hot-search line, and only then wires the
 * listeners in onListener. The radio listener writes the shared field type, and the search box
 * reads it when it launches the search-history screen. A tap on a list item or a hot word builds a
 * ContainerApp with a name and a detail URL and opens it through ContainerUtil.openPrivateH5. The
 * presenter is attached in register and detached in unRegister.
 */
package com.jaldevo.contact.company.cosquare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.data.CompanyData;
import com.jaldevo.contact.company.cosquare.search.newsearch.CompanySearchHistroyActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.recyclerview.LoadMoreRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own item-click listener for the adapter and the view side of the contract.
 */
public class CoSquareActivity extends BaseActivity implements OnRecyclerViewItemClickListener,CoSquareContract.View {
    private RadioGroup rg;
    private RadioButton rb1, rb2, rb3;
    private ImageView imageView;
    private TextView searchEt, hotTv, myBtn;
    private LoadMoreRecyclerView recyclerView;
    /**
     * Search category sent to the search screen as the "type" extra. The radio listener sets it to
     * 0, 1 or 3. It starts at 0, the value the all button sets.
     */
    private int type = 0;
    private static final int PAGE_STARTING = 1;

    List<CompanyData> datas;
    private CoListAdapter adapter;

    private int totalRecords;
    private int pageNo;
    CoSquarePresenter coSquarePresenter = new CoSquarePresenter();

    /**
     * 隐藏输入法
     */

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() can be null when no view has focus, so it is checked before its window
        // token is read; without the check this would throw a NullPointerException.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Must run after onCreate has assigned rg, imageView and searchEt, or the setter calls would
     * hit null fields.
     */
    private void onListener() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch bolds the checked button and sets the other two to normal, so
                // exactly one label looks selected. The partner button maps to 3, and no branch
                // sets 2.
                if (checkedId == R.id.rball) {
                    type = 0;
                    rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    rb3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                } else if (checkedId == R.id.rbname) {
                    type = 1;
                    rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    rb3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                } else if (checkedId == R.id.rbpartner) {
                    type = 3;
                    rb3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                }

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish() so it does not stay open over the screen
                // being returned to.
                hintKbTwo();
                finish();
            }
        });

    //点击搜索事件

        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // type is read when the click happens, so the current radio choice is sent; for
                // example, with the name button checked the extra is 1.
                intent.putExtra("type", type);
                intent.setClass(CoSquareActivity.this,CompanySearchHistroyActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Needs adapter to exist already, which is why onCreate calls it only after creating the
     * adapter. The third record sets only name, status and id, so the adapter gets its other
     * fields unset.
     */
    protected void initRecyclerView() {
        pageNo = 1;
        List<CompanyData> companyDatas = new ArrayList<>();
        CompanyData data = new CompanyData();
        data.setCompany_adress_s("示例市演示路1号");
        data.setCompany_name_s("星河示例数据服务演示控股集团");
        data.setCompany_status_s("存续");
        data.setId("53bc8f43-98f9-4c0f-a4ed-e88f323cc1aa");
        data.setLegal_person_s("张三");
        data.setRegister_date_s("2008-05-12");
        data.setRegistered_capital_s("6521.739万人民币");


        CompanyData data2 = new CompanyData();
        data2.setCompany_adress_s("演示镇样本街8号");
        data2.setCompany_name_s("示例线缆制造厂");
        data2.setCompany_status_s("存续");
        data2.setId("33c45c1a-ddf3-40db-bf1a-db78eff75888");
        data2.setLegal_person_s("李四");
        data2.setRegister_date_s("1992-10-22");
        data2.setRegistered_capital_s("100000万人民币");

        CompanyData data3 = new CompanyData();
        data3.setCompany_name_s("示例零售商行");
        data3.setCompany_status_s("存续");
        data3.setId("b41443b0-8662-4428-8d24-cfc901c219af");

        companyDatas.add(data);
        companyDatas.add(data2);
        companyDatas.add(data3);

        // The adapter gets a new three-item list here, not the datas list it was built with.
        adapter.resetList(companyDatas);
        adapter.notifyDataSetChanged();

    }

    @Override
    public int layoutID() {
        return R.layout.cosquare_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(CoSquareActivity.this,true);
        // Runs after the status bar is made translucent: the placeholder view gets the status-bar
        // height so the content below starts beneath the system bar.
        findViewById(R.id.fake_statusbar).getLayoutParams().height = CommonUtils.getStatusBarHeight();
        rg = (RadioGroup) findViewById(R.id.rg);
        rb1 = (RadioButton) findViewById(R.id.rball);
        rb2 = (RadioButton) findViewById(R.id.rbname);
        rb3 = (RadioButton) findViewById(R.id.rbpartner);
        imageView = (ImageView) findViewById(R.id.head_back);
        myBtn = (TextView) findViewById(R.id.toolbar_right_btn_save);
        searchEt = (TextView) findViewById(R.id.cosquare_search);

        hotTv = (TextView) findViewById(R.id.item_co_hot);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.cosquare_act_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList<>();
        adapter = new CoListAdapter(this, datas);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // At this point the adapter is still bound to the empty datas list; initRecyclerView fills
        // it next.
        adapter.notifyDataSetChanged();
        //填充示例列表数据
        initRecyclerView();
        //热搜事件
        SpannableStringBuilder builder = new SpannableStringBuilder("热搜词：星河示例数据服务演示控股集团 蓝湾示例数据服务演示集团 青松示例程序开发工坊");
        // Each hot-word span opens the same detail page as a list item would, with a fixed name
        // and id and getId returning null.
        NoUnderLineClickableSpan spanWebo = new NoUnderLineClickableSpan() {

            @Override
            public void onClick(View view) {
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "星河示例数据服务演示控股集团";
                    }

                    @Override
                    public String getUrl() {
                        return "https://detail.example/app/#/detailV2?id=53bc8f43-98f9-4c0f-a4ed-e88f323cc1aa";
                    }
                };
                ContainerUtil.openPrivateH5(CoSquareActivity.this,app);
            }
        };

        NoUnderLineClickableSpan spanQq = new NoUnderLineClickableSpan() {
            @Override
            public void onClick(View view) {
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "蓝湾示例数据服务演示集团";
                    }

                    @Override
                    public String getUrl() {
                        return "https://detail.example/app/#/detailV2?id=4c2d029e-d31d-11e7-97ff-180373c3a58c";
                    }
                };
                ContainerUtil.openPrivateH5(CoSquareActivity.this,app);
            }
        };

        NoUnderLineClickableSpan spanWeChatCircle = new NoUnderLineClickableSpan() {

            @Override
            public void onClick(View view) {
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "青松示例程序开发工坊";
                    }

                    @Override
                    public String getUrl() {
                        return "https://detail.example/app/#/detailV2?id=3ba22b1e-d31f-11e7-ad81-180373c3a58c";
                    }
                };
                ContainerUtil.openPrivateH5(CoSquareActivity.this,app);
            }
        };
        // Worked offsets: the label takes 0–3; the 14-character first name takes 4–17 (end 18);
        // after the space at 18, the 12-character second name takes 19–30 (end 31); after the
        // space at 31, the 10-character third name takes 32–41 (end 42), which is the full length.
        builder.setSpan(spanWebo, 4, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(spanQq, 19, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(spanWeChatCircle, 32, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first color span greys the label. The second covers all three words, on top of the
        // grey that NoUnderLineClickableSpan paints.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color999999)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color999999)), 4, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not route taps to ClickableSpans, and the
        // hot words would not respond.
        hotTv.setMovementMethod(LinkMovementMethod.getInstance());
        hotTv.setText(builder);

        onListener();
    }


    @Override
    public void onItemClick(View view, final Object item) {
        // item must be a CompanyData from the adapter; any other type throws ClassCastException
        // here.
        final CompanyData companyData = (CompanyData)item;
        // Html.fromHtml strips markup from the stored name, so a name holding HTML tags shows as
        // plain text in the title.
        final String title = Html.fromHtml(companyData.getCompany_name_s()).toString();
        ContainerApp app = new ContainerApp() {
            @Override
            public String getUrl() {
                // The id is appended as-is; a null id gives a URL ending in "id=null".
                return "https://detail.example/app/#/detailV2?id=" + companyData.getId();
            }

            @Override
            public String getName() {
                return title;
            }

            @Override
            public String getId() {
                return null;
            }
        };

        ContainerUtil.openPrivateH5(this,app);
    }

    @Override
    public void register() {
        super.register();
        // Attaches this activity to the presenter as its view; unRegister undoes it.
        coSquarePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        coSquarePresenter.detachView();
    }

    /**
     * Non-static inner class, because updateDrawState calls the activity's getResources().
     */
    public class NoUnderLineClickableSpan extends ClickableSpan {

        /**
         * Does nothing here; each hot-word span overrides it with its own navigation.
         */
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // ClickableSpan draws underlined text in the link color by default. This override sets
            // the same grey as the label and turns off the underline, so the words look like plain
            // text.
            ds.setColor(getResources().getColor(R.color.color999999));
            ds.setUnderlineText(false);
        }
    }
}
