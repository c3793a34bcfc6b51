/*
 * Opens administrative disclosure from the home screen's ll_home_6 entry. It checks each of the
 * three tab lists against the disclosure records with the matching newsType, the failure mark the
 * policy document tab shows when its address is refused, and a recreated screen. The row helpers
 * come from AC_ShowWebTest, so list positions count the pull header as 0.
 */
package com.torsalia.gov.cdgs.ui.home.ad;

import static com.torsalia.gov.cdgs.ui.home.AC_ShowWebTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torsalia.AppTest;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.gov.cdgs.ui.home.HomeNewsTest;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Administrative disclosure: three tabs, each listing the disclosures of its type. */
public class AC_Administrative_DisclosingTest extends AppTest {
    private static final int[] LISTS = {R.id.plistview_ad_laws_and_regulations,
            R.id.plistview_ad_policy_interpretation, R.id.plistview_ad_policy_document};
    /**
     * The two arrays are parallel by tab: tab i shows list LISTS[i] filled with records of type
     * TYPES[i]. So tab 0 lists type 3, tab 1 type 2 and tab 2 type 1.
     */
    private static final String[] TYPES = {"3", "2", "1"};

    @Test
    public void eachTabListsItsTypeAndOpensEachItem() throws Exception {
        AC_Administrative_Disclosing ad = open();
        assertEquals(3, ((FragmentTabHost) ad.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
        for (int i = 0; i < 3; i++) {
            final int t = i;
            tab(ad, t);
            List<JsonObject> items = items(TYPES[t]);
            ListView lv = (ListView) ad.findViewById(LISTS[t]);
            waitFor(() -> rows(lv, R.id.tv_item_ad_laws_and_regulations_newsTitle).size() > 0);
            assertEquals(values(items, "newsTitle"), rows(lv, R.id.tv_item_ad_laws_and_regulations_newsTitle));

            // Position items.size() is the last data row because the header takes position 0. For
            // example, three items put the last one at position 3.
            clickRow(lv, items.size());
            AC_ShowWeb web = next(ad, AC_ShowWeb.class);
            assertEquals("行政公开", text(web, R.id.tv_title));
            JsonObject last = items.get(items.size() - 1);
            // Only the policy document tab (type 1) adds the URI-encoded title as a name parameter
            // to the detail address.
            String name = t == 2 ? "&name=" + Uri.encode(last.get("newsTitle").getAsString()) : "";
            assertServes(web, "ExecutiveDecision/EDdetail?id=" + last.get("newsId").getAsString() + name
                    + "&pageSize=30&pageIndex=0&type=" + TYPES[t] + "&app=app", "disclosures", "newsId", "newsTitle",
                    "newsContent");
        }
    }

    @Test
    public void policyDocumentsShowTheFailureMarkAndHideItOnRefresh() throws Exception {
        AC_Administrative_Disclosing ad = open();
        String url = CIACApplication.URL_FORMAL_JX;
        // The static address is restored in finally so later tests load normally, and so the
        // refresh tapped below reaches the real address.
        CIACApplication.URL_FORMAL_JX = closedPort() + "/jx";
        View mark;
        try {
            tab(ad, 2);
            mark = ad.findViewById(R.id.layout_data_mark);
            waitFor(() -> mark.getVisibility() == View.VISIBLE);
        } finally {
            CIACApplication.URL_FORMAL_JX = url;
        }
        assertEquals("网络堵车~，点击刷新...", text(ad, R.id.tv_data_mark));
        ListView lv = (ListView) ad.findViewById(R.id.plistview_ad_policy_document);
        // Tapping the mark reloads the list, fills it with every type 1 record and hides the mark.
        mark.performClick();
        waitFor(() -> rows(lv, R.id.tv_item_ad_laws_and_regulations_newsTitle).size() > 0);
        assertEquals(items("1").size(), rows(lv, R.id.tv_item_ad_laws_and_regulations_newsTitle).size());
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void aRecreatedScreenListsThroughItsOwnActivity() {
        AC_Main main = HomeNewsTest.openHome();
        click(main, R.id.ll_home_6);
        ActivityController<AC_Administrative_Disclosing> c =
                Robolectric.buildActivity(AC_Administrative_Disclosing.class, shadowOf(main).getNextStartedActivity()).setup();
        // After recreate, the list must belong to the new activity and still fill with every type
        // 3 record.
        c.recreate();
        AC_Administrative_Disclosing ad = c.get();
        ListView lv = (ListView) ad.findViewById(LISTS[0]);
        assertSame(ad, lv.getContext());
        waitFor(() -> rows(lv, R.id.tv_item_ad_laws_and_regulations_newsTitle).size() == items(TYPES[0]).size());
    }

    private static AC_Administrative_Disclosing open() {
        AC_Main main = HomeNewsTest.openHome();
        click(main, R.id.ll_home_6);
        return next(main, AC_Administrative_Disclosing.class);
    }

    private static void tab(AC_Administrative_Disclosing ad, int i) {
        ((FragmentTabHost) ad.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
        // Running the main looper lets the tab switch's posted work finish before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<JsonObject> items(String type) {
        return data("disclosures").stream().filter(o -> o.get("newsType").getAsString().equals(type))
                .collect(Collectors.toList());
    }
}
