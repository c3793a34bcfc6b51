/*
 * Drives the main screen's scan tab under Robolectric. scanTab selects the tab, idles the main
 * looper and reports the preview surface as created to each holder callback. After that the
 * fragment's camera must be previewing on that surface. frame() builds test frames: a QR code
 * drawn into the luminance plane of an NV21 buffer sized to the camera's preview. These are fed
 * through the shadow camera's preview callback. The tests check three things: a decoded code
 * starts the enterprise result once with the text as its data, a blank frame starts nothing, and
 * after stop and restart a new camera previews and scans again.
 */
package com.torsalia.gov.cdgs.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torsalia.AppTest;
import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/** The scan tab: camera preview, QR codes decoded from preview frames, the enterprise result opened. */
public class FT_CaptureCodeTest extends AppTest {
    /**
     * Shared with AC_CaptureCode_Result_EnterpriseTest, which expects the registration number to
     * be found here, ended by the \r\n line break.
     */
    static final String DATA = "注册号：100101000012345\r\n名称：东城百货有限公司\r\n住所：东城区建设路8号";

    @Test
    public void scannedEnterpriseCodeOpensTheResult() throws Exception {
        AC_Main main = start(AC_Main.class);
        FT_CaptureCode ft = scanTab(main);
        assertTrue(shadowOf(ft.camera).isPreviewing());
        assertSame(ft.sfv_preview.getHolder(), shadowOf(ft.camera).getPreviewDisplay());

        shadowOf(ft.camera).invokePreviewCallback(frame(ft.camera, DATA));
        AC_CaptureCode_Result_Enterprise result = next(main, AC_CaptureCode_Result_Enterprise.class);
        assertEquals(DATA, text(result, R.id.tv_capture_result_enterprise));
    }

    @Test
    public void onlyACodeOpensTheResultOnceAndBackScansAgain() throws Exception {
        ActivityController<AC_Main> c = Robolectric.buildActivity(AC_Main.class).setup();
        AC_Main main = c.get();
        FT_CaptureCode ft = scanTab(main);
        Camera first = ft.camera;
        shadowOf(first).invokePreviewCallback(frame(first, null));
        // A blank frame holds no code, so nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(first).invokePreviewCallback(frame(first, DATA));
        shadowOf(first).invokePreviewCallback(frame(first, DATA));
        assertTrue(shadowOf(main).getNextStartedActivity() != null);
        // Two frames with the same code queued only one start; this second read finds none left.
        assertNull(shadowOf(main).getNextStartedActivity());

        // back from the result screen: the camera is given back while hidden and opened anew
        c.pause().stop();
        assertTrue(shadowOf(first).isReleased());
        // The test plays the window's part: it reports the surface destroyed while the screen is
        // hidden, and created again after resume.
        holder(ft).getCallbacks().forEach(cb -> cb.surfaceDestroyed(holder(ft)));
        c.restart().start().resume();
        created(ft);
        // A different Camera object shows that the released one was not reused after restart.
        assertNotSame(first, ft.camera);
        assertTrue(shadowOf(ft.camera).isPreviewing());
        // Text without a registration label still opens the enterprise result, and it is passed
        // unchanged as the data extra.
        shadowOf(ft.camera).invokePreviewCallback(frame(ft.camera, "企业：西城食品有限公司"));
        assertEquals("企业：西城食品有限公司", next(main, AC_CaptureCode_Result_Enterprise.class).getIntent().getStringExtra("data"));
    }

    /** Opens the scan tab and lets its preview surface be created, as the window does. */
    static FT_CaptureCode scanTab(AC_Main main) {
        click(main, R.id.rb_QR_Code);
        // Idling lets the work posted by the tab click run, so that the scan fragment is in
        // fl_container when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        FT_CaptureCode ft = (FT_CaptureCode) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        created(ft);
        return ft;
    }

    private static void created(FT_CaptureCode ft) {
        // Looping over a copy keeps iteration valid if a callback changes the holder's callback
        // list while handling surfaceCreated.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder(ft).getCallbacks())) {
            cb.surfaceCreated(holder(ft));
        }
    }

    private static ShadowSurfaceView.FakeSurfaceHolder holder(FT_CaptureCode ft) {
        return shadowOf(ft.sfv_preview).getFakeSurfaceHolder();
    }

    /** An NV21 preview frame of the camera's size showing the text's QR code in the middle (a blank one for null). */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square as wide as the smaller dimension and centred. For example, a
        // 640x480 preview gives a 480-pixel code starting at x0 = 80, y0 = 0.
        int w = size.width, h = size.height, side = Math.min(w, h);
        // For null an empty BitMatrix has no set modules, so the whole frame comes out white; the
        // UTF-8 hint makes the Chinese text encode as UTF-8.
        BitMatrix m = text == null ? new BitMatrix(side) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is w*h luminance bytes followed by w*h/2 chroma bytes, so 640x480 needs 460800
        // bytes.
        byte[] f = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the chroma half left at this value keeps the picture
        // grey-scale; the loop below overwrites only the luminance plane.
        Arrays.fill(f, (byte) 128);
        int x0 = (w - side) / 2, y0 = (h - side) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean in = x >= x0 && x < x0 + side && y >= y0 && y < y0 + side;
                // Set modules become luminance 0 (black), and every other pixel, including the
                // margin outside the square, becomes 255 (white).
                f[y * w + x] = in && m.get(x - x0, y - y0) ? 0 : (byte) 255;
            }
        }
        return f;
    }
}
