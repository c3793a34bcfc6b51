/*
 * Drives the main screen in Robolectric and checks the floating chat icon it adds to the window
 * manager: when the icon appears, which tab and lifecycle states hide it, how a drag moves it, and
 * how a tap opens the chat screen. icons reads the views held by Robolectric's window manager
 * shadow, and touch feeds synthetic events to the icon. The icon's position is read from layout
 * params that the application object owns and the icon shares.
 */
package com.torsalia.gov.cdgs.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torsalia.AppTest;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.view.FloatView;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The chat robot's floating icon on the main screen. */
public class AC_Main_FloatViewTest extends AppTest {

    @Test
    public void floatIconFollowsHomeTabDragsAndOpensChat() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ActivityController<AC_Main> c = Robolectric.buildActivity(AC_Main.class).create();
        AC_Main main = c.get();
        // Only create has run here, so the icon must not exist yet. It appears once the activity
        // is shown and the main looper has run its posted work.
        assertEquals("added before the first layout", 0, icons(wm).size());
        c.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, icons(wm).size());
        FloatView icon = icons(wm).get(0);
        // The icon uses the params object the application holds, so lp.x and lp.y below see every
        // move the icon makes.
        WindowManager.LayoutParams lp = ((CIACApplication) main.getApplication()).getWindowParams();
        assertSame(lp, icon.getLayoutParams());
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, lp.type);
        assertEquals(View.VISIBLE, icon.getVisibility());

        click(main, R.id.rb_personal_center);
        assertEquals(View.GONE, icon.getVisibility());
        click(main, R.id.rb_home);
        assertEquals(View.VISIBLE, icon.getVisibility());
        c.pause();
        assertEquals(View.GONE, icon.getVisibility());
        c.resume();
        assertEquals(View.VISIBLE, icon.getVisibility());

        // This drags from (100, 300) to (60, 400). That gives dx = -40 and dy = +100, so the
        // params must shift by exactly those amounts and no activity may start.
        int x = lp.x, y = lp.y;
        touch(icon, MotionEvent.ACTION_DOWN, 100, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 400);
        touch(icon, MotionEvent.ACTION_UP, 60, 400);
        assertEquals(x - 40, lp.x);
        assertEquals(y + 100, lp.y);
        assertTrue("a drag is no tap", shadowOf(main).getNextStartedActivity() == null);

        // A press that moves one pixel counts as a tap. The position stays where the drag left it,
        // the chat screen opens, the icon hides and no second icon is added.
        touch(icon, MotionEvent.ACTION_DOWN, 60, 400);
        touch(icon, MotionEvent.ACTION_UP, 61, 400);
        assertEquals(x - 40, lp.x);
        next(main, AC_Home_Chat.class);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(1, icons(wm).size());
    }

    private static List<FloatView> icons(WindowManager wm) {
        List<FloatView> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatView) {
                out.add((FloatView) v);
            }
        }
        return out;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state. The event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
