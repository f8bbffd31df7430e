/*
 * Each test starts the app from the launcher through Host, adds a device without an account on the
 * AddManual screen, opens its function dialog from the grid tile and drives one file job. The
 * assertions compare what the screens show and save with the card that SsudpFiles holds for that
 * device. The peers and their cards are not rebuilt between tests, so a recording deleted in one
 * test stays gone for the later ones. Most waits go through until, which polls for about 7.5 s, so
 * a slow reply fails an assertion instead of hanging the test.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import host.Start;
import peers.Clip;
import peers.Device;
import peers.DeviceInfo;
import peers.Devices;
import peers.Peers;
import peers.SsudpDevices;
import peers.SsudpFiles;
import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.AviFileVideo.AviFilePlayer;
import www.glinkwin.com.glink.BindDevice.AddManual;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.SYWMedia.SYWMediaPlayer;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;

/**
 * The jobs on an SSUDP device's files, typed into the screens from the launcher with the devices
 * of stubs/peers (SsudpFiles holds their cards): the file disk, the local files, the alarm
 * messages, the playback of recordings on the device and the firmware update.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest {

    /**
     * The frame count of Clip: the seek bar's maximum for a whole recording, and one more than the
     * last readFramePos a full playback reaches.
     */
    private static final int FRAMES = Clip.frames().size();
    /**
     * DOOR is the device used by most tests; CAMERA is the device whose info asks for a firmware
     * update as soon as it is added.
     */
    private static final String DOOR = "D1A0000000000101", CAMERA = "C2A0000000000109";
    private final Context app = RuntimeEnvironment.getApplication();
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, while the device peers and their card contents are kept from
        // earlier tests.
        Peers.start();
        // Clears the app's static state so each test starts with no devices linked.
        Start.resetStatics();
        host = new Host();
    }

    /**
     * Polls up to 150 times at 50 ms, about 7.5 s. It then checks once more and returns that
     * value, so a condition met during the last wait still counts and the caller can assert the
     * result.
     */
    private boolean until(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) host.waitMs(50);
        return done.getAsBoolean();
    }

    /**
     * Stops on isInstance but asserts the exact class, so a subclass of the wanted screen still
     * fails the test.
     */
    private void waitFor(Class<?> screen) {
        until(() -> screen.isInstance(host.top()));
        assertEquals(screen, host.top().getClass());
    }

    /** Without an account: adds the device and waits for its info. */
    private VDevice add(String cid, String pwd) throws Exception {
        host.start();
        waitFor(PasswdLogin.class);
        host.tap("noregister");
        host.tap("device_add");
        waitFor(AddManual.class);
        host.type("add_manual_cid", cid);
        host.type("add_manual_pwd", pwd);
        host.type("add_manual_name", "Front");
        host.tap("add_manual_save");
        // Without this wait the next lookup could still see the AddManual screen; it ends on the
        // grid, or on UpdateApp for a device that asks for an update.
        until(() -> !(host.top() instanceof AddManual));   // the grid, or at once UpdateApp for a device that asks
        VDevice d = SSUDPClientGroup.getInstance().getDevice(cid);
        // A remoteMsgid above zero is taken as the sign that the device's info has arrived over
        // the link.
        assertTrue(until(() -> d.device.connected && d.device.remoteMsgid > 0));
        return d;
    }

    /** Taps the tile's title bar: the device's functions. */
    private void functions() {
        ((ViewGroup) host.find("camGridView")).getChildAt(0).findViewById(R.id.layout_device_name).performClick();
        // The click on the tile's name layout, not on the whole tile, is what opens
        // SmartDoorFunctionDlg.
        waitFor(SmartDoorFunctionDlg.class);
    }

    private VDevice addAndOpen(String cid, String pwd) throws Exception {
        VDevice d = add(cid, pwd);
        functions();
        return d;
    }

    /** The texts the view shows until it shows end (or 7.5 s pass). */
    private Set<String> texts(TextView v, String end) {
        // Every distinct text seen while polling is kept, so a text that is shown only briefly and
        // then replaced is still in the set.
        Set<String> seen = new HashSet<>();
        until(() -> { seen.add(v.getText().toString()); return seen.contains(end); });
        return seen;
    }

    /** The file names a FileListAdapter shows (folders end in '/'). */
    private static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        // getChildCount covers only the rows laid out on screen, not the whole adapter, so a row
        // scrolled out of view is not named.
        for (int i = 0; i < list.getChildCount(); i++) l.add(((TextView) list.getChildAt(i).findViewById(R.id.file_item_name)).getText().toString());
        return l;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (((TextView) r.findViewById(R.id.file_item_name)).getText().toString().equals(name)) return r;
        }
        // The failure message lists the visible names to show what the list held instead.
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    private static String recordingName(Device dev, int n) {
        // Strips the folder from the recording's path on the card: a path ending in "/rec1.avi"
        // gives "rec1.avi", the name the file list shows.
        String p = SsudpFiles.of(dev).recordings.get(n).path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** The downloaded recording plays: frames are decoded and the seek bar moves. */
    private void plays(int frames) {
        waitFor(AviFilePlayer.class);
        SeekBar bar = (SeekBar) host.find("playerSeekBar");
        // The seek bar counts frames, so its maximum must equal the frames of the recording that
        // plays.
        assertEquals(frames, bar.getMax());
        // A position past half the frames shows that playback moves on and has not stopped on the
        // first frame.
        assertTrue(until(() -> bar.getProgress() > frames / 2));
        // Reads the player's private view and its decoder by reflection; videow is the width the
        // decoder found in the stream.
        Object decoder = ReflectionHelpers.getField(ReflectionHelpers.getField(host.top(), "mView"), "mDecoder");
        assertEquals(320, (int) ReflectionHelpers.getField(decoder, "videow"));
    }

    @Test
    public void fileDiskListsDownloadsAndDeletes() throws Exception {
        Device dev = Devices.byCid(DOOR);
        addAndOpen(DOOR, "door0101");
        host.tap("imageViewFileDisk");
        waitFor(Cloud_disk.class);
        ListView list = (ListView) host.find("filelist");
        assertTrue(until(() -> names(list).contains("door.jpg")));
        // The order expected on screen: the parent entry, then the folders, then the files.
        assertEquals(List.of("../", "camphoto/", "record/", "door.jpg"), names(list));

        File local = new File(FilePathManager.getInstance().getUsrPath(DOOR), "door.jpg");
        // No row is checked yet, so the download button must fetch nothing and leave no local
        // file.
        host.tap("img_download");   // nothing checked: nothing is fetched
        host.waitMs(300);
        assertFalse(local.exists());

        row(list, "record/").performClick();
        String rec = recordingName(dev, 0);
        assertTrue(until(() -> names(list).contains(rec)));
        assertEquals("../", names(list).get(0));
        row(list, "../").performClick();
        assertTrue(until(() -> names(list).contains("door.jpg")));

        row(list, "door.jpg").performClick();   // checks it
        host.tap("img_download");
        // Index 3 is door.jpg, by the order asserted above; its row map holds the check state and
        // the download progress.
        Map<?, ?> door = (Map<?, ?>) list.getAdapter().getItem(3);
        // The check state going back to "no" marks the end of the download; the progress must then
        // be at 100 or above.
        assertTrue(until(() -> "no".equals(door.get("isChecked"))));
        assertTrue((Integer) door.get("process") >= 100);
        // The saved file must be byte for byte the file on the device's card.
        assertArrayEquals(SsudpFiles.of(dev).file(SsudpFiles.USR + "/door.jpg"), Files.readAllBytes(local.toPath()));

        row(list, "door.jpg").performClick();
        host.tap("img_delete");
        // Waits for record/ as well, so a list that is still empty while it reloads does not pass
        // as a completed delete.
        assertTrue(until(() -> names(list).contains("record/") && !names(list).contains("door.jpg")));
        assertNull(SsudpFiles.of(dev).file(SsudpFiles.USR + "/door.jpg"));
    }

    /** The phone turned on the file disk: its pages are made anew for the device and list the card. */
    @Test
    public void theFileDiskListsTheCardAfterARotation() throws Exception {
        addAndOpen(DOOR, "door0101");
        host.tap("imageViewFileDisk");
        waitFor(Cloud_disk.class);
        // Rotation recreates the screen, so the list is looked up again afterwards; the old view
        // would hold stale rows.
        host.rotate();
        ListView list = (ListView) host.find("filelist");
        assertTrue(until(() -> names(list).contains("record/")));   // a folder no test deletes
    }

    @Test
    public void localFilesShowTheDownloadsAndPlayARecording() throws Exception {
        Device dev = Devices.byCid(DOOR);
        addAndOpen(DOOR, "door0101");
        host.tap("imageViewFileDisk");
        waitFor(Cloud_disk.class);
        ListView list = (ListView) host.find("filelist");
        assertTrue(until(() -> names(list).contains("record/")));
        row(list, "record/").performClick();
        String rec = recordingName(dev, 0);
        assertTrue(until(() -> names(list).contains(rec)));
        row(list, rec).performClick();
        host.tap("img_download");
        // Recordings are saved under the user's folder in a "record" subfolder, named as on the
        // card.
        File local = new File(FilePathManager.getInstance().getUsrPath(DOOR) + "/record", rec);
        byte[] want = SsudpFiles.of(dev).file(SsudpFiles.RECORD + "/" + rec);
        // An equal length is the sign that the download has finished writing.
        assertTrue(until(() -> local.length() == want.length));

        host.tap("radio_local");
        ListView files = (ListView) host.find("local_file_list");
        // The local list must hold exactly the one recording just downloaded.
        assertTrue(until(() -> files.getAdapter().getCount() == 1));
        assertEquals(rec, ((File) files.getAdapter().getItem(0)).getName());
        host.item("local_file_list", 0);
        plays(FRAMES);
    }

    @Test
    public void alarmMessagesWithPhotosVideoAndDelete() throws Exception {
        Device dev = Devices.byCid(DOOR);
        VDevice d = addAndOpen(DOOR, "door0101");
        // Leaves the function dialog, so the alarm reaches the grid while no alarm screen is open.
        host.back();
        SsudpDevices.alarm(dev);
        int alarms = DeviceInfo.of(dev).alarms;
        // The device's message id rises to the number of alarms the device has raised.
        assertTrue(until(() -> d.device.remoteMsgid == alarms));
        assertEquals(app.getString(R.string.str_alarmtitle) + "1]", d.device.strAlarmTitle);

        functions();
        host.tap("imageViewAlarm");
        waitFor(PushMessageList.class);
        // Opening the alarm list clears the unseen title and moves localMsgid up to the newest
        // alarm.
        assertEquals("", d.device.strAlarmTitle);   // seen
        assertEquals(alarms, d.device.localMsgid);
        ListView msgs = (ListView) host.find("msgListView");
        String photos = FilePathManager.getCamPhotoPath(DOOR);
        // Waits for one row per alarm and one photo file per alarm in the device's photo folder.
        assertTrue(until(() -> msgs.getChildCount() == alarms && new File(photos).list().length == alarms));
        host.waitMs(200);
        for (int i = 0; i < alarms; i++) {
            ImageView photo = (ImageView) msgs.getChildAt(i).findViewById(R.id.push_item_photo);
            assertNotNull(photo.getDrawable());
        }
        // Row 0 is the newest alarm, numbered by the alarm count.
        assertEquals("Doorbell rang (alarm " + alarms + ")", ((TextView) msgs.getChildAt(0).findViewById(R.id.push_item_text)).getText());

        // the newest alarm's video: from the key frame of its second in its recording
        msgs.getChildAt(0).findViewById(R.id.push_item_video).performClick();
        // The video starts at the key frame of the alarm's second in its recording, one second in,
        // so it holds FPS fewer frames than the whole clip.
        plays(FRAMES - Clip.FPS);
        SsudpFiles.Recording r = SsudpFiles.of(dev).recordings.get(alarms - 1);
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        want.write(SsudpFiles.of(dev).file(r.path), 0, SsudpFiles.HEADER_SIZE);
        // The expected file is the recording's header bytes followed by its chunks from index FPS
        // on, which skips the first second.
        for (int i = Clip.FPS; i < r.chunks.size(); i++) want.write(r.chunks.get(i));
        File[] videos = new File(FilePathManager.getCamVideoPath(DOOR)).listFiles();
        // Exactly one video is saved for the alarm.
        assertEquals(1, videos.length);
        assertArrayEquals(want.toByteArray(), Files.readAllBytes(videos[0].toPath()));
        host.back();
        waitFor(PushMessageList.class);
        // Playing the video marks the newest message as read, stored as "1" in DataBase.
        assertEquals("1", DataBase.getInstance().getPushMsgList(DOOR).get(0).get("read"));

        host.waitMs(200);
        msgs.getChildAt(0).findViewById(R.id.push_item_delete).performClick();
        assertTrue(until(() -> msgs.getAdapter().getCount() == alarms - 1));
        host.tap("textViewBack");
        waitFor(SmartDoorMainActivity.class);
        functions();
        host.tap("imageViewAlarm");
        waitFor(PushMessageList.class);
        // The list is read again from its file when the screen reopens, so the deleted message
        // stays gone.
        host.waitMs(1500);   // the list file read again
        assertEquals(alarms - 1, ((ListView) host.find("msgListView")).getAdapter().getCount());
    }

    @Test
    public void playbackOfARecordingOnTheDevice() throws Exception {
        Device dev = Devices.byCid(DOOR);
        addAndOpen(DOOR, "door0101");
        host.tap("imageViewPlayBack");
        waitFor(SYWMediaPlayer.class);
        ListView list = (ListView) host.find("filelist");
        SsudpFiles card = SsudpFiles.of(dev);
        // Counts only recordings still on the card, since earlier tests may have deleted some.
        int n = (int) card.recordings.stream().filter(r -> card.file(r.path) != null).count();   // another test may delete one
        assertTrue(until(() -> list.getAdapter().getCount() == n));
        TextView status = (TextView) host.find("playtime");
        assertEquals(n + " recordings", status.getText().toString());

        host.item("filelist", 0);
        Object media = ReflectionHelpers.getField(host.top(), "netMedia");
        Set<String> seen = new HashSet<>();
        // Collects the status texts while the player reads frames, until it reaches the last one
        // at FRAMES - 1.
        until(() -> { seen.add(status.getText().toString()); return (int) ReflectionHelpers.getField(media, "readFramePos") == FRAMES - 1; });
        assertEquals(FRAMES - 1, (int) ReflectionHelpers.getField(media, "readFramePos"));   // read on to its end
        String first = list.getAdapter().getItem(0).toString();
        // The part of the first item before " - " is its start time, which the status shows while
        // the first second plays.
        assertTrue(seen.toString(), seen.contains(first.substring(0, first.indexOf(" - "))));   // a frame of its first second shown
        Object view = ReflectionHelpers.getField(host.top(), "videoView");
        assertEquals(320, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mDecoder"), "videow"));
        assertTrue(until(() -> status.getText().toString().equals("End of the recording")));
        // Frames still queued when the end came must not write over the end text.
        host.waitMs(1500);   // the frames still queued when the end came do not write over it
        assertEquals("End of the recording", status.getText().toString());
    }

    @Test
    public void aRecordingDeletedOnTheFileDiskIsGoneFromPlayback() throws Exception {
        Device dev = Devices.byCid(DOOR);
        addAndOpen(DOOR, "door0101");
        int n = SsudpFiles.of(dev).recordings.size();
        host.tap("imageViewFileDisk");
        waitFor(Cloud_disk.class);
        ListView files = (ListView) host.find("filelist");
        assertTrue(until(() -> names(files).contains("record/")));
        row(files, "record/").performClick();
        // Deletes the last recording, since the first is the one other tests download.
        String rec = recordingName(dev, n - 1);   // the others are downloaded by the other tests
        assertTrue(until(() -> names(files).contains(rec)));
        row(files, rec).performClick();
        host.tap("img_delete");
        // Also waiting for "../" rules out a list that is still empty while it reloads.
        assertTrue(until(() -> !names(files).contains(rec) && names(files).contains("../")));
        host.tap("tv_back");
        waitFor(SmartDoorMainActivity.class);
        functions();
        host.tap("imageViewPlayBack");
        waitFor(SYWMediaPlayer.class);
        TextView status = (TextView) host.find("playtime");
        // Playback lists one recording fewer after the delete on the file disk.
        assertTrue(until(() -> status.getText().toString().equals((n - 1) + " recordings")));
    }

    @Test
    public void firmwareUpdateOfTheDeviceThatAsks() throws Exception {
        Device dev = Devices.byCid(CAMERA);
        int before = DeviceInfo.of(dev).appVer;
        // With a card capacity of 1 byte the firmware image does not fit, so the device refuses
        // it.
        SsudpFiles.of(dev).capacity = 1;   // no room on its card: the device refuses the image
        add(CAMERA, "cam00109");
        waitFor(UpdateApp.class);
        TextView text = (TextView) host.find("textViewUpdate");
        assertTrue(until(() -> "升级失败".equals(text.getText().toString())));
        // A failed update leaves the firmware version unchanged.
        assertEquals(before, DeviceInfo.of(dev).appVer);
        host.tap("back");
        waitFor(SmartDoorMainActivity.class);

        // 32 << 20 is 33,554,432 bytes, room enough for the image.
        SsudpFiles.of(dev).capacity = 32 << 20;
        host.restart(Start::resetStatics);
        waitFor(PasswdLogin.class);
        // The device is loaded from DataBase after the restart; its info asks for the update again
        // and opens UpdateApp.
        host.tap("noregister");   // the device from DataBase, its info asking again
        waitFor(UpdateApp.class);
        Set<String> seen = texts((TextView) host.find("textViewUpdate"), "升级成功");
        assertTrue(seen.toString(), seen.contains("正在解压...") && seen.contains("升级成功"));
        // After the update succeeds the device reports firmware version 48.
        assertEquals(48, DeviceInfo.of(dev).appVer);
        host.tap("back");
        waitFor(SmartDoorMainActivity.class);
        VDevice d = SSUDPClientGroup.getInstance().getDevice(CAMERA);
        // The app's stored version string only follows once the device sends its next info.
        assertTrue(until(() -> "48".equals(d.device.version)));   // its next info
    }
}
