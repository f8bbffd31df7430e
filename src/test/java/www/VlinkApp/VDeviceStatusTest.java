/*
 * Feeds link events straight into a VDevice's SSUDPClient and checks the status text getShowMsg
 * gives after each one. It then sets the device's link state and connected flag directly and
 * checks the text again. Each step starts from the state the previous one left, so the order of
 * the arrays matters.
 */
package www.VlinkApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ssudp.SSUDPClient;

/** The status a tile shows per link state: SSUDPClient's link events set it, VDevice.getShowMsg words it. */
@RunWith(RobolectricTestRunner.class)
public class VDeviceStatusTest {

    @Test
    public void statusShownPerLinkState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        // a "BH" cid: the client is made but starts no link of its own, so only the events below count
        VDevice d = new VDevice(app, "BH00000000000041", "pwd41", "Lock", "0123456789abcdef", 0, "");
        // Each pair is passed as obj and subject of a CALLTYPE_LINK event; the i-th event must
        // yield the i-th string in words.
        int[][] events = {{1, 8}, {1, 0}, {1, 7}, {1, 4}, {0x103, 0}};   // {obj, subject}
        int[] words = {R.string.str_connect_pwd_err, R.string.str_linkoffline, R.string.str_connect_pwd_err,
                R.string.str_linking, R.string.str_videoenable};
        for (int i = 0; i < events.length; i++) {
            d.sclient.processStream(SSUDPClient.CALLTYPE_LINK, events[i][0], events[i][1]);
            // The text is trimmed, so only the wording is compared, not any padding around it.
            assertEquals(app.getString(words[i]), d.getShowMsg(app).trim());
        }
        int[] states = {1, 7, 8};
        words = new int[]{R.string.str_linking, R.string.str_linkonline, R.string.str_linkidfing};
        for (int i = 0; i < states.length; i++) {
            // With linkStatus set directly, the values 1, 7 and 8 must read as the strings at the
            // same index of words.
            d.device.linkStatus = states[i];
            assertEquals(app.getString(words[i]), d.getShowMsg(app).trim());
        }
        // Once connected is set, the video-ready text is shown whatever linkStatus holds.
        d.device.connected = true;
        assertEquals(app.getString(R.string.str_videoenable), d.getShowMsg(app).trim());
    }
}
