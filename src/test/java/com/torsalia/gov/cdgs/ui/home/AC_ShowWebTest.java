/*
 * Checks AC_ShowWeb, which shows a title and loads a URL passed as intent extras, both when
 * started directly and when opened from the home screen's enterprise query entry. The public
 * static helpers also serve the other screen tests. They read records from the shared server field
 * as JSON, make a refused address for failure cases, compare a loaded page with its record, and
 * read or tap ListView rows that sit behind a header.
 */
package com.torsalia.gov.cdgs.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsalia.AppTest;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.sdjh.gov.cdgs.R;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The web viewer that the home entries open, and the enterprise query that opens it from the home screen. */
public class AC_ShowWebTest extends AppTest {

    @Test
    public void showsTitleLoadsUrlAndBackStepsThroughHistory() {
        String url = CIACApplication.ROOTURL + "Announcement/AnnouncementDetail?id=1&app=app";
        AC_ShowWeb web = start(AC_ShowWeb.class, new Intent().putExtra("Title", "工商公告").putExtra("Url", url));
        assertEquals("工商公告", text(web, R.id.tv_title));
        assertEquals(View.VISIBLE, web.findViewById(R.id.item_table).getVisibility());
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        assertEquals(url, page.getLastLoadedUrl());
        assertFalse(((WebView) web.findViewById(R.id.webview)).getSettings().getSavePassword());
        // Two history entries let the WebView go back, so the back key steps back once and keeps
        // the screen open. The title bar's back button then closes it without another goBack.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(CIACApplication.ROOTURL + "Announcement/AnnouncementDetail?id=2&app=app");

        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        click(web, R.id.back);
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void enterpriseQueryOpensItsAddressAndBackClosesIt() {
        AC_Main main = HomeNewsTest.openHome();
        click(main, R.id.ll_home_3);
        AC_ShowWeb web = next(main, AC_ShowWeb.class);
        assertEquals("查询企业", text(web, R.id.tv_title));
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        assertEquals("http://www.cdcredit.gov.cn", page.getLastLoadedUrl());
        // Even with history to go back to, the back key here closes the viewer and goBack is never
        // called.
        page.pushEntryToHistory("http://www.cdcredit.gov.cn");
        page.pushEntryToHistory("http://www.cdcredit.gov.cn/search");
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, page.getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    /** The records of one kind that the stand-in holds. */
    public static List<JsonObject> data(String kind) {
        // Throws if the records are not a JSON array of objects.
        return JsonParser.parseString(server.records(kind)).getAsJsonArray().asList().stream()
                .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    public static List<String> values(List<JsonObject> items, String field) {
        // Each field is read with getAsString, so an item lacking the field fails with a
        // NullPointerException.
        return items.stream().map(o -> o.get(field).getAsString()).collect(Collectors.toList());
    }

    /** An address on this machine where nothing listens. */
    public static String closedPort() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed on return, so the address
        // refuses connections unless something else takes the port meanwhile.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://localhost:" + s.getLocalPort();
        }
    }

    /** The viewer loaded RootUrl + path, and the stand-in serves that page with its item's title and text. */
    public static void assertServes(AC_ShowWeb web, String path, String kind, String idField, String title,
            String text) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(CIACApplication.ROOTURL + path, url);
        // Pulls out the id parameter's value: for example "...?id=7&app=app" gives "7". A URL
        // without an id keeps its whole text, so indexOf then returns -1 and get throws.
        String id = url.replaceAll(".*[?&]id=([^&]*).*", "$1");
        JsonObject item = data(kind).get(values(data(kind), idField).indexOf(id));
        String html;
        // toASCIIString percent-encodes any non-ASCII characters left in the URL before the page
        // is fetched over HTTP, and the body is read as UTF-8.
        try (InputStream in = new URL(URI.create(url).toASCIIString()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains(item.get(title).getAsString()));
        // Only the first line of the text is looked for, so a multi-line text passes as long as
        // the page holds its opening line.
        assertTrue(html, html.contains(item.get(text).getAsString().split("\n")[0]));
    }

    /** The texts the list's rows show in the view of the given id. */
    public static List<String> rows(ListView lv, int textId) {
        List<String> out = new ArrayList<>();
        // The cast needs the list to have header or footer views, since ListView wraps its adapter
        // only then. Reading the wrapped adapter leaves those rows out, and each row is built
        // afresh with a null convert view.
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) {
            out.add(((TextView) a.getWrappedAdapter().getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Taps the row at the list position (the pull header is position 0). */
    public static void clickRow(ListView lv, int position) {
        // The position is also passed as the row id. The main looper is then run so the work the
        // click posts gets done before the caller checks for a started activity.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
