/*
 * Shows the push messages of one app and message type, named by the launching intent, in pages of
 * ten, and lets the user select, delete and mark them read. Requests go through
 * PushDetailPresenter, attached in register and detached in unRegister, and results come back
 * through the PushDetailContract.View callbacks, which update mDataList and the adapter together.
 * Pull-to-refresh, load-more, the first posted load and later resumes all go through onDoRefresh
 * or onDoNextPage, which share the isPullRefresh flag so a new list load starts only after
 * completeLoading. An edit mode toggled from the toolbar turns row taps into selection; outside it
 * a tap opens the message in a web container, first marking an unread one read.
 */
package com.jaldevo.chat.company.push.datail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.chat.company.R;
import com.jaldevo.chat.company.push.data.PushDetailData;
import com.jaldevo.chat.company.push.data.PushDetailListData;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * des: 消息推送详情页面
 */
public class PushDetailActivity extends BaseActivity implements OnRecyclerViewItemClickListener, PushDetailContract.View{

    /**
     * Sent as the page size with every loadList request.
     */
    private int pageSize = 10;
    /**
     * Page last shown; onDoRefresh resets it to PAGE_STARTING and loadSuccess overwrites it with
     * the page number the server returns.
     */
    private int pageNo;
    private int totalRecords;
    // Whether the last page has been loaded; set by loadSuccess.
    private boolean allLoaded;
    /**
     * Set when a list load starts and cleared only in completeLoading; while it is true,
     * onDoRefresh and onDoNextPage do nothing.
     */
    private boolean isPullRefresh = false;

    /**
     * loadSuccess compares the returned page with this to choose between replacing the list and
     * appending to it.
     */
    private static final int PAGE_STARTING = 1;
    PushDetailPresenter pushDetailPresenter = new PushDetailPresenter();

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView toolbarRightTextView;
    /**
     * title fills the toolbar; appId and msgType are passed unchanged to every loadList call.
     */
    private String title;
    private String appId;
    private String msgType;
    /**
     * Lets the first onResume pass without a refresh, since setListener already posts the first
     * load.
     */
    private boolean isfirst = true;

    private RefreshRecyclerView refreshRecyclerView;
    private PushDetailAdapter adapter;

    /**
     * While true, a row tap toggles its selection instead of opening the message.
     */
    private boolean isEdit = false;

    private RelativeLayout mEditLayout;
    private TextView mEditSelecTxt;
    private TextView mSelectNumTxt;
    private TextView mDeleteTxt;
    private TextView mAllReadTxt;

    /**
     * Loaded items used for select-all, delete and read decisions; on page one it is replaced by
     * the list the server returned, later pages are appended.
     */
    private List<PushDetailData> mDataList = new ArrayList<>();
    /**
     * Holds the same item objects as mDataList; the click handlers keep it in step with each
     * item's isSelected flag.
     */
    private List<PushDetailData> selectList = new ArrayList<>();//添加的选择数据集

    /**
     * Remember the row of a pending single delete, because removeSuccess takes no arguments and
     * reads them back.
     */
    private PushDetailData removeData;
    private int removePos;


    /**
     * Only the flags change; callers clear or fill selectList and redraw the adapter themselves.
     */
    private void setAllDataSelect(boolean selected) {
        if (mDataList != null || mDataList.size() > 0) {
            for (PushDetailData item : mDataList) {
                item.isSelected = selected;
            }
        }
    }

    /**
     * Shared by an empty load, allDeleteSuccess and the last single delete: it leaves edit mode,
     * hides the edit controls and stops load-more.
     */
    private void setEmptyState() {
        isEdit = false;
        toolbarRightTextView.setText("编辑");
        adapter.updetaEditStatus(false);
        adapter.setEmpty(0);
        refreshRecyclerView.setLoadMoreEnable(false);
        toolbarRightTextView.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.GONE);
    }


    /**
     * Uses the views and adapter from onCreate, so it must run after they exist; it also posts the
     * first load.
     */
    private void setListener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushDetailActivity.this.finish();
            }
        });

        toolbarRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering or leaving edit mode always starts with an empty selection and every
                // flag cleared.
                isEdit=!isEdit;
                selectList.clear();
                setAllDataSelect(false);
                mEditSelecTxt.setText("全选");
                if (isEdit) {
                    mEditLayout.setVisibility(View.VISIBLE);
                    toolbarRightTextView.setText("完成");
                    adapter.updetaEditStatus(true);
                } else {
                    mEditLayout.setVisibility(View.GONE);
                    toolbarRightTextView.setText("编辑");
                    adapter.updetaEditStatus(false);
                }
            }
        });

        mEditSelecTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on whether anything is selected, not whether all is: with 3 of 10
                // selected, a tap clears the selection and shows "全选" again.
                if (selectList.size() > 0) {
                    setAllDataSelect(false);
                    selectList.clear();
                    mEditSelecTxt.setText("全选");
                } else {
                    setAllDataSelect(true);
                    selectList.addAll(mDataList);
                    mEditSelecTxt.setText("取消");
                }
                adapter.notifyDataSetChanged();
            }
        });

        mDeleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast; no request is sent.
                if (selectList.size() <= 0) {
                    ToastUtil.showCenterToast("请先选择需要清除的数据");
                    return;
                }
                // The first selected item supplies the appid for either request.
                PushDetailData data = selectList.get(0);
                // The all-path is taken only when every loaded item is selected and the last
                // page is loaded. With 10 of 30 records loaded, selecting all 10 calls batchDelete.
                if (selectList.size() < mDataList.size() || !allLoaded){
                    pushDetailPresenter.batchDelete(data.getAppid() ,selectList);
                }else {
                    pushDetailPresenter.allDelete(data.getAppid(),data);
                }
            }
        });

        mAllReadTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same empty-selection guard as delete.
                if (selectList.size() <= 0) {
                    ToastUtil.showCenterToast("请先选择需要标记的数据");
                    return;
                }
                PushDetailData data = selectList.get(0);
                // A selection the size of mDataList goes to allRead, passing only the first
                // selected item.
                if (selectList.size() < mDataList.size()){
                    pushDetailPresenter.batchRead(data.getAppid() ,selectList);
                }else {
                    pushDetailPresenter.allRead(data.getAppid(),data);
                }
            }
        });

        // Swipe-down always restarts from page one.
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

        // Posting waits until the view is laid out; setRefreshing(true) shows the spinner that
        // completeLoading ends with refreshComplete.
        refreshRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerView.setRefreshing(true);
                onDoRefresh();
            }
        });

        adapter.setOnDelListener(new PushDetailAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos,PushDetailData data) {
                // A second swipe before the answer arrives overwrites these, so removeSuccess acts
                // on the latest one.
                removePos = pos;
                removeData=mDataList.get(pos);
                pushDetailPresenter.remove(data.getId());
            }

            @Override
            public void onTop(int pos) {

            }
        });

        adapter.setOnItemDetailClickListener(new PushDetailAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int pos, PushDetailData dataList) {
                // Flips the tapped item's flag, adds or removes it from selectList, and redraws
                // only that row; the label reads "取消" while anything is selected.
                if (isEdit){
                    if (!dataList.isSelected){
                        selectList.add(dataList);
                    }else{
                        selectList.remove(dataList);
                    }
                    dataList.isSelected = !dataList.isSelected;
                    adapter.refreshData(pos, dataList);

                    if (selectList.size()>0){
                        mEditSelecTxt.setText("取消" );
                    }else{
                        mEditSelecTxt.setText("全选");
                    }
                }else{
                    // userread 1 means already read, so details open with no server call;
                    // otherwise an item with an id is marked read first and the setRead callbacks
                    // open the page.
                    if (dataList.getUserread()==1){
                        if (null != CurrentUser.getCurrentUser().getUserDetails() && null != CurrentUser.getCurrentUser().getUserDetails().getBaseId()
                                && null != CurrentUser.getCurrentUser().getUserDetails().getUserId()) {
                            // The detail URL is the message base URL plus "message/", then the
                            // item's id, hasatt and needreply and the user's baseId and userId,
                            // joined by "/"; id 42 gives
                            // ".../message/42/<hasatt>/<needreply>/<baseId>/<userId>".
                            String url = CommonConstants.BASE_URL_MESSAGE_APP+"message/"+dataList.getId()+"/"+dataList.getHasatt()+"/"+dataList.getNeedreply()+"/"+CurrentUser.getCurrentUser().getUserDetails().getBaseId()+"/"+CurrentUser.getCurrentUser().getUserDetails().getUserId();
                            // Wraps the URL with no id and the fixed name "详情" for openPrivateH5.
                            ContainerApp myApp = new ContainerApp() {
                                @Override
                                public String getUrl() {
                                    return url;
                                }

                                @Override
                                public String getId() {
                                    return null;
                                }

                                @Override
                                public String getName() {
                                    return "详情";
                                }
                            };
                            ContainerUtil.openPrivateH5(PushDetailActivity.this, myApp);
                        }else{
                            // Without the user's baseId and userId no page opens and the user is
                            // asked to log in again.
                            ToastUtil.showCenterToast("系统出现问题，请重新登录");
                        }
                    }else{
                        // An item with no id cannot be marked read, so it opens straight away.
                        if(!StringUtils.isEmpty(dataList.getId())){
                            pushDetailPresenter.setRead(dataList.getId(), pos, dataList);
                        }else{
                            //webview  详情
                            if (null != CurrentUser.getCurrentUser().getUserDetails() && null != CurrentUser.getCurrentUser().getUserDetails().getBaseId()
                                    && null != CurrentUser.getCurrentUser().getUserDetails().getUserId()) {
                                String url = CommonConstants.BASE_URL_MESSAGE_APP+"message/"+dataList.getId()+"/"+dataList.getHasatt()+"/"+dataList.getNeedreply()+"/"+CurrentUser.getCurrentUser().getUserDetails().getBaseId()+"/"+CurrentUser.getCurrentUser().getUserDetails().getUserId();
                                ContainerApp myApp = new ContainerApp() {
                                    @Override
                                    public String getUrl() {
                                        return url;
                                    }

                                    @Override
                                    public String getId() {
                                        return null;
                                    }

                                    @Override
                                    public String getName() {
                                        return "详情";
                                    }
                                };
                                ContainerUtil.openPrivateH5(PushDetailActivity.this, myApp);
                            }else{
                                ToastUtil.showCenterToast("系统出现问题，请重新登录");
                            }
                        }
                    }
                }
            }

        });
    }

    @Override
    public int layoutID() {
        return R.layout.push_detail_list_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callers (list, search, a tapped push) put the message type as a string.
        msgType = getIntent().getStringExtra("msgType");

        // Read only here; a later onNewIntent does not change these fields.
        appId = getIntent().getStringExtra("appid");
        title = getIntent().getStringExtra("title");

        //初始化 toolbar
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbarRightTextView = (TextView) findViewById(R.id.common_toolbar_finish);
        mEditLayout = (RelativeLayout) findViewById(R.id.push_list_edit_layout);
        mEditSelecTxt = (TextView) findViewById(R.id.edit_txt_flag);
        mSelectNumTxt = (TextView) findViewById(R.id.edit_txt_number);
        mDeleteTxt = (TextView) findViewById(R.id.edit_txt_delete);
        mAllReadTxt = (TextView) findViewById(R.id.edit_txt_read);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because toolbarTitleTextView shows it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText(title);
        toolbarRightTextView.setText("编辑");


        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.push_list_frag);
        // The adapter starts empty; data arrives through resetList in loadSuccess.
        ArrayList<PushDetailData> dataList = new ArrayList<>();
        adapter = new PushDetailAdapter(this, dataList);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setAdapter(adapter);
        refreshRecyclerView.setRefreshEnable(true);
        // Routes item clicks to onItemClick; row taps themselves are handled by
        // onItemDetailListener.
        adapter.setListener(this);
        adapter.notifyDataSetChanged();
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(refreshRecyclerView, getResources());
        setListener();

    }

    /**
     * Guarded by isPullRefresh, so a scroll-to-end during a running load is dropped rather than
     * queued. The next page is requested without changing pageNo, so a failed page is asked for
     * again; loadSuccess then sets pageNo to the page number the server returns.
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            isPullRefresh = true;
            pushDetailPresenter.loadList(msgType, appId, String.valueOf(pageNo + 1), String.valueOf(pageSize));
        }
    }

    /**
     * pageNo is reset only when no load is running; a page-one result then replaces mDataList.
     */
    protected void onDoRefresh() {
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            pushDetailPresenter.loadList(msgType,appId, String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    @Override
    public void onEventBus(Message message) {
        super.onEventBus(message);
        if (message.what == R.id.id_refresh_msg_list) {
            // message.obj must be non-null for this message type.
            String messageId = message.obj.toString();
            List<PushDetailData> pushDetailDataList = adapter.getList();
            for (int i = 0; i < pushDetailDataList.size(); i++) {
                if (TextUtils.equals(pushDetailDataList.get(i).getId(), messageId)) {
                    adapter.removeData(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, Object item) {
       ToastUtil.showCenterToast("onItemClick");
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // setIntent makes later getIntent calls return the new intent.
        super.onNewIntent(newIntent);
        setIntent(newIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isfirst){
            isfirst = false;
        }else{
            onDoRefresh();
        }
    }

    @Override
    public void allDeleteSuccess() {
        setEmptyState();
        selectList.clear();
    }

    @Override
    public void allReadSuccess() {

        BaseApplication.application.getUnReadMsgCount();

        for (PushDetailData dataInfo : mDataList) {
            dataInfo.setUserread(1);
            dataInfo.isSelected = false;
        }
        adapter.resetList(mDataList);
        adapter.notifyDataSetChanged();

        mEditSelecTxt.setText("全选");
        selectList.clear();
    }

    @Override
    public void batchDeleteSuccess(List<PushDetailData> dataList) {

        mDataList.removeAll(dataList);
        adapter.resetList(mDataList);
        adapter.notifyDataSetChanged();
        mEditSelecTxt.setText("全选");
        selectList.clear();


    }

    @Override
    public void batchReadSuccess(List<PushDetailData> dataList) {
        BaseApplication.application.getUnReadMsgCount();
        mDataList.removeAll(dataList);
        for (PushDetailData dataInfo : dataList) {
            dataInfo.setUserread(1);
            dataInfo.isSelected = false;
        }
        mDataList.addAll(dataList);

        mEditSelecTxt.setText("全选");
        Collections.sort(mDataList);
        adapter.resetList(mDataList);
        adapter.notifyDataSetChanged();
        selectList.clear();

    }

    @Override
    public void completeLoading() {
        refreshRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    @Override
    public void loadSuccess(PushDetailListData data) {
        if (data.getTotalNum() <= 0) {
            //显示空视图  没有更多
            setEmptyState();
            return;
        }
        // The edit button reappears once any record exists, after setEmptyState had hidden it.
        toolbarRightTextView.setVisibility(View.VISIBLE);
        pageNo = data.getPageNo();
        // With totalPage 3, pages 1 and 2 keep load-more on and page 3 sets allLoaded and turns it
        // off.
        allLoaded = pageNo >= data.getTotalPage();
        if (pageNo == PAGE_STARTING) {
            mDataList = data.getItemList();
            adapter.resetList(mDataList);
        } else {
            // Flags are cleared before appending because selectList is emptied below, so any
            // selection from earlier pages is dropped.
            setAllDataSelect(false);
            mDataList.addAll(data.getItemList());
            adapter.addList(data.getItemList());
        }
        mEditSelecTxt.setText("全选");
        selectList.clear();
        if (pageNo < data.getTotalPage()) {
            refreshRecyclerView.setLoadMoreEnable(true);
        } else {
            refreshRecyclerView.setLoadMoreEnable(false);
        }
        // Runs after either branch so the adapter redraws with the replaced or extended list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeSuccess() {
        adapter.removeData(removePos);
        if (mDataList.contains(removeData)){
            mDataList.remove(removeData);
        }
        if (mDataList.size()==0){
            setEmptyState();
            selectList.clear();
            return;
        }
        if (selectList.contains(removeData)){
            selectList.remove(removeData);
        }
        if (selectList.size()<=0){
            mEditSelecTxt.setText("全选" );
        }
    }

    @Override
    public void setReadSuccess(int pos, PushDetailData data) {
        BaseApplication.application.getUnReadMsgCount();
        data.setUserread(1);
        adapter.refreshData(pos, data);
        data.getId();
        data.getTitle();
        if (null != CurrentUser.getCurrentUser().getUserDetails() && null != CurrentUser.getCurrentUser().getUserDetails().getBaseId()
                && null != CurrentUser.getCurrentUser().getUserDetails().getUserId()) {
            String url =  CommonConstants.BASE_URL_MESSAGE_APP+"message/"+data.getId()+"/"+data.getHasatt()+"/"+data.getNeedreply()+"/"+CurrentUser.getCurrentUser().getUserDetails().getBaseId()+"/"+CurrentUser.getCurrentUser().getUserDetails().getUserId();
            ContainerApp myApp = new ContainerApp() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public String getId() {
                    return null;
                }

                @Override
                public String getName() {
                    return "详情";
                }
            };
            ContainerUtil.openPrivateH5(this, myApp);
        }else {
            ToastUtil.showCenterToast("系统出现问题，请重新登录");
        }

    }

    @Override
    public void setReadError(PushDetailData data) {

        data.getId();
        data.getTitle();
        if (null != CurrentUser.getCurrentUser().getUserDetails() && null != CurrentUser.getCurrentUser().getUserDetails().getBaseId()
                && null != CurrentUser.getCurrentUser().getUserDetails().getUserId()) {
            String url =  CommonConstants.BASE_URL_MESSAGE_APP+"message/"+data.getId()+"/"+data.getHasatt()+"/"+data.getNeedreply()+"/"+CurrentUser.getCurrentUser().getUserDetails().getBaseId()+"/"+CurrentUser.getCurrentUser().getUserDetails().getUserId();
            ContainerApp myApp = new ContainerApp() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public String getId() {
                    return null;
                }

                @Override
                public String getName() {
                    return "详情";
                }
            };
            ContainerUtil.openPrivateH5(this, myApp);
        }else {
            ToastUtil.showCenterToast("系统出现问题，请重新登录");
        }
    }

    @Override
    public void register() {
        super.register();
        pushDetailPresenter.attachView(this);
    }
    @Override
    public void unRegister() {
        super.unRegister();
        pushDetailPresenter.detachView();
    }
}
