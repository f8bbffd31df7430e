/*
 * Runs the door camera's live screen, RealViewSmartDoor, once for each brand name from brands(),
 * reusing the static helpers of BrandLiveTest. Each run boots the app host with that brand, skips
 * login, adds and opens device D1, and checks video, snapshot and recording. It then covers the
 * touch that reveals the full-screen button and door panel, the full-screen toggle, and the three
 * door buttons. Each door button is judged by the status text it should produce.
 */
package www.glinkwin.com.glink.realvideo;

import static org.junit.Assert.assertEquals;
import static www.glinkwin.com.glink.realvideo.BrandLiveTest.open;
import static www.glinkwin.com.glink.realvideo.BrandLiveTest.seesVideo;
import static www.glinkwin.com.glink.realvideo.BrandLiveTest.snapshotAndRecord;
import static www.glinkwin.com.glink.realvideo.BrandLiveTest.waitFor;

import ObveRa.ObveRa_2;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Host;
import host.Start;
import peers.Peers;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;

/** The door camera's live screen in the layouts of the brands that have their own: video, snapshot, record, full screen, door. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandDoorCameraTest {
    private static final String D1 = "D1A0000000000101";

    @Parameters(name = "{0}")
    public static Collection<Object[]> brands() {
        // Each string must be the name of a public int field of ObveRa_2; liveJobs reads it by
        // reflection.
        return Arrays.asList(new Object[][] {{"VSAFE"}, {"JUGUANG"}, {"JINSHANG"}, {"FUCHANG"}});
    }

    private final String brand;

    public BrandDoorCameraTest(String brand) {
        this.brand = brand;
    }

    @Test
    public void liveJobs() throws Exception {
        // Peers and statics are reset before the brand is set and the Host starts, so each
        // parameter run begins without state left by the previous brand.
        Peers.start();
        Start.resetStatics();
        // getField throws NoSuchFieldException for a name ObveRa_2 lacks, which fails the run
        // before the app starts.
        ObveRa_2.type = ObveRa_2.class.getField(brand).getInt(null);   // as host.Start's --type
        Host host = new Host();
        host.start();
        waitFor(host, () -> host.top() instanceof PasswdLogin);
        // Tapping noregister leaves the login screen without an account.
        host.tap("noregister");
        open(host, D1, "door0101", RealViewSmartDoor.class);
        seesVideo(host);
        snapshotAndRecord(host, D1);
        host.swipe("videoviewsmartdoor", 0, 0);   // a touch shows the full-screen button and the door panel
        assertEquals(View.VISIBLE, host.find("doorpanel").getVisibility());
        host.tap("imageButtonFullScreen");
        assertEquals(View.GONE, host.find("toolbarTop").getVisibility());
        // The second tap toggles full screen off again before the door buttons are used.
        host.tap("imageButtonFullScreen");

        String opened = RuntimeEnvironment.getApplication().getString(R.string.str_ble_door_opened);
        String closed = RuntimeEnvironment.getApplication().getString(R.string.str_ble_door_closed);
        String locked = RuntimeEnvironment.getApplication().getString(R.string.str_ble_door_locked);
        host.tap("doorpanel_up");
        // The status text changes only when the device answers, so each state is polled; waitFor
        // gives up after 200 polls of 100 ms.
        waitFor(host, () -> ((TextView) host.find("textViewDoorSts")).getText().toString().equals(opened));
        host.tap("doorpanel_dn");
        waitFor(host, () -> ((TextView) host.find("textViewDoorSts")).getText().toString().equals(closed));
        host.tap("doorpanel_lock");
        waitFor(host, () -> ((TextView) host.find("textViewDoorSts")).getText().toString().equals(locked));
    }
}
