/*
 * Shows a paged, pull-to-refresh list of push message groups for one message type and lets the
 * user open, search, pin or unpin them. The fragment is the view of PushInfoPresenter: swipe
 * gestures, resuming and event-bus notifications call onDoRefresh or onDoNextPage, and the
 * presenter fetches a page. Each result comes back through loadSuccess and then errorLoading,
 * which together set the list, the empty view and the paging state. Pinning starts from a
 * long-press popup; on success the item's orders value changes and the local list is re-sorted.
 * The presenter is attached in register and detached in unRegister.
 */
package com.jaldevo.chat.company.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.chat.company.CustomePopWindow;
import com.jaldevo.chat.company.R;
import com.jaldevo.chat.company.push.data.PushData;
import com.jaldevo.chat.company.push.data.PushListData;
import com.jaldevo.chat.company.push.datail.PushDetailActivity;
import com.jaldevo.chat.company.push.search.SearchInfoActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.adapter.CommonRvAdapter;
import com.jaldevo.lib.base.adapter.CommonRvViewHolder;
import com.jaldevo.lib.base.service.CommonConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PushInfoFragment extends BaseFragment implements PushInofContract.View {
    /**
     * First page number sent on refresh; pages count from 1.
     */
    private static final int PAGE_STARTING = 1;
    /**
     * 每页加载的条数
     */
    private int pageSize = 10;
    /**
     * Last page number the server reported in loadSuccess; it is zero until the first page
     * arrives, so onDoNextPage would then ask for page 1.
     */
    private int pageNo;

    PushInfoPresenter pushInfoPresenter = new PushInfoPresenter();

    private CommonRvAdapter<PushData> adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout srl;
    private String msgtype;

    private View empty;
    private int totalRecords;
    /**
     * Set before a refresh started from code rather than by the refresh layout, so loadSuccess
     * replaces the list instead of appending; cleared once the response or the error is handled.
     */
    private boolean isResumeRefresh = false;
    /**
     * True only between onResume and onPause, so event-bus notifications refresh the list only
     * while the fragment is resumed.
     */
    private boolean isforward = false;
    /**
     * Fragment-side copy of the shown items, used for pin re-sorting and long-press lookup; a
     * refresh replaces it with the response's list, and load more appends to it.
     */
    private List<PushData> mDatas = new ArrayList<>();
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView searchTv;

    /**
     * Stores the type under the "msgtype" argument key; onCreate and onCreateView read it back,
     * and every loadList call passes it on as the app type.
     */
    public static PushInfoFragment newInstance(String type){
        PushInfoFragment pushInfoFragment=new PushInfoFragment();
        Bundle bundle=new Bundle();
        bundle.putString("msgtype",type);
        pushInfoFragment.setArguments(bundle);
        return  pushInfoFragment;
    }

    @Override
    public void cancelReportTopFailed(int position, PushData pushData) {

    }

    /**
     * Unpinning sets orders to 1, which is not above 1, so convert hides the top icon; the list is
     * then re-sorted by PushData's own ordering and fully reset in the adapter, so the row may
     * move.
     */
    @Override
    public void cancelReportTopSuccess(int position, PushData pushData) {
        pushData.setOrders(1);
        mDatas.set(position,pushData);
        Collections.sort(mDatas);
        adapter.setDatas(mDatas, true);
    }
    /**
     * Runs from onCreateView once the views exist; autoRefresh at the end fires onRefresh and so
     * starts the first page load.
     */
    private void setListener(){
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The search screen receives the current type under the "msgtype" key.
                intent.putExtra("msgtype", msgtype);
                intent.setClass(getContext(), SearchInfoActivity.class);
                startActivity(intent);
            }
        });
        srl.setEnableLoadMore(true);
        srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                onDoNextPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onDoRefresh();
            }
        });
        srl.autoRefresh();
    }
    /**
     * Runs after every response, not only failures, because the presenter calls it after
     * loadSuccess too; it ends the refresh and load-more animations and shows the empty view only
     * when the adapter holds no items.
     */
    @Override
    public void errorLoading() {
        if(adapter.getDatas().size()==0){
            empty.setVisibility(View.VISIBLE);
        }else{
            empty.setVisibility(View.GONE);
        }
        isResumeRefresh = false;
        srl.finishRefresh();
        srl.finishLoadMore();
    }


    @Override
    public void loadSuccess(PushListData pushListData) {
        // A total of zero or less shows the empty view and turns off load more; the early return
        // skips finishing the animations here, and the errorLoading call that follows does it.
        if(pushListData.getTotalNum() > 0){
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            pageNo = pushListData.getPageNo();
            // A refresh started through the layout leaves it in the Refreshing state, and a resume
            // or notification refresh sets isResumeRefresh; in either case the page replaces the
            // list, and otherwise it came from load more and is appended.
            if (srl.getState() == RefreshState.Refreshing || isResumeRefresh) {
                mDatas = pushListData.getItemList();
                isResumeRefresh = false;
                adapter.setDatas(mDatas, true);

            } else {
                List<PushData> list = pushListData.getItemList();
                if(list!=null){
                    mDatas.addAll(list);
                }
                adapter.setDatas(list);
            }

            // Example: with totalPage 3, load more stays on after page 2 and is turned off after
            // page 3.
            if (pageNo < pushListData.getTotalPage()) {
                srl.setEnableLoadMore(true);
            } else {
                srl.setEnableLoadMore(false);
            }
        }else{
            srl.setEnableLoadMore(false);
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        srl.finishRefresh();
        srl.finishLoadMore();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            msgtype = args.getString("msgtype");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  View.inflate(getContext(), R.layout.push_list_frg,null);
        srl = view.findViewById(R.id.srl);
        empty = view.findViewById(R.id.empty);
        searchTv =view.findViewById(R.id.app_frag_main_search);
        recyclerView =view.findViewById(R.id.push_list_frag);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonRvAdapter<PushData>(R.layout.item_push_list) {
            @Override
            public void convert(CommonRvViewHolder holder, final int position, final PushData pushData) {
                if (pushData ==null) return;
                ImageView ivHead = holder.getView(R.id.item_push_photo);
                ImageView ivTop = holder.getView(R.id.item_push_top_img);
                TextView tvTitle =  holder.getView(R.id.item_push_title);
                TextView tvsummary = holder.getView(R.id.item_push_content);
                TextView tvTime = holder.getView(R.id.item_push_time);
                TextView tvNum = holder.getView(R.id.tv_num);

                // Only the first whitespace-separated word of the app name becomes the title, e.g.
                // "Mail Center" shows "Mail"; with no name the title text is not set.
                if (pushData.getAppname()!= null && !TextUtils.isEmpty(pushData.getAppname())) {
                    String[] split = pushData.getAppname().split("\\s+");
                    tvTitle.setText(split[0]);
                }

                // Unread counts above 99 are shown as "99", e.g. 150 shows "99"; zero or less
                // hides the badge.
                if(pushData.getUnreadnum()>0){
                    tvNum.setVisibility(View.VISIBLE);
                    if(pushData.getUnreadnum()>99){
                        tvNum.setText("99");
                    }else{
                        tvNum.setText(pushData.getUnreadnum()+"");
                    }
                }else{
                    tvNum.setVisibility(View.GONE);
                }
                tvsummary.setText(pushData.getDes()!= null ? pushData.getDes() : "");
                // Pinned items carry a timestamp in orders (see setReportTopSuccess) and unpinned
                // ones carry 1, so only values above 1 show the top icon.
                if(pushData.getOrders()>1){
                    ivTop.setVisibility(View.VISIBLE);
                }else{
                    ivTop.setVisibility(View.GONE);
                }
                // utime is read as epoch milliseconds and shown as a yyyy-MM-dd date; a null or
                // non-numeric value throws, and the time is left blank.
                try {
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    date.setTime(Long.parseLong(pushData.getUtime()));
                    tvTime.setText(s.format(date));
                }catch (Exception e){
                    tvTime.setText("");
                }
                if (pushData.getAvatar() != null && !StringUtils.isEmpty(pushData.getAvatar())) {

                    String avatarUrl = pushData.getAvatar();
                    // Values not starting with "http" are treated as paths and prefixed with a
                    // download base URL, the test one when the app's package name contains "test"
                    // and the main one otherwise; e.g. "a/b.png" becomes BASE_DOWNLOAD_URL_YXCOM
                    // plus "a/b.png".
                    if (!StringUtils.isEmpty(avatarUrl) && !avatarUrl.startsWith("http")) {
                        String packageName = BaseApplication.application.getPackageName();
                        if (!StringUtils.isEmpty(packageName) && packageName.contains("test")) {
                            avatarUrl = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + avatarUrl;
                        } else {
                            avatarUrl = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + avatarUrl;
                        }
                    }
                    GlideUrl url = new GlideUrl(avatarUrl, new LazyHeaders.Builder()
                            .build());
                    RequestOptions options = new RequestOptions();
                    options.centerCrop();
                    // The default message icon is the placeholder while loading and the image
                    // shown when loading fails.
                    options.error(R.mipmap.ic_msg_default);
                    options.placeholder(R.mipmap.ic_msg_default);
                    Glide.with(getActivity()).load(url).apply(options).into(ivHead);
                } else {
                    ivHead.setImageResource(R.mipmap.ic_msg_default);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new CommonRvAdapter.OnClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // Reads the item from the adapter's list at the clicked position and opens the
                // detail screen with the title's first word, the message type and the app id.
                PushData pushData = adapter.getDatas().get(position);
                String title = "";
                if(pushData.getAppname()!= null && !TextUtils.isEmpty(pushData.getAppname())){
                    String[] split = pushData.getAppname().split("\\s+");
                    title = split[0];
                }
                Intent intent = new Intent();
                intent.putExtra("title",title);
                intent.putExtra("msgType",pushData.getMsgtype());
                intent.putExtra("appid",pushData.getAppid());
                intent.setClass(getActivity(),PushDetailActivity.class);
                startActivity(intent);
            }
            @Override
            public void onItemLongClickListener(View v, final int position) {
                // The popup gets the item from mDatas at the long-pressed position; its click
                // toggles pinning, unpinning an item whose orders is above 1 and pinning any
                // other.
                CustomePopWindow.getInstance().initPopWindow(getActivity(), v, mDatas.get(position), position, new CustomePopWindow.PopupListener() {
                    @Override
                    public void onPopupClick(int position, PushData pushData) {
                        if(pushData.getOrders()>1){
                            pushInfoPresenter.cancelReportTop(pushData.getId(),position,pushData);
                        }else{
                            pushInfoPresenter.setReportTop(pushData.getId(),position,pushData);
                        }
                    }
                });
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            msgtype = args.getString("msgtype");
        }
        // Called last, after the views and adapter exist, because it starts the first load.
        setListener();
        return  view;
    }
    /**
     * 上拉加载更多数据
     */
    protected void onDoNextPage() {
        // The next page is requested without changing the page number; loadSuccess then sets it
        // to the page number the server returns.
        pushInfoPresenter.loadList(msgtype,String.valueOf(pageNo + 1),String.valueOf(pageSize));
    }
    /**
     * 刷新数据：请求第 1 页，页码参数pageNo由loadSuccess按服务器返回的页码设置
     */
    protected void onDoRefresh() {
        pushInfoPresenter.loadList(msgtype,String.valueOf(PAGE_STARTING),String.valueOf(pageSize));
    }
    @Override
    public void onEventBus(Message message) {
        super.onEventBus(message);
        // A push notification refreshes the list only while the fragment is resumed; the flag
        // makes loadSuccess replace the list rather than append to it.
        if(message.what==(R.id.id_umeng_msg_notify) && isforward){
            isResumeRefresh = true;
            onDoRefresh();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        isforward = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        isforward = true;

        // Refreshes on return only when data was already loaded; the first load comes from
        // autoRefresh in setListener.
        if(mDatas.size()>0){
            isResumeRefresh = true;
            onDoRefresh();
        }
    }
    @Override
    public void register() {
        super.register();
        // Attaching here lets the presenter's callbacks reach the fragment; after unRegister
        // detaches it, the presenter's null checks drop any late responses.
        pushInfoPresenter.attachView(this);
    }
    @Override
    public void setReportTopFailed(int position, PushData pushData) {

    }
    @Override
    public void setReportTopSuccess(int position, PushData pushData) {
        // Pinning stores the current time in milliseconds as orders, a value above 1, so convert
        // shows the top icon; re-sorting then moves the item according to PushData's ordering.
        pushData.setOrders(new Date().getTime());
        mDatas.set(position,pushData);
        Collections.sort(mDatas);
        adapter.setDatas(mDatas, true);
    }
    @Override
    public void unRegister() {
        super.unRegister();
        pushInfoPresenter.detachView();
    }
}
