/*
 * Each video test gives a VLinkVideo2DView a fresh VLinkFrameBuffer and feeds clip frames into it
 * through a shared base buffer, fragment by fragment. It then counts the messages the view posts
 * to a main-looper handler, and drawn lets the view's decoder work while idling the looper. The
 * 433 test checks gen433code with worked values. The file-list test gets the list's private FTP
 * callback by reflection and feeds it device replies.
 */
package www.vscomm.net.vlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peers.Clip;
import www.VlinkApp.VRealViewSmartDoorTX433;
import www.vscomm.net.common.JCType;
import www.vscomm.net.common.VLinkFrameBuffer;

/**
 * The rules the VLink jobs rest on: video frames that come in VLink fragments, the 433 code a door
 * button sends, and the remote file list that comes in several replies.
 */
@RunWith(RobolectricTestRunner.class)
public class VLinkRulesTest {

    /**
     * Filled only when the main looper is idled, since the handler runs there; cleared between the
     * two video runs so the counts start at zero.
     */
    private final List<Integer> msgs = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            msgs.add(m.what);
        }
    };

    private int count(int what) {
        int n = 0;
        for (int m : msgs) if (m == what) n++;
        return n;
    }

    /* lets the decoder thread work until want pictures were drawn or a second passed */
    private int drawn(int want) throws InterruptedException {
        // Waits at most 50 steps of 20 ms for want draws, then 200 ms more, so a late or extra
        // picture is still counted and the result may exceed want.
        for (int i = 0; i < 50 && count(VLinkVideo2DView.MSG_ONDRAW) < want; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return count(VLinkVideo2DView.MSG_ONDRAW);
    }

    /* clip frame k as the device sends it, cut into 3 fragments (lost: one left out), through the
     * client's parse into the live view's buffer */
    private static void feed(VLinkFrameBuffer base, VLinkFrameBuffer video, int k, int lost) {
        Clip.Frame f = Clip.frames().get(k);
        // For a 3001-byte frame, cut is 1000, and the fragments cover 0..1000, 1000..2000 and
        // 2000..3001; the last one takes the remainder.
        int cut = f.data.length / 3;
        for (int id = 0; id < 3; id++) {
            if (id == lost) continue;
            int from = id * cut, to = id == 2 ? f.data.length : from + cut;
            byte[] hd = new byte[5];
            // Tag 14 marks a key frame and 16 any other; the last flag stays on fragment 2 even
            // when an earlier fragment is left out.
            hd[0] = (byte) (f.key ? 14 : 16);
            JCType.short2byte((short) id, hd, 1);
            hd[2] |= (byte) ((id == 2 ? 1 : 0) << 7);
            JCType.short2byte((short) (to - from), hd, 3);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(hd, 0, 5);
            out.write(f.data, from, to - from);
            byte[] data = out.toByteArray();
            // Each fragment is parsed alone, so it is always base frame 0, and the video buffer
            // must take it.
            assertEquals(1, base.parse(data, data.length));
            assertTrue(video.add(base.baseFrameArray.get(0)));
        }
    }

    @Test
    public void videoFragmentsDecodeAndALostOneWaitsForTheNextKeyFrame() throws Exception {
        VLinkFrameBuffer base = new VLinkFrameBuffer(8, null);
        base.newParse();
        VLinkFrameBuffer video = new VLinkFrameBuffer(1024, new byte[]{14, 15, 16});
        // The view is not kept: it reads the buffer and posts to handler on its own, which drawn
        // relies on.
        new VLinkVideo2DView(RuntimeEnvironment.getApplication(), handler, video, 1080, 1920);
        for (int k = 0; k < 10; k++) feed(base, video, k, -1);
        // a picture once the next frame starts: the first one gives the size, the other 8 are drawn
        assertEquals(8, drawn(8));
        assertTrue(count(VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE) > 0);
        msgs.clear();

        VLinkFrameBuffer video2 = new VLinkFrameBuffer(1024, new byte[]{14, 15, 16});
        new VLinkVideo2DView(RuntimeEnvironment.getApplication(), handler, video2, 1080, 1920);
        for (int k = 0; k < 10; k++) feed(base, video2, k, k == 3 ? 1 : -1);   // frame 3 loses its middle
        // Frame 0 gives the size and frames 1 and 2 are drawn; frames 4 to 9, after the broken
        // frame 3, give nothing until a key frame comes.
        assertEquals(2, drawn(3));   // frames 0-2 only: nothing after the loss
        // key frames end the wait (the one that flushes the broken frame may fail and wait for the next)
        for (int k : new int[]{25, 26, 27, 50, 51, 52}) feed(base, video2, k, -1);
        assertTrue(drawn(4) > 2);
    }

    @Test
    public void doorButtonCodeKeepsTheRemoteAndSetsTheKey() {
        VRealViewSmartDoorTX433 screen = new VRealViewSmartDoorTX433();
        // Traced from these values: the bits above the low 12 are kept, and the low 12 become
        // 0x400 for DOOR_UP, 0x100 for DOOR_DOWN and 0x800 for DOOR_LOCK. So 0x12345678 with
        // DOOR_UP gives 0x12345400.
        assertEquals(0x12345400, screen.gen433code(0x12345678, VRealViewSmartDoorTX433.DOOR_UP));
        assertEquals(0x7ffff100, screen.gen433code(0x7fffffff, VRealViewSmartDoorTX433.DOOR_DOWN));
        assertEquals(0x00001800, screen.gen433code(0x00001fff, VRealViewSmartDoorTX433.DOOR_LOCK));
    }

    @Test
    public void fileListGathersRepliesUntilEof() throws Exception {
        VLinkClient client = new VLinkClient("D7A0000000000198", "pwd", "0123456789abcdef");
        VLinkVFileList list = new VLinkVFileList(client, handler);
        // vftpEvent is private; reading it by reflection lets the test hand FTP replies straight
        // to the list.
        Field f = VLinkVFileList.class.getDeclaredField("vftpEvent");
        f.setAccessible(true);
        VLinkFtp.OnEventCall ev = (VLinkFtp.OnEventCall) f.get(list);

        // Without EOF a reply only adds names. "ab.avi" lacks the date_duration form and is
        // dropped, hence 2 entries and no MSG_LIST_OK yet.
        ev.OnJson(new JSONObject().put("RES", "VFtpToken").put("ID", 1)
                .put("FileName", new JSONArray().put("6000003C_0008N.avi").put("ab.avi").put("50000000_0004N.avi")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(VLinkVFileList.MSG_LIST_OK));
        assertEquals(2, list.size());   // the name of another form is left out

        ev.OnJson(new JSONObject().put("RES", "VFtpToken").put("ID", 1)
                .put("FileName", new JSONArray().put("58000000_0006N.avi")).put("EOF", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(VLinkVFileList.MSG_LIST_OK));
        assertEquals(3, list.size());
        // A name such as "6000003C_0008N.avi" gives date 0x6000003C from the hex before the
        // underscore and duration 8 from the digits after it; the list is sorted by date although
        // the names came out of order.
        long[] dates = {0x50000000L, 0x58000000L, 0x6000003CL};
        int[] secs = {4, 6, 8};
        for (int i = 0; i < 3; i++) {   // oldest first
            assertEquals(dates[i], list.get(i).date);
            assertEquals(secs[i], list.get(i).duration);
        }
        list.destroy();
        client.destroy();
    }
}
