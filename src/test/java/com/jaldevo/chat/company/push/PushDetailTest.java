/*
 * Covers PushDetailActivity, the per-app message list opened from the messages tab. The tests read
 * the rows' read state, open a message's page, delete by swipe, page by scrolling, and use edit
 * mode to mark read or delete the selected messages or all of them. Each check looks both at the
 * list and at the test server's inbox, through MessageApp.message.
 */
package com.jaldevo.chat.company.push;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.chat.company.R;
import com.jaldevo.chat.company.push.datail.PushDetailActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushDetailTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens an app's messages from the messages tab (row "index" of type 1). */
    private Activity openApp(int index) throws Exception {
        Activity main = MessageApp.signIn(app);
        MessageApp.rows(MessageApp.messageList(app, main, 0)).get(index).performClick();
        app.idle();
        // app.follow returns the activity the main screen just started, which should be this app's
        // message list.
        Activity detail = app.follow(main);
        assertTrue(detail.getClass().getName(), detail instanceof PushDetailActivity);
        return detail;
    }

    private static Intent startedH5() {
        // getNextStartedActivity takes the oldest intent still queued. Each call consumes one, so
        // two openings need two calls in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", intent.getComponent().getClassName());
        return intent;
    }

    /** An unread message is marked read on the server and opens its detail page; a swipe deletes one. */
    @Test
    public void messageOpensItsDetailAndSwipeDeletes() throws Exception {
        Activity detail = openApp(0);
        assertEquals("通知公告", MessageApp.text(detail.findViewById(R.id.common_toolbar), R.id.common_toolbar_title));
        List<View> rows = MessageApp.rows(MessageApp.list(detail));
        assertEquals(2, rows.size());
        assertEquals("国庆放假通知", MessageApp.text(rows.get(0), R.id.item_detail_title));
        assertEquals("未读", MessageApp.text(rows.get(0), R.id.item_detail_status));
        assertEquals("来源：系统", MessageApp.text(rows.get(0), R.id.item_detail_sender));
        assertEquals("已读", MessageApp.text(rows.get(1), R.id.item_detail_status));

        // Opening the unread message m201 marks it read on the server (userread 1), starts the H5
        // container with a URL that carries its id, and updates the row to 已读.
        rows.get(0).findViewById(R.id.push_go_h5).performClick();
        app.idle();
        assertEquals(1, MessageApp.message(app, "m201").get("userread").getAsInt());
        assertEquals(CommonConstants.BASE_URL_MESSAGE_APP + "message/m201/0/0/b1/u1", startedH5().getStringExtra("H5_URL"));
        assertEquals("已读", MessageApp.text(MessageApp.rows(MessageApp.list(detail)).get(0), R.id.item_detail_status));

        // Opening a message that is already read still starts the H5 page, here with m202's id.
        MessageApp.rows(MessageApp.list(detail)).get(1).findViewById(R.id.push_go_h5).performClick();
        app.idle();
        assertEquals(CommonConstants.BASE_URL_MESSAGE_APP + "message/m202/0/0/b1/u1", startedH5().getStringExtra("H5_URL"));

        // The swipe menu's delete button removes m202 on the server and from the list, leaving one
        // row.
        MessageApp.rows(MessageApp.list(detail)).get(1).findViewById(R.id.btnDelete).performClick();
        app.idle();
        assertEquals("删除成功", AppDriver.lastToast());
        assertNull(MessageApp.message(app, "m202"));
        assertEquals(1, MessageApp.rows(MessageApp.list(detail)).size());
    }

    /** Pages of 10 load on scrolling; edit mode reads and deletes the chosen messages, or all of the app's. */
    @Test
    public void detailPagesAndActsOnSelections() throws Exception {
        Activity detail = openApp(1);
        RecyclerView list = MessageApp.list(detail);
        // 审批中心 holds 12 messages, m112 down to m101 with the newest first. The first page shows
        // 10, and the scroll loads the remaining 2.
        assertEquals(10, list.getAdapter().getItemCount());
        MessageApp.scrollToEnd(list);
        app.idle();
        assertEquals(12, list.getAdapter().getItemCount());

        // This enters edit mode. With nothing selected, both actions show a toast instead of
        // calling the server.
        app.click(detail, R.id.common_toolbar_finish);
        app.click(detail, R.id.edit_txt_delete);
        assertEquals("请先选择需要清除的数据", AppDriver.lastToast());
        app.click(detail, R.id.edit_txt_read);
        assertEquals("请先选择需要标记的数据", AppDriver.lastToast());

        list.scrollToPosition(0);
        List<View> rows = MessageApp.rows(list);
        // In edit mode a row tap selects the row instead of opening H5. Rows 0 and 1 are m112 and
        // m111, so only those become read and m110 stays 0.
        rows.get(0).findViewById(R.id.push_go_h5).performClick();
        rows.get(1).findViewById(R.id.push_go_h5).performClick();
        app.click(detail, R.id.edit_txt_read);
        assertEquals(1, MessageApp.message(app, "m112").get("userread").getAsInt());
        assertEquals(1, MessageApp.message(app, "m111").get("userread").getAsInt());
        assertEquals(0, MessageApp.message(app, "m110").get("userread").getAsInt());

        // Row 2 is m110. Deleting it alone drops the count from 12 to 11.
        MessageApp.rows(list).get(2).findViewById(R.id.push_go_h5).performClick();
        app.click(detail, R.id.edit_txt_delete);
        assertNull(MessageApp.message(app, "m110"));
        assertEquals(11, list.getAdapter().getItemCount());

        // edit_txt_flag selects all. Deleting then removes the remaining 11 down to m101, the edit
        // toolbar button is hidden because the list is empty, and the 4 inbox entries left belong
        // to other apps.
        app.click(detail, R.id.edit_txt_flag);
        app.click(detail, R.id.edit_txt_delete);
        assertNull(MessageApp.message(app, "m101"));
        assertEquals(View.GONE, detail.findViewById(R.id.common_toolbar_finish).getVisibility());
        assertEquals(4, app.server.state.getAsJsonObject("message").getAsJsonArray("inbox").size());
    }

    /** Selecting all while a page is still unloaded deletes the loaded messages only. */
    @Test
    public void selectAllWithAPageLeftDeletesOnlyTheLoadedMessages() throws Exception {
        Activity detail = openApp(1);
        // Only the first page is loaded: m112 down to m103. Select-all therefore covers those 10,
        // and m102 and m101 survive on the server.
        assertEquals(10, MessageApp.list(detail).getAdapter().getItemCount());
        app.click(detail, R.id.common_toolbar_finish);
        app.click(detail, R.id.edit_txt_flag);
        app.click(detail, R.id.edit_txt_delete);
        assertNull(MessageApp.message(app, "m112"));
        assertTrue(MessageApp.message(app, "m101") != null && MessageApp.message(app, "m102") != null);
    }
}
