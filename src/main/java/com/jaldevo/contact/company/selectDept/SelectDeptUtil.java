/*
 * Shows a bottom dialog in which the user walks a department tree one level at a time and picks a
 * leaf, which goes to the OnChoose callback. The tab bar has one tab per department picked so far,
 * plus a trailing prompt tab for the level that is listed. The RecyclerView lists that level. The
 * isSelect flags on the caller's beans are the shared state. Clicking an item flags it and either
 * descends or finishes. Selecting an earlier tab trims the later tabs, clears deeper flags with
 * setUnChecked, and finds that tab's list again with rollBack.
 */
package com.jaldevo.contact.company.selectDept;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.adapter.CommonRvAdapter;
import com.jaldevo.lib.base.adapter.CommonRvViewHolder;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.CommonBottomDialogFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * 选择部门的问题，一般用在某些操作需要分配到指定部门的情况
 */
public class SelectDeptUtil {


    /**
     * With a null or empty tree, mode 1 only toasts and returns without calling back, while any
     * other mode calls onChoose with null at once. Otherwise the dialog opens on the top-level
     * list. The callback fires only for a bean whose children list is null or empty.
     */
    public static void onSelectDept(final int mode, final List<DeptTreeBean> deptTreeBeans, FragmentActivity context, final OnChoose onChoose) {
        if (deptTreeBeans == null || deptTreeBeans.size() == 0) {

            if(mode == 1){
                ToastUtil.showCenterToast("暂未添加部门");
                return;
            }
            if (onChoose != null) {
                onChoose.onChoose(null);
            }
            return;
        }


        CommonBottomDialogFragment csCommonBottomDialogFragment = new CommonBottomDialogFragment();
        csCommonBottomDialogFragment.setTitleCenter("分配至");
        csCommonBottomDialogFragment.setDialogHeight(360);
        csCommonBottomDialogFragment.setTitleLeft("");
        csCommonBottomDialogFragment.setTitleRight("取消");
        csCommonBottomDialogFragment.setListeners(new CommonBottomDialogFragment.Listeners() {
            @Override
            public void onLeftClick(String s) {

            }

            @Override
            public void onRightClick(String s) {
                // The right title button only closes the dialog, and onChoose is not called.
                csCommonBottomDialogFragment.dismissAllowingStateLoss();

            }
        });

        View view = LayoutInflater.from(context).inflate(R.layout.dept_choose, null);
        csCommonBottomDialogFragment.setCustomView(view);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        final RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        //部门的选择

        tabLayout.addTab(tabLayout.newTab().setText("请选择"));


        final CommonRvAdapter<DeptTreeBean> adapterDept = new CommonRvAdapter<DeptTreeBean>(R.layout.item_dept_choose, deptTreeBeans) {
            @Override
            public void convert(CommonRvViewHolder holder, int position, DeptTreeBean bean) {
                TextView tv = (TextView) holder.getView(R.id.tv);
                tv.setText(bean.getName());
                // On the listed level, only the flagged item is highlighted, so going back to an
                // earlier tab shows which department was picked there.
                if (bean.isSelect) {
                    tv.setTextColor(context.getResources().getColor(R.color.colorBlueText));
                    tv.setBackgroundColor(context.getResources().getColor(R.color.edf7ff));
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.colorBlackText));
                    tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

            }
        };


        //切换tablLayout
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //移除tab

                if (tab.getPosition() == tabLayout.getTabCount() - 1) {
                    // Adding the new prompt tab after an item click selects it and fires this
                    // listener. Because it is the last tab, its list is already on screen and
                    // nothing is trimmed.
                    return;
                }
                int length = tabLayout.getTabCount() - 1;
                for (int i = length; i > tab.getPosition(); i--) {
                    tabLayout.removeTabAt(i);
                }

                //修改所有的都为取消状态
                setUnChecked(deptTreeBeans, tab.getPosition(), 0);

                // Example: after picking A and then its child B, the tabs are A, B and a prompt
                // tab. Tapping tab 0 removes tabs 1 and 2, keeps A flagged, clears B and shows the
                // top list. Tapping tab 1 keeps both flags and shows A's children.
                List<DeptTreeBean> beans = rollBack(deptTreeBeans, tab.getPosition(), 0);
                adapterDept.setDatas(beans, true);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapterDept);
        adapterDept.setOnClickListener(new CommonRvAdapter.OnClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {

                // Each level keeps at most one flagged item, so clearing the first flagged item
                // found is enough.
                for (int i = 0; i < adapterDept.getDatas().size(); i++) {
                    if (adapterDept.getDatas().get(i).isSelect) {
                        adapterDept.getDatas().get(i).isSelect = false;
                        break;
                    }
                }

                DeptTreeBean deptTreeBean = adapterDept.getDatas().get(position);
                deptTreeBean.isSelect = true;
                // With children, the current prompt tab takes the clicked name, the children are
                // listed, and a fresh prompt tab is added. This keeps the tab count one more than
                // the number of departments picked.
                List<DeptTreeBean> childList = deptTreeBean.getChildren();
                if (childList != null && childList.size() != 0) {
                    //调转到下集,其实说白了定义一下就是要设置所有的上级的状态
                    //将层级定义出来
                    adapterDept.setDatas(childList, true);
                    //改变上级
                    TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
                    tab.setText(deptTreeBean.getName());
                    //添加一个新的
                    tabLayout.addTab(tabLayout.newTab().setText("请选择"), true);
                } else {
                    //调转到结果，
                    csCommonBottomDialogFragment.dismissAllowingStateLoss();
                    // The bean passed back is the caller's own object, and its isSelect flag stays
                    // set.
                    if (onChoose != null) {
                        onChoose.onChoose(deptTreeBean);
                    }

                }

            }

            @Override
            public void onItemLongClickListener(View view, int position) {

            }
        });
        csCommonBottomDialogFragment.show(context.getSupportFragmentManager(), "");


    }


    /**
     * 将所有的点击的回退到对应的index去,将所有的child设置为false吧
     *
     * @param target 告诉位置标示
     * @param level  当前位置标示
     */
    private static void setUnChecked(List<DeptTreeBean> datas, int target, int level) {
        // level is the depth of datas, with 0 for the top list, and the method descends one level
        // per call.
        int temp = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect) {
                temp = i;
                // Flags at depths 0 through target are kept and level advances. The first flag
                // found deeper is cleared, and because level then stops advancing, every flag
                // below it on the path is cleared as well.
                if (level <= target) {
                    level++;
                } else {
                    datas.get(temp).isSelect = false;
                }
                break;
            }
        }

        // Recursion follows the bean at temp, which is the flagged one if a flag was found and the
        // first item otherwise. It stops at a bean without children.
        if (datas.get(temp).getChildren() != null && datas.get(temp).getChildren().size() > 0) {
            setUnChecked(datas.get(temp).getChildren(), target, level);
        }

    }


    //格式化选择的数据，只显示目标界面
    private static List<DeptTreeBean> rollBack(List<DeptTreeBean> datas, int target, int level) {
        // Returns the list belonging to the tab at index target by following flagged beans down
        // from the top list. A target of 0 returns the top list itself.
        if (target == level) {
            return datas;
        }

        int temp = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect) {
                temp = i;
                break;
            }
        }
        // Each step moves into the flagged bean's children and raises level by one, until level
        // equals target.
        if (datas.get(temp).getChildren() != null && datas.get(temp).getChildren().size() > 0) {
            return rollBack(datas.get(temp).getChildren(), target, ++level);
        }
        return null;

    }

    /**
     * Receives the chosen leaf department, or null when the tree was empty and mode was not 1.
     */
    public interface OnChoose {
        void onChoose(DeptTreeBean deptTreeBean);
    }

}
