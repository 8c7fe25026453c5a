package com.jaldevo.chat.company.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevo.chat.company.R;
import com.jaldevo.lib.base.view.badgeview.TabBadgeView;

import java.util.List;

/**
 * 主页面TabLayout Adapter
 */
public class MessageMainTabAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private FragmentManager fm;
    private List<Integer> mBadgeCountList;

    /**
     * The three lists are held by reference and share indexes: position i in the fragments, titles
     * and badge counts describes the same tab.
     */
    public MessageMainTabAdapter(Context context, FragmentManager fm, List<Fragment> mFragments, List<String> mTitles, List<Integer> mBadgeCountList) {
        super(fm);
        this.mContext = context;
        this.mFragments = mFragments;
        this.mTitles = mTitles;
        this.mBadgeCountList = mBadgeCountList;
        this.fm = fm;
    }

    private List<Fragment> mFragments;

    private List<String> mTitles;


    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * 设置显示数率方法
     */
    public static String formatBadgeNumber(int num) {
        // Zero or less gives null so the badge shows no number; 1 to 99 is shown as is; 100 and
        // above becomes "99+" (for example 5 gives "5", 150 gives "99+").
        if (num <= 0) {
            return null;
        } else if (num < 100) {
            return Integer.toString(num);
        } else {
            return "99+";
        }
    }

    public View getTabItemView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item, null);
        TextView tv_title = (TextView) view.findViewById(R.id.textview);
        tv_title.setText(mTitles.get(position));
        View target = view.findViewById(R.id.target);
        TabBadgeView badge = new TabBadgeView(mContext);
        badge.setTargetView(target);
        badge.setBadgeMargin(0, 0, 10, 0);
        badge.setTextSize(10);
        badge.setText(formatBadgeNumber(mBadgeCountList.get(position)));
        return view;
    }

    /**
     * 设置参数
     * @param fragments  frag
     * @param titles  title
     * @param badges 角标
     */
    public void setFragments(List<Fragment> fragments, List<String> titles,List<Integer> badges) {

        // The old fragments are removed and the transaction is run at once, so none of them stay
        // in the FragmentManager once the new list is set. commitAllowingStateLoss lets this run
        // even after state has been saved.
        if(this.mFragments != null){
            FragmentTransaction ft = fm.beginTransaction();
            for(int i=0; i<this.mFragments.size(); i++){
                ft.remove(mFragments.get(i));
            }
            for(Fragment f:this.mFragments){
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.mFragments = fragments;
        // clear() empties the list object passed in earlier. The new titles and badges must
        // therefore be new list objects, not the current ones, or they are emptied here.
        mTitles.clear();
        mTitles = titles;
        mBadgeCountList.clear();
        mBadgeCountList = badges;
        notifyDataSetChanged();
    }


    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping existing
     * ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
