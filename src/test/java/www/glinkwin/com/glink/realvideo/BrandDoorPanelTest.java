/*
 * Checks the three TX433 door panels that behave differently by brand, against the door device D2.
 * The device's state, seen through SsudpLive, has the operation in status()[0] and the position in
 * status()[1]. start() boots the host with a brand type and opens the given screen class.
 * drawable() and panel() report which resource a button or the control panel was last created
 * from, so a test can see the pressed image while it shows.
 */
package www.glinkwin.com.glink.realvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.glinkwin.com.glink.realvideo.BrandLiveTest.D2;
import static www.glinkwin.com.glink.realvideo.BrandLiveTest.learn;
import static www.glinkwin.com.glink.realvideo.BrandLiveTest.open;
import static www.glinkwin.com.glink.realvideo.BrandLiveTest.waitFor;

import ObveRa.ObveRa_2;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Host;
import host.Start;
import peers.Clip;
import peers.Devices;
import peers.Peers;
import peers.SsudpLive;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;

/** The TX433 door panels that differ by brand: YingLong's pressed-image flash, Omker's touch panel, Calimet's one button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandDoorPanelTest {
    private Host host;
    /**
     * Resolved once from D2's device record; every waitFor below reads its status.
     */
    private final SsudpLive.State door = SsudpLive.of(Devices.byCid(D2));

    /**
     * Same boot order as BrandLiveTest.setUp, but the brand comes in as an int so each test can
     * pick its own.
     */
    private void start(int type, Class<?> screen) throws Exception {
        Peers.start();
        Start.resetStatics();
        ObveRa_2.type = type;   // as host.Start's --type
        host = new Host();
        host.start();
        waitFor(host, () -> host.top() instanceof PasswdLogin);
        host.tap("noregister");
        open(host, D2, "door0102", screen);
    }

    private int drawable(String id) {
        // getCreatedFromResId gives the drawable resource the button shows now, which is how the
        // pressed/default swap is observed.
        return shadowOf(((ImageButton) host.find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void yingLongButtonsFlashTheirPressedImage() throws Exception {
        start(ObveRa_2.YINGLONG, RealViewYingLongTX433.class);
        host.tap("doorpanel_up");
        assertEquals(R.drawable.btn_open_pressed, drawable("doorpanel_up"));
        // The pressed image must appear at once. Once the device reports opening and 400 ms more
        // have passed, the default image must be back.
        waitFor(host, () -> door.status()[0] == SsudpLive.OP_OPENING);
        host.waitMs(400);
        assertEquals(R.drawable.btn_open_default, drawable("doorpanel_up"));
        host.tap("doorpanel_stop");
        assertEquals(R.drawable.btn_stop_pressed, drawable("doorpanel_stop"));
        waitFor(host, () -> door.status()[0] == SsudpLive.OP_IDLE);
        host.tap("doorpanel_dn");
        assertEquals(R.drawable.btn_close_pressed, drawable("doorpanel_dn"));
        waitFor(host, () -> door.status()[1] == SsudpLive.POS_CLOSED);
        assertEquals(R.drawable.btn_close_default, drawable("doorpanel_dn"));
    }

    private void touch(String id, int action) {
        View v = host.find(id);
        long t = SystemClock.uptimeMillis();
        // The event lands at (1,1) inside the view with no meta state. Dispatching it straight to
        // the view lets the test send ACTION_DOWN and ACTION_UP separately and read the panel
        // while the finger is still down.
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        e.recycle();
        host.waitMs(20);
    }

    private int panel() {
        return shadowOf(host.find("ctrlpanel").getBackground()).getCreatedFromResId();
    }

    @Test
    public void omkerPanelActsOnTouchDown() throws Exception {
        start(ObveRa_2.OMKER, RealViewOmkerTX433.class);
        String[] ids = {"doorpanel_up", "doorpanel_stop", "doorpanel_dn", "doorpanel_lock"};
        int[] sel = {R.drawable.omker_open_sel, R.drawable.omker_stop_sel, R.drawable.omker_close_sel, R.drawable.omker_lock_sel};
        int[] op = {SsudpLive.OP_OPENING, SsudpLive.OP_IDLE, SsudpLive.OP_CLOSING, SsudpLive.OP_LOCKED};
        for (int i = 0; i < ids.length; i++) {
            // Before the lock touch, waits until the close started at i == 2 has reached
            // POS_CLOSED.
            if (i == 3) waitFor(host, () -> door.status()[1] == SsudpLive.POS_CLOSED);
            touch(ids[i], MotionEvent.ACTION_DOWN);   // the finger still down
            assertEquals(sel[i], panel());
            // Copied into an effectively final local so the lambda can capture it; i keeps
            // changing.
            int want = op[i];
            waitFor(host, () -> door.status()[0] == want);
            touch(ids[i], MotionEvent.ACTION_UP);
            // On release the panel must go back to its plain background.
            assertEquals(R.drawable.omker_ctrl_pan, panel());
            // The door is left opening for a second so that the stop touch arrives while it moves.
            if (i == 0) host.waitMs(1000);   // on its way
        }
    }

    /** Calimet's one door button: the selected remote's index picks the command (0 open, 1 stop, 2 close, 3 lock). */
    @Test
    public void calimetRemoteIndexPicksTheCommand() throws Exception {
        start(ObveRa_2.CALIMET, RealViewCalimetTX433.class);
        // The device already has a first remote, so three learnt ones bring the list to four, and
        // the next add opens no dialog.
        learn(host, "Gate B");
        learn(host, "Gate C");
        learn(host, "Gate D");
        host.tap("imageButtonAdd");   // four at most
        assertNull(host.dialog());

        host.tap("doorpanel_ctrl");   // the first remote, selected
        waitFor(host, () -> door.status()[0] == SsudpLive.OP_OPENING);
        host.waitMs(1000);
        // A remote is selected by tapping its label; its index, 1 to 3 for these, picks the
        // command doorpanel_ctrl sends.
        host.tap("Gate B");
        host.tap("doorpanel_ctrl");
        waitFor(host, () -> door.status()[0] == SsudpLive.OP_IDLE && door.status()[1] > 1);
        host.tap("Gate C");
        host.tap("doorpanel_ctrl");
        // Closing is seen first, then the closed position, before the lock remote is chosen.
        waitFor(host, () -> door.status()[0] == SsudpLive.OP_CLOSING);
        waitFor(host, () -> door.status()[1] == SsudpLive.POS_CLOSED);
        host.tap("Gate D");
        host.tap("doorpanel_ctrl");
        waitFor(host, () -> door.status()[0] == SsudpLive.OP_LOCKED);

        host.tap("imageButtonExit");   // leaves the row's cover, a picture of the video
        // The cover is face.jpg in the device's photo folder and must not be empty.
        assertTrue(new File(FilePathManager.getCamPhotoPath(D2), "face.jpg").length() > 0);
        waitFor(host, () -> host.top() instanceof SmartDoorMainActivity);
        host.waitMs(500);
        ImageView cover = (ImageView) host.find("image_backgroud");
        // The tile on the main screen then shows that cover at the clip's width, so the picture
        // came from the video.
        assertEquals(Clip.WIDTH, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }
}
