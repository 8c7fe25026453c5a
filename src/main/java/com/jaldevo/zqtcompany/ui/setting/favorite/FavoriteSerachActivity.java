/*
 * Drives a search screen over the current user's favorites. Text in the search box and optional
 * category and source filters go as paged requests through a FavoritePresenter, whose callbacks
 * fill a refreshable list. The category and source filters are picked from drop-down lists passed
 * in by the launching intent. The isPullRefresh flag lets only one list request run at a time
 * across typing, pull-to-refresh, next page and filter picks. The requestTxt field records the
 * text each request used, so results for text that has since changed are dropped and
 * completeLoading can search again. The presenter is attached in register and detached in
 * unRegister; an item's detail page opens only after the presenter confirms its source, and a
 * swiped item leaves the list only after the cancel succeeds.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteListData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteSourceData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteTypeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Set as the adapter's listener in onCreate and attached to the presenter in register, so both
 * list gestures and presenter results come back to this instance.
 */
public class FavoriteSerachActivity extends BaseActivity implements OnRecyclerViewItemClickListener, FavoriteContract.View {

    //删除收藏项索引
    private int removePos;
    //起始页码
    private final static int PAGE_STARTING = 1;

    //数据筛选控制标识
    private boolean sourceFlag = false;
    /**
     * sourceFlag and typeFlag record whether each tab's drop-down is open; updateSourceTab and
     * updateTypeTab keep at most one of the two true.
     */
    private boolean typeFlag = false;
    //分页
    private int pageNo;
    /**
     * Sent as the page size on every list request; pageNo holds the last page the server reported
     * as curPage, not the page that was asked for.
     */
    private int pageSize = 10;
    /**
     * True from sending a list request until completeLoading clears it; while true, text changes,
     * refreshes, filter picks and next-page calls send nothing new.
     */
    private boolean isPullRefresh = false;

    /**
     * Set on a detail tap before the source check and read by gotoFavoriteDatails once
     * checkFavoriteSuccess arrives, so a second tap before the reply changes which item opens.
     */
    private FavoriteData clickItemData;

    //View
    private ClearEditText searchEt;
    private TextView cancelTv;
    private LinearLayout sourceTabBtn;
    private LinearLayout typeTabBtn;
    private ImageView sourceTabImg;
    private ImageView typeTabImg;
    private TextView sourceTabTv;
    private TextView typeTabTv;
    private View popBlank;
    private LinearLayout popListLayout;
    private ListView popLv;

    private LinearLayout tablayout;
    private RefreshRecyclerView refreshRecyclerView;

    FavoriteSearchAdapter adapter;
    FavoritePopListAdapter selectAdapter;
    FavoritePresenter presenter = new FavoritePresenter();
    List<FavoriteData> datas =  new ArrayList<>();

    //筛选数据
    private String category = "";
    /**
     * Empty category and clientId go with every request until a row is picked in a drop-down;
     * sourceIndex and typeIndex keep the picked row so it is highlighted again when the list
     * reopens.
     */
    private String clientId = "";
    private int sourceIndex = 0;
    private int typeIndex = 0;
    //数据源列表
    List<FavoriteSourceData>  sourceListData = new ArrayList<>();
    //收藏分类列表
    List<FavoriteTypeData> typeListData = new ArrayList<>();

    private String baseId = "";

    //当前列表请求所用的搜索文字
    private String requestTxt = "";

    @Override
    public int layoutID() {
        return R.layout.activity_favorite_serach;
    }

    @Override
    public void onItemClick(View view, Object o) {

    }

    /**
     * Binds the views, hides the tab bar and drop-down until needed, wires the adapter to the list
     * and reads the filter lists and base id before any listener can fire a request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEt = findViewById(R.id.activity_setting_my_favourite_search_et);
        cancelTv = findViewById(R.id.activity_setting_my_favourite_search_cancel);
        tablayout = findViewById(R.id.activity_setting_my_favourite_search_tab_layout);
        sourceTabBtn = findViewById(R.id.activity_setting_my_favourite_search_source_tab);
        typeTabBtn = findViewById(R.id.activity_setting_my_favourite_search_type_tab);
        sourceTabImg = findViewById(R.id.activity_setting_my_favourite_search_source_tab_img);
        typeTabImg = findViewById(R.id.activity_setting_my_favourite_search_type_tab_img);
        sourceTabTv = findViewById(R.id.activity_setting_my_favourite_search_source_tab_tv);
        typeTabTv = findViewById(R.id.activity_setting_my_favourite_search_type_tab_tv);
        refreshRecyclerView = findViewById(R.id.activity_setting_my_favourite_search_list);
        popListLayout = findViewById(R.id.activity_setting_my_favourite_search_list_layout);
        popLv = findViewById(R.id.company_pop_favorite_search_lv);
        popBlank= findViewById(R.id.activity_setting_my_favourite_search_blank);

        // The tab bar appears only once getFavoriteListSuccess receives a result with records, and
        // hides again on error or zero records.
        tablayout.setVisibility(View.GONE);
        popListLayout.setVisibility(View.GONE);

        adapter = new FavoriteSearchAdapter(this,datas,true);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setAdapter(adapter);
        refreshRecyclerView.setRefreshEnable(true);
        adapter.setListener(this);
        adapter.notifyDataSetChanged();

        // The base id comes from the logged-in user's details, falling back to the stored
        // temp_base_id value when that is empty; it is then sent with every list request.
        if(TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getBaseId())){
            baseId = AppSPManager.getValue(String.class,"temp_base_id");
        }else{
            baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }

        Intent intent = getIntent();
        if(intent != null){
            // The positions in these lists are the positions of the drop-down rows, since
            // showSourceList and showTypeList build the rows in the same order.
            sourceListData = (List<FavoriteSourceData>) intent.getSerializableExtra("sourceList");
            typeListData = (List<FavoriteTypeData>) intent.getSerializableExtra("typeList");
        }

        setlistener();

    }
    /**
     * Opens the clicked item's detail URL in a private H5 container named with the item's title
     * and a null id; when the URL is null only a centered toast is shown.
     */
    private void gotoFavoriteDatails() {
        if(clickItemData.getDetailUrl()!=null){
            ContainerUtil.openPrivateH5(this, new ContainerApp() {
                @Override
                public String getName() {
                    return clickItemData.getTitle();
                }

                @Override
                public String getUrl() {
                    return clickItemData.getDetailUrl();
                }

                @Override
                public String getId() {
                    return null;
                }
            });
        }else{
            ToastUtil.showCenterToast("链接地址为空");
        }

    }

    /**
     * Registers all screen listeners once, from onCreate, after the adapter exists, because the
     * adapter's cancel and detail listeners are set here too.
     */
    private void setlistener() {
        refreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });

        refreshRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString().trim();
                // A search starts only when no request is pending and the trimmed text is
                // non-empty. Otherwise the shown list is emptied, so clearing the box also clears
                // the results; text typed while a request is pending is searched in completeLoading.
                if(!isPullRefresh && !TextUtils.isEmpty(txt)) {
                    // Restarting at the first page makes the result replace the list instead of
                    // appending to it.
                    pageNo = PAGE_STARTING;
                    isPullRefresh = true;
                    requestTxt = txt;
                    presenter.getFavoriteList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), baseId, category, clientId, String.valueOf(pageNo), String.valueOf(pageSize), txt);
                    adapter.setSearchTxt(txt);
                }else{
                    adapter.resetList(new ArrayList<FavoriteData>());
                    adapter.notifyDataSetChanged();
                }
            }

        });

        //列表item事件监听
        adapter.setOnCancelListener(new FavoriteSearchAdapter.onSwipeListener() {
            @Override
            public void onTop(int position) {

            }

            @Override
            public void oncancel(int position, FavoriteData data) {
                // The position is saved because cancelSuccess receives no data; the row is removed
                // only after the server confirms, using this saved index.
                removePos = position;
                presenter.cancelFavorite(data.getUserId(),data.getId(),data.getCategory());
            }
        });

        //列表详情跳转
        adapter.setOnItemDetailClickListener(new FavoriteSearchAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int position, FavoriteData data) {
                clickItemData = data;
                //先查看是否已被删除
                presenter.checkFavoriteSopurce(data.getId(),data.getCategory());
            }
        });

        //取消按钮事件
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteSerachActivity.this.finish();
            }
        });

        //点击数据源
        sourceTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles this drop-down; opening it also turns the type tab off through
                // updateSourceTab, so only one list is ever shown.
                sourceFlag = !sourceFlag;
                updateSourceTab(sourceFlag);
                showSourceList(sourceFlag);
            }
        });

        //筛选类型
        typeTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFlag = !typeFlag;
                updateTypeTab(typeFlag);
                showTypeList(typeFlag);

            }
        });

        //隐藏筛选器
        popBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the blank area below the drop-down closes it and resets both tabs to
                // their closed look without changing any selected filter.
                popListLayout.setVisibility(View.GONE);
                typeFlag = false;
                updateTypeTab(typeFlag);
                sourceFlag = false;
                updateSourceTab(sourceFlag);
            }
        });
    }

    /**
     * Builds a new adapter on each opening with the saved index highlighted. A tap maps the row
     * back to the same index in typeListData or sourceListData, stores that filter, closes the
     * drop-down and refreshes from page one. For example, picking the third type row sets
     * typeIndex to 2 and category to typeListData.get(2).getCategory().
     */
    private void showSelectList(List<String> list, boolean isType){
        if(popListLayout.getVisibility() != View.VISIBLE){
            popListLayout.setVisibility(View.VISIBLE);
        }
        selectAdapter =  new FavoritePopListAdapter(this,list);
        if(isType){
            selectAdapter.setSelect(typeIndex);
        }else{
            selectAdapter.setSelect(sourceIndex);
        }

        popLv.setAdapter(selectAdapter);
        popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(isType){
                    typeIndex = i;
                    category = typeListData.get(typeIndex).getCategory();
                    selectAdapter.setSelect(typeIndex);
                    typeFlag = false;
                    updateTypeTab(typeFlag);

                }else{
                    sourceIndex = i;
                    sourceFlag = false;
                    updateSourceTab(sourceFlag);
                    clientId = sourceListData.get(sourceIndex).getClientId();
                    selectAdapter.setSelect(sourceIndex);
                }
                popListLayout.setVisibility(View.GONE);
                // If a request is still pending this sends nothing, but the new category or
                // clientId is already stored and goes with the next request.
                onDoRefresh();
            }
        });
    }

    /**
     * Shows each source's name in sourceListData order, or hides the drop-down when the tab was
     * just closed.
     */
    private void showSourceList(boolean showDo){
        if(showDo){
            List<String> list = new ArrayList<>();
            for (FavoriteSourceData data:sourceListData) {
                list.add(data.getSource());
            }
            showSelectList(list,false);

        }else{
            popListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showSourceList but lists category aliases, while picks map back to the category
     * value itself.
     */
    private void showTypeList(boolean showDo){
        if(showDo){
            List<String> list = new ArrayList<>();
            for (FavoriteTypeData data:typeListData) {
                list.add(data.getCategoryAlias());
            }
            showSelectList(list,true);

        }else{
            popListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turning one tab on turns the other off; the mutual calls stop after one step because the off
     * branch never calls back.
     */
    private void updateSourceTab(boolean on) {
        if (on) {
            sourceTabTv.setTextColor(getResources().getColor(R.color.color_488df9));
            sourceTabImg.setImageResource(R.mipmap.ic_company_favourite_up);
            typeFlag = false;
            updateTypeTab(typeFlag);
        }else{
            sourceTabTv.setTextColor(getResources().getColor(R.color.color_66696f));
            sourceTabImg.setImageResource(R.mipmap.ic_company_favourite_down);
        }
    }

    private void updateTypeTab(boolean on) {
        if (on) {
            typeTabTv.setTextColor(getResources().getColor(R.color.color_488df9));
            typeTabImg.setImageResource(R.mipmap.ic_company_favourite_up);
            sourceFlag = false;
            updateSourceTab(sourceFlag);
        }else{
            typeTabTv.setTextColor(getResources().getColor(R.color.color_66696f));
            typeTabImg.setImageResource(R.mipmap.ic_company_favourite_down);
        }
    }

    protected void onDoNextPage() {
        if(!isPullRefresh) {
            isPullRefresh = true;
            // Recording the text lets getFavoriteListSuccess drop this page if the box changes
            // before the reply arrives.
            requestTxt = searchEt.getText().toString().trim();
            // Later pages keep the search text along with the category and source filters. The
            // page after pageNo is asked for; pageNo follows the server's curPage, so a failed
            // page is asked for again.
            presenter.getFavoriteList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), baseId, category, clientId, String.valueOf(pageNo + 1), String.valueOf(pageSize), searchEt.getText().toString().trim());
        }
    }

    /**
     * Reloads page one with the current text and filters; used by pull-to-refresh, filter picks
     * and completeLoading.
     */
    protected void onDoRefresh() {
        if(!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            requestTxt = searchEt.getText().toString().trim();
            presenter.getFavoriteList(CurrentUser.getCurrentUser().getUserDetails().getUserId(),baseId,category,clientId,String.valueOf(pageNo),String.valueOf(pageSize),searchEt.getText().toString().trim());
        }

    }


    /**
     * The presenter must be attached here before any request, and detached in unRegister so late
     * replies do not reach a finished screen.
     */
    @Override
    public void register() {
        super.register();
        presenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        presenter.detachView();
    }

    /**
     * Clears the busy flag and, if the box now holds non-empty text that differs from requestTxt,
     * searches it from page one. Example: a request is sent for "ab", the user types "abc" while
     * it runs, afterTextChanged skips it, and here "abc" is searched.
     */
    @Override
    public void completeLoading() {
        refreshRecyclerView.refreshComplete();
        isPullRefresh = false;
        String txt = searchEt.getText().toString().trim();
        if(!TextUtils.isEmpty(txt) && !txt.equals(requestTxt)){
            onDoRefresh();
            adapter.setSearchTxt(txt);
        }

    }

    /**
     * Uses empty mode 1 on failure, while the no-record paths use mode 0, and turns off load-more
     * so no further page is asked for.
     */
    @Override
    public void getError() {
        adapter.setEmpty(1);
        tablayout.setVisibility(View.GONE);
        refreshRecyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void getSourceListSuccess(List<FavoriteSourceData> result) {

    }

    @Override
    public void getTypeListSuccess(List<FavoriteTypeData> result) {

    }

    /**
     * Replaces the list on page one and appends on later pages, then turns load-more on only while
     * pages remain.
     */
    @Override
    public void getFavoriteListSuccess(FavoriteListData result) {
        // A reply for text no longer in the box is ignored, so results never mix with a newer
        // search.
        if(!searchEt.getText().toString().trim().equals(requestTxt)){
            return;
        }
        if(result.getRecordCount()>0){
            if(tablayout.getVisibility() != View.VISIBLE){
                tablayout.setVisibility(View.VISIBLE);
            }
            // pageNo follows the server's page, so the next-page request asks for curPage plus
            // one.
            pageNo = result.getCurPage();
            if(result.getItemList() != null) {
                if (pageNo == PAGE_STARTING) {
                    // A first page with no items shows the empty state even though the record
                    // count was positive.
                    if(result.getItemList().size()==0){
                        adapter.setEmpty(0);
                        refreshRecyclerView.setLoadMoreEnable(false);
                        return;
                    }else{
                        adapter.resetList(result.getItemList());
                    }
                } else {
                    adapter.addList(result.getItemList());
                }
            }
            // Example: curPage 2 of pageCount 3 keeps load-more on; curPage 3 of 3 turns it off.
            if(pageNo < result.getPageCount() ){
                refreshRecyclerView.setLoadMoreEnable(true);
            }else{
                refreshRecyclerView.setLoadMoreEnable(false);
            }
            adapter.notifyDataSetChanged();

        }else{
            // Zero records also hides the tab bar, the same as getError, but with empty mode 0.
            adapter.setEmpty(0);
            tablayout.setVisibility(View.GONE);
            refreshRecyclerView.setLoadMoreEnable(false);
        }

    }

    /**
     * Called after the presenter's source check for clickItemData succeeds; only then does the
     * detail page open.
     */
    @Override
    public void checkFavoriteSuccess() {
        gotoFavoriteDatails();
    }

    @Override
    public void cancelSuccess() {
        // Removes the row at the position saved in oncancel when the swipe started.
        adapter.removeData(removePos);
    }
}
