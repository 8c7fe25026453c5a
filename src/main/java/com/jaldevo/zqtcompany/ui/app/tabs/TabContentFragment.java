package com.jaldevo.zqtcompany.ui.app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.jaldevo.zqtcompany.ui.app.data.OrgBeanData;
import com.jaldevo.zqtcompany.ui.app.data.OrgGovData;

/**
 * 应用页里一个组织的 tab 内容。参数 index 是该组织在 SingleUtils 保存的组织列表
 * （AppMainFragment 加载的 OrgGovData.itemList）中的位置。
 */
public class TabContentFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_content_frag, container, false);
        TextView nameTv = (TextView) view.findViewById(R.id.tab_content_org_name);
        OrgBeanData org = getOrg();
        if (org != null && org.getName() != null) {
            nameTv.setText(org.getName());
        }
        return view;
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
        int index = args.getInt("index", -1);
        if (index < 0 || index >= orgGovData.getItemList().size()) {
            return null;
        }
        return orgGovData.getItemList().get(index);
    }
}
