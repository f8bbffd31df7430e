/*
 * Runs one Robolectric test for each pair of brand constant and lock cid. Each run registers an
 * account through UsrMgr against the peer account server, binds the lock and stores the
 * credentials, so the launched app logs in by itself. It then taps the lock's tile on the main
 * grid and checks which door screen opens and that an up command changes the door label. setUp
 * sets ObveRa_2.type from the brand before Host is built. tearDown backs out of a door screen,
 * turns D1 back on and resets statics, because every run shares the same static state. The tile
 * and waitDoor helpers poll in 100 ms steps because the app updates the UI asynchronously.
 */
package www.glinkwin.com.glink.BleDoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ObveRa.ObveRa_2;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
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

import host.BleLock;
import host.Host;
import host.Start;
import peers.AccountServer;
import peers.Devices;
import peers.Peers;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

/** Job 3 under each brand: the lock's tile opens BleDoor with the brand's layout (BleDoorOmker under OMKER) and moves the door. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BrandBleDoorTest {
    /**
     * BH is bound in every row; D1 appears in only one row, where omker stays false and the
     * generic BleDoor is expected even under the branched brand.
     */
    private static final String BH = "BHA0000000000107", D1 = "D1A0000000000101";

    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> brands() {
        // Each row is a brand and a cid; the brand string must be the name of a public static int
        // field of ObveRa_2, since setUp reads it by reflection.
        return Arrays.asList(new Object[][] {
                {"YINGLONG", BH}, {"OMKER", BH}, {"OMKER", D1}, {"VSAFE", BH}, {"JUGUANG", BH}, {"JINSHANG", BH},
                {"FUCHANG", BH}, {"AIDOOR", BH}, {"ALCANO", BH}, {"JETWAY", BH},   // JETWAY: the layout of types without a branch
        });
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final String brand, cid;
    private Host host;

    public BrandBleDoorTest(String brand, String cid) {
        this.brand = brand;
        this.cid = cid;
    }

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        // getField throws NoSuchFieldException for a name that is not a public field, which fails
        // setUp; getInt(null) reads a static field.
        ObveRa_2.type = ObveRa_2.class.getField(brand).getInt(null);   // as host.Start's --type
        host = new Host();
    }

    @After
    public void tearDown() {
        // Backs out only when a door screen is still on top, as after the generic path returns
        // early with the door opening.
        if (host.top() instanceof BleDoor || host.top() instanceof BleDoorOmker) host.tap("back");
        // The test switches D1's camera off, so it is switched back on for the runs that follow.
        Devices.byCid(D1).on = true;
        Start.resetStatics();
    }

    private String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    /** The tile's status once it contains want (the grid's first row: the account holds one device). */
    private View tile(String want) {
        // Waits up to 3 s for the main grid before reading rows.
        for (int i = 0; i < 30 && !(host.top() instanceof SmartDoorMainActivity); i++) host.waitMs(100);
        View row = null;
        // Polls up to 50 times (5 s), fetching the first grid child again on each pass, until its
        // status text contains want.
        for (int i = 0; i < 50 && (row == null || !text(row, R.id.camera_sts).contains(want)); i++) {
            host.waitMs(100);
            row = ((ViewGroup) host.find("camGridView")).getChildAt(0);
        }
        // Passes when the status contains want; otherwise it compares want with the full status
        // text, so the failure shows what the tile said; tile("") passes as soon as a row exists.
        assertEquals(want, text(row, R.id.camera_sts).contains(want) ? want : text(row, R.id.camera_sts));
        return row;
    }

    private void waitDoor(int label) {
        String want = app.getString(label);
        // Polls the door label for up to 3 s before the final assertion.
        for (int i = 0; i < 30 && !want.equals(((TextView) host.find("textViewDoorSts")).getText().toString()); i++) host.waitMs(100);
        assertEquals(want, ((TextView) host.find("textViewDoorSts")).getText().toString());
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, at point (5,5); dispatching directly lets
        // DOWN and UP be sent at separate moments, which a tap cannot do.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void theLockTileOpensTheBrandsDoorScreenAndMovesTheDoor() throws Exception {
        // Builds a distinct account for each pair from the type as two digits and the cid's second
        // character ('H' for BH, '1' for D1), so runs never clash on the shared account server.
        String account = "+1-55501630" + String.format("%02d", ObveRa_2.type) + cid.charAt(1);
        UsrMgr m = UsrMgr.getInstance(app);
        m.newClient(account, "owner1");
        m.RegisterReq();
        // The registration code is read back from the peer server for the normalized account.
        m.RegisterNow(AccountServer.code(account).getBytes());
        m.Login();
        m.BindDevice(cid, Devices.byCid(cid).password, "Lock");
        // Close and Exit drop this UsrMgr, so the started app makes its own and logs in from the
        // stored values.
        m.Close();
        UsrMgr.Exit();
        GlobalValue.Write(app, "Account", account);   // as a login leaves them: the start logs in by itself
        GlobalValue.Write(app, "UsrPwd", "owner1");
        Devices.byCid(D1).on = false;                  // D1's camera off: its tile opens the BLE door
        // Only the branched brand combined with the BH lock gets its own screen class.
        boolean omker = ObveRa_2.type == ObveRa_2.OMKER && cid.equals(BH);
        // Trimmed because it is matched with contains against the tile status.
        String found = app.getString(R.string.str_blefinddevice).trim();

        host.start();
        // Clicks the tile only once its status shows the device found over BLE.
        tile(found).findViewById(R.id.image_backgroud).performClick();
        host.waitMs(0);
        assertEquals(omker ? BleDoorOmker.class : BleDoor.class, host.top().getClass());
        // Both door screens must first show the closed label.
        waitDoor(R.string.str_ble_door_closed);
        if (!omker) {
            host.tap("doorpanel_up");
            waitDoor(R.string.str_ble_door_opening);
            // The generic screen's check ends here; tearDown leaves the screen.
            return;
        }
        View up = host.find("doorpanel_up");
        touch(up, MotionEvent.ACTION_DOWN);             // Omker: the command goes on touch-down
        waitDoor(R.string.str_ble_door_opening);
        touch(up, MotionEvent.ACTION_UP);
        // After the up key is released, stop is pressed and the label must settle on the opened
        // status.
        touch(host.find("doorpanel_stop"), MotionEvent.ACTION_DOWN);
        waitDoor(R.string.str_ble_door_sts_opened);

        host.tap("back");                               // the grid goes on seeing the lock lost and found
        assertEquals(SmartDoorMainActivity.class, host.top().getClass());
        // Takes the lock out of range, then polls up to 13 s until the tile no longer shows it
        // found.
        BleLock.range(BH, false);
        for (int i = 0; i < 130 && text(tile(""), R.id.camera_sts).contains(found); i++) host.waitMs(100);
        assertFalse(text(tile(""), R.id.camera_sts).contains(found));
        BleLock.range(BH, true);
        // Back in range, the tile must show it found again within tile's 5 s.
        tile(found);
    }
}
