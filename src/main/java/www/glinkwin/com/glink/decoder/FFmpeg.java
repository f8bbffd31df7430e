/*
 * Wraps a native decoder from the ssudp library, held as the integer handle pobj, and feeds it
 * compressed video bytes. The entry points differ in where the picture lands: inside the native
 * object, in the y_frame/u_frame/v_frame arrays, or in bitmap. An optional hardware path goes
 * through mMediaCodec. Each native decode call returns one int whose top byte is an event code and
 * whose low 24 bits are the next read position. The loops advance pos until it reaches len or an
 * event ends them, and a size event is followed by ffmpegGetSize to refresh videow and videoh,
 * which ffmpegReset reuses after a -1 error. destroy must be called to free the handle, because
 * finalize only logs.
 */
package www.glinkwin.com.glink.decoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class FFmpeg {
    public int       videow;
    public int       videoh;
    /**
     * Native decoder handle from ffmpegNew; 0 means none, and destroy sets it back to 0 after
     * freeing.
     */
    public int       pobj    = 0;
    private SYWMediaCodec mMediaCodec;
    /**
     * hwdecoder uses the hardware codec only while this is true and mMediaCodec is set; otherwise
     * it returns 0.
     */
    boolean hwDecoderEnable = true;

    private native int ffmpegNew(int w, int h, int cpus);

    private native int ffmpegFree(int obj);

    private native int ffmpegDecoder(int obj, final byte[] data, int pos, int len, Bitmap bmp);

    private native int ffmpegDecoderFrameYUV(int obj, final byte[] data, int pos, int len);
    private native int ffmpegDecoderFrameYUV3(int obj, final byte[] data, int pos, int len);

    private native int ffmpegDecoderYUV(int obj, final byte[] data, int pos, int len, byte[] ydata, byte[] udata, byte[] vdata);

    private native int ffmpegReset(int obj, int w, int h);

    private native int ffmpegGetSize(int obj);

    private native int ffmpegGetYUV(int obj, byte[] ydata, byte[] udata, byte[] vdata);
    static {
        System.loadLibrary("ssudp");
    }

    public byte[] y_frame;
    public byte[] u_frame;
    public byte[] v_frame;
    public Bitmap bitmap;
    public static final int MSG_PICTURE_OK = 0x01;
    /**
     * The w and h arguments are not read: the native decoder always starts at 1920x1080, with the
     * thread count set to the core count capped at 4, so an 8-core device passes 4.
     */
    public FFmpeg(int w, int h) {
        int cpuCorNum = Runtime.getRuntime().availableProcessors();//	拿到核心数。
        videow = 1920;
        videoh = 1080;
        Log.e("cpus", "cpus:" + cpuCorNum);
        if (cpuCorNum > 4) {
            cpuCorNum = 4;
        }
        pobj = ffmpegNew(videow, videoh, cpuCorNum);
    }

    /**
     * Same fixed 1920x1080 start, but with the uncapped core count. It also allocates the plane
     * arrays that decoder2yuvframe fills: 1280*960 = 1228800 bytes for Y and a quarter of that,
     * 307200, for each of U and V.
     */
    public FFmpeg(int w, int h, boolean yuv) {
        int cpuCorNum = Runtime.getRuntime().availableProcessors();//	拿到核心数。
        videow = 1920;
        videoh = 1080;
        pobj = ffmpegNew(videow, videoh, cpuCorNum);
        y_frame = new byte[1280 * 960];
        u_frame = new byte[1280 * 960 / 4];
        v_frame = new byte[1280 * 960 / 4];
    }

    /**
     * Copies the native decoder's current picture planes into the caller's arrays and returns the
     * native result unchanged.
     */
    public int getYUVFrame(byte[] ydata, byte[] udata, byte[] vdata) {
        int re = ffmpegGetYUV(pobj, ydata, udata, vdata);
        return re;
    }

    public int hwdecoder(byte[] data, int pos, int len) {
        //硬件解码
        int timeout = 0;
        if (hwDecoderEnable && mMediaCodec != null) {
            int hw_ret = 0;
            // Retries until the codec returns a positive value; each zero result counts once, and
            // the 201st zero ends the call with -1.
            while (hw_ret < 1) {
                hw_ret = mMediaCodec.decoderFrame(data, pos, len);
                if (hw_ret == 0 && ++timeout > 200) {
                    Log.e("FFpeg", "decoder timeout");
                    return -1;
                }
            }
            int v1 = len;
            // OR-ing in len keeps the codec's top-byte event code and merges the length into the
            // low bits. A 0x02000000 code means a new size, so the combined value is returned;
            // otherwise the result is plain len.
            hw_ret |= v1;
            int op = hw_ret & 0xff000000;
            if (op == 0x02000000) {
                videow = mMediaCodec.w;
                videoh = mMediaCodec.h;
                return hw_ret;
            }
            //其他情况返回长度
            return len;
        }

        // Returns 0 when hardware decoding is off or no codec is set.
        return 0;
    }

    @Override
    protected void finalize() {
        Log.i("ffmpeg", "destroy");
    }

    /**
     * Frees the native handle once and zeroes pobj so a repeat call skips it; the hardware codec,
     * if any, is released as well.
     */
    public void destroy() {
        if (pobj != 0) {
            ffmpegFree(pobj);
            pobj = 0;
        }
        if (mMediaCodec != null) {
            mMediaCodec.release();
        }
    }

    /**
     * Makes one native call without looping and maps its result. A -1 resets the decoder at the
     * last known size and returns -1; event 0x01000000 refreshes the size and returns 2; any other
     * positive result returns 1; anything else returns 0.
     */
    public int decoder3(byte[] data, int pos, int len) {
        int op;
        int rs = ffmpegDecoderFrameYUV3(pobj, data, pos, len);
        if (rs == -1) {
            //出错时重置解码器
            ffmpegReset(pobj, videow, videoh);
            return -1;
        }
        op = rs & 0xff000000;
        if (op == 0x01000000) {
            int value = ffmpegGetSize(pobj);
            // The size comes packed with width in the high 16 bits and height in the low 16, so
            // 0x050002D0 gives 1280x720.
            videow = value >> 16;
            videoh = value & 0xffff;
            return 2;
        }
        if (rs > 0) {
            return 1;
        }
        return 0;
    }


    /*分离解码算法*/
    public int decoder(byte[] data, int pos, int len) {
        int op;
        // len is treated as the end index in data, not a count from pos; event code 0 means the
        // native side wants more input, and the loop continues from the returned position.
        while (pos < len) {
            int rs = ffmpegDecoderFrameYUV(pobj, data, pos, len);
            if (rs == -1) {
                //出错时重置解码器
                ffmpegReset(pobj, videow, videoh);
                return -1;
            }
            // Example: rs = 0x01000123 gives pos 0x123 (291) and op 0x01000000, so the call
            // returns 0x01000123 with a frame ready.
            pos = rs & 0x00ffffff;
            op = rs & 0xff000000;
            if (op == 0) {
                //需要更多数据
            } else if (op == 0x01000000) {
                return 1 << 24 | pos;
            } else if (op == 0x02000000) {
                int value = ffmpegGetSize(pobj);
                videow = value >> 16;
                videoh = value & 0xffff;
                return 2 << 24 | pos;
            }
        }
        // Input ran out without a frame or size event, so only the position is returned, with a
        // zero top byte.
        return pos;
    }


    /**
     * Same loop and return encoding as decoder(data, pos, len), but the native call writes decoded
     * planes into y_frame, u_frame and v_frame, which only the three-argument constructor
     * allocates.
     */
    public int decoder2yuvframe(byte[] data, int pos, int len) {
        int op;
        while (pos < len) {
            int rs = ffmpegDecoderYUV(pobj, data, pos, len, y_frame, u_frame, v_frame);
            if (rs == -1) {
                //出错时重置解码器
                ffmpegReset(pobj, videow, videoh);
                return -1;
            }
            pos = rs & 0x00ffffff;
            op = rs & 0xff000000;
            if (op == 0) {
                //需要更多数据
            } else if (op == 0x01000000) {
                return 1 << 24 | pos;
            } else if (op == 0x02000000) {
                int value = ffmpegGetSize(pobj);
                videow = value >> 16;
                videoh = value & 0xffff;
                return 2 << 24 | pos;
            }
        }
        return pos;
    }

    /**
     * Decodes a whole buffer from position 0 into bitmap and does not stop early on events. A
     * frame posts MSG_PICTURE_OK with the native handle in arg1, 0x02000000 replaces bitmap at the
     * size the decoder reports, and 0x03000000 replaces it at the current videow and videoh. The
     * call returns 0 after consuming the buffer, or -1 after resetting on error.
     */
    public int decoder(byte[] data, int len, Handler handler) {
        int pos = 0;
        int op;
        while (pos < len) {
            int rs = ffmpegDecoder(pobj, data, pos, len, bitmap);
            if (rs == -1) {
                //出错时重置解码器
                ffmpegReset(pobj, videow, videoh);
                return -1;
            }
            pos = rs & 0x00ffffff;
            op = rs & 0xff000000;
            if (op == 0) {
                //需要更多数据
            } else if (op == 0x01000000) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_PICTURE_OK;
                    msg.arg1 = pobj;
                    handler.sendMessage(msg);
                }
            } else if (op == 0x02000000) {
                // The old bitmap is recycled before the new one is created, so its pixel memory is
                // released at once instead of waiting for the collector.
                bitmap.recycle();
                int value = ffmpegGetSize(pobj);
                videow = value >> 16;
                videoh = value & 0xffff;
                bitmap = Bitmap.createBitmap(videow, videoh, Bitmap.Config.ARGB_8888);
            } else if (op == 0x03000000)//改变size
            {
                bitmap.recycle();
                bitmap = Bitmap.createBitmap(videow, videoh, Bitmap.Config.ARGB_8888);
            } else {
                Log.i("ffmpeg", "unknow error");
            }
        }
        return 0;
    }

}
