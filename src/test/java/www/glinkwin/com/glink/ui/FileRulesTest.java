/*
 * Pins down the rules the file jobs depend on, with direct calls and no screens. localPath maps a
 * device file into the device's phone folder and refuses a name that leads out of it. SSUDPRTMSG
 * reads an alarm record at fixed offsets. SYWAviFileVideoView counts the video chunks of a
 * recording and stops at a bad chunk. SSUDPUpdate decides from a device's info text whether it
 * asks for a firmware update. Private members are reached by name through ReflectionHelpers, so
 * renaming them breaks these tests only when they run.
 */
package www.glinkwin.com.glink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import www.glinkwin.com.glink.AviFileVideo.SYWAviFileVideoView;
import www.glinkwin.com.glink.ssudp.ClientConfig;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPRTMSG;
import www.glinkwin.com.glink.ssudp.SSUDPUpdate;

/**
 * The rules the file jobs rest on: where a device file lands on the phone, the alarm records of
 * rtmsg.lst, the chunks of a recording, and which device info asks for a firmware update.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    /**
     * pathName is the device folder being listed; localPath(name) is private, so both are reached
     * by reflection.
     */
    private static String localPath(RemoteFileListMgr m, String dir, String name) {
        ReflectionHelpers.setField(m, "pathName", dir);
        return ReflectionHelpers.callInstanceMethod(m, "localPath", ClassParameter.from(String.class, name));
    }

    @Test
    public void downloadsMirrorTheDeviceFoldersAndStayInTheDevicesFolder() {
        // Sets the root that getUsrPath builds each device's folder on.
        FilePathManager.initGlobalPath("SmartDoorBH");
        String cid = "D1A0000000000101";
        // Built with a null context and a null second argument; only path mapping is used, so
        // nothing is sent.
        RemoteFileListMgr m = new RemoteFileListMgr(new SSUDPClient(new ClientConfig(cid, "door0101", "0123456789abcdef"), (Context) null), null);
        String base = FilePathManager.getInstance().getUsrPath(cid);
        // The device folder /mnt/sdmmc/usr maps onto the device's phone folder, and subfolders are
        // mirrored under it.
        assertEquals(base + "/door.jpg", localPath(m, "/mnt/sdmmc/usr", "door.jpg"));
        assertEquals(base + "/record/a/x.avi", localPath(m, "/mnt/sdmmc/usr/record/a", "x.avi"));
        assertTrue(new File(base + "/record/a").isDirectory());   // made for the download
        // A ".." that stays inside the device's folder is allowed and kept as typed, not
        // normalised.
        assertEquals(base + "/record/../camphoto/y.jpg", localPath(m, "/mnt/sdmmc/usr/record", "../camphoto/y.jpg"));
        assertNull(localPath(m, "/mnt/sdmmc/usr", "../x.jpg"));   // a name leading out of the device's folder
        assertNull(localPath(m, "/mnt/sdmmc/usr/record", "../../D2A0000000000102/x.jpg"));
        // A refused name creates no folder for the other device either.
        assertFalse(new File(base + "/../D2A0000000000102").exists());
    }

    @Test
    public void alarmRecordFieldsEndAtADoubleZero() {
        SSUDPRTMSG r = new SSUDPRTMSG();
        // Writes go straight into the record's own buffer, little-endian; the three ints at 0, 4
        // and 8 become file_date, date and type.
        ByteBuffer b = ByteBuffer.wrap(r.buffer).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(1700000000).putInt(1700000001).putInt(1);
        // The text field runs from 12 to 267, 256 bytes.
        b.put(12, "Doorbell\0rang".getBytes(StandardCharsets.US_ASCII));   // a lone zero stays in
        // The image name field is 24 bytes (268 to 291), and the video name field is 64 bytes (292
        // to 355).
        b.put(268, "20231114221321.jpg".getBytes(StandardCharsets.US_ASCII));
        b.put(292, "v".getBytes(StandardCharsets.US_ASCII));                // one character reads as none
        b.putInt(356, 7);
        r.buffer2member();
        assertEquals(1700000000, r.file_date);
        assertEquals(1700000001, r.date);
        assertEquals(1, r.type);
        assertEquals("Doorbell\0rang", r.msgtext);
        assertEquals("20231114221321.jpg", r.imageName);
        assertEquals("", r.videoName);
        assertEquals(0, r.msgid);   // the record's tail is not read
    }

    /**
     * An 8-byte header (fourcc, then the little-endian length) followed by that many zero bytes; a
     * length of 1000 or more gets no payload, so a huge length costs nothing. For example,
     * chunk("00dc", 30) is 38 bytes.
     */
    private static byte[] chunk(String fourcc, int len) {
        return ByteBuffer.allocate(8 + (len < 1000 ? len : 0)).order(ByteOrder.LITTLE_ENDIAN)
                .put(fourcc.getBytes(StandardCharsets.US_ASCII)).putInt(len).array();
    }

    @Test
    public void recordingsCountTheirVideoChunksUpToABadOne() throws Exception {
        // Counted frames are 00db and the two 00dc chunks before the 2 MiB one, so 3 frames; the
        // 10-byte chunk after the bad one is never reached.
        ByteArrayOutputStream avi = new ByteArrayOutputStream();
        avi.write(new byte[512]);                 // the header, skipped
        avi.write(chunk("00db", 20));
        avi.write(chunk("01wb", 12));             // audio: skipped
        avi.write(chunk("00dc", 30));
        avi.write(chunk("00dc", 40));
        avi.write(chunk("00dc", 2 << 20));        // larger than a chunk may be: the end
        avi.write(chunk("00dc", 10));
        File f = File.createTempFile("rec", ".avi");
        Files.write(f.toPath(), avi.toByteArray());
        DisplayMetrics dm = new DisplayMetrics();
        dm.widthPixels = 480;
        dm.heightPixels = 800;
        SYWAviFileVideoView v = new SYWAviFileVideoView(RuntimeEnvironment.getApplication(), f.getPath(), dm);
        assertEquals(3, v.getTotalFrame());
        // 120 ms for 3 frames, that is 40 ms per frame as this view times them.
        assertEquals(120, v.getTotalTimeMs());

        // Only 5 bytes follow the 512-byte header, fewer than the 8 a chunk header needs.
        Files.write(f.toPath(), new byte[512 + 5]);   // a short chunk header: no frames
        assertEquals(0, new SYWAviFileVideoView(RuntimeEnvironment.getApplication(), f.getPath(), dm).getTotalFrame());
    }

    /**
     * The four-byte "1234" prefix with offset 4 checks that the parser honours the offset and
     * length given to it; the os, release and lens lines stay fixed.
     */
    private static boolean needs(String name, String app, String hard, String cpu) {
        String info = "name:" + name + "\napp ver:" + app + "\nhard ver:" + hard + "\ncpu:" + cpu
                + "\nos:linux-3.10.14\nos release ver:3.8.0\nlens:F2.0-090\n";
        byte[] b = ("1234" + info).getBytes(StandardCharsets.US_ASCII);
        return new SSUDPUpdate().isNeedUpdate(b, 4, b.length - 4);
    }

    @Test
    public void anUpdateIsAskedForByAKnownModelWithAnOlderAppVersion() {
        // Model D301 or D300, hardware 2 and cpu SY10 with app version 33 or 47 asks for an
        // update, while 48 does not.
        assertTrue(needs("[DOORWAY]D301", "33", "2", "SY10"));
        assertTrue(needs("[DOORWAY]D300", "47", "2", "SY10"));
        assertFalse(needs("[DOORWAY]D301", "48", "2", "SY10"));   // up to date
        assertFalse(needs("[DOORWAY]D301", "33", "1", "SY10"));   // other hardware
        assertFalse(needs("[DOORWAY]D30", "33", "2", "SY10"));    // other model
        // Model and hardware are matched whole, so a longer value that starts with a known one
        // does not match.
        assertFalse(needs("[DOORWAY]D3010", "33", "2", "SY10"));  // a longer model
        assertFalse(needs("[DOORWAY]D301", "33", "22", "SY10"));  // a longer hardware version
        assertFalse(needs("[DOORWAY]D301", "33", "2", "jzt10"));
        assertFalse(needs("[DOORWAY]smartdoor_d100", "24", "1", "jzt10"));   // its entries want os release 3.2.2
    }
}
