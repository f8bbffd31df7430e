/*
 * Robolectric test of VLinkFrameBuffer. A base buffer splits one received DATA buffer into frames
 * by their 5-byte headers. Buffers built with a tag list copy the frames whose tag they hold and
 * keep them after the next parse reuses the base buffer's frames. get returns the oldest held
 * frame and free releases it.
 */
package www.vscomm.net.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VLinkFrameBufferTest {

    /* one fragment as VLinkClient.packet frames it: tag, id (bit 7 of byte 2 = last), length, payload */
    private static void frame(ByteArrayOutputStream out, int tag, int id, boolean last, byte[] payload) {
        byte[] hd = new byte[5];
        hd[0] = (byte) tag;
        // The fragment id goes into bytes 1..2 and the last flag is ORed into bit 7 of byte 2, so
        // that byte carries both; the payload length follows in bytes 3..4.
        JCType.short2byte((short) id, hd, 1);
        hd[2] |= (byte) ((last ? 1 : 0) << 7);
        JCType.short2byte((short) payload.length, hd, 3);
        out.write(hd, 0, 5);
        out.write(payload, 0, payload.length);
    }

    @Test
    public void oneDataBufferSplitsIntoFramesThatTaggedBuffersCopy() {
        // a JSON reply and a key frame of 9 fragments in one DATA buffer, more frames than the
        // client's 8 slots
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame(out, 0x90, 0, true, "{\"RES\":\"ConnectUUID\"}".getBytes());
        for (int i = 0; i < 9; i++) {
            frame(out, 0x0e, i, i == 8, new byte[]{(byte) i, (byte) (i * 2), 7});
        }
        byte[] data = out.toByteArray();

        // VLinkClient's base buffer and the JSON and video buffers of a live screen
        VLinkFrameBuffer base = new VLinkFrameBuffer(8, null);
        base.newParse();
        VLinkFrameBuffer json = new VLinkFrameBuffer(8, new byte[]{(byte) 0x90});
        VLinkFrameBuffer video = new VLinkFrameBuffer(1024, new byte[]{0x0e, 0x0f, 0x10});

        int cnt = base.parse(data, data.length);
        // Ten frames, one JSON frame and nine video fragments, come out of the base buffer
        // although each buffer was made with 8.
        assertEquals(10, cnt);
        int taken = 0;
        for (int j = 0; j < cnt; j++) {
            VLinkFrameBuffer.Frame f = base.baseFrameArray.get(j);
            // add accepts a frame only when its tag is in the buffer's list, so each frame lands
            // in one of the two buffers and taken reaches 10.
            if (json.add(f)) taken++;
            if (video.add(f)) taken++;
        }
        assertEquals(10, taken);

        // the next DATA buffer reuses the base frames; what the buffers took stays
        out.reset();
        frame(out, 0x0f, 0, true, new byte[]{9, 9, 9, 9});
        byte[] next = out.toByteArray();
        assertEquals(1, base.parse(next, next.length));

        VLinkFrameBuffer.Frame f = json.get();
        // f.size, not the length of f.buffer, bounds the payload.
        assertEquals("{\"RES\":\"ConnectUUID\"}", new String(f.buffer, 0, f.size));
        assertEquals(1, f.last);
        json.free();
        assertNull(json.get());

        assertEquals(9, video.count());
        for (int i = 0; i < 9; i++) {
            f = video.get();
            assertEquals(0x0e, f.tag);
            assertEquals(i, f.id);
            assertEquals(i == 8 ? 1 : 0, f.last);
            assertEquals(3, f.size);
            // Byte 1 of fragment i was written as i*2, so this checks that each fragment kept its
            // own payload.
            assertEquals((byte) (i * 2), f.buffer[1]);
            video.free();
        }
    }
}
