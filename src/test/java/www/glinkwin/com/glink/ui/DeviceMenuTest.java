/*
 * Exercises a bound door device through its tile's function menu against the peer servers. The
 * first test opens each menu screen, then removes the device and checks the grid, the client
 * group, the local database and the account server. The second toggles sharing with a friend, then
 * logs in as that friend on the same app and checks how the device is shown. owner prepares both
 * accounts, the friendship and the binding through UsrMgr before host.start, leaving the saved
 * credentials the start logs in with.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Device;
import peers.Devices;
import peers.Peers;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/** Job 4: the function menu of a tile, the device's settings, removing it, sharing it with a friend. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMenuTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The peers' door device; its cid and password are used for binding and for every removal and
     * share check.
     */
    private final Device door = Devices.byCid("D1A0000000000101");
    private Host host;

    /**
     * Registers account with the code the test AccountServer gives for it, then exits UsrMgr
     * before the next account is made.
     */
    private void register(String account, String pwd) {
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient(account, pwd);
        m.RegisterReq();
        m.RegisterNow(AccountServer.code(account).getBytes());
        UsrMgr.Exit();
    }

    /** owner's account, with friend as a friend and the door camera bound, logs in at the start. */
    private void owner(String owner, String friend) {
        // The friend is registered before the owner logs in, so the account exists when addFriends
        // names it.
        register(friend, "friend");
        register(owner, "owner1");
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient(owner, "owner1");
        m.Login();
        m.addFriends(friend.getBytes());
        m.BindDevice(door.cid, door.password, "Front door");
        // Closing and exiting here leaves the login to the app's own start, which reads the values
        // written next.
        m.Close();
        UsrMgr.Exit();
        GlobalValue.Write(app, "Account", owner);   // as a login leaves them
        GlobalValue.Write(app, "UsrPwd", "owner1");
    }

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        host = new Host();
    }

    @After
    public void tearDown() {
        Start.resetStatics();   // the JVM outlives the test: leave no account or devices to the next
    }

    /**
     * Opens the tile's function menu, checks that SmartDoorFunctionDlg is on top, then taps the
     * item with the given view id name; the main screen must be showing the tile.
     */
    private void menu(String item) {
        host.tap("Front door");   // the tile's title bar
        assertEquals(SmartDoorFunctionDlg.class, host.top().getClass());
        host.tap(item);
    }

    private boolean sharedTo(String friend) {
        // Reads the share list in the app's UsrMgr account and needs both cid and friend to match,
        // so a share of another device or to another account does not count.
        return UsrMgr.getInstance(app).m_account.getShareDevToList().stream()
                .anyMatch(d -> d.getCid().toStringUtf8().equals(door.cid) && d.getCustomer().toStringUtf8().equals(friend));
    }

    // Playback (imageViewPlayBack) is left out here: FilesJobsTest plays a recording through it.
    @Test
    public void functionMenuOpensItsScreensAndSettingsRemovesTheDevice() throws Exception {
        owner("+1-5550004001", "+1-5550004002");
        host.start();
        // Two seconds for the start to log in and fill the grid before the tile is tapped.
        host.waitMs(2000);
        menu("imageViewAlarm");
        assertEquals(PushMessageList.class, host.top().getClass());
        host.back();
        menu("imageViewFileDisk");
        assertEquals(Cloud_disk.class, host.top().getClass());
        host.back();
        menu("imageViewSetting");
        assertEquals(Device_Setting.class, host.top().getClass());
        assertEquals("Front door", ((TextView) host.find("device_name")).getText().toString());
        // The settings screen shows only the last six characters of the cid.
        assertEquals("000101", ((TextView) host.find("device_cid")).getText().toString());
        // Both sides are turned into strings because version comes from the client group's device
        // while the view holds CharSequence text.
        assertEquals(String.valueOf(SSUDPClientGroup.getInstance().getDevice(door.cid).device.version),
                String.valueOf(((TextView) host.find("textViewVersion")).getText()));

        // The removal is confirmed with dialog(1). It must bring back the main screen with an
        // empty grid, remove the device from SSUDPClientGroup and delete its database row.
        host.tap("device_remove");
        host.dialog(1);
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
        assertEquals(0, ((GridView) host.find("camGridView")).getCount());
        assertNull(SSUDPClientGroup.getInstance().getDevice(door.cid));
        // Opens the database file the app uses, by FilePathManager.deviceDatabaseName, to check
        // that no row with the door's cid is left.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(FilePathManager.deviceDatabaseName, null);
        Cursor c = db.rawQuery("SELECT cid FROM device WHERE cid=?", new String[]{door.cid});
        assertEquals(0, c.getCount());
        c.close();
        db.close();
        // Logs in again and fetches user data, so m_account reflects what the server now holds
        // rather than the app's earlier copy.
        UsrMgr m = UsrMgr.getInstance(app);   // what the account server holds now
        assertEquals(0, m.Login());
        m.getUserData();
        m.Close();
        assertTrue(m.m_account.getOwnDevList().stream().noneMatch(d -> d.getCid().toStringUtf8().equals(door.cid)));
    }

    @Test
    public void shareWithAFriendAndUnshareThenTheFriendSeesItSharedFrom() throws Exception {
        owner("+1-5550004003", "+1-5550004004");
        host.start();
        host.waitMs(2000);
        menu("imageViewSetting");
        // The friend's row starts unchecked. Each tap of item 0 flips the share, and the account's
        // share list is checked after every tap.
        assertFalse(((CheckBox) host.find("item_cb")).isChecked());
        host.item("list", 0);
        assertTrue(((CheckBox) host.find("item_cb")).isChecked());
        assertTrue(sharedTo("+1-5550004004"));
        host.item("list", 0);
        assertFalse(sharedTo("+1-5550004004"));
        // A third tap shares again, so the friend has a share to see after logging in.
        host.item("list", 0);
        assertTrue(sharedTo("+1-5550004004"));

        // The friend logs in on this phone after the owner logged out.
        host.back();
        // Logs the owner out through the main screen's settings before the friend's credentials
        // are saved.
        host.tap("image_setting");
        host.tap("exitlogin");
        GlobalValue.Write(app, "Account", "+1-5550004004");
        GlobalValue.Write(app, "UsrPwd", "friend");
        // restart runs Start::resetStatics before starting again, so the friend's login begins
        // from cleared state and the saved friend credentials.
        host.restart(Start::resetStatics);
        host.waitMs(2000);
        menu("imageViewSetting");
        // A device shared to this account names its owner in sharedhd, and the remove button then
        // reads as deleting the share.
        assertEquals(app.getString(R.string.str_shared_from) + " < +1-5550004003 >",
                ((TextView) host.find("sharedhd")).getText().toString());
        assertEquals(app.getString(R.string.str_delete_shared), ((TextView) host.find("device_remove")).getText().toString());
    }
}
