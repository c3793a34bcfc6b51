/*
 * Walks the business guide from the home screen: a top list of guide types, child lists that can
 * nest through the same second-level activity, and the web page a leaf opens. Each list fills
 * after its screen opens, so rows are read through a helper that waits for the first one. The
 * second test starts the second level alone for a type with no children and expects the no-data
 * mark instead of rows.
 */
package com.torsalia.gov.cdgs.ui.guide;

import static com.torsalia.gov.cdgs.ui.home.AC_ShowWebTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torsalia.AppTest;
import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.gov.cdgs.ui.home.HomeNewsTest;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The business guide: its types, their children, and the guide pages of the leaves. */
public class BusinessGuideTest extends AppTest {

    @Test
    public void typesDrillDownToTheirGuidePages() throws Exception {
        AC_Main main = HomeNewsTest.openHome();
        click(main, R.id.ll_home_2);
        AC_BusinessGuide_First first = next(main, AC_BusinessGuide_First.class);
        assertEquals(Arrays.asList("企业登记", "个体工商户登记", "广告发布登记"), listed(first));

        clickRow(list(first), 1);
        AC_BusinessGuide_Second second = next(first, AC_BusinessGuide_Second.class);
        assertEquals(Arrays.asList("公司设立登记", "公司变更登记", "公司注销登记"), listed(second));
        clickRow(list(second), 2);
        // A child can have children of its own, which open another AC_BusinessGuide_Second.
        AC_BusinessGuide_Second third = next(second, AC_BusinessGuide_Second.class);
        assertEquals(Arrays.asList("名称变更", "住所变更"), listed(third));

        clickRow(list(third), 2);
        AC_ShowWeb web = next(third, AC_ShowWeb.class);
        assertEquals("业务指南", text(web, R.id.tv_title));
        // Guide pages keep the web screen's item table hidden.
        assertEquals(View.GONE, web.findViewById(R.id.item_table).getVisibility());
        assertServes(web, "BusinessGuide/BusinessProcess?id=122&app=app", "guideTypes", "Id", "Name", "Content");

        // Back on the first level, row 3 has no child list and opens its guide page directly.
        clickRow(list(first), 3);
        web = next(first, AC_ShowWeb.class);
        assertEquals(View.GONE, web.findViewById(R.id.item_table).getVisibility());
        assertServes(web, "BusinessGuide/BusinessProcess?id=3&app=app", "guideTypes", "Id", "Name", "Content");
    }

    @Test
    public void aTypeWithoutChildrenShowsTheNoDataMark() {
        AC_BusinessGuide_Second second = start(AC_BusinessGuide_Second.class, new Intent().putExtra("Id", "3"));
        View mark = second.findViewById(R.id.layout_data_mark);
        // The no-data mark appears once the empty child list has loaded, so the test waits for it.
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals(second.getString(R.string.data_null), text(second, R.id.tv_data_mark));
        assertTrue(rows(list(second), R.id.tv_name).isEmpty());
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.plistview);
    }

    private static List<String> listed(Activity a) {
        // Rows arrive after the screen opens, so the wait ends at the first one.
        waitFor(() -> rows(list(a), R.id.tv_name).size() > 0);
        return rows(list(a), R.id.tv_name);
    }
}
