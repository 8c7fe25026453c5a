/*
 * Hosts the five main pages in one container. Each page's fragment is created the first time its
 * tab is chosen and is only shown or hidden afterwards. Bottom-bar clicks, onCreate and
 * onNewIntent all go through selectTab, and readTab turns intent extras into a tab index.
 * currentTab keeps the last selection, which is saved across recreation and used as the fallback
 * when an intent names no tab.
 */
package com.jaldevo.zqtcompany.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevo.contact.company.main.ContactMainFragment;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.AppMainFragment;
import com.jaldevo.zqtcompany.ui.homepage.HomeComServiceFragment;
import com.jaldevo.zqtcompany.ui.setting.SettingMainFragment;

/**
 * 登录后的主页面：底部 tab 栏切换首页、消息、应用、通讯录、我的五个页面。
 * 各页面第一次选中时创建，之后只做显示/隐藏（隐藏的页面收到 onHiddenChanged）。
 * 启动或 onNewIntent 时读取字符串参数 “JumpTabNum”（路由 TabViewController）或 “tabbarIndex”
 * （推送）选中对应 tab，例如 JumpTabNum=2 打开应用页；没有参数时首次进入为首页，再次进入保持当前页。
 */
public class UserMainActivity extends BaseActivity {

    /**
     * These indices are positions in tabViews, suffixes of the fragment tags and the cases of
     * createTab, so all three must stay in the same order.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_APP = 2;
    public static final int TAB_CONTACT = 3;
    public static final int TAB_MINE = 4;

    private static final String KEY_CURRENT_TAB = "currentTab";
    /**
     * Pages are tagged with this prefix plus the index, for example "UserMainTab2" for the app
     * page. selectTab finds an existing page by this tag, including pages the FragmentManager
     * restored after recreation.
     */
    private static final String TAG_PREFIX = "UserMainTab";

    private final TextView[] tabViews = new TextView[5];
    /**
     * -1 means no tab has been selected yet; onNewIntent treats that as the home tab.
     */
    private int currentTab = -1;

    @Override
    public int layoutID() {
        return R.layout.activity_user_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabViews[TAB_HOME] = (TextView) findViewById(R.id.main_tab_home);
        tabViews[TAB_MESSAGE] = (TextView) findViewById(R.id.main_tab_message);
        tabViews[TAB_APP] = (TextView) findViewById(R.id.main_tab_app);
        tabViews[TAB_CONTACT] = (TextView) findViewById(R.id.main_tab_contact);
        tabViews[TAB_MINE] = (TextView) findViewById(R.id.main_tab_mine);
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        int tab = TAB_HOME;
        if (savedInstanceState != null) {
            // The saved tab is only a fallback. A tab number in the intent still wins: with 3
            // saved and tabbarIndex "1", the message page opens.
            tab = savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_HOME);
        }
        selectTab(readTab(getIntent(), tab));
        checkH5(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see the new extras.
        setIntent(intent);
        selectTab(readTab(intent, currentTab < 0 ? TAB_HOME : currentTab));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    /**
     * 从 “JumpTabNum” 或 “tabbarIndex” 读出 tab 序号；没有、不是数字或越界时返回 defaultTab。
     */
    private int readTab(Intent intent, int defaultTab) {
        if (intent == null) {
            return defaultTab;
        }
        String value = intent.getStringExtra("JumpTabNum");
        if (TextUtils.isEmpty(value)) {
            value = intent.getStringExtra("tabbarIndex");
        }
        if (TextUtils.isEmpty(value)) {
            return defaultTab;
        }
        try {
            // Surrounding spaces are trimmed, so " 2 " gives 2. "5" or "-1" fall outside 0 to 4
            // and return the default.
            int tab = Integer.parseInt(value.trim());
            if (tab >= 0 && tab < tabViews.length) {
                return tab;
            }
        } catch (NumberFormatException e) {
            // 不是数字时保持默认 tab
        }
        return defaultTab;
    }

    /**
     * 显示第 index 个页面并隐藏其余页面，同时更新底部 tab 的选中状态。
     */
    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabViews.length; i++) {
            // Looking the page up by tag means selecting a tab twice never adds a second copy.
            Fragment fragment = fm.findFragmentByTag(TAG_PREFIX + i);
            if (i == index) {
                if (fragment == null) {
                    ft.add(R.id.main_fl_content, createTab(i), TAG_PREFIX + i);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null && !fragment.isHidden()) {
                // Only visible pages are hidden, so pages that are already hidden stay out of the
                // transaction.
                ft.hide(fragment);
            }
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.color_488df9 : R.color.color_999999));
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, for
        // example from onNewIntent. A change made that late may not be restored after recreation.
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_MESSAGE:
                return new MessageMainFragment();
            case TAB_APP:
                return new AppMainFragment();
            case TAB_CONTACT:
                return new ContactMainFragment();
            case TAB_MINE:
                return new SettingMainFragment();
            case TAB_HOME:
            // Any index outside 1 to 4 gives the home page; readTab already keeps indices in
            // range.
            default:
                return new HomeComServiceFragment();
        }
    }
}
