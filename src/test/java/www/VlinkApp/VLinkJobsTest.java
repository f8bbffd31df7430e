/*
 * Runs the app from the launcher against the VLink devices of peers and checks each device job end
 * to end. The jobs are the status on a grid tile, live view and pan, the door's remotes, two-way
 * audio, and playback of recordings. Tests add a device through the manual add screen, open it
 * from its tile, then tap, type and wait through Host. The helpers poll with short waits because
 * the links run on their own threads. setUp resets peers and statics before a new Host, and
 * tearDown undoes what the tests change on the door and the audio source.
 */
package www.VlinkApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.Start;
import peers.Device;
import peers.Devices;
import peers.Peers;
import peers.VLinkDevices;
import peers.VLinkFiles;
import peers.VLinkLink;
import peers.VLinkMedia;
import peers.VLinkRemotes;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui.Cloud_disk;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SmartDoorFunctionDlg;
import www.glinkwin.com.glink.ui.SmartDoorMainActivity;

/**
 * The VLink device jobs typed into the screens from the launcher, with the VLink devices of
 * stubs/peers: status, live view, door remotes, talk and listen, remote playback.
 */
@RunWith(RobolectricTestRunner.class)
public class VLinkJobsTest {
    /**
     * Cids of the camera and door from peers; the tests type vlk00105 and vlk00106 as their
     * passwords.
     */
    private static final String CAM = "D7A0000000000105", DOOR = "D5A0000000000106";

    private final Context app = RuntimeEnvironment.getApplication();
    private Host host;

    @Before
    public void setUp() throws Exception {
        Peers.start();
        Start.resetStatics();
        host = new Host();
    }

    @After
    public void tearDown() {
        // statusFollowsTheDevice changes the door's password and power; restoring them keeps later
        // tests from meeting a changed device.
        Device d = Devices.byCid(DOOR);
        d.password = "vlk00106";
        d.on = true;
        // The microphone source is static, so talkAndListen's tone must not reach other tests.
        ShadowAudioRecord.clearSource();
    }

    private void waitFor(Class<?> screen) {
        // Waits at most 80 x 100 ms = 8 s, then asserts the exact class, so a subclass on top
        // fails.
        for (int i = 0; i < 80 && !screen.isInstance(host.top()); i++) host.waitMs(100);
        assertEquals(screen, host.top().getClass());
    }

    private boolean until(java.util.function.BooleanSupplier ok, long ms) {
        // Polls every 50 ms until ok holds or ms have passed, then evaluates ok once more, so a
        // condition that turns true at the deadline still counts.
        for (long end = System.currentTimeMillis() + ms; !ok.getAsBoolean() && System.currentTimeMillis() < end; ) host.waitMs(50);
        return ok.getAsBoolean();
    }

    /** Without an account, adds the device on AddManual and waits for its tile to be ready. */
    private void add(String cid, String pwd, String name) {
        addManually(cid, pwd, name);
        assertEquals(app.getString(R.string.str_videoenable), tile(name, app.getString(R.string.str_videoenable)));
    }

    /**
     * On the first add the app sits at the password login screen, which noregister skips; later
     * adds start from the main grid.
     */
    private void addManually(String cid, String pwd, String name) {
        if (!(host.top() instanceof SmartDoorMainActivity)) {
            waitFor(www.glinkwin.com.glink.Login.PasswdLogin.class);
            host.tap("noregister");
        }
        host.tap("device_add");
        host.type("add_manual_cid", cid);
        host.type("add_manual_pwd", pwd);
        host.type("add_manual_name", name);
        host.tap("add_manual_save");
        waitFor(SmartDoorMainActivity.class);
    }

    /**
     * Returns the grid tile whose name reads name, or null while none does.
     */
    private View row(String name) {
        ViewGroup grid = (ViewGroup) host.find("camGridView");
        for (int j = 0; j < grid.getChildCount(); j++) {
            View t = grid.getChildAt(j);
            if (((TextView) t.findViewById(R.id.device_name)).getText().toString().equals(name)) return t;
        }
        return null;
    }

    /** The status line of the tile named name, once it reads want (or after 8 s). */
    private String tile(String name, String want) {
        // A one-element array lets the lambda hand back the last text read; a tile that never
        // reaches want returns that text, or null, for the assertion to show.
        String[] sts = new String[1];
        until(() -> {
            View t = row(name);
            sts[0] = t == null ? null : ((TextView) t.findViewById(R.id.camera_sts)).getText().toString().trim();
            return want.equals(sts[0]);
        }, 8000);
        return sts[0];
    }

    private void open(String name, int view) {
        row(name).findViewById(view).performClick();
        host.waitMs(300);
    }

    /**
     * Closing the door's open links makes the app connect again, so a changed password or power
     * state is met on the next attempt.
     */
    private static void closeLinks(Device d) {
        for (VLinkLink l : VLinkDevices.links(d)) l.close();
    }

    /** The video area shows the clip's 4:3 picture once frames are decoded. */
    private boolean showsClip(String layout) {
        return until(() -> {
            ViewGroup.LayoutParams p = host.find(layout).getLayoutParams();
            // Width times 3 and height times 4 must agree within 4 px: 640 x 480 gives 1920 on
            // both sides.
            return p.width > 0 && Math.abs(p.height * 4 - p.width * 3) <= 4;
        }, 6000);
    }

    private void swipe(View v, float dx, float dy) {
        // Sends down, a move to half the distance, then up, 20 ms apart, all sharing one down
        // time; dx and dy of 0 make a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        host.waitMs(300);
    }

    private EditText dialogEdit() {
        List<View> all = new ArrayList<>();
        // Breadth-first walk of the shown dialog's views that returns the first EditText; it
        // throws if the dialog has none.
        List<View> todo = new ArrayList<>(List.of(host.dialog().getWindow().getDecorView()));
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no EditText in " + all);
    }

    @Test
    public void statusFollowsTheDevice() throws Exception {
        host.start();
        add(DOOR, "vlk00106", "Gate");
        VDevice v = SSUDPClientGroup.getInstance().getDevice(DOOR);
        assertTrue(until(() -> v.device.linkStatus == 9, 3000));   // the device answered ConnectUUID

        Device d = Devices.byCid(DOOR);
        d.password = "changed1";
        // After the password changes, closing the links makes the next connect fail with the
        // password error.
        closeLinks(d);
        assertEquals(app.getString(R.string.str_connect_pwd_err), tile("Gate", app.getString(R.string.str_connect_pwd_err)));
        // Turning the door off moves the tile to offline; restoring password and power brings it
        // back to ready.
        d.on = false;
        assertEquals(app.getString(R.string.str_linkoffline), tile("Gate", app.getString(R.string.str_linkoffline)));
        d.password = "vlk00106";
        d.on = true;
        assertEquals(app.getString(R.string.str_videoenable), tile("Gate", app.getString(R.string.str_videoenable)));
        assertTrue(until(() -> v.device.linkStatus == 9, 3000));
    }

    @Test
    public void liveViewOfTheDoorAndTheCamera() throws Exception {
        host.start();
        add(DOOR, "vlk00106", "Gate");
        Device door = Devices.byCid(DOOR);
        open("Gate", R.id.image_backgroud);
        waitFor(VRealViewSmartDoorTX433.class);
        assertTrue(showsClip("videoviewsmartdoor"));
        // The door streams on channel 2 in the normal view; full screen switches to 0, and leaving
        // drops below 0.
        assertEquals(2, VLinkMedia.videoChannel(door));

        View video = ((ViewGroup) host.find("videoviewsmartdoor")).getChildAt(0);
        int width = host.find("videoviewsmartdoor").getLayoutParams().width;
        double pan = VLinkMedia.pan(door);
        swipe(video, 200, 10);                 // a drag to the right turns the device right
        assertTrue(until(() -> VLinkMedia.pan(door) != pan, 2000));
        // Pan changes by 200 / width * 43 / 358 for this drag; with width 716 that is about
        // 0.0336.
        assertEquals(200.0 / width * 43 / 358, VLinkMedia.pan(door) - pan, 1e-4);

        swipe(video, 0, 0);                    // a tap shows the full screen button
        host.tap("imageButtonFullScreen");
        assertEquals(View.GONE, host.find("toolbarTop").getVisibility());
        assertTrue(until(() -> VLinkMedia.videoChannel(door) == 0, 2000));
        host.tap("imageButtonFullScreen");
        assertTrue(until(() -> VLinkMedia.videoChannel(door) == 2, 2000));

        File dir = new File(FilePathManager.getCamPhotoPath(DOOR));
        host.tap("imageButtonPhoto");
        File[] photos = dir.listFiles((f, n) -> n.endsWith(".jpg"));
        assertEquals(1, photos.length);
        java.awt.image.BufferedImage jpeg = javax.imageio.ImageIO.read(photos[0]);
        assertEquals(320, jpeg.getWidth());    // the clip's picture
        assertEquals(240, jpeg.getHeight());

        host.tap("imageButtonRotate");
        host.tap("imageButtonExit");
        waitFor(SmartDoorMainActivity.class);
        // One rotate tap is stored as 180 for the door when the screen closes.
        assertEquals(180, DataBase.getDeviceValueInt(app, DOOR, "rotate"));
        assertTrue(until(() -> VLinkMedia.videoChannel(door) < 0, 2000));   // leaving stops the stream

        add(CAM, "vlk00105", "Porch");
        Device cam = Devices.byCid(CAM);
        open("Porch", R.id.image_backgroud);
        // The camera opens the plain VRealView, not the door screen.
        waitFor(VRealView.class);
        assertTrue(showsClip("videoviewsmartdoor"));
        double tilt = VLinkMedia.tilt(cam);
        // An upward drag must lower the camera's tilt.
        swipe(((ViewGroup) host.find("videoviewsmartdoor")).getChildAt(0), 5, -120);
        assertTrue(until(() -> VLinkMedia.tilt(cam) < tilt, 2000));
        host.tap("imageButtonExit");
        waitFor(SmartDoorMainActivity.class);
        assertTrue(until(() -> VLinkMedia.videoChannel(cam) < 0, 2000));
    }

    @Test
    public void doorRemotes() throws Exception {
        host.start();
        add(DOOR, "vlk00106", "Gate");
        Device door = Devices.byCid(DOOR);
        open("Gate", R.id.image_backgroud);
        waitFor(VRealViewSmartDoorTX433.class);
        assertTrue(until(() -> host.find("Remote 106") != null, 3000));

        host.tap("imageButtonAdd");
        // Confirming with an empty name shows the name-empty toast and adds nothing.
        host.dialog(1);
        assertEquals(app.getString(R.string.str_devicename_null), ShadowToast.getTextOfLatestToast());
        host.tap("imageButtonAdd");
        dialogEdit().setText("Garage");
        host.dialog(1);
        assertTrue(until(() -> VLinkRemotes.remotes(door).size() == 2, 2000));
        assertEquals("Garage", VLinkRemotes.remotes(door).get(1).name);

        int[] keys = {R.id.doorpanel_up, R.id.doorpanel_dn, R.id.doorpanel_stop, R.id.doorpanel_lock};
        int[] modes = {4, 1, 2, 8};
        int sent = VLinkRemotes.sent(door).size();
        // Taps each button by its resource entry name, the form Host.tap takes.
        for (int k : keys) host.tap(app.getResources().getResourceEntryName(k));
        assertTrue(until(() -> VLinkRemotes.sent(door).size() == sent + 4, 2000));
        int code = VLinkRemotes.remotes(door).get(0).txcode;
        for (int i = 0; i < 4; i++) {
            VLinkRemotes.Sent s = VLinkRemotes.sent(door).get(sent + i);
            assertEquals("Remote 106", s.remote.name);
            assertEquals(modes[i], s.key);
            // The low 12 bits of the first remote's code are cleared and the key shifted in at bit
            // 8: code 0x00ABC123 with key 2 gives 0x00ABC200.
            assertEquals((code & 0xfffff000) | modes[i] << 8, s.txcode);
        }

        // Selecting Garage makes the next press go out as that remote, and the delete below
        // removes the selected one.
        host.tap("Garage");
        host.tap("doorpanel_up");
        assertTrue(until(() -> VLinkRemotes.sent(door).size() == sent + 5, 2000));
        assertEquals("Garage", VLinkRemotes.sent(door).get(sent + 4).remote.name);
        host.tap("imageButtonDel");
        host.dialog(1);
        assertTrue(until(() -> VLinkRemotes.remotes(door).size() == 1, 2000));
        assertEquals("Remote 106", VLinkRemotes.remotes(door).get(0).name);
        host.tap("imageButtonExit");
    }

    /* zero crossings and peak of 16-bit samples */
    private static int[] wave(short[] s, int from, int n) {
        // A sine of f Hz at 16000 samples/s has about 2 * f * n / 16000 sign changes over n
        // samples. In int arithmetic that is 17 for 440 Hz over 320 samples and 40 for 1 kHz.
        int zc = 0, peak = 0;
        for (int i = from + 1; i < from + n; i++) {
            if ((s[i - 1] < 0) != (s[i] < 0)) zc++;
            peak = Math.max(peak, Math.abs(s[i]));
        }
        return new int[]{zc, peak};
    }

    @Test
    public void talkAndListen() throws Exception {
        List<Short> played = new ArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener l = (AudioTrack t, byte[] b, android.media.AudioFormat f) -> {
            synchronized (played) {
                // Samples are 16-bit little-endian: the low byte is masked to 0..255 while the
                // high byte keeps its sign.
                for (int i = 0; i + 1 < b.length; i += 2) played.add((short) ((b[i] & 255) | b[i + 1] << 8));
            }
        };
        ShadowAudioTrack.addAudioDataListener(l);
        long[] n = new long[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {   // the phone's microphone: 1 kHz
            @Override
            public int readInShortArray(short[] buf, int ofs, int size, boolean blocking) {
                // A 1 kHz sine of amplitude 10000 at 16000 samples/s; n counts on across calls, so
                // the tone stays continuous.
                for (int i = 0; i < size; i++, n[0]++) buf[ofs + i] = (short) (10000 * Math.sin(2 * Math.PI * 1000 * n[0] / 16000));
                return size;
            }
        });
        try {
            host.start();
            add(DOOR, "vlk00106", "Gate");
            Device door = Devices.byCid(DOOR);
            open("Gate", R.id.image_backgroud);
            waitFor(VRealViewSmartDoorTX433.class);

            host.tap("imageButtonPlayback");      // listen: the device's microphone (440 Hz)
            // More than 16000 samples is over 1 s of played audio at 16 kHz.
            assertTrue(until(() -> { synchronized (played) { return played.size() > 16000; } }, 4000));
            short[] s = new short[320];
            synchronized (played) {
                // Only the last 320 samples, 20 ms, are measured, well after playback has started.
                for (int i = 0; i < 320; i++) s[i] = played.get(played.size() - 320 + i);
            }
            int[] w = wave(s, 0, 320);
            assertEquals(2 * 440 * 320 / 16000, w[0], 2);
            assertTrue("peak " + w[1], w[1] > 6000);
            host.tap("imageButtonPlayback");

            int before = VLinkMedia.voicePackets(door);
            host.tap("imageButtonMic");           // talk: past the 1 s fade-in the device hears the tone
            // Waiting for over 70 more voice packets gets past the fade-in, so the measured tail
            // carries full amplitude.
            assertTrue(until(() -> VLinkMedia.voicePackets(door) > before + 70, 4000));
            // Measures the last 320 samples the door heard.
            w = wave(VLinkMedia.heard(door), VLinkMedia.HEARD - 320, 320);
            assertEquals(2 * 1000 * 320 / 16000, w[0], 2);
            assertTrue("peak " + w[1], w[1] > 8000);
            host.tap("imageButtonMic");
            host.tap("imageButtonExit");
        } finally {
            // The audio listener is static, so it is removed even when an assertion fails.
            ShadowAudioTrack.removeAudioDataListener(l);
        }
    }

    @Test
    public void remotePlayback() throws Exception {
        host.start();
        add(CAM, "vlk00105", "Porch");
        List<VLinkFiles.Recording> recs = VLinkFiles.recordings(Devices.byCid(CAM));
        open("Porch", R.id.layout_device_name);
        waitFor(SmartDoorFunctionDlg.class);
        host.tap("imageViewPlayBack");
        waitFor(VLinkMediasPlayer.class);
        TextView status = (TextView) host.find("playtime");
        // The status line reports the count once the list has loaded.
        assertTrue(until(() -> status.getText().toString().equals("3 recordings"), 5000));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        android.widget.ListView list = (android.widget.ListView) host.find("filelist");
        // Each row starts with its recording's start time, which is kept in seconds and scaled to
        // ms for formatting.
        for (int i = 0; i < 3; i++)   // oldest first
            assertTrue(list.getAdapter().getItem(i).toString().startsWith(f.format(recs.get(i).start * 1000)));

        VLinkFiles.Recording r = recs.get(1);     // 8 s
        host.item("filelist", 1);
        long start = r.start * 1000;
        assertTrue(until(() -> shown(f, status) >= start + 1000, 4000));   // the time advances
        host.tap("pause");
        long at = shown(f, status);
        host.waitMs(1200);
        // While paused, the shown time stays put over 1.2 s.
        assertEquals(at, shown(f, status));
        host.tap("pause");
        assertTrue(until(() -> shown(f, status) > at, 3000));
        host.tap("forward");
        long from = shown(f, status);
        assertTrue(until(() -> shown(f, status) >= from + 2000, 1500));   // sooner than playing there
        // Playing on to the end of the 8 s recording ends with this status.
        assertTrue(until(() -> status.getText().toString().equals("End of the recording"), 8000));
        host.tap("back");

        open("Porch", R.id.layout_device_name);
        waitFor(SmartDoorFunctionDlg.class);
        host.tap("imageViewFileDisk");
        waitFor(Cloud_disk.class);
        assertEquals(app.getString(R.string.str_localfile), ((TextView) host.find("title_name")).getText().toString());
        // The local files screen has a single page.
        assertEquals(1, ((android.support.v4.view.ViewPager) host.find("vPager")).getAdapter().getCount());
    }

    @Test
    public void playbackOfADeviceNotLinkedCannotOpen() throws Exception {
        host.start();
        // A wrong password still lets the device be added, but it never links, so playback has
        // nothing to list.
        addManually(CAM, "wrong99", "Porch");
        assertEquals(app.getString(R.string.str_connect_pwd_err), tile("Porch", app.getString(R.string.str_connect_pwd_err)));
        open("Porch", R.id.layout_device_name);
        waitFor(SmartDoorFunctionDlg.class);
        host.tap("imageViewPlayBack");
        waitFor(VLinkMediasPlayer.class);
        assertEquals("Cannot open the recordings", ((TextView) host.find("playtime")).getText().toString());
    }

    /**
     * Parses the status line as a time in ms; text that is not a time gives 0, so the until checks
     * keep waiting.
     */
    private static long shown(SimpleDateFormat f, TextView status) {
        try {
            return f.parse(status.getText().toString()).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
