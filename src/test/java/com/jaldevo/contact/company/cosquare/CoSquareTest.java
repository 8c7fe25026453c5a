/*
 * Checks the company square and the older company search against the data the driver's server
 * returns. First the square's sample list and hot links are read. Then the partner search goes
 * through the history screen to the legal-person results. Last, the old search is started
 * directly, refused on an empty key, and narrowed by the industry dropdown. viewWithText and find
 * walk the view tree to reach the dropdown's label and list.
 */
package com.jaldevo.contact.company.cosquare;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.cosquare.search.CompanySearchActivity;
import com.jaldevo.contact.company.cosquare.search.newsearch.CompanyNewSearchActivity;
import com.jaldevo.lib.base.view.filter.typeview.SingleListView;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Nothing in the app starts the square or the older search (a web page's jumpVC by class name is the only
 * way there), so after signing in the test starts them from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CoSquareTest {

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
    public void squareSearchesLegalPersonsAndOldSearchFilters() throws Exception {
        Activity main = SignedIn.mainScreen(app);
        Activity square = app.start(new Intent(main, CoSquareActivity.class));
        RecyclerView samples = square.findViewById(R.id.cosquare_act_list);
        // The counts and names asserted below are the fixed data the driver's server answers with
        // for this account.
        assertEquals(3, samples.getAdapter().getItemCount());
        Spanned hot = (Spanned) ((TextView) square.findViewById(R.id.item_co_hot)).getText();
        // The hot list is a single text with one ClickableSpan per company. Cutting out the first
        // span's range yields the first company's name.
        ClickableSpan first = hot.getSpans(0, hot.length(), ClickableSpan.class)[0];
        assertEquals("星河示例数据服务演示控股集团", hot.subSequence(hot.getSpanStart(first), hot.getSpanEnd(first)).toString());

        // With the partner option checked, the search from the history screen is expected to open
        // the legal-person results rather than a company list.
        square.findViewById(R.id.rbpartner).performClick();
        Activity history = app.click(square, R.id.cosquare_search);
        EditText field = history.findViewById(R.id.search_histroy_act_et);
        field.setText("王");
        // The IME search action is what submits the key. idle lets the request answer before
        // follow reads the screen it opened.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle();
        Activity legal = app.follow(history);
        assertTrue(legal instanceof CompanyNewSearchActivity);
        RecyclerView persons = legal.findViewById(R.id.company_info_list);
        assertEquals(2, persons.getAdapter().getItemCount());
        assertEquals("王明", ((TextView) SignedIn.row(persons, 0).findViewById(R.id.name_tv)).getText().toString());

        Activity old = app.start(new Intent(main, CompanySearchActivity.class));
        old.findViewById(R.id.search_company_act_btn).performClick();
        // An empty key only shows this toast.
        assertEquals("请输入关键字", AppDriver.lastToast());
        app.type(old, R.id.search_company_act_et, "科技");
        old.findViewById(R.id.search_company_act_btn).performClick();
        app.idle();
        // The count view pads the total with spaces. There are 11 matches but the first page holds
        // ten, so the count and the list size differ.
        assertEquals(" 11 ", ((TextView) old.findViewById(R.id.search_company_act_num)).getText().toString());
        // The list id names a refresh layout, so SignedIn.list takes the RecyclerView inside it.
        RecyclerView companies = SignedIn.list(old.findViewById(R.id.search_company_act_list));
        assertEquals(10, companies.getAdapter().getItemCount());

        ViewGroup menu = old.findViewById(R.id.dropdown);
        viewWithText(menu, "第一行业").performClick();
        SingleListView<?> industries = find(menu, SingleListView.class);
        // Row 9 of the industry list is picked as an item click, with both position and id set to
        // 9. The filter then cuts the 11 results to 5, and the dropdown label takes that
        // industry's name.
        industries.performItemClick(industries.getAdapter().getView(9, null, industries), 9, 9);
        app.idle();
        assertEquals(" 5 ", ((TextView) old.findViewById(R.id.search_company_act_num)).getText().toString());
        assertEquals(5, companies.getAdapter().getItemCount());
        assertTrue(viewWithText(menu, "信息传输、软件和信息技术服务业") instanceof TextView);
    }

    /**
     * Matches the exact string, unlike ContactApp.text's contentEquals. Returns the first match in
     * child order, or null.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only visible views count, so a hidden list of the same type elsewhere in the dropdown is
     * passed over.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
