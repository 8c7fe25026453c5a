/*
 * Robolectric tests for organisation join requests, opened through the organManager scheme route.
 * They cover the request list and its paging, a request's detail, and the join screen, which picks
 * an organisation, uploads pictures and applies. Assertions read both the screens and the server's
 * JSON state; request() finds a request by label among the earlier ones or those sent during the
 * test. chooseLetter answers the album request with a LocalMedia that points at a temporary file.
 * Each test gets a fresh driver and a fresh temporary folder.
 */
package com.jaldevo.contact.company.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.contact.company.R;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.contact.company.main.bean.OrgListBean;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgManageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The request to join the organisation, among the earlier ones or those sent since. */
    private JsonObject request(String labelId) {
        // The earlier requests are searched before those sent during the test, so when a label is
        // in both lists the earlier one is returned.
        for (String[] list : new String[][]{{"contact", "joinRequests"}, {"account", "orgApplies"}}) {
            for (JsonElement e : app.server.state.getAsJsonObject(list[0]).getAsJsonArray(list[1])) {
                if (labelId.equals(e.getAsJsonObject().get("labelId").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        // Null when no request carries the label.
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The join requests (scheme route organManager) with their status, and a refused one resubmitted from its detail. */
    @Test
    public void refusedRequestIsResubmittedFromItsDetail() throws Exception {
        ContactApp.signIn(app, "13800000001");
        // baseId b1 selects the company whose requests are listed.
        Activity list = ContactApp.scheme(app, "zqtrouter://router:80/organManager?baseId=b1");
        assertTrue(list instanceof OrgManageListActivity);
        ListView rows = list.findViewById(R.id.lv);
        assertEquals("市场监督管理局,园区管委会", ContactApp.texts(rows, R.id.tv_comp_name));
        // The statuses follow the order of the names: the first request was refused and the second
        // approved.
        assertEquals("审核不通过,审核通过", ContactApp.texts(rows, R.id.tv_status));

        Activity detail = ContactApp.tapRow(app, list, rows, "市场监督管理局");
        assertTrue(detail instanceof OrgManageListDetailActivity);
        assertEquals("营业执照不清晰", text(detail, R.id.tv_reason));
        assertEquals("重新提交", text(detail, R.id.tv_submit));

        detail.findViewById(R.id.tv_submit).performClick();
        // Kept so the detail screen can be answered later with the same request.
        ShadowActivity.IntentForResult resubmit = shadowOf(detail).peekNextStartedActivityForResult();
        Activity join = app.follow(detail);
        assertTrue(join instanceof OrgJoinActivity);
        assertEquals("市场监督管理局", text(join, R.id.tv_org));
        assertTrue(join.findViewById(R.id.tv_submit).isEnabled());
        join.findViewById(R.id.tv_submit).performClick();
        app.idle();
        // Submitting closes the join screen with RESULT_OK, and the resubmitted request goes back
        // to audit status 0 on the server.
        assertTrue(join.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        assertEquals("0", request("L1").get("auditStatus").getAsString());

        // Returning the join screen's result to the detail screen makes it reload: the resubmit
        // button goes and the status icon shows in progress.
        ContactApp.answer(app, detail, resubmit.intent, null);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_submit).getVisibility());
        assertEquals(R.mipmap.ic_status_ing, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
    }

    /** The join requests page twenty at a time; a company without requests shows the empty message. */
    @Test
    public void requestsPageTwentyAtATime() throws Exception {
        // Adds 25 copies of the L3 request with ids p0 to p24 and names 园区0 to 园区24, so b1 has 27
        // requests counting the two earlier ones.
        for (int i = 0; i < 25; i++) {
            JsonObject request = request("L3").deepCopy();
            request.addProperty("id", "p" + i);
            request.addProperty("govName", "园区" + i);
            app.server.state.getAsJsonObject("contact").getAsJsonArray("joinRequests").add(request);
        }
        ContactApp.signIn(app, "13800000001");
        Activity list = ContactApp.scheme(app, "zqtrouter://router:80/organManager?baseId=b1");
        ListView rows = list.findViewById(R.id.lv);
        assertEquals(20, rows.getAdapter().getCount());
        // Scrolls to the last loaded row before the pull-up gesture.
        rows.setSelection(19);
        app.idle();
        View refresh = list.findViewById(R.id.refreshLayout);
        // Down at y 400, move to y 100, then up: an upward drag of 300 pixels loads the remaining
        // seven requests, and 20 + 7 = 27.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
        app.idle();
        assertEquals(27, rows.getAdapter().getCount());
        // Position 26 is the last request added.
        assertEquals("园区24", ((OrgListBean.ItemListBean) rows.getAdapter().getItem(26)).getGovName());

        // Company b2 has no requests, so the empty view shows.
        Activity none = ContactApp.scheme(app, "zqtrouter://router:80/organManager?baseId=b2");
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_Ll).getVisibility());
        assertEquals("没有更多数据了", text(none, R.id.empty_tv));
    }

    /** A new request: the organisation found by name, the letter it asks for picked and uploaded, then applied. */
    @Test
    public void newRequestUploadsTheLetterAndApplies() throws Exception {
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContactApp.signIn(app, "13800000001");
        Activity list = ContactApp.scheme(app, "zqtrouter://router:80/organManager?baseId=b1");
        list.findViewById(R.id.toolbar_right_btn_add).performClick();
        // Kept so the list screen can be answered later with the add request.
        ShadowActivity.IntentForResult add = shadowOf(list).peekNextStartedActivityForResult();
        Activity join = app.follow(list);
        // The join screen opens already filled with the signed-in user's company and person.
        assertEquals("示例科技有限公司", text(join, R.id.tv_choose));
        assertEquals("张三", text(join, R.id.tv_person));

        // Typing part of a name opens a popup list of matching organisations.
        app.type(join, R.id.tv_org, "市场");
        ListView found = (ListView) shadowOf(app.app).getLatestPopupWindow().getContentView();
        ContactApp.tapRow(app, join, found, "市场服务中心");
        assertEquals("市场服务中心", text(join, R.id.tv_org));
        // Picture slots depend on the organisation: this one asks for the letter but not the card,
        // judged by the visibility of each slot's grandparent view.
        assertEquals(View.VISIBLE, ((View) join.findViewById(R.id.fl_book).getParent().getParent()).getVisibility());
        assertEquals(View.GONE, ((View) join.findViewById(R.id.fl_card).getParent().getParent()).getVisibility());
        // Submit stays off until the required letter is chosen.
        assertFalse(join.findViewById(R.id.tv_submit).isEnabled());

        byte[] image = chooseLetter(join);
        assertTrue(join.findViewById(R.id.tv_submit).isEnabled());

        join.findViewById(R.id.tv_submit).performClick();
        app.idle();
        // The server's request for label L2 now carries the picked organisation and the uploaded
        // letter.
        JsonObject sent = request("L2");
        assertEquals("0", sent.get("auditStatus").getAsString());
        assertEquals("市场服务中心", sent.get("govName").getAsString());
        String loa = sent.get("loa").getAsString();
        // The letter's url ends in the uploaded file's name, and reading it returns exactly the
        // bytes that were written.
        assertTrue(loa, loa.endsWith("/letter.jpg"));
        try (InputStream in = new URL(loa).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        // Answering the list with the add result reloads it, adding the new organisation as the
        // third row.
        ContactApp.answer(app, list, add.intent, null);
        assertEquals("市场监督管理局,园区管委会,市场服务中心", ContactApp.texts((ViewGroup) list.findViewById(R.id.lv), R.id.tv_comp_name));
    }

    /** Editing a request: submit waits for every picture the organisation asks for, and for one picked from the list. */
    @Test
    public void editedRequestWaitsForItsPicturesAndAPickedOrganisation() throws Exception {
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes organisation L1 also ask for the letter (showBook 1), so the earlier request for
        // it now lacks a picture.
        for (JsonElement org : app.server.state.getAsJsonObject("contact").getAsJsonArray("orgs")) {
            if (org.getAsJsonObject().get("labelId").getAsString().equals("L1")) {
                org.getAsJsonObject().addProperty("showBook", 1);
            }
        }
        ContactApp.signIn(app, "13800000001");
        Activity list = ContactApp.scheme(app, "zqtrouter://router:80/organManager?baseId=b1");
        Activity detail = ContactApp.tapRow(app, list, (ListView) list.findViewById(R.id.lv), "市场监督管理局");
        detail.findViewById(R.id.tv_submit).performClick();
        Activity join = app.follow(detail);
        View submit = join.findViewById(R.id.tv_submit);
        // The resubmitted request starts out complete, so submit is on.
        assertTrue(submit.isEnabled());
        // After removing the card picture and adding the letter, submit is still off.
        join.findViewById(R.id.iv_del_card).performClick();
        chooseLetter(join);
        assertFalse(submit.isEnabled());

        // Picking an organisation from the list turns submit on again.
        app.type(join, R.id.tv_org, "市场");
        ContactApp.tapRow(app, join, (ListView) shadowOf(app.app).getLatestPopupWindow().getContentView(), "市场服务中心");
        assertTrue(submit.isEnabled());
        // A name typed to the letter without picking it from the list is no choice.
        app.type(join, R.id.tv_org, "园区");
        app.type(join, R.id.tv_org, "园区管委会");
        assertFalse(submit.isEnabled());
    }

    /** Picks letter.jpg from the album for the letter of authorisation; returns its bytes. */
    private byte[] chooseLetter(Activity join) throws Exception {
        // The letter slot opens a chooser dialog; its album entry starts the picker for a result.
        join.findViewById(R.id.fl_book).performClick();
        app.idle();
        ContactApp.tapInDialog(app, "从相册选择");
        ShadowActivity.IntentForResult gallery = shadowOf(join).getNextStartedActivityForResult();
        // The picker must be started with request code 222; the answer below reuses its intent.
        assertEquals(222, gallery.requestCode);
        File letter = folder.newFile("letter.jpg");
        // Seven bytes are written as the picture, and the same array is returned so the test can
        // compare it with the upload.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(letter.toPath(), image);
        LocalMedia picked = new LocalMedia();
        // The media item points at the file through its cut path.
        picked.setCutPath(letter.getPath());
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(picked);
        // The result goes back with the list under the extra_result_media key.
        ContactApp.answer(app, join, gallery.intent, new Intent().putParcelableArrayListExtra("extra_result_media", media));
        return image;
    }
}
