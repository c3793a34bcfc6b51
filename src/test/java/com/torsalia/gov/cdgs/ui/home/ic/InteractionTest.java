/*
 * Works through the interaction screens reached from AC_Dialogue_I_C. These are the mailbox and
 * the consultation, which need a login and list the account's letters; the contacts tree, which
 * ends in a dial intent; and the form checks that refuse bad input. Tests that log in register an
 * account through registerAndLogIn, and their titles carry that account name, so letters gathers
 * only this test's records from the server field. post drives a list's + button and its form, then
 * hands the form's result back to the list with receiveResult so the list reacts as it would to a
 * returning form. rows and clickRow skip the header rows the lists carry.
 */
package com.torsalia.gov.cdgs.ui.home.ic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsalia.AppTest;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
import com.torsalia.gov.cdgs.ui.home.AC_Dialogue_I_C;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Interaction: the mailbox, the consultation and the contacts, reached from AC_Dialogue_I_C. */
public class InteractionTest extends AppTest {
    /**
     * Ids are in the order fill and post use them: the title, phone and content fields, then the
     * submit button.
     */
    private static final int[] MAILBOX_FORM = {R.id.et_dialogue_ic_add_mailbox_rbTitle, R.id.et_dialogue_ic_add_mailbox_rbPhone,
            R.id.et_dialogue_ic_add_mailbox_rbContent, R.id.btn_dialogue_ic_add_mailbox_submit};
    private static final int[] CONSULT_FORM = {R.id.et_dialogue_ic_add_consult_rbTitle, R.id.et_dialogue_ic_add_consult_rbPhone,
            R.id.et_dialogue_ic_add_consult_rbContent, R.id.btn_dialogue_ic_add_consult_submit};

    @Test
    public void mailboxAfterLoginListsAddsAndShowsLetters() {
        AC_Dialogue_I_C ic = start(AC_Dialogue_I_C.class);
        click(ic, R.id.layout_home_dialogue_i_c_mailbox);
        // While logged out, the mailbox entry opens the login screen instead, which is closed here
        // without logging in.
        next(ic, AC_Center_Login.class).finish();

        // The mailbox opened while logged out loads nothing; its + leads to login, whose result reloads it.
        AC_Dialogue_IC_Mailbox box = start(AC_Dialogue_IC_Mailbox.class);
        click(box, R.id.tv_right);
        // Peeking leaves the intent queued for next, and keeps it to name the request when the
        // login result is handed back.
        Intent toLogin = shadowOf(box).peekNextStartedActivity();
        AC_Center_Login login = next(box, AC_Center_Login.class);
        String account = registerAndLogIn(login);
        // Handing back the login's result code makes the mailbox reload. With no letters yet, it
        // shows the no-data mark.
        shadowOf(box).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        waitFor(() -> box.findViewById(R.id.layout_data_mark).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(box, R.id.tv_data_mark));

        post(box, AC_Dialogue_IC_Add_Mailbox.class, MAILBOX_FORM, "路灯损坏" + account);
        // The stored letter has rtId 1 for the mailbox and carries the phone that post entered.
        JsonObject letter = letters(account).get(0);
        assertEquals("1", letter.get("rtId").getAsString());
        assertEquals("13800138000", letter.get("rbTel").getAsString());
        ListView list = box.findViewById(R.id.plistview_dialogue_ic_mailbox);
        waitFor(() -> rows(list).size() == 1);
        // The row shows the title and the pending status text, since no reply exists.
        assertTrue(rows(list).get(0), rows(list).get(0).contains("路灯损坏" + account) && rows(list).get(0).contains("待回复"));

        // Now logged in, the mailbox entry opens the mailbox directly.
        click(ic, R.id.layout_home_dialogue_i_c_mailbox);
        AC_Dialogue_IC_Mailbox reopened = next(ic, AC_Dialogue_IC_Mailbox.class);
        ListView list2 = reopened.findViewById(R.id.plistview_dialogue_ic_mailbox);
        waitFor(() -> rows(list2).size() == 1);
        clickRow(list2, 0);
        AC_Dialogue_IC_Mailbox_Detail detail = next(reopened, AC_Dialogue_IC_Mailbox_Detail.class);
        assertEquals("路灯损坏" + account, text(detail, R.id.tv_dialogue_ic_mailbox_rbTitle));
        // The stored date is compared only up to its first dot, which is how the detail shows it.
        assertEquals(letter.get("commitDate").getAsString().split("\\.")[0], text(detail, R.id.tv_dialogue_ic_mailbox_commitDate));
        assertEquals("路灯损坏" + account + "的内容", text(detail, R.id.tv_dialogue_ic_mailbox_rbContent));
        // No reply was stored, so the reply section stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_dialogue_ic_mailbox_restoreContent).getVisibility());
    }

    @Test
    public void consultationIsListedApartFromTheMailbox() {
        AC_Dialogue_I_C ic = start(AC_Dialogue_I_C.class);
        click(ic, R.id.layout_home_dialogue_i_c_consult);
        String account = registerAndLogIn(next(ic, AC_Center_Login.class));

        click(ic, R.id.layout_home_dialogue_i_c_consult);
        AC_Dialogue_IC_Consult consult = next(ic, AC_Dialogue_IC_Consult.class);
        waitFor(() -> text(consult, R.id.tv_data_mark).equals("暂无数据"));
        post(consult, AC_Dialogue_IC_Add_Consult.class, CONSULT_FORM, "营业执照" + account);
        // A consultation is stored with rtId 2.
        assertEquals("2", letters(account).get(0).get("rtId").getAsString());

        click(ic, R.id.layout_home_dialogue_i_c_mailbox);
        AC_Dialogue_IC_Mailbox box = next(ic, AC_Dialogue_IC_Mailbox.class);
        waitFor(() -> text(box, R.id.tv_data_mark).equals("暂无数据"));
        post(box, AC_Dialogue_IC_Add_Mailbox.class, MAILBOX_FORM, "来信" + account);
        ListView boxList = box.findViewById(R.id.plistview_dialogue_ic_mailbox);
        waitFor(() -> rows(boxList).size() == 1);
        assertTrue(rows(boxList).get(0).contains("来信" + account));

        click(ic, R.id.layout_home_dialogue_i_c_consult);
        AC_Dialogue_IC_Consult again = next(ic, AC_Dialogue_IC_Consult.class);
        ListView list = again.findViewById(R.id.plistview_dialogue_ic_consult);
        waitFor(() -> rows(list).size() == 1);
        // The account now has two letters, but this list shows one row, so each list holds only
        // its own rtId.
        assertTrue(rows(list).get(0), rows(list).get(0).contains("营业执照" + account) && rows(list).get(0).contains("待回复"));
        clickRow(list, 0);
        AC_Dialogue_IC_Consult_Detail detail = next(again, AC_Dialogue_IC_Consult_Detail.class);
        assertEquals("营业执照" + account, text(detail, R.id.tv_dialogue_ic_consult_rbTitle));
        // letters is newest first: index 0 is the mailbox letter sent last, and index 1 is the
        // consultation.
        assertEquals(letters(account).get(1).get("commitDate").getAsString().split("\\.")[0],
                text(detail, R.id.tv_dialogue_ic_consult_commitDate));
        assertEquals("营业执照" + account + "的内容", text(detail, R.id.tv_dialogue_ic_consult_rbContent));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_dialogue_ic_consult_restoreContent).getVisibility());
    }

    @Test
    public void contactsLeadFromAreasToDialingANumber() {
        AC_Dialogue_I_C ic = start(AC_Dialogue_I_C.class);
        click(ic, R.id.layout_home_dialogue_i_c_relation);
        AC_Dialogue_IC_Ralation areas = next(ic, AC_Dialogue_IC_Ralation.class);
        ListView areaList = areas.findViewById(R.id.plistview_ic_ralation);
        // Four areas load. Row 0 opens its department types, titled with the area name.
        waitFor(() -> rows(areaList).size() == 4);
        assertEquals(Arrays.asList("市局机关", "东城区分局", "西城区分局", "高新区分局"), rows(areaList));

        clickRow(areaList, 0);
        AC_Dialogue_IC_Ralation_Type types = next(areas, AC_Dialogue_IC_Ralation_Type.class);
        assertEquals("市局机关", text(types, R.id.tv_title));
        ListView typeList = types.findViewById(R.id.plistview_ic_ralation_type);
        waitFor(() -> rows(typeList).size() == 3);
        assertEquals(Arrays.asList("办公室", "消费者权益保护处", "市场规范管理处"), rows(typeList));
        clickRow(typeList, 1);
        // The department detail joins area and department with "--" in its subtitle, and shows the
        // department's description and numbers.
        AC_Dialogue_IC_Ralation_Type_Detail dept = next(types, AC_Dialogue_IC_Ralation_Type_Detail.class);
        ListView phones = dept.findViewById(R.id.nonScroListview_dialogue_ic_ralation_type_detail_phone);
        waitFor(() -> rows(phones).size() > 0);
        assertEquals("市局机关--消费者权益保护处", text(dept, R.id.tv_dialogue_ic_ralation_type_detail_subtitle));
        assertEquals("受理消费投诉、举报及咨询", text(dept, R.id.tv_dialogue_ic_ralation_type_detail_content));
        assertEquals(View.VISIBLE, dept.findViewById(R.id.layout_dialogue_ic_ralation_type_detail_content).getVisibility());
        assertEquals(Arrays.asList("12315", "13800000102", "13800000112"), rows(phones));

        // The phone has a dialer.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        // This registers an activity that handles ACTION_DIAL for tel: data, so the dial intent
        // resolves in Robolectric's package manager.
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(dept.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(dept.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        // Row 2 dials its own number through ACTION_DIAL with a tel: URI.
        clickRow(phones, 2);
        Intent dial = shadowOf(dept).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000112", dial.getDataString());

        // Area row 1 opens the detail directly, with no type list, and shows the area name, its
        // address and its numbers.
        clickRow(areaList, 1);
        AC_Dialogue_IC_Ralation_Type_Detail area = next(areas, AC_Dialogue_IC_Ralation_Type_Detail.class);
        ListView areaPhones = area.findViewById(R.id.nonScroListview_dialogue_ic_ralation_type_detail_phone);
        waitFor(() -> rows(areaPhones).size() > 0);
        assertEquals("东城区分局", text(area, R.id.tv_dialogue_ic_ralation_type_detail_subtitle));
        assertEquals("地址：东城区建设路8号", text(area, R.id.tv_dialogue_ic_ralation_type_detail_content));
        assertEquals(Arrays.asList("13800000002", "13800000022"), rows(areaPhones));

        clickRow(areaList, 3);
        AC_Dialogue_IC_Ralation_Type types4 = next(areas, AC_Dialogue_IC_Ralation_Type.class);
        ListView typeList4 = types4.findViewById(R.id.plistview_ic_ralation_type);
        waitFor(() -> rows(typeList4).size() == 2);
        clickRow(typeList4, 1);
        // This department has no description, so the content section is hidden while the subtitle
        // still joins area and department.
        AC_Dialogue_IC_Ralation_Type_Detail noText = next(types4, AC_Dialogue_IC_Ralation_Type_Detail.class);
        ListView noTextPhones = noText.findViewById(R.id.nonScroListview_dialogue_ic_ralation_type_detail_phone);
        waitFor(() -> rows(noTextPhones).size() == 1);
        assertEquals("高新区分局--市场监管科", text(noText, R.id.tv_dialogue_ic_ralation_type_detail_subtitle));
        assertEquals(View.GONE, noText.findViewById(R.id.layout_dialogue_ic_ralation_type_detail_content).getVisibility());
    }

    @Test
    public void formsRefuseEmptyTitleAndMalformedPhoneAndSendNothing() {
        AC_Dialogue_I_C ic = start(AC_Dialogue_I_C.class);
        click(ic, R.id.layout_home_dialogue_i_c_mailbox);
        String account = registerAndLogIn(next(ic, AC_Center_Login.class));
        Object[][] screens = {{R.id.layout_home_dialogue_i_c_mailbox, AC_Dialogue_IC_Mailbox.class, AC_Dialogue_IC_Add_Mailbox.class,
                MAILBOX_FORM}, {R.id.layout_home_dialogue_i_c_consult, AC_Dialogue_IC_Consult.class, AC_Dialogue_IC_Add_Consult.class,
                CONSULT_FORM}};
        for (Object[] s : screens) {
            int[] f = (int[]) s[3];
            click(ic, (Integer) s[0]);
            @SuppressWarnings("unchecked")
            Activity list = next(ic, (Class<Activity>) s[1]);
            waitFor(() -> text(list, R.id.tv_data_mark).equals("暂无数据"));
            click(list, R.id.tv_right);
            @SuppressWarnings("unchecked")
            Activity form = next(list, (Class<Activity>) s[2]);
            // A title of only spaces is refused like an empty one. A 10-digit phone and an
            // 11-digit phone starting with 2 are both refused, and the form stays open.
            fill(form, f, "  ", "13800138000", "内容");
            click(form, f[3]);
            assertEquals("不能为空~", String.valueOf(((EditText) form.findViewById(f[0])).getError()));
            fill(form, f, "标题", "1380013800", "内容");
            click(form, f[3]);
            assertEquals("请输入正确的手机号~", String.valueOf(((EditText) form.findViewById(f[1])).getError()));
            fill(form, f, "标题", "23800138000", "内容");
            click(form, f[3]);
            assertEquals("请输入正确的手机号~", String.valueOf(((EditText) form.findViewById(f[1])).getError()));
            assertTrue(!form.isFinishing());
            form.finish();
            list.finish();
        }
        click(ic, R.id.layout_home_dialogue_i_c_mailbox);
        AC_Dialogue_IC_Mailbox box = next(ic, AC_Dialogue_IC_Mailbox.class);
        waitFor(() -> text(box, R.id.tv_data_mark).equals("暂无数据"));
        // The refused forms sent nothing, so the account has no letters.
        assertEquals(0, letters(account).size());
    }

    /** Sends a letter through the list's + button and its form, and hands the form's result back to the list. */
    private static void post(Activity list, Class<? extends Activity> formClass, int[] f, String title) {
        click(list, R.id.tv_right);
        // The form's intent is kept to name the request when its result is handed back.
        Intent toForm = shadowOf(list).peekNextStartedActivity();
        Activity form = next(list, formClass);
        fill(form, f, title, "13800138000", title + "的内容");
        click(form, f[3]);
        // Submitting shows a dialog with the success text, which confirm answers, and the form
        // then finishes.
        confirm("提交成功！");
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(toForm, shadowOf(form).getResultCode(), null);
    }

    private static void fill(Activity form, int[] f, String title, String phone, String content) {
        type(form, f[0], title);
        type(form, f[1], phone);
        type(form, f[2], content);
    }

    /** The letters the stand-in stored for an account, newest first. */
    private static List<JsonObject> letters(String account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(server.records("letters")).getAsJsonArray()) {
            if (account.equals(e.getAsJsonObject().get("senderName").getAsString())) {
                // Inserting at index 0 reverses the stored order, so the record stored last comes
                // first. A record without senderName makes getAsString fail.
                out.add(0, e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The texts of each data row the list shows (header and footer rows left out). */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        // Before the list's adapter is set there are no rows, so polling in waitFor finds nothing
        // instead of failing.
        if (a == null) {
            return out;
        }
        // Header and footer positions are skipped. For example, one header, no footer and a count
        // of 4 reads positions 1 to 3.
        for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
            // Row texts are joined with spaces and trimmed: "A" and "B" give "A B " and then "A
            // B".
            out.add(texts(a.getView(i, null, lv)).trim());
        }
        return out;
    }

    private static void clickRow(ListView lv, int row) {
        // Rows count from the first data row, so the header count is added. The adapter's own item
        // id is passed, and unlike the AC_ShowWebTest helper the main looper is not run here.
        int position = row + lv.getHeaderViewsCount();
        ListAdapter a = lv.getAdapter();
        lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            // Any TextView, including buttons and edit fields, adds its text and a space. Groups
            // add their children's texts depth first, and other views add nothing.
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
