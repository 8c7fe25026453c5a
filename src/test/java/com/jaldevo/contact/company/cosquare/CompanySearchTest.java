/*
 * Robolectric tests that drive the company search from the home screen through an AppDriver. They
 * cover the history screen, the result list with paging, the sort, area and capital filters, and
 * the stored search history. Each test builds a fresh driver and stops it afterwards. The asserted
 * names and counts depend on the data held by the driver's server.
 */
package com.jaldevo.contact.company.cosquare;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.contact.company.cosquare.search.newsearch.CompanyNewSearchActivity;
import com.jaldevo.contact.company.cosquare.search.newsearch.CompanySearchHistroyActivity;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompanySearchTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A fresh driver for each test, stopped in tearDown even when the test fails.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The home search saves the key, lists the results, shows the key again as history, and clears it. */
    @Test
    public void homeSearchKeepsHistoryAndClearsIt() throws Exception {
        Activity main = SignedIn.mainScreen(app);
        Activity history = app.click(main, R.id.home_search);
        assertTrue(history.getClass().getName(), history instanceof CompanySearchHistroyActivity);
        EditText field = history.findViewById(R.id.search_histroy_act_et);
        // Searching with an empty field opens no results; it only shows the toast asking for a
        // keyword.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", AppDriver.lastToast());

        field.setText("建筑");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs queued work so the results screen started by the search can be followed.
        app.idle();
        Activity results = app.follow(history);
        assertTrue(results instanceof CompanyNewSearchActivity);
        RecyclerView list = results.findViewById(R.id.company_info_list);
        // Exactly one company in the server data matches the key.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("北辰建筑工程有限公司", rowText(list, 0, R.id.frist_line_company_name));

        // Opening search again from the main screen reloads history, so the first chip holds the
        // key just searched.
        Activity again = app.click(main, R.id.home_search);
        SkuFlowLayout chips = again.findViewById(R.id.search_history_content);
        assertEquals("建筑", ((CheckBox) chips.getChildAt(0)).getText().toString());
        again.findViewById(R.id.search_delete_history).performClick();
        app.idle();
        // Deleting history asks for confirmation; the positive button of the dialog does the
        // clearing.
        AppDriver.dialogView(R.id.panter_dialog_positive).performClick();
        app.idle();
        assertEquals(0, chips.getChildCount());
        // Checks the stored history for the "company" category as well as the chips.
        assertTrue(CurrentSearch.getSearch().getHisSearch("company").isEmpty());
    }

    /** Results page by ten, and sort, area and the filter dialog narrow them on the server. */
    @Test
    public void resultsPageSortAndFilter() throws Exception {
        Activity main = SignedIn.mainScreen(app);
        Activity history = app.click(main, R.id.home_search);
        // Tapping the first suggestion starts a search directly and fills the field with its text.
        Activity results = app.click(history, R.id.search_tv_item1);
        assertEquals("科技", ((TextView) results.findViewById(R.id.search_company_act_et)).getText().toString());
        RecyclerView list = results.findViewById(R.id.company_info_list);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the last row of the page loads the next one; the server has one more match,
        // so 10 rows become 11.
        list.scrollToPosition(9);
        app.idle();
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        app.idle();
        // Reaching the end again asks for another page; none is left, so the count stays at 11 and
        // the all-loaded toast shows.
        list.scrollToPosition(10);
        app.idle();
        assertEquals("数据全部加载完毕", AppDriver.lastToast());
        assertEquals(11, list.getAdapter().getItemCount());

        results.findViewById(R.id.item1).performClick();
        // Row 1 of the sort popup orders by largest registered capital and reloads from the first
        // page, so the count is back to ten.
        SignedIn.tapPopupRow(app, R.id.listView, 1);
        assertEquals("最大注册资本", ((TextView) results.findViewById(R.id.item1)).getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("蓝湾科技股份有限公司", rowText(list, 0, R.id.frist_line_company_name));

        results.findViewById(R.id.item2).performClick();
        // The area is picked in two steps, a row on the left list and then one on the right list,
        // after which the button shows the chosen city.
        SignedIn.tapPopupRow(app, R.id.left_area, 3);
        SignedIn.tapPopupRow(app, R.id.right_area, 2);
        assertEquals("深圳市", ((TextView) results.findViewById(R.id.item2)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("示例科技有限公司", rowText(list, 0, R.id.frist_line_company_name));
        assertEquals("金石科技集团有限公司", rowText(list, 1, R.id.frist_line_company_name));

        results.findViewById(R.id.item4).performClick();
        app.idle();
        android.widget.GridView capital = (android.widget.GridView) AppDriver.dialogView(R.id.register_money_grid);
        // The capital ranges follow on from each other.
        assertEquals("0万-100万", capital.getAdapter().getItem(1));
        // Picks position 2 of the capital grid; the list reloads only after confirm, which leaves
        // one match.
        capital.performItemClick(capital.getAdapter().getView(2, null, capital), 2, 2);
        AppDriver.dialogView(R.id.btn_confirm).performClick();
        app.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("金石科技集团有限公司", rowText(list, 0, R.id.frist_line_company_name));
    }

    /**
     * Text of one view in the row at the given list position.
     */
    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) SignedIn.row(list, position).findViewById(id)).getText().toString();
    }
}
