/*
 * Checks the uncaught-exception handler that the application installs. Without the debug flag, a
 * crash shows the crash tip, kills the process and exits with status 1 without writing a log.
 * After init with the debug flag, a crash also leaves one log file under cdgs/log on external
 * storage. crash hands an exception to the main thread's handler while a security manager turns
 * System.exit into an exception, so the test JVM survives. It then checks the kill and the tip,
 * and quits the looper thread the tip started.
 */
package com.torsalia.develop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.torsalia.AppTest;
import com.torsalia.sdjh.gov.cdgs.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Crash recording, which the application starts. */
public class CatchUtilTest extends AppTest {

    @Test
    public void anUncaughtExceptionIsShownLoggedInDebugAndEndsTheApp() throws Exception {
        // started by the application, which is not debuggable here: no log file
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CatchUtil);
        // Storage is mounted first, so the absence of a log after the first crash is down to the
        // debug flag and not to missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logDir = new File(Environment.getExternalStorageDirectory(), "cdgs/log");
        crash(new IllegalStateException("release"));
        assertTrue(!logDir.exists());

        // The third argument turns on the log file; the tip string resource passed is the same one
        // the checks below expect.
        CatchUtil.init(RuntimeEnvironment.getApplication(), R.string.crashTipId, true);
        crash(new IllegalStateException("崩溃测试", new ArithmeticException("/ by zero")));
        File[] logs = logDir.listFiles();
        assertEquals(1, logs.length);
        // The pattern requires V1_, two two-digit groups joined by a dash, then three dash-joined
        // two-digit groups in square brackets, ending in .txt.
        assertTrue(logs[0].getName(), logs[0].getName().matches("V1_\\d\\d-\\d\\d\\[\\d\\d-\\d\\d-\\d\\d]\\.txt"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.startsWith("----------------------\nPhone: "));
        assertTrue(log, log.contains("java.lang.IllegalStateException: 崩溃测试"));
        // The cause's own line must appear, so the log holds the chained stack trace and not only
        // the top exception.
        assertTrue(log, log.contains("java.lang.ArithmeticException: / by zero"));
    }

    /** Lets the exception escape on the main thread as the JVM would, with the process's end blocked. */
    private static void crash(Throwable ex) {
        // Loopers that exist before the crash are recorded, so that only loopers the handler
        // creates are quit at the end.
        Collection<Looper> loopers = new ArrayList<>(ShadowLooper.getAllLoopers());
        int toasts = ShadowToast.shownToastCount();
        // Earlier kills are cleared, so wasKilled below reflects this crash alone.
        ShadowProcess.clearKilledProcesses();
        Thread main = Thread.currentThread();
        // checkPermission allows everything, so System.exit is the only call refused; the refusal
        // comes back here as a SecurityException naming the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Called directly rather than thrown, so the test thread keeps running; fail is
            // reached only if the handler returns without calling exit.
            main.getUncaughtExceptionHandler().uncaughtException(main, ex);
            fail("the process goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 1", exit.getMessage());
        } finally {
            // Removed even when an assertion fails, so later tests run without the exit block.
            System.setSecurityManager(null);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The tip is shown from its own thread, so the test polls until exactly one new toast has
        // appeared.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("很抱歉，程序出现异常，即将退出", toast());
        // the tip's thread loops until the process ends
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (!loopers.contains(l)) {
                l.quitSafely();
            }
        }
    }
}
