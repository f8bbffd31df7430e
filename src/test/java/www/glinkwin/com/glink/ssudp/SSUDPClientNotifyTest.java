/*
 * Builds device notify frames byte by byte and checks how SSUDPClientNotify.byte2member splits
 * them into cmd, msgid and the message offset and length. It then checks that
 * TX433.parseSubdeviceNotify reads a remote list from those bounds. notifyFrame writes the header
 * and tx433List writes the message body, so the tests control every byte, including a frame cut
 * short and one shorter than its header.
 */
package www.glinkwin.com.glink.ssudp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.glinkwin.com.glink.BleDoor.TX433;
import www.glinkwin.com.glink.common.JCType;

@RunWith(RobolectricTestRunner.class)
public class SSUDPClientNotifyTest {

    /* a 0x60 stream message as a device sends it: stream header, cmd, msgid, length, message */
    private static byte[] notifyFrame(int cmd, int msgid, byte[] msg) {
        // 16 header bytes: a 4-byte stream header, then cmd, msgid and message length as 4-byte
        // ints at offsets 4, 8 and 12.
        byte[] f = new byte[16 + msg.length];
        // Writes (12 + message length) << 8 at offset 0 before the tag, so the tag written next
        // replaces byte 0; the two lines must stay in this order.
        JCType.int2byte((12 + msg.length) << 8, f, 0);
        f[0] = SSUDPConst.TAGID_NOTIFY;
        JCType.int2byte(cmd, f, 4);
        JCType.int2byte(msgid, f, 8);
        JCType.int2byte(msg.length, f, 12);
        System.arraycopy(msg, 0, f, 16, msg.length);
        return f;
    }

    /* "tx433tx8", count, then 76-byte items: id, name length, name */
    private static byte[] tx433List(String... names) {
        // A 12-byte head (8 bytes of text, then the count) followed by 76 bytes per item; two
        // names take 12 + 152 = 164 bytes.
        byte[] m = new byte[12 + 76 * names.length];
        System.arraycopy("tx433tx8".getBytes(), 0, m, 0, 8);
        JCType.int2byte(names.length, m, 8);
        for (int i = 0; i < names.length; i++) {
            // Ids count up from 100, so the second item's id is 101, as the first test expects.
            JCType.int2byte(100 + i, m, 12 + 76 * i);
            JCType.int2byte(names[i].length(), m, 16 + 76 * i);
            // Copies length() bytes of getBytes(); the names used here are ASCII, so the character
            // count equals the byte count.
            System.arraycopy(names[i].getBytes(), 0, m, 20 + 76 * i, names[i].length());
        }
        return m;
    }

    @Test
    public void subdeviceNotifyGivesTheRemoteList() {
        byte[] buffer = notifyFrame(SSUDPConst.MSG_NOTIFY_SUBDEV, 7, tx433List("Gate", "Garage"));
        SSUDPClientNotify notify = new SSUDPClientNotify();
        notify.byte2member(buffer, buffer.length);
        assertEquals(2, notify.cmd);
        assertEquals(7, notify.msgid);

        // as SSUDPClient.notifyProcess and the grid lists read it
        TX433 tx433 = new TX433();
        // Reads from notify.buffer only within msgOffset and msgLens, the bounds byte2member set.
        assertTrue(tx433.parseSubdeviceNotify(notify.buffer, notify.msgOffset, notify.msgLens));
        assertEquals(2, tx433.cnt);
        assertEquals("Garage", tx433.items.get(1).name);
        assertEquals(101, tx433.items.get(1).id);
    }

    @Test
    public void cutFrameKeepsTheMessageInsideAndAShortOneClearsTheCmd() {
        SSUDPClientNotify notify = new SSUDPClientNotify();
        byte[] info = notifyFrame(SSUDPConst.MSG_NOTIFY_INFO, 3, "name:[DOORWAY]YT_3610\napp ver:25\n".getBytes());
        // The frame is passed 10 bytes shorter than it is. cmd still parses, and msgLens becomes
        // the bytes left after the 16-byte header rather than the length written in the frame.
        notify.byte2member(info, info.length - 10);
        assertEquals(1, notify.cmd);
        assertEquals(info.length - 10 - 16, notify.msgLens);

        // Six bytes are fewer than the 16-byte header, so cmd reads back 0, and the list parse
        // then returns false on the bounds left behind.
        notify.byte2member(new byte[]{SSUDPConst.TAGID_NOTIFY, 2, 0, 0, 2, 0}, 6);
        assertEquals(0, notify.cmd);
        assertFalse(new TX433().parseSubdeviceNotify(notify.buffer, notify.msgOffset, notify.msgLens));
    }
}
