/*
 * Runs the app's launch path: the splash finishes and starts AC_Main, whose bottom tabs swap the
 * fragment in fl_container along with the title, and whose back key needs two presses to finish.
 * The second test clicks each home entry and checks that its screen opens and stays open. Helpers
 * return the fragment currently in the container and gather a view tree's visible texts for
 * printing.
 */
package com.torsalia.gov.cdgs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsalia.AppTest;
import com.torsalia.gov.cdgs.ui.center.FT_PeopleCenter;
import com.torsalia.gov.cdgs.ui.cr.AC_CR;
import com.torsalia.gov.cdgs.ui.guide.AC_BusinessGuide_First;
import com.torsalia.gov.cdgs.ui.home.AC_Dialogue_I_C;
import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.gov.cdgs.ui.home.FT_Home;
import com.torsalia.gov.cdgs.ui.home.ad.AC_Administrative_Disclosing;
import com.torsalia.gov.cdgs.ui.news.AC_News;
import com.torsalia.gov.cdgs.ui.notice.AC_NoticeList;
import com.torsalia.gov.cdgs.ui.qrcode.FT_CaptureCode;
import com.torsalia.sdjh.gov.cdgs.R;

import java.time.Duration;

import org.junit.Test;

/** Start-up, as the phone starts the app: splash, main screen, its tabs and the home entries. Also the README's start command. */
public class StartUpTest extends AppTest {

    @Test
    public void splashOpensMainWithItsTabs() {
        AC_Splash splash = start(AC_Splash.class);
        // Advancing the main looper's clock two seconds lets the splash's timed work run; the
        // splash must be finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // next takes the intent the splash started and starts AC_Main from it, as the system
        // would.
        AC_Main main = next(splash, AC_Main.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成都工商", text(main, R.id.tv_title));
        assertTrue(shown(main) instanceof FT_Home);
        // Prints each visible non-empty text in tree order, each as " [text]", such as " [成都工商]"
        // for the title.
        System.out.println("Main screen:" + texts(main.getWindow().getDecorView()));

        click(main, R.id.rb_personal_center);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("个人中心", text(main, R.id.tv_title));
        assertTrue(shown(main) instanceof FT_PeopleCenter);
        click(main, R.id.rb_QR_Code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("扫一扫", text(main, R.id.tv_title));
        assertTrue(shown(main) instanceof FT_CaptureCode);
        click(main, R.id.rb_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof FT_Home);

        // No looper time passes between the two presses, so the second press follows the first
        // one's toast at once.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertTrue(!main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        AC_Main main = start(AC_Main.class);
        shadowOf(Looper.getMainLooper()).idle();
        // entries and screens pair by index: seven clickable ids against seven expected
        // activities.
        int[] entries = {R.id.ll_home_1, R.id.ll_home_2, R.id.ll_home_3, R.id.ll_home_4, R.id.ll_home_5, R.id.ll_home_6,
                R.id.tv_home_page_more};
        Class<?>[] screens = {AC_CR.class, AC_BusinessGuide_First.class, AC_ShowWeb.class, AC_Dialogue_I_C.class,
                AC_NoticeList.class, AC_Administrative_Disclosing.class, AC_News.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // peek leaves the intent in place for next to consume; it is kept only to name the
            // screen in a failure message.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity opened = next(main, (Class<Activity>) screens[i]);
            shadowOf(Looper.getMainLooper()).idle();
            // A screen that finished itself while starting would fail here.
            assertTrue(intent.getComponent().getClassName(), !opened.isFinishing());
            opened.finish();
        }
    }

    private static Fragment shown(AC_Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static String texts(View v) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons and edit fields are TextViews too, so they end the descent here; an empty text
        // adds nothing.
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            return t.length() > 0 ? " [" + t + "]" : "";
        }
        StringBuilder s = new StringBuilder();
        // Other views add text only through their children, visited depth first in child order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
