/*
 * Stand-in data: the test clip the devices stream, target/clip.h264 (made by build/android.sh with
 * Debian's ffmpeg from its test pattern: H.264 Annex-B, 320x240, 25 fps, 4 s, a key frame with its
 * SPS/PPS first and every 25 frames, an AUD before each access unit). Loaded once, split into
 * access units (one per video frame) in stream order.
 */
package peers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Clip {
    public static final String PATH = "target/clip.h264";
    public static final int WIDTH = 320, HEIGHT = 240, FPS = 25;

    /** One access unit: its bytes (start codes included) and whether it is a key (IDR) frame. */
    public static final class Frame {
        public final byte[] data;
        public final boolean key;

        Frame(byte[] data, boolean key) {
            this.data = data;
            this.key = key;
        }
    }

    private static List<Frame> frames;

    /** The clip's frames; the first is a key frame. */
    public static synchronized List<Frame> frames() {
        if (frames == null) {
            try {
                frames = Collections.unmodifiableList(split(Files.readAllBytes(Paths.get(PATH))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return frames;
    }

    /* after a slice, an access unit starts at an AUD, SPS, PPS or SEI or at a frame's first slice */
    static List<Frame> split(byte[] b) {
        List<Frame> out = new ArrayList<>();
        int start = -1;
        boolean key = false, slice = false;
        for (int i = 0; i + 3 < b.length; i++) {
            if (b[i] != 0 || b[i + 1] != 0 || b[i + 2] != 1) continue;
            int nal = b[i + 3] & 0x1F, at = i > 0 && b[i - 1] == 0 ? i - 1 : i;
            boolean vcl = nal == 1 || nal == 5;
            boolean first = vcl ? i + 4 < b.length && (b[i + 4] & 0x80) != 0 : nal >= 6 && nal <= 9;
            if (start >= 0 && slice && first) {
                out.add(new Frame(Arrays.copyOfRange(b, start, at), key));
                start = -1;
                key = slice = false;
            }
            if (start < 0) start = at;
            key |= nal == 5;
            slice |= vcl;
            i += 3;
        }
        if (start >= 0) out.add(new Frame(Arrays.copyOfRange(b, start, b.length), key));
        return out;
    }
}
