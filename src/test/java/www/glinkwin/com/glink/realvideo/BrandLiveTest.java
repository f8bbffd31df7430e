/*
 * Runs the whole TX433 live-screen flow for each brand row of brands(). A row gives the screen
 * class that opens and two flags: whether the screen has a full-screen toggle, and whether its
 * four door buttons act on plain clicks. The class also holds static helpers that
 * BrandDoorCameraTest and BrandDoorPanelTest import, so a change to their waits or checks changes
 * those tests too. setUp boots the app host with the brand set and gets past login. liveJobs then
 * drives video, files, rotate, pan/tilt, remotes, audio and exit against the door device D2.
 */
package www.glinkwin.com.glink.realvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ObveRa.ObveRa_2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import host.Start;
import peers.Clip;
import peers.DeviceInfo;
import peers.Devices;
import peers.Peers;
import peers.SsudpLive;
import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BindDevice.AddManual;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;

/**
 * The TX433 door's live screen each brand opens from its grid (`./start --type BRAND`): video,
 * snapshot, record, rotate, pan/tilt, full screen where it has it, 433 remotes learnt and deleted,
 * the four door buttons where they are plain clicks, talk and listen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandLiveTest {
    /**
     * Package-private so the other brand tests use the same TX433 door.
     */
    static final String D2 = "D2A0000000000102";

    @Parameters(name = "{0}")
    public static Collection<Object[]> brands() {
        // Columns match the constructor: brand field name, screen class, fullScreen, clickDoor;
        // two brand names share RealViewCalimetTX433.
        return Arrays.asList(new Object[][] {
                {"YINGLONG", RealViewYingLongTX433.class, false, false},
                {"OMKER", RealViewOmkerTX433.class, true, false},
                {"VSAFE", RealViewVsafeTX433.class, false, true},
                {"JUGUANG", RealViewJuGuangTX433.class, false, true},
                {"JINSHANG", RealViewJinShangTX433.class, false, true},
                {"FUCHANG", RealViewFuChangTX433.class, false, true},
                {"CALIMET", RealViewCalimetTX433.class, true, false},
                {"LINKCRAFT", RealViewCalimetTX433.class, true, false},
        });
    }

    private final String brand;
    private final Class<?> screen;
    private final boolean fullScreen, clickDoor;
    private Host host;

    public BrandLiveTest(String brand, Class<?> screen, boolean fullScreen, boolean clickDoor) {
        this.brand = brand;
        this.screen = screen;
        this.fullScreen = fullScreen;
        this.clickDoor = clickDoor;
    }

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        // Reflection turns the brand name into ObveRa_2's int constant, set before the Host starts
        // the app.
        ObveRa_2.type = ObveRa_2.class.getField(brand).getInt(null);   // as host.Start's --type
        host = new Host();
        host.start();
        waitFor(host, () -> host.top() instanceof PasswdLogin);
        host.tap("noregister");
    }

    static void waitFor(Host host, BooleanSupplier done) {
        // Polls up to 200 times, running 100 ms of host time between polls (about 20 s), and stops
        // early once done holds. The final check evaluates done once more, so a timeout fails as
        // an assertion instead of passing silently.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) host.waitMs(100);
        assertTrue(done.getAsBoolean());
    }

    /** Adds the device by hand and opens its tile once it shows video ready (a TX433 door: and its remotes are known). */
    static void open(Host host, String cid, String pwd, Class<?> screen) {
        host.tap("device_add");
        waitFor(host, () -> host.top() instanceof AddManual);
        host.type("add_manual_cid", cid);
        host.type("add_manual_pwd", pwd);
        host.type("add_manual_name", "Door");
        host.tap("add_manual_save");
        String ready = RuntimeEnvironment.getApplication().getString(R.string.str_videoenable);
        // Waits for the main screen with at least one tile whose status starts with the
        // video-ready text. For D2 it also waits until the client has its tx433 part, so the
        // remotes are known before the screen opens.
        waitFor(host, () -> host.top() instanceof SmartDoorMainActivity && host.find("camGridView") instanceof ViewGroup
                && ((ViewGroup) host.find("camGridView")).getChildCount() > 0
                && ((TextView) host.find("camera_sts")).getText().toString().trim().startsWith(ready)   // the door camera's lock may add "(Bluetooth found)"
                && (!cid.equals(D2) || SSUDPClientGroup.getInstance().getDevice(cid).sclient.tx433 != null));
        // Taps the first tile; unlike LiveJobsTest.open, this helper does not look the tile up by
        // name.
        host.tap("image_backgroud@0");
        waitFor(host, () -> screen.isInstance(host.top()));
    }

    /** The screen's decoder has the clip's size and a picture, shown with the clip's aspect. */
    static SYWRealVideoViewSSUDP2DGL seesVideo(Host host) {
        // mView is read by reflection by field name, so the same helper works for every brand's
        // screen class.
        SYWRealVideoViewSSUDP2DGL view = ReflectionHelpers.getField(host.top(), "mView");
        waitFor(host, () -> view.mDecoder.videow == Clip.WIDTH && view.mDecoder.videoh == Clip.HEIGHT);
        // The U and V planes are each a quarter the size of Y (4:2:0). A non-zero result is
        // expected once a picture has been decoded.
        assertTrue(view.mDecoder.getYUVFrame(new byte[Clip.WIDTH * Clip.HEIGHT], new byte[Clip.WIDTH * Clip.HEIGHT / 4], new byte[Clip.WIDTH * Clip.HEIGHT / 4]) != 0);
        host.waitMs(200);
        View frame = ReflectionHelpers.getField(host.top(), "layoutVideoView");
        // Integer arithmetic: with a frame 1080 px wide and a 640x360 clip, the height must be
        // 1080 * 360 / 640 = 607, since 607.5 truncates.
        assertEquals(frame.getLayoutParams().width * Clip.HEIGHT / Clip.WIDTH, frame.getLayoutParams().height);
        return view;
    }

    static File[] files(String dir, String ext) {
        // The cover face.jpg is written to the same photo folder, so it is left out and only
        // snapshots count. listFiles returns null for a missing folder, which becomes an empty
        // array here.
        File[] f = new File(dir).listFiles((d, n) -> n.endsWith(ext) && !n.equals("face.jpg"));
        return f == null ? new File[0] : f;
    }

    /** A snapshot JPEG, and a recording that starts with a key frame. */
    static void snapshotAndRecord(Host host, String cid) throws Exception {
        host.tap("imageButtonPhoto");
        assertEquals(1, files(FilePathManager.getCamPhotoPath(cid), ".jpg").length);
        host.tap("imageButtonRecord");
        // Frames before the first key frame are not recorded (see SYWMediaRecordTest), so
        // recording has to run long enough to reach one.
        host.waitMs(2500);   // past a key frame
        host.tap("imageButtonRecord");
        File[] avi = files(FilePathManager.getCamVideoPath(cid), ".avi");
        assertEquals(1, avi.length);
        byte[] b = Files.readAllBytes(avi[0].toPath());
        // The file must open with 512 zero header bytes, followed by the first chunk's key-frame
        // tag "00db".
        assertArrayEquals(new byte[512], Arrays.copyOf(b, 512));
        assertEquals("00db", new String(b, 512, 4));
    }

    static List<String> remotes() {
        // Holds the device's remotes map while copying it, because the device side can change the
        // map while the test reads.
        synchronized (DeviceInfo.of(Devices.byCid(D2)).remotes) {
            return new ArrayList<>(DeviceInfo.of(Devices.byCid(D2)).remotes.values());
        }
    }

    static List<String> buttons(Host host) {
        ViewGroup g = (ViewGroup) host.find("segmented5");
        List<String> l = new ArrayList<>();
        // Labels are collected in child order, so comparing them with the device's list also
        // checks that the order matches.
        for (int i = 0; i < g.getChildCount(); i++) l.add(((RadioButton) g.getChildAt(i)).getText().toString());
        return l;
    }

    static void learn(Host host, String name) {
        host.tap("imageButtonAdd");
        // The name goes into the add dialog's field, and dialog(1) then confirms it.
        host.type("-", name);
        host.dialog(1);
        // Learning completes on the device's side, so this waits for the name to appear there and
        // then checks that the screen's buttons were rebuilt to match.
        waitFor(host, () -> remotes().contains(name));
        assertEquals(remotes(), buttons(host));
    }

    @Test
    public void liveJobs() throws Exception {
        open(host, D2, "door0102", screen);
        SsudpLive.State d = SsudpLive.of(Devices.byCid(D2));
        seesVideo(host);
        // Exactly one video link is open for this screen; leaving it must bring the count back to
        // zero.
        assertEquals(1, d.videoLinks());
        snapshotAndRecord(host, D2);

        VDevice dev = SSUDPClientGroup.getInstance().getDevice(D2);
        int rotate = dev.device.rotate;
        host.tap("imageButtonRotate");
        // rotate flips between 0 and 1, so 1 - rotate is the other value.
        assertEquals(1 - rotate, dev.device.rotate);
        int pan = d.pan, tilt = d.tilt;
        // Each swipe moves only along its larger axis: (120, 30) adds 120 to pan and (10, -80)
        // takes 80 from tilt. That is why the totals expected below are pan + 120 and tilt - 80.
        host.swipe("videoviewsmartdoor", 120, 30);
        host.swipe("videoviewsmartdoor", 10, -80);
        waitFor(host, () -> d.pan == pan + 120 && d.tilt == tilt - 80);
        if (fullScreen) {
            host.swipe("videoviewsmartdoor", 0, 0);   // a touch shows the full-screen button
            host.tap("imageButtonFullScreen");
            assertEquals(View.GONE, host.find("toolbarTop").getVisibility());
            host.tap("imageButtonFullScreen");
            assertEquals(View.VISIBLE, host.find("toolbarTop").getVisibility());
        }

        assertEquals(remotes(), buttons(host));   // the list comes from the device
        learn(host, "Side gate");
        host.tap("Side gate");
        // Only brands whose door buttons are plain clicks are driven here; the touch and
        // one-button panels are covered in BrandDoorPanelTest.
        if (clickDoor) {   // through the learnt remote
            host.tap("doorpanel_up");
            waitFor(host, () -> d.status()[0] == SsudpLive.OP_OPENING);
            // The door is left opening for a second so that stop arrives while it moves.
            host.waitMs(1000);
            host.tap("doorpanel_stop");
            waitFor(host, () -> d.status()[0] == SsudpLive.OP_IDLE);
            host.tap("doorpanel_dn");
            waitFor(host, () -> d.status()[1] == SsudpLive.POS_CLOSED);
            host.tap("doorpanel_lock");
            waitFor(host, () -> d.status()[0] == SsudpLive.OP_LOCKED);
        }
        // The delete applies to the remote selected above, after a confirmation dialog.
        host.tap("imageButtonDel");
        host.dialog(1);
        waitFor(host, () -> !remotes().contains("Side gate"));
        assertEquals(remotes(), buttons(host));

        AtomicInteger loud = new AtomicInteger();   // samples of the device's tone played
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Reads 16-bit little-endian PCM: the low byte is masked to 0..255 and the high byte
            // sign-extends through the shift and the short cast. Example: bytes 0x70, 0x17 give
            // 0x1770 = 6000, which is above the 4000 threshold.
            for (int i = 0; i + 1 < data.length; i += 2) if (Math.abs((short) (data[i] & 255 | data[i + 1] << 8)) > 4000) loud.incrementAndGet();
        });
        host.tap("imageButtonPlayback");
        // More than 1000 loud samples shows the device's tone was actually played, not only
        // silence.
        waitFor(host, () -> loud.get() > 1000);
        host.tap("imageButtonPlayback");
        int talked = d.talkPackets;
        host.tap("imageButtonMic");
        // More than ten talk packets must reach the device while the mic is on.
        waitFor(host, () -> d.talkPackets > talked + 10);
        host.tap("imageButtonMic");

        host.tap("imageButtonExit");
        // Leaving the screen must close the device's video link.
        waitFor(host, () -> d.videoLinks() == 0);
    }
}
