/*
 * Lists the user's enterprises; each row has a set-default action, an admin badge and an
 * expandable sub-panel leading to company info and the org screen. The list comes from the "data"
 * extra and is fetched through GetAllEnterprisePresenter only when that extra is empty. Choosing
 * set-default opens a confirmation dialog, and on confirm the presenter updates the server.
 * setDefaultEnterpriseSuccess then refetches the list and switches the current user's company to
 * the chosen entry. Pull-to-refresh and load-more are disabled, so the refetch after a default
 * change is the only reload after opening.
 */
package com.jaldevo.contact.company.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.contact.company.orgstructure.OrgMainActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.container.activity.company.contactchoose.AdminBody;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OtherEnterpriseActivity extends BaseActivity implements GetAllEnterpriseContract.View {


    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private ListView lv;
    private CommonLvAdapter<AllEnterpriseBean> adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Position of the single row whose sub-panel is open. It starts at 0, so the first row is
     * expanded on open.
     */
    private int currPos = 0;
    /**
     * Lets defBean be taken from the list only on the first bind that finds a default entry. Later
     * changes come from setDefaultEnterpriseSuccess.
     */
    private boolean isFirst = true;
    /**
     * Backing list handed to the adapter, filled from the intent before the adapter is built.
     */
    private List<AllEnterpriseBean> list = new ArrayList<>();
    GetAllEnterprisePresenter getAllEnterprisePresenter = new GetAllEnterprisePresenter();

    @Override
    public int layoutID() {
        return R.layout.activity_other_enterprise;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "data" extra must be present, since addAll rejects null. The raw cast accepts
        // whatever list was stored there, and addAll copies its entries into the field list.
        list.addAll((List) getIntent().getSerializableExtra("data"));
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("更多企业");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        lv = findViewById(R.id.lv);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures are turned off, so the empty refresh and load-more listeners registered
        // below are not reached by user pulls.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setEnableLoadMore(false);
        // Only an empty handed-in list triggers a server fetch, and its result replaces the
        // adapter data in getAllEnterpriseSuccess.
        if (list.size() == 0) {
            getAllEnterprisePresenter.getAllEnterprise();
        }
        adapter = new CommonLvAdapter<AllEnterpriseBean>(list, R.layout.item_enterprise_list) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, final AllEnterpriseBean item) {

                ImageView iv = holder.getView(R.id.iv);
                ImageView ivAdmin = holder.getView(R.id.iv_admin);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvSet = holder.getView(R.id.tv_set);
                TextView tvSetDef = holder.getView(R.id.tv_set_def);
                LinearLayout llSub = holder.getView(R.id.ll_sub);
                TextView tvComInfo = holder.getView(R.id.tv_com_info);
                LinearLayout llOrg = holder.getView(R.id.ll_org);
                ImageView ivRed = holder.getView(R.id.iv_red);
                View vLine = holder.getView(R.id.v_line);


                // Find the default enterprise; remember the first one seen as defBean
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    // The scan runs again on every row bind and stops at the first default entry.
                    // If none is flagged, defPos keeps its previous value, which starts at 0.
                    if (adapter.getDatas().get(i).isIsdef()) {
                        defPos = i;
                        if (isFirst) {
                            isFirst = false;
                            defBean = adapter.getDatas().get(i);
                        }
                        break;
                    }
                }
                // Example: with only index 1 of three entries flagged as default, defPos is 1. Row
                // 1 then shows tvSetDef, while rows 0 and 2 show tvSet.
                if (position == defPos) {
                    tvSet.setVisibility(View.GONE);
                    tvSetDef.setVisibility(View.VISIBLE);
                } else {
                    tvSet.setVisibility(View.VISIBLE);
                    tvSetDef.setVisibility(View.GONE);
                }

                // Any value other than "0" counts as admin, including null. Only admin rows can
                // show the red dot, and the dot follows isOrgApply().
                if (!TextUtils.equals(item.getIsMasterAdmin(), "0")) {
                    ivAdmin.setVisibility(View.VISIBLE);
                    if (item.isOrgApply()) {
                        ivRed.setVisibility(View.VISIBLE);
                    } else {
                        ivRed.setVisibility(View.GONE);
                    }
                } else {
                    ivAdmin.setVisibility(View.GONE);
                    ivRed.setVisibility(View.GONE);

                }
                // The divider line appears only when comHasOrg is true.
                if (item.comHasOrg) {
                    vLine.setVisibility(View.VISIBLE);
                } else {
                    vLine.setVisibility(View.GONE);
                }

                // Only the row at currPos shows its sub-panel. Tapping a name moves currPos and
                // rebinds all rows, so the previously open panel closes.
                if (position == currPos) {
                    llSub.setVisibility(View.VISIBLE);
                } else {
                    llSub.setVisibility(View.GONE);
                }
                tvName.setText(item.getName());
                CommonUtils.setImageByUrl(mContext, iv, item.getLogo(), R.mipmap.ic_business_logo);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currPos = position;
                        notifyDataSetChanged();
                    }
                });


                // Company info receives the base id and admin flag; the org screen below also
                // receives the company id.
                tvComInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, BusinessCardActivity.class).
                                putExtra("baseId", item.getBaseid())
                                .putExtra("isMasterAdmin", item.getIsMasterAdmin()));
                    }
                });
                llOrg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, OrgMainActivity.class);
                        intent.putExtra("baseId", item.getBaseid());
                        intent.putExtra("comId", item.getId());
                        intent.putExtra("isMasterAdmin", item.getIsMasterAdmin());
                        startActivity(intent);
                    }
                });

                // Both tvSet and tvSetDef open the same confirmation, so confirming on the current
                // default sends the request again.
                tvSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDef(item);
                    }
                });
                tvSetDef.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDef(item);
                    }
                });
            }
        };
        lv.setAdapter(adapter);
        initListener();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * Entry chosen in the dialog; setDefaultEnterpriseSuccess copies it into defBean.
     */
    private AllEnterpriseBean selectBean;


    /**
     * Current default as this screen knows it. It is first set while binding rows, then replaced
     * after each successful set-default request.
     */
    AllEnterpriseBean defBean;

    private int defPos = 0;

    /**
     * The left button only closes the dialog. The right one sends an AdminBody holding the entry's
     * baseId and the logged-in user's id, passes the base id and name to the presenter, and closes
     * the dialog without waiting for the response.
     */
    private void setDef(final AllEnterpriseBean item) {
        selectBean = item;
        View v = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(mContext).setView(v).create();
        TextView tvMsg;
        TextView btLeft;
        TextView btRight;

        tvMsg = (TextView) v.findViewById(R.id.tv_msg);
        btLeft = (TextView) v.findViewById(R.id.bt_left);
        btRight = (TextView) v.findViewById(R.id.bt_right);
        // The name is inserted into HTML markup, so it renders bold and is followed by a line
        // break.
        tvMsg.setText(Html.fromHtml("确定要将  <b>" + item.getName() + "</b><br/>设为默认企业？"));
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdminBody adminBody = new AdminBody();
                adminBody.baseId = item.getBaseid();
                adminBody.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
                getAllEnterprisePresenter.setDefaultEnterprise(adminBody, item.getBaseid(), item.getName());
                builder.dismiss();
            }
        });
        builder.show();

    }


    private void finishLoad() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void register() {
        super.register();
        getAllEnterprisePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        getAllEnterprisePresenter.detachView();
    }

    /**
     * Replaces the adapter contents with the fresh list and dismisses the progress shown in
     * setDefaultEnterpriseSuccess.
     */
    @Override
    public void getAllEnterpriseSuccess(List<AllEnterpriseBean> list) {
        dismissProgress();
        adapter.setDatas(list, true);
    }

    @Override
    public void getAllEnterpriseFailure(String str) {
        // A failed fetch only dismisses progress, leaving the current rows in place.
        dismissProgress();
    }


    /**
     * Shows progress and refetches the list, but updates the stored user at once from selectBean
     * rather than waiting for the refetch. The label id is the first entry of getLabelIds(), or an
     * empty string when that list is null or empty; for example, labels ["a","b"] give "a".
     */
    @Override
    public void setDefaultEnterpriseSuccess() {
        showProgress();
        defBean = selectBean;
        getAllEnterprisePresenter.getAllEnterprise();

        if (defBean != null) {
            String label = "";
            if (defBean.getLabelIds() != null && defBean.getLabelIds().size() > 0) {
                label = defBean.getLabelIds().get(0);
            }
            // Stores a true flag under "ChangeDefaultEnterprise" before the user's label and
            // company are switched to the new default.
            AppSPManager.saveValue("ChangeDefaultEnterprise", true);
            CurrentUser.getCurrentUser().uodateLabelId(label);
            CurrentUser.getCurrentUser().updateCurrentUserCompany(CurrentUser.getCurrentUser().getUserDetails().getUserId(), defBean.getId(),
                    defBean.getBaseid(),
                    defBean.getName());
            checkH5(false);

        }

    }
}
