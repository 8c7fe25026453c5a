/*
 * Shows one tab's paged list of news items fetched from a URL passed in its arguments. When the
 * view is created it builds the list and adapter, posts a load of page 1, and hooks the
 * scroll-to-end signal to request the next page through the presenter. The presenter reports back
 * through loadSuccess, loadError, completeLoading and onAutoLogin. loadSuccess uses the server's
 * page numbers to decide whether more pages may load. Tapping an item opens its detail page in an
 * in-app web container.
 */
package com.jaldevo.zqtcompany.ui.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.view.recyclerview.LoadMoreRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.homepage.adapter.RecListAdapter;
import com.jaldevo.zqtcompany.ui.homepage.data.RecNewsData;
import com.jaldevo.zqtcompany.ui.homepage.data.RecNewsListData;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class RecListFragment  extends BaseFragment implements OnRecyclerViewItemClickListener,RecListContract.View {
    private LoadMoreRecyclerView recyclerView;
    private RecListAdapter adapter;
    List<RecNewsData> datas;
    private String url;
    private String title;
    /**
     * Holds the last page requested or, after a success, the page number the server reported;
     * loads start at 1.
     */
    private int pageNo;
    private int pageSize=10;
    private static final int PAGE_STARTING = 1;

    /**
     * Lets the first visible onResume skip loading, because onCreateView has already posted the
     * page-1 request.
     */
    private boolean isfirst = true;
    private boolean isforward = false;

    /**
     * Created with the fragment; it is attached to this view in register and detached in
     * unRegister.
     */
    RecListPresenter recListPresenter = new RecListPresenter();

    /**
     * Stores the list URL and tab name as arguments so they survive re-creation; onCreate reads
     * them back under the same keys.
     */
    public static RecListFragment newInstance(String url, String name) {

        RecListFragment recListFragment = new RecListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("name", name);
        recListFragment.setArguments(bundle);
        return recListFragment;
    }

    private void setListener(){
        recyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                // Advances before requesting; loadSuccess later replaces pageNo with the page the
                // server says it returned.
                pageNo += 1;
                recListPresenter.loadList(url, String.valueOf(pageNo), String.valueOf(pageSize));
            }
        });
        // Posting defers the first request until the view's message queue runs, after onCreateView
        // returns, and it always starts again at page 1.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                pageNo = PAGE_STARTING;
                recListPresenter.loadList(url, String.valueOf(pageNo), String.valueOf(pageSize));
            }
        });
    }

    @Override
    public void loadSuccess(RecNewsListData msg) {
        // A zero or negative record count means there is nothing to show: the adapter gets empty
        // code 0, which differs from loadError's 1, and paging stops.
        if (msg.getRecordCount() <= 0) {
            adapter.setEmpty(0);
            recyclerView.setLoadMoreEnable(false);
            return;
        }
        // Going by the server's current page keeps replace versus append correct: page 1 replaces
        // the list, and any later page is appended.
        pageNo = msg.getCurPage();
        if (pageNo == PAGE_STARTING) {
            adapter.resetList(msg.getItemList());
        } else {
            adapter.addList(msg.getItemList());
        }

        // More pages load only while the current page is below the total; for example, page 2 of 3
        // enables it and page 3 of 3 disables it.
        if (pageNo < msg.getPageCount()) {
            recyclerView.setLoadMoreEnable(true);
        } else {
            recyclerView.setLoadMoreEnable(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAutoLogin() {
        // Drops the stored user, then starts login with NEW_TASK and CLEAR_TASK so the existing
        // task's activities are cleared, and finishes the host activity as well.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getActivity(), UserLoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void loadError() {
        adapter.setEmpty(1);
        recyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void completeLoading() {
        recyclerView.refreshComplete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            url = bundle.getString("url");
            title = bundle.getString("name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getContext(), R.layout.homepage_rec_list_frg, null);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.fragment_homepage_rec_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given this list, and the fragment keeps a reference to it in datas.
        datas = new ArrayList<>();
        adapter = new RecListAdapter(getContext(),datas);
        recyclerView.setAdapter(adapter);
        // Item taps come back to onItemClick below.
        adapter.setListener(this);
        adapter.notifyDataSetChanged();
        // Must run after recyclerView is assigned, because it registers the next-page listener on
        // it and posts the first load.
        setListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void register() {
        super.register();
        recListPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        recListPresenter.detachView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Routes visibility changes through the same resume and pause logic; a resume is forced
        // only when the fragment is already resumed.
        if(isVisibleToUser && this.isResumed()){
            onResume();
        }else if(!isVisibleToUser){
            onPause();
        }
    }

    @Override
    public void onItemClick(View view, final Object object) {

        RecNewsData data = (RecNewsData)object;
        // Turns every slash in the detail path into a comma so it fits as one segment after
        // NewDetail/; for example, a/b becomes NewDetail/a,b.
        final String result = data.getDetailUrl().replaceAll("/",",");

        // Without a tab name nothing opens, since the name becomes the container's title.
        if(!TextUtils.isEmpty(title)){
            ContainerApp containerApp = new ContainerApp() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public String getUrl() {
                    return CommonConstants.BASE_URL_DETAILS_APP+"NewDetail/"+result;
                }

                @Override
                public String getId() {
                    return null;
                }
            };
           ContainerUtil.openPrivateH5(getContext(),containerApp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that is visible to the user reacts to a resume.
        if(!this.getUserVisibleHint()){
            return;
        }
        isforward = true;

        // The first visible resume is skipped because the posted page-1 load is already under way.
        if (isfirst) {
            isfirst = false;
            return;
        }

        // Later resumes retry from page 1 only when the adapter reports no items.
        if (adapter.getItemCount() == 0) {
            pageNo = 1;
            recListPresenter.loadList(url, String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isforward = false;
    }
}
