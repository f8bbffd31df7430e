package www.glinkwin.com.glink.BleDoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.BleLock;
import host.Host;
import host.Start;
import peers.AccountServer;
import peers.DeviceAp;
import peers.Devices;
import peers.Peers;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BindDevice.DeviceBleBindNow;
import www.glinkwin.com.glink.BindDevice.DeviceBleConfig;
import www.glinkwin.com.glink.BindDevice.Param;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/** The BLE lock jobs typed into the screens from the launcher, with the locks the start places. */
@RunWith(RobolectricTestRunner.class)
public class BleLockJobsTest {
    private static final String BH = "BHA0000000000107", D1 = "D1A0000000000101";

    private final Context app = RuntimeEnvironment.getApplication();
    private Host host;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        host = new Host();
    }

    /** Leaves the BLE door screen, as a person does: its ticker would otherwise go on relinking. */
    @After
    public void tearDown() {
        if (host.top() instanceof BleDoor) host.tap("back");
        Devices.byCid(BH).password = "lock0107";   // the locks as the next test expects them
        Devices.byCid(D1).password = "door0101";
    }

    private void waitFor(Class<?> screen) {
        for (int i = 0; i < 80 && !screen.isInstance(host.top()); i++) host.waitMs(100);
        assertEquals(screen, host.top().getClass());
    }

    private String text(String id) {
        try {
            return ((TextView) host.find(id)).getText().toString();
        } catch (IllegalArgumentException e) {   // not shown yet
            return "";
        }
    }

    /** Waits up to ms for the view's text to contain want (an empty want: to lose lost). */
    private void waitText(String id, String want, String lost, long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; host.waitMs(100)) {
            String t = text(id);
            if (t.contains(want) && (lost == null || !t.contains(lost))) return;
        }
        assertEquals(want, text(id));
    }

    /** Without an account: the device added by hand, then a new start, as it is kept. */
    private void noAccountWith(String cid, String pwd) throws Exception {
        host.start();
        waitFor(PasswdLogin.class);
        host.tap("noregister");
        host.tap("device_add");
        host.type("add_manual_cid", cid);
        host.type("add_manual_pwd", pwd);
        host.type("add_manual_name", "Door " + cid.substring(0, 2));
        host.tap("add_manual_save");
        host.restart(Start::resetStatics);
        waitFor(PasswdLogin.class);
        host.tap("noregister");
        waitText("camera_sts", app.getString(R.string.str_blefinddevice).trim(), null, 3000);
    }

    @Test
    public void theGridShowsALockFoundAndLostByTheScan() throws Exception {
        String found = app.getString(R.string.str_blefinddevice).trim();
        noAccountWith(BH, "lock0107");
        BleLock.range(BH, false);
        waitText("camera_sts", "", found, 13000);
        BleLock.range(BH, true);
        waitText("camera_sts", found, null, 3000);
    }

    @Test
    public void bleDoorFromABhTileLinksAndMovesTheDoor() throws Exception {
        noAccountWith(BH, "lock0107");
        host.tap("image_backgroud");
        waitFor(BleDoor.class);
        waitText("textViewDoorSts", app.getString(R.string.str_ble_door_closed), null, 3000);
        assertEquals(app.getString(R.string.str_ble_acpower_ok), text("textViewACPower"));
        assertEquals(app.getString(R.string.str_ble_battery_ok), text("textViewBattSts"));
        host.tap("doorpanel_up");
        waitText("textViewDoorSts", app.getString(R.string.str_ble_door_opening), null, 500);
        waitText("textViewDoorSts", app.getString(R.string.str_ble_door_opened), null, 3000);
        host.tap("doorpanel_dn");
        waitText("textViewDoorSts", app.getString(R.string.str_ble_door_closeing), null, 500);
        host.tap("doorpanel_stop");
        waitText("textViewDoorSts", app.getString(R.string.str_ble_door_sts_opened), null, 500);
        host.tap("doorpanel_lock");
        waitText("textViewDoorSts", app.getString(R.string.str_ble_door_locked), null, 3000);
    }

    @Test
    public void aLockWithAnotherPasswordShowsThePasswordError() throws Exception {
        noAccountWith(BH, "other99");
        host.tap("image_backgroud");
        waitFor(BleDoor.class);
        waitText("textViewACPower", app.getString(R.string.str_connect_pwd_err), null, 3000);
        host.waitMs(3000);                         // not overwritten by a relink with the same password
        assertEquals(app.getString(R.string.str_connect_pwd_err), text("textViewACPower"));
        assertEquals(" ", text("textViewDoorSts"));
    }

    /** Holds once D1 links over the network: its camera is off, so the tile opens the BLE door. */
    @Test
    public void bleDoorFromAD1TileWhenTheCameraIsOffline() throws Exception {
        Devices.byCid(D1).on = false;
        try {
            noAccountWith(D1, "door0101");
            host.tap("image_backgroud");
            waitFor(BleDoor.class);
            waitText("textViewDoorSts", app.getString(R.string.str_ble_door_closed), null, 3000);
            host.tap("doorpanel_up");
            waitText("textViewDoorSts", app.getString(R.string.str_ble_door_opening), null, 500);
        } finally {
            Devices.byCid(D1).on = true;
        }
    }

    /** A new account (a local number), logged in through the login screen; the account as the server keys it. */
    private String loggedIn(String number, String pwd) throws Exception {
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient("+1-" + number, pwd);
        assertEquals(0, m.RegisterReq());
        assertEquals(0, m.RegisterNow(AccountServer.code(m.usrAccount()).getBytes()));
        String account = m.usrAccount();
        m.Close();
        UsrMgr.Exit();
        host.start();
        waitFor(PasswdLogin.class);
        host.type("accountedit", number);
        host.type("passwordedit", pwd);
        host.tap("btn_login");
        waitFor(SmartDoorMainActivity.class);
        return account;
    }

    @Test
    public void pairingOverBleSetsANewPasswordAndBindsTheLock() throws Exception {
        loggedIn("5550001401", "pass14");
        host.tap("device_add");
        host.waitMs(1500);
        host.find(D1 + "*");                       // both locks are listed
        host.tap(BH + "*");
        waitFor(DeviceBleConfig.class);
        host.tap("btn_bind");
        assertEquals(app.getString(R.string.str_devicename_null), ShadowToast.getTextOfLatestToast());
        host.type("edit_name", "Garage");
        BleLock.range(BH, false);                  // out of reach at first: the pairing connects again
        host.tap("btn_bind");
        host.waitMs(2500);
        BleLock.range(BH, true);
        waitFor(SmartDoorMainActivity.class);
        String pwd = Devices.byCid(BH).password;
        assertEquals(Param.usrpwd, pwd);
        assertNotEquals("lock0107", pwd);
        waitText("device_name", "Garage", null, 2000);

        host.restart(Start::resetStatics);          // the lock is seen anew by the list's scan
        waitFor(SmartDoorMainActivity.class);
        waitText("camera_sts", app.getString(R.string.str_blefinddevice).trim(), null, 3000);
        host.tap("image_backgroud");
        waitFor(BleDoor.class);
        waitText("textViewDoorSts", app.getString(R.string.str_ble_door_closed), null, 3000);
    }

    /** The account's password changed on another phone meanwhile: the account refuses the bind, and the screen says so. */
    @Test
    public void aRefusedBindIsShown() throws Exception {
        String account = loggedIn("5550001402", "pass15");
        host.tap("device_add");
        host.waitMs(1500);
        host.tap(BH + "*");
        waitFor(DeviceBleConfig.class);
        host.type("edit_name", "Garage");
        assertEquals(0, otherPhone("ModifyUsrPwdReq", account, "pass16"));
        assertEquals(0, otherPhone("ModifyUsrPwd", account, "pass16", AccountServer.code(account)));
        host.tap("btn_bind");
        waitText("btnStatus", app.getString(R.string.str_bind_mydevice_err), null, 8000);
        assertEquals(DeviceBleBindNow.class, host.top().getClass());
    }

    /** One request to the account server, as another phone of the account sends it; its reply code. */
    private static int otherPhone(String... fields) throws Exception {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), AccountServer.PORT)) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(fields.length);
            for (String f : fields) {
                out.writeInt(f.getBytes(StandardCharsets.UTF_8).length);
                out.write(f.getBytes(StandardCharsets.UTF_8));
            }
            return new DataInputStream(s.getInputStream()).readInt();
        }
    }

    /** Without an account (DeviceBleConfig reached as Device_add reaches it): stored with the lock's new password;
     *  the D1 camera, one device over BLE and SSUDP, then links with it. */
    @Test
    public void pairingWithoutAccountStoresTheLockAndGivesItTheWifi() throws Exception {
        host.start();
        waitFor(PasswdLogin.class);
        host.tap("noregister");
        host.waitMs(1500);
        Param.cid = D1 + "*";
        host.top().startActivityForResult(new Intent(host.top(), DeviceBleConfig.class), 0);
        host.waitMs(0);
        host.type("edit_name", "Porch");
        host.type("edit_ssid", "HomeWiFi");
        host.type("edit_wifipwd", "wifipass1");
        host.tap("btn_bind");
        waitFor(SmartDoorMainActivity.class);
        assertEquals(Param.usrpwd, Devices.byCid(D1).password);
        assertEquals("HomeWiFi", DeviceAp.state(Devices.byCid(D1)).ssid);
        assertEquals("wifipass1", DeviceAp.state(Devices.byCid(D1)).psk);
        host.restart(Start::resetStatics);
        waitFor(PasswdLogin.class);
        host.tap("noregister");
        waitText("device_name", "Porch", null, 2000);
        waitText("camera_sts", app.getString(R.string.str_videoenable), null, 8000);
    }
}
