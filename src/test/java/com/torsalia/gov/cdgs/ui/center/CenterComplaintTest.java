/*
 * Checks that the personal centre's complaint list shows a draft complaint and a draft report side
 * by side, and that tapping each row opens the first step of its own kind with the enterprise that
 * was entered. Both drafts are made with CrFlow's step1 before the list screen starts, so the list
 * finds them on its first load.
 */
package com.torsalia.gov.cdgs.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torsalia.gov.cdgs.ui.cr.AC_CR_ComplainFirstSteps;
import com.torsalia.gov.cdgs.ui.cr.AC_CR_ComplainSecondSteps;
import com.torsalia.gov.cdgs.ui.cr.AC_CR_ReportingFirstSteps;
import com.torsalia.gov.cdgs.ui.cr.AC_CR_ReportingSecondSteps;
import com.torsalia.gov.cdgs.ui.cr.CrFlow;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.List;

import org.junit.Test;

/** 个人中心 → 我的投诉: complaints and reports in one list, each opening its own first step. */
public class CenterComplaintTest extends CrFlow {

    @Test
    public void listsBothKindsAndOpensEachInItsOwnFirstStep() {
        login();
        CrFlow.step1(AC_CR_ComplainFirstSteps.class, AC_CR_ComplainSecondSteps.class, "东城百货有限公司");
        CrFlow.step1(AC_CR_ReportingFirstSteps.class, AC_CR_ReportingSecondSteps.class, "西城食品有限公司");

        AC_Center_Complaint center = start(AC_Center_Complaint.class);
        ListView lv = center.findViewById(R.id.plistview_center_complaint);
        // The list fills asynchronously, so the test waits for both rows before reading them. The
        // report was created second but is expected first.
        waitFor(() -> rows(lv).size() == 2);
        List<String> rows = rows(lv);
        assertTrue(rows.get(0), rows.get(0).endsWith("我的举报 草稿"));
        assertTrue(rows.get(1), rows.get(1).endsWith("我的投诉 草稿"));

        // tapThrough finds a row by its text, so these taps do not depend on the row order
        // asserted above.
        AC_CR_ComplainFirstSteps complaint = tapThrough(center, lv, "我的投诉", AC_CR_ComplainFirstSteps.class);
        assertEquals("投诉", text(complaint, R.id.tv_title));
        assertEquals("东城百货有限公司", text(complaint, R.id.tv_cont));
        AC_CR_ReportingFirstSteps report = tapThrough(center, lv, "我的举报", AC_CR_ReportingFirstSteps.class);
        assertEquals("举报", text(report, R.id.tv_title));
        assertEquals("西城食品有限公司", text(report, R.id.tv_cont));
    }
}
