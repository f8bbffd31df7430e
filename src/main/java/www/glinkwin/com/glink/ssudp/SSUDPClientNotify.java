/*
 * Reads a notify frame's header into cmd, msgid and the message's offset and length, clamped to
 * the frame. It keeps a reference to the caller's array instead of a copy.
 */
package www.glinkwin.com.glink.ssudp;

import www.glinkwin.com.glink.common.JCType;

/**
 * A device's notify frame (stream tag 0x60) as SSUDPClient queues it, stream header included.
 * All integers are little-endian:
 *   [0]       0x60 (SSUDPConst.TAGID_NOTIFY)
 *   [1..3]    stream payload length = 12 + message length
 *   [4..7]    cmd: 1 device info (SSUDPConst.MSG_NOTIFY_INFO), 2 433 sub-devices
 *             (MSG_NOTIFY_SUBDEV), 0xF0 push (MSG_NOTIFY_PUSH)
 *   [8..11]   msgid: the id of the device's latest alarm message
 *   [12..15]  message length
 *   [16..]    message (SSUDPConst.TAGID_NOTIFY_LENS = 16 bytes of header before it): for cmd 1
 *             "key:value" text lines, for cmd 2 the TX433 list
 */
public class SSUDPClientNotify {
    public int cmd;
    public int msgid;
    /* where the message starts in buffer, and its length (cut to what the frame holds) */
    public int msgOffset;
    public int msgLens;
    /* the frame last read: msgOffset indexes it */
    public byte[] buffer;

    public void byte2member(byte[] buf, int len) {
        // The caller's array is kept as it is, so refilling it for the next frame changes what
        // msgOffset points at.
        buffer = buf;
        msgOffset = SSUDPConst.TAGID_NOTIFY_LENS;
        if (len < msgOffset) {
            // too short for a header: nothing to act on, and no stale cmd from the last frame
            cmd = 0;
            msgid = 0;
            msgLens = 0;
            return;
        }
        // Header fields at offsets 4, 8 and 12; the length was checked above to hold all three.
        cmd = JCType.byte2int(buf, 4);
        msgid = JCType.byte2int(buf, 8);
        msgLens = JCType.byte2int(buf, 12);
        // A negative length or one past the frame is cut to what the frame holds; len 40 and a
        // stated length of 100 give 40 - 16 = 24.
        if (msgLens < 0 || msgLens > len - msgOffset) {
            msgLens = len - msgOffset;
        }
    }
}
