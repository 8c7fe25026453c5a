/*
 * Drives the company and organisation screens end to end under Robolectric. Each test signs in
 * through AccountSteps.aboutCompany, taps and types through AppDriver, and then checks both what
 * the screens show and the records held by the in-process server (app.server). That server keeps
 * users, companies, members, applications and organisation applies as JSON arrays, so results are
 * read back with find, list and the member and applied helpers. Search popups are driven by pick,
 * which needs a popup already opened by the last typed text. Pictures are supplied by
 * choosePicture, which answers the picker intent the activity started.
 */
package com.jaldevo.zqtcompany.ui.org;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.account.AccountSteps;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static com.jaldevo.zqtcompany.ui.login.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgTest {

    /**
     * Phone number the tests sign in with; the success screen must echo it as the company's
     * contact number.
     */
    private static final String USER = "13800000006";
    /**
     * A fresh driver and server for every test, so server state written by one test never reaches
     * another; tearDown stops it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void createCompanyFromTheRegistryThenSkipOrganisation() throws Exception {
        // Typing "示例" and picking its first registry row names a company the server already holds.
        // The create route refuses any name or credit code already present in companies.
        Activity create = app.click(AccountSteps.aboutCompany(app, USER, "孙八"), R.id.about_create_company);
        assertTrue(create instanceof CreateCompanyActivity);
        app.type(create, R.id.et_company_name, "示例");
        pick(0);
        app.click(create, R.id.tv_submit);
        assertEquals("该企业已注册，请申请加入", AppDriver.lastToast());

        app.type(create, R.id.et_company_name, "宜兴新");
        // Only real result rows are counted: header and footer views are subtracted from the
        // adapter count, leaving the two registry entries whose name contains "宜兴新".
        assertEquals(2, popup().getAdapter().getCount() - popup().getHeaderViewsCount() - popup().getFooterViewsCount());
        pick(1);
        // Picking a registry row fills the credit code and legal person from that row. Submit
        // sends these fields, and the server later uses the code as the company account's user
        // name.
        assertEquals("91320282MA2NEW002B", text(create.getWindow().getDecorView(), R.id.et_code));
        assertEquals("吴九", text(create.getWindow().getDecorView(), R.id.et_person));
        Activity done = app.click(create, R.id.tv_submit);
        assertTrue(done instanceof CreateCompanySuccessActivity);
        View shown = done.getWindow().getDecorView();
        assertEquals("宜兴新能源有限公司", text(shown, R.id.tv_com_name));
        assertEquals(USER, text(shown, R.id.tv_com_tel));
        JsonObject account = app.server.find("users", "userName", "91320282MA2NEW002B");
        // The company account's first password is random ("Qy", six hex characters, "8a"), so it
        // is read back from the server record rather than written into the test.
        assertEquals(account.get("password").getAsString(), text(shown, R.id.tv_com_pwd));
        JsonObject company = app.server.find("companies", "companyName", "宜兴新能源有限公司");
        // Creating a company also makes the creator a master admin ("1") of the new company id.
        assertTrue(member("au2", company.get("id").getAsString(), "1"));

        Activity org = app.click(done, R.id.tv_submit);
        assertTrue(org instanceof JoinOrgActivity);
        assertEquals("宜兴新能源有限公司", text(org.getWindow().getDecorView(), R.id.tv_choose));
        assertTrue(app.click(org, R.id.toolbar_right_btn_save) instanceof UserMainActivity);
        // The toolbar save on the join screen skips the step. The server's per-user skip route
        // marks the user with orgSkipped rather than storing an organisation apply.
        assertTrue(app.server.find("users", "userId", "au2").get("orgSkipped").getAsBoolean());
    }

    @Test
    public void joinOrganisationUploadsTheImagesItsConfigAsksFor() throws Exception {
        Activity create = app.click(AccountSteps.aboutCompany(app, USER, "孙八"), R.id.about_create_company);
        app.type(create, R.id.et_company_name, "宜兴新材料");
        pick(0);
        // The inner tap submits the new company; the outer tap leaves the success screen for the
        // organisation join screen.
        Activity org = app.click(app.click(create, R.id.tv_submit), R.id.tv_submit);
        assertTrue(org instanceof JoinOrgActivity);
        app.click(org, R.id.tv_submit);
        assertEquals("请选择要加入的组织", AppDriver.lastToast());

        org.findViewById(R.id.tv_org).performClick();
        ListView orgs = (ListView) AppDriver.dialogView(R.id.base_pick_list);
        int last = orgs.getAdapter().getCount() - 1;
        // Chooses the last organisation in the dialog. Both frames appearing afterwards shows that
        // its config on the server asks for a licence card and a letter.
        orgs.performItemClick(orgs.getAdapter().getView(last, null, orgs), last, last);
        AppDriver.dialogView(R.id.base_pick_sure).performClick();
        app.idle();
        assertEquals("江苏省人民政府", text(org.getWindow().getDecorView(), R.id.tv_org));
        assertTrue(org.findViewById(R.id.fl_card).isShown() && org.findViewById(R.id.fl_book).isShown());
        // Submit stays off while a picture the organisation asks for is missing.
        assertTrue(!org.findViewById(R.id.tv_submit).isEnabled());

        // Granted before the first pick, because choosePicture expects the frame tap to reach the
        // album menu.
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choosePicture(org, R.id.fl_card, "card.png");
        assertTrue(!org.findViewById(R.id.tv_submit).isEnabled());
        choosePicture(org, R.id.fl_book, "letter.png");
        // Removing a picture the organisation asks for turns submit off until it is chosen again.
        org.findViewById(R.id.iv_del_card).performClick();
        assertTrue(!org.findViewById(R.id.tv_submit).isEnabled());
        choosePicture(org, R.id.fl_card, "card.png");
        assertTrue(org.findViewById(R.id.tv_submit).isEnabled());
        app.click(org, R.id.tv_submit);
        assertEquals("提交成功", AppDriver.lastToast());
        JsonObject apply = app.server.state.getAsJsonObject("account").getAsJsonArray("orgApplies").get(0).getAsJsonObject();
        // The apply stores the request body as sent, so the organisation's label id and the two
        // picture URLs can be checked field by field.
        assertEquals("62217d6e-c38a-47f8-976d-3f2132674712", apply.get("labelId").getAsString());
        // Upload URLs end with "/" plus the file's name, which ties each apply field to the
        // picture chosen for it.
        assertTrue(apply.get("businessLicense").getAsString().endsWith("/card.png"));
        assertTrue(apply.get("loa").getAsString().endsWith("/letter.png"));
        // Three pictures were chosen in all (the card twice), yet only two files reach the upload
        // store.
        assertEquals(2, app.server.list("uploads").size());

        AppDriver.dialogView(R.id.bt_right).performClick();
        app.idle();
        // The confirm button of the success dialog leads the member on to the main screen.
        assertTrue(app.follow(org) instanceof UserMainActivity);
    }

    @Test
    public void joinCompanyBySearchShowsTheCheckAndApplies() throws Exception {
        Activity join = app.click(AccountSteps.aboutCompany(app, USER, "孙八"), R.id.about_join_company);
        assertTrue(join instanceof JoinCompanyActivity);
        View shown = join.getWindow().getDecorView();
        // The name field starts filled with the real name the member signed in with.
        assertEquals("孙八", text(shown, R.id.et_name));
        app.type(join, R.id.et_company_name, "星河");
        pick(0);
        // "星河" is a company this user already has a pending application for. The server's check
        // route replies with status 700 and the reason, and the screen shows that reason.
        assertEquals("您已申请加入该企业，请等待审核", text(shown, R.id.tv_active));
        app.type(join, R.id.et_company_name, "启明");
        pick(0);
        // With no member record and no pending application, the check returns 200 and the warning
        // stays hidden.
        assertTrue(!join.findViewById(R.id.tv_active).isShown());
        app.click(join, R.id.tv_submit);
        assertEquals("申请已提交，请等待审核", AppDriver.lastToast());
        assertTrue(join.isFinishing());
        // The application is stored against the company's "id" (ac11), not against the registry's
        // comId.
        assertTrue(applied("au2", "ac11", "0"));
    }

    @Test
    public void applicationListShowsStatesPagesAndReApplies() throws Exception {
        // Adds 20 pending applications spread over ac1 to ac11 (i % 11 + 1; for example i = 11
        // gives ac1). They are written straight into state, bypassing the duplicate check, and
        // come after the seeded ones.
        for (int i = 1; i <= 20; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", "more" + i);
            a.addProperty("userId", "au2");
            a.addProperty("companyId", "ac" + (i % 11 + 1));
            a.addProperty("auditStatus", "0");
            app.server.state.getAsJsonObject("account").getAsJsonArray("applies").add(a);
        }
        Activity list = app.click(AccountSteps.aboutCompany(app, USER, "孙八"), R.id.about_req_list);
        assertTrue(list instanceof ApplyListActivity);
        ListView rows = list.findViewById(R.id.lv);
        // Only the first page is listed before loading more.
        assertEquals(19, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("样本制造有限公司", text(first, R.id.tv_comp_name));
        // The list follows storage order, so the seeded rejected application for this company
        // comes first, ahead of the pending ones added above.
        assertEquals("审核不通过", text(first, R.id.tv_status));
        assertEquals("审核中", text(rows.getAdapter().getView(1, null, rows), R.id.tv_status));
        // Moves to the last row first, so the drag below is taken at the list's end.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View refresh = list.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 300 up to y 100 within 60 ms, released there, asks the refresh layout for
        // the next page. The row count then goes from 19 to 22.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        app.idle();
        assertEquals(22, rows.getAdapter().getCount());

        // The row view built earlier is reused; its re-apply button opens the join screen filled
        // with that company.
        first.findViewById(R.id.tv_reApply).performClick();
        app.idle();
        Activity join = app.follow(list);
        assertTrue(join instanceof JoinCompanyActivity);
        assertEquals("样本制造有限公司", text(join.getWindow().getDecorView(), R.id.et_company_name));
        app.click(join, R.id.tv_submit);
        assertEquals("申请已重新提交，请等待审核", AppDriver.lastToast());
        // Re-applying with the application's id only works on a rejected ("2") record. The server
        // sets it back to "0" in place instead of adding a new record.
        assertTrue(applied("au2", "c2", "0"));
    }

    /**
     * The popup's content is either the ListView itself or a group whose first child is the
     * ListView.
     */
    private ListView popup() {
        View content = shadowOf(app.app).getLatestPopupWindow().getContentView();
        return content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
    }

    /** Picks a row of the shown search popup. */
    private void pick(int index) {
        ListView list = popup();
        // Adapter positions count header views, so the row index is shifted past them before the
        // click.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.idle();
    }

    /**
     * The order matters: the frame tap and the "从相册选择" menu entry must start the picker before
     * getNextStartedActivity can return its intent to answer.
     */
    private void choosePicture(Activity activity, int frame, String name) throws Exception {
        activity.findViewById(frame).performClick();
        app.idle();
        AccountSteps.withText(AppDriver.dialogView(R.id.base_menu_items), "从相册选择").performClick();
        app.idle();
        File picture = new File(app.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 4×4 PNG is written to the cache, so the picked path points at a file that can
            // be read and uploaded.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        // The picture is handed back as the cut (cropped) path of the chosen media.
        media.setCutPath(picture.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(chosen));
        app.idle();
    }

    /**
     * True on the first member record matching user, company id and admin flag, all compared as
     * strings. A record lacking one of these fields makes get return null and the call fail.
     */
    private boolean member(String user, String company, String admin) {
        for (JsonElement e : app.server.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsString().equals(user) && m.get("companyId").getAsString().equals(company)
                    && m.get("isMasterAdmin").getAsString().equals(admin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same linear search over the account section's applications, matching user, company id and
     * audit status.
     */
    private boolean applied(String user, String company, String status) {
        for (JsonElement e : app.server.state.getAsJsonObject("account").getAsJsonArray("applies")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsString().equals(user) && a.get("companyId").getAsString().equals(company)
                    && a.get("auditStatus").getAsString().equals(status)) {
                return true;
            }
        }
        return false;
    }
}
