/*
 * Shows the people in one department level of an organization tree. onCreate reads the department
 * name, id, depth, baseId, comId and isMasterAdmin from the launching intent, builds the views,
 * then asks OrgMainPresenter for that department's people; the reply arrives in
 * getPeopleListByDeptSuccess and fills a non-scrolling list. Each row offers invite, chat or call,
 * and tapping a row opens MemberDetailsActivity. The pos field links an invite tap to its reply:
 * onInvestSuccess marks the row at pos as invited. A second RecyclerView of MembersData is filled
 * only through getUserSuccess. Both presenters are attached in register and detached in
 * unRegister.
 */
package com.jaldevo.contact.company.orgstructure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.adapter.MemberListAdapter;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.contact.company.orgstructure.data.OrgListData;
import com.jaldevo.contact.company.orgstructure.data.PeopleListByDeptBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.NoScrollListView;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both view contracts, so callbacks from the member presenter and from the organization
 * presenter both land on this one screen.
 */
public class OrgChildActivity extends BaseActivity implements OrgChildContract.View, OrgMainContract.View {

    private Toolbar toolbar;
    private ImageView tvClose;
    private TextView toolbarTitleTextView;
    private TextView searchEditText;
    private RecyclerView userRecyclerView;
    private MemberListAdapter userViewAdapter;
    private LinearLayout empatyLl;
    private TextView emptyTv;
    private String curdepartmentName;
    private String curdepartmentId;
    private NoScrollListView rv;
    private CommonLvAdapter<PeopleListByDeptBean> adapterInvest;
    OrgMainPresenter orgMainPresenter = new OrgMainPresenter();
    /**
     * Index of the row whose invite label was tapped last; only the most recent tap is remembered,
     * and onInvestSuccess uses it to decide which row to mark.
     */
    private int pos;
    /**
     * Starts empty and is replaced whole by getUserSuccess; the recycler item click indexes into
     * it, so it must stay in step with the list given to userViewAdapter.
     */
    private List<MembersData> membersDatas = new ArrayList<>();
    OrgChildPresenter orgChildPresenter = new OrgChildPresenter();
    private int currentDeep = 1;
    String baseId;
    String comId;
    String isMasterAdmin;

    @Override
    public int layoutID() {
        return R.layout.org_child_act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curdepartmentName = getIntent().getStringExtra("name");
        curdepartmentId = getIntent().getStringExtra("id");
        // Falls back to depth 1 when the extra is absent; the depth only controls whether the
        // close button is shown.
        currentDeep = getIntent().getIntExtra("deep", 1);
        baseId = getIntent().getStringExtra("baseId");
        comId = getIntent().getStringExtra("comId");
        isMasterAdmin = getIntent().getStringExtra("isMasterAdmin");

        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvClose = findViewById(R.id.iv_close);
        // The close button appears from the third level down: depth 2 hides it, while depth 3 or
        // deeper shows it.
        if (currentDeep >= 3) {
            tvClose.setVisibility(View.VISIBLE);
        } else {
            tvClose.setVisibility(View.GONE);
        }

        // StringUtils.isEmpty treats both null and "" as empty, so a missing name extra falls back
        // to the default title.
        if (StringUtils.isEmpty(curdepartmentName)) {
            toolbarTitleTextView.setText("组织架构");
        } else {
            toolbarTitleTextView.setText(curdepartmentName);
        }
        // A missing or empty department id becomes "0", so the people request always sends a
        // non-empty id.
        if (StringUtils.isEmpty(curdepartmentId)) {
            curdepartmentId = "0";
        }


        // This view is only a tap target: clicking it opens SearchOrgActivity, and its text is
        // never read.
        searchEditText = findViewById(R.id.contact_organization_input_edittext);

        userRecyclerView = findViewById(R.id.first_dep_and_user_listview);
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userRecyclerView.setNestedScrollingEnabled(false);
        userViewAdapter = new MemberListAdapter(this);
        userRecyclerView.setAdapter(userViewAdapter);
        userRecyclerView.setFocusable(false);

        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);

        // Must run after tvClose, searchEditText, toolbar and userViewAdapter are assigned above,
        // because it registers listeners on all four.
        initListener();

        rv = findViewById(R.id.rv);

        // Created with no data; getPeopleListByDeptSuccess supplies the rows later. Each row is
        // bound through convert.
        adapterInvest = new CommonLvAdapter<PeopleListByDeptBean>(null,R.layout.item_common_member) {
            @Override
            public void convert(CommonLvViewHolder holder, final int position, final PeopleListByDeptBean item) {
                AvatarImageView itemImageview = (AvatarImageView) holder.getView(R.id.item_member_imageview);
                TextView itemName = (TextView) holder.getView(R.id.item_member_name);
                TextView investTv = (TextView) holder.getView(R.id.tv_invest);
                ImageView msgIv = (ImageView) holder.getView(R.id.item_common_msg);
                ImageView telIv = (ImageView) holder.getView(R.id.item_common_tel);

                CommonUtils.setImageByUrl(OrgChildActivity.this.mContext, itemImageview, item.avatar, R.mipmap.ic_user_default);
                itemName.setText(item.getRealname());


                // A row with no last-login time shows only the invite label and hides chat and
                // call; a row with one shows chat and call and hides the label.
                if (TextUtils.isEmpty(item.getLastLoignTime())) {
                    msgIv.setVisibility(View.GONE);
                    telIv.setVisibility(View.GONE);
                    investTv.setVisibility(View.VISIBLE);
                    // isInvested is a local flag set by onInvestSuccess; it switches the label
                    // between grey "已邀请" and blue "邀请".
                    if (item.isInvested) {
                        investTv.setText("已邀请");
                        investTv.setTextColor(getResources().getColor(R.color.colorGreyText));
                    } else {
                        investTv.setText("邀请");
                        investTv.setTextColor(getResources().getColor(R.color.colorBlueText));
                    }
                } else {
                    msgIv.setVisibility(View.VISIBLE);
                    telIv.setVisibility(View.VISIBLE);
                    investTv.setVisibility(View.GONE);
                    // Resets the hidden label to its default text and colour, so the row view
                    // holds the plain state when it is bound again for another member.
                    investTv.setText("邀请");
                    investTv.setTextColor(getResources().getColor(R.color.colorBlueText));
                }
                investTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the tapped position before the asynchronous invite call, so
                        // onInvestSuccess can find the row when the reply arrives.
                        pos = position;
                        orgMainPresenter.investMember(item.getUserId());
                    }
                });


                msgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chat(item.getImId());
                    }
                });
                telIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        call(item.getPhone());
                    }
                });
            }
        };
        // Reads the member from the adapter's current data at the tapped position and passes its
        // userId as "id", along with imId, baseId and realname as "name".
        rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("id", adapterInvest.getDatas().get(position).getUserId());
                intent.putExtra("imId", adapterInvest.getDatas().get(position).getImId());
                intent.putExtra("baseId", adapterInvest.getDatas().get(position).getBaseId());
                intent.putExtra("name", adapterInvest.getDatas().get(position).getRealname());
                intent.setClass(OrgChildActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });
        rv.setAdapter(adapterInvest);
        rv.setFocusable(false);

        // The spinner started here is dismissed in getPeopleListByDeptSuccess. In the request
        // below, comId + "" yields the text "null" when the comId extra was absent.
        showProgress();
        orgMainPresenter.getPeopleListByDept(curdepartmentId, comId + "");

    }

    @Override
    public void getPeopleListByDeptSuccess(List<PeopleListByDeptBean> rtnDatas) {
        // Replaces the list's rows with the reply and redraws them.
        dismissProgress();
        adapterInvest.setDatas(rtnDatas, true);
    }

    /**
     * Asks for call permission first; only once it is granted does a non-cancelable dialog show
     * the number, and only the "呼叫" button starts the call intent.
     */
    private void call(String tel) {
        PermissionMgr.checkCallPhonePermission(this, new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String permission) {
                new PanterDialog(OrgChildActivity.this)
                        .setMessage(tel)
                        .setNegative("取消")
                        .setPositive("呼叫", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                Intent intent = IntentUtils.getCallIntent(tel);
                                startActivity(intent);
                            }
                        })
                        .withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Shows a toast when the member has no IM id.
     */
    private void chat(String imId) {
        if (TextUtils.isEmpty(imId)) {
            ToastUtil.showCenterToast("该联系人无法聊天!");
        }
    }

    /**
     * Hides the soft keyboard only when the input manager is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    private void hintKbTwo() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void initListener() {
        // Opens OrgMainActivity with this screen's baseId, comId and isMasterAdmin, then finishes
        // this screen.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(OrgChildActivity.this, OrgMainActivity.class);
                intent.putExtra("baseId", baseId);
                intent.putExtra("comId", comId);
                intent.putExtra("isMasterAdmin", isMasterAdmin);
                startActivity(intent);
                finish();
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(OrgChildActivity.this, SearchOrgActivity.class);
                // Only baseId is passed to the search screen; the department and company ids are
                // not.
                intent.putExtra("baseId", baseId);
                startActivity(intent);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing, so it does not stay up over the previous
                // screen.
                hintKbTwo();
                finish();
            }
        });

        userViewAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Relies on membersDatas holding the same list that was given to userViewAdapter,
                // so that positions line up.
                MembersData mmbData = membersDatas.get(position);

                Intent intent = new Intent();
                intent.putExtra("id", mmbData.getUserId());
                intent.putExtra("imId", mmbData.getImId());
                intent.putExtra("baseId", mmbData.getBaseId());
                intent.setClass(OrgChildActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });
        userViewAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, MembersData mmbData) {
                chat(mmbData.getImId());
            }
        });
        userViewAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, MembersData mmbData) {

                call(mmbData.getPhone());
            }
        });

    }


    /**
     * Shows the empty panel with a network or server error message in place of the member list.
     */
    @Override
    public void getUserError() {
        empatyLl.setVisibility(View.VISIBLE);
        userRecyclerView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void getUserSuccess(List<MembersData> membersDatas) {
        // A null or empty reply shows the empty panel with "没有更多数据了" and leaves the previous
        // membersDatas in place.
        if (membersDatas != null && membersDatas.size() > 0) {
            empatyLl.setVisibility(View.GONE);
            userRecyclerView.setVisibility(View.VISIBLE);
            // Keeps the reference so that item clicks can look up the tapped member by position.
            this.membersDatas = membersDatas;
            userViewAdapter.setItems(this.membersDatas);
            userViewAdapter.notifyDataSetChanged();
        } else {
            empatyLl.setVisibility(View.VISIBLE);
            userRecyclerView.setVisibility(View.GONE);
            emptyTv.setText("没有更多数据了");
        }
    }

    /**
     * Left empty; these overrides exist to satisfy OrgMainContract.View.
     */
    @Override
    public void getGroupApplyCountSuccess(String data) {

    }

    @Override
    public void getOrgDeptSuccess(OrgListData rtnData) {

    }

    @Override
    public void getOrgDeptError() {

    }

    @Override
    public void onInvestSuccess(String data) {
        // Marks the row recorded in pos as invited, then redraws so convert shows the grey "已邀请"
        // label.
        adapterInvest.getDatas().get(pos).isInvested = true;
        adapterInvest.notifyDataSetChanged();
        ToastUtil.showCenterToast("邀请成功");
    }

    @Override
    public void searchResult(List<MembersData> membersDatas) {

    }

    /**
     * Attaches both presenters to this view; unRegister detaches them, after which
     * OrgChildPresenter's callbacks find mRootView null and return without touching the UI.
     */
    @Override
    public void register() {
        super.register();
        orgChildPresenter.attachView(this);
        orgMainPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        orgChildPresenter.detachView();
        orgMainPresenter.detachView();
    }
}
