/*
 * Checks the news list that the home screen's more link opens. Its rows must match the titles in
 * the news data. Tapping the list footer must only bring the last-page toast and leave the rows as
 * they were. Tapping the last row must open the web screen for that item.
 */
package com.torsalia.gov.cdgs.ui.news;

import static com.torsalia.gov.cdgs.ui.home.AC_ShowWebTest.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.torsalia.AppTest;
import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.gov.cdgs.ui.home.HomeNewsTest;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.List;

import org.junit.Test;

/** The news list that the home screen's "more" link opens. */
public class AC_NewsTest extends AppTest {

    @Test
    public void moreListsTheNewsPageByPageAndOpensEachItem() throws Exception {
        AC_Main main = HomeNewsTest.openHome();
        click(main, R.id.tv_home_page_more);
        AC_News news = next(main, AC_News.class);
        assertEquals("红盾新闻", text(news, R.id.tv_title));
        ListView lv = (ListView) news.findViewById(R.id.plistview);
        List<String> titles = values(data("news"), "Title");
        // The rows are not there when the screen opens, so the test waits for at least one title
        // before comparing the whole list.
        waitFor(() -> rows(lv, R.id.tv_news_title).size() > 0);
        assertEquals(titles, rows(lv, R.id.tv_news_title));

        // the footer at the end asks for the next page; the data file holds one page
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
                .findViewById(R.id.layout_pull_listview_footer).performClick();
        waitFor(() -> news.getString(R.string.lastPage).equals(toast()));
        // Unchanged rows after the last-page toast show that the extra request neither added nor
        // replaced items.
        assertEquals(titles, rows(lv, R.id.tv_news_title));

        // Row n of this list matches data item n - 1, as with row 2 and index 1 in the notice
        // test, so this opens the last news item.
        clickRow(lv, titles.size());
        AC_ShowWeb web = next(news, AC_ShowWeb.class);
        assertEquals("红盾新闻", text(web, R.id.tv_title));
        String id = data("news").get(titles.size() - 1).get("Id").getAsString();
        // The last four arguments follow the server's page table order: data kind, then the id,
        // title and text fields.
        assertServes(web, "HongdunNews/HongdunPlay?id=" + id + "&app=app", "news", "Id", "Title", "Content");
    }
}
