/*
 * Robolectric test that binds two devices through their own access points. setUp registers an
 * account against the running peers and stores its credentials. For each device, the test switches
 * the simulated phone onto that device's access point, picks it in the scan list, enters the home
 * Wi-Fi password and a name, and binds. After the bound dialog it checks that the device, the
 * app's client group and the account all hold the same new password. The Device objects from
 * Devices are shared, so their passwords and names are saved at construction and restored in
 * tearDown.
 */
package www.glinkwin.com.glink.BindDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.BleLock;
import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Device;
import peers.DeviceAp;
import peers.Devices;
import peers.Peers;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/** Job 2: a device added over its own Wi-Fi access point, on both of the bind screen's paths. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApBindTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Device door = Devices.byCid("D1A0000000000101"), vlink = Devices.byCid("D7A0000000000105");
    /**
     * Snapshot taken when the test instance is built, before binding replaces the passwords and
     * names; tearDown restores it in the same order.
     */
    private final String[] kept = {door.password, door.name, vlink.password, vlink.name};
    private Host host;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient("+1-5550002001", "pass21");
        m.RegisterReq();
        // The registration code is fetched from the AccountServer peer for this same number.
        m.RegisterNow(AccountServer.code("+1-5550002001").getBytes());
        UsrMgr.Exit();
        GlobalValue.Write(app, "Account", "+1-5550002001");   // as a login leaves them
        GlobalValue.Write(app, "UsrPwd", "pass21");
        host = new Host();
    }

    @After
    public void tearDown() {   // the JVM and the peers outlive the test
        Start.resetStatics();
        door.password = kept[0];
        door.name = kept[1];
        vlink.password = kept[2];
        vlink.name = kept[3];
    }

    /** The access point's row in the scan list (a lock the app saw before may be listed too), else -1. */
    private int row(String ssid) {
        ListView list = (ListView) host.find("scanListView");
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows currently laid out are checked; the first button whose text contains the
            // SSID gives the row.
            if (((Button) host.find("add_cid@" + i)).getText().toString().contains(ssid)) return i;
        }
        return -1;
    }

    private void bindOverAp(Device d, String name) {
        host.tap("device_add");
        host.waitMs(1500);             // its scan notes the home network
        host.wifi(DeviceAp.ssid(d));   // the phone joins the device's access point: it is listed
        // Waits up to 40 × 100 ms for the row to appear; if it never does, row gives -1 and the
        // tap targets add_cid@-1.
        for (int i = 0; i < 40 && row(DeviceAp.ssid(d)) < 0; i++) host.waitMs(100);
        host.tap("add_cid@" + row(DeviceAp.ssid(d)));
        assertEquals(DeviceWifiConfig.class, host.top().getClass());
        host.type("edit_wifipwd", "homepass1");
        host.type("edit_name", name);
        host.tap("btn_bind");
        for (int i = 0; i < 120 && host.dialog() == null; i++) host.waitMs(100);
        host.dialog(1);   // "Device bound"
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
        // Back on the home network, the SSID the device was just given, before the checks run.
        host.wifi("HomeWiFi");
        // The device took the password the app made, the account holds the device with it.
        assertEquals(8, d.password.length());
        assertEquals(d.password, Param.usrpwd);
        assertEquals("HomeWiFi", DeviceAp.state(d).ssid);
        assertEquals("homepass1", DeviceAp.state(d).psk);
        assertEquals(d.password, SSUDPClientGroup.getInstance().getDevice(d.cid).device.strpwd);
        assertEquals(name, SSUDPClientGroup.getInstance().getDevice(d.cid).device.name);
        assertTrue(UsrMgr.getInstance(app).m_account.getOwnDevList().stream()
                .anyMatch(x -> x.getCid().toStringUtf8().equals(d.cid) && x.getP2PPwd().toStringUtf8().equals(d.password)));
    }

    @Test
    public void addOverTheDeviceConfigAndTheSmartDoorV2AccessPoints() throws Exception {
        host.start();
        // Only devices that have a BleLock are touched, each set out of range.
        for (Device d : Devices.ALL) if (BleLock.get(d.cid) != null) BleLock.range(d.cid, false);   // no lock near now
        host.waitMs(2000);
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
        // Both binds run in one app session, so the second starts from the main screen the first
        // left behind.
        bindOverAp(door, "Front door");     // DeviceConfig, UDP 8008
        bindOverAp(vlink, "Yard camera");   // VLinkWifiConfig, UDP 8009
    }
}
