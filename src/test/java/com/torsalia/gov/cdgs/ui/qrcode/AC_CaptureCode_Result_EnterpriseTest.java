/*
 * Tests the enterprise scan-result screen, which is started with the scanned text as its data
 * extra. For a logged-in user it shows the text. The query button copies the registration number,
 * toasts, and after a delay opens the enterprise query web page. The complaint button leads
 * through the notes screen to the first complaint step, which shows that number. The second test
 * pins when the number is found: it needs its label before it and a line break after it, or the
 * copy fails and the clipboard stays empty. Without a login, a complaint toasts and moves to the
 * login screen.
 */
package com.torsalia.gov.cdgs.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torsalia.AppTest;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
import com.torsalia.gov.cdgs.ui.cr.AC_CR_ComplainFirstSteps;
import com.torsalia.gov.cdgs.ui.cr.AC_CR_Notes2Complaints;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.sdjh.gov.cdgs.R;

import java.time.Duration;

import org.junit.Test;

/** The scan result of an enterprise: its text, copy and query, complaint. */
public class AC_CaptureCode_Result_EnterpriseTest extends AppTest {
    /**
     * The registration number inside FT_CaptureCodeTest.DATA; both the copied clip and the
     * complaint step must hold exactly this text.
     */
    private static final String NUMBER = "100101000012345";

    @Test
    public void resultCopiesQueriesAndStartsAComplaint() {
        registerAndLogIn(start(AC_Center_Login.class));
        AC_CaptureCode_Result_Enterprise result = result(FT_CaptureCodeTest.DATA);
        assertEquals(FT_CaptureCodeTest.DATA, text(result, R.id.tv_capture_result_enterprise));

        click(result, R.id.rbtn_capture_result_enterprise_query);
        assertEquals("注册号已复制到剪贴板", toast());
        assertEquals(NUMBER, clipboard(result).getPrimaryClip().getItemAt(0).getText().toString());
        later();
        // The web screen starts only after the delayed step, so its intent is read after later().
        Intent web = shadowOf(result).getNextStartedActivity();
        assertEquals(AC_ShowWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("企业查询", web.getStringExtra("Title"));
        assertEquals("http://www.cdcredit.gov.cn", web.getStringExtra("Url"));

        click(result, R.id.rbtn_capture_result_enterprise_complaint);
        later();
        AC_CR_Notes2Complaints notes = next(result, AC_CR_Notes2Complaints.class);
        // The notes screen gets the whole scanned text, while the complaint step shows only the
        // number taken from it.
        assertEquals(FT_CaptureCodeTest.DATA, notes.getIntent().getStringExtra("data"));
        click(notes, R.id.cBox_agree);
        click(notes, R.id.btn_iagree);
        AC_CR_ComplainFirstSteps first = next(notes, AC_CR_ComplainFirstSteps.class);
        assertEquals(NUMBER, text(first, R.id.tv_cont));
    }

    @Test
    public void numberNeedsItsLabelAndLineEndAndComplaintNeedsLogin() {
        AC_CaptureCode_Result_Enterprise result = result("名称：东城百货有限公司\r\n注册号：" + NUMBER + "\r\n住所：东城区");
        click(result, R.id.rbtn_capture_result_enterprise_query);
        assertEquals(NUMBER, clipboard(result).getPrimaryClip().getItemAt(0).getText().toString());

        // The first text has no registration label, and the second has the label but no line break
        // after the number.
        for (String data : new String[] {"名称：东城百货有限公司\r\n住所：东城区", "注册号：" + NUMBER}) {
            result = result(data);
            // Clearing first makes the hasPrimaryClip check prove that this click copied nothing,
            // rather than leaving an earlier clip in place.
            clipboard(result).clearPrimaryClip();
            click(result, R.id.rbtn_capture_result_enterprise_query);
            assertEquals("注册号复制到剪贴板失败！", toast());
            assertFalse(clipboard(result).hasPrimaryClip());
        }

        // result is the last screen from the loop, and this test never logged in, so the complaint
        // is refused.
        click(result, R.id.rbtn_capture_result_enterprise_complaint);
        assertEquals("请先登录", toast());
        later();
        next(result, AC_Center_Login.class);
    }

    private static AC_CaptureCode_Result_Enterprise result(String data) {
        return start(AC_CaptureCode_Result_Enterprise.class, new Intent().putExtra("data", data));
    }

    private static ClipboardManager clipboard(Activity a) {
        return (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Runs what the screen posts for 800 ms later. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }
}
