/*
 * Android screen that browses one level of a company's organisation tree, listing the current
 * department's sub-departments and its people as loaded by OrgMainPresenter. Each refresh runs the
 * department and people requests side by side, and whichever result arrives second hides the
 * progress indicator and chooses between the lists and the empty view. Opening a department with
 * children starts another instance of this screen one level deeper and pushes the current level
 * onto the static selectedDept stack; dealBack pops that stack to rebuild the parent. A new intent
 * is fed back through onCreate by onNewIntent. Admins also get an add-member and team-application
 * menu, and people who have never logged in get an invite action.
 */
package com.jaldevo.contact.company.orgstructure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.adapter.DepartmentListAdapter;
import com.jaldevo.contact.company.adapter.MemberListAdapter;
import com.jaldevo.contact.company.data.DepartmentsData;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.contact.company.orgstructure.add.AddMemberActivity;
import com.jaldevo.contact.company.orgstructure.add.GroupApplyActivity;
import com.jaldevo.contact.company.orgstructure.data.OrgListData;
import com.jaldevo.contact.company.orgstructure.data.PeopleListByDeptBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonRvAdapter;
import com.jaldevo.lib.base.adapter.CommonRvViewHolder;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.rightmenu.TopRightMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgMainActivity extends BaseActivity implements OrgMainContract.View {

    private TextView toolbarTitleTextView;
    private ImageView rightImageView;
    private ImageView ivRed;
    private Toolbar toolbar;

    private RecyclerView userRecyclerView;

    private ScrollView scrollView;
    private RecyclerView rv;

    private RecyclerView deparmentRecyclerView;

    private DepartmentListAdapter departmentViewAdapter;
    private MemberListAdapter userViewAdapter;
    /**
     * Rows come from getPeopleListByDeptSuccess; a row offers an invite label when the person has
     * no last-login time and message and call buttons otherwise.
     */
    private CommonRvAdapter<PeopleListByDeptBean> adapterInvest;

    /**
     * The current department's children; only a non-empty response replaces this list, and row
     * taps read it by position.
     */
    private List<DepartmentsData> departmentDataTObjects = new ArrayList<>();

    private List<MembersData> membersDatas = new ArrayList<>();

    /**
     * Attached in register and detached in unRegister; its results arrive through the View
     * callbacks below.
     */
    OrgMainPresenter orgMainPresenter = new OrgMainPresenter();

    private TopRightMenu mTopRightMenu;

    private String curdepartmentName;

    /**
     * The department whose children and people this screen loads; an empty extra becomes "0", the
     * id requested at the root level.
     */
    private String curdepartmentId;
    private TextView searchEditText;

    String baseId;

    String comId;
    String isMasterAdmin;

    private boolean isAdmin;//是否是群管理员


    private int currentDeep = 1;//该页面的层级
    private Intent intent;
    /**
     * Set by onNewIntent so that the re-entered onCreate skips super.onCreate and getIntent;
     * onCreate clears it again.
     */
    private boolean onNew = false;

    public int layoutID() {
        return R.layout.org_father_act;
    }

    /**
     * Each flag turns true when its request finishes, so only the second of the two responses
     * updates progress and visibility.
     */
    private boolean flagDept;
    private boolean flagInvest;

    /**
     * Position of the last tapped invite label; onInvestSuccess marks the row at this position
     * when the request succeeds.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a new intent the activity already exists, so base setup is skipped and the intent
        // stored by onNewIntent is read instead of getIntent.
        if (!onNew) {
            super.onCreate(savedInstanceState);
            intent = getIntent();
        }
        onNew = false;
        baseId = intent.getStringExtra("baseId");
        comId = intent.getStringExtra("comId");
        isMasterAdmin = intent.getStringExtra("isMasterAdmin");
        curdepartmentName = intent.getStringExtra("name");
        curdepartmentId = intent.getStringExtra("id");
        // Drill-down level; a missing extra means the root, level 1.
        currentDeep = intent.getIntExtra("deep", 1);

        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        rightImageView = findViewById(R.id.iv_right);
        rightImageView.setVisibility(View.GONE);
        ivRed = findViewById(R.id.iv_red);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        tvClose = findViewById(R.id.iv_close);
        // From the third level on, a close button jumps straight to a fresh root screen.
        if (currentDeep >= 3) {
            tvClose.setVisibility(View.VISIBLE);
        } else {
            tvClose.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(curdepartmentName)) {
            toolbarTitleTextView.setText("组织架构");
        } else {
            toolbarTitleTextView.setText(curdepartmentName);
        }
        if (StringUtils.isEmpty(curdepartmentId)) {
            curdepartmentId = "0";
        }
        scrollView = findViewById(R.id.dep_and_user_contract_scrollview);
        searchEditText = findViewById(R.id.contact_organization_input_edittext);
        deparmentRecyclerView = findViewById(R.id.first_dep_and_user_department_listview);
        departmentViewAdapter = new DepartmentListAdapter(this);
        deparmentRecyclerView.setAdapter(departmentViewAdapter);
        deparmentRecyclerView.setFocusable(false);
        deparmentRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deparmentRecyclerView.setLayoutManager(layoutManager);
        deparmentRecyclerView.setNestedScrollingEnabled(false);

        userRecyclerView = findViewById(R.id.first_dep_and_user_user_listview);
        userRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        userRecyclerView.setLayoutManager(layoutManager1);
        userRecyclerView.setNestedScrollingEnabled(false);
        userViewAdapter = new MemberListAdapter(this);
        userRecyclerView.setAdapter(userViewAdapter);
        userRecyclerView.setFocusable(false);

        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setNestedScrollingEnabled(false);
        // Starts with no data; getPeopleListByDeptSuccess fills it.
        adapterInvest = new CommonRvAdapter<PeopleListByDeptBean>(R.layout.item_common_member, null) {
            @Override
            public void convert(CommonRvViewHolder holder, final int position, final PeopleListByDeptBean item) {
                AvatarImageView imageView = holder.getView(R.id.item_member_imageview);
                TextView nameTextView = holder.getView(R.id.item_member_name);
                final TextView tv = holder.getView(R.id.tv_invest);
                ImageView msgIv = holder.getView(R.id.item_common_msg);
                ImageView telIv = holder.getView(R.id.item_common_tel);
                String avatarUrl = item.avatar;
                // With no avatar URL the row shows the default picture.
                if (avatarUrl != null && !StringUtils.isEmpty(avatarUrl)) {
                    GlideUrl glideUrl = new GlideUrl(item.avatar, new LazyHeaders.Builder().build());
                    BaseRequestOptions<RequestOptions> requestOptionsBaseRequestOptions = new RequestOptions();
                    requestOptionsBaseRequestOptions.centerCrop();
                    requestOptionsBaseRequestOptions.error(R.mipmap.ic_user_default);
                    requestOptionsBaseRequestOptions.placeholder(R.mipmap.ic_user_default);
                    Glide.with(OrgMainActivity.this)
                            .load(glideUrl)
                            .apply(requestOptionsBaseRequestOptions).into(imageView);
                } else {
                    Glide.with(OrgMainActivity.this).clear(imageView);
                    imageView.setImageResource(R.mipmap.ic_user_default);
                }
                nameTextView.setText(item.getRealname());
                // A missing last-login time means the person has not joined yet: message and call
                // are hidden and the invite label shows grey "已邀请" once invited, blue "邀请"
                // otherwise.
                if (TextUtils.isEmpty(item.getLastLoignTime())) {
                    msgIv.setVisibility(View.GONE);
                    telIv.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                    if (item.isInvested) {
                        tv.setText("已邀请");
                        tv.setTextColor(getResources().getColor(R.color.colorGreyText));
                    } else {
                        tv.setText("邀请");
                        tv.setTextColor(getResources().getColor(R.color.colorBlueText));
                    }
                } else {
                    // Logged-in people get message and call, and the label is reset to its blue
                    // default, because a recycled row may still carry the invited state.
                    msgIv.setVisibility(View.VISIBLE);
                    telIv.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                    tv.setText("邀请");
                    tv.setTextColor(getResources().getColor(R.color.colorBlueText));
                }
                // The position is stored before the request so that onInvestSuccess can update
                // this row.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pos = position;
                        orgMainPresenter.investMember(item.getUserId());
                    }
                });
                msgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chat(item.getImId());
                    }
                });
                telIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(item.getPhone());
                    }
                });
            }
        };
        rv.setAdapter(adapterInvest);
        rv.setFocusable(false);
        // The nested lists give up focus and the scroll view claims it, so initial focus sits on
        // the scroll view rather than on a list.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();

        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        emptyTv.setText("没有更多数据了");

        initListener();

        // Any value other than "0", including a missing extra (null), counts as admin.
        isAdmin = !"0".equals(isMasterAdmin);
        // Admins get the menu that adds members and reviews team applications (results 111 / 222).
        rightImageView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        refresh();
    }

    /**
     * Clears both completion flags, then starts the department and people requests; the
     * application count is fetched only for admins. Runs on create and again when the add-member
     * or application screen returns OK.
     */
    private void refresh() {
        flagDept = false;
        flagInvest = false;
        showProgress();
        orgMainPresenter.getOrgDept(curdepartmentId, baseId);
        // String concatenation turns a null comId into the text "null".
        orgMainPresenter.getPeopleListByDept(curdepartmentId, comId + "");
        if (isAdmin) {
            orgMainPresenter.getGroupApplyCount(baseId);
        }
    }

    /**
     * One ancestor level, its id and title, kept on the stack so that back navigation can reopen
     * it.
     */
    private static class Data {
        public String id;
        public String name;
    }

    /**
     * Static, so every instance in the process shares it: drilling into a department with children
     * pushes onto it, and dealBack pops from it.
     */
    public static List<Data> selectedDept = new ArrayList<>();

    private LinearLayout empatyLl;
    private TextView emptyTv;
    private ImageView tvClose;

    public void initListener() {
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 opens AddMemberActivity with request code 111 and any other position
                // opens GroupApplyActivity with 222; both get baseId and comId.
                List<com.jaldevo.lib.base.view.rightmenu.MenuItem> items = new ArrayList<>();
                items.add(new com.jaldevo.lib.base.view.rightmenu.MenuItem(null, "添加成员"));
                items.add(new com.jaldevo.lib.base.view.rightmenu.MenuItem(null, "团队申请"));
                mTopRightMenu = new TopRightMenu(OrgMainActivity.this);
                mTopRightMenu.showIcon(false).addMenuList(items).setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        Intent intent = new Intent(OrgMainActivity.this, position == 0 ? AddMemberActivity.class : GroupApplyActivity.class);
                        intent.putExtra("baseId", baseId);
                        intent.putExtra("comId", comId);
                        startActivityForResult(intent, position == 0 ? 111 : 222);
                    }
                }).showAsDropDown(rightImageView, 0, 0);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries no name, id or deep, so the new screen opens at level 1 with id "0" and
                // the default title; selectedDept is left unchanged.
                Intent intent1 = new Intent();
                intent1.putExtra("baseId", baseId);
                intent1.putExtra("comId", comId);
                intent1.putExtra("isMasterAdmin", isMasterAdmin);
                intent1.setClass(OrgMainActivity.this, OrgMainActivity.class);
                startActivity(intent1);
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search receives only baseId.
                Intent intent = new Intent();
                intent.setClass(OrgMainActivity.this, SearchOrgActivity.class);
                intent.putExtra("baseId", baseId);
                startActivity(intent);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dealBack();
            }
        });
        departmentViewAdapter.setOnItemClickListener(new DepartmentListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // A department with children pushes the current id and title, then opens this
                // screen at deep+1; a department without children opens OrgChildActivity at deep+1
                // and pushes nothing. For example, from level 2 a child department opens at level
                // 3 and the stack grows by one.
                if (departmentDataTObjects.get(position).isHasChild()) {

                    Data data = new Data();
                    data.id = curdepartmentId;
                    data.name = toolbarTitleTextView.getText().toString();
                    selectedDept.add(data);

                    Intent intent = new Intent();
                    intent.putExtra("name", departmentDataTObjects.get(position).getName());
                    intent.putExtra("id", departmentDataTObjects.get(position).getId());
                    intent.putExtra("deep", currentDeep + 1);
                    intent.putExtra("baseId", baseId);
                    intent.putExtra("comId", comId);
                    intent.putExtra("isMasterAdmin", isMasterAdmin);
                    intent.setClass(OrgMainActivity.this, OrgMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", departmentDataTObjects.get(position).getName());
                    intent.putExtra("id", departmentDataTObjects.get(position).getId());
                    intent.putExtra("deep", currentDeep + 1);
                    intent.putExtra("baseId", baseId);
                    intent.putExtra("comId", comId);
                    intent.putExtra("isMasterAdmin", isMasterAdmin);
                    intent.setClass(OrgMainActivity.this, OrgChildActivity.class);
                    startActivity(intent);
                }
            }
        });

        adapterInvest.setOnClickListener(new CommonRvAdapter.OnClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // Opens member details with the user id, IM id, base id and real name of the
                // tapped person.
                PeopleListByDeptBean itemData = adapterInvest.getDatas().get(position);
                Intent intent = new Intent();
                intent.putExtra("id", itemData.getUserId());
                intent.putExtra("imId", itemData.getImId());
                intent.putExtra("baseId", itemData.getBaseId());
                intent.putExtra("name", itemData.getRealname());
                intent.setClass(OrgMainActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemLongClickListener(View v, int position) {

            }
        });
        // Taps on this adapter read membersDatas by position, and its message and call buttons
        // reuse the chat and call helpers.
        userViewAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MembersData data = membersDatas.get(position);
                Intent intent = new Intent();
                intent.putExtra("id", data.getUserId());
                intent.putExtra("imId", data.getImId());
                intent.putExtra("baseId", data.getBaseId());
                intent.setClass(OrgMainActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });
        userViewAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, MembersData data) {
                chat(data.getImId());
            }
        });
        userViewAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, MembersData data) {
                call(data.getPhone());
            }
        });
    }

    /**
     * An empty IM id shows a toast and stops.
     */
    private void chat(String imId) {
        if (TextUtils.isEmpty(imId)) {
            ToastUtil.showCenterToast("该联系人无法聊天!");
            return;
        }
    }

    /**
     * Dialling happens only after the call-phone permission is granted and the number is confirmed
     * in a dialog that cannot be cancelled.
     */
    private void call(final String tel) {
        PermissionMgr.checkCallPhonePermission(this, new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String permission) {
                new PanterDialog(OrgMainActivity.this).setMessage(tel)
                        .setNegative("取消")
                        .setPositive("呼叫", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                Intent intent = IntentUtils.getCallIntent(tel);
                                startActivity(intent);
                            }
                        }).withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });
    }

    @Override
    public void getOrgDeptError() {
        // Marks the department request finished and shows the error text in the empty view; if the
        // people request succeeds afterwards, its flagDept branch redraws the views and shows the
        // list whenever people exist.
        flagDept = true;
        dismissProgress();
        empatyLl.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void getOrgDeptSuccess(OrgListData data) {
        flagDept = true;
        // A null or empty list leaves the previous departments in place; Collections.sort requires
        // DepartmentsData to be Comparable.
        if (data != null && data.getDept() != null && data.getDept().size() > 0) {
            departmentDataTObjects = data.getDept();
            Collections.sort(departmentDataTObjects);
            departmentViewAdapter.setItems(departmentDataTObjects);
            departmentViewAdapter.notifyDataSetChanged();
        }
        // The empty view appears only when both departments and people are empty; otherwise the
        // people section, which is the list's grandparent view, is hidden when there are no
        // people.
        if (flagInvest) {
            dismissProgress();
            if (departmentDataTObjects.size() == 0 && adapterInvest.getDatas().size() == 0) {
                ((View) rv.getParent().getParent()).setVisibility(View.GONE);
                empatyLl.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            } else {
                ((View) rv.getParent().getParent()).setVisibility(adapterInvest.getDatas().size() == 0 ? View.GONE : View.VISIBLE);
                empatyLl.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getPeopleListByDeptSuccess(List<PeopleListByDeptBean> data) {
        // Mirrors the department callback. Example: departments arrive first with 2 entries, so
        // nothing is dismissed there; then 0 people arrive, and here progress is dismissed, the
        // scroll view is shown and the people section is hidden.
        flagInvest = true;
        adapterInvest.setDatas(data, true);
        if (flagDept) {
            dismissProgress();
            if (departmentDataTObjects.size() == 0 && data.size() == 0) {
                ((View) rv.getParent().getParent()).setVisibility(View.GONE);
                empatyLl.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            } else {
                ((View) rv.getParent().getParent()).setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
                empatyLl.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        dealBack();
    }

    /**
     * Level 1 finishes. A deeper level starts this screen for the top stack entry at deep-1 and
     * then pops that entry, so it needs an entry pushed when this level was entered. Example: root
     * → A → B leaves [root, A]; back from B at level 3 opens A at level 2 and leaves [root].
     */
    private void dealBack() {
        if (currentDeep == 1) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("name", selectedDept.get(selectedDept.size() - 1).name);
            intent.putExtra("id", selectedDept.get(selectedDept.size() - 1).id);
            intent.putExtra("deep", currentDeep - 1);
            intent.putExtra("baseId", baseId);
            intent.putExtra("comId", comId);
            intent.putExtra("isMasterAdmin", isMasterAdmin);
            intent.setClass(OrgMainActivity.this, OrgMainActivity.class);
            startActivity(intent);
            selectedDept.remove(selectedDept.size() - 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent and reruns onCreate with onNew set, so the whole screen is rebuilt
        // for the new department.
        super.onNewIntent(intent);
        onNew = true;
        this.intent = intent;
        onCreate(intent.getExtras());
    }

    @Override
    public void register() {
        super.register();
        orgMainPresenter.attachView(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from add member (111) or team applications (222) reload the screen.
        if (resultCode == RESULT_OK && (requestCode == 111 || requestCode == 222)) {
            refresh();
        }
    }

    @Override
    public void unRegister() {
        super.unRegister();
        orgMainPresenter.detachView();
    }

    @Override
    public void getGroupApplyCountSuccess(String data) {
        // A red dot on the menu while team applications wait for review.
        ivRed.setVisibility(!TextUtils.isEmpty(data) && !"0".equals(data) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onInvestSuccess(String data) {
        // Relies on pos from the tapped invite label; notifyDataSetChanged rebinds the row so that
        // it shows the grey invited label.
        adapterInvest.getDatas().get(pos).isInvested = true;
        adapterInvest.notifyDataSetChanged();
        ToastUtil.showCenterToast("邀请成功");
    }

    @Override
    public void searchResult(List<MembersData> data) {
    }
}
