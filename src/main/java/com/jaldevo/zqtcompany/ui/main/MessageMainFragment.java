/*
 * Builds one PushInfoFragment page per message type in a ViewPager tied to a TabLayout, and gives
 * each tab a custom view built by MessageMainTabAdapter. The badges list is shared state:
 * onCreateView fills it with one zero per type and passes it to the adapter. loadBadges then
 * fetches counts through ChatApiService, and showBadge writes each count back by index before
 * rebuilding that tab's view. Counts are fetched again whenever this tab becomes visible.
 */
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
import com.jaldevo.chat.company.ChatApiService;
import com.jaldevo.chat.company.main.MessageMainTabAdapter;
import com.jaldevo.chat.company.push.PushInfoFragment;
import com.jaldevo.chat.company.push.data.PushData;
import com.jaldevo.chat.company.push.data.PushListData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.zqtcompany.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 主页面的“消息”tab：每种消息类型一页推送消息列表（PushInfoFragment），上方 tab 切换，
 * tab 上显示该类型的未读数角标（每次回到本页时重新获取）。
 */
public class MessageMainFragment extends BaseFragment {

    /**
     * 消息类型的标题和 msgtype，位置一一对应。
     */
    private static final String[] TITLES = {"业务消息", "系统通知"};
    /**
     * Must match TITLES in length, because onCreateView indexes both arrays with the same i.
     */
    private static final String[] MSG_TYPES = {"1", "2"};

    private TabLayout tabLayout;
    private MessageMainTabAdapter adapter;
    private final List<Integer> badges = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_message_frag, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.main_message_tl);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.main_message_vp);

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Cleared before refilling because onCreateView can run again on the same instance, while
        // this final list outlives the view.
        badges.clear();
        for (int i = 0; i < MSG_TYPES.length; i++) {
            fragments.add(PushInfoFragment.newInstance(MSG_TYPES[i]));
            titles.add(TITLES[i]);
            badges.add(0);
        }
        // 子 fragment 由本 fragment 的 FragmentManager 管理，随本 tab 一起保存和销毁。
        adapter = new MessageMainTabAdapter(getContext(), getChildFragmentManager(),
                fragments, titles, badges);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every type's page stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabItemView(i));
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the activity keeps this tab hidden, so the fetch is skipped
        // then; onHiddenChanged covers the moment the tab is shown.
        if (!isHidden()) {
            loadBadges();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadBadges();
        }
    }

    /**
     * 各类型 tab 的角标：该类型消息应用列表（第一页）的未读数之和。
     */
    private void loadBadges() {
        UserDetails user = CurrentUser.getCurrentUser().getUserDetails();
        for (int i = 0; i < MSG_TYPES.length; i++) {
            // Final copy of the loop index, so each asynchronous callback updates its own type's
            // badge even if responses come back out of order.
            final int index = i;
            RetrofitUtils.getRetrofit().create(ChatApiService.class)
                    .pushList(MSG_TYPES[i], user.getUserId(), "2", "", user.getBaseId(), "1", "100")
                    .enqueue(new RetrofitCallBack<RspModel<PushListData>>() {
                        @Override
                        public void onSuc(Response<RspModel<PushListData>> response) {
                            int count = 0;
                            List<PushData> apps = response.body().getData().getItemList();
                            // A null item list counts as zero and resets the badge. For example,
                            // unread counts of 3 and 2 give a badge of 5.
                            for (int j = 0; apps != null && j < apps.size(); j++) {
                                count += apps.get(j).getUnreadnum();
                            }
                            showBadge(index, count);
                        }

                        // A failure or auto-login callback leaves the previous badge value on
                        // screen.
                        @Override
                        public void onFail(String message) {
                        }

                        @Override
                        public void onAutoLogin() {
                        }
                    });
        }
    }

    private void showBadge(int index, int count) {
        // The response can arrive after the fragment is detached or before its view exists, so the
        // update is dropped unless both the fragment and tabLayout are present.
        TabLayout.Tab tab = isAdded() && tabLayout != null ? tabLayout.getTabAt(index) : null;
        if (tab == null) {
            return;
        }
        // The count goes into the list passed to the adapter before the tab view is rebuilt from
        // that adapter.
        badges.set(index, count);
        tab.setCustomView(null);
        tab.setCustomView(adapter.getTabItemView(index));
    }
}
