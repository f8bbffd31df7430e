/*
 * Drives the app through Host against the SSUDP devices in peers. setUp starts the peers, resets
 * statics, boots the host and skips login. open() adds a device by hand and taps its tile once
 * row() finds it showing video ready. The four devices cover the four live screens: D1 a door, D2
 * a TX433 door with remotes, C1 a plain camera, C3 a fisheye. Each test reads the result on both
 * sides: the app's views and decoder, and the device's SsudpLive.State counters.
 */
package www.glinkwin.com.glink.realvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.Start;
import peers.Clip;
import peers.DeviceInfo;
import peers.Devices;
import peers.Peers;
import peers.SsudpLive;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BindDevice.AddManual;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.Login.UsrRegister;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;

/**
 * The live-view jobs typed into the screens from the launcher, with the SSUDP devices of
 * stubs/peers (SsudpLive): video on the four screens, snapshot and record, rotate, full screen and
 * pan/tilt, door control, 433 remotes, talk and listen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveJobsTest {
    /**
     * Each cid is always opened with the same device password and screen class in the calls to
     * open.
     */
    private static final String D1 = "D1A0000000000101", D2 = "D2A0000000000102", C1 = "C1A0000000000103", C3 = "C3A0000000000104";

    /**
     * Expected texts are read from the Robolectric application, so they come from the same
     * resources the screens use.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Host host;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        host = new Host();
        host.start();
        waitFor(() -> host.top() instanceof PasswdLogin);
        host.tap("noregister");
    }

    private void waitFor(BooleanSupplier done) {
        // Up to 100 polls of 100 ms of host time, about 10 s, half the limit of
        // BrandLiveTest.waitFor; the last check fails the test on timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) host.waitMs(100);
        assertTrue(done.getAsBoolean());
    }

    /** Adds the device by hand and opens its tile, once it shows video ready (and its lens or remotes are known). */
    private void open(String cid, String pwd, String name, Class<?> screen) {
        host.tap("device_add");
        waitFor(() -> host.top() instanceof AddManual);
        host.type("add_manual_cid", cid);
        host.type("add_manual_pwd", pwd);
        host.type("add_manual_name", name);
        host.tap("add_manual_save");
        // The tile is opened only once it is listed as ready, the device's lens angle has arrived
        // and, for D2, its tx433 client exists.
        waitFor(() -> host.top() instanceof SmartDoorMainActivity && row(name) >= 0
                && SSUDPClientGroup.getInstance().getDevice(cid).device.lensAngle > 0
                && (!cid.equals(D2) || SSUDPClientGroup.getInstance().getDevice(cid).sclient.tx433 != null));
        // Tiles are found by name because tiles of devices opened earlier in the same test stay in
        // the grid.
        host.tap("image_backgroud@" + row(name));
        waitFor(() -> screen.isInstance(host.top()));
    }

    /** The grid row of the tile named name once it shows "video ready", else -1. */
    private int row(String name) {
        ViewGroup grid = (ViewGroup) host.find("camGridView");
        for (int j = 0; j < grid.getChildCount(); j++) {
            View t = grid.getChildAt(j);
            // The status text is trimmed before the video-ready prefix is checked.
            if (((TextView) t.findViewById(R.id.device_name)).getText().toString().equals(name)
                    && ((TextView) t.findViewById(R.id.camera_sts)).getText().toString().trim().startsWith(app.getString(R.string.str_videoenable)))   // "(Bluetooth found)" may follow
                return j;
        }
        // -1 keeps the waitFor in open() polling until the tile is ready.
        return -1;
    }

    private SsudpLive.State device(String cid) {
        return SsudpLive.of(Devices.byCid(cid));
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The live view's decoder has the clip's size and a picture; leaving stops the device's stream. */
    private void seesVideoThenLeaves(String cid, SYWRealVideoViewSSUDP2DGL view, View frame) {
        waitFor(() -> view.mDecoder.videow == Clip.WIDTH && view.mDecoder.videoh == Clip.HEIGHT);
        // Y buffer width*height, U and V a quarter each; a non-zero result is expected once a
        // picture is decoded.
        assertTrue(view.mDecoder.getYUVFrame(new byte[Clip.WIDTH * Clip.HEIGHT], new byte[Clip.WIDTH * Clip.HEIGHT / 4], new byte[Clip.WIDTH * Clip.HEIGHT / 4]) != 0);
        host.waitMs(200);
        // Integer arithmetic: the video frame's height must be its width scaled by the clip's
        // height over its width.
        assertEquals(frame.getLayoutParams().width * Clip.HEIGHT / Clip.WIDTH, frame.getLayoutParams().height);
        // One link while the view shows; exit must bring it to zero.
        assertEquals(1, device(cid).videoLinks());
        host.tap("imageButtonExit");
        waitFor(() -> device(cid).videoLinks() == 0);
    }

    @Test
    public void liveVideoOnEachScreen() {
        open(D1, "door0101", "Front", RealViewSmartDoor.class);
        RealViewSmartDoor door = (RealViewSmartDoor) host.top();
        seesVideoThenLeaves(D1, door.mView, door.layoutVideoView);
        open(D2, "door0102", "Garage", RealViewSmartDoorTX433.class);
        RealViewSmartDoorTX433 tx = (RealViewSmartDoorTX433) host.top();
        seesVideoThenLeaves(D2, tx.mView, tx.layoutVideoView);
        open(C1, "cam00103", "Yard", RealView.class);
        RealView cam = (RealView) host.top();
        seesVideoThenLeaves(C1, cam.mView, cam.layoutVideoView);
        // Only the decoder size is checked for RealView3D, since its view keeps full screen rather
        // than being resized.
        open(C3, "cam00104", "Hall", RealView3D.class);   // the fisheye: full screen, no resize
        SYWRealVideoViewSSUDP3DGL fish = ((RealView3D) host.top()).mView;
        waitFor(() -> fish.mDecoder.videow == Clip.WIDTH && fish.mDecoder.videoh == Clip.HEIGHT);
        host.tap("imageButtonExit");
        waitFor(() -> device(C3).videoLinks() == 0);
    }

    private File[] files(String dir, String ext) {
        // A missing folder gives null, turned into an empty array so the count check fails with a
        // plain number.
        File[] f = new File(dir).listFiles((d, n) -> n.endsWith(ext));
        return f == null ? new File[0] : f;
    }

    /** A picture of the test pattern: its size, and more than a few distinct colours. */
    private void isTestPattern(File jpg) throws Exception {
        BufferedImage img = ImageIO.read(jpg);
        assertEquals(Clip.WIDTH, img.getWidth());
        assertEquals(Clip.HEIGHT, img.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < img.getHeight(); y += 8)
            for (int x = 0; x < img.getWidth(); x += 8) colours.add(img.getRGB(x, y) & 0xC0C0C0);
        assertTrue(colours.toString(), colours.size() >= 6);
    }

    @Test
    public void snapshotAndRecord() throws Exception {
        open(C1, "cam00103", "Yard", RealView.class);
        RealView cam = (RealView) host.top();
        waitFor(() -> cam.mView.mDecoder.videow == Clip.WIDTH);
        // Waits 300 ms more after the size is known, so a picture is there for the snapshot.
        host.waitMs(300);
        host.tap("imageButtonPhoto");
        File[] jpg = files(FilePathManager.getCamPhotoPath(C1), ".jpg");
        assertEquals(1, jpg.length);
        isTestPattern(jpg[0]);

        host.tap("imageButtonRecord");
        host.waitMs(2500);   // past a key frame
        host.tap("imageButtonRecord");
        File[] avi = files(FilePathManager.getCamVideoPath(C1), ".avi");
        assertEquals(1, avi.length);
        byte[] b = Files.readAllBytes(avi[0].toPath());
        assertArrayEquals(new byte[512], Arrays.copyOf(b, 512));
        assertEquals("00db", new String(b, 512, 4));
        List<Integer> nals = new ArrayList<>();   // the first chunk: an access unit with SPS, PPS and an IDR slice
        // Reads the chunk length little-endian from bytes 516 to 518, leaving out the fourth byte;
        // the data starts at 520, after tag and length. Example: bytes 0x10, 0x27, 0x00 give
        // 10000, so the chunk ends at 10520.
        int end = 520 + ((b[516] & 255) | (b[517] & 255) << 8 | (b[518] & 255) << 16);
        // Scans for the start code 00 00 01 and records the NAL unit type, the low five bits of
        // the next byte: 7 is an SPS and 5 an IDR slice.
        for (int i = 520; i + 3 < end; i++) if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) nals.add(b[i + 3] & 0x1F);
        assertTrue(nals.toString(), nals.contains(7) && nals.contains(5));
        // The next chunk starts right at end, with no padding, and must be a "00dc" plain frame;
        // the file must run past its 8-byte chunk header.
        assertTrue(b.length > end + 8 && new String(b, end, 4).equals("00dc"));

        // the fisheye's snapshot comes from its decoder too
        host.tap("imageButtonExit");
        open(C3, "cam00104", "Hall", RealView3D.class);
        SYWRealVideoViewSSUDP3DGL fish = ((RealView3D) host.top()).mView;
        waitFor(() -> fish.mDecoder.videow == Clip.WIDTH);
        host.waitMs(300);
        host.tap("imageButtonPhoto");
        jpg = files(FilePathManager.getCamPhotoPath(C3), ".jpg");
        assertEquals(1, jpg.length);
        isTestPattern(jpg[0]);
    }

    @Test
    public void theScreenIsKeptOnOnlyWhileTheLiveViewShows() {
        open(C1, "cam00103", "Yard", RealView.class);
        // The most recent wake lock taken is the one the live view holds.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Starting another activity over the live view must release the lock, and coming back must
        // take the same lock object again.
        host.top().startActivity(new Intent(app, UsrRegister.class));
        waitFor(() -> host.top() instanceof UsrRegister);
        assertFalse(lock.isHeld());
        host.back();
        waitFor(() -> host.top() instanceof RealView);
        assertTrue(lock.isHeld());
        host.tap("imageButtonExit");
        waitFor(() -> host.top() instanceof SmartDoorMainActivity);
        assertFalse(lock.isHeld());
    }

    @Test
    public void rotateFullScreenAndPanTilt() {
        open(D2, "door0102", "Garage", RealViewSmartDoorTX433.class);
        host.tap("imageButtonRotate");
        host.tap("imageButtonExit");
        // The restart resets statics as a new process would; the rotation set before it has to
        // come back from storage.
        host.restart(Start::resetStatics);   // kept for the device
        waitFor(() -> host.top() instanceof PasswdLogin);
        host.tap("noregister");
        waitFor(() -> host.top() instanceof SmartDoorMainActivity && row("Garage") >= 0
                && SSUDPClientGroup.getInstance().getDevice(D2).sclient.tx433 != null);
        // One rotate tap before the restart is expected to leave rotate at 1.
        assertEquals(1, SSUDPClientGroup.getInstance().getDevice(D2).device.rotate);
        host.tap("image_backgroud@" + row("Garage"));
        waitFor(() -> host.top() instanceof RealViewSmartDoorTX433);

        host.swipe("videoviewsmartdoor", 0, 0);   // a touch shows the full-screen button
        assertEquals(View.VISIBLE, host.find("imageButtonFullScreen").getVisibility());
        host.tap("imageButtonFullScreen");
        assertEquals(View.GONE, host.find("toolbarTop").getVisibility());
        host.tap("imageButtonFullScreen");
        assertEquals(View.VISIBLE, host.find("toolbarTop").getVisibility());

        SsudpLive.State d = device(D2);
        int pan = d.pan, tilt = d.tilt;
        host.swipe("videoviewsmartdoor", 120, 30);
        host.swipe("videoviewsmartdoor", 10, -80);
        waitFor(() -> d.pan == pan + 120 && d.tilt == tilt - 80);
    }

    @Test
    public void doorControl() {
        open(D1, "door0101", "Front", RealViewSmartDoor.class);
        // The AC-power status shows the device's status poll is running before any door button is
        // pressed.
        waitFor(() -> text("textViewACPower").equals(app.getString(R.string.str_ble_acpower_ok)));
        host.tap("doorpanel_up");
        waitFor(() -> text("textViewDoorSts").equals(app.getString(R.string.str_ble_door_opening)));
        waitFor(() -> text("textViewDoorSts").equals(app.getString(R.string.str_ble_door_opened)));
        host.tap("doorpanel_dn");
        waitFor(() -> text("textViewDoorSts").equals(app.getString(R.string.str_ble_door_closeing)));
        host.waitMs(1000);   // on its way
        host.tap("doorpanel_stop");
        waitFor(() -> text("textViewDoorSts").equals(app.getString(R.string.str_ble_door_sts_idle)));
        host.tap("doorpanel_dn");
        waitFor(() -> text("textViewDoorSts").equals(app.getString(R.string.str_ble_door_closed)));
        // The device takes lock only after the close has reached the closed state.
        host.tap("doorpanel_lock");
        waitFor(() -> text("textViewDoorSts").equals(app.getString(R.string.str_ble_door_locked)));
        device(D1).battery = 0x7D;   // the device reports what it keeps, at the next poll
        waitFor(() -> text("textViewBattSts").equals(app.getString(R.string.str_ble_battery_ko)));
        // Puts the device's battery back to 0x11 after the low-battery check.
        device(D1).battery = 0x11;
    }

    private List<String> remotes() {
        // Holds the device's remotes map while copying it, because the device side can change it
        // while the test reads.
        synchronized (DeviceInfo.of(Devices.byCid(D2)).remotes) {
            return new ArrayList<>(DeviceInfo.of(Devices.byCid(D2)).remotes.values());
        }
    }

    private List<String> buttons() {
        ViewGroup g = (ViewGroup) host.find("segmented5");
        List<String> l = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) l.add(((RadioButton) g.getChildAt(i)).getText().toString());
        return l;
    }

    @Test
    public void remotes433() {
        open(D2, "door0102", "Garage", RealViewSmartDoorTX433.class);
        assertEquals(remotes(), buttons());   // the list comes from the device
        int before = remotes().size();
        // Confirming the add dialog with an empty name must be refused with the
        // str_devicename_null toast, and nothing is learnt.
        host.tap("imageButtonAdd");
        host.dialog(1);
        assertEquals(app.getString(R.string.str_devicename_null), ShadowToast.getTextOfLatestToast());
        host.tap("imageButtonAdd");
        host.type("-", "Side gate");   // the dialog's one field
        host.dialog(1);
        waitFor(() -> remotes().contains("Side gate"));
        assertEquals(remotes(), buttons());

        // Selecting the learnt remote makes the four door buttons send through it.
        host.tap("Side gate");
        host.tap("doorpanel_up");   // through the learnt remote
        waitFor(() -> device(D2).status()[0] == SsudpLive.OP_OPENING);
        host.waitMs(1000);   // on its way
        host.tap("doorpanel_stop");
        waitFor(() -> device(D2).status()[0] == SsudpLive.OP_IDLE);
        host.tap("doorpanel_dn");
        waitFor(() -> device(D2).status()[1] == SsudpLive.POS_CLOSED);
        host.tap("doorpanel_lock");
        waitFor(() -> device(D2).status()[0] == SsudpLive.OP_LOCKED);

        host.tap("imageButtonDel");
        // The delete confirmation shows the selected remote's name as its message.
        assertEquals("Side gate", shadowOf((AlertDialog) host.dialog()).getMessage().toString());
        host.dialog(1);
        waitFor(() -> !remotes().contains("Side gate"));
        // After the delete, the count must be back to what it was before learning.
        assertEquals(before, remotes().size());
        assertEquals(remotes(), buttons());
    }

    @Test
    public void talkAndListen() {
        open(C1, "cam00103", "Yard", RealView.class);
        SsudpLive.State d = device(C1);
        AtomicInteger loud = new AtomicInteger();   // samples of the device's tone played
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Same decode as BrandLiveTest: low byte masked, high byte sign-extended, cast to a
            // 16-bit sample.
            for (int i = 0; i + 1 < data.length; i += 2) if (Math.abs((short) (data[i] & 255 | data[i + 1] << 8)) > 4000) loud.incrementAndGet();
        });
        host.tap("imageButtonPlayback");
        waitFor(() -> loud.get() > 1000);
        host.tap("imageButtonPlayback");
        int heard = d.voicePackets;
        host.waitMs(300);
        // Once playback is switched off, fewer than 3 voice packets may still arrive within 300
        // ms, which allows for packets already on their way.
        assertTrue(d.voicePackets - heard < 3);

        int talked = d.talkPackets;
        host.tap("imageButtonMic");
        waitFor(() -> d.talkPackets > talked + 10);
        host.tap("imageButtonMic");
        // After the mic is switched off, 200 ms lets sending finish; the count must then stay the
        // same for 300 ms more.
        host.waitMs(200);
        int after = d.talkPackets;
        host.waitMs(300);
        assertEquals(after, d.talkPackets);
        // Every talk packet carries exactly 160 samples; for example, 50 packets must add up to
        // 8000 samples.
        assertEquals(160 * d.talkPackets, d.talkSamples);
    }
}
