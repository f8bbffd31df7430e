/*
 * Robolectric tests that type device jobs into the app screens and read the results off the main
 * grid. Each test starts the peers and clears statics. It then either logs in through logIn or
 * takes the no-account path. logIn first registers the account directly on UsrMgr and closes it,
 * so the login screen has an account to accept. With an account, devices are added on Device_add;
 * without one, on AddManual. tile polls the grid for a named tile's status, and device reads a
 * record from the client group. The restart tests check that devices come back from the account or
 * from DataBase.
 */
package www.glinkwin.com.glink.BindDevice;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Devices;
import peers.Peers;
import peers.SsudpDevices;
import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/**
 * The device jobs typed into the screens from the launcher, with the devices of stubs/peers:
 * adding a device with and without an account, and the grid after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Status a tile shows once its device is linked; tile compares it against trimmed text.
     */
    private final String ready = app.getString(R.string.str_videoenable);
    private Host host;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        host = new Host();
    }

    private void waitFor(Class<?> screen) {
        for (int i = 0; i < 80 && !screen.isInstance(host.top()); i++) host.waitMs(100);
        assertEquals(screen, host.top().getClass());
    }

    /** The status line of the grid tile named name, once it reads want (or after 6 s). */
    private String tile(String name, String want) {
        String sts = null;
        // Up to 60 passes at 100 ms; each pass rescans every tile and keeps the status of the last
        // one with that name, so tiles added or reordered between passes are still found.
        for (int i = 0; i < 60 && !want.equals(sts); i++) {
            host.waitMs(100);
            ViewGroup grid = (ViewGroup) host.find("camGridView");
            for (int j = 0; j < grid.getChildCount(); j++) {
                View t = grid.getChildAt(j);
                if (((TextView) t.findViewById(R.id.device_name)).getText().toString().equals(name))
                    sts = ((TextView) t.findViewById(R.id.camera_sts)).getText().toString().trim();   // a D1 adds its BLE status
            }
        }
        // Null when no tile ever had the name, otherwise the last status seen even if want never
        // came; callers assert it equals want.
        return sts;
    }

    private static VDevice.Device device(String cid) {
        // The result of getDevice is dereferenced at once, so the cid must already be in the
        // client group.
        return SSUDPClientGroup.getInstance().getDevice(cid).device;
    }

    private void logIn(String account, String pwd) throws Exception {
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient(account, pwd);
        m.RegisterReq();
        // The code is requested for m.usrAccount(), the account as UsrMgr holds it, not for the
        // raw argument.
        m.RegisterNow(AccountServer.code(m.usrAccount()).getBytes());
        m.Close();
        UsrMgr.Exit();
        host.start();
        waitFor(PasswdLogin.class);
        // substring(3) drops the first three characters: "+1-5550000101" becomes "5550000101",
        // which is typed into the account field.
        host.type("accountedit", account.substring(3));
        host.type("passwordedit", pwd);
        host.tap("btn_login");
        waitFor(SmartDoorMainActivity.class);
    }

    private void addOnDeviceAdd(String cid, String pwd, String name) {
        host.tap("device_add");
        waitFor(Device_add.class);
        host.type("edit_cid", cid);
        host.type("edit_pwd", pwd);
        host.type("edit_name", name);
        // Nothing waits here; callers check the toast or wait for the next screen themselves.
        host.tap("device_save");
    }

    private void addOnAddManual(String cid, String pwd, String name) {
        host.tap("device_add");
        waitFor(AddManual.class);
        host.type("add_manual_cid", cid);
        host.type("add_manual_pwd", pwd);
        host.type("add_manual_name", name);
        host.tap("add_manual_save");
    }

    @Test
    public void addDevicesWithAccount() throws Exception {
        logIn("+1-5550000101", "pass01");
        // An empty CID fails first with the length error; the same screen's fields are then
        // retyped in place.
        addOnDeviceAdd("", "door0102", "Garage");
        assertEquals(app.getString(R.string.str_cid_lens_err), ShadowToast.getTextOfLatestToast());
        // A lower-case CID with a too-short password must give only the password error; later the
        // device is read back as "D2A0000000000102".
        host.type("edit_cid", "d2a0000000000102");
        host.type("edit_pwd", "door");
        host.tap("device_save");
        assertEquals(app.getString(R.string.str_userpwd_lens_err), ShadowToast.getTextOfLatestToast());
        host.type("edit_pwd", "door0102");
        host.tap("device_save");
        waitFor(SmartDoorMainActivity.class);
        assertEquals(ready, tile("Garage", ready));
        addOnDeviceAdd("D1A0000000000101", "door9999", "Front");
        // A wrong password still adds a tile, and its status settles on the password error.
        assertEquals(app.getString(R.string.str_connect_pwd_err), tile("Front", app.getString(R.string.str_connect_pwd_err)));
        addOnDeviceAdd("D7A0000000000105", "vlk00105", "Porch");
        assertEquals(ready, tile("Porch", ready));

        // the device's notifies: firmware, 433 remotes, then an alarm it records
        VDevice d2 = SSUDPClientGroup.getInstance().getDevice("D2A0000000000102");
        assertEquals("32", d2.device.version);
        assertEquals("Remote 102", d2.sclient.tx433.items.get(0).name);
        SsudpDevices.alarm(Devices.byCid("D2A0000000000102"));
        // Waits up to 3 s for remoteMsgid to reach 3 before reading the alarm title.
        for (int i = 0; i < 30 && d2.device.remoteMsgid < 3; i++) host.waitMs(100);
        assertEquals(app.getString(R.string.str_alarmtitle) + "1]", d2.device.strAlarmTitle);
        assertEquals(9, device("D7A0000000000105").linkStatus);   // the VLink device answered ConnectUUID
    }

    @Test
    public void addDeviceWithoutAccount() throws Exception {
        host.start();
        waitFor(PasswdLogin.class);
        host.tap("noregister");
        // A 15-character CID triggers the length toast; this screen's messages are compared as
        // literal English text, not as string resources.
        addOnAddManual("C3A000000000010", "cam00104", "Hall");
        assertEquals("The device ID has 16 characters", ShadowToast.getTextOfLatestToast());
        host.type("add_manual_cid", "c3a0000000000104");
        host.type("add_manual_pwd", "cam");
        host.tap("add_manual_save");
        assertEquals("The password has 5 characters or more", ShadowToast.getTextOfLatestToast());
        host.type("add_manual_pwd", "cam00104");
        host.tap("add_manual_save");
        waitFor(SmartDoorMainActivity.class);
        assertEquals(ready, tile("Hall", ready));
        // lensAngle stays 0 until the device reports it; the loop waits up to 3 s.
        for (int i = 0; i < 30 && device("C3A0000000000104").lensAngle == 0; i++) host.waitMs(100);
        assertEquals(180, device("C3A0000000000104").lensAngle);   // a fisheye: RealView3D
        assertEquals("34", device("C3A0000000000104").version);
    }

    @Test
    public void gridAfterRestartWithAccount() throws Exception {
        logIn("+1-5550000103", "pass03");
        addOnDeviceAdd("D2A0000000000102", "door0102", "Yard");
        assertEquals(ready, tile("Yard", ready));
        // resetStatics runs as part of the restart, so the new start finds no state left from the
        // first.
        host.restart(Start::resetStatics);
        waitFor(SmartDoorMainActivity.class);   // logged in by itself, the devices from the account
        assertEquals(ready, tile("Yard", ready));
    }

    @Test
    public void gridAfterRestartWithoutAccount() throws Exception {
        host.start();
        waitFor(PasswdLogin.class);
        host.tap("noregister");
        addOnAddManual("C1A0000000000103", "cam00103", "Door");
        // An unknown CID is accepted and stored; after the restart its tile shows the offline
        // string.
        addOnAddManual("D1A0000000000999", "door0999", "Nobody");
        assertEquals(ready, tile("Door", ready));
        host.restart(Start::resetStatics);
        waitFor(PasswdLogin.class);
        host.tap("noregister");   // the devices from DataBase
        assertEquals(ready, tile("Door", ready));
        assertEquals(app.getString(R.string.str_linkoffline), tile("Nobody", app.getString(R.string.str_linkoffline)));
    }
}
