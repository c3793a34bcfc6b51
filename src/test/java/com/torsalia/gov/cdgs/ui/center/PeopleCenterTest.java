/*
 * Drives the personal-centre screens under Robolectric as a user would: registering, logging in,
 * changing the name and password, logging out, reading my messages and surveys, and the input
 * rules that refuse a form before anything is sent. Most tests register a fresh account from
 * account(), so no earlier test has already taken it. Each test checks both what the screens show
 * and what the server kept, read back through stored() and saved(). The helpers at the end hold
 * the common moves: submit() clicks and waits for either a message dialog or the screen closing,
 * confirm() presses that dialog's button, and returnTo() hands a closed screen's result back to
 * its caller.
 */
package com.torsalia.gov.cdgs.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsalia.AppTest;
import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.gov.cdgs.ui.home.ic.AC_Dialogue_IC_Add_Mailbox;
import com.torsalia.sdjh.gov.cdgs.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre: account, login, settings, my messages and surveys, against the server stand-in. */
public class PeopleCenterTest extends AppTest {
    /**
     * These are the exact error texts the register form sets on its account and password fields.
     * The rules test compares against them directly.
     */
    private static final String ACCOUNT_RULE = "字母、数字，长度8-20之间";
    private static final String PASSWORD_RULE = "字母、数字，长度8-16之间";
    /**
     * This counter is shared by every test in the class, so two account() calls differ even when
     * they fall in the same millisecond.
     */
    private static int accounts;

    @Test
    public void registerStoresTheAccountOnceAndItsDialogClosesTheScreen() {
        AC_Center_Login login = start(AC_Center_Login.class);
        click(login, R.id.tv_center_login_register);
        AC_Center_Register reg = next(login, AC_Center_Register.class);
        String acc = account();
        fillRegister(reg, acc, "pass567890abcdef", "pass567890abcdef");
        assertEquals("注册成功^_^", submit(reg, R.id.btn_center_register_submit));
        // The server keeps the password exactly as typed, and it uses the account itself as the
        // first user name.
        JsonObject user = stored("users", "userAccount", acc);
        assertEquals("pass567890abcdef", user.get("userPassword").getAsString());
        assertEquals(acc, user.get("userName").getAsString());
        // Confirming the success dialog closes the register screen. Confirming the
        // duplicate-account dialog further down leaves its screen open.
        confirm(reg);
        assertTrue(reg.isFinishing());

        // A second registration with the same account is refused, even with a different password.
        AC_Center_Register again = start(AC_Center_Register.class);
        fillRegister(again, acc, "other123", "other123");
        assertEquals("该账号已被注册", submit(again, R.id.btn_center_register_submit));
        confirm(again);
        assertFalse(again.isFinishing());
    }

    @Test
    public void loggedOutEntriesAskForLoginAndLoginShowsTheName() {
        String acc = account();
        // The account is registered but not logged in, so the centre shows its default name.
        register(acc, "pass1234");
        AC_Main main = centre();
        assertEquals("未登录", text(main, R.id.tv_people_center_uAccount));
        // Each of the four entries is checked the same way: a toast, then a delayed start of the
        // login screen.
        for (int entry : new int[] {R.id.layout_people_center_info, R.id.layout_people_center_complain,
                R.id.layout_people_center_survey, R.id.layout_people_center_set}) {
            assertEquals(AC_Center_Login.class.getName(), askedToLogIn(main, entry).getComponent().getClassName());
        }
        // The request intent is kept so the login screen's result can be handed back to main
        // through returnTo.
        Intent request = askedToLogIn(main, R.id.layout_people_center_info);
        AC_Center_Login login = start(AC_Center_Login.class, request);
        type(login, R.id.et_center_login_uAccount, acc);
        type(login, R.id.et_center_login_upwd, "pass9999");
        assertEquals("账号或密码错误", submit(login, R.id.btn_center_login_submit));
        confirm(login);
        type(login, R.id.et_center_login_upwd, "pass1234");
        // A null from submit means the screen closed without a dialog, which is how a successful
        // login shows here.
        assertNull(submit(login, R.id.btn_center_login_submit));
        assertEquals(22, shadowOf(login).getResultCode());
        returnTo(main, request, login);
        assertEquals(acc, text(main, R.id.tv_people_center_uAccount));

        // A new login screen comes up with the account of the last login already in its field.
        AC_Center_Login next = start(AC_Center_Login.class);
        assertEquals(acc, text(next, R.id.et_center_login_uAccount));
    }

    @Test
    public void settingsChangeNameAndPassword() {
        String acc = account();
        register(acc, "pass1234");
        login(acc, "pass1234");
        // saved() returns the whole user_login preferences map as text, so this checks that the
        // password appears nowhere in what is kept.
        assertFalse(saved().contains("pass1234"));
        AC_Main main = centre();
        assertEquals(acc, text(main, R.id.tv_people_center_uAccount));
        click(main, R.id.layout_people_center_set);
        // Peeking leaves the started intent in place. The copy kept here is used later to hand the
        // settings screen's result back to main.
        Intent toSet = shadowOf(main).peekNextStartedActivity();
        AC_Center_Set set = next(main, AC_Center_Set.class);

        click(set, R.id.layout_center_set_uname);
        Intent toName = shadowOf(set).peekNextStartedActivity();
        AC_Center_Modify_Uname name = next(set, AC_Center_Modify_Uname.class);
        assertEquals(acc, text(name, R.id.et_center_modify_uname));
        // The name field starts with the account, which is the current name, and is overwritten
        // with the new name.
        type(name, R.id.et_center_modify_uname, "王小明2016");
        assertEquals("昵称修改成功^_^", submit(name, R.id.btn_center_modify_uname_submit));
        confirm(name);
        returnTo(set, toName, name);

        click(set, R.id.layout_center_set_upwd);
        Intent toPwd = shadowOf(set).peekNextStartedActivity();
        AC_Center_Modify_Upwd pwd = next(set, AC_Center_Modify_Upwd.class);
        fillPassword(pwd, "pass1234", "newpass99", "newpass99");
        assertEquals("密码修改成功^_^", submit(pwd, R.id.btn_center_modify_upwd_submit));
        confirm(pwd);
        returnTo(set, toPwd, pwd);
        // The new password is kept out of the preferences just like the first one.
        assertFalse(saved().contains("newpass99"));

        // The new name appears in the centre only after the settings screen has closed and its
        // result reaches main. The server record holds the new name as well.
        click(set, R.id.back);
        returnTo(main, toSet, set);
        assertEquals("王小明2016", text(main, R.id.tv_people_center_uAccount));
        assertEquals("王小明2016", stored("users", "userAccount", acc).get("userName").getAsString());

        // The login screen fills in the account on its own, so only the password is typed. The old
        // password is refused and the new one succeeds.
        AC_Center_Login again = start(AC_Center_Login.class);
        type(again, R.id.et_center_login_upwd, "pass1234");
        assertEquals("账号或密码错误", submit(again, R.id.btn_center_login_submit));
        confirm(again);
        type(again, R.id.et_center_login_upwd, "newpass99");
        assertNull(submit(again, R.id.btn_center_login_submit));
    }

    @Test
    public void logoutShowsTheDefaultNameAndAsksForLoginAgain() {
        String acc = account();
        register(acc, "pass1234");
        login(acc, "pass1234");
        AC_Main main = centre();
        click(main, R.id.layout_people_center_set);
        Intent toSet = shadowOf(main).peekNextStartedActivity();
        AC_Center_Set set = next(main, AC_Center_Set.class);
        // Logging out starts the login screen from settings. Backing out of it, and then returning
        // each result in turn, leaves main showing the logged-out state.
        click(set, R.id.btn_center_set_exitLogin);
        Intent toLogin = shadowOf(set).peekNextStartedActivity();
        AC_Center_Login login = next(set, AC_Center_Login.class);
        click(login, R.id.back);
        returnTo(set, toLogin, login);
        returnTo(main, toSet, set);
        assertEquals("未登录", text(main, R.id.tv_people_center_uAccount));
        assertEquals(AC_Center_Login.class.getName(),
                askedToLogIn(main, R.id.layout_people_center_info).getComponent().getClassName());
    }

    @Test
    public void myMessagesListEveryLetterAndShowTheReply() {
        // liuyang2016 is held in the stand-in's data with one consultation that has been replied to.
        login("liuyang2016", "ly201605");
        // A new mailbox letter is sent first. This puts an unreplied letter in the list next to
        // the replied consultation that the account already has.
        AC_Dialogue_IC_Add_Mailbox add = start(AC_Dialogue_IC_Add_Mailbox.class);
        type(add, R.id.et_dialogue_ic_add_mailbox_rbTitle, "夜市占道经营");
        type(add, R.id.et_dialogue_ic_add_mailbox_rbPhone, "13800000901");
        type(add, R.id.et_dialogue_ic_add_mailbox_rbContent, "夜市摊位占用人行道，行人无法通行。");
        assertEquals("提交成功！", submit(add, R.id.btn_dialogue_ic_add_mailbox_submit));

        AC_Main main = centre();
        click(main, R.id.layout_people_center_info);
        AC_Center_Info info = next(main, AC_Center_Info.class);
        ListView lv = info.findViewById(R.id.plistview_center_info);
        // The list loads asynchronously. Rows are read by adapter position: the new letter sits at
        // 1 and the older consultation at 2.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        View mail = row(lv, 1), consult = row(lv, 2);
        assertEquals("局长信箱：", text(mail, R.id.tv_item_center_info_rtId_toName));
        assertEquals("待回复", text(mail, R.id.tv_item_center_info_restoreState));
        assertEquals("网上咨询：", text(consult, R.id.tv_item_center_info_rtId_toName));
        assertEquals("已回复", text(consult, R.id.tv_item_center_info_restoreState));
        assertEquals("2016-05-03 10:20:30", text(consult, R.id.tv_item_center_info_commitDate));

        // Each item click starts a new detail screen from info, which next() then opens.
        lv.performItemClick(mail, 1, 1);
        AC_Center_Info_Detail open = next(info, AC_Center_Info_Detail.class);
        assertEquals("局长信箱：", text(open, R.id.tv_center_info_detail_rtId_toName));
        assertEquals("夜市摊位占用人行道，行人无法通行。", text(open, R.id.tv_center_info_detail_rbContent).trim());
        // An unreplied letter hides the reply block. The replied consultation shows that block
        // with its reply date and text.
        assertFalse(open.findViewById(R.id.layout_center_info_detail_rbBackContent).isShown());

        lv.performItemClick(consult, 2, 2);
        AC_Center_Info_Detail replied = next(info, AC_Center_Info_Detail.class);
        assertTrue(replied.findViewById(R.id.layout_center_info_detail_rbBackContent).isShown());
        assertEquals("2016-05-05", text(replied, R.id.tv_center_info_detail_restoreTime));
        assertTrue(text(replied, R.id.tv_center_info_detail_rbBackContent).trim().startsWith("请携带营业执照正副本"));
    }

    @Test
    public void surveysListTypesAndTestsAndOpenTheExamPage() {
        String acc = account();
        register(acc, "pass1234");
        login(acc, "pass1234");
        AC_Main main = centre();
        click(main, R.id.layout_people_center_survey);
        AC_Center_Survey survey = next(main, AC_Center_Survey.class);
        ListView types = survey.findViewById(R.id.plistview_center_survey);
        // waitFor holds until the adapter has four positions. The last position is the footer that
        // loadMorePastTheEnd taps.
        waitFor(() -> types.getAdapter().getCount() == 4);
        assertEquals("消费者满意度调查", text(row(types, 1), R.id.tv_item_center_survey_etName));
        // Asking for another page when every page is shown must leave the list as it is.
        loadMorePastTheEnd(types);

        types.performItemClick(row(types, 1), 1, 1);
        AC_Center_Survey_Columns columns = next(survey, AC_Center_Survey_Columns.class);
        ListView tests = columns.findViewById(R.id.plistview_center_survey_columns);
        waitFor(() -> tests.getAdapter().getCount() == 4);
        assertEquals("12315热线服务满意度调查", text(row(tests, 2), R.id.tv_item_center_survey_columns_examTitle));
        loadMorePastTheEnd(tests);

        tests.performItemClick(row(tests, 1), 1, 1);
        AC_ShowWeb web = next(columns, AC_ShowWeb.class);
        assertEquals("问卷调查", text(web, R.id.tv_title));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the ending of the URL is compared, which leaves the base address out. The query
        // carries the ids of the chosen type and test.
        assertTrue(url, url.endsWith("exam/particulartest_init.go?web_id=20&et_id=1&exam_id=11&inst_state=1"));
    }

    @Test
    public void accountPasswordAndNameRulesRefuseBeforeSending() {
        AC_Center_Register reg = start(AC_Center_Register.class);
        String acc = account();
        // Each row holds the account, the password, the confirmation and the one field expected to
        // show an error; the other two fields must show none. The cases sit just past each rule: 7
        // and 21 characters for the account, 7 and 17 for the password, a character that is
        // neither letter nor digit in each, and a confirmation that does not match.
        String[][] refused = {
                {"abc1234", "pass1234", "pass1234", "account"},
                {"abcdefghij0123456789k", "pass1234", "pass1234", "account"},
                {"abcd_1234", "pass1234", "pass1234", "account"},
                {acc, "pass123", "pass123", "password"},
                {acc, "pass567890abcdefg", "pass567890abcdefg", "password"},
                {acc, "pass-1234", "pass-1234", "password"},
                {acc, "pass1234", "pass1235", "confirm"}};
        for (String[] c : refused) {
            // One register screen is reused for every case, with all three fields typed again each
            // time.
            fillRegister(reg, c[0], c[1], c[2]);
            click(reg, R.id.btn_center_register_submit);
            assertEquals(c[0] + "/" + c[1], c[3].equals("account") ? ACCOUNT_RULE : null,
                    error(reg, R.id.et_center_register_uAccount));
            assertEquals(c[3].equals("password") ? PASSWORD_RULE : null, error(reg, R.id.et_center_register_new_password));
            assertEquals(c[3].equals("confirm") ? "两次密码输入不一致" : null,
                    error(reg, R.id.et_center_register_confirm_password));
        }

        register(acc, "pass1234");
        AC_Center_Login login = start(AC_Center_Login.class);
        // An account of only spaces counts as empty. The password is checked only once the account
        // passes.
        type(login, R.id.et_center_login_uAccount, "   ");
        click(login, R.id.btn_center_login_submit);
        assertEquals("不能为空~", error(login, R.id.et_center_login_uAccount));
        type(login, R.id.et_center_login_uAccount, acc);
        type(login, R.id.et_center_login_upwd, " ");
        click(login, R.id.btn_center_login_submit);
        assertEquals("不能为空~", error(login, R.id.et_center_login_upwd));
        type(login, R.id.et_center_login_upwd, "pass1234");
        assertNull(submit(login, R.id.btn_center_login_submit));

        AC_Center_Modify_Uname name = start(AC_Center_Modify_Uname.class);
        // One name has a character outside letters, digits and Chinese, and the other has 21
        // Chinese characters, one past the limit of 20. Both get the same message.
        for (String bad : new String[] {"王小明!", "一二三四五六七八九十一二三四五六七八九十一"}) {
            type(name, R.id.et_center_modify_uname, bad);
            click(name, R.id.btn_center_modify_uname_submit);
            assertEquals(bad, "字母、数字、中文，长度0-20之间", error(name, R.id.et_center_modify_uname));
        }

        AC_Center_Modify_Upwd pwd = start(AC_Center_Modify_Upwd.class);
        // Each case pairs with the field at the same index in fields: an empty old password, a
        // 7-character new password, a mismatched confirmation, and a wrong old password. The last
        // error lands on the old-password field.
        String[][] pwdRefused = {
                {"", "newpass99", "newpass99", "不能为空"},
                {"pass1234", "short12", "short12", PASSWORD_RULE},
                {"pass1234", "newpass99", "newpass98", "两次密码输入不一致"},
                {"wrong123", "newpass99", "newpass99", "旧密码输入错误"}};
        int[] fields = {R.id.et_center_modify_upwd_old_password, R.id.et_center_modify_upwd_new_password,
                R.id.et_center_modify_upwd_confirm_password, R.id.et_center_modify_upwd_old_password};
        for (int i = 0; i < pwdRefused.length; i++) {
            fillPassword(pwd, pwdRefused[i][0], pwdRefused[i][1], pwdRefused[i][2]);
            click(pwd, R.id.btn_center_modify_upwd_submit);
            assertEquals(pwdRefused[i][3], error(pwd, fields[i]));
        }

        // Once pending main-looper work has run, none of the three screens shows a dialog and the
        // stored user is unchanged. This shows that every refusal above came before anything was
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(reg));
        assertNull(dialog(name));
        assertNull(dialog(pwd));
        JsonObject user = stored("users", "userAccount", acc);
        assertEquals(acc, user.get("userName").getAsString());
        assertEquals("pass1234", user.get("userPassword").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** A new account of 20 letters and digits, the longest the rule allows. */
    private static String account() {
        // The format gives "pc", 5 digits of the counter and 13 digits of the epoch milliseconds.
        // For example, the third call at 1234567890123 ms gives pc000031234567890123.
        return String.format("pc%05d%013d", ++accounts, System.currentTimeMillis());
    }

    /**
     * Starts the main screen and switches to the personal-centre tab. It then idles the main
     * looper so the tab shows the current login state before any assertion.
     */
    private static AC_Main centre() {
        AC_Main main = start(AC_Main.class);
        click(main, R.id.rb_personal_center);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a personal-centre entry while logged out: it says so, and the login screen follows after 800 ms. */
    private static Intent askedToLogIn(AC_Main main, int entry) {
        // Toasts are reset so that toast() reads the one this click shows. Nothing may be started
        // before the 800 ms of looper time have been idled through.
        ShadowToast.reset();
        click(main, entry);
        assertEquals("请先登录", toast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Registers through the screen and confirms the success dialog. Any other answer fails the
     * test.
     */
    private static void register(String acc, String pwd) {
        AC_Center_Register reg = start(AC_Center_Register.class);
        fillRegister(reg, acc, pwd, pwd);
        assertEquals("注册成功^_^", submit(reg, R.id.btn_center_register_submit));
        confirm(reg);
    }

    /**
     * Logs in through the screen. The test fails unless the screen closes without a dialog.
     */
    private static void login(String acc, String pwd) {
        AC_Center_Login login = start(AC_Center_Login.class);
        type(login, R.id.et_center_login_uAccount, acc);
        type(login, R.id.et_center_login_upwd, pwd);
        assertNull(submit(login, R.id.btn_center_login_submit));
    }

    private static void fillRegister(Activity a, String acc, String pwd, String confirm) {
        type(a, R.id.et_center_register_uAccount, acc);
        type(a, R.id.et_center_register_new_password, pwd);
        type(a, R.id.et_center_register_confirm_password, confirm);
    }

    private static void fillPassword(Activity a, String old, String pwd, String confirm) {
        type(a, R.id.et_center_modify_upwd_old_password, old);
        type(a, R.id.et_center_modify_upwd_new_password, pwd);
        type(a, R.id.et_center_modify_upwd_confirm_password, confirm);
    }

    /** All that the app keeps of the logged-in user. */
    private static String saved() {
        // Reads the preferences file directly from the application, whatever screen is open.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_login", Context.MODE_PRIVATE).getAll().toString();
    }

    private static String error(Activity a, int id) {
        // Returns the field's error text, or null when the field has none.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Clicks the button and waits for the answer: the screen's message dialog text, or null when the screen closed. */
    private static String submit(Activity a, int button) {
        click(a, button);
        // The answer comes asynchronously, so waitFor polls until the screen is finishing or one
        // of its dialogs is showing. If both happen, the dialog's text is still returned.
        waitFor(() -> a.isFinishing() || dialog(a) != null);
        Dialog d = dialog(a);
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_dialog_msg)).getText().toString();
    }

    private static void confirm(Activity a) {
        // The screen must be showing a dialog here. Idling afterwards runs what the confirm click
        // posts, such as finishing the screen.
        dialog(a).findViewById(R.id.btn_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog(Activity a) {
        // A dialog's context may wrap the activity, so it is unwrapped through base contexts until
        // it reaches the activity or there is no wrapper left. The first showing dialog that
        // belongs to this activity is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != a) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == a) {
                return d;
            }
        }
        return null;
    }

    /** Hands a closed screen's result back to the one that started it, as the system does. */
    private static void returnTo(Activity caller, Intent request, Activity closed) {
        // The closed screen must already be finishing. Its result code and intent are then
        // delivered to the caller for the original request, and the looper is idled so the caller
        // can update its views.
        assertTrue(closed.getClass().getSimpleName(), closed.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView lv, int position) {
        // Builds a fresh view for that adapter position without the list laying it out. Reading it
        // shows what the row would display.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the footer when every page is shown: it says so, the footer returns to its resting state and can load again. */
    private static void loadMorePastTheEnd(ListView lv) {
        // The last adapter position is taken as the footer, and the count is kept so the check can
        // show that no rows were added.
        ListAdapter adapter = lv.getAdapter();
        int rows = adapter.getCount();
        View footer = adapter.getView(rows - 1, null, lv);
        // The footer is tapped twice to show it comes back usable each time. Each tap shows the
        // loading text, then a new toast says this is the last page, the footer text and spinner
        // return to rest, and the row count is unchanged.
        for (int i = 0; i < 2; i++) {
            // Counting toasts before the tap lets the wait notice a new toast even when its text
            // matches the one before.
            int toasts = ShadowToast.shownToastCount();
            footer.findViewById(R.id.layout_pull_listview_footer).performClick();
            assertEquals("正在加载…", text(footer, R.id.tv_pull_listview_footer));
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("已经是最后一页了", toast());
            assertEquals("加载更多", text(footer, R.id.tv_pull_listview_footer));
            assertEquals(View.GONE, footer.findViewById(R.id.pb_pull_listview_footer).getVisibility());
            assertEquals(rows, adapter.getCount());
        }
    }

    private static JsonObject stored(String kind, String field, String value) {
        // Parses the server's records of the given kind as a JSON array and returns the first
        // record whose field equals the value. If no record matches, the test fails with an
        // AssertionError naming the value.
        for (JsonElement e : JsonParser.parseString(server.records(kind)).getAsJsonArray()) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("not stored: " + value);
    }
}
