/*
 * Builds two VDevice entries whose cids no device answers for, and polls for up to 5 s until both
 * report the offline text. The main looper is idled on each turn, so messages posted by the
 * background link threads are delivered before getShowMsg is read.
 */
package www.VlinkApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.doorway.com.doorway.R;

/**
 * A listed device that nobody answers for ends up shown offline, both for an SSUDP device (through
 * SSUDPClient's keeper and event threads) and for a VLink device (idle, connect, offline events).
 */
@RunWith(RobolectricTestRunner.class)
public class VDeviceOfflineTest {

    @Test
    public void unansweredDevicesAreShownOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty DhcpInfo gives the WifiManager lookups made while building a VDevice a value to
        // return.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        VDevice ssudp = new VDevice(app, "A100000000000031", "pwd31", "Door", "0123456789abcdef", 0, "");
        VDevice vlink = new VDevice(app, "T500000000000032", "pwd32", "Gate", "0123456789abcdef", 0, "");
        String offline = app.getString(R.string.str_linkoffline);
        // Polls every 50 ms and leaves early once both read offline; the assertions after the loop
        // report whichever one did not.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (offline.equals(ssudp.getShowMsg(app)) && offline.equals(vlink.getShowMsg(app))) break;
        }
        assertEquals(offline, ssudp.getShowMsg(app));
        assertEquals(offline, vlink.getShowMsg(app));
    }
}
