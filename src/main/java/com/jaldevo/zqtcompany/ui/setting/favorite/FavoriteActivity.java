/*
 * Lists the current user's favorites in a pull-to-refresh, paged list, with two drop-down filters
 * (source and type) and a link to a search screen. The activity implements FavoriteContract.View:
 * user actions call FavoritePresenter, and results come back through the View callbacks, which
 * update the adapter, the filter lists and the paging state. The fields category and clientId hold
 * the active filters and are sent with every list request. pageNo tracks the last page received,
 * and isPullRefresh blocks a second list request until completeLoading clears it. Cancelling a
 * favorite and opening its details both take two steps: the chosen row is stored first, and the
 * matching success callback acts on it.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteListData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteSourceData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements OnRecyclerViewItemClickListener, FavoriteContract.View {
    /**
     * Page numbers start at 1; refresh resets pageNo to this value, and the success callback
     * treats this page as a full replacement of the list.
     */
    private static final int PAGE_STARTING = 1;

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView searchTv;

    private LinearLayout sourceTabBtn;
    private TextView sourceTabTv;
    private ImageView sourceTabImg;

    private LinearLayout typeTabBtn;
    private TextView typeTabTv;
    private ImageView typeTabImg;

    private LinearLayout popListLayout;
    private ListView popListLv;
    private View popListBlank;

    /**
     * True while the source drop-down is meant to be open; typeFlag works the same way, and after
     * any tab update call at most one of the two is true.
     */
    private boolean sourceFlag = false;
    private boolean typeFlag = false;
    /**
     * Positions of the chosen entries in sourceListData and typeListData; position 0 is the added
     * "all" entry.
     */
    private int sourceIndex = 0;
    private int typeIndex = 0;
    private int pageNo;
    private int pageSize = 10;
    /**
     * Set while a list request is in flight so that refresh and next-page calls are ignored; only
     * completeLoading clears it.
     */
    private boolean isPullRefresh = false;
    /**
     * Active filters sent with every list request; an empty string matches the "all" entry placed
     * at the head of each filter list.
     */
    private String category = "";
    private String clientId = "";

    private RefreshRecyclerView refreshRecyclerView;

    /**
     * Row position and item stored before an async presenter call, so the success callback knows
     * which row to remove or open.
     */
    private int removePos;
    private FavoriteData clickItemData;

    FavoritePresenter presenter = new FavoritePresenter();
    FavoriteSearchAdapter adapter;
    FavoritePopListAdapter selectAdapter;

    List<FavoriteData> datas = new ArrayList<>();
    List<FavoriteSourceData> sourceListData = new ArrayList<>();
    List<FavoriteTypeData> typeListData = new ArrayList<>();

    /**
     * Hands the clicked item's title and detail URL to ContainerUtil.openPrivateH5; a null URL
     * shows a centred toast instead.
     */
    private void gotoFavoriteDatails() {
        if (clickItemData.getDetailUrl() != null) {
            ContainerUtil.openPrivateH5(this, new ContainerApp() {
                @Override
                public String getId() {
                    return null;
                }

                @Override
                public String getName() {
                    return clickItemData.getTitle();
                }

                @Override
                public String getUrl() {
                    return clickItemData.getDetailUrl();
                }
            });
        } else {
            ToastUtil.showCenterToast("链接地址为空");
        }

    }

    @Override
    public void onItemClick(View view, Object data) {

    }

    private void setlistener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(FavoriteActivity.this, FavoriteSerachActivity.class);
                // Both casts hold because every value ever assigned to these fields is an
                // ArrayList; the filter lists may still be empty if their requests have not
                // returned yet.
                intent.putExtra("sourceList", (Serializable) sourceListData);
                intent.putExtra("typeList", (Serializable) typeListData);
                startActivity(intent);
            }
        });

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

        // Posted so that it runs from the view's message queue after onCreate. It shows the
        // spinner, loads page 1 and prefetches both filter lists, so the tabs can open at once.
        refreshRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerView.setRefreshing(true);
                onDoRefresh();
                presenter.getSourceList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), CurrentUser.getCurrentUser().getUserDetails().getBaseId());
                presenter.getTypeList(CurrentUser.getCurrentUser().getUserDetails().getUserId());
            }
        });

        adapter.setOnCancelListener(new FavoriteSearchAdapter.onSwipeListener() {
            @Override
            public void oncancel(int pos, FavoriteData entity) {
                // Kept for cancelSuccess, which removes the row at this position once the
                // presenter reports success.
                removePos = pos;
                presenter.cancelFavorite(entity.getUserId(), entity.getId(), entity.getCategory());
            }

            @Override
            public void onTop(int pos) {

            }
        });

        adapter.setOnItemDetailClickListener(new FavoriteSearchAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int pos, FavoriteData entity) {
                clickItemData = entity;
                // The detail page opens only after the presenter reports success through
                // checkFavoriteSuccess.
                presenter.checkFavoriteSopurce(entity.getId(), entity.getCategory());
            }
        });

        sourceTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the drop-down. With no filter data yet, the list is fetched
                // instead, and getSourceListSuccess opens it because sourceFlag is still true.
                sourceFlag = !sourceFlag;
                updateSourceTab(sourceFlag);
                if(sourceListData.size() > 0){
                    showSourceList(sourceFlag);
                }else {
                    presenter.getSourceList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), CurrentUser.getCurrentUser().getUserDetails().getBaseId());
                }
            }
        });

        typeTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the source tab; updateTypeTab(true) also closes the source tab.
                typeFlag = !typeFlag;
                updateTypeTab(typeFlag);
                if (typeListData.size() > 0) {
                    showTypeList(typeFlag);
                } else {
                    presenter.getTypeList(CurrentUser.getCurrentUser().getUserDetails().getUserId());
                }
            }
        });

        // Tapping the blank area outside the drop-down closes it and resets both tabs to their
        // closed look.
        popListBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popListLayout.setVisibility(View.GONE);
                typeFlag = false;
                updateTypeTab(false);
                sourceFlag = false;
                updateSourceTab(false);
            }
        });
    }

    /**
     * One drop-down serves both filters. A new adapter is built each time from the label list,
     * whose order matches sourceListData or typeListData, so a clicked position indexes straight
     * into that list.
     */
    private void showSelectList(List<String> listData, boolean isType) {
        if (popListLayout.getVisibility() != View.VISIBLE) {
            popListLayout.setVisibility(View.VISIBLE);
        }

        selectAdapter = new FavoritePopListAdapter(FavoriteActivity.this, listData);
        if (isType){
            selectAdapter.setSelect(typeIndex);
        }else {
            selectAdapter.setSelect(sourceIndex);
        }
        popListLv.setAdapter(selectAdapter);

        popListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, tapping position 2 in the type list sets typeIndex to 2 and
                // category to typeListData.get(2).getCategory(); tapping position 0 picks the
                // "all" entry and sets the filter to an empty string.
                if (isType) {
                    typeIndex = position;
                    category = typeListData.get(typeIndex).getCategory();
                    selectAdapter.setSelect(typeIndex);
                    typeFlag = false;
                    updateTypeTab(false);
                } else {
                    sourceIndex = position;
                    sourceFlag = false;
                    updateSourceTab(false);
                    clientId = sourceListData.get(sourceIndex).getClientId();
                    selectAdapter.setSelect(sourceIndex);
                }
                popListLayout.setVisibility(View.GONE);
                // Reloads from page 1 with the new filter; if a load is still in flight,
                // onDoRefresh does nothing.
                onDoRefresh();
            }
        });
    }

    /**
     * Builds the label list from each entry's source name, or hides the drop-down when flag is
     * false.
     */
    private void showSourceList(boolean flag) {
        if (flag) {
            List<String> list = new ArrayList<>();
            for (FavoriteSourceData data : sourceListData) {
                list.add(data.getSource());
            }
            showSelectList(list, false);
        } else {
            popListLayout.setVisibility(View.GONE);
        }
    }

    private void showTypeList(boolean flag) {
        if (flag) {
            List<String> list = new ArrayList<>();
            for (FavoriteTypeData data : typeListData) {
                list.add(data.getCategoryAlias());
            }
            showSelectList(list, true);

        } else {
            popListLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Colour and arrow icon mark the tab as open or closed, and opening it also closes the type
     * tab. The cross call passes false, and the false branch makes no cross call, so the two
     * update methods cannot recurse.
     */
    private void updateSourceTab(boolean flag) {
        if (flag) {
            sourceTabTv.setTextColor(getResources().getColor(R.color.color_488df9));
            sourceTabImg.setImageResource(R.mipmap.ic_company_favourite_up);
            typeFlag = false;
            updateTypeTab(typeFlag);
        } else {
            sourceTabTv.setTextColor(getResources().getColor(R.color.color_66696f));
            sourceTabImg.setImageResource(R.mipmap.ic_company_favourite_down);
        }

    }

    /**
     * Mirror of updateSourceTab for the type tab.
     */
    private void updateTypeTab(boolean flag) {
        if (flag) {
            typeTabTv.setTextColor(getResources().getColor(R.color.color_488df9));
            typeTabImg.setImageResource(R.mipmap.ic_company_favourite_up);
            sourceFlag = false;
            updateSourceTab(sourceFlag);
        } else {
            typeTabTv.setTextColor(getResources().getColor(R.color.color_66696f));
            typeTabImg.setImageResource(R.mipmap.ic_company_favourite_down);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("我的收藏");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        searchTv = findViewById(R.id.activity_setting_my_favourite_search);
        sourceTabBtn = findViewById(R.id.activity_setting_my_favourite_source_tab);
        sourceTabTv = findViewById(R.id.activity_setting_my_favourite_source_tab_tv);
        sourceTabImg = findViewById(R.id.activity_setting_my_favourite_source_tab_img);
        typeTabBtn = findViewById(R.id.activity_setting_my_favourite_type_tab);
        typeTabTv = findViewById(R.id.activity_setting_my_favourite_type_tab_tv);
        typeTabImg = findViewById(R.id.activity_setting_my_favourite_type_tab_img);
        refreshRecyclerView = findViewById(R.id.activity_setting_my_favourite_list);
        popListLayout = findViewById(R.id.activity_setting_my_favourite_select_list_layout);
        popListLv = findViewById(R.id.activity_setting_my_favorite_pop_lv);
        popListBlank = findViewById(R.id.activity_setting_my_favourite_pop_select_blank);

        // The adapter is bound to datas; later pages reach it through resetList and addList rather
        // than by replacing this field.
        adapter = new FavoriteSearchAdapter(this, datas, false);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setAdapter(adapter);
        refreshRecyclerView.setRefreshEnable(true);

        adapter.setListener(this);
        adapter.notifyDataSetChanged();

        // Listeners are wired last because they use the adapter and views set up above, and the
        // posted first load needs the adapter in place.
        setlistener();
    }

    @Override
    public int layoutID() {
        return R.layout.activity_company_favorite_tab;
    }

    /**
     * The page after pageNo is requested; the response then replaces pageNo with curPage, so a
     * failed page is asked for again.
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            isPullRefresh = true;
            presenter.getFavoriteList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), CurrentUser.getCurrentUser().getUserDetails().getBaseId(),
                    category, clientId, String.valueOf(pageNo + 1), String.valueOf(pageSize), "");
        }
    }

    /**
     * Requests page 1 with the current filters and an empty keyword; pageNo is reset before the
     * request so that the response is handled as the first page.
     */
    protected void onDoRefresh() {
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            presenter.getFavoriteList(CurrentUser.getCurrentUser().getUserDetails().getUserId(), CurrentUser.getCurrentUser().getUserDetails().getBaseId(),
                    category, clientId, String.valueOf(pageNo), String.valueOf(pageSize), "");
        }
    }

    @Override
    public void completeLoading() {
        refreshRecyclerView.refreshComplete();
        // Reopens the gate so the next refresh or next-page request can go out.
        isPullRefresh = false;
    }

    @Override
    public void register() {
        super.register();
        // The presenter is given this activity as its view here, and the view is removed again in
        // unRegister.
        presenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        presenter.detachView();
    }

    @Override
    public void getError() {
        // An error sets empty code 1 while an empty result sets 0; in both cases loading more is
        // turned off.
        adapter.setEmpty(1);
        refreshRecyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void getFavoriteListSuccess(FavoriteListData data) {
        // A positive record count is needed before any page data is used; otherwise the empty
        // state is shown.
        if (data.getRecordCount() > 0) {
            // The server's current page replaces pageNo, and the next-page request adds one to
            // this value.
            pageNo = data.getCurPage();
            if (data.getItemList() != null) {
                if (pageNo == PAGE_STARTING) {
                    // An empty first page shows the empty state and returns early, which skips the
                    // load-more check and the notify below.
                    if (data.getItemList().size() != 0) {
                        adapter.resetList(data.getItemList());
                    } else {
                        adapter.setEmpty(0);
                        refreshRecyclerView.setLoadMoreEnable(false);
                        return;
                    }
                } else {
                    adapter.addList(data.getItemList());
                }
            }
            // For example, with curPage 2 and pageCount 3 loading more stays on; at curPage 3 it
            // is turned off.
            if (pageNo < data.getPageCount()) {
                refreshRecyclerView.setLoadMoreEnable(true);
            } else {
                refreshRecyclerView.setLoadMoreEnable(false);
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEmpty(0);
            refreshRecyclerView.setLoadMoreEnable(false);
        }
    }

    @Override
    public void getSourceListSuccess(List<FavoriteSourceData> list) {
        if (list != null) {
            // A fresh list is built with an "all" entry (全部) at position 0 whose clientId is
            // empty, so choosing it removes the source filter; the server entries follow in their
            // order.
            sourceListData = new ArrayList<>();
            FavoriteSourceData source = new FavoriteSourceData();
            source.setSource("全部");
            source.setClientId("");
            sourceListData.add(source);
            sourceListData.addAll(list);
            // If the user opened the tab while the list was loading, it is shown now.
            if (sourceFlag){
                showSourceList(sourceFlag);
            }
        }else {
            // With no list returned, the tab goes back to closed so the next tap fetches again.
            sourceFlag = false;
            updateSourceTab(false);
        }
    }

    @Override
    public void getTypeListSuccess(List<FavoriteTypeData> list) {
        if (list != null) {
            // Built the same way as the source list: an "all" entry with an empty category at
            // position 0, then the server entries.
            typeListData = new ArrayList<>();
            FavoriteTypeData type = new FavoriteTypeData();
            type.setCategoryAlias("全部");
            type.setCategoryName("全部");
            type.setCategory("");
            typeListData.add(type);
            typeListData.addAll(list);

            if (typeFlag){
                showTypeList(typeFlag);
            }
        }else {
            typeFlag = false;
            updateTypeTab(false);
        }
    }

    @Override
    public void cancelSuccess() {
        // Removes the row whose position was recorded in oncancel.
        adapter.removeData(removePos);
    }

    @Override
    public void checkFavoriteSuccess() {
        // Opens the details for the item stored in onDetailClick.
        gotoFavoriteDatails();
    }
}
