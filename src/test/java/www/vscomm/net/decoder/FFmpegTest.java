/*
 * Two tests run the decoders on the clip. One feeds the first two clip frames as a single byte
 * stream to the glinkwin decoder's scanning call and checks the event codes, the picture size and
 * the luma content. The other feeds whole frames to this package's decoder3, corrupts a key frame,
 * and traces the return codes through the reset. Both end with destroy.
 */
package www.vscomm.net.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peers.Clip;

/**
 * The live views' decoders on the test clip: the size the stream carries, and the reset after a
 * frame that does not decode.
 */
@RunWith(RobolectricTestRunner.class)
public class FFmpegTest {

    private static final List<Clip.Frame> CLIP = Clip.frames();

    /* decoder3 of a whole frame, as the live views call it (payload after a 4-byte header) */
    private static int decoder3(FFmpeg d, byte[] frame) {
        // The frame is copied to offset 4 behind 4 leading bytes, and decoder3 gets that offset
        // and the buffer's full length.
        byte[] buf = new byte[frame.length + 4];
        System.arraycopy(frame, 0, buf, 4, frame.length);
        return d.decoder3(buf, 4, buf.length);
    }

    @Test
    public void firstKeyFrameGivesTheClipsSizeAndPicture() {
        assertTrue(CLIP.get(0).key);
        // the 3D view's loop (glinkwin decoder, int handle): event in the top byte, next offset below
        www.glinkwin.com.glink.decoder.FFmpeg d = new www.glinkwin.com.glink.decoder.FFmpeg(1280, 960);
        byte[] two = new byte[CLIP.get(0).data.length + CLIP.get(1).data.length];
        System.arraycopy(CLIP.get(0).data, 0, two, 0, CLIP.get(0).data.length);
        System.arraycopy(CLIP.get(1).data, 0, two, CLIP.get(0).data.length, CLIP.get(1).data.length);
        StringBuilder events = new StringBuilder();
        int pos = 0;
        // Each call returns -1 on failure; otherwise the top byte is an event code and the low 24
        // bits are the offset to continue from. For example, 0x02000123 means event 2, continue at
        // 0x123. The loop ends when that offset reaches the end of both frames.
        while (pos != two.length) {
            int r = d.decoder(two, pos, two.length);
            assertNotEquals(-1, r);
            if (r >>> 24 != 0) events.append(r >>> 24);
            pos = r & 0xFFFFFF;
        }
        assertEquals("2", events.toString());   // the key frame's picture: a new size
        assertEquals(Clip.WIDTH, d.videow);
        assertEquals(Clip.HEIGHT, d.videoh);
        byte[] y = new byte[Clip.WIDTH * Clip.HEIGHT];
        assertTrue(d.getYUVFrame(y, new byte[y.length / 2], new byte[y.length / 2]) > 0);
        // More than 16 distinct luma values rule out a uniform picture.
        assertTrue(IntStream.range(0, y.length).map(i -> y[i]).distinct().count() > 16);  // the pattern, not a blank
        d.destroy();
    }

    @Test
    public void badFrameResetsTheDecoderUntilTheNextKeyFrame() {
        FFmpeg d = new FFmpeg(1280, 960);
        byte[] bad = CLIP.get(0).data.clone();
        // The second half of the key frame is overwritten with 0xA5 bytes.
        Arrays.fill(bad, bad.length / 2, bad.length, (byte) 0xA5);
        int[] got = new int[5];
        got[0] = decoder3(d, bad);
        got[1] = decoder3(d, CLIP.get(1).data);                // the bad frame is decoded here
        got[2] = decoder3(d, CLIP.get(25).data);               // after the reset: the next key frame
        got[3] = decoder3(d, CLIP.get(26).data);
        got[4] = decoder3(d, CLIP.get(27).data);
        assertTrue(CLIP.get(25).key);
        // Each call reports the frame before it. The first call gives 0 and the corrupted frame
        // gives -1. Right after the reset the result is 0 again, key frame 25 gives 2 (a picture
        // of a new size), and frame 26 gives 1, an ordinary picture.
        assertEquals("[0, -1, 0, 2, 1]", Arrays.toString(got));
        assertEquals(Clip.WIDTH, d.videow);
        assertEquals(Clip.HEIGHT, d.videoh);
        d.destroy();
    }
}
