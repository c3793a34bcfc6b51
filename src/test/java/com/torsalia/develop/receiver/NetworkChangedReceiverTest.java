/*
 * Drives the network receiver that the application registers, by faking the active network and
 * sending connectivity broadcasts, then counting toasts. changed sends one broadcast and drains
 * the main looper, and network builds the faked NetworkInfo. Each step of the single test builds
 * on the toast count of the one before, so their order matters.
 */
package com.torsalia.develop.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torsalia.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The network notice, which the application registers when it starts. */
public class NetworkChangedReceiverTest extends AppTest {

    @Test
    public void lossAndWifiRecoveryAreAnnouncedAfterTheFirstBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The first broadcast is not announced even though no network is active.
        changed(app);
        assertEquals(0, ShadowToast.shownToastCount());

        changed(app);
        assertEquals("T_T网络连接异常", toast());
        // A Wi-Fi network that is still connecting counts as lost, so the loss message is shown
        // again (count 1 to 2).
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING));
        changed(app);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("T_T网络连接异常", toast());

        // A connected mobile network adds no toast here; the recovery message comes with connected
        // Wi-Fi below (count 2 to 3).
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        changed(app);
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        changed(app);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("网络连接已经恢复", toast());
    }

    private static void changed(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so idling it runs the receiver
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo network(int type, NetworkInfo.State state) {
        // CONNECTED maps to the CONNECTED detailed state and every other state to CONNECTING; the
        // subtype is fixed at 0 and availability at true.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.CONNECTING;
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }
}
