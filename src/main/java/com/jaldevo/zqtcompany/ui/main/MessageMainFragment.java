package com.jaldevo.zqtcompany.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaldevo.chat.company.main.MessageMainTabAdapter;
import com.jaldevo.chat.company.push.PushInfoFragment;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.zqtcompany.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面的“消息”tab：每种消息类型一页推送消息列表（PushInfoFragment），上方 tab 切换，
 * tab 上显示未读角标。
 */
public class MessageMainFragment extends BaseFragment {

    /**
     * 消息类型的标题和 msgtype，位置一一对应。
     */
    private static final String[] TITLES = {"业务消息", "系统通知"};
    private static final String[] MSG_TYPES = {"1", "2"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_message_frag, container, false);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.main_message_tl);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.main_message_vp);

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<Integer> badges = new ArrayList<>();
        for (int i = 0; i < MSG_TYPES.length; i++) {
            fragments.add(PushInfoFragment.newInstance(MSG_TYPES[i]));
            titles.add(TITLES[i]);
            badges.add(0);
        }
        // 子 fragment 由本 fragment 的 FragmentManager 管理，随本 tab 一起保存和销毁。
        MessageMainTabAdapter adapter = new MessageMainTabAdapter(getContext(), getChildFragmentManager(),
                fragments, titles, badges);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabItemView(i));
            }
        }
        return view;
    }
}
