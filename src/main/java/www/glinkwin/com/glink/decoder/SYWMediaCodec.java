package www.glinkwin.com.glink.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

/**
 * Hardware H.264 decoding for FFmpeg.hwdecoder, over android.media.MediaCodec. Pictures stay
 * with the codec; w and h follow the size it reports.
 */
public class SYWMediaCodec {
    public int w = 1920;
    public int h = 1080;
    private MediaCodec codec;
    private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    /*
     * Feeds data[pos..len) to the codec as one access unit.
     * return : 0 when the codec took nothing (not ready, or failed; the caller gives up after a
     *          number of tries), 0x02000000 when the picture size changed (w, h hold the new
     *          one), 0x01000000 when the input was taken
     */
    public int decoderFrame(byte[] data, int pos, int len) {
        try {
            if (codec == null) {
                codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                codec.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h), null, null, 0);
                codec.start();
            }
            int in = codec.dequeueInputBuffer(10000);
            if (in < 0) {
                return 0;
            }
            codec.getInputBuffer(in).put(data, pos, len - pos);
            codec.queueInputBuffer(in, 0, len - pos, System.nanoTime() / 1000, 0);
            int ret = 0x01000000;
            int out;
            while ((out = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = codec.getOutputFormat();
                    w = f.getInteger(MediaFormat.KEY_WIDTH);
                    h = f.getInteger(MediaFormat.KEY_HEIGHT);
                    ret = 0x02000000;
                } else if (out >= 0) {
                    codec.releaseOutputBuffer(out, false);
                }
            }
            return ret;
        } catch (Exception e) {
            Log.e("SYWMediaCodec", "decoderFrame: " + e);
            return 0;
        }
    }

    /** Stops and frees the codec; the next decoderFrame makes a new one. */
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }
}
