/*
 * Exercises the favourites list and its search screen against the favourites stored on the test
 * server. list finds the RecyclerView inside its wrapper view. rows turns every adapter position
 * into text, so assertions do not depend on what happens to be laid out. scrollToEnd, tapRow and
 * choose drive paging, row taps and the popup filters, and each ends with app.idle so pending work
 * settles before the next assertion. The list test covers page sizes, how the source and type
 * filters combine, the check before a favourite opens, and swipe delete. The search test covers
 * the search word staying in force across pages and filters.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.setting.favorite.FavoriteActivity;
import com.jaldevo.zqtcompany.ui.setting.favorite.FavoriteSerachActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourites with their source and type filters, paging, opening, deleting and searching. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * A new driver for each test; setUp also registers the file provider against this driver's
     * application.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Android starts the manifest's providers with the app, Robolectric leaves it to the test: the utility
        // library's provider sets it up for this app (a favourite's page is opened through it).
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(app.app.getPackageManager()
                .resolveContentProvider(app.app.getPackageName() + ".utilcode.fileprovider", PackageManager.GET_META_DATA));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The id names a wrapper view, not the list. The first RecyclerView child is returned, and a
     * layout without one fails the test.
     */
    private static RecyclerView list(Activity activity, int id) {
        ViewGroup refresh = activity.findViewById(id);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) refresh.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** Each row as the user reads it: "title|source", or the empty row's text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position. rows therefore reads every
            // item the adapter holds, not only the visible ones, and it leaves the list's own
            // holders untouched.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.item_favorite_title);
            // A row without the title view counts as the empty row, whose text sits in empty_tv.
            rows.add(title == null ? ((TextView) holder.itemView.findViewById(R.id.empty_tv)).getText().toString()
                    : title.getText() + "|" + ((TextView) holder.itemView.findViewById(R.id.item_favorite_source)).getText());
        }
        return rows;
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    private void scrollToEnd(RecyclerView list) {
        // The distance only has to be larger than any loaded list. Scrolling past the last item is
        // what asks for the next page.
        list.scrollBy(0, 100000);
        app.idle();
    }

    /** Taps a view of the row at a position. */
    private void tapRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        app.idle();
        // scrollToPosition followed by idle lays the row out first. Without that step,
        // findViewHolderForAdapterPosition would return null for a row off screen.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        app.idle();
    }

    private void choose(Activity activity, int tab, int popList, int position) {
        activity.findViewById(tab).performClick();
        app.idle();
        ListView pop = activity.findViewById(popList);
        // The popup's item is clicked by position with no view, and the position doubles as the
        // id. Position 2 is the third entry.
        pop.performItemClick(null, position, position);
        app.idle();
    }

    @Test
    public void listFiltersPagesOpensAndDeletes() throws Exception {
        Activity main = Mine.open(app, "13800000001");
        Activity favorites = app.click(main, R.id.setting_main_favorite);
        assertTrue(favorites.getClass().getName(), favorites instanceof FavoriteActivity);
        RecyclerView list = list(favorites, R.id.activity_setting_my_favourite_list);
        // The first page holds 10 rows and one scroll adds the remaining 5. A second scroll still
        // shows 15, because there is no further page.
        assertEquals(10, rows(list).size());
        assertEquals("园区新闻：科技路企业开放日|来源：园区门户", rows(list).get(0));
        scrollToEnd(list);
        assertEquals(15, rows(list).size());
        assertEquals("园区新闻：年度企业座谈会|来源：园区门户", rows(list).get(14));
        scrollToEnd(list);
        assertEquals(15, rows(list).size());

        // Source "政务服务", then type "政策": the filters add up.
        choose(favorites, R.id.activity_setting_my_favourite_source_tab, R.id.activity_setting_my_favorite_pop_lv, 2);
        // Source position 2 keeps 6 favourites, and every one of them shows that source.
        assertEquals(6, rows(list).size());
        for (String row : rows(list)) {
            assertTrue(row, row.endsWith("|来源：政务服务"));
        }
        // The type tab reuses the same popup list id. Its position 2 narrows the 6 rows to 3,
        // which shows the type filter applies on top of the source filter.
        choose(favorites, R.id.activity_setting_my_favourite_type_tab, R.id.activity_setting_my_favorite_pop_lv, 2);
        assertEquals("[政策解读：小微企业减税办法|来源：政务服务, 政策解读：研发费用加计扣除|来源：政务服务, "
                + "园区政策：高新技术企业认定|来源：政务服务]", rows(list).toString());

        // Opening checks the favourite is still active.
        tapRow(list, 0, R.id.item_favorite_content);
        // Row 0 is no longer active on the server: a toast appears and no screen is started.
        assertEquals("该内容已失效", AppDriver.lastToast());
        assertNull(shadowOf(favorites).getNextStartedActivity());
        tapRow(list, 1, R.id.item_favorite_content);
        // getNextStartedActivity removes the intent it returns, so the null check above and this
        // read each see only their own tap.
        Intent page = shadowOf(favorites).getNextStartedActivity();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", page.getComponent().getClassName());
        // The detail URL is the server base plus the favourite's id f5, and the row's title
        // travels as NAME.
        assertEquals(app.server.url() + "/NewDetail/f5", page.getStringExtra("H5_URL"));
        assertEquals("政策解读：研发费用加计扣除", page.getStringExtra("NAME"));

        // Swipe delete removes it here and on the server.
        tapRow(list, 1, R.id.btnDelete);
        // Deleting row 1 removes f5 from the list and from the server's stored favorites array,
        // while the two rows around it stay in order.
        assertEquals("[政策解读：小微企业减税办法|来源：政务服务, 园区政策：高新技术企业认定|来源：政务服务]", rows(list).toString());
        assertFalse(app.server.state.getAsJsonObject("setting").getAsJsonArray("favorites").toString()
                .contains("\"f5\""));
    }

    @Test
    public void searchKeepsTheWordOnLaterPages() throws Exception {
        Activity main = Mine.open(app, "13800000001");
        Activity favorites = app.click(main, R.id.setting_main_favorite);
        Activity search = app.click(favorites, R.id.activity_setting_my_favourite_search);
        assertTrue(search.getClass().getName(), search instanceof FavoriteSerachActivity);
        // The filter tabs stay hidden until a word has been typed.
        assertFalse(search.findViewById(R.id.activity_setting_my_favourite_search_tab_layout).isShown());

        app.type(search, R.id.activity_setting_my_favourite_search_et, "园区");
        RecyclerView list = list(search, R.id.activity_setting_my_favourite_search_list);
        // Typing alone runs the search: the first page shows 10 matches.
        assertEquals(10, rows(list).size());
        assertTrue(search.findViewById(R.id.activity_setting_my_favourite_search_tab_layout).isShown());
        scrollToEnd(list);
        // The word matches 12 favourites in all: 10 on the first page and 2 more after the scroll.
        assertEquals(12, rows(list).size());
        for (String row : rows(list)) {
            assertTrue(row, row.contains("园区"));
        }

        // A filter keeps the word too; a word found nowhere shows the empty row.
        choose(search, R.id.activity_setting_my_favourite_search_source_tab, R.id.company_pop_favorite_search_lv, 2);
        // Source position 2, combined with the word still in the field, leaves the three
        // favourites that match both.
        assertEquals("[园区动态：营商环境评价结果|来源：政务服务, 园区政策：高新技术企业认定|来源：政务服务, "
                + "园区动态：政务服务进园区|来源：政务服务]", rows(list).toString());
        app.type(search, R.id.activity_setting_my_favourite_search_et, "没有这个词");
        // A word that matches nothing leaves a single row, the empty row with its text.
        assertEquals("[没有更多数据了]", rows(list).toString());
    }
}
