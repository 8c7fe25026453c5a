/*
 * Feeds pushes straight into PushAgent's registered message and click handlers and checks what
 * follows: a shown notification, a launcher badge broadcast, a refreshed message list, and the
 * screen a tap starts. The badge is read back from the broadcasts the shadowed application
 * recorded. Tapped notifications are followed by resolving the started intent and starting its
 * real activity through AppDriver. Polling of the unread count is driven by advancing the main
 * looper's clock.
 */
package com.jaldevo.lib.base;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jaldevo.chat.company.push.MessageApp;
import com.jaldevo.chat.company.push.datail.PushDetailActivity;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Builds a push whose title doubles as its text; extras come as key, value pairs, so an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static UMessage push(String title, String... extras) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = title;
        msg.extra = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            msg.extra.put(extras[i], extras[i + 1]);
        }
        return msg;
    }

    /** The launcher icon's badge count the app last sent. */
    private int badge() {
        List<Intent> sent = shadowOf(app.app).getBroadcastIntents();
        // Walks the broadcasts from newest to oldest so the last badge sent wins; -1 marks a badge
        // intent without a count.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        throw new AssertionError("no badge sent");
    }

    /** Starts the screen a tapped notification started (through its alias, if any). */
    private Activity opened() throws Exception {
        Intent intent = shadowOf(app.app).getNextStartedActivity();
        ResolveInfo info = app.app.getPackageManager().resolveActivity(intent, 0);
        // A manifest alias resolves to an entry whose targetActivity names the real class; without
        // one, the entry's own name is the class.
        String target = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
        // The started intent is copied with the real class set, so its extras reach the screen
        // that is actually built.
        return app.start(new Intent(intent).setClassName(app.app, target));
    }

    /** A push shows a notification, raises the badge and refreshes the open list; a tap opens the screen it names. */
    @Test
    public void pushShowsNotificationAndTapOpensItsScreen() throws Exception {
        Activity main = MessageApp.signIn(app);
        MessageApp.messageList(app, main, 0);
        // Adds an unread copy of m202 under a new id, so the server's inbox holds one more unread
        // message when the list reloads.
        JsonObject message = MessageApp.message(app, "m202").deepCopy();
        message.addProperty("id", "m203");
        message.addProperty("userread", 0);
        app.server.state.getAsJsonObject("message").getAsJsonArray("inbox").add(message);

        PushAgent.getInstance(app.app).getMessageHandler().handleMessage(app.app, push("年会安排",
                "jumpType", "2", "tabbarIndex", "1"));
        app.idle();
        NotificationManager notifications = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("年会安排", shadowOf(shown.get(0)).getContentTitle().toString());
        // The badge is expected to be one above the count BaseApplication held before the push.
        assertEquals(BaseApplication.msgCount + 1, badge());
        assertEquals("2", MessageApp.text(MessageApp.rows(MessageApp.messageList(app, main, 0)).get(0),
                com.jaldevo.chat.company.R.id.tv_num));

        PushAgent.getInstance(app.app).getNotificationClickHandler().handleMessage(app.app, push("年会安排",
                "jumpType", "2", "tabbarIndex", "1"));
        Activity tabs = opened();
        assertTrue(tabs instanceof UserMainActivity);
        assertTrue(tabs.findViewById(R.id.main_tab_message).isSelected());

        // This push names the screen class in pushVCAndroid and passes its params as a JSON
        // string; the detail list is expected to show three items for that appid.
        PushAgent.getInstance(app.app).getNotificationClickHandler().handleMessage(app.app, push("年会安排",
                "jumpType", "0", "pushVCAndroid", PushDetailActivity.class.getName(),
                "params", "{\"appid\":\"a2\",\"msgType\":\"1\",\"title\":\"通知公告\"}"));
        Activity detail = opened();
        assertTrue(detail instanceof PushDetailActivity);
        assertEquals(3, MessageApp.list(detail).getAdapter().getItemCount());
    }

    /** The unread count is asked of the server every 20 s and shown on the launcher icon. */
    @Test
    public void unreadCountIsPolledIntoTheBadge() throws Exception {
        MessageApp.signIn(app);
        // Advancing the main looper by 20 s runs one poll of the unread count; the seeded data
        // gives 6, and marking m301 read drops it to 5 on the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        app.idle();
        assertEquals(6, badge());

        MessageApp.message(app, "m301").addProperty("userread", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        app.idle();
        assertEquals(5, badge());
    }
}
