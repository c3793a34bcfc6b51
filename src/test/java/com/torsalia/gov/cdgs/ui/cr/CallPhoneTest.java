/*
 * Opens the call screen from the complaints menu and checks its title and number. It then presses
 * the call button twice. The first time no app can dial, so a dialog says so and nothing is
 * started. The second time, after a dialer that handles ACTION_DIAL for tel: addresses has been
 * registered, a dial intent for the number is started.
 */
package com.torsalia.gov.cdgs.ui.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.torsalia.AppTest;
import com.torsalia.sdjh.gov.cdgs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The hotline: 投诉举报 → 电话直拨 → the call button. */
public class CallPhoneTest extends AppTest {

    @Test
    public void callButtonDialsTheHotline() throws Exception {
        AC_CR cr = start(AC_CR.class);
        click(cr, R.id.imgb_callPhone);
        AC_CR_CallPhone call = next(cr, AC_CR_CallPhone.class);
        assertEquals("电话直拨", text(call, R.id.tv_title));
        assertEquals("12315", text(call, R.id.tv_phoneNum));

        // A phone without a dialer says so and starts nothing.
        click(call, R.id.btn_call);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您的设备不能拨打电话", ((TextView) d.findViewById(R.id.tv_dialog_msg)).getText().toString());
        assertNull(shadowOf(call).getNextStartedActivity());

        // Robolectric's package manager matches an intent only to activities that have been added
        // with a matching filter. The dialer therefore needs both the activity and a tel: filter
        // for ACTION_DIAL.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        shadowOf(call.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addDataScheme("tel");
        shadowOf(call.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        click(call, R.id.btn_call);
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12315", dial.getDataString());
    }
}
