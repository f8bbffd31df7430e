package www.glinkwin.com.glink.BindDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.BleLock;
import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Device;
import peers.DeviceAp;
import peers.Devices;
import peers.Peers;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/** Job 2: a device added over its own Wi-Fi access point, on both of the bind screen's paths. */
@RunWith(RobolectricTestRunner.class)
public class DeviceApBindTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Device door = Devices.byCid("D1A0000000000101"), vlink = Devices.byCid("D7A0000000000105");
    private final String[] kept = {door.password, door.name, vlink.password, vlink.name};
    private Host host;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient("+1-5550002001", "pass21");
        if (m.RegisterReq() == 0) m.RegisterNow(AccountServer.code("+1-5550002001").getBytes());   // once a JVM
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
            if (((Button) host.find("add_cid@" + i)).getText().toString().contains(ssid)) return i;
        }
        return -1;
    }

    /** Whether the scan list holds the network, in a row on screen or below. */
    private boolean listed(String ssid) {
        ListView list = (ListView) host.find("scanListView");
        for (int i = 0; i < list.getCount(); i++) {
            if (((Button) list.getAdapter().getView(i, null, list).findViewById(R.id.add_cid)).getText().toString().contains(ssid)) return true;
        }
        return false;
    }

    private void bindOverAp(Device d, String name) {
        host.tap("device_add");
        host.waitMs(1500);             // its scan notes the home network
        host.wifi(DeviceAp.ssid(d));   // the phone joins the device's access point: it is listed
        for (int i = 0; i < 40 && row(DeviceAp.ssid(d)) < 0; i++) host.waitMs(100);
        host.tap("add_cid@" + row(DeviceAp.ssid(d)));
        assertEquals(DeviceWifiConfig.class, host.top().getClass());
        host.type("edit_wifipwd", "homepass1");
        host.type("edit_name", name);
        host.tap("btn_bind");
        for (int i = 0; i < 120 && host.dialog() == null; i++) host.waitMs(100);
        host.dialog(1);   // "Device bound"
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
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

    /**
     * The scan list: a found access point joins it on the UI thread, so the list always matches
     * its adapter; the location prompt comes back to it; and after the app was left for
     * longer than a scan round, the scan goes on.
     */
    @Test
    public void theScanListIsKeptAcrossTheLocationPromptAndHome() throws Exception {
        String garage = DeviceAp.ssid(Devices.byCid("D2A0000000000102"));
        host.start();
        host.waitMs(2000);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);   // the phone's location is off
        host.tap("device_add");
        host.dialog(1);                           // "Please Open GPS": the location settings, and back
        assertEquals(Device_add.class, host.top().getClass());
        host.scan("HomeWiFi", DeviceAp.ssid(door));
        for (int i = 0; i < 40 && !listed(DeviceAp.ssid(door)); i++) host.waitMs(100);
        ListView list = (ListView) host.find("scanListView");
        host.scan("HomeWiFi", DeviceAp.ssid(door), DeviceAp.ssid(vlink));
        Thread.sleep(3500);                       // the scan thread finds it; the UI thread is idle
        assertEquals(list.getCount(), list.getAdapter().getCount());   // ListView's own check: no change behind its back
        for (int i = 0; i < 40 && !listed(DeviceAp.ssid(vlink)); i++) host.waitMs(100);
        assertTrue(listed(DeviceAp.ssid(vlink)));
        host.home(4000);
        host.scan("HomeWiFi", DeviceAp.ssid(door), DeviceAp.ssid(vlink), garage);
        for (int i = 0; i < 60 && !listed(garage); i++) host.waitMs(100);
        assertTrue(listed(garage));
    }

    /** The Back key while the bind waits for the device's access point ends the bind: joined later, the device is left alone. */
    @Test
    public void backEndsTheBind() throws Exception {
        host.start();
        host.waitMs(2000);
        host.tap("device_add");
        host.waitMs(1500);
        host.wifi(DeviceAp.ssid(door));
        for (int i = 0; i < 40 && row(DeviceAp.ssid(door)) < 0; i++) host.waitMs(100);
        host.tap("add_cid@" + row(DeviceAp.ssid(door)));
        host.type("edit_wifipwd", "homepass1");
        host.type("edit_name", "Front door");
        host.wifi("HomeWiFi");
        host.tap("btn_bind");
        assertEquals(Device_bind_now.class, host.top().getClass());
        host.waitMs(500);
        host.back();
        host.wifi(DeviceAp.ssid(door));
        host.waitMs(4000);
        assertEquals(kept[0], door.password);
    }

    @Test
    public void addOverTheDeviceConfigAndTheSmartDoorV2AccessPoints() throws Exception {
        host.start();
        for (Device d : Devices.ALL) if (BleLock.get(d.cid) != null) BleLock.range(d.cid, false);   // no lock near now
        host.waitMs(2000);
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
        bindOverAp(door, "Front door");     // DeviceConfig, UDP 8008
        bindOverAp(vlink, "Yard camera");   // VLinkWifiConfig, UDP 8009
    }
}
