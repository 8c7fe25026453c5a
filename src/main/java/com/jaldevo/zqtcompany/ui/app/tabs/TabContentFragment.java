/*
 * Shows one organisation's app tree. onCreateView resolves the organisation from the index
 * argument and sets up an empty adapter, and onViewCreated asks the presenter for that tree. The
 * presenter answers with either the tree or a failure that swaps the list for the empty view. App
 * taps go through openApp, which picks the letter screen, a login or refusal step, or the H5
 * container.
 */
package com.jaldevo.zqtcompany.ui.app.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.jaldevo.zqtcompany.ui.app.adapter.AppGridListAdapter;
import com.jaldevo.zqtcompany.ui.app.auth.UpdateLoaActivity;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.app.data.AppFatherData;
import com.jaldevo.zqtcompany.ui.app.data.AppMenuData;
import com.jaldevo.zqtcompany.ui.app.data.OrgBeanData;
import com.jaldevo.zqtcompany.ui.app.data.OrgGovData;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;

import java.util.ArrayList;

/**
 * 应用页里一个组织的 tab 内容：该组织的应用树（分类菜单及其应用）。参数 index 是该组织在
 * SingleUtils 保存的组织列表（AppMainFragment 加载的 OrgGovData.itemList）中的位置。
 * 点“授权书”打开该组织的授权书页，其余应用按服务中心的规则打开。
 */
public class TabContentFragment extends BaseFragment implements TabContentContract.View {

    /**
     * getAppTree calls the view straight away, so register must have attached this fragment before
     * onViewCreated runs.
     */
    private TabContentPresenter presenter = new TabContentPresenter();
    private AppGridListAdapter adapter;
    private TextView emptyTv;
    private ListView listView;
    private OrgBeanData org;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_content_frag, container, false);
        emptyTv = (TextView) view.findViewById(R.id.tab_content_empty);
        listView = (ListView) view.findViewById(R.id.tab_content_lv);
        // Starts empty so the ListView has an adapter before the tree arrives.
        adapter = new AppGridListAdapter(getContext(), new ArrayList<AppMenuData>());
        adapter.setOnAppClickListener(new AppGridListAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppData appData) {
                openApp(appData);
            }
        });
        listView.setAdapter(adapter);
        // Resolved here, before onViewCreated reads it to request the tree.
        org = getOrg();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (org != null) {
            presenter.getAppTree(org.getKeyName(), SingleUtils.getInstance().getCurBaseId(), org.getLabelId());
        } else {
            getAppTreeFail();
        }
    }

    /**
     * 按参数 index 取组织；参数缺失或越界时返回 null。
     */
    private OrgBeanData getOrg() {
        Bundle args = getArguments();
        OrgGovData orgGovData = SingleUtils.getInstance().getOrgGovData();
        if (args == null || orgGovData == null || orgGovData.getItemList() == null) {
            return null;
        }
        // A missing index reads as -1 and is rejected like an out-of-range one; with three
        // organisations, index 3 also gives null.
        int index = args.getInt("index", -1);
        if (index < 0 || index >= orgGovData.getItemList().size()) {
            return null;
        }
        return orgGovData.getItemList().get(index);
    }

    private void openApp(final AppData appData) {
        // Matched on the exact title text; the letter screen receives the current baseId and this
        // organisation's labelId.
        if ("授权书".equals(appData.getTitle())) {
            Intent intent = new Intent(getContext(), UpdateLoaActivity.class);
            intent.putExtra("baseId", SingleUtils.getInstance().getCurBaseId());
            intent.putExtra("labelId", org.getLabelId());
            startActivity(intent);
            return;
        }
        // Any needLogin other than "0", including null, runs the checks in order: signed in, then
        // company certified, then access allowed.
        if (!"0".equals(appData.getNeedLogin())) {
            if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                startActivity(new Intent(getContext(), UserLoginActivity.class));
                return;
            }
            if (!AppSPManager.getValue(Boolean.class, "isComAuth")) {
                ToastUtil.showCenterToast("企业未认证，请至PC端认证企业");
                return;
            }
            // Only an explicit "N" blocks; null or any other value lets the app open.
            if ("N".equals(appData.getIsAccessible())) {
                ToastUtil.showCenterToast("您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000");
                return;
            }
        }
        ContainerUtil.openPublicH5(getContext(), new ContainerApp() {
            @Override
            public String getId() {
                return appData.getId();
            }

            @Override
            public String getName() {
                return appData.getTitle();
            }

            @Override
            public String getUrl() {
                return appData.getAddress();
            }
        });
    }

    @Override
    public void getAppTreeSuccess(AppFatherData data) {
        // A null tree, null children or no top-level menus all show the empty state, the same as a
        // failed request.
        if (data == null || data.getAppTypeChildren() == null || data.getAppTypeChildren().isEmpty()) {
            getAppTreeFail();
            return;
        }
        emptyTv.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.resetData(data.getAppTypeChildren());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getAppTreeFail() {
        listView.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void register() {
        super.register();
        // Attaching here lets the presenter's callbacks reach this fragment; unRegister detaches
        // it again.
        presenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        presenter.detachView();
    }
}
