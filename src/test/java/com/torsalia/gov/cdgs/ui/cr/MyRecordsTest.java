/*
 * Checks the complaint and report record lists once a record exists. A shared generic routine
 * takes the list screen, the three step classes and a step-2 action, so both kinds run the same
 * script: leave a record after step 2 as a draft, reopen it from the list, finish it, then reopen
 * it as a submitted record whose fields are disabled. A third test files 31 reports and pages
 * through the report list, checking that no row shows up twice.
 */
package com.torsalia.gov.cdgs.ui.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.torsalia.gov.cdgs.entity.Entity_YeAcceptContent;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;

/** The lists of 投诉 and 举报: a draft continues through the steps, a submitted record opens read-only. */
public class MyRecordsTest extends CrFlow {

    @Test
    public void complaintDraftContinuesAndSubmittedOneOpensReadOnly() {
        draftThenReadOnly(AC_CR_Complaint.class, AC_CR_ComplainFirstSteps.class, AC_CR_ComplainSecondSteps.class,
                AC_CR_ComplainThirdSteps.class, CrFlow::complaintStep2, "13811112222", "您的投诉已提交成功");
    }

    @Test
    public void reportDraftContinuesAndSubmittedOneOpensReadOnly() {
        draftThenReadOnly(AC_CR_Reporting.class, AC_CR_ReportingFirstSteps.class, AC_CR_ReportingSecondSteps.class,
                AC_CR_ReportingThirdSteps.class, CrFlow::reportStep2, "13933334444", "您的举报已提交成功");
    }

    /** A record left at step 3 is a draft; opened from the list it goes on to submission, then opens read-only. */
    private static <S extends Activity> void draftThenReadOnly(Class<? extends Activity> listClass,
            Class<? extends Activity> first, Class<S> second, Class<? extends Activity> third, Consumer<S> step2,
            String phone, String done) {
        String account = login();
        // step1 leads into the second step class S, which step2 then takes, so the type parameter
        // ties the two arguments together.
        step2.accept(step1(first, second, "高新电器商行"));
        Activity list = start(listClass);
        ListView lv = list.findViewById(R.id.plistview);
        // Only the draft just left after step 2 is expected in the list.
        waitFor(() -> rows(lv).size() == 1);
        Activity s1 = tapThrough(list, lv, "草稿", first);
        assertEquals("高新电器商行", text(s1, R.id.tv_cont));
        // A draft opens with its fields still editable, unlike the submitted record below.
        assertTrue(s1.findViewById(R.id.tv_cont).isEnabled());
        type(s1, R.id.et_phone, "028-85551234");
        Activity s2 = clickThrough(s1, R.id.btn_next, second);
        // The edited phone is stored as soon as step 1 passes, before step 3 is reached.
        assertEquals("028-85551234", field(records(account).get(0), "yeAcceptMain", "tel"));
        // Step 2 comes back filled with the phone passed in, which differs between complaints and
        // reports.
        assertEquals(phone, text(s2, R.id.et_accuser_phone));
        Activity s3 = clickThrough(s2, R.id.btn_next, third);
        menu(s3, R.id.et_complain_mode, "群体");
        step3(s3, done);
        back(s2, s3);
        back(s1, s2);
        // Submitting from step 3 closes each step back to the first one.
        assertTrue(s1.isFinishing());
        // Finishing the draft updates the same record rather than adding a second one, and marks
        // it confirmed with isConfirm 1.
        assertEquals(1, records(account).size());
        assertEquals("1", field(records(account).get(0), "yeAcceptContent", "isConfirm"));

        Activity again = start(listClass);
        ListView lv2 = again.findViewById(R.id.plistview);
        waitFor(() -> rows(lv2).size() == 1);
        // The submitted record is now listed as 处理中 and opens the same step classes with their
        // input disabled.
        Activity r1 = tapThrough(again, lv2, "处理中", first);
        assertFalse(r1.findViewById(R.id.tv_cont).isEnabled());
        Activity r2 = clickThrough(r1, R.id.btn_next, second);
        assertEquals(phone, text(r2, R.id.et_accuser_phone));
        assertFalse(r2.findViewById(R.id.et_accuser_phone).isEnabled());
        click(r2, R.id.btn_next);
        Activity r3 = open(r2, third);
        assertEquals("电饭煲", text(r3, R.id.et_wareName));
        assertFalse(r3.findViewById(R.id.et_wareName).isEnabled());
        assertEquals("群体", text(r3, R.id.et_complain_mode));
        // The area label fills in after step 3 opens, hence the wait, while the other fields are
        // checked at once.
        waitFor(() -> "东城区".equals(text(r3, R.id.et_area)));
        // In read-only mode the next button on step 3 closes the chain back to step 1.
        click(r3, R.id.btn_next);
        back(r2, r3);
        back(r1, r2);
        assertTrue(r1.isFinishing());
    }

    @Test
    public void reportsLoadPageByPageWithoutRepeats() {
        String account = login();
        // Each pass fills only step 1; passing it already stores a record, as the count of 31
        // below shows.
        for (int i = 0; i < 31; i++) {
            AC_CR_ReportingFirstSteps s1 = start(AC_CR_ReportingFirstSteps.class);
            type(s1, R.id.tv_cont, "西城食品");
            type(s1, R.id.et_address, "光华大道");
            drain(s1);
            click(s1, R.id.btn_next);
            // A pending request to start step 2 marks that step 1 passed before the next pass
            // begins.
            waitFor(() -> shadowOf(s1).peekNextStartedActivityForResult() != null);
        }
        assertEquals(31, records(account).size());

        AC_CR_Reporting list = start(AC_CR_Reporting.class);
        ListView lv = list.findViewById(R.id.plistview);
        // The first page holds 30 rows, so the 31st needs a second load.
        waitFor(() -> rows(lv).size() == 30);
        loadMore(lv);
        waitFor(() -> rows(lv).size() > 30);
        loadMore(lv);
        // Stopping on either the toast or a 32nd row means a repeated page fails on the count
        // below instead of waiting out the timeout.
        waitFor(() -> toast() != null || rows(lv).size() > 31);
        assertEquals("已经是最后一页了", toast());
        assertEquals(31, rows(lv).size());
        Set<String> ids = new HashSet<>();
        // Adapter positions 1 to 31 hold the records; 31 distinct message ids mean no record was
        // listed twice.
        for (int p = 1; p <= 31; p++) {
            ids.add(((Entity_YeAcceptContent) lv.getAdapter().getItem(p)).messageid);
        }
        assertEquals(31, ids.size());
    }
}
