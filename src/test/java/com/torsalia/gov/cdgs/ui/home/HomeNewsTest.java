/*
 * Runs the home screen's news carousel against the news records from the server field. It covers
 * page and dot counts, the caption, the banner images, pull-to-refresh, a failed reload, and the
 * banner tap that opens a news item in AC_ShowWeb. Failure cases point the static
 * CIACApplication.URL_FORMAL_HT at a refused address and restore it in a finally block, so later
 * tests load normally. openHome waits until the dots exist, which marks the first load as done.
 * tap, page and pull reach into the pager and the refresh layout with synthetic touches and
 * reflection.
 */
package com.torsalia.gov.cdgs.ui.home;

import static com.torsalia.gov.cdgs.ui.home.AC_ShowWebTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsalia.AppTest;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.sdjh.gov.cdgs.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

/** The home screen's news carousel: what it shows, the pull that reloads it, and the banner it opens. */
public class HomeNewsTest extends AppTest {

    @Test
    public void carouselShowsTheFirstNewsAndPullingReloadsThem() throws Exception {
        AC_Main main = openHome();
        List<String> titles = values(data("news"), "Title");
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp_Home);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_dot_group);
        // Three news records give three pages and three dots, and the caption starts on the first
        // record.
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(titles.get(0), text(main, R.id.tv_home_page_news));
        // Each banner shows the picture the stand-in sends for its own item's Image address.
        for (int i = 0; i < 2; i++) {
            String url = data("news").get(i).get("Image").getAsString();
            // The expected picture is the local file named after the last path segment of the
            // item's Image address: for example ".../img/a.png" reads "stubs/server/img/a.png".
            Bitmap sent = BitmapFactory.decodeFile("stubs/server/img/" + url.substring(url.lastIndexOf('/') + 1));
            int position = i;
            // The images arrive later, so the test waits until the page's first pixel matches the
            // file's before it compares widths.
            waitFor(() -> {
                Drawable d = page(vp, position).getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == sent.getPixel(0, 0);
            });
            assertEquals(sent.getWidth(), ((BitmapDrawable) page(vp, i).getDrawable()).getBitmap().getWidth());
        }
        vp.setCurrentItem(2);
        assertEquals(titles.get(2), text(main, R.id.tv_home_page_news));

        View oldDot = dots.getChildAt(0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
        // After the pull the dots are rebuilt, so the first dot is a new view. Their count stays
        // three, and the caption still follows the page that was current before the reload.
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertNotSame(oldDot, dots.getChildAt(0));
        assertEquals(3, dots.getChildCount());
        assertEquals(titles.get(2), text(main, R.id.tv_home_page_news));
    }

    @Test
    public void tappingTheBannerOpensThatNewsItem() throws Exception {
        // With no news loaded the banner has nothing to open.
        String url = CIACApplication.URL_FORMAL_HT;
        // With the news address refused, the first load fails and shows a toast, which leaves the
        // carousel with nothing to open.
        CIACApplication.URL_FORMAL_HT = closedPort() + "/ht";
        AC_Main empty;
        try {
            empty = start(AC_Main.class);
            waitFor(() -> toast() != null);
        } finally {
            CIACApplication.URL_FORMAL_HT = url;
        }
        tap((ViewPager) empty.findViewById(R.id.vp_Home));
        assertNull(shadowOf(empty).getNextStartedActivity());

        AC_Main main = openHome();
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp_Home);
        // Page 1 is current, so the tap must open news record 1, whose Id goes into the expected
        // path.
        vp.setCurrentItem(1);
        tap(vp);
        AC_ShowWeb web = next(main, AC_ShowWeb.class);
        assertEquals("红盾新闻", text(web, R.id.tv_title));
        String id = data("news").get(1).get("Id").getAsString();
        assertServes(web, "HongdunNews/HongdunPlay?id=" + id + "&app=app", "news", "Id", "Title", "Content");
    }

    @Test
    public void aFailedReloadShowsTheTimeOutTextAndKeepsTheCarousel() throws Exception {
        AC_Main main = openHome();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
        String url = CIACApplication.URL_FORMAL_HT;
        CIACApplication.URL_FORMAL_HT = closedPort() + "/ht";
        try {
            pull(swipe);
            waitFor(() -> !swipe.isRefreshing());
        } finally {
            CIACApplication.URL_FORMAL_HT = url;
        }
        // The failed reload shows the TimeOut string as a toast and keeps the three dots from the
        // earlier load.
        assertEquals(main.getString(R.string.TimeOut), toast());
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_dot_group)).getChildCount());
    }

    public static AC_Main openHome() {
        AC_Main main = start(AC_Main.class);
        // Dots appear only after the news has loaded, so their presence marks the screen as ready.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_dot_group)).getChildCount() > 0);
        return main;
    }

    private static void tap(ViewPager vp) {
        long t = SystemClock.uptimeMillis();
        // Down and up come at the same point 50 ms apart with no move between, so the pager gets a
        // tap rather than a swipe.
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** The pager's page for news item i. */
    private static ImageView page(ViewPager vp, int i) {
        try {
            // The pager's layout params keep each child's adapter position in a non-public field,
            // read here by reflection. Only attached pages can be found, and a missing one fails
            // the test.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int c = 0; c < vp.getChildCount(); c++) {
                if (position.getInt(vp.getChildAt(c).getLayoutParams()) == i) {
                    return (ImageView) vp.getChildAt(c);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no page " + i);
    }

    /** A finger drawn down the screen from its top, as a user pulls to reload. */
    private static void pull(ViewGroup v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Starts 20 px down, then moves in 40 px steps from 60 to 420 (ten moves) with event times
        // rising with y, and lifts at 420 after 500 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        // The spinner asks for the reload when its animation ends. Robolectric plays the animation but leaves out
        // the View.onAnimationEnd call that a drawing pass makes, so it is made here.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(v.getChildAt(i));
            }
        }
    }
}
