/*
 * Wraps the same native ssudp decoder interface as FFmpeg, but sized by the caller: the
 * constructor creates the handle, an ARGB_8888 bitmap at w by h, and plane arrays sized for
 * 1920x1080. Decoding either returns at the first frame or size event, with the position packed in
 * the low 24 bits, or runs a whole buffer into bitmap while posting frame messages to a Handler.
 * destroy frees the native handle; finalize only logs.
 */
package www.glinkwin.com.glink.decoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class FFmpegBitmap {
    public int       videow;
    public int       videoh;
    public int       pobj    = 0;

    private native int ffmpegNew(int w, int h);

    private native int ffmpegFree(int obj);

    private native int ffmpegDecoder(int obj, final byte[] data, int pos, int len, Bitmap bmp);

    private native int ffmpegDecoderFrameYUV(int obj, final byte[] data, int pos, int len);

    private native int ffmpegDecoderYUV(int obj, final byte[] data, int pos, int len , byte[] ydata , byte [] udata , byte [] vdata);

    private native int ffmpegReset(int obj, int w, int h);

    private native int ffmpegGetSize(int obj);
    static {
        System.loadLibrary("ssudp");
    }

    public byte[] y_frame;
    public byte[] u_frame;
    public byte[] v_frame;



    public Bitmap bitmap;
    public static final int MSG_PICTURE_OK = 0x01;
    public FFmpegBitmap(int w, int h) {
        videow = w;
        videoh = h;
        bitmap = Bitmap.createBitmap(videow, videoh, Bitmap.Config.ARGB_8888);
        pobj = ffmpegNew(w, h);
        // Y is 1920*1080 = 2073600 bytes, and U and V are each a quarter of that, 518400 bytes.
        y_frame = new byte[1920*1080];
        u_frame = new byte[1920*1080/4];
        v_frame = new byte[1920*1080/4];
    }

    @Override
    protected void finalize() {
        Log.i("ffmpeg", "destroy");
    }

    /**
     * The bitmap reference is dropped only while a handle is still held, so a second call does
     * nothing.
     */
    public void destroy() {
        if (pobj != 0) {
            ffmpegFree(pobj);
            pobj = 0;
            if(bitmap != null && !bitmap.isRecycled())
            {
                bitmap = null;
            }
        }
    }

    /**
     * Stops at the first frame (returns 1<<24 | pos) or size change (2<<24 | pos). len is the end
     * index, and event 0 from the native side means read on from the returned position.
     */
    public int decoder(byte[] data, int pos, int len ) {
        int op;
        while (pos < len) {
            int rs = ffmpegDecoderFrameYUV(pobj, data, pos, len);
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
                // Here bitmap is recycled but not recreated; only videow and videoh are updated
                // from the packed size, with width in the high 16 bits and height in the low 16.
                bitmap.recycle();
                int value = ffmpegGetSize(pobj);
                videow = value >> 16;
                videoh = value & 0xffff;
                return 2 << 24 | pos;
            }
        }
        return pos;
    }

    /**
     * 处理所有事件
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
