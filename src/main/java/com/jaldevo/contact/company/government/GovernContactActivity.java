/*
 * Shows the supervising organisations' contact tree as one indented, scrolling list. loadTree
 * fetches the flat entries through GovContactViewModel, and NodeHelper.sortNodes links them into
 * the roots field. showTree then flattens roots into the visible rows, walking only into expanded
 * nodes. A tap either flips a node's expand flag and rebuilds the rows from roots, or builds a
 * GovContactData for a contact person and opens MemberDetailsActivity. roots is the state shared
 * by the load callback, the tap handler and showTree.
 */
package com.jaldevo.contact.company.government;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.common.company.db.contacter.data.GovContactData;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.contact.company.government.data.GovDeptTree;
import com.jaldevo.contact.company.government.data.LinkMan;
import com.jaldevo.contact.company.government.data.Node;
import com.jaldevo.contact.company.government.data.NodeHelper;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonRvAdapter;
import com.jaldevo.lib.base.adapter.CommonRvViewHolder;
import com.jaldevo.lib.base.service.web.Resource;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 政府监管通讯录：the supervising organisations of the current company as a tree. Tapping an
 * organisation or office opens or closes it; tapping a contact person opens the member detail
 * screen with the "gov" extra.
 */
public class GovernContactActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private RecyclerView rv;
    private LinearLayout emptyLl;
    private TextView emptyTv;

    /**
     * Holds only the rows visible right now, rebuilt by showTree from roots, so a tapped position
     * is an index into this list and not into the tree.
     */
    private CommonRvAdapter<Node> adapter;
    /**
     * Top-level organisations, each holding its sub-tree.
     */
    private List<Node> roots = new ArrayList<>();

    @Override
    public int layoutID() {
        return R.layout.govern_contact_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbarTitleTextView.setText("政府监管");
        setSupportActionBar(toolbar);
        // Hides the action bar's own title, so only the custom title text view shows "政府监管".
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The null list gives an empty adapter until the first showTree fills it.
        adapter = new CommonRvAdapter<Node>(R.layout.item_govern_contact, null) {
            @Override
            public void convert(CommonRvViewHolder holder, int position, Node node) {
                ImageView iconIv = holder.getView(R.id.iv_icon);
                TextView nameTv = holder.getView(R.id.tv_name);
                TextView descTv = holder.getView(R.id.tv_desc);
                // Each level is indented one step further than its parent.
                int step = (int) (16 * getResources().getDisplayMetrics().density);
                holder.itemView.setPadding(step * node.get_level(), holder.itemView.getPaddingTop(),
                        holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
                // INVISIBLE rather than GONE keeps the icon's space, so a leaf's name lines up
                // with the names of non-leaf rows at the same indent.
                if (node.isLeaf()) {
                    iconIv.setVisibility(View.INVISIBLE);
                } else {
                    iconIv.setVisibility(View.VISIBLE);
                    iconIv.setImageResource(node.get_icon());
                }
                // Person rows show the real name (or the label when it is empty) and the duty.
                // Organisation rows show the label and the phone.
                LinkMan linkMan = node.get_msg();
                if (linkMan != null) {
                    nameTv.setText(TextUtils.isEmpty(linkMan.getRealname()) ? node.get_label() : linkMan.getRealname());
                    descTv.setText(TextUtils.isEmpty(linkMan.getDuty()) ? "" : linkMan.getDuty());
                } else {
                    nameTv.setText(node.get_label());
                    descTv.setText(TextUtils.isEmpty(node.get_tel()) ? "" : node.get_tel());
                }
                // Reads back the text just set, so an empty duty or phone collapses the row to a
                // single line.
                descTv.setVisibility(TextUtils.isEmpty(descTv.getText()) ? View.GONE : View.VISIBLE);
            }
        };
        adapter.setOnClickListener(new CommonRvAdapter.OnClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // The position is valid here because showTree always replaces the whole list that
                // was bound.
                Node node = adapter.getDatas().get(position);
                // Persons are checked first, so a node with msg opens the details even if it also
                // has children.
                if (node.get_msg() != null) {
                    openDetail(node);
                } else if (!node.isLeaf()) {
                    // Only the flag changes, and showTree rebuilds from roots. Collapsing hides
                    // the whole sub-tree but keeps the children's own flags, so re-expanding
                    // restores their earlier open or closed state.
                    node.setIsExpand(!node.isExpand());
                    showTree();
                }
            }

            @Override
            public void onItemLongClickListener(View v, int position) {

            }
        });
        rv.setAdapter(adapter);

        loadTree();
    }

    /**
     * Asks for the tree of the signed-in user's company.
     */
    private void loadTree() {
        showProgress();
        // ViewModelProviders.of(this) scopes the view model to this activity.
        GovContactViewModel viewModel = ViewModelProviders.of(this).get(GovContactViewModel.class);
        viewModel.getGovList(null).observe(this, new Observer<Resource<List<GovDeptTree>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<GovDeptTree>> resource) {
                dismissProgress();
                // These states return without touching the list or the empty view. Only ERROR and
                // a result change the screen.
                if (resource == null || resource.getStatus() == Resource.AUTO_LOGIN
                        || resource.getStatus() == Resource.LOADING) {
                    return;
                }
                if (resource.getStatus() == Resource.ERROR) {
                    ToastUtil.showCenterToast(resource.getMsg());
                    // roots is reset so that the tree state matches the empty screen shown below.
                    roots = new ArrayList<>();
                    showEmpty("网络或服务器出现异常");
                    return;
                }
                // Null data is treated as no entries, which ends in showTree showing "暂无数据".
                List<Node> nodes = new ArrayList<>();
                if (resource.getData() != null) {
                    nodes.addAll(resource.getData());
                }
                // sortNodes links the entries by id and parentId and returns the top-level nodes
                // that showTree walks.
                roots = NodeHelper.sortNodes(nodes);
                showTree();
            }
        });
    }

    /**
     * Lists the roots and, below each expanded node, its children, depth first.
     */
    private void showTree() {
        List<Node> visible = new ArrayList<>();
        for (Node root : roots) {
            addVisible(root, visible);
        }
        // true replaces the rows; appending would repeat every visible row on each toggle.
        adapter.setDatas(visible, true);
        if (visible.size() == 0) {
            showEmpty("暂无数据");
        } else {
            emptyLl.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pre-order walk: a node comes before its children, children keep list order, and a collapsed
     * node's sub-tree is skipped. Example: root A expanded, with children B (collapsed, holding C)
     * and D, gives A, B, D.
     */
    private void addVisible(Node node, List<Node> visible) {
        visible.add(node);
        if (node.isExpand()) {
            List<Node> children = node.get_childrenList();
            for (Node child : children) {
                addVisible(child, visible);
            }
        }
    }

    /**
     * Shared by the error and the no-data cases; the text tells them apart.
     */
    private void showEmpty(String text) {
        emptyTv.setText(text);
        emptyLl.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
    }

    /**
     * Opens a contact person. The organisation is the top-level entry above the person, the office
     * falls back to the entry right above it.
     */
    private void openDetail(Node node) {
        LinkMan linkMan = node.get_msg();
        // Climbs to the topmost ancestor. A person who is itself a root leaves root == node.
        Node root = node;
        while (root.get_parent() != null) {
            root = root.get_parent();
        }
        GovContactData data = new GovContactData();
        data.setUserId(linkMan.get_id());
        // The name and phone fall back to the node's label and tel when the person's own fields
        // are empty.
        data.setRealname(TextUtils.isEmpty(linkMan.getRealname()) ? node.get_label() : linkMan.getRealname());
        data.setPhone(TextUtils.isEmpty(linkMan.getPhone()) ? node.get_tel() : linkMan.getPhone());
        data.setEmail(linkMan.getEmail());
        data.setDuty(linkMan.getDuty());
        String office = linkMan.getOffice();
        // Example: for Org > Office > Person with no office field, the office becomes "Office".
        // For Org > Person, the parent is the root, so the office stays empty and "Org" is used
        // only as the company.
        if (TextUtils.isEmpty(office) && node.get_parent() != null && node.get_parent() != root) {
            office = node.get_parent().get_label();
        }
        data.setOffice(office);
        // A person at the top level has no organisation above it, so the company is left null.
        data.setCompany(root == node ? null : root.get_label());

        Intent intent = new Intent();
        intent.putExtra("gov", data);
        intent.setClass(this, MemberDetailsActivity.class);
        startActivity(intent);
    }
}
