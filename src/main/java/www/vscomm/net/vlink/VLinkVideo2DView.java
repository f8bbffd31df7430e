/*
 * Decodes a stream of tagged video frames on a background thread and shows them through an OpenGL
 * ES 2 renderer that shares the decoder's native object. The decoder thread pulls frames from a
 * VLinkFrameBuffer and tracks frame ids to spot gaps. After a gap it skips frames until a tag 14
 * frame arrives. It passes decoded results to the parent Handler as messages, and it can also copy
 * the frames it decodes into a record file. The surfaceDestroyed callback sets isExit, which stops
 * the thread; the thread then releases the decoder and the AVI recorder. Snapshots read the last
 * YUV frame from the decoder and save it as a JPEG.
 */
package www.vscomm.net.vlink;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import www.glinkwin.com.glink.SYWMedia.SYWMediaRecord;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.decoder.FFmpeg;
import www.vscomm.net.openes.VLink2DGLFrameRenderer;

public class VLinkVideo2DView extends GLSurfaceView {
    private FFmpeg videoDecoder;
    private Handler parentHandle;
    private SurfaceHolder holder;
    private boolean isExit;
    /**
     * Set to false after the first decode result of 1, so that result resizes the view and turns
     * drawing on only once.
     */
    private boolean firstAdj;
    private VLinkFrameBuffer vFrame;
    /**
     * Set after a gap in frame ids or a decode error; while set, tags 15 and 16 are dropped.
     */
    private boolean needKeyFrame;

    public static final int MSG_ONDRAW = 16808001;
    public static final int MSG_VIEW_SIZE_CHANGE = 16808002;
    public static final int MSG_NEED_IDR_FRAME = 16808003;

    private VLink2DGLFrameRenderer glRender;

    private int screenWidth;
    private int screenHeight;
    /**
     * fileRecord and isrecord are changed only while holding the lock on this view, which the
     * decoder thread also takes before it writes a frame.
     */
    private SYWMediaRecord fileRecord = null;
    private boolean isrecord = false;
    private VLinkAviRecord aviRecord;

    public void setRotate(int rotate) {
        glRender.setRotate(rotate);
    }

    public VLinkVideo2DView(Context context, Handler handle, VLinkFrameBuffer vbuf, int scrWidth, int scrHeight) {
        super(context);
        vFrame = vbuf;
        isExit = false;
        needKeyFrame = true;
        firstAdj = true;
        parentHandle = handle;
        aviRecord = null;
        // The GL client version has to be set before setRenderer, which init calls next.
        this.setEGLContextClientVersion(2);
        init(scrWidth, scrHeight);
        // The decoder is started last because its thread uses videoDecoder and glRender, which
        // init creates.
        vlinkStartDecoder();
    }

    private void init(int scrWidth, int scrHeight) {
        screenWidth = scrWidth;
        screenHeight = scrHeight;
        videoDecoder = new FFmpeg(1920, 1080);
        // The renderer gets the decoder's pobj handle, so it draws from the decoder's own output.
        glRender = new VLink2DGLFrameRenderer(this, videoDecoder.pobj, scrWidth, scrHeight);
        setRenderer(glRender);
        holder = getHolder();
        holder.addCallback(this);
        glRender.update(scrWidth, scrHeight);
    }

    void delayms(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any recording in progress, opens fileName and writes a 512-byte zero header. It
     * returns false if writeHeader returns anything but 0; in that case isrecord stays false and
     * the failed recorder is kept in fileRecord.
     */
    public synchronized boolean fileRecorder(String fileName) {
        byte[] infoBuf = new byte[512];
        boolean wasRecording = isrecord;
        isrecord = false;

        if (fileRecord != null && wasRecording) {
            fileRecord.Close();
        }
        fileRecord = new SYWMediaRecord(fileName);

        if (0 == fileRecord.writeHeader(infoBuf, 0, 512)) {
            isrecord = true;
        } else {
            return false;
        }
        return true;
    }


    public synchronized boolean fileRecorderClose() {
        isrecord = false;
        if (fileRecord != null) {
            fileRecord.Close();
        }
        return true;
    }

    public boolean isFileRecord() {
        return isrecord;
    }

    public long getCurrentTimes(int frames) {
        return System.currentTimeMillis();
    }

    public void setShowEnable(boolean enable) {
        glRender.showEnable = enable;
    }

    private void vlinkStartDecoder() {
        new Thread() {
            @Override
            public void run() {
                // A thread priority of -19 is close to the highest level Android allows.
                android.os.Process.setThreadPriority(-19);

                VLinkFrameBuffer.Frame frame;
                byte tagId;
                int ki = 0;

                // The loop ends only after surfaceDestroyed sets isExit; the decoder and the AVI
                // recorder are released after it.
                while (!isExit) {
                    frame = vFrame.get();
                    if (frame == null) {
                        delayms(20);
                        continue;
                    }

                    int frameid = frame.id;
                    int last = frame.last;
                    tagId = frame.tag;

                    // ki is the id the next frame should have. Ids 0, 1, 2 (last) give ki 1, 2,
                    // then reset to 0 for the next group. If id 1 is lost, id 2 does not match ki
                    // = 1, so needKeyFrame is set.
                    if (ki != frame.id) {
                        needKeyFrame = true;
                        ki = 0;
                    } else {
                        ki++;
                    }

                    if (last > 0) {
                        ki = 0;
                    }

                    // Frames with any other tag are not decoded, only freed.
                    switch (tagId) {

                        case 15:
                        case 16:
                            // these frames are skipped until a key frame has arrived
                            if (needKeyFrame) {
                                break;
                            }

                        // Tags 15 and 16 fall through to here once needKeyFrame is false. A tag 14
                        // frame is decoded in every case, and it clears needKeyFrame.
                        case 14:
                            if (frame.size > 0) {
                                if (needKeyFrame) {
                                    needKeyFrame = false;
                                }
                                decoderFrameBuffer(frame.buffer, 0, frame.size);
                                // Frames are written only after they have been decoded, and the
                                // write holds the same lock as fileRecorder and fileRecorderClose
                                // so the recorder can't be swapped out during a write.
                                synchronized (VLinkVideo2DView.this) {
                                if (fileRecord != null && isrecord) {
                                    int nalType = 0;
                                    switch (tagId) {
                                        case 15:
                                        case 16:
                                            nalType = 4;
                                            break;
                                        case 14:
                                            nalType = 3;
                                            break;
                                    }

                                    // If a write fails, the recorder is closed and dropped, but
                                    // isrecord stays true; recording stops until fileRecorder
                                    // opens a new file.
                                    if (-1 == fileRecord.writeFrame(frame.buffer, 0, frame.size, nalType)) {
                                        fileRecord.Close();
                                        fileRecord = null;
                                    }
                                }
                                }
                            }
                            break;
                    }

                    // Each frame taken with get is released here, whether it was decoded or
                    // skipped.
                    vFrame.free();
                }
                videoDecoder.destroy();
                if (aviRecord != null) {
                    aviRecord.destroy();
                }
            }
        }.start();
    }

    /**
     * Maps the result of decoder3: -1 sets needKeyFrame and asks the parent for an IDR frame; 2
     * reports a size change; 1 means a frame is ready. The first 1 also resizes the view and turns
     * drawing on. The method always returns 0.
     */
    private int decoderFrameBuffer(byte[] buf, int offset, int lens) {
        int result = videoDecoder.decoder3(buf, offset, lens);
        if (result == -1) {
            needKeyFrame = true;
            if (parentHandle != null) {
                parentHandle.sendEmptyMessage(MSG_NEED_IDR_FRAME);
            }
        } else if (result == 2) {
            viewAdjust(videoDecoder.videow, videoDecoder.videoh);
        } else if (result == 1) {
            if (firstAdj) {
                firstAdj = false;
                viewAdjust(videoDecoder.videow, videoDecoder.videoh);
                setShowEnable(true);
            }
            if (parentHandle != null) {
                Message msg = parentHandle.obtainMessage();
                msg.arg1 = 0;
                msg.what = MSG_ONDRAW;
                parentHandle.sendMessage(msg);
            }
        }
        return 0;
    }

    /**
     * Reads the Y, U and V planes of the last decoded frame and repacks them as NV21 for YuvImage.
     * A getYUVFrame result of 0 counts as a failure. The image is saved as a JPEG at quality 100.
     */
    public boolean snapShot(String fileName) {
        byte[] ybuf = new byte[videoDecoder.videow * videoDecoder.videoh];
        byte[] ubuf = new byte[(videoDecoder.videow * videoDecoder.videoh) / 2];
        byte[] vbuf = new byte[(videoDecoder.videow * videoDecoder.videoh) / 2];

        if (0 == videoDecoder.getYUVFrame(ybuf, ubuf, vbuf)) {
            return false;
        }

        // The output holds the full Y plane plus half its size for the chroma bytes, so a 4x2
        // frame gives 8 + 4 = 12 bytes.
        byte yv21[] = new byte[ybuf.length + (ybuf.length / 2)];

        int ofs = 0;
        System.arraycopy(ybuf, 0, yv21, ofs, ybuf.length);

        // interleave V and U after the Y plane
        ofs = ybuf.length;
        int j = 0;
        // The loop steps by 2 and writes a V byte and then a U byte at each step. For the 4x2
        // frame, i takes the values 0 and 2, which fills the 4 chroma bytes from planes indexes 0
        // and 1.
        for (int i = 0; i < ybuf.length / 2; i += 2) {
            yv21[i + ofs] = vbuf[j];
            yv21[i + ofs + 1] = ubuf[j];
            j++;
        }
        String photoPath = fileName;
        YuvImage image = new YuvImage(yv21, ImageFormat.NV21,
                videoDecoder.videow, videoDecoder.videoh, null);
        Rect wholeImage = new Rect(0, 0, videoDecoder.videow, videoDecoder.videoh);

        try {
            File file = new File(photoPath);
            file.createNewFile();
            FileOutputStream fp = new FileOutputStream(file);
            image.compressToJpeg(wholeImage, 100, fp);
            fp.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The AVI recorder is created with 8192 on first use and reused by later opens; the decoder
     * thread destroys it when it exits.
     */
    public boolean recordOpen(String fileName) {
        if (aviRecord == null) {
            aviRecord = new VLinkAviRecord(8192);
        }
        return aviRecord.open(fileName);
    }

    public boolean recordClose() {
        if (aviRecord != null) {
            return aviRecord.close();
        }
        return false;
    }

    public void screenSizeChangeed(int w, int h) {
        viewAdjust(w, h);
    }

    /**
     * Does nothing after shutdown. The message carries the decoder's videow and videoh in arg1 and
     * arg2.
     */
    private void viewAdjust(int w, int h) {
        if (isExit) return;
        if (parentHandle != null) {
            Message msg = Message.obtain();
            msg.what = MSG_VIEW_SIZE_CHANGE;
            msg.arg1 = videoDecoder.videow;
            msg.arg2 = videoDecoder.videoh;
            parentHandle.sendMessage(msg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setting isExit stops the decoder loop, and showEnable = false stops drawing. The 100 ms
     * sleep runs before the AVI recording is closed and the renderer releases its surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("surfaceDestroyed", "surfaceDestroyed");
        isExit = true;
        glRender.showEnable = false;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recordClose();
        glRender.SurfaceDestroy();

        super.surfaceDestroyed(holder);
    }
}
