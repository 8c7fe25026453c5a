/*
 * Tests the external-contacts screen of a signed-in user: the list, the add menu's three routes
 * (by hand, business-card photo, colleague QR code), deleting, and searching. setUp grants
 * permissions, opens the screen from the contacts tab, and keeps the screen and its RecyclerView
 * for every test. Screens started for a result are not launched on their own, so each test starts
 * them with app.start. It then hands their result back with returnResult, after which the list is
 * read again. Server checks look up square.outer by name through contactOnServer, and cardPhoto
 * builds the pictures given to the card reader.
 */
package com.jaldevo.contact.company.outercontact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevo.common.company.db.contacter.CurrentContact;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.contact.company.cosquare.SignedIn;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.contact.company.outercontact.add.AddOuterActivity;
import com.jaldevo.contact.company.outercontact.scan.qr.ScanQrDetailActivity;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static com.jaldevo.lib.base.framework.ScanActivityTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OuterContactTest {

    private AppDriver app;
    private Activity outer;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Camera and storage serve the scan and photo paths, and call and SMS serve the row
        // buttons; all four are granted once here for every test.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        Activity main = SignedIn.mainScreen(app);
        app.click(main, R.id.main_tab_contact);
        outer = app.click(main, R.id.ll_outer_contact);
        // The class name is the failure message, so a wrong screen reports which screen opened
        // instead.
        assertTrue(outer.getClass().getName(), outer instanceof OuterActivity);
        // Rows are read by adapter position through SignedIn.row, so indexes follow the adapter's
        // order.
        list = SignedIn.list(outer.findViewById(R.id.outer_act_rv));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The list, a contact's detail, SMS (kept as a recent contact), no phone, adding by hand, deleting. */
    @Test
    public void listAddAndDelete() throws Exception {
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("李四", name(0));
        // Tapping the first row itself asserts nothing; the steps after it check the row buttons.
        SignedIn.row(list, 0).performClick();

        // The third fixture contact has no phone, so its call button only shows a toast.
        SignedIn.row(list, 2).findViewById(R.id.item_common_tel).performClick();
        assertEquals(outer.getString(R.string.no_phone_num), AppDriver.lastToast());
        SignedIn.row(list, 1).findViewById(R.id.item_common_msg).performClick();
        app.idle();
        assertEquals("smsto:13900000011", shadowOf(outer).getNextStartedActivity().getDataString());
        // Sending an SMS records the contact in the local frequent-contact store, where it comes
        // first.
        assertEquals("韩梅", CurrentContact.getCurrentFreqContact().getContactFromDB().get(0).getOuterMemberData().getName());
        SignedIn.row(list, 1).findViewById(R.id.item_common_member_content).performClick();
        Intent detail = shadowOf(outer).getNextStartedActivity();
        assertEquals(MemberDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("韩梅", detail.<OuterMemberData>getParcelableExtra("outer").getName());

        // addMenu only returns the request, and nothing is launched; the add screen is built from
        // that intent.
        ShadowActivity.IntentForResult adding = addMenu(R.id.tv_shoudong);
        Activity add = app.start(adding.intent);
        assertTrue(add instanceof AddOuterActivity);
        add.findViewById(R.id.toolbar_right_btn_save).performClick();
        assertEquals("请输入姓名", AppDriver.lastToast());
        app.type(add, R.id.outer_add_name, "周明");
        add.findViewById(R.id.toolbar_right_btn_save).performClick();
        assertEquals("请输入电话", AppDriver.lastToast());
        app.type(add, R.id.outer_add_tel, "13700000021");
        app.type(add, R.id.outer_add_company, "远山科技研究院有限公司");
        add.findViewById(R.id.toolbar_right_btn_save).performClick();
        app.idle();
        assertEquals("添加外部联系人成功", AppDriver.lastToast());
        assertEquals("远山科技研究院有限公司", contactOnServer("周明").get("company").getAsString());
        // returnResult requires the add screen to have finished itself; it then delivers the
        // result, and the list grows to four entries with the new one last.
        returnResult(adding, add);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("周明", name(3));

        // Deleting the first contact moves the former second row to index 0 and removes the
        // contact from the server.
        SignedIn.row(list, 0).findViewById(R.id.btnDelete).performClick();
        app.idle();
        assertEquals("删除成功！", AppDriver.lastToast());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("韩梅", name(0));
        assertNull(contactOnServer("李四"));
    }

    /** A business-card photo is recognised by the server and fills the add screen. */
    @Test
    public void businessCardFillsTheAddScreen() throws Exception {
        ShadowActivity.IntentForResult camera = addMenu(R.id.tv_scan_card);
        assertEquals(188, camera.requestCode);
        File photo = cardPhoto("name:林晓\ncellphone:13600000031\nposition:采购经理\ncompany:白鹭科技有限公司\n"
                + "email:linxiao@bailu.test\naddress:宁波市江北路7号");
        // picked(photo) is the result intent handed back as the camera's answer; after the server
        // reads the pixels, the outer screen starts the add screen for a result itself.
        shadowOf(outer).receiveResult(camera.intent, Activity.RESULT_OK, picked(photo));
        app.idle();
        ShadowActivity.IntentForResult adding = shadowOf(outer).getNextStartedActivityForResult();
        Activity add = app.start(adding.intent);
        assertEquals("林晓", text(add, R.id.outer_add_name));
        assertEquals("13600000031", text(add, R.id.outer_add_tel));
        assertEquals("白鹭科技有限公司", text(add, R.id.outer_add_company));
        assertEquals("宁波市江北路7号", text(add, R.id.outer_add_address));
        add.findViewById(R.id.toolbar_right_btn_save).performClick();
        app.idle();
        // No form field shown here holds the position, yet it reaches the server along with the
        // rest of the card.
        assertEquals("采购经理", contactOnServer("林晓").get("position").getAsString());
        returnResult(adding, add);
        assertEquals(4, list.getAdapter().getItemCount());

        // A photo without card text is refused by the server.
        camera = addMenu(R.id.tv_scan_card);
        shadowOf(outer).receiveResult(camera.intent, Activity.RESULT_OK, picked(cardPhoto("")));
        app.idle();
        assertEquals("未识别到名片信息", AppDriver.lastToast());
    }

    /** A colleague's QR code ("userId,baseId"), picked in the scanner, adds them from their profile. */
    @Test
    public void qrCodeAddsTheUserItNames() throws Exception {
        ShadowActivity.IntentForResult scanning = addMenu(R.id.tv_scan_qr);
        Activity scan = app.start(scanning.intent);
        assertTrue(scan instanceof ScanActivity);
        // The scanner's toolbar button opens a gallery request, which is answered with a generated
        // code image.
        scan.findViewById(R.id.toolbar_right_btn_save).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(scan).getNextStartedActivityForResult();
        File code = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(code)) {
            // The code holds "u3,b1" as userId and baseId at 400 pixels square in black, written
            // as PNG, where the quality argument of 100 has no effect.
            QRCodeEncoder.syncEncodeQRCode("u3,b1", 400, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(gallery.intent, Activity.RESULT_OK, picked(code));
        app.idle();
        // The scanner finishes itself after decoding, and its result intent is passed on to the
        // outer screen's request.
        assertTrue(scan.isFinishing());
        shadowOf(outer).receiveResult(scanning.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        app.idle();
        ShadowActivity.IntentForResult adding = shadowOf(outer).getNextStartedActivityForResult();
        Activity detail = app.start(adding.intent);
        assertTrue(detail instanceof ScanQrDetailActivity);
        assertEquals("王五", text(detail, R.id.activity_setting_qrcode_scan_name));
        assertEquals("示例科技有限公司", text(detail, R.id.activity_setting_qrcode_scan_company));
        detail.findViewById(R.id.activity_setting_qrcode_scan_add).performClick();
        app.idle();
        assertEquals("添加外部联系人成功", AppDriver.lastToast());
        JsonObject added = contactOnServer("王五");
        // The added contact keeps the scanned userId under the lower-case key userid.
        assertEquals("u3", added.get("userid").getAsString());
        assertEquals("示例科技有限公司", added.get("company").getAsString());
        returnResult(adding, detail);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Searching the external contacts keeps the key as history and tells when nothing matches. */
    @Test
    public void searchFindsContactsAndKeepsTheKey() throws Exception {
        Activity search = app.click(outer, R.id.contact_organization_input_edittext);
        assertTrue(search instanceof SearchOuterActivity);
        search.findViewById(R.id.search_company_act_btn).performClick();
        assertEquals("请输入关键字", AppDriver.lastToast());
        app.type(search, R.id.search_company_act_et, "科技");
        search.findViewById(R.id.search_company_act_btn).performClick();
        app.idle();
        RecyclerView found = search.findViewById(R.id.fragment_search_alluser_listview);
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("韩梅", ((TextView) SignedIn.row(found, 0).findViewById(R.id.item_member_name)).getText().toString());
        // The key is saved in the local search store's SEARCH_OUTER history list.
        assertEquals("科技", CurrentSearch.getSearch().getHisSearch("SEARCH_OUTER").get(0));

        app.type(search, R.id.search_company_act_et, "无此人");
        search.findViewById(R.id.search_company_act_btn).performClick();
        app.idle();
        assertEquals("很抱歉，没有找到相关的结果", text(search, R.id.empty_tv));
    }

    /**
     * Opens the add-menu dialog, taps one entry by view id and returns the intent that entry
     * started for a result; idle runs after each click so the dialog has shown and the start has
     * happened.
     */
    private ShadowActivity.IntentForResult addMenu(int item) {
        outer.findViewById(R.id.toolbar_right_btn_add).performClick();
        app.idle();
        AppDriver.dialogView(item).performClick();
        app.idle();
        return shadowOf(outer).getNextStartedActivityForResult();
    }

    /**
     * Delivers the finished screen's result code and data to outer against the original request,
     * then idles so the list reloads before the caller reads it.
     */
    private void returnResult(ShadowActivity.IntentForResult started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(outer).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        app.idle();
    }

    /**
     * Returns the name text in the row at the given adapter position.
     */
    private String name(int position) {
        return ((TextView) SignedIn.row(list, position).findViewById(R.id.item_member_name)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches square.outer in order for an exact name; the first match wins, and it returns null
     * when absent, which the delete check relies on.
     */
    private JsonObject contactOnServer(String name) {
        for (JsonElement element : app.server.state.getAsJsonObject("square").getAsJsonArray("outer")) {
            if (name.equals(element.getAsJsonObject().get("name").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }


    /** A photo whose pixels carry the card text as the server reads it: 8x8 cells, dark = 1, 8 a byte. */
    /** A picture file whose 8-pixel cells spell the text's bits (what the stand-in server's card reader reads). */
    public static File cardPhoto(String text) throws Exception {
        // The 512x256 picture holds 64 by 32 cells, which is 2048 cells or 256 bytes, so bytes
        // beyond the 256th are dropped.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        BufferedImage image = new BufferedImage(512, 256, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 256; y++) {
                // Cells are numbered row by row, 64 per row: pixel (10, 3) falls in cell 0*64 + 1
                // = 1, which is bit 6 of byte 0, and pixel (0, 8) falls in cell 64, the top bit of
                // byte 8.
                int cell = y / 8 * 64 + x / 8;
                // Bits are taken most significant first, and cells past the text's last byte stay
                // white.
                boolean dark = cell / 8 < bytes.length && (bytes[cell / 8] >> (7 - cell % 8) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xffffff);
            }
        }
        File file = File.createTempFile("card", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
