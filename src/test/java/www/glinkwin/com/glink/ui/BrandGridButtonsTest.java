/*
 * Runs once for each brand name in brands, setting ObveRa_2.type from the static field of that
 * name before Host is built. The test registers an account, binds two devices and saves the login,
 * then starts the app so the main grid shows one row per device. For each row it taps the
 * playback, file and settings buttons. Each time it checks which screen opens and that the VDevice
 * passed in its intent has that row's cid. tearDown resets statics so the next brand starts clean.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertEquals;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Devices;
import peers.Peers;
import www.VlinkApp.VDevice;
import www.VlinkApp.VLinkMediasPlayer;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWMedia.SYWMediaPlayer;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;
import www.vscomm.net.vlink.VLinkParam;

/** Job 4: the Calimet, LinkCraft and Alcano grids' own buttons open playback, file disk and settings for the device of that row. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BrandGridButtonsTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> brands() {
        // Each name must match a public static int field of ObveRa_2 that setUp reads by
        // reflection; a wrong name throws NoSuchFieldException there.
        return Arrays.asList(new Object[][] {{"CALIMET"}, {"LINKCRAFT"}, {"ALCANO"}});
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final String brand;
    private Host host;

    public BrandGridButtonsTest(String brand) {
        this.brand = brand;
    }

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        // getInt(null) works because the field is static; the type is set before the Host is
        // built.
        ObveRa_2.type = ObveRa_2.class.getField(brand).getInt(null);   // as host.Start's --type
        host = new Host();
    }

    @After
    public void tearDown() {
        Start.resetStatics();
    }

    /** The grid's row showing the device named name. */
    private View row(String name) {
        // Polls up to 40 times at 100 ms, about 4 seconds, since the main screen and its rows may
        // not exist yet; rows are matched by their device_name text, and no match ends in an
        // AssertionError.
        for (int i = 0; i < 40; i++) {
            if (host.top() instanceof SmartDoorMainActivity) {
                ViewGroup grid = (ViewGroup) host.find("camGridView");
                for (int j = 0; j < grid.getChildCount(); j++) {
                    View r = grid.getChildAt(j);
                    if (((TextView) r.findViewById(R.id.device_name)).getText().toString().equals(name)) return r;
                }
            }
            host.waitMs(100);
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the row's button and checks the screen it opens and the device handed to it. */
    private void button(String name, int button, Class<?> screen, String cid) {
        row(name).findViewById(button).performClick();
        // A zero wait still lets queued work run, so the screen the click starts is on top before
        // it is checked.
        host.waitMs(0);
        assertEquals(screen, host.top().getClass());
        // The cid check shows that the button used its own row's device, not another row's.
        assertEquals(cid, ((VDevice) VLinkParam.popParam(host.top().getIntent())).device.strcid);
    }

    @Test
    public void eachRowsButtonsOpenTheScreensOfItsDevice() throws Exception {
        // The brand type, as two digits, goes into the number so each brand registers a separate
        // account.
        String account = "+1-55501640" + String.format("%02d", ObveRa_2.type);
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient(account, "owner1");
        m.RegisterReq();
        m.RegisterNow(AccountServer.code(account).getBytes());
        m.Login();
        // Each bind uses the password that the peers' Devices table holds for that cid.
        m.BindDevice("D1A0000000000101", Devices.byCid("D1A0000000000101").password, "Door");
        m.BindDevice("D7A0000000000105", Devices.byCid("D7A0000000000105").password, "Camera");
        // The client is closed and UsrMgr exited before host.start, so the app's own start does
        // the login from the saved Account and UsrPwd.
        m.Close();
        UsrMgr.Exit();
        GlobalValue.Write(app, "Account", account);   // as a login leaves them: the start logs in by itself
        GlobalValue.Write(app, "UsrPwd", "owner1");
        host.start();

        String[][] rows = {{"Door", "D1A0000000000101"}, {"Camera", "D7A0000000000105"}};
        for (String[] r : rows) {
            // Cids starting with D7 are expected to open VLinkMediasPlayer for playback, all
            // others SYWMediaPlayer.
            boolean v = r[1].startsWith("D7");
            button(r[0], R.id.imageViewPlayBack, v ? VLinkMediasPlayer.class : SYWMediaPlayer.class, r[1]);
            // back returns to the main screen, so the next button call can find the row again.
            host.back();
            button(r[0], R.id.imageViewFileMgr, Cloud_disk.class, r[1]);
            host.back();
            button(r[0], R.id.imageViewSet, Device_Setting.class, r[1]);
            assertEquals(r[0], ((TextView) host.find("device_name")).getText().toString());
            // The settings screen shows the cid from index 10 on, the last six characters of these
            // 16-character cids.
            assertEquals(r[1].substring(10), ((TextView) host.find("device_cid")).getText().toString());
            host.back();
        }
    }
}
