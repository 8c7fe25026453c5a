/*
 * Drives a drill-down list over the organisation: each level is fetched through ContactPresenter,
 * departments and members share one list, and a tap either descends into a department or toggles a
 * member. Picks are matched by userId against the static chooseMember, so check marks survive
 * moving between levels and returning from search. Navigation is a stack of department ids that
 * back and the toolbar arrow pop, finishing the screen at the top. Confirming returns the picks as
 * JSON, after forwarding any messages, or calls the set or change administrator request and
 * returns the picked member.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Response;

/**
 * Contact picker (company): walks the organisation's departments and picks members.
 * <p>
 * Extras: "baseId", "userId" (organisation and user), "chooseType" (1: at most "numdatas" members, 1 = a single
 * one; 0 or no "numdatas": no limit), "chooseDatas" (members picked before: JSON array of members or
 * {"users": [...]}), "dataToShow" (only these at the top: {"deptId": [...], "userId": [...]}), "forwardMsg" (a
 * message or JSON array of messages forwarded to the picked members), "name" (title), "businessType" and
 * "isSetOrChange" (BUSINESS_TYPE_SET_ADMIN with SET or CHANGE: the picked member becomes the administrator).
 * <p>
 * Result (RESULT_OK): "datas" = JSON text {"users": [members], "departments": []}; for the administrator the
 * picked {@link MemberData} itself. The picks live in {@link #chooseMember}, shared with
 * {@link UserChooseSearchActivity}.
 */
public class UserChooseActivity extends BaseActivity implements ContactContract.View {

    /**
     * Value of the businessType extra that makes confirm call the administrator request instead of
     * returning the picks.
     */
    public static final String BUSINESS_TYPE_SET_ADMIN = "BUSINESS_TYPE_SET_ADMIN";
    /**
     * Id of the top level: loadTop requests it, and the first openDepartment pushes it as the
     * bottom entry of departmentPath.
     */
    private static final String ROOT_DEPARTMENT = "0";
    /**
     * Request code of the search screen; onActivityResult reacts only to this one.
     */
    private static final int REQUEST_SEARCH = 1;

    /** Members picked so far (also written by the search screen). */
    public static List<MemberData> chooseMember = new ArrayList<>();
    /** 1: the number of picks is limited by {@link #chooseMaxNum}. */
    public static int chooseType;
    /**
     * Upper bound on picks when chooseType is 1; onCreate turns a missing or non-positive numdatas
     * into Integer.MAX_VALUE, so numdatas 0 means no cap while numdatas 1 switches toggle to
     * single choice.
     */
    public static int chooseMaxNum;

    /**
     * Its view is attached in register and detached in unRegister.
     */
    private final ContactPresenter presenter = new ContactPresenter();
    /**
     * Ids of the levels above the current one, nearest parent first: push adds at the front and
     * pop takes from there, so opening d1 and then d2 from the top leaves [d1, 0] with d2 current.
     */
    private final LinkedList<String> departmentPath = new LinkedList<>();
    /**
     * Rows of the level on screen, departments first: list position p is a department when p <
     * departments.size(), otherwise members.get(p - departments.size()).
     */
    private final List<DeptData> departments = new ArrayList<>();
    private final List<MemberData> members = new ArrayList<>();
    private RowAdapter adapter;
    private TextView chosenView;
    private TextView emptyView;
    private ListView listView;

    private String baseId;
    private String userId;
    private String businessType;
    private String isSetOrChange;
    private String forwardMsg;
    /**
     * Ids read from dataToShow; when either list is non-empty, the top level shows only these
     * instead of the organisation's root.
     */
    private List<String> showDeptIds = new ArrayList<>();
    private List<String> showUserIds = new ArrayList<>();
    /**
     * Department whose contents are shown; it is pushed onto departmentPath when a child
     * department is opened.
     */
    private String currentDepartment = ROOT_DEPARTMENT;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        baseId = intent.getStringExtra("baseId");
        userId = intent.getStringExtra("userId");
        businessType = intent.getStringExtra("businessType");
        isSetOrChange = intent.getStringExtra("isSetOrChange");
        forwardMsg = intent.getStringExtra("forwardMsg");
        // A missing chooseType counts as 1, the limited mode.
        chooseType = intent.getIntExtra("chooseType", 1);
        chooseMaxNum = intent.getIntExtra("numdatas", 0);
        if (chooseMaxNum <= 0) {
            chooseMaxNum = Integer.MAX_VALUE;
        }
        // Picks handed in by the caller are restored before updateChosen and the first load, so
        // the count and the check marks show them from the start.
        chooseMember = parseChosen(intent.getStringExtra("chooseDatas"));
        parseDataToShow(intent.getStringExtra("dataToShow"));

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar arrow walks up one level like the back key rather than closing the screen at
        // once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        TextView title = findViewById(R.id.common_toolbar_title);
        String name = intent.getStringExtra("name");
        title.setText(TextUtils.isEmpty(name) ? "选择人员" : name);

        findViewById(R.id.tv_contactchoose_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only baseId is passed on; picks made on the search screen reach this one through
                // chooseMember, which onActivityResult reads again.
                Intent search = new Intent(UserChooseActivity.this, UserChooseSearchActivity.class);
                search.putExtra("baseId", baseId);
                startActivityForResult(search, REQUEST_SEARCH);
            }
        });
        chosenView = findViewById(R.id.tv_contactchoose_chosen);
        emptyView = findViewById(R.id.tv_contactchoose_empty);
        findViewById(R.id.tv_contactchoose_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        listView = findViewById(R.id.lv_contactchoose);
        // The adapter must exist before loadTop, which calls notifyDataSetChanged on it.
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 2 departments and 5 members, position 1 opens departments[1] and position 3
                // toggles members[1].
                if (position < departments.size()) {
                    openDepartment(departments.get(position).getId());
                } else {
                    toggle(members.get(position - departments.size()));
                }
            }
        });
        updateChosen();
        loadTop();
    }

    @Override
    public int layoutID() {
        return R.layout.activity_contactchoose;
    }

    @Override
    public void register() {
        super.register();
        presenter.commonAttachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        presenter.commonDetachView();
    }

    @Override
    public void onBackPressed() {
        goUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen edits chooseMember directly, so on any result code the check marks of
        // the visible members and the count are rebuilt from it.
        if (requestCode == REQUEST_SEARCH) {
            markChosen(members);
            adapter.notifyDataSetChanged();
            updateChosen();
        }
    }

    /**
     * Resets to the top level: clears the path and the rows, then loads either the dataToShow
     * departments and users by id (both lists may be requested) or the organisation's root through
     * loadDept.
     */
    private void loadTop() {
        departmentPath.clear();
        currentDepartment = ROOT_DEPARTMENT;
        departments.clear();
        members.clear();
        adapter.notifyDataSetChanged();
        if (!showDeptIds.isEmpty() || !showUserIds.isEmpty()) {
            if (!showDeptIds.isEmpty()) {
                presenter.loadDeptByIds(showDeptIds);
            }
            if (!showUserIds.isEmpty()) {
                presenter.loadUsersByIds(showUserIds);
            }
            return;
        }
        presenter.loadDept(userId, baseId, ROOT_DEPARTMENT, false);
    }

    private void openDepartment(String departmentId) {
        // The current level is remembered on the path before it is replaced, so goUp can come back
        // to it.
        departmentPath.push(currentDepartment);
        showDepartment(departmentId);
    }

    private void showDepartment(String departmentId) {
        // Rows are cleared and the list refreshed before the request, so taps during loading
        // cannot reach the previous level's rows.
        currentDepartment = departmentId;
        departments.clear();
        members.clear();
        adapter.notifyDataSetChanged();
        presenter.loadDept(userId, baseId, departmentId, false);
    }

    /**
     * At the top it finishes. One level below a dataToShow top it reloads that restricted top,
     * because popping would load the organisation's root ("0") instead. Otherwise it pops the
     * parent and loads it.
     */
    private void goUp() {
        if (departmentPath.isEmpty()) {
            finish();
        } else if (departmentPath.size() == 1 && (!showDeptIds.isEmpty() || !showUserIds.isEmpty())) {
            loadTop();
        } else {
            showDepartment(departmentPath.pop());
        }
    }

    private void toggle(MemberData member) {
        // Unchecking removes the pick by userId, since the entry in chooseMember may be a
        // different object, coming from parseChosen or the search screen.
        if (member.isChecked) {
            member.isChecked = false;
            removeChosen(member.getUserId());
        } else {
            // Single choice (chooseType 1, limit 1): every visible member is unchecked and a new
            // list replaces chooseMember, dropping the earlier pick even when it is not on screen.
            if (chooseType == 1 && chooseMaxNum == 1) {
                for (MemberData shown : members) {
                    shown.isChecked = false;
                }
                chooseMember = new ArrayList<>();
            } else if (chooseType == 1 && chooseMember.size() + 1 > chooseMaxNum) {
                ToastUtil.showCenterToast("最多只能选" + chooseMaxNum + "人");
                return;
            }
            member.isChecked = true;
            // Removing by id before adding keeps at most one entry per userId from taps.
            removeChosen(member.getUserId());
            chooseMember.add(member);
        }
        adapter.notifyDataSetChanged();
        updateChosen();
    }

    /**
     * Removes only the first entry with that userId and stops; an id that is not there changes
     * nothing.
     */
    private static void removeChosen(String memberId) {
        for (int i = 0; i < chooseMember.size(); i++) {
            if (TextUtils.equals(chooseMember.get(i).getUserId(), memberId)) {
                chooseMember.remove(i);
                return;
            }
        }
    }

    /**
     * Each flag is set from scratch by userId, so a member removed from chooseMember elsewhere
     * also loses its mark.
     */
    private static void markChosen(List<MemberData> list) {
        for (MemberData member : list) {
            member.isChecked = false;
            for (MemberData chosen : chooseMember) {
                if (TextUtils.equals(chosen.getUserId(), member.getUserId())) {
                    member.isChecked = true;
                    break;
                }
            }
        }
    }

    private void updateChosen() {
        chosenView.setText("已选择：" + chooseMember.size() + "人");
    }

    private void showMembers(List<MemberData> list) {
        // A null list shows no members; departments already set by the caller stay.
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        markChosen(members);
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // With neither departments nor members, the empty view takes the list's place.
        boolean empty = departments.isEmpty() && members.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void confirm() {
        // With nothing picked, a toast shows and the screen stays open.
        if (chooseMember.isEmpty()) {
            ToastUtil.showCenterToast("请选择人员");
            return;
        }
        // Administrator mode uses only the first pick and finishes once the request succeeds, not
        // here.
        if (BUSINESS_TYPE_SET_ADMIN.equals(businessType)) {
            changeAdministrator(chooseMember.get(0));
            return;
        }
        // Messages go to all picks in one request, with the ids joined by commas, e.g. "u1,u2";
        // the result is set and the screen closed without waiting for the forward's answer.
        MsgBody[] msgs = parseMessages(forwardMsg);
        if (msgs.length > 0) {
            StringBuilder ids = new StringBuilder();
            for (MemberData member : chooseMember) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(member.getUserId());
            }
            presenter.forwordMsg(ids.toString(), msgs);
        }
        Gson gson = new Gson();
        JsonObject datas = new JsonObject();
        // Gson skips the transient isChecked, so each user holds only the MemberData fields;
        // departments is always an empty array.
        datas.add("users", gson.toJsonTree(chooseMember));
        datas.add("departments", new JsonArray());
        Intent result = new Intent();
        result.putExtra("datas", datas.toString());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Calls the web API here instead of through the presenter: CHANGE selects changeAdmin, any
     * other value setAdmin. The member's own baseId is used, falling back to this screen's baseId
     * when empty.
     */
    private void changeAdministrator(MemberData member) {
        final boolean change = "CHANGE".equals(isSetOrChange);
        AdminBody body = new AdminBody();
        body.userId = member.getUserId();
        body.baseId = TextUtils.isEmpty(member.getBaseId()) ? baseId : member.getBaseId();
        WebApi api = CommonRetrofiUtils.getRetrofit().create(WebApi.class);
        showProgress();
        (change ? api.changeAdmin(body) : api.setAdmin(body)).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                dismissProgress();
                // A missing body gives an empty message, which the success handlers do not use.
                String msg = response.body() == null ? "" : response.body().getMsg();
                if (change) {
                    changeAdminSuccess(msg);
                } else {
                    setAdminSuccess(msg);
                }
            }

            @Override
            public void onFail(String message) {
                dismissProgress();
                ToastUtil.showCenterToast(message);
            }

            // Only the progress indicator is hidden here, and the screen stays open.
            @Override
            public void onAutoLogin() {
                dismissProgress();
            }
        });
    }

    /**
     * Returns the first pick as a Serializable extra rather than JSON; its transient isChecked is
     * not carried.
     */
    private void finishWithAdministrator() {
        Intent result = new Intent();
        result.putExtra("datas", chooseMember.get(0));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void setAdminSuccess(String data) {
        ToastUtil.showCenterToast("设置成功");
        finishWithAdministrator();
    }

    @Override
    public void changeAdminSuccess(String data) {
        ToastUtil.showCenterToast("更换成功");
        finishWithAdministrator();
    }

    @Override
    public void loadDeptSuccess(RspModel<OrgModel> response) {
        OrgModel org = response == null ? null : response.getData();
        departments.clear();
        if (org != null && org.getDept() != null) {
            departments.addAll(org.getDept());
        }
        if (org != null && org.getUser() != null) {
            showMembers(org.getUser());
        } else if (!departmentPath.isEmpty()
                && AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            refresh();
            presenter.getDeptUser(userId, currentDepartment);
        } else {
            refresh();
        }
    }

    @Override
    public void getUserSuccess(List<MemberData> memberDataList) {
        showMembers(memberDataList);
    }

    @Override
    public void getDeptUserSuccess(List<MemberData> memberDataList) {
        showMembers(memberDataList);
    }

    @Override
    public void getUserByIdsSuccess(List<MemberData> memberDataList) {
        showMembers(memberDataList);
    }

    @Override
    public void searchResult(List<MemberData> memberDataList) {
        // The search runs in UserChooseSearchActivity.
    }

    @Override
    public void forwordMsgResult(String content) {
        ToastUtil.showCenterToast(content);
    }

    /**
     * Members picked before: a JSON array of members or an object with "users".
     */
    private static List<MemberData> parseChosen(String chooseDatas) {
        // Malformed JSON, or JSON that is neither an array nor an object with "users", gives an
        // empty list rather than an error.
        List<MemberData> chosen = new ArrayList<>();
        JsonArray users = null;
        try {
            if (!TextUtils.isEmpty(chooseDatas)) {
                JsonElement element = JsonParser.parseString(chooseDatas);
                if (element.isJsonArray()) {
                    users = element.getAsJsonArray();
                } else if (element.isJsonObject() && element.getAsJsonObject().has("users")) {
                    users = element.getAsJsonObject().getAsJsonArray("users");
                }
            }
        } catch (RuntimeException ignored) {
            users = null;
        }
        if (users == null) {
            return chosen;
        }
        Gson gson = new Gson();
        // Entries that are not objects or lack a userId are skipped, so [{"userId":"a"}, 5, {}]
        // yields one member.
        for (JsonElement user : users) {
            if (user.isJsonObject()) {
                MemberData member = gson.fromJson(user, MemberData.class);
                if (member != null && !TextUtils.isEmpty(member.getUserId())) {
                    chosen.add(member);
                }
            }
        }
        return chosen;
    }

    private void parseDataToShow(String dataToShow) {
        showDeptIds = new ArrayList<>();
        showUserIds = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(dataToShow)) {
                return;
            }
            JsonElement element = JsonParser.parseString(dataToShow);
            if (!element.isJsonObject()) {
                return;
            }
            JsonObject show = element.getAsJsonObject();
            // A key that is missing or not an array is ignored, and the other key is still read.
            if (show.has("deptId") && show.get("deptId").isJsonArray()) {
                for (JsonElement id : show.getAsJsonArray("deptId")) {
                    showDeptIds.add(id.getAsString());
                }
            }
            if (show.has("userId") && show.get("userId").isJsonArray()) {
                for (JsonElement id : show.getAsJsonArray("userId")) {
                    showUserIds.add(id.getAsString());
                }
            }
        } catch (RuntimeException ignored) {
            // Any read failure, such as an id given as an object and so without a string value,
            // clears both lists, so loadTop falls back to the root.
            showDeptIds = new ArrayList<>();
            showUserIds = new ArrayList<>();
        }
    }

    /**
     * The message(s) to forward: one JSON object or a JSON array of them.
     */
    private static MsgBody[] parseMessages(String forwardMsg) {
        // An array gives all its messages and a single object gives one; empty text, a primitive
        // or unparsable text gives none, so confirm forwards nothing.
        try {
            if (TextUtils.isEmpty(forwardMsg)) {
                return new MsgBody[0];
            }
            JsonElement element = JsonParser.parseString(forwardMsg);
            Gson gson = new Gson();
            if (element.isJsonArray()) {
                return gson.fromJson(element, MsgBody[].class);
            }
            if (element.isJsonObject()) {
                return new MsgBody[]{gson.fromJson(element, MsgBody.class)};
            }
        } catch (RuntimeException ignored) {
            // not a message
        }
        return new MsgBody[0];
    }

    /**
     * Departments first (with an arrow), then the members (with a check box).
     */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return departments.size() + members.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions follow the same split as the click handler: departments first, members
            // after.
            return position < departments.size() ? departments.get(position) : members.get(position - departments.size());
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch sets the visibility of both the check box and the
            // arrow; otherwise a reused department row could keep a member's check box.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_choose, parent, false);
            CheckBox cb = row.findViewById(R.id.cb);
            TextView name = row.findViewById(R.id.item_department_content__name);
            TextView num = row.findViewById(R.id.item_department_content__num);
            ImageView arrow = row.findViewById(R.id.iv_arrow);
            // The check box takes no clicks itself; its state only follows member.isChecked, which
            // toggle changes through the row click.
            cb.setClickable(false);
            num.setVisibility(View.GONE);
            if (position < departments.size()) {
                name.setText(departments.get(position).getName());
                cb.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else {
                MemberData member = members.get(position - departments.size());
                name.setText(member.getRealname());
                cb.setVisibility(View.VISIBLE);
                cb.setChecked(member.isChecked);
                arrow.setVisibility(View.GONE);
            }
            return row;
        }
    }
}
