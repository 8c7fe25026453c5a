/*
 * Shows a paged list of team apply entries and lets the user agree to or refuse each pending one.
 * GroupApplyPresenter loads pages and sends the check, and SelectDeptPresenter fetches the
 * department tree that an agreed member is placed into. Both report back through the View
 * callbacks here. The field pos carries the tapped row from a confirm dialog to those later
 * callbacks, and pageNo carries paging state between the refresh, load-more and failure handlers.
 * A successful check marks the row locally and sets needRefresh, which makes the screen close with
 * RESULT_OK.
 */
package com.jaldevo.contact.company.orgstructure.add;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.data.DeptBean;
import com.jaldevo.contact.company.orgstructure.data.GroupApplyBean;
import com.jaldevo.contact.company.orgstructure.data.GroupAppplyListBean;
import com.jaldevo.contact.company.selectDept.DeptTreeBean;
import com.jaldevo.contact.company.selectDept.SelectDeptContract;
import com.jaldevo.contact.company.selectDept.SelectDeptPresenter;
import com.jaldevo.contact.company.selectDept.SelectDeptUtil;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.view.StringPickDialog;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.wheelview.BaseWheelViewBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GroupApplyActivity extends BaseActivity implements GroupApplyContract.View, SelectDeptContract.View{
    private TextView toolbarTitleTextView;
    private Toolbar toolbar;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout empatyLl;
    private TextView emptyTv;
    private ListView lv;
    private CommonLvAdapter<GroupApplyBean> adapter;
    /**
     * Page last requested: set to 1 on refresh, raised by load-more and stepped back when a
     * load-more fails.
     */
    private int pageNo;
    /**
     * Row index set when a confirm dialog's positive button is pressed. onCheckSuccess,
     * deptListSuccess and deptTreeSuccess read it later to find the apply entry, so it holds only
     * the most recently confirmed row.
     */
    private int pos;
    private int pageSize = 20;
    /**
     * Set by any successful check; dealBack turns it into RESULT_OK so the result shows that
     * statuses changed.
     */
    private boolean needRefresh = false;
    GroupApplyPresenter groupApplyPresenter = new GroupApplyPresenter();
    SelectDeptPresenter selectDeptPresenter = new SelectDeptPresenter();
    /**
     * baseId comes from the intent and is sent with every list request; comId, also from the
     * intent, is used to fetch the department tree.
     */
    String baseId;
    String comId;

    /**
     * Shared by the toolbar back arrow and the back key. The result is set before finish so it is
     * delivered with it, and only when needRefresh is set; otherwise no result is set.
     */
    private void dealBack(){
        if(needRefresh) {
            needRefresh = false;
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Ends both indicators whichever one is running, so the success and failure paths need not
     * check the state.
     */
    private void finishLoad() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public int layoutID() {
        return R.layout.group_apply;
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack();
            }
        });
    }

    /**
     * Routes the system back key through dealBack instead of the default handling, so the result
     * is set the same way as with the toolbar arrow.
     */
    @Override
    public void onBackPressed(){
        dealBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be null if the intent lacks it; both are passed on to the presenters as
        // they are.
        if(getIntent() != null){
            comId = getIntent().getStringExtra("comId");
            baseId = getIntent().getStringExtra("baseId");
        }
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbarTitleTextView.setText("团队申请");
        setSupportActionBar(toolbar);
        // The default title is hidden so only the custom title view shows the text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        lv = findViewById(R.id.lv);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // The adapter starts with no data; rows arrive through setDatas in onGetListSuccess.
        adapter = new CommonLvAdapter<GroupApplyBean>(null, R.layout.item_group_apply) {
            @Override
            public void convert(CommonLvViewHolder holder, final int position, GroupApplyBean item) {
                //设置头像
                if(item.avatar != null && !StringUtils.isEmpty(item.avatar)) {
                    // A non-empty avatar URL is loaded through Glide with an empty header set,
                    // center-cropped, with the default icon as both placeholder and error image.
                    GlideUrl glideUrl = new GlideUrl(item.avatar, new LazyHeaders.Builder().build());
                    BaseRequestOptions options = new RequestOptions();
                    ((RequestOptions) options).centerCrop();
                    options.error(R.mipmap.ic_user_default);
                    options.placeholder(R.mipmap.ic_user_default);
                    Glide.with(GroupApplyActivity.this).load(glideUrl).apply(options).into((AvatarImageView) holder.getView(R.id.iv));
                } else {
                    // With no avatar, any pending Glide load on this reused view is cleared before
                    // the default icon is set, so an earlier row's image cannot replace it later.
                    AvatarImageView avatar = holder.getView(R.id.iv);
                    Glide.with(GroupApplyActivity.this).clear(avatar);
                    avatar.setImageResource(R.mipmap.ic_user_default);
                }
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvTel = holder.getView(R.id.tv_tel);
                TextView tvInvestStatus = holder.getView(R.id.tv_invest_status);
                Button btAgree = holder.getView(R.id.bt_agree);
                Button btRefuse = holder.getView(R.id.bt_refuse);
                tvName.setText(item.name);
                tvTel.setText(item.phone);
                // Status "0" shows the parent container of the agree and refuse buttons and hides
                // the status text. "1" and "2" hide the buttons and show the agreed or refused
                // text. Any other value changes neither, so the view keeps what it had.
                if("0".equals(item.auditStatus)) {
                    tvInvestStatus.setVisibility(View.GONE);
                    ((View)btAgree.getParent()).setVisibility(View.VISIBLE);
                }else if("1".equals(item.auditStatus)){
                    tvInvestStatus.setVisibility(View.VISIBLE);
                    ((View)btAgree.getParent()).setVisibility(View.GONE);
                    tvInvestStatus.setText("已同意");
                }else if("2".equals(item.auditStatus)){
                    tvInvestStatus.setVisibility(View.VISIBLE);
                    ((View)btAgree.getParent()).setVisibility(View.GONE);
                    tvInvestStatus.setText("已拒绝");
                }

                // Listeners are set on every bind because rows are reused; the final position
                // captured here is the row this binding shows.
                btAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new PanterDialog(GroupApplyActivity.this).setHeaderBackground(R.color.white)
                                .setTitle("提示",14).setTitleColor(R.color.colorBlackText).setTitleColor(R.color.colorBlackText)
                                .setMessage("是否确认同意？")
                                .setNegative("否")
                                .setPositive("是", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog panterDialog) {
                                        // Agreeing first needs a department: pos is saved and the
                                        // tree for comId is fetched, and deptTreeSuccess later
                                        // sends check type 1 for this row.
                                        pos = position;
                                        selectDeptPresenter.deptTree(comId);
                                    }
                                }).withAnimation(Animation.SLIDE)
                                .isCancelable(false).show();
                    }
                });

                btRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new PanterDialog(GroupApplyActivity.this).setHeaderBackground(R.color.white)
                                .setTitle("提示",14).setTitleColor(R.color.colorBlackText).setTitleColor(R.color.colorBlackText)
                                .setMessage("确认拒绝该申请？")
                                .setNegative("否")
                                .setPositive("是", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog panterDialog) {
                                        pos = position;
                                        // Refusal is sent at once as type 2 with an empty dept id
                                        // and audit result; onCheckSuccess then marks the row "2".
                                        groupApplyPresenter.check(2, adapter.getDatas().get(pos).id, "", "");
                                    }
                                }).withAnimation(Animation.SLIDE)
                                .isCancelable(false).show();
                    }
                });
            }
        };
        lv.setAdapter(adapter);
        initListener();
        // Refresh restarts from page 1; load-more asks for the next page of pageSize (20) entries.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                groupApplyPresenter.getList(baseId, pageNo, pageSize);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNo++;
                groupApplyPresenter.getList(baseId, pageNo, pageSize);
            }
        });
        // Shows the refresh indicator and triggers the refresh listener, so the first page loads
        // when the screen opens.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onGetListSuccess(GroupAppplyListBean bean) {
        // The layout state tells a refresh from a load-more, since both end here. A refresh with
        // an empty or missing list shows the empty view; otherwise the list goes to setDatas with
        // true. A load-more result goes through the one-argument setDatas and keeps the list
        // visible.
        if(smartRefreshLayout.getState() == RefreshState.Refreshing) {
            if (bean == null || bean.list == null || bean.list.size() == 0) {
                empatyLl.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                emptyTv.setText("没有更多数据了");
            } else {
                empatyLl.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                adapter.setDatas(bean.list, true);
            }
        }else {
            empatyLl.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            adapter.setDatas(bean.list);
        }
        finishLoad();
    }

    @Override
    public void onGetListFailure() {
        // A failed load-more steps the page back so the same page is requested again.
        if (smartRefreshLayout.getState() == RefreshState.Loading) {
            pageNo--;
        }
        // On failure, rows already shown stay visible; only an empty list switches to the empty
        // view with the error text.
        if (adapter.getDatas().size() > 0) {
            empatyLl.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }else {
            empatyLl.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            emptyTv.setText("网络或服务器出现异常");
        }
        finishLoad();
    }

    @Override
    public void onCheckSuccess(int type) {
        // Any successful check sets needRefresh. Type 1 marks the row at pos "1" and type 2 marks
        // it "2", and notifyDataSetChanged rebinds it so convert hides its buttons and shows the
        // status text. Example: refusing row 3 sets pos = 3, check(2, ...) succeeds, and row 3's
        // auditStatus becomes "2".
        needRefresh = true;
        if(type == 1){
            adapter.getDatas().get(pos).auditStatus = "1";
            adapter.notifyDataSetChanged();
        }else if (type == 2){
            adapter.getDatas().get(pos).auditStatus = "2";
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deptListSuccess(List<DeptBean> list) {
        // Wraps each flat department in a wheel entry titled with its name and shows a picker. On
        // confirm, a DeptBean selection sends agree type 1 for the row at pos with that
        // department's id. An empty list gives a picker with no entries.
        List<BaseWheelViewBean> listBase = new ArrayList<>();
        for(int i=0; i<list.size(); i++){
            BaseWheelViewBean<DeptBean> base = new BaseWheelViewBean<>();
            base.title = list.get(i).getName();
            base.bean = list.get(i);
            listBase.add(base);
        }
        StringPickDialog sp = new StringPickDialog(GroupApplyActivity.this);
        sp.setTitleRight("完成");
        sp.setTypeData(listBase);
        sp.setOnSureLisener(new StringPickDialog.OnSureLisener() {
            @Override
            public void onSure(Object data) {
                // Selections of any other type are ignored, so nothing is sent.
                if(data instanceof DeptBean){
                    DeptBean bean = (DeptBean) data;
                    groupApplyPresenter.check(1, adapter.getDatas().get(pos).id, bean.getId(), "");
                }
            }
        });
        sp.show();
    }

    @Override
    public void deptListFailure() {

    }

    @Override
    public void deptTreeSuccess(List<DeptTreeBean> list) {
        // Opens the tree picker for the departments received. The choice sends agree type 1 for
        // the row at pos, with an empty dept id when onChoose gives null.
        SelectDeptUtil.onSelectDept(0, list, GroupApplyActivity.this, new SelectDeptUtil.OnChoose() {
            @Override
            public void onChoose(DeptTreeBean data) {
                groupApplyPresenter.check(1, adapter.getDatas().get(pos).id, data == null ? "" : data.getId(), "");
            }
        });
    }

    @Override
    public void deptTreeFailure() {

    }

    @Override
    public void register() {
        // Attaches this activity as the view of both presenters; GroupApplyPresenter's callbacks
        // return early while its mRootView is null.
        groupApplyPresenter.attachView(this);
        selectDeptPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        groupApplyPresenter.detachView();
        selectDeptPresenter.detachView();
    }

}
