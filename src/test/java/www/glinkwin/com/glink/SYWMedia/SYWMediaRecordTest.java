/*
 * Writes a small AVI through SYWMediaRecord into a temporary folder and compares the whole file
 * byte by byte. That pins down the chunk layout: a four-byte tag, a four-byte little-endian
 * length, then the payload, with no padding between chunks.
 */
package www.glinkwin.com.glink.SYWMedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The recorder's file: the header, then frames from the first key frame on, as 00db/00dc chunks. */
public class SYWMediaRecordTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void framesBeforeTheFirstKeyFrameAreDropped() throws Exception {
        File f = new File(dir.getRoot(), "a.avi");
        SYWMediaRecord r = new SYWMediaRecord(f.getPath());
        // The four header bytes are written as given, so the expected file starts with four zeros.
        assertEquals(0, r.writeHeader(new byte[4], 0, 4));
        byte[] p = {9, 1, 2, 3};
        assertEquals(0, r.writeFrame(p, 1, 2, SYWMediaRecord.AVI_FRAME_TYPE_VFRAME));     // waits for a key frame
        assertEquals(0, r.writeFrame(p, 0, 3, SYWMediaRecord.AVI_FRAME_TYPE_VKEYFRAME));
        assertEquals(0, r.writeFrame(p, 1, 2, SYWMediaRecord.AVI_FRAME_TYPE_VFRAME));
        assertEquals(0, r.writeFrame(p, 0, 4, SYWMediaRecord.AVI_FRAME_TYPE_UNKNOW));     // 0x10 frames: not written
        r.Close();
        // Worked check: the key frame p[0..3) becomes "00db", length 3, bytes 9,1,2; the later
        // plain frame p[1..3) becomes "00dc", length 2, bytes 1,2.
        assertArrayEquals(new byte[]{0, 0, 0, 0, '0', '0', 'd', 'b', 3, 0, 0, 0, 9, 1, 2,
                '0', '0', 'd', 'c', 2, 0, 0, 0, 1, 2}, Files.readAllBytes(f.toPath()));
    }
}
