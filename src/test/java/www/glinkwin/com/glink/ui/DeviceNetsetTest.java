/*
 * Drives the device's network settings through the app and checks the config block that the write
 * leaves on the device. Both tests use the peers' shared door device. setUp starts the peers and
 * resets the app's statics. tearDown puts back the door's password and the default time zone,
 * because both outlive a test. The first test goes through the screens: it skips login, joins the
 * device's access point, reads the config, picks a scanned network and saves. The second test
 * calls DeviceConfig directly, gets its replies as Handler messages, then reads fields and the CRC
 * at fixed offsets of the 387-byte block.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.Start;
import peers.Device;
import peers.DeviceAp;
import peers.Devices;
import peers.Peers;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.Utils.Utils;
import www.glinkwin.com.glink.common.JCType;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;

/** Job 5 (Setting → Network settings on the device's access point) and the 8008 config it writes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNetsetTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same Device object the peers serve; a successful save changes its password, so tests
     * must restore it.
     */
    private final Device door = Devices.byCid("D2A0000000000102");
    /**
     * Taken when the test instance is built, before any save, so tearDown can undo "newpass88".
     */
    private final String kept = door.password;
    /**
     * Kept because the config test sets Asia/Shanghai as the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
    }

    @After
    public void tearDown() {   // the JVM and the peers outlive the test
        Start.resetStatics();
        // Without this, the next test would read "newpass88" as the door's password and its
        // assertions on the old one would fail.
        door.password = kept;
        TimeZone.setDefault(zone);
    }

    /**
     * Casts whatever view the id finds; an id of another widget type throws ClassCastException.
     */
    private String text(Host host, String id) { return ((EditText) host.find(id)).getText().toString(); }

    @Test
    public void networkSettingsReadTheDeviceAndWriteTheChosenWifi() throws Exception {
        Host host = new Host();
        host.start();
        // Polls at most 50 × 100 ms = 5 s for the login screen, then goes on even if it never
        // came.
        for (int i = 0; i < 50 && !(host.top() instanceof PasswdLogin); i++) host.waitMs(100);
        host.tap("noregister");
        // The phone sees two networks; the device's own access point is joined next, so settings
        // talk to it directly.
        host.scan("HomeWiFi", "Office-5G");
        host.wifi(DeviceAp.ssid(door));
        host.tap("image_setting");
        host.tap("netseting");
        // edit_cid stays empty until the device's config is read; waits up to 3 s for it.
        for (int i = 0; i < 30 && text(host, "edit_cid").isEmpty(); i++) host.waitMs(100);
        assertEquals(door.cid, text(host, "edit_cid"));
        assertEquals(door.password, text(host, "edit_pwd"));
        assertEquals(3, ((Spinner) host.find("edit_ssidlist")).getCount());   // "Wi-Fi" and what the scan found

        // Index 2 is the second scan result, so edit_ssid takes "Office-5G".
        host.item("edit_ssidlist", 2);
        assertEquals("Office-5G", text(host, "edit_ssid"));
        host.type("edit_wifipwd", "officepw");
        // Seven characters is refused: the save shows the length toast and the device password
        // stays as it was.
        host.type("edit_pwd", "short7x");
        host.tap("device_save");
        assertEquals(app.getString(R.string.str_userpwd_lens_err), ShadowToast.getTextOfLatestToast());
        assertEquals(kept, door.password);

        host.type("edit_pwd", "newpass88");
        host.tap("device_save");
        // The screen closes only when the device acks the write, so this waits up to 3 s for it to
        // leave.
        for (int i = 0; i < 30 && host.top() instanceof Device_netset; i++) host.waitMs(100);
        assertEquals(Setting.class, host.top().getClass());   // the write's ack closed the screen
        assertEquals("newpass88", door.password);
        // The access point's state shows the chosen network and key reached the device.
        assertEquals("Office-5G", DeviceAp.state(door).ssid);
        assertEquals("officepw", DeviceAp.state(door).psk);
        // The client group's entry for the device is updated to the new password too.
        assertEquals("newpass88", SSUDPClientGroup.getInstance().getDevice(door.cid).device.strpwd);
        assertEquals("Cam00102", SSUDPClientGroup.getInstance().getDevice(door.cid).device.name);
    }

    /**
     * Messages go to a Handler on the main looper, which Robolectric holds until idled, so each
     * 100 ms pass idles it; after 5 s the final assert fails.
     */
    private static void until(List<Integer> got, int what) throws InterruptedException {
        for (int i = 0; i < 50 && !got.contains(what); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, got.contains(what));
    }

    @Test
    public void configWriteKeepsTheLayoutWithTheZoneAndAModbusCrc() throws Exception {
        assertEquals((short) 0x4B37, Utils.crc16("123456789".getBytes(), 0, 9));   // CRC-16/MODBUS check value
        // With this zone the block must carry "GMT" and an offset of 8 × 3600 × 1000 = 28,800,000
        // ms.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // No Host is started here, so the host.wifi property puts the phone on the device's access
        // point.
        System.setProperty("host.wifi", DeviceAp.ssid(door));
        List<Integer> got = new ArrayList<>();
        DeviceConfig config = new DeviceConfig(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(android.os.Message msg) { got.add(msg.what); }
        });
        // The read is asynchronous; its reply comes as MSG_GET_CONFIG and fills config.cid.
        config.getConfig();
        until(got, DeviceConfig.MSG_GET_CONFIG);
        assertEquals(door.cid, new String(config.cid));

        byte[] bssid = {(byte) 0xa4, 0x5e, 0x60, 0x01, 0x02, 0x03};
        // Same rule as the screen: the seven-character password gives -2, the nine-character one
        // gives 1 and is taken.
        assertEquals(-2, config.modifyConfig(door.cid, "short7x", "Office".getBytes(), "officepw", bssid));
        assertEquals(1, config.modifyConfig(door.cid, "newpass88", "Office".getBytes(), "officepw", bssid));
        // The block goes out only on setConfig; MSG_SET_CONFIG marks the ack, after which the
        // config is destroyed.
        config.setConfig();
        until(got, DeviceConfig.MSG_SET_CONFIG);
        config.destroy();

        byte[] b = DeviceAp.state(door).block;   // the 387 bytes the device took
        // b[6] is the SSID length (6 for "Office") and the SSID starts at 8; b[7] is the key
        // length and the key starts at 72.
        assertEquals(6, b[6]);
        assertEquals("Office", new String(b, 8, 6));
        assertEquals("officepw", new String(b, 72, b[7]));
        assertEquals(door.cid, new String(b, 186, 16));
        // The password's length byte sits at 202, right before its text at 203.
        assertEquals("newpass88", new String(b, 203, b[202]));
        assertEquals("GMT", new String(b, 241, 3));
        assertEquals(8 * 3600 * 1000, JCType.byte2int(b, 257));
        // The six BSSID bytes fill 261 through 266, first and last checked.
        assertEquals((byte) 0xa4, b[261]);
        assertEquals(0x03, b[266]);
        // The CRC covers bytes 0 to 384 and is stored in the last two, 385 and 386, making 387.
        assertEquals(Utils.crc16(b, 0, 385), JCType.byte2short(b, 385));
        assertEquals("newpass88", door.password);
    }
}
