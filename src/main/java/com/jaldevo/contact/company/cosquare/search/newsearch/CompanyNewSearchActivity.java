/*
 * Runs a keyword search over a remote company list, with pull-to-refresh paging and four filter
 * headers, and keeps every query parameter in fields that each request reads at the moment it is
 * sent. onCreate resets the static filters, parses the province/city tree from a raw JSON
 * resource, then wires one of two adapter and listener sets by the intent type: type 3 calls
 * staffMainList with LegalCompanyData rows, any other type calls companyList with CompanyData
 * rows. The sort, area and industry popups write sorter, adcode or industry, dismiss the shared
 * mListPopWindow and then call autoRefresh, so the new value is in place before the refresh that
 * sends it.
 */
package com.jaldevo.contact.company.cosquare.search.newsearch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.adapter.ContactSimpleTextAdapter;
import com.jaldevo.contact.company.cosquare.data.CompanyData;
import com.jaldevo.contact.company.cosquare.data.CompanyListData;
import com.jaldevo.contact.company.cosquare.data.LegalCompanyData;
import com.jaldevo.contact.company.cosquare.data.LegalCompanyListData;
import com.jaldevo.contact.company.cosquare.search.SearchCoAdapter;
import com.jaldevo.contact.company.cosquare.search.filter.data.CityData;
import com.jaldevo.contact.company.cosquare.search.filter.data.IndustryData;
import com.jaldevo.contact.company.cosquare.search.filter.data.MultiData;
import com.jaldevo.contact.company.cosquare.search.filter.data.ProvinceData;
import com.jaldevo.contact.company.cosquare.search.filter.view.MultiListView;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonRvAdapter;
import com.jaldevo.lib.base.adapter.CommonRvViewHolder;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.filter.adapter.SimpleTextAdapter;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterItemClickListener;
import com.jaldevo.lib.base.view.filter.typeview.DoubleListView;
import com.jaldevo.lib.base.view.filter.typeview.SingleListView;
import com.jaldevo.lib.base.view.filter.util.CommonUtil;
import com.jaldevo.lib.base.view.filter.util.UIUtil;
import com.jaldevo.lib.base.view.filter.view.FilterCheckedTextView;
import com.jaldevo.lib.base.view.rightmenu.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Also acts as the IME action listener for the search box, so pressing the keyboard's search key
 * runs onEditorAction below.
 */
public class CompanyNewSearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private ImageView imgBack;
    private ClearEditText searchCompanyActEt;
    private LinearLayout liner;
    private TextView item1, item2, item3, item4;
    private RecyclerView companyInfoList;
    /**
     * Drives both paging paths: its refresh listener always asks for page "1", and its load-more
     * listener asks for the page held in the page field. onCreate, onEditorAction, Myrefresh and
     * every filter pick start a search through autoRefresh on this layout rather than by calling
     * the service directly.
     */
    public SmartRefreshLayout refreshLayout;
    /**
     * Only one of these two adapters is created in initListener, chosen by type; the other stays
     * null for the life of the screen, so code must not touch the adapter of the other branch.
     */
    private CommonRvAdapter<CompanyData> newMyAdapter;
    private CommonRvAdapter<LegalCompanyData> newMyAdapter2;

    /**
     * Each flag is true while its header's popup is closed; a header click reads the flag to
     * decide whether to open a new popup or dismiss the current one, and every close path sets it
     * back to true.
     */
    private boolean oneItem = true, twoItem = true,threeItem = true;
    /**
     * Holds the most recently built popup. Each header that opens builds a new one and overwrites
     * this field, and all close paths, list clicks and dismiss calls go through whatever popup is
     * stored here at that time.
     */
    CustomPopWindow mListPopWindow;
    public  String currentFlag1 ="";
    String companyKeyStr= "";
    /**
     * sorter holds a code from "0" to "4" picked in the sort popup. page is a decimal string that
     * load-more parses, steps by one and writes back. key keeps the last text submitted through
     * the keyboard search action.
     */
    String sorter = "0",page = "1",key = "";
    /**
     * Stays true until the first refresh succeeds; while it is true, load-more neither advances
     * nor steps back the page counter.
     */
    boolean isFristLoad = true;
    /**
     * Sent as query parameters on every request, with "0" meaning no filter; for example industry
     * "0" is the "不限" row and adcode "0" is the "全国" choice. Being static they outlive the
     * activity, which is why onCreate resets all five before the first search.
     */
    public static String status ="0" ,capital ="0",year = "0",industry = "0",adcode = "0";
    /**
     * Read once from the intent in onCreate; it must be set before initListener runs, because that
     * method branches on it to choose the service call and row layout.
     */
    private int type;
    private String index;
    /**
     * Index in list of the province whose areas the right-hand list of the area popup is showing;
     * the right list's click handler uses it to turn a row position back into an area name.
     */
    private int rightIndex;
    private boolean isOtherClick = false;
    /**
     * picture height
     */
    public static int png_height = 34;
    /**
     * picture width
     */
    public static int png_width = 34;
    List<LegalCompanyData> legalDataList ;
    /**
     * totalPages is overwritten by the page count of every successful response and is compared
     * with page to detect the end of the data.
     */
    int currentPage = 1,totalRecords,totalPages;
    /**
     * Both area adapters are rebuilt each time the area popup opens, and the left one is rebuilt
     * again in the right list's adapter whenever a province is tapped.
     */
    private SearchLeftAreaAdapter searchLeftAreaAdapter;
    private SearchRightAreaAdapter searchRightAreaAdapter;


    /**
     * The order of the steps matters: views must be bound before anything touches them, list must
     * be loaded before the area popup can open, type must be known before initListener picks a
     * branch, and the search text must be filled in before autoRefresh, because the refresh reads
     * the box and only shows a toast when it is empty.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewId();
        status ="0";
        capital ="0";
        year = "0";
        industry = "0";
        adcode = "0";
        list = getCity(this);
        // Defaults to 0 when the caller passes no "type" extra, which selects the CompanyData
        // branch.
        type = getIntent().getIntExtra("type", 0);
        // All three branches set the same hint string, so the hint does not currently depend on
        // type.
        if (type == 0) {
            searchCompanyActEt.setHint("搜索你想找的企业名、人名等");
        } else if (type == 1) {
            searchCompanyActEt.setHint("搜索你想找的企业名、人名等");
        } else {
            searchCompanyActEt.setHint("搜索你想找的企业名、人名等");
        }
        initListener();
        // The keyword handed in by the caller goes straight into the box; the refresh started on
        // the next line searches with whatever text ends up there.
        companyKeyStr =getIntent().getStringExtra("companyStr");
        searchCompanyActEt.setText(companyKeyStr);
        refreshLayout.autoRefresh();
    }
    private void initViewId() {
        imgBack = findViewById(R.id.img_back);
        // The back arrow image comes from a shared constant instead of the layout, so every screen
        // that uses BaseConstants shows the same icon.
        imgBack.setImageResource(BaseConstants.IV_BACK_RESOURCE_ID);
        searchCompanyActEt = findViewById(R.id.search_company_act_et);

        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);
        item3 = findViewById(R.id.item3);
        item4 = findViewById(R.id.item4);
        liner = findViewById(R.id.liner_view);

        refreshLayout = findViewById(R.id.refresh_search_company_info);

        companyInfoList = findViewById(R.id.company_info_list);
        // The RecyclerView needs a layout manager before it can lay out the rows that the adapter
        // set in initListener supplies.
        companyInfoList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Wires the back button, then one of two complete sets of adapter, refresh, load-more and
     * row-click handlers chosen by type, then the four filter headers. It must run after
     * initViewId and after type is read.
     */
    private void initListener() {
        searchCompanyActEt.setOnEditorActionListener(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Any type other than 3 uses companyList and CompanyData rows; type 3 uses staffMainList
        // and LegalCompanyData rows in the else branch.
        if(type!=3){
            // Binds one search result row. Name, legal person, address and register date each pass
            // through SearchCoAdapter.getSubUtil and then Html.fromHtml, so any markup in the
            // server strings shows as styled text. A field that is null leaves its TextView
            // untouched.
            newMyAdapter = new CommonRvAdapter<CompanyData>(R.layout.search_company_info_act) {
                @Override
                public void convert(CommonRvViewHolder holder, int position, CompanyData data) {
                    TextView fristLineCompanyName =  holder.getView(R.id.frist_line_company_name);
                    TextView typeTv = holder.getView(R.id.type_tv);
                    TextView nameTv = holder.getView(R.id.name_tv);
                    TextView thirdLineCompanyAddress = holder.getView(R.id.third_line_company_address);
                    TextView buildYearTv = holder.getView(R.id.build_year_tv);

                    if(data.getCompany_name_s()!=null){
                        fristLineCompanyName.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(data.getCompany_name_s())));
                    }
                    if(data.getLegal_person_s()!=null){
                        nameTv.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(data.getLegal_person_s())));
                    }
                    if(data.getCompany_adress_s()!=null){
                        thirdLineCompanyAddress.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(data.getCompany_adress_s())));
                    }
                    if(data.getRegister_date_s()!=null){
                        buildYearTv.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(data.getRegister_date_s())));
                    }
                    // The status text is rendered as HTML without getSubUtil. The exact strings
                    // "注销" and "吊销" each get their own text colour and background, and any other
                    // status value gets the third style.
                    if(data.getCompany_status_s()!=null){
                        typeTv.setText(Html.fromHtml(data.getCompany_status_s()));
                        if(data.getCompany_status_s().equals("注销")){
                            typeTv.setTextColor(Color.parseColor("#666666"));
                            typeTv.setBackgroundResource(R.drawable.company_cancel_shape);
                        }else if(data.getCompany_status_s().equals("吊销")){
                            typeTv.setTextColor(Color.parseColor("#FB6244"));
                            typeTv.setBackgroundResource(R.drawable.company_revoke_shape);
                        }else{
                            typeTv.setTextColor(Color.parseColor("#0FC590"));
                            typeTv.setBackgroundResource(R.drawable.company_subsist_shape);
                        }
                    }
                }
            };



            companyInfoList.setAdapter(newMyAdapter);
            // Lets the layout fire the load-more listener as the list scrolls near its end,
            // without a pull gesture.
            refreshLayout.setEnableAutoLoadMore(true);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                    // With an empty box no request is sent; the refresh is finished at once and a
                    // toast is shown instead.
                    if (!searchCompanyActEt.getText().toString().equals("")&&searchCompanyActEt.getText().toString()!=null) {
                        // A new service proxy is created from the shared Retrofit instance on each
                        // request.
                        ContactApiService service = RetrofitUtils.getRetrofit().create(ContactApiService.class);
                        // The argument order is sorter, page, keyword, status, capital, year,
                        // industry, adcode; the page is fixed at "1" here, unlike load-more, which
                        // sends the page field.
                        service.companyList(sorter,"1",searchCompanyActEt.getText().toString(),status,capital,year,industry,adcode)
                                .enqueue(new RetrofitCallBack<RspModel< CompanyListData>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<CompanyListData>> response) {
                                        // A refresh asks for page "1"; the next load-more asks
                                        // for page "2".
                                        page = "1";
                                        isFristLoad = false;
                                        CompanyListData data = response.body().getData();
                                        // Refresh calls the two-argument setDatas with true, while
                                        // load-more calls the one-argument form to add each later
                                        // page.
                                        newMyAdapter.setDatas(data.getItemList(),true);
                                        totalPages =data.getPageCount() ;
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg);
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onAutoLogin() {

                                    }
                                });

                    } else {
                        refreshLayout.finishRefresh();
                        ToastUtil.showCenterToast("搜索文本不能为空");
                    }
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                    if (!searchCompanyActEt.getText().toString().equals("")&&searchCompanyActEt.getText().toString()!=null)
                    {
                        // After a successful refresh the flag is false and load-more advances
                        // the page, for example "1" to "2" to "3". Before any refresh has
                        // succeeded the request goes out for page "1".
                        if(!isFristLoad){
                            page = ""+(Integer.parseInt(page)+1);
                        }else{
                            page="1";
                        }

                        ContactApiService service = RetrofitUtils.getRetrofit().create(ContactApiService.class);
                        service.companyList(sorter,page,searchCompanyActEt.getText().toString(),status,capital,year,industry,adcode)
                                .enqueue(new RetrofitCallBack<RspModel<CompanyListData>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<CompanyListData>> response) {
                                        // totalPages is taken again from each page response, so a
                                        // count that changes between pages is picked up before the
                                        // end-of-data check below.
                                        CompanyListData data = response.body().getData();
                                        totalPages =data.getPageCount() ;
                                        // A page past the page count ends loading and adds
                                        // nothing. Example: page 3 of 2.
                                        if (Integer.parseInt(page) > totalPages) {
                                            ToastUtil.showCenterToast("数据全部加载完毕");
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        } else {
                                            // Only pages within the count reach the adapter; the
                                            // one-argument setDatas is the load-more form, paired
                                            // with finishLoadMore so that further loads stay
                                            // allowed.
                                            newMyAdapter.setDatas(data.getItemList());
                                            refreshLayout.finishLoadMore();
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg);
                                        // A failed page ends loading and steps the page counter
                                        // back, so the next load asks for the same page.
                                        if(!isFristLoad){
                                            page = ""+(Integer.parseInt(page)-1);
                                        }
                                        refreshLayout.finishLoadMore();
                                    }

                                    @Override
                                    public void onAutoLogin() {

                                    }
                                });

                    } else {
                        ToastUtil.showCenterToast("搜索文本不能为空");
                        // An empty box ends the load-more at once without touching the page
                        // counter.
                        refreshLayout.finishLoadMore();
                    }
                }
            });

            newMyAdapter.setOnClickListener(new CommonRvAdapter.OnClickListener() {
                @Override
                public void onItemClickListener(View view, int position) {
                  CompanyData item = newMyAdapter.getItem(position);
                    // The detail link is built from the row's id appended to a fixed address.
                    String url = "https://company.example/app/#/detailV2?id="+item.getId();
                    String name = Html.fromHtml(item.getCompany_name_s()).toString();
                    ContainerApp app = new ContainerApp() {
                        @Override
                        public String getId() {
                            return null;
                        }

                        @Override
                        public String getUrl() {
                            return url;
                        }

                        @Override
                        public String getName() {
                            return name;
                        }
                    };
                    ContainerUtil.openPrivateH5(CompanyNewSearchActivity.this,app);
                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
        }else{
            // Binds a row for type 3. Unlike the company rows, a null company name or a null
            // person is written as an empty string, so that branch sets the text on every bind.
            newMyAdapter2 = new CommonRvAdapter<LegalCompanyData>(R.layout.new_legal_company_info_item) {
                @Override
                public void convert(CommonRvViewHolder holder, int position, LegalCompanyData data) {
                    TextView fristLineCompanyName =  holder.getView(R.id.legal_company_name);
                    TextView nameTv = holder.getView(R.id.name_tv);


                    if(data.getCompanyName()!=null){
                        fristLineCompanyName.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(data.getCompanyName())));
                    }else{
                        fristLineCompanyName.setText("");
                    }
                    if(data.getMan()!=null){
                        nameTv.setText(Html.fromHtml(SearchCoAdapter.getSubUtil(data.getMan())));
                    }else{
                        nameTv.setText("");
                    }

                }
            };



            companyInfoList.setAdapter(newMyAdapter2);
            refreshLayout.setEnableAutoLoadMore(true);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                    if (!searchCompanyActEt.getText().toString().equals("")&&searchCompanyActEt.getText().toString()!=null) {
                        ContactApiService service = RetrofitUtils.getRetrofit().create(ContactApiService.class);
                        service.staffMainList(sorter,"1",searchCompanyActEt.getText().toString(),status,capital,year,industry,adcode)
                                .enqueue(new RetrofitCallBack<RspModel<LegalCompanyListData>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<LegalCompanyListData>> response) {
                                        // Reset so that the next load-more steps from "1" to "2",
                                        // exactly as in the company branch.
                                        page = "1";
                                        isFristLoad = false;
                                        List<LegalCompanyData> itemList = response.body().getData().getItemList();
                                        newMyAdapter2.setDatas(itemList,true);
                                        totalPages =response.body().getData().getPageCount() ;
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg);
                                        refreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onAutoLogin() {

                                    }
                                });

                    } else {
                        refreshLayout.finishRefresh();
                        ToastUtil.showCenterToast("搜索文本不能为空");
                    }
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                    if (!searchCompanyActEt.getText().toString().equals("")&&searchCompanyActEt.getText().toString()!=null)
                    {
                        if(!isFristLoad){
                            page = ""+(Integer.parseInt(page)+1);
                        }else{
                            page="1";
                        }

                        ContactApiService service = RetrofitUtils.getRetrofit().create(ContactApiService.class);
                        service.staffMainList(sorter,page,searchCompanyActEt.getText().toString(),status,capital,year,industry,adcode)
                                .enqueue(new RetrofitCallBack<RspModel<LegalCompanyListData>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<LegalCompanyListData>> response) {
                                        LegalCompanyListData data = response.body().getData();
                                        totalPages =data.getPageCount() ;
                                        if (Integer.parseInt(page) > totalPages) {
                                            ToastUtil.showCenterToast("数据全部加载完毕");
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        } else {
                                            newMyAdapter2.setDatas(data.getItemList());
                                            refreshLayout.finishLoadMore();
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg);
                                        if(!isFristLoad){
                                            page = ""+(Integer.parseInt(page)-1);
                                        }
                                        refreshLayout.finishLoadMore();
                                    }

                                    @Override
                                    public void onAutoLogin() {

                                    }
                                });

                    } else {
                        ToastUtil.showCenterToast("搜索文本不能为空");
                        refreshLayout.finishLoadMore();
                    }
                }
            });

            newMyAdapter2.setOnClickListener(new CommonRvAdapter.OnClickListener() {
                @Override
                public void onItemClickListener(View view, int position) {
                    LegalCompanyData item2 = newMyAdapter2.getItem(position);

                    // A missing item or a null or empty id makes the tap do nothing.
                    if (item2 == null || item2.getId() == null || StringUtils.isEmpty(item2.getId())) {
                       return;
                    }
                    // Only the part of the id before the first underscore is used: "A_B" gives
                    // "A", and an id without "_" is used whole.
                    String id = item2.getId().split("_")[0];
                    String name = Html.fromHtml(item2.getCompanyName()).toString();
                    ContainerApp app = new ContainerApp() {

                        @Override
                        public String getId() {
                            return null;
                        }

                        @Override
                        public String getUrl() {
                            return  CommonConstants.BASE_URL_DETAILS_NOAPP+"company/"+id;
                        }

                        @Override
                        public String getName() {
                            return name;
                        }
                    };
                    ContainerUtil.openPrivateH5(CompanyNewSearchActivity.this,app);
                }

                @Override
                public void onItemLongClickListener(View view, int position) {

                }
            });
        }



        // Sort header. When its popup is open (oneItem false) a tap closes it; otherwise the tap
        // highlights the header, turns its arrow up, hides the keyboard and builds a full-width
        // popup below liner that lists the five sort orders.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!oneItem) {
                    oneItem = true;
                    item1.setTextColor(Color.parseColor("#666666"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item1.setCompoundDrawables(null, null, drawable, null);
                    // The dismiss listener set when the popup was built restores the same idle
                    // look again, so doing it twice does no harm.
                    mListPopWindow.dissmiss();
                } else {
                    oneItem = false;
                    item1.setTextColor(Color.parseColor("#488DF9"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_icon_up);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item1.setCompoundDrawables(null, null, drawable, null);
                    hideKeyboard();
                    String str = item1.getText().toString();
                    View popView = LayoutInflater.from(CompanyNewSearchActivity.this).inflate(R.layout.popwindow_item, null);
                    // Tapping the dimmed background of the popup closes it with the same reset as
                    // tapping the header a second time.
                    popView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            oneItem = true;
                            item1.setTextColor(Color.parseColor("#666666"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                            drawable.setBounds(0, 0, png_width, png_height);
                            item1.setCompoundDrawables(null, null, drawable, null);
                            mListPopWindow.dissmiss();
                        }
                    });

                    // Fills and wires the sort list before the popup is shown; picking a row there
                    // sets sorter and starts a refresh.
                    handleListView(popView);

                    // Stored in mListPopWindow so that the header toggle, the background tap and
                    // the list click can all dismiss this popup.
                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(CompanyNewSearchActivity.this)
                            .setView(popView)
                            .enableOutsideTouchableDissmiss(true)
                            .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    oneItem = true;
                                    item1.setTextColor(Color.parseColor("#666666"));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                                    drawable.setBounds(0, 0, png_width, png_height);
                                    item1.setCompoundDrawables(null, null, drawable, null);
                                }
                            })
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create()
                            .showAsDropDown(liner, 0, 0);
                }
            }
        });

        // Area header. It opens a two-column popup: provinces on the left and the selected
        // province's areas on the right. Both columns are preselected from the header's current
        // text, and a pick writes adcode and refreshes.
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!twoItem) {
                    twoItem = true;
                    item2.setTextColor(Color.parseColor("#666666"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item2.setCompoundDrawables(null, null, drawable, null);
                    mListPopWindow.dissmiss();
                } else {
                    twoItem = false;
                    item2.setTextColor(Color.parseColor("#488DF9"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_icon_up);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item2.setCompoundDrawables(null, null, drawable, null);
                    hideKeyboard();
                    String str = item2.getText().toString();
                    View popView = LayoutInflater.from(CompanyNewSearchActivity.this).inflate(R.layout.search_all_area_wapper, null);
                    popView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            twoItem = true;
                            item2.setTextColor(Color.parseColor("#666666"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                            drawable.setBounds(0, 0, png_width, png_height);
                            item2.setCompoundDrawables(null, null, drawable, null);
                            mListPopWindow.dissmiss();
                        }
                    });
                    // left_area lists every entry of list; right_area lists the areas of one
                    // province, the one at rightIndex.
                    ListView lift_area = popView.findViewById(R.id.left_area);
                    final ListView right_area = popView.findViewById(R.id.right_area);

                    // Preselect the province (and city) that matches the current area text
                    provinceLoop:
                    for (ProvinceData provinceData : list) {
                        // A province name match ends the search. For "全国" the left column marks
                        // "北京市", the right column shows the areas of the entry at index 1, and
                        // rightIndex is set to 1 to match.
                        if (provinceData.getName().equals(str)) {
                            if (str.equals("全国")) {
                                searchLeftAreaAdapter = new SearchLeftAreaAdapter(CompanyNewSearchActivity.this, list, "北京市");
                                searchRightAreaAdapter = new SearchRightAreaAdapter(CompanyNewSearchActivity.this, list.get(1).getArea(), "");
                                rightIndex = 1;
                            } else {
                                // Any other province shows its own areas on the right side, and
                                // rightIndex follows that province.
                                searchLeftAreaAdapter = new SearchLeftAreaAdapter(CompanyNewSearchActivity.this, list, str);
                                searchRightAreaAdapter = new SearchRightAreaAdapter(CompanyNewSearchActivity.this, provinceData.getArea(), "");
                                rightIndex = list.indexOf(provinceData);
                            }


                            lift_area.setAdapter(searchLeftAreaAdapter);
                            right_area.setAdapter(searchRightAreaAdapter);

                            break;
                        } else {
                            // The header can also hold a city name. The city's parent province is
                            // marked on the left, the city itself on the right, and the labelled
                            // break leaves both loops. When no province or city matches, neither
                            // list gets an adapter.
                            for (CityData cityData : provinceData.getArea()) {
                                if (cityData.getName().equals(str)) {
                                    searchLeftAreaAdapter = new SearchLeftAreaAdapter(CompanyNewSearchActivity.this, list, provinceData.getName());
                                    searchRightAreaAdapter = new SearchRightAreaAdapter(CompanyNewSearchActivity.this, provinceData.getArea(), str);
                                    rightIndex = list.indexOf(provinceData);
                                    lift_area.setAdapter(searchLeftAreaAdapter);
                                    right_area.setAdapter(searchRightAreaAdapter);
                                    break provinceLoop;
                                }
                            }
                        }
                    }

                    lift_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                            if (list.get(i).getName().equals("全国")) {
                                    item2.setText("全国");
                                    adcode = "0";
                                    twoItem = true;
                                    item2.setTextColor(Color.parseColor("#666666"));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                                    drawable.setBounds(0, 0, png_width, png_height);
                                    item2.setCompoundDrawables(null, null, drawable, null);
                                    mListPopWindow.dissmiss();
                                    refreshLayout.autoRefresh();
                                    return;
                            }

                            LinearLayout lift_top = view.findViewById(R.id.left_top);
                            // Repaints every province row grey and then the tapped row white, and
                            // records the tapped index in leftIndex. getViewByPosition returns a
                            // freshly built view for rows that are off screen.
                            for (int m = 0; m < list.size(); m++) {
                                View v = getViewByPosition(m, lift_area);
                                TextView btn = v.findViewById(R.id.left_btn_area);
                                LinearLayout top1 = v.findViewById(R.id.left_top);
                                btn.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                top1.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                if (m == i) {
                                    searchLeftAreaAdapter.leftIndex = i;
                                    btn.setBackgroundColor(Color.parseColor("#ffffff"));
                                    top1.setBackgroundColor(Color.parseColor("#ffffff"));
                                }
                            }

                            // From now on the right column shows this province's areas, and
                            // rightIndex keeps the right-click handler reading from the same
                            // province.
                            rightIndex = i;
                            // The current header text goes to the new right adapter, so a city
                            // already chosen stays marked if it belongs to this province.
                            searchRightAreaAdapter = new SearchRightAreaAdapter(CompanyNewSearchActivity.this, list.get(i).getArea(), item2.getText().toString());
                            right_area.setAdapter(searchRightAreaAdapter);
                            searchRightAreaAdapter.notifyDataSetChanged();
                        }
                    });

                    right_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                            searchLeftAreaAdapter.leftIndex = -1;

                            // When the header still reads "全国" and rightIndex points at the entry
                            // named "北京市", rightIndex is set to 1, the same index the popup used
                            // to fill the right column on opening.
                            if("全国".equals(item2.getText().toString())&&list.get(rightIndex).getName().equals("北京市")){
                                rightIndex = 1;
                            }

                            // The "不限" row selects the whole province, so the header shows the
                            // province name; any other row shows the area name. For example, a tap
                            // on row 2 of the province at rightIndex 5 labels the header with that
                            // area's name.
                            if (list.get(rightIndex).getArea().get(i).getName().equals("不限")) {
                                    item2.setText(list.get(rightIndex).getName());
                                    // "不限" looks up the province, which gives its first
                                    // area id; a city gives the city's own id.
                                    adcode = getMyAdCode(list.get(rightIndex).getName());

                            } else {
                                    item2.setText(list.get(rightIndex).getArea().get(i).getName());
                                    adcode = getMyAdCode(list.get(rightIndex).getArea().get(i).getName());
                            }
                            twoItem = true;
                            item2.setTextColor(Color.parseColor("#666666"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                            drawable.setBounds(0, 0, png_width, png_height);
                            item2.setCompoundDrawables(null, null, drawable, null);
                            mListPopWindow.dissmiss();
                            refreshLayout.autoRefresh();
                        }
                    });

                    // Built without a size call, unlike the sort and industry popups, so it uses
                    // the builder's default size.
                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(CompanyNewSearchActivity.this)
                            .setView(popView)
                            .enableOutsideTouchableDissmiss(true)
                            .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    twoItem = true;
                                    item2.setTextColor(Color.parseColor("#666666"));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                                    drawable.setBounds(0, 0, png_width, png_height);
                                    item2.setCompoundDrawables(null, null, drawable, null);
                                }
                            })
                            .create()
                            .showAsDropDown(liner, 0, 0);
                }
            }
        });

        // Industry header, with the same toggle pattern as the sort header; its popup lists 22
        // industries, and a pick writes industry and refreshes.
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!threeItem) {
                    threeItem = true;
                    item3.setTextColor(Color.parseColor("#666666"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item3.setCompoundDrawables(null, null, drawable, null);
                    mListPopWindow.dissmiss();
                } else {
                    threeItem = false;
                    item3.setTextColor(Color.parseColor("#488DF9"));
                    Drawable drawable = getResources().getDrawable(R.mipmap.i_icon_up);
                    drawable.setBounds(0, 0, png_width, png_height);
                    item3.setCompoundDrawables(null, null, drawable, null);
                    hideKeyboard();
                    String str = item3.getText().toString();
                    View popView = LayoutInflater.from(CompanyNewSearchActivity.this).inflate(R.layout.popwindow_item3, null);
                    popView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            threeItem = true;
                            item3.setTextColor(Color.parseColor("#666666"));
                            Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                            drawable.setBounds(0, 0, png_width, png_height);
                            item3.setCompoundDrawables(null, null, drawable, null);
                            mListPopWindow.dissmiss();
                        }
                    });

                    // Fills the industry list and marks the row that matches the header text
                    // before the popup is shown.
                    handleListView3(popView);

                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(CompanyNewSearchActivity.this)
                            .setView(popView)
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .enableOutsideTouchableDissmiss(true)
                            .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    threeItem = true;
                                    item3.setTextColor(Color.parseColor("#666666"));
                                    Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                                    drawable.setBounds(0, 0, png_width, png_height);
                                    item3.setCompoundDrawables(null, null, drawable, null);
                                }
                            })
                            .create()
                            .showAsDropDown(liner, 0, 0);
                }
            }
        });
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                final CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
                commonDialogFragment.innnerStatus = status;
                commonDialogFragment.innerCaptial = capital;
                commonDialogFragment.innerYear = year;
                commonDialogFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Starts a refresh only when the search box has text; otherwise it shows the same empty-text
     * toast as the refresh listeners.
     */
    public void Myrefresh() {
        if (searchCompanyActEt.getText().toString().length() != 0) {
            refreshLayout.autoRefresh();
        } else {
            ToastUtil.showCenterToast("搜索文本不能为空");
        }
    }

    /**
     * Returns the row view for an adapter position. For a visible row it is the existing child,
     * found as pos minus the first visible position: if rows 3 to 7 are on screen, pos 5 gives
     * child 2. For a row off screen the adapter builds a new view that is not attached to the
     * list.
     */
    private View getViewByPosition(int pos, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Marks the current sort order in the popup list and handles picks from it. The header text
     * maps to a position from 0 to 4, and text matching none of the five labels leaves the
     * position at 0.
     */
    private void handleListView(View popView) {
        final ListView listView = (ListView) popView.findViewById(R.id.listView);
        String str = item1.getText().toString();
        int pos = 0;

       switch (str){
           case "默认排序":
               pos = 0;
               break;
           case "最大注册资本":
               pos = 1;
               break;
           case "最小注册资本":
               pos = 2;
               break;
           case "最早成立":
               pos = 3;
               break;
           case "最新成立":
               pos = 4;
               break;
       }



        // The five labels come from mockData in the same order as the switch cases, so pos is the
        // index of the current label in that list.
        MyAdapter adapter = new MyAdapter<>(mockData(), this, pos);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String str ="";
                // The row index becomes both the header label and a sorter code of the same
                // number: tapping row 3 sets "最早成立" and sorter "3".
                switch (i) {
                    case 0:
                        str = "默认排序";
                        sorter = "0";
                        break;
                    case 1:
                        str = "最大注册资本";
                        sorter = "1";
                        break;
                    case 2:
                        str = "最小注册资本";
                        sorter = "2";
                        break;
                    case 3:
                        str = "最早成立";
                        sorter = "3";
                        break;
                    case 4:
                        str = "最新成立";
                        sorter = "4";
                        break;
                }
                oneItem = true;
                item1.setText(str);
                item1.setTextColor(Color.parseColor("#666666"));
                Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                drawable.setBounds(0, 0, png_width, png_height);
                item1.setCompoundDrawables(null, null, drawable, null);
                mListPopWindow.dissmiss();
                // The header text and sorter are updated before the refresh, so the new request
                // already uses the new order.
                refreshLayout.autoRefresh();
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the area view from SearchAllAreaAdapter's first row and appends it to the popup root,
     * which must be a LinearLayout. It hands over the popup stored in mListPopWindow at the moment
     * of the call, together with item2.
     */
    private void handleListView2(View popView) {
        final LinearLayout v = (LinearLayout) popView;
        String str = item2.getText().toString();
        View listView = new SearchAllAreaAdapter(this,list,str,mListPopWindow,item2).getView(0,v,v);
        v.addView(listView);
    }

    /**
     * Marks the current industry in its popup and handles picks. The header text maps to a
     * position from 0 to 21; unlike the sort list, text that matches no label gives -1 instead of
     * 0.
     */
    private void handleListView3(View popView) {
        final ListView listView = (ListView) popView.findViewById(R.id.listView);
        String str = item3.getText().toString();
        int pos =0 ;

        switch (str){
            case "不限":
                pos = 0;
                break;
            case  "农、林、牧、渔业":
                pos =1;
                break;
            case   "采矿业":
                pos =2;
                break;
            case    "制造业":
                pos =3;
                break;
            case  "电力、热力、燃气及水生产和供应业":
                pos =4;
                break;
            case "建筑业":
                pos =5;
                break;
            case "批发和零售业":
                pos =6;
                break;
            case "交通运输、仓储和邮政业":
                pos =7;
                break;
            case "住宿和餐饮业":
                pos =8;
                break;
            case "信息传输、软件和信息技术服务业":
                pos =9;
                break;
            case "金融业":
                pos =10;
                break;
            case  "房地产业":
                pos =11;
                break;
            case "租赁和商务服务业":
                pos =12;
                break;
            case "科学研究和技术服务业":
                pos =13;
                break;
            case "水利、环境和公共设施管理业":
                pos =14;
                break;
            case    "居民服务、修理和其他服务业":
                pos =15;
                break;
            case "教育":
                pos =16;
                break;
            case "卫生和社会工作":
                pos =17;
                break;
            case "文化、体育和娱乐业":
                pos =18;
                break;
            case "公共管理、社会保障和社会组织":
                pos =19;
                break;
            case "国际组织":
                pos =20;
                break;
            case "其他":
                pos =21;
                break;
            default:
                pos = -1;
                break;
        }

        // mockData3 lists the industries in the same order as the switch above, so pos is also the
        // index of the matching IndustryData in the list.
        MyAdapter adapter = new MyAdapter<IndustryData>(mockData3(), this,pos);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String str = "";
                // Row i sets industry to the decimal string of i, which equals the code mockData3
                // stores for that row; for example row 9 sets "信息传输、软件和信息技术服务业" and industry "9".
                // An index outside 0 to 21 clears the label and sets industry "0".
                switch (i) {
                    case 0:
                        str = "不限";
                        industry = "0";
                        break;
                    case 1:
                        str = "农、林、牧、渔业";
                        industry = "1";
                        break;
                    case 2:
                        str = "采矿业";
                        industry = "2";
                        break;
                    case 3:
                        str = "制造业";
                        industry = "3";
                        break;
                    case 4:
                        str = "电力、热力、燃气及水生产和供应业";
                        industry = "4";
                        break;
                    case 5:
                        str = "建筑业";
                        industry = "5";
                        break;
                    case 6:
                        str = "批发和零售业";
                        industry = "6";
                        break;
                    case 7:
                        str = "交通运输、仓储和邮政业";
                        industry = "7";
                        break;
                    case 8:
                        str = "住宿和餐饮业";
                        industry = "8";
                        break;
                    case 9:
                        str = "信息传输、软件和信息技术服务业";
                        industry = "9";
                        break;
                    case 10:
                        str = "金融业";
                        industry = "10";
                        break;
                    case 11:
                        str = "房地产业";
                        industry = "11";
                        break;
                    case 12:
                        str = "租赁和商务服务业";
                        industry = "12";
                        break;
                    case 13:
                        str = "科学研究和技术服务业";
                        industry = "13";
                        break;
                    case 14:
                        str = "水利、环境和公共设施管理业";
                        industry = "14";
                        break;
                    case 15:
                        str = "居民服务、修理和其他服务业";
                        industry = "15";
                        break;
                    case 16:
                        str = "教育";
                        industry = "16";
                        break;
                    case 17:
                        str = "卫生和社会工作";
                        industry = "17";
                        break;
                    case 18:
                        str = "文化、体育和娱乐业";
                        industry = "18";
                        break;
                    case 19:
                        str = "公共管理、社会保障和社会组织";
                        industry = "19";
                        break;
                    case 20:
                        str = "国际组织";
                        industry = "20";
                        break;
                    case 21:
                        str = "其他";
                        industry = "21";
                        break;
                    default:
                        str = "";
                        industry = "0";
                        break;
                }
                threeItem = true;
                item3.setText(str);
                item3.setTextColor(Color.parseColor("#666666"));
                Drawable drawable = getResources().getDrawable(R.mipmap.i_show);
                drawable.setBounds(0, 0, png_width, png_height);
                item3.setCompoundDrawables(null, null, drawable, null);
                mListPopWindow.dissmiss();
                refreshLayout.autoRefresh();
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The province tree parsed from the raw city resource in onCreate; the area popup reads it for
     * both columns. It is null when getCity cannot read the resource.
     */
    private List<ProvinceData> list;

    /**
     * Reads the raw city resource as a string and parses it with Gson into a list of ProvinceData,
     * using a TypeToken because the element type of a generic List is not available at run time.
     * Each call reads and parses the file again.
     */
    public static List<ProvinceData> getCity(Context context) {
        String city = null;
        if ((city = readFileFromRaw(context, R.raw.city)) != null) {

            return new Gson().fromJson(city,new TypeToken<List<ProvinceData>>(){}.getType());
        }

        return null;
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            key = searchCompanyActEt.getText().toString();
            if (!StringUtils.isEmpty(key)) {
                // A non-empty keyword is saved to the search history under "company" before the
                // refresh that searches for it.
                CurrentSearch.getSearch().saveKeyToDB("company",key);
                refreshLayout.autoRefresh();
            }else{
                ToastUtil.showCenterToast("请输入关键字");
            }
            if (getCurrentFocus() != null) {
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
            }
            return true;
        }
        return false;
    }

    /**
     * The five sort labels; their order fixes the sorter codes "0" to "4" that handleListView
     * assigns to rows.
     */
    public List<String> mockData() {
        List<String> list = new ArrayList<>();
        list.add("默认排序");
        list.add("最大注册资本");
        list.add("最小注册资本");
        list.add("最早成立");
        list.add("最新成立");
        return list;
    }

    /**
     * The 22 industry rows. Each row's code equals its index, which both switch statements in
     * handleListView3 and the map in computeIndex rely on.
     */
    public List<IndustryData> mockData3() {
        List<IndustryData> list = new ArrayList<>();
        list.add(new IndustryData("不限","0",false));
        list.add(new IndustryData("农、林、牧、渔业","1",false));
        list.add(new IndustryData("采矿业","2",false));
        list.add(new IndustryData("制造业","3",false));
        list.add(new IndustryData("电力、热力、燃气及水生产和供应业","4",false));
        list.add(new IndustryData("建筑业","5",false));
        list.add(new IndustryData("批发和零售业","6",false));
        list.add(new IndustryData("交通运输、仓储和邮政业","7",false));
        list.add(new IndustryData("住宿和餐饮业","8",false));
        list.add(new IndustryData("信息传输、软件和信息技术服务业","9",false));
        list.add(new IndustryData("金融业","10",false));
        list.add(new IndustryData("房地产业","11",false));
        list.add(new IndustryData("租赁和商务服务业","12",false));
        list.add(new IndustryData("科学研究和技术服务业","13",false));
        list.add(new IndustryData("水利、环境和公共设施管理业","14",false));
        list.add(new IndustryData("居民服务、修理和其他服务业","15",false));
        list.add(new IndustryData("教育","16",false));
        list.add(new IndustryData("卫生和社会工作","17",false));
        list.add(new IndustryData("文化、体育和娱乐业","18",false));
        list.add(new IndustryData("公共管理、社会保障和社会组织","19",false));
        list.add(new IndustryData("国际组织","20",false));
        list.add(new IndustryData("其他","21",false));
        return list;
    }

    /**
     * Returns the whole raw resource as a string, or null for a null context, a negative id or any
     * exception, which is printed. It copies in chunks of 1024 bytes and decodes the bytes with
     * the platform default charset.
     */
    public static String readFileFromRaw(Context context , int fileId) {
        if(context == null || fileId < 0){
            return  null;
        }
        try{
            InputStream inputStream = context.getResources().openRawResource(fileId);
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream; each pass writes only the len bytes
            // actually read, so the last, shorter chunk carries no stale bytes.
            while ((len = inputStream.read(buffer))!=-1){
                ba.write(buffer,0,len);
            }
            ba.close();
            inputStream.close();
            return ba.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a single-column industry list from a filter-library view, with the adapter's index
     * set from the argument and no row selected in setList. Picking a row only sets item3's text
     * and dismisses the current popup; it does not change industry or start a refresh.
     */
    public View get3View(int index) {
        ContactSimpleTextAdapter<IndustryData> adapter = new ContactSimpleTextAdapter<IndustryData>(null, this) {
            @Override
            public String provideText(IndustryData industryData) {
                return industryData.getName();
            }
        };
        adapter.index = index;
        SingleListView<IndustryData> view = new SingleListView<>(this)
                .adapter(adapter)
                .onItemClick(new OnFilterItemClickListener<IndustryData>() {
                    @Override
                    public void onItemClick(IndustryData industryData) {
                        item3.setText(industryData.getName());
                        mListPopWindow.dissmiss();
                    }
                });
        List<IndustryData> list = new ArrayList<>();
        list.add(new IndustryData("不限","0",false));
        list.add(new IndustryData("农、林、牧、渔业","1",false));
        list.add(new IndustryData("采矿业","2",false));
        list.add(new IndustryData("制造业","3",false));
        list.add(new IndustryData("电力、热力、燃气及水生产和供应业","4",false));
        list.add(new IndustryData("建筑业","5",false));
        list.add(new IndustryData("批发和零售业","6",false));
        list.add(new IndustryData("交通运输、仓储和邮政业","7",false));
        list.add(new IndustryData("住宿和餐饮业","8",false));
        list.add(new IndustryData("信息传输、软件和信息技术服务业","9",false));
        list.add(new IndustryData("金融业","10",false));
        list.add(new IndustryData("房地产业","11",false));
        list.add(new IndustryData("租赁和商务服务业","12",false));
        list.add(new IndustryData("科学研究和技术服务业","13",false));
        list.add(new IndustryData("水利、环境和公共设施管理业","14",false));
        list.add(new IndustryData("居民服务、修理和其他服务业","15",false));
        list.add(new IndustryData("教育","16",false));
        list.add(new IndustryData("卫生和社会工作","17",false));
        list.add(new IndustryData("文化、体育和娱乐业","18",false));
        list.add(new IndustryData("公共管理、社会保障和社会组织","19",false));
        list.add(new IndustryData("国际组织","20",false));
        list.add(new IndustryData("其他","21",false));
        view.setList(list, -1);
        return view;
    }


    /**
     * Returns the layout resource for this screen, which initViewId's findViewById calls depend
     * on.
     */
    @Override
    public int layoutID() {
        return R.layout.company_new_search_act;
    }

    /**
     * Static, so it is filled only once, on the first computeIndex call, and is then shared by
     * every instance.
     */
    static Map<String, Integer> map;

    /**
     * Looks up an industry label and returns its position in the 22-row list, for example "制造业"
     * gives 3; an unknown label, or null, gives -1.
     */
    public int computeIndex(String industry) {
        if (map == null) {
            map = new HashMap<String, Integer>();
            map.put("不限", 0);
            map.put("农、林、牧、渔业", 1);
            map.put("采矿业", 2);
            map.put("制造业", 3);
            map.put("电力、热力、燃气及水生产和供应业", 4);
            map.put("建筑业", 5);
            map.put("批发和零售业", 6);
            map.put("交通运输、仓储和邮政业", 7);
            map.put("住宿和餐饮业", 8);
            map.put("信息传输、软件和信息技术服务业", 9);
            map.put("金融业", 10);
            map.put("房地产业", 11);
            map.put("租赁和商务服务业", 12);
            map.put("科学研究和技术服务业", 13);
            map.put("水利、环境和公共设施管理业", 14);
            map.put("居民服务、修理和其他服务业", 15);
            map.put("教育", 16);
            map.put("卫生和社会工作", 17);
            map.put("文化、体育和娱乐业", 18);
            map.put("公共管理、社会保障和社会组织", 19);
            map.put("国际组织", 20);
            map.put("其他", 21);
        }
        // Checking for null first avoids unboxing a missing entry, which would throw instead of
        // returning -1.
        if(map.get(industry)==null){
            return -1;
        }
        return (map.get(industry));
    }

    public void isTypeNotOneOrTwo() {
    }

    /**
     * Builds a three-group multi-select grid for status, capital and founding year. Each option's
     * id is its index as a string, so "不限" is "0" in every group and "200万-500万" is "3". No
     * filter-done listener is attached.
     */
    private View createBetterDoubleGrid() {
        List<MultiData> list = new ArrayList<>();
        String[] statusNames = {"不限", "在业", "开业经营异常", "吊销", "注销", "清算中", "迁入", "撤销", "停业", "筹建",
                "经营期限届满", "拟注销", "其他"};
        String[] capitalNames = {"不限", "0万-100万", "100万-200万", "200万-500万", "500万-1000万", "1000万以上"};
        String[] yearNames = {"不限", "成立1年内", "成立1-5年", "成立5-10年", "成立10-15年", "成立15年以上"};

        MultiData statusData = new MultiData();
        statusData.setTypeName("企业状态");
        List<MultiData.Children> statusChildren = new ArrayList<>();
        for (int i = 0; i < statusNames.length; i++) {
            MultiData.Children children = new MultiData.Children();
            children.setValue(statusNames[i]);
            children.setId(String.valueOf(i));
            statusChildren.add(children);
        }
        statusData.setChildren(statusChildren);

        MultiData capitalData = new MultiData();
        capitalData.setTypeName("注册资本");
        List<MultiData.Children> capitalChildren = new ArrayList<>();
        for (int i = 0; i < capitalNames.length; i++) {
            MultiData.Children children = new MultiData.Children();
            children.setValue(capitalNames[i]);
            children.setId(String.valueOf(i));
            capitalChildren.add(children);
        }
        capitalData.setChildren(capitalChildren);

        MultiData yearData = new MultiData();
        yearData.setTypeName("成立日期");
        List<MultiData.Children> yearChildren = new ArrayList<>();
        for (int i = 0; i < yearNames.length; i++) {
            MultiData.Children children = new MultiData.Children();
            children.setValue(yearNames[i]);
            children.setId(String.valueOf(i));
            yearChildren.add(children);
        }
        yearData.setChildren(yearChildren);

        list.add(statusData);
        list.add(capitalData);
        list.add(yearData);
        return new MultiListView(this).setmTopGridData(list).setOnFilterDoneListener(null).build();
    }

    /**
     * Builds a province/city double list from a freshly parsed city tree, with entry 1 selected on
     * the left and that entry's areas on the right with nothing selected.
     */
    private View createDoubleListView() {
        DoubleListView<ProvinceData, CityData> v = new DoubleListView<ProvinceData, CityData>(this)
                .leftAdapter(new SimpleTextAdapter<ProvinceData>(null,this) {
                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(CompanyNewSearchActivity.this,44),UIUtil.dp(CompanyNewSearchActivity.this,15),0,UIUtil.dp(CompanyNewSearchActivity.this,15));
                    }

                    @Override
                    public String provideText(ProvinceData provinceData) {
                        return provinceData.getName();
                    }
                })
                .rightAdapter(new SimpleTextAdapter<CityData>(null,this) {
                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(CompanyNewSearchActivity.this,30),UIUtil.dp(CompanyNewSearchActivity.this,15),0,UIUtil.dp(CompanyNewSearchActivity.this,15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                    @Override
                    public String provideText(CityData cityData) {
                        return cityData.getName();
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<ProvinceData, CityData>() {
                    @Override
                    public List<CityData> provideRightList(ProvinceData item, int position) {
                        List<CityData> children = item.getArea();
                        //判断是否有子集
                        if (CommonUtil.isEmpty(children)) {
                            item2.setText("全国");
                            mListPopWindow.dissmiss();
                            return null;
                        }
                        return children;
                    }

                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<ProvinceData, CityData>() {
                    @Override
                    public void onRightItemClick(ProvinceData item, CityData child) {
                        String id = child.getId();
                        //判断是否是"不限"
                        String childStr;
                        if (child.getName().equals("不限")) {
                            String province = item.getName();
                            if(province.equals("全国")){
                                childStr = "北京市";
                            }else{
                                childStr = item.getName();
                            }
                        } else {
                            childStr = child.getName();
                        }
                        item2.setText(childStr);
                        mListPopWindow.dissmiss();
                    }

                });
        List<ProvinceData> list = new ArrayList<>();
        int currentPosition = 1;
        List<ProvinceData> mockData = getCity(this);
        v.setLeftList(mockData, currentPosition);
        v.setRightList(mockData.get(currentPosition).getArea(), -1);
        v.getLeftListView().setBackgroundColor(getResources().getColor(R.color.b_c_fafafa));
        return v;
    }

    /**
     * Maps an area name to an adcode by walking a freshly parsed tree in order, checking each
     * province before its cities. A province match returns the id of that province's first area, a
     * city match returns the city's id, the first match wins, and a name found nowhere returns
     * "0", the no-filter code.
     */
    private String getMyAdCode(String name){
        for(ProvinceData provinceData : getCity(this)){
            if(provinceData.getName().equals(name)){
                return provinceData.getArea().get(0).getId();
            }
            for(CityData cityData : provinceData.getArea()){
                if(cityData.getName().equals(name)){
                    return cityData.getId();
                }
            }
        }
        return "0";
    }

    }
