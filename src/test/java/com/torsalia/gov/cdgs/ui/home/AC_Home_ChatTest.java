/*
 * Checks the chat screen against the local server: each question, typed or sent through an
 * answer's link, adds a right-aligned user bubble and goes out as a JSON request the server
 * records, and its answer comes back as a left-aligned bubble whose links are clickable spans.
 * Helpers send a question, read the server's recorded requests, rebuild the list's bubble views
 * and find a link by its text. The tests cover trimming, kept line breaks, plain user text, the
 * empty-input check and a failed request.
 */
package com.torsalia.gov.cdgs.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsalia.AppTest;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The chat robot: questions go to the stand-in's robot and its answers, with their links, come back as bubbles. */
public class AC_Home_ChatTest extends AppTest {

    @Test
    public void askingShowsBothBubblesAndLinksAskOrOpen() {
        AC_Home_Chat chat = start(AC_Home_Chat.class);
        // Requests already recorded are counted first, so later checks index from this count.
        int asked = chats().size();
        // Surrounding spaces are trimmed before the question is shown and sent.
        ask(chat, " 如何投诉 ");
        List<TextView> rows = bubbles(chat);
        assertEquals("如何投诉", rows.get(0).getText().toString());
        assertTrue(user(rows.get(0)));
        // The answer bubble is added once the server replies, so the test waits for a second row.
        waitFor(() -> bubbles(chat).size() == 2);
        TextView answer = bubbles(chat).get(1);
        assertTrue(!user(answer));
        assertTrue(answer.getText().toString().startsWith("您可以在首页进入“投诉举报”"));
        // Both bubbles' text can be seen: its colour is not clear.
        assertTrue(Color.alpha(rows.get(0).getCurrentTextColor()) > 0);
        assertTrue(Color.alpha(answer.getCurrentTextColor()) > 0);
        JsonObject sent = chats().get(asked).getAsJsonObject();
        assertEquals("0", sent.get("userId").getAsString());
        assertEquals("web", sent.get("platform").getAsString());
        assertEquals("如何投诉", sent.get("question").getAsString());

        // This link asks its text as a new question, adding a third bubble and a second request.
        link(answer, "如何举报").onClick(answer);
        waitFor(() -> bubbles(chat).size() == 3);
        assertEquals("如何举报", chats().get(asked + 1).getAsJsonObject().get("question").getAsString());
        assertTrue(bubbles(chat).get(2).getText().toString().startsWith("发现违法经营行为"));

        ask(chat, "企业年报怎么报");
        waitFor(() -> bubbles(chat).size() == 5);
        TextView report = bubbles(chat).get(4);
        // The announcement link opens a view intent for the server's page, on whatever port it
        // runs, instead of asking.
        link(report, "年报公告").onClick(report);
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().matches("http://localhost:\\d+/Announcement/AnnouncementDetail\\?id=1"));

        EditText et = chat.findViewById(R.id.et_chat_question);
        et.setText("   ");
        // Blank input is refused with an error on the field.
        click(chat, R.id.btn_chat_send);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内容不能为空", String.valueOf(et.getError()));
        assertEquals(5, bubbles(chat).size());
        // Three requests went out, two typed questions and one asked through a link; the
        // announcement link and the blank input sent none.
        assertEquals(asked + 3, chats().size());
    }

    @Test
    public void answersKeepTheirLinesAndUserTextStaysPlain() {
        AC_Home_Chat chat = start(AC_Home_Chat.class);
        ask(chat, "[link submit=\"如何投诉\"]如何投诉[/link]");
        waitFor(() -> bubbles(chat).size() == 2);
        TextView mine = bubbles(chat).get(0);
        assertEquals("[link submit=\"如何投诉\"]如何投诉[/link]", mine.getText().toString());
        // User text is shown as typed, markup and all, with no spans.
        assertTrue(!(mine.getText() instanceof Spanned));

        ask(chat, "如何办理营业执照");
        waitFor(() -> bubbles(chat).size() == 4);
        // Line breaks in the answer survive into the bubble.
        assertEquals("办理营业执照需准备以下材料：\n1.登记申请书；\n2.身份证明；\n3.经营场所证明。\n详见公司设立登记指南",
                bubbles(chat).get(3).getText().toString());

        // The last line is kept when no break closes the answer.
        ask(chat, "办公时间");
        waitFor(() -> bubbles(chat).size() == 6);
        assertEquals("各登记窗口的办公时间为周一至周五9:00-17:00，\n法定节假日除外。", bubbles(chat).get(5).getText().toString());
    }

    @Test
    public void aFailedQuestionKeepsTheUserBubbleAndTellsWhy() {
        AC_Home_Chat chat = start(AC_Home_Chat.class);
        // URL_I is pointed at port 1 on localhost, where the request cannot reach the server.
        CIACApplication.URL_I = "http://localhost:1/i";
        ask(chat, "办公时间");
        waitFor(() -> toast() != null);
        // The failed question keeps its user bubble but gets no answer.
        assertEquals(1, bubbles(chat).size());
        assertEquals("办公时间", bubbles(chat).get(0).getText().toString());
    }

    private static void ask(AC_Home_Chat chat, String question) {
        ((EditText) chat.findViewById(R.id.et_chat_question)).setText(question);
        click(chat, R.id.btn_chat_send);
        shadowOf(Looper.getMainLooper()).idle();
        // Each send is expected to clear the input box.
        assertEquals("", text(chat, R.id.et_chat_question));
    }

    private static JsonArray chats() {
        JsonElement all = JsonParser.parseString(server.records("chats"));
        // Anything other than a JSON array counts as no requests.
        return all.isJsonArray() ? all.getAsJsonArray() : new JsonArray();
    }

    /** The bubbles of the chat list's rows, oldest first, as the list draws them. */
    private static List<TextView> bubbles(AC_Home_Chat chat) {
        ListView lv = chat.findViewById(R.id.plistview_chat);
        List<TextView> out = new ArrayList<>();
        // Header and footer rows are skipped, and each bubble is built anew through the adapter
        // with no recycled view.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_item_chat_content));
        }
        return out;
    }

    private static boolean user(TextView bubble) {
        // User bubbles sit on the right; anything else counts as the robot's.
        return ((LinearLayout.LayoutParams) bubble.getLayoutParams()).gravity == Gravity.RIGHT;
    }

    private static ClickableSpan link(TextView bubble, String text) {
        Spanned s = (Spanned) bubble.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            // A span matches when the text it covers equals the label exactly.
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(text)) {
                return span;
            }
        }
        // A missing link fails the test with the bubble's text in the message.
        throw new AssertionError("no link " + text + " in " + s);
    }
}
