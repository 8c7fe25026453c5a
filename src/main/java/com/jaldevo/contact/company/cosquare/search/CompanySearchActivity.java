/*
 * Runs a paged company search screen. The user searches by typing a keyword and pressing the
 * button or the keyboard's search action, or by tapping a history chip; typed keywords are saved
 * under the "company" history key, and onDoRefresh asks CompanySearchPresenter for page 1 with the
 * keyword and the current filter strings. Types 0 and 1 use loadList, whose results fill the
 * company list through loadSuccess, and any other type uses loadLegalList, whose results fill the
 * legal list through loadLegal. The shared pageNo and isPullRefresh fields keep one request in
 * flight: a request sets the flag and only completeLoading or legalCompleteLoading clear it.
 * Filter choices from the drop-down menu change the request parameters and rerun the search once a
 * keyword exists.
 */
package com.jaldevo.contact.company.cosquare.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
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
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.data.CompanyData;
import com.jaldevo.contact.company.cosquare.data.CompanyListData;
import com.jaldevo.contact.company.cosquare.data.LegalCompanyData;
import com.jaldevo.contact.company.cosquare.data.LegalCompanyListData;
import com.jaldevo.contact.company.cosquare.search.filter.DropMenuAdapter;
import com.jaldevo.contact.company.cosquare.search.filter.data.ProvinceData;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.filter.DropDownMenu;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterDoneListener;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CompanySearchActivity extends BaseActivity implements CompanySearchContract.View, OnFilterDoneListener, TextView.OnEditorActionListener {

    /**
     * First page number; onDoRefresh resets pageNo to it, and the result callbacks treat a
     * reported page 1 as a fresh list rather than more rows.
     */
    private static final int PAGE_STARTING = 1;
    private SearchCoAdapter coAdapter;
    private RefreshRecyclerView coRecyclerView;
    List<CompanyData> companyDataList;
    private ImageView deleteHisBtn;
    private DropDownMenu dropDownMenu;
    /**
     * Current keyword, null until the first search; while it is empty, filter changes are stored
     * but start no search.
     */
    private String key;
    private SkuFlowLayout keyHisFl;
    private SearchLegalAdapter legalAdapter;
    List<LegalCompanyData> legalDataList;
    private RefreshRecyclerView legalRecyclerView;
    private LinearLayout mFilterContentView;
    private TextView numTv;
    /**
     * Last page the server reported through getCurPage, or PAGE_STARTING once a refresh is sent;
     * onDoNextPage asks for pageNo + 1.
     */
    private int pageNo;
    private LinearLayout resultLl;
    private TextView searchBtn;
    private ClearEditText searchEt;
    private LinearLayout searchHisLl;
    private Toolbar toolbar;
    /**
     * Taken from the launching intent's "type" extra with default 0; 0 and 1 search companies, any
     * other value searches the legal list.
     */
    private int type;
    /**
     * Filter values sent with every request, each starting as "0" until onFilterDone replaces it.
     */
    private String sorter = "0";
    private String status = "0";
    private String capital = "0";
    private String year = "0";
    private String industry = "0";
    private String adcode = "0";
    /**
     * Set when a request is sent and cleared only by completeLoading or legalCompleteLoading, so a
     * load that never completes keeps later loads from being sent.
     */
    private boolean isPullRefresh = false;

    /**
     * Gets this view in register and drops it in unRegister.
     */
    CompanySearchPresenter companySearchPresenter = new CompanySearchPresenter();

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Parses the raw city resource as a JSON array of ProvinceData with Gson, and returns null
     * when readFileFromRaw could not read it.
     */
    public static List<ProvinceData> getCity(Context context) {
        String cityStr = CompanySearchActivity.readFileFromRaw(context, R.raw.city);
        if (cityStr != null) {
            // The anonymous TypeToken subclass keeps the generic List<ProvinceData> type, which
            // Gson needs to build ProvinceData elements instead of plain maps.
            return new Gson().fromJson(cityStr, new TypeToken<List<ProvinceData>>() {
            }.getType());
        } else {
            return null;
        }
    }

    private void initSelectMenu() {
        // The order of these titles gives menu positions 0, 1 and 2, which onFilterDone maps to
        // the area code, the industry and the remaining filters.
        String[] mFilterTypes = new String[]{"全国", "第一行业", "更多筛选"};
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(this, mFilterTypes, this));
    }

    /**
     * Wires every click, refresh and paging listener; it must run after onCreate has found the
     * views and built both adapters, since it uses them directly.
     */
    private void onListener() {
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultLl.setVisibility(View.GONE);
                searchHisLl.setVisibility(View.VISIBLE);
                // History is stored under the "company" key, the same key searches save to and the
                // delete dialog clears; chips are rebuilt only when that history has entries.
                List<String> keyList = CurrentSearch.getSearch().getHisSearch("company");
                if (keyList != null && keyList.size() > 0) {
                    setFlowLayoutData(keyList, keyHisFl);
                }
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same flow as the keyboard search action in onEditorAction: a non-empty keyword
                // switches to results, is saved to history and is searched from page 1, while an
                // empty one only shows a toast.
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    CurrentSearch.getSearch().saveKeyToDB("company", key);
                    onDoRefresh();
                } else ToastUtil.showCenterToast("请输入关键字");
            }
        });
        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final PanterDialog dialog = new PanterDialog(CompanySearchActivity.this);
                // The negative button has no listener of its own; only the positive one clears the
                // stored "company" history and removes the chips on screen.
                dialog.setMessage("确认删除全部历史记录？").setNegative("取消").setPositive("确定", new OnDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(PanterDialog dialog) {
                        CurrentSearch.getSearch().removeSearch("company");
                        keyHisFl.removeAllViews();
                    }
                }).withAnimation(Animation.SLIDE).isCancelable(false).show();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden while the focused view still exists, before the screen
                // finishes.
                hintKbTwo();
                finish();
            }
        });
        // Pull-to-refresh and next-page on either list both call onDoRefresh and onDoNextPage,
        // which pick the company or legal search by type, not by which list fired.
        coRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });
        coRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });
        legalRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });
        legalRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });
        coAdapter.setOnItemDetailClickListener(new SearchCoAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int pos, final CompanyData data) {
                // Company names may carry HTML markup, so Html.fromHtml turns the name into plain
                // text for the page title; the detail URL takes the record id unchanged.
                final String name = Html.fromHtml(data.getCompany_name_s()).toString();
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getUrl() {
                        return "https://company-detail.example/app/#/detailV2?id=" + data.getId();
                    }

                    @Override
                    public String getName() {
                        return name;
                    }

                    @Override
                    public String getId() {
                        return null;
                    }
                };
                ContainerUtil.openPrivateH5(CompanySearchActivity.this, app);
            }
        });
        legalAdapter.setOnItemDetailClickListener(new SearchLegalAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int pos, final LegalCompanyData data) {
                // A missing or empty id opens nothing. The id is cut at the first underscore, e.g.
                // "123_4" opens company/123, and an id without an underscore is used whole.
                if (data != null && data.getId() != null && !StringUtils.isEmpty(data.getId())) {
                    final String id = data.getId().split("_")[0];
                    ContainerApp app = new ContainerApp() {
                        @Override
                        public String getUrl() {
                            return CommonConstants.BASE_URL_DETAILS_NOAPP + "company/" + id;
                        }

                        @Override
                        public String getName() {
                            return data.getCompanyName();
                        }

                        @Override
                        public String getId() {
                            return null;
                        }
                    };
                    ContainerUtil.openPrivateH5(CompanySearchActivity.this, app);
                }
            }
        });
    }

    /**
     * Reads a raw resource fully into memory and decodes it with ByteArrayOutputStream.toString(),
     * which uses the platform default charset. A null context or a negative id returns null at
     * once, and any exception while opening or reading, such as an unknown resource id, is printed
     * and also returns null.
     */
    public static String readFileFromRaw(Context context, int raw) {
        if (context == null || raw < 0) {
            return null;
        }
        try {
            InputStream inputStream = context.getResources().openRawResource(raw);
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read,
            // because the last chunk is usually shorter than the 1024-byte buffer.
            while ((len = inputStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.close();
            inputStream.close();
            return outSteam.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds the layout with one checkbox chip per keyword, in list order. Tapping a chip makes
     * its text the keyword, shows it in the field and starts a page-1 search without saving it to
     * history again.
     */
    private void setFlowLayoutData(final List<String> keyList, SkuFlowLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < keyList.size(); i++) {

            CheckBox cb = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            cb.setText(keyList.get(i));
            // Each listener needs its own final copy of the loop index to read the matching entry
            // of keyList.
            final int index = i;
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    key = keyList.get(index);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    onDoRefresh();
                }
            });
            layout.addView(cb);
        }
    }

    /**
     * Ends the company list's refresh indicator and clears isPullRefresh, which lets the next
     * onDoRefresh or onDoNextPage send a request.
     */
    @Override
    public void completeLoading() {
        coRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    @Override
    public int layoutID() {
        return R.layout.search_company_act;
    }

    @Override
    public void legalCompleteLoading() {
        legalRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    @Override
    public void loadError() {
        coAdapter.setEmpty(1);
        coRecyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void loadLegal(LegalCompanyListData data) {
        if (data != null) {
            legalRecyclerView.setVisibility(View.VISIBLE);
            // Counts below 5000 are shown as they are, padded with spaces; larger counts are
            // capped, e.g. 12000 records display as " 5000+ ".
            if (data.getRecordCount() < 5000) {
                numTv.setText(" " + data.getRecordCount() + " ");
            } else {
                numTv.setText(" 5000+ ");
            }
            // A zero or negative count shows the empty state, turns paging off and returns before
            // pageNo or the rows are touched.
            if (data.getRecordCount() <= 0) {
                legalAdapter.setEmpty(0);
                legalRecyclerView.setLoadMoreEnable(false);
                return;
            }
            // pageNo follows the page the server reports: page 1 replaces the rows and any later
            // page appends them.
            pageNo = data.getCurPage();
            if (pageNo == 1) {
                legalAdapter.resetList(data.getItemList());
            } else {
                legalAdapter.addList(data.getItemList());
            }
            // Paging stays on only while pages remain, e.g. current page 2 of 3 keeps it on, while
            // 3 of 3 turns it off.
            if (pageNo < data.getPageCount()) {
                legalRecyclerView.setLoadMoreEnable(true);
            } else {
                legalRecyclerView.setLoadMoreEnable(false);
            }
            legalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadLegalError() {
        legalAdapter.setEmpty(1);
        legalRecyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void loadSuccess(CompanyListData data) {
        if (data != null) {
            coRecyclerView.setVisibility(View.VISIBLE);
            if (data.getRecordCount() < 5000) {
                numTv.setText(" " + data.getRecordCount() + " ");
            } else {
                numTv.setText(" 5000+ ");
            }
            if (data.getRecordCount() <= 0) {
                coAdapter.setEmpty(0);
                coRecyclerView.setLoadMoreEnable(false);
                return;
            }
            pageNo = data.getCurPage();
            if (pageNo == 1) {
                coAdapter.resetList(data.getItemList());
            } else {
                coAdapter.addList(data.getItemList());
            }
            if (pageNo < data.getPageCount()) {
                coRecyclerView.setLoadMoreEnable(true);
            } else {
                coRecyclerView.setLoadMoreEnable(false);
            }
            coAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The views are looked up and both lists and adapters built before initSelectMenu and
     * onListener run, because those two use them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        searchEt = findViewById(R.id.search_company_act_et);
        searchEt.setOnEditorActionListener(this);
        searchBtn = findViewById(R.id.search_company_act_btn);
        numTv = findViewById(R.id.search_company_act_num);
        coRecyclerView = findViewById(R.id.search_company_act_list);
        coRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        companyDataList = new ArrayList<>();
        coAdapter = new SearchCoAdapter(this, companyDataList);
        coRecyclerView.setAdapter(coAdapter);
        coAdapter.notifyDataSetChanged();
        coRecyclerView.setRefreshEnable(true);
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(coRecyclerView, getResources());
        legalRecyclerView = findViewById(R.id.search_company_act_list_by_name);
        legalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        legalDataList = new ArrayList<>();
        legalAdapter = new SearchLegalAdapter(this, legalDataList);
        legalRecyclerView.setAdapter(legalAdapter);
        legalAdapter.notifyDataSetChanged();
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(legalRecyclerView, getResources());
        dropDownMenu = findViewById(R.id.dropdown);
        mFilterContentView = findViewById(R.id.mFilterContentView);
        searchHisLl = findViewById(R.id.search_history_ll);
        resultLl = findViewById(R.id.search_company_act_result);
        deleteHisBtn = findViewById(R.id.search_delete_history);
        keyHisFl = findViewById(R.id.search_history_content);
        initSelectMenu();
        // type decides which presenter call the refresh and paging methods make; the hint text is
        // the same for every type.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) searchEt.setHint("搜索你想找的企业名、人名等");
        else if (type == 1) searchEt.setHint("搜索你想找的企业名、人名等");
        else searchEt.setHint("搜索你想找的企业名、人名等");
        onListener();
    }

    /**
     * The page after pageNo is requested; pageNo follows the page the server reports, so a failed
     * page is asked for again. Calls made while a load is pending are dropped, not queued.
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            isPullRefresh = true;
            if (type == 0)
                companySearchPresenter.loadList(sorter, String.valueOf(pageNo + 1), key, status,
                        capital, year, industry, adcode);
            else if (type == 1)
                companySearchPresenter.loadList(sorter, String.valueOf(pageNo + 1), key, status,
                        capital, year, industry, adcode);
            else
                companySearchPresenter.loadLegalList(sorter, String.valueOf(pageNo + 1), key, status,
                        capital, year, industry, adcode);
        }
    }

    /**
     * Starts a search at PAGE_STARTING with the current key and filters. Types 0 and 1 send the
     * same loadList call and any other type calls loadLegalList; pageNo is reset only when the
     * request is actually sent.
     */
    protected void onDoRefresh() {
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            if (type == 0)
                companySearchPresenter.loadList(sorter, String.valueOf(pageNo), key, status,
                        capital, year, industry, adcode);
            else if (type == 1)
                companySearchPresenter.loadList(sorter, String.valueOf(pageNo), key, status,
                        capital, year, industry, adcode);
            else
                companySearchPresenter.loadLegalList(sorter, String.valueOf(pageNo), key, status,
                        capital, year, industry, adcode);
        }
    }

    /**
     * Handles only the search action from the search field: it reports the event as handled even
     * for an empty keyword and hides the keyboard either way, while other views or actions return
     * false so default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // actionId 3 is the keyboard's search action
        if (view.getId() == R.id.search_company_act_et && actionId == 3) {
            key = searchEt.getText().toString();
            if (!StringUtils.isEmpty(key)) {
                resultLl.setVisibility(View.VISIBLE);
                searchHisLl.setVisibility(View.GONE);
                CurrentSearch.getSearch().saveKeyToDB("company", key);
                onDoRefresh();
            } else ToastUtil.showCenterToast("请输入关键字");
            if (getCurrentFocus() != null)
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
            return true;
        }
        return false;
    }

    /**
     * Positions other than 2 update their tab title; position 0 stores the area id into adcode and
     * position 1 the trade into industry. Position 2 replaces sorter, capital, year and status
     * together and leaves its title as is. A new page-1 search runs only once a keyword exists,
     * and the menu closes for every position.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String areaID, String trade, String regType, String regMoney, String regYear, String order) {
        if (position != 2) {
            dropDownMenu.setPositionIndicatorText(position, positionTitle);
            if (position == 0) {
                adcode = areaID;
                if (!StringUtils.isEmpty(key)) {
                    onDoRefresh();
                }
            } else if (position == 1) {
                industry = trade;
                if (!StringUtils.isEmpty(key)) {
                    onDoRefresh();
                }
            }
        } else if (position == 2) {
            sorter = order;
            capital = regMoney;
            year = regYear;
            status = regType;
            if (!StringUtils.isEmpty(key)) {
                onDoRefresh();
            }
        }
        dropDownMenu.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key an open filter menu is closed first, otherwise the screen finishes.
        // Held-key repeats are ignored, and the back key is always reported as handled. Other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (dropDownMenu.isShowing()) dropDownMenu.close();
            else finish();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Attaches this view to the presenter after the base registration; unRegister detaches it
     * after the base teardown.
     */
    @Override
    public void register() {
        super.register();
        companySearchPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        companySearchPresenter.detachView();
    }

}
