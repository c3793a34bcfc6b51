package com.torsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Register;
import com.torsalia.sdjh.gov.cdgs.R;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Base of the app's tests: the server stand-in runs in this JVM on the port the app's settings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            try {
                server = StandInServer.start(18080);
            } catch (BindException alreadyRunning) {
                // started by an earlier test class of another class loader
            }
        }
    }

    /** Runs the main looper until the condition holds: HTTP answers arrive on it from a background thread. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
    }

    /** Types into the field, clearing the error that an earlier check left on it. */
    public static void type(Activity a, int id, String value) {
        EditText et = a.findViewById(id);
        et.setText(value);
        et.setError(null);
    }

    /** Waits for the completion dialog, checks its message and presses its confirm button. */
    public static void confirm(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.tv_dialog_msg)).getText().toString());
        d.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /** Registers a new account from the login screen's register link, then logs in with it. */
    public static String registerAndLogIn(AC_Center_Login login) {
        String account = "u" + Long.toString(System.nanoTime(), 36);
        click(login, R.id.tv_center_login_register);
        AC_Center_Register register = next(login, AC_Center_Register.class);
        type(register, R.id.et_center_register_uAccount, account);
        type(register, R.id.et_center_register_new_password, "secret123");
        type(register, R.id.et_center_register_confirm_password, "secret123");
        click(register, R.id.btn_center_register_submit);
        confirm("注册成功^_^");
        assertTrue(register.isFinishing());
        type(login, R.id.et_center_login_uAccount, account);
        type(login, R.id.et_center_login_upwd, "secret123");
        click(login, R.id.btn_center_login_submit);
        waitFor(login::isFinishing);
        return account;
    }
}
