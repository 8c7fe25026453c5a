/*
 * Shows a popup list of companies whose names match a given name, fetched with the searchComList
 * call and filled into a ComListPopAdapter. The constructor sets everything up: it inflates the
 * layout, starts the first search at once, wires pull-to-refresh to repeat the same search, and
 * sizes the window from the activity's display. Picking an entry passes its GetBusinessCardBean to
 * the listener set through setOnItemDetailClickListener and then closes the popup. The
 * isPullRefresh flag is shared by the refresh listener and the search callbacks, so only one
 * pull-triggered search runs at a time.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ComListPopWindow extends PopupWindow {
    private View view;
    private Context mContext;
    /**
     * Set when a pull refresh starts its request and cleared in each callback, so further swipes
     * while a search is in flight are ignored.
     */
    private boolean isPullRefresh = false;
    /**
     * Outer listener; it may stay null, in which case an item click just closes the popup.
     */
    private onItemDetailListener mOnItemDetailListener;


    /**
     * The name is captured by the refresh listener and reused for every search, so it cannot
     * change after construction. The item listener is read only on click, so setting it after
     * construction is enough.
     */
    public ComListPopWindow(Activity mContext, String name) {
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_company_pop, null);
        RefreshRecyclerView recyclerView = view.findViewById(R.id.item_company_pop);
        // Starts empty; rows are replaced only when a search returns at least one record.
        ComListPopAdapter adapter = new ComListPopAdapter(mContext, new ArrayList());

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isPullRefresh) {
                    isPullRefresh = true;
                    if (!StringUtils.isEmpty(name)) {
                        // Only a non-empty name sends a request, and a pull refresh repeats
                        // exactly the initial search.
                        RetrofitUtils.getRetrofitV4().create(ApiService.class).searchComList(name)
                                .enqueue(new RetrofitCallBack<RspModel<List<GetBusinessCardBean>>>() {
                                    @Override
                                    public void onSuc(Response<RspModel<List<GetBusinessCardBean>>> response) {
                                        // A null body, null data and an empty list all count as no
                                        // result and switch the adapter to its empty state instead
                                        // of keeping the old rows.
                                        if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                                            adapter.resetList(response.body().getData());
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter.setEmpty(0);
                                            adapter.notifyDataSetChanged();
                                        }
                                        isPullRefresh = false;
                                        recyclerView.refreshComplete();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.showCenterToast(msg);
                                        adapter.setEmpty(0);
                                        adapter.notifyDataSetChanged();
                                        isPullRefresh = false;
                                        recyclerView.refreshComplete();
                                    }

                                    // In this case neither the rows nor the empty state change;
                                    // only the flag and the refresh indicator are reset.
                                    @Override
                                    public void onAutoLogin() {
                                        isPullRefresh = false;
                                        recyclerView.refreshComplete();
                                    }
                                });
                    }
                }
            }
        });

        // The first search is sent during construction, before the popup is shown.
        if (!StringUtils.isEmpty(name)) {
            RetrofitUtils.getRetrofitV4().create(ApiService.class).searchComList(name)
                    .enqueue(new RetrofitCallBack<RspModel<List<GetBusinessCardBean>>>() {
                        @Override
                        public void onSuc(Response<RspModel<List<GetBusinessCardBean>>> response) {
                            if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                                adapter.resetList(response.body().getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.setEmpty(0);
                                adapter.notifyDataSetChanged();
                            }
                            isPullRefresh = false;
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.showCenterToast(msg);
                            adapter.setEmpty(0);
                            adapter.notifyDataSetChanged();
                            isPullRefresh = false;
                            recyclerView.refreshComplete();
                        }

                        @Override
                        public void onAutoLogin() {
                            isPullRefresh = false;
                            recyclerView.refreshComplete();
                        }
                    });
        }else {
            // With no name there is nothing to search, so the empty state is shown directly.
            adapter.setEmpty(0);
            adapter.notifyDataSetChanged();
        }



        adapter.setOnItemDetailClickListener(new ComListPopAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int position, GetBusinessCardBean getbean) {
                if (mOnItemDetailListener != null) {
                    mOnItemDetailListener.onDetailClick(getbean);
                }
                // The popup closes even when no outer listener is set.
                dismiss();
            }
        });


        setOutsideTouchable(true);

        // When the finger lifts above the top or below the bottom of pop_layout, the popup closes.
        // For example, if pop_layout spans 100 to 600, lifting at y 50 or 650 dismisses it, and
        // lifting at 300 keeps it open.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = view.findViewById(R.id.pop_layout).getTop();
                int height2 = view.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                    if (y > height2) {
                        dismiss();
                    }

                }
                // Every touch that reaches the root view is consumed, not only the ones that
                // dismiss.
                return true;
            }

        });

        this.setContentView(view);

        Activity activity = mContext;
        activity.getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();

        // Height is a third of the display and width is seven eighths: a 1080 by 1920 display
        // gives 945 wide and 640 high. Multiplying before dividing keeps integer precision.
        this.setHeight(display.getHeight() / 3);
        this.setWidth(display.getWidth() * 7 / 8);
    }

    public interface onItemDetailListener {
        void onDetailClick(GetBusinessCardBean bean);
    }

    /**
     * Call this after construction to receive the chosen company.
     */
    public void setOnItemDetailClickListener(onItemDetailListener Listener) {
        this.mOnItemDetailListener = Listener;
    }
}
