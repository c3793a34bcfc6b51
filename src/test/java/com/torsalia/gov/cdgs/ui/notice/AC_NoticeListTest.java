/*
 * Tests the notice list reached from the home screen's ll_home_5 entry. The first test compares
 * its rows with the notices data and opens the second notice's detail page. The second test points
 * the HT address at closedPort() while the screen starts, so its first load fails. It then checks
 * the failure mark, its default text and the empty list. Finally it checks that tapping the mark
 * loads the notices and hides the mark.
 */
package com.torsalia.gov.cdgs.ui.notice;

import static com.torsalia.gov.cdgs.ui.home.AC_ShowWebTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.torsalia.AppTest;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.gov.cdgs.ui.home.HomeNewsTest;
import com.torsalia.sdjh.gov.cdgs.R;

import org.junit.Test;

/** The notices that the home screen lists. */
public class AC_NoticeListTest extends AppTest {

    @Test
    public void listsTheNoticesAndOpensEach() throws Exception {
        AC_Main main = HomeNewsTest.openHome();
        click(main, R.id.ll_home_5);
        AC_NoticeList notices = next(main, AC_NoticeList.class);
        ListView lv = (ListView) notices.findViewById(R.id.plistview);
        waitFor(() -> rows(lv, R.id.tv_news_title).size() > 0);
        assertEquals(values(data("notices"), "Title"), rows(lv, R.id.tv_news_title));

        // Row 2 pairs with data index 1 below, so this opens the second notice.
        clickRow(lv, 2);
        AC_ShowWeb web = next(notices, AC_ShowWeb.class);
        assertEquals("工商公告", text(web, R.id.tv_title));
        String id = data("notices").get(1).get("Id").getAsString();
        assertServes(web, "Announcement/AnnouncementDetail?id=" + id + "&app=app", "notices", "Id", "Title", "Content");
    }

    @Test
    public void aFailedCallShowsTheFailureMarkAndTappingItRetries() throws Exception {
        String url = CIACApplication.URL_FORMAL_HT;
        // The address is read when the list makes its call, so the screen must be started while
        // the closed port is in place.
        CIACApplication.URL_FORMAL_HT = closedPort() + "/ht";
        AC_NoticeList notices;
        try {
            notices = start(AC_NoticeList.class);
            View mark = notices.findViewById(R.id.layout_data_mark);
            waitFor(() -> mark.getVisibility() == View.VISIBLE);
        } finally {
            // Restoring the address in finally keeps other tests working even if the wait times
            // out, and it lets the retry below reach the server.
            CIACApplication.URL_FORMAL_HT = url;
        }
        assertEquals(notices.getString(R.string.data_list_default), text(notices, R.id.tv_data_mark));
        ListView lv = (ListView) notices.findViewById(R.id.plistview);
        assertTrue(rows(lv, R.id.tv_news_title).isEmpty());

        click(notices, R.id.layout_data_mark);
        waitFor(() -> rows(lv, R.id.tv_news_title).size() > 0);
        assertEquals(values(data("notices"), "Title"), rows(lv, R.id.tv_news_title));
        // The mark must be GONE, not merely invisible, once rows have loaded.
        assertEquals(View.GONE, notices.findViewById(R.id.layout_data_mark).getVisibility());
    }
}
