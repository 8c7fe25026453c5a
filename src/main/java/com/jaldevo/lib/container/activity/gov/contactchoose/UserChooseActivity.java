/*
 * Shows one organisation level at a time, departments above members, and keeps a list of picked
 * members across levels and searches. The screen changes through loadTop, showDepartment and the
 * search field. Each clears the rows and asks ContactPresenter for data, and the presenter's
 * callbacks fill departments and members, then redraw through refresh. departmentPath is a stack
 * of the levels opened before the current one, so goUp can return to them. Check marks on shown
 * members are always rebuilt from chosen by userId, and confirm returns chosen as JSON.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Contact picker of the government apps: walks the departments, searches and picks members.
 * <p>
 * Extras: "chooseType" (1: at most "numdatas" members, 1 = a single one; 0 or no "numdatas": no limit),
 * "chooseDatas" (picked before, {@link ChooseContact} JSON), "dataToShow" (only these at the top,
 * {@link ShowContact} JSON; without it the institution's own list, else the whole top level), "name" (title).
 * Result (RESULT_OK): "datas" = {@link ChooseContact} JSON {"users": [...], "departments": [...]}.
 */
public class UserChooseActivity extends BaseActivity implements ContactContract.View {

    /**
     * Id of the top level; loadDeptSuccess2 loads no members for it.
     */
    private static final String ROOT_DEPARTMENT = "0";

    private final ContactPresenter presenter = new ContactPresenter();
    /**
     * A stack with the most recent level first: a level is pushed when a department opens and
     * popped when going back.
     */
    private final LinkedList<String> departmentPath = new LinkedList<>();
    private final List<DeptData> departments = new ArrayList<>();
    private final List<MemberData> members = new ArrayList<>();
    /**
     * Picked members in pick order, at most one per userId; it may hold members that are not on
     * screen.
     */
    private List<MemberData> chosen = new ArrayList<>();
    private ShowContact dataToShow;
    private int chooseType;
    /**
     * 0 or less means no limit (Integer.MAX_VALUE); the limit is enforced only when chooseType is
     * 1.
     */
    private int chooseMaxNum;
    private String currentDepartment = ROOT_DEPARTMENT;
    /**
     * True while the rows are search results; goUp and the empty-view text depend on it.
     */
    private boolean showingSearch;

    private RowAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private TextView chosenView;
    private EditText searchView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        chooseType = intent.getIntExtra("chooseType", 1);
        chooseMaxNum = intent.getIntExtra("numdatas", 0);
        if (chooseMaxNum <= 0) {
            chooseMaxNum = Integer.MAX_VALUE;
        }
        Gson gson = new Gson();
        try {
            // Gson returns null for a missing extra; malformed JSON is caught, so the picker
            // starts with nothing picked.
            ChooseContact before = gson.fromJson(intent.getStringExtra("chooseDatas"), ChooseContact.class);
            if (before != null && before.users != null) {
                chosen = new ArrayList<>(before.users);
            }
        } catch (RuntimeException ignored) {
            chosen = new ArrayList<>();
        }
        try {
            // A missing or unparsable extra leaves dataToShow null, so loadTop falls back to the
            // institution's list or the whole top level.
            dataToShow = gson.fromJson(intent.getStringExtra("dataToShow"), ShowContact.class);
        } catch (RuntimeException ignored) {
            dataToShow = null;
        }

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        TextView title = findViewById(R.id.common_toolbar_title);
        String name = intent.getStringExtra("name");
        title.setText(TextUtils.isEmpty(name) ? "选择人员" : name);
        searchView = findViewById(R.id.et_contactchoose_search);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; returning false lets other
                // actions get their default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String key = searchView.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    ToastUtil.showCenterToast("请输入关键字");
                } else {
                    presenter.searchUser(key);
                }
                return true;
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
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows list departments first, so positions below departments.size() open a
                // department and the rest map to members.
                if (position < departments.size()) {
                    // The current level is pushed before leaving it, so goUp can return there.
                    departmentPath.push(currentDepartment);
                    showDepartment(departments.get(position).getId());
                } else {
                    toggle(members.get(position - departments.size()));
                }
            }
        });
        // The chosen count is shown before any data arrives, so it already covers members passed
        // in through chooseDatas.
        updateChosen();
        loadTop();
    }

    @Override
    public int layoutID() {
        return R.layout.activity_contactchoose_gov;
    }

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

    @Override
    public void onBackPressed() {
        goUp();
    }

    private void loadTop() {
        // Resets the navigation state, so goUp from the top level finishes the activity.
        departmentPath.clear();
        currentDepartment = ROOT_DEPARTMENT;
        showingSearch = false;
        clearRows();
        // The top level comes from, in order: the ids in dataToShow, then the ids the presenter
        // fetches when the user has an insId, and otherwise the root level through loadDept.
        if (dataToShow != null && (!isEmpty(dataToShow.deptId) || !isEmpty(dataToShow.userId))) {
            showIds(dataToShow.deptId, dataToShow.userId);
        } else if (CurrentUser.getCurrentUser().getUserDetails() != null
                && !TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getInsId())) {
            presenter.getShowIds();
        } else {
            presenter.loadDept(ROOT_DEPARTMENT, false);
        }
    }

    private static boolean isEmpty(List<String> ids) {
        return ids == null || ids.isEmpty();
    }

    private void showIds(List<String> deptIds, List<String> userIds) {
        // Departments and members load through separate requests, and each reply fills its own
        // list, so either order of arrival gives the same rows.
        if (!isEmpty(deptIds)) {
            presenter.loadDeptByIds(deptIds);
        }
        if (!isEmpty(userIds)) {
            presenter.loadUsersByIds(userIds);
        }
    }

    private void showDepartment(String departmentId) {
        currentDepartment = departmentId;
        showingSearch = false;
        // Rows are cleared at once, so the old level is gone from the screen while the new one
        // loads.
        clearRows();
        presenter.loadDept(departmentId, true);
    }

    private void goUp() {
        // Leaving a search reloads the level it was started from; the path is untouched because
        // searching never pushes onto it.
        if (showingSearch) {
            searchView.setText("");
            if (departmentPath.isEmpty()) {
                loadTop();
            } else {
                showDepartment(currentDepartment);
            }
        } else if (departmentPath.isEmpty()) {
            finish();
        } else {
            // For example, root then A then B gives the path [A, "0"]. Back from B pops A and
            // shows it; back again pops "0", which empties the path, and loadTop reloads the top.
            String parent = departmentPath.pop();
            if (departmentPath.isEmpty()) {
                loadTop();
            } else {
                showDepartment(parent);
            }
        }
    }

    private void clearRows() {
        departments.clear();
        members.clear();
        adapter.notifyDataSetChanged();
    }

    private void toggle(MemberData member) {
        // Unchecking removes the member from chosen by userId, because chosen may hold a different
        // object with the same id.
        if (member.isChecked) {
            member.isChecked = false;
            removeChosen(member.getUserId());
        } else {
            // Single choice (limit 1) drops every earlier pick, on screen and in chosen, before
            // adding this one.
            if (chooseType == 1 && chooseMaxNum == 1) {
                for (MemberData shown : members) {
                    shown.isChecked = false;
                }
                chosen.clear();
            } else if (chooseType == 1 && chosen.size() + 1 > chooseMaxNum) {
                ToastUtil.showCenterToast("最多只能选" + chooseMaxNum + "人");
                return;
            }
            member.isChecked = true;
            // Removing any entry with this userId first keeps chosen free of duplicates.
            removeChosen(member.getUserId());
            chosen.add(member);
        }
        adapter.notifyDataSetChanged();
        updateChosen();
    }

    private void removeChosen(String memberId) {
        for (int i = 0; i < chosen.size(); i++) {
            if (TextUtils.equals(chosen.get(i).getUserId(), memberId)) {
                chosen.remove(i);
                return;
            }
        }
    }

    private void updateChosen() {
        chosenView.setText("已选择：" + chosen.size() + "人");
    }

    private void confirm() {
        if (chosen.isEmpty()) {
            ToastUtil.showCenterToast("请选择人员");
            return;
        }
        ChooseContact result = new ChooseContact();
        // Only members are added; the departments list stays as ChooseContact creates it.
        result.users.addAll(chosen);
        Intent data = new Intent();
        data.putExtra("datas", new Gson().toJson(result));
        setResult(RESULT_OK, data);
        finish();
    }

    private void showMembers(List<MemberData> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        // Each shown member's check mark is rebuilt from chosen by userId, so picks stay marked
        // when a level or search reloads with new objects.
        for (MemberData member : members) {
            member.isChecked = false;
            for (MemberData picked : chosen) {
                if (TextUtils.equals(picked.getUserId(), member.getUserId())) {
                    member.isChecked = true;
                    break;
                }
            }
        }
        refresh();
    }

    private void showDepartments(List<DeptData> list) {
        departments.clear();
        if (list != null) {
            departments.addAll(list);
        }
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        boolean empty = departments.isEmpty() && members.isEmpty();
        // The empty message differs between an empty search result and an empty level.
        emptyView.setText(showingSearch ? "很抱歉，没有找到相关的结果" : "暂无人员");
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getShowIdsSuccess(InsData contact) {
        showIds(contact.getDeptId(), contact.getUserId());
    }

    @Override
    public void loadDeptSuccess(RspModel<OrgModel> mod) {
        // A null response or null data is treated as an empty level.
        OrgModel org = mod == null ? null : mod.getData();
        showDepartments(org == null ? null : org.getDept());
        // Members are replaced only when the reply carries a user list; otherwise the members list
        // keeps whatever it already holds.
        if (org != null && org.getUser() != null) {
            showMembers(org.getUser());
        }
    }

    @Override
    public void loadDeptSuccess2(List<DeptData> deptDataList) {
        showDepartments(deptDataList);
        // Below the top level, members come from a separate loadUsers request after the
        // departments arrive.
        if (!ROOT_DEPARTMENT.equals(currentDepartment)) {
            presenter.loadUsers(currentDepartment);
        }
    }

    @Override
    public void getUserSuccess(List<MemberData> data) {
        showMembers(data);
    }

    @Override
    public void getUserByIdsSuccess(List<MemberData> users) {
        showMembers(users);
    }

    @Override
    public void searchResult(List<MemberData> datas) {
        // Departments are dropped so the search shows members only. showingSearch is set before
        // showMembers so that refresh picks the search's empty text.
        showingSearch = true;
        departments.clear();
        showMembers(datas);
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
            return position < departments.size() ? departments.get(position) : members.get(position - departments.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_choose, parent, false);
            CheckBox cb = row.findViewById(R.id.cb);
            TextView name = row.findViewById(R.id.item_department_content__name);
            TextView num = row.findViewById(R.id.item_department_content__num);
            ImageView arrow = row.findViewById(R.id.iv_arrow);
            // The check box is for display only: taps go to the row's click listener, which calls
            // toggle.
            cb.setClickable(false);
            num.setVisibility(View.GONE);
            // Every view's visibility is set on both branches because recycled rows move between
            // departments and members.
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
