/*
 * Checks the messages tab of the main screen against the test server's data. It signs in, reads
 * the rows, unread counts and tab badges of both message types, then pins and unpins an app
 * through the long-press popup. Each action is followed by app.idle() so the server request and
 * list refresh finish before the list is read again.
 */
package com.jaldevo.chat.company.push;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.chat.company.R;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The messages tab lists each type's apps with their unread counts and badges; a long press pins and unpins. */
    @Test
    public void messageTabListsAppsAndPinsThem() throws Exception {
        Activity main = MessageApp.signIn(app);
        RecyclerView list = MessageApp.messageList(app, main, 0);
        List<View> rows = MessageApp.rows(list);
        assertEquals(2, rows.size());
        assertEquals("通知公告", MessageApp.text(rows.get(0), R.id.item_push_title));
        assertEquals("国庆放假通知", MessageApp.text(rows.get(0), R.id.item_push_content));
        assertEquals("审批中心", MessageApp.text(rows.get(1), R.id.item_push_title));
        // 审批中心 shows 4 unread. Tab 0's badge of 5 is those 4 plus the one unread notice in 通知公告
        // that PushDetailTest shows.
        assertEquals("4", MessageApp.text(rows.get(1), R.id.tv_num));
        assertEquals("系统消息", MessageApp.text(MessageApp.rows(MessageApp.messageList(app, main, 1)).get(0), R.id.item_push_title));
        assertEquals("5", MessageApp.badge(main, 0));
        assertEquals("1", MessageApp.badge(main, 1));

        // A long press opens a PopupWindow whose content is one TextView, and its label says
        // whether the row is pinned.
        rows.get(1).performLongClick();
        TextView item = (TextView) popup().getContentView();
        assertEquals("置顶", item.getText().toString());
        item.performClick();
        app.idle();
        rows = MessageApp.rows(list);
        // After pinning, 审批中心 moves above 通知公告 and shows the pin icon, and the server's pins array
        // holds one entry.
        assertEquals("审批中心", MessageApp.text(rows.get(0), R.id.item_push_title));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.item_push_top_img).getVisibility());
        assertEquals(1, app.server.state.getAsJsonObject("message").getAsJsonArray("pins").size());

        rows.get(0).performLongClick();
        item = (TextView) popup().getContentView();
        assertEquals("取消置顶", item.getText().toString());
        item.performClick();
        app.idle();
        // Unpinning restores the original order, and the server's pins array is empty again.
        assertEquals("通知公告", MessageApp.text(MessageApp.rows(list).get(0), R.id.item_push_title));
        assertEquals(0, app.server.state.getAsJsonObject("message").getAsJsonArray("pins").size());
    }

    private static PopupWindow popup() {
        // Robolectric's application shadow remembers the most recent popup window, which is the
        // one just opened by the long press.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
