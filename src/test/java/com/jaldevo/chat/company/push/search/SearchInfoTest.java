/*
 * Drives the message search reached from the type "1" page's search bar. It checks the
 * empty-keyword toast, the empty result row, a keyword found in an app's message, the saved
 * history, and opening that app's message list from the result.
 */
package com.jaldevo.chat.company.push.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.chat.company.R;
import com.jaldevo.chat.company.push.MessageApp;
import com.jaldevo.chat.company.push.datail.PushDetailActivity;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchInfoTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The search bar of a message type finds its apps by a word of their messages, keeps the word, opens the app's messages. */
    @Test
    public void searchFindsAppsAndOpensTheirMessages() throws Exception {
        Activity main = MessageApp.signIn(app);
        MessageApp.messagePage(app, main, 0).findViewById(R.id.app_frag_main_search).performClick();
        app.idle();
        Activity search = app.follow(main);
        assertTrue(search.getClass().getName(), search instanceof SearchInfoActivity);

        app.click(search, R.id.search_company_act_btn);
        // An empty keyword shows the toast before any search runs.
        assertEquals("关键词不能为空！", AppDriver.lastToast());

        app.type(search, R.id.search_company_act_et, "工资");
        app.click(search, R.id.search_company_act_btn);
        // With no match, the list shows a single empty row with this text instead of result rows.
        assertEquals("没有更多数据了", MessageApp.text(MessageApp.rows(MessageApp.list(search)).get(0), R.id.empty_tv));

        // 报销 matches 审批中心 because its message 报销单12待审批 contains the word, so one app row is shown.
        app.type(search, R.id.search_company_act_et, "报销");
        app.click(search, R.id.search_company_act_btn);
        List<View> rows = MessageApp.rows(MessageApp.list(search));
        assertEquals(1, rows.size());
        assertEquals("审批中心", MessageApp.text(rows.get(0), R.id.item_push_title));

        // Tapping the search field reveals the history. 报销 was searched after 工资 and sits at child
        // 0, so the newest keyword comes first.
        app.click(search, R.id.search_company_act_et);
        ViewGroup history = search.findViewById(R.id.search_history_content);
        assertEquals("报销", ((CheckBox) history.getChildAt(0)).getText().toString());

        rows.get(0).performClick();
        app.idle();
        Activity detail = app.follow(search);
        assertTrue(detail.getClass().getName(), detail instanceof PushDetailActivity);
        assertEquals("审批中心", MessageApp.text(detail.findViewById(R.id.common_toolbar), R.id.common_toolbar_title));
        // The detail opened from a search result is the same per-app list, with the matching
        // message 报销单12待审批 first.
        assertEquals("报销单12待审批", MessageApp.text(MessageApp.rows(MessageApp.list(detail)).get(0), R.id.item_detail_title));
    }
}
