/*
 * Checks the prompt that the notice list shows when its load fails with no network. The active
 * network is faked as absent and the base address is pointed where no reply comes, so the list
 * marks its empty area for retry and shows a dialog. The dialog's settings button closes it and
 * opens wireless settings, and its cancel button only closes it. prompt waits for a dialog newer
 * than the last one, so the retry's dialog is not mistaken for the first.
 */
package com.torsalia.develop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.torsalia.AppTest;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.gov.cdgs.ui.notice.AC_NoticeList;
import com.torsalia.sdjh.gov.cdgs.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The prompt a screen shows when its call fails without a network. */
public class NetUtilTest extends AppTest {

    @Test
    public void failedCallWithoutNetworkOffersSettingsOrCancel() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Port 1 of localhost makes the list request fail instead of reaching the test server.
        CIACApplication.URL_FORMAL_HT = "http://localhost:1/ht";
        AC_NoticeList list = start(AC_NoticeList.class);
        Dialog prompt = prompt(null);
        assertEquals("网络不可用，点击重试", text(list, R.id.tv_data_mark));
        prompt.findViewById(R.id.btn_NetworkUtil_setting).performClick();
        assertTrue(!prompt.isShowing());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        // Tapping the retry area loads again, which fails the same way and raises a second prompt.
        click(list, R.id.layout_data_mark);
        prompt = prompt(prompt);
        prompt.findViewById(R.id.btn_NetworkUtil_cancel).performClick();
        assertTrue(!prompt.isShowing());
        assertTrue(shadowOf(list).getNextStartedActivity() == null);
    }

    /** Waits for a prompt newer than the given one. */
    private static Dialog prompt(Dialog old) {
        // getLatestDialog keeps returning the dismissed dialog until a new one is shown, so the
        // old one is excluded explicitly.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Having the settings button identifies the dialog as the network prompt and not some
        // other dialog.
        assertTrue(d.findViewById(R.id.btn_NetworkUtil_setting) != null);
        return d;
    }
}
