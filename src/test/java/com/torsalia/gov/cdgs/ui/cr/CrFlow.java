package com.torsalia.gov.cdgs.ui.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsalia.AppTest;
import com.torsalia.develop.view.TimeDialog;
import com.torsalia.develop.view.WheelView;
import com.torsalia.gov.cdgs.entity.Entity_BaseData;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
import com.torsalia.sdjh.gov.cdgs.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the complaint and report tests share: logging in, walking the steps and reading lists, as a user does. */
public abstract class CrFlow extends AppTest {
    private static final Map<Activity, Integer> REQUESTS = new WeakHashMap<>();

    /** Registers a new account on the register screen and logs in with it. */
    public static String login() {
        return registerAndLogIn(start(AC_Center_Login.class));
    }

    /** Starts the screen started last, as the system would, keeping its request code for back(). */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no activity started", r);
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        T child = start(cls, r.intent);
        REQUESTS.put(child, r.requestCode);
        return child;
    }

    /** Forgets what was started so far. */
    public static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
        ShadowToast.reset();
    }

    /** Clicks, waits until the answer has started the next screen, and starts it. */
    public static <T extends Activity> T clickThrough(Activity a, int id, Class<T> cls) {
        drain(a);
        click(a, id);
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return open(a, cls);
    }

    /** Clicks and checks that the screen showed the message and started nothing. */
    public static void refused(Activity a, int id, String message) {
        drain(a);
        click(a, id);
        waitFor(() -> toast() != null);
        assertEquals(message, toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    /** Hands a finished screen's result to the one that started it, as the system does. */
    public static void back(Activity caller, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " still open", finished.isFinishing());
        shadowOf(caller).callOnActivityResult(REQUESTS.get(finished), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps a dictionary field: the step asks AC_DiteOpt for that dictionary and gets the leaf it returns. */
    public static void pick(Activity step, int id, String dictionary, String businid, String businname) {
        drain(step);
        click(step, id);
        ShadowActivity.IntentForResult r = shadowOf(step).getNextStartedActivityForResult();
        assertNotNull("no picker started", r);
        assertEquals(AC_DiteOpt.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(dictionary, r.intent.getStringExtra("Url"));
        Entity_BaseData leaf = new Entity_BaseData();
        leaf.busintypeid = dictionary;
        leaf.businid = businid;
        leaf.businname = businname;
        leaf.isleaf = 1;
        shadowOf(step).callOnActivityResult(r.requestCode, Activity.RESULT_OK, new Intent().putExtra("Entity", leaf));
        assertEquals(businname, text(step, id));
    }

    /** Taps a field that opens a MenuDialog and chooses one of its entries. */
    public static void menu(Activity a, int id, String choice) {
        click(a, id);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.listView);
        int i = rows(lv).indexOf(choice);
        assertTrue(choice + " not offered", i >= 0);
        lv.performItemClick(null, i, i);
        assertTrue(!d.isShowing());
    }

    /** Turns TimeDialog's wheels to 5 January 2025 and confirms. */
    public static void date(Activity step) {
        date(step, 1, 5, "2025-1-5");
    }

    /** Turns TimeDialog's wheels to the month and day of 2025, confirms, and checks the date the field shows. */
    public static void date(Activity step, int month, int day, String shown) {
        click(step, R.id.et_time);
        TimeDialog d = (TimeDialog) ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.ctime0)).setCurrentItem(2025 - 2012);
        ((WheelView) d.findViewById(R.id.ctime1)).setCurrentItem(month - 1);
        ((WheelView) d.findViewById(R.id.ctime2)).setCurrentItem(day - 1);
        d.findViewById(R.id.sure).performClick();
        assertTrue(!d.isShowing());
        assertEquals(shown, text(step, R.id.et_time));
    }

    /** The rows a list shows, each as the texts of its views. */
    public static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int p = lv.getHeaderViewsCount(); p < lv.getAdapter().getCount() - lv.getFooterViewsCount(); p++) {
            out.add(texts(lv.getAdapter().getView(p, null, lv)).trim());
        }
        return out;
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return " " + ((TextView) v).getText();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Taps the row whose texts contain the given text and starts the screen that answer opens. */
    public static <T extends Activity> T tapThrough(Activity a, ListView lv, String text, Class<T> cls) {
        drain(a);
        int row = 0;
        while (!rows(lv).get(row).contains(text)) {
            row++;
        }
        int p = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return open(a, cls);
    }

    /** Taps the list's footer to load the next page. */
    public static void loadMore(ListView lv) {
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
                .findViewById(R.id.layout_pull_listview_footer).performClick();
    }

    /** The stand-in's complaints and reports of an account. */
    public static List<JsonObject> records(String account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(server.records("complaints")).getAsJsonArray()) {
            if (account.equals(field(e.getAsJsonObject(), "yeAcceptContent", "createrName"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public static String field(JsonObject record, String part, String key) {
        JsonElement v = record.getAsJsonObject(part).get(key);
        return v == null ? null : v.getAsString();
    }

    /** Step 1 as the notes screen starts it: the enterprise and its address; returns step 2. */
    public static <T extends Activity> T step1(Class<? extends Activity> first, Class<T> second, String enterprise) {
        Activity s1 = start(first);
        type(s1, R.id.tv_cont, enterprise);
        type(s1, R.id.et_address, "某区某路1号");
        return clickThrough(s1, R.id.btn_next, second);
    }

    /** The complainant's required fields; returns step 3. */
    public static AC_CR_ComplainThirdSteps complaintStep2(AC_CR_ComplainSecondSteps s2) {
        type(s2, R.id.et_accuser_cont, "李四");
        type(s2, R.id.et_accuser_address, "南城区花园路3号");
        type(s2, R.id.et_accuser_phone, "13811112222");
        pick(s2, R.id.et_diploma, "ZRB64_2006/XLDM", "20", "大学本科");
        return clickThrough(s2, R.id.btn_next, AC_CR_ComplainThirdSteps.class);
    }

    /** The named reporter's required fields; returns step 3. */
    public static AC_CR_ReportingThirdSteps reportStep2(AC_CR_ReportingSecondSteps s2) {
        type(s2, R.id.et_accuser_cont_up, "王五");
        type(s2, R.id.et_accuser_address_up, "北城区长街5号");
        type(s2, R.id.et_accuser_phone, "13933334444");
        pick(s2, R.id.et_diploma_up, "ZRB64_2006/XLDM", "60", "高中");
        return clickThrough(s2, R.id.btn_next, AC_CR_ReportingThirdSteps.class);
    }

    /** Step 3 of goods with its required fields, submitted; the step closes with RESULT_OK. */
    public static void step3(Activity s3, String done) {
        type(s3, R.id.et_wareName, "电饭煲");
        pick(s3, R.id.et_baseIssue, "GS_CH27_2006", "200", "价格问题");
        type(s3, R.id.et_concreteIssue, "标价与结算价不符");
        type(s3, R.id.et_sum, "299");
        date(s3);
        pick(s3, R.id.et_area, "GB/T_2260_2002", "100101", "东城区");
        submit(s3, done);
    }

    /** Clicks the third step's button: the success message shows and the step closes with RESULT_OK. */
    public static void submit(Activity s3, String done) {
        drain(s3);
        click(s3, R.id.btn_next);
        waitFor(() -> done.equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(s3.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s3).getResultCode());
    }
}
