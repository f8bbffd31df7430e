/*
 * Wraps a native decoder from the ssudp library, feeding it byte buffers and reporting results as
 * return codes, YUV planes, a Bitmap or Handler messages. The looping decode methods read a result
 * type from the top byte of each native return value and the next buffer offset from the low 24
 * bits, and on -1 they reset the decoder at the current videow/videoh. vlinkStartDecoder starts a
 * thread that pulls frames from a VLinkFrameBuffer and skips frames after a packet gap until a
 * decodable one arrives. Each decoded frame goes through decoder3 to decoderFrameBuffer, which
 * turns the result into messages. destroy releases the native object.
 */
package www.vscomm.net.decoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import www.vscomm.net.common.VLinkFrameBuffer;

public class FFmpeg {

	static {
		System.loadLibrary("ssudp");
	}

	public static final int MSG_NEED_IDR_FRAME  				=	342010001;
	public static final int MSG_VIEW_SIZE_CHANGE  				=	342010002;
	public static final int MSG_ONDRAW  						=	342010003;

	/**
	 * Creates the native decoder at a fixed 1920x1080, whatever the arguments, with the thread
	 * count capped at 4, so an 8-core device passes 4.
	 */
	public FFmpeg(int frameWidth, int frameHeight) {
		int cpu_count = Runtime.getRuntime().availableProcessors();
		cpu_count = cpu_count > 4 ? 4 : cpu_count;
		videow = 1920;
		videoh = 1080;
		pobj = ffmpegNew(videow, videoh, cpu_count);
	}

	/**
	 * Uses the uncapped core count and preallocates 1280x960 planes for decoder2yuvframe: 1228800
	 * bytes for Y and a quarter of that, 307200, for each of U and V.
	 */
	public FFmpeg(int frameWidth, int frameHeight, boolean syncDecoder) {
		int cpu_count = Runtime.getRuntime().availableProcessors();
		videow = 1920;
		videoh = 1080;
		pobj = ffmpegNew(videow, videoh, cpu_count);
		int nFrameWidth = 1280;
		int nFrameHeight = 960;
		y_frame = new byte[nFrameWidth * nFrameHeight];
		u_frame = new byte[nFrameWidth * nFrameHeight / 4];
		v_frame = new byte[nFrameWidth * nFrameHeight / 4];
	}

	public int getYUVFrame(byte[] y, byte[] u, byte[] v) {
		return ffmpegGetYUV(pobj, y, u, v);
	}

	// GC, call
	protected void finalize() {
		// Only logs; in the code shown, destroy is the only place that calls ffmpegFree.
		Log.i("ffmpeg", "destroy");
	}

	public void destroy() {
		if (pobj != 0) {
			ffmpegFree(pobj);
			pobj = 0;
		}
	}

	/****
	 * decoder one frame
	 * @param buffer
	 * @param offset
	 * @param lens
	 * @return -1 error    0 need more data   1 get frame to yuv   2 new video size
	 */
	public int decoder3(byte[] buffer, int offset, int lens) {
		// A native -1 resets the decoder. Otherwise top byte 0x01 (16777216) means a size change,
		// and any other positive value means a picture, so 0x01000000 gives 2, 5 gives 1 and 0
		// gives 0.
		int ret = ffmpegDecoderFrameYUV3(pobj, buffer, offset, lens);
		if (ret == -1) {
			ffmpegReset(pobj, videow, videoh);
			return -1;
		}
		int type = 0xFF000000 & ret;
		if (type == 16777216) {// new video size
			// The size is packed with the width in the upper 16 bits and the height in the lower
			// 16: 0x07800438 gives 1920 by 1080.
			int size = ffmpegGetSize(pobj);
			videow = size >> 16;
			videoh = size & 0xFFFF;
			return 2;
		}
		//get a picture or get a yuv data
		return (ret > 0 ? 1 : 0);
	}

	public int decoder(byte[] buffer, int offset, int lens) {
		// lens is an end index, not a count; each native call returns the position to resume from.
		while (offset < lens) {
			int ret = ffmpegDecoderFrameYUV(pobj, buffer, offset, lens);
			offset = (ret & 0xFFFFFF);
			if (ret == -1) {
				ffmpegReset(pobj, videow, videoh);
				return -1;
			}
			int type = 0xFF000000 & ret;
			switch (type) {
				case 0:
					break;
				case 16777216:// get a picture
					// Puts the type flag back on the resume offset, so offset 500 with a picture
					// returns 0x010001F4 and the caller masks it with 0xFFFFFF to continue.
					return (offset | 0x1000000);
				case 33554432:// new video size
					int size = ffmpegGetSize(pobj);
					videow = size >> 16;
					videoh = size & 0xFFFF;
					return (offset | 0x2000000);
			}
		}
		return offset;
	}

	/**
	 * Works like decoder, but also writes the planes into y_frame, u_frame and v_frame, which only
	 * the three-argument constructor allocates.
	 */
	public int decoder2yuvframe(byte[] buffer, int offset, int lens) {
		while (offset < lens) {
			int ret = ffmpegDecoderYUV(pobj, buffer, offset, lens, y_frame,
					u_frame, v_frame);
			offset = (ret & 0xFFFFFF);
			if (ret == -1) {
				ffmpegReset(pobj, videow, videoh);
				return -1;
			}
			int type = 0xFF000000 & ret;
			switch (type) {
				case 0:
					break;
				case 16777216:// get a picture
					return (offset | 0x1000000);
				case 33554432:// new video size
					int size = ffmpegGetSize(pobj);
					videow = size >> 16;
					videoh = size & 0xFFFF;
					return (offset | 0x2000000);
			}
		}
		return offset;
	}

	/**
	 * Decodes the whole buffer into bitmap and returns 0, or -1 after a reset. bitmap must already
	 * exist, because the native call draws into it.
	 */
	public int decoder(byte[] buffer, int lens, Handler handler) {
		int offset = 0;
		while (offset < lens) {
			int ret = ffmpegDecoder(pobj, buffer, offset, lens, bitmap);
			offset = (ret & 0xFFFFFF);
			if (ret == -1) {
				ffmpegReset(pobj, videow, videoh);
				return -1;
			}
			int type = 0xFF000000 & ret;
			switch (type) {
				case 0:
					break;
				case 16777216:// get a picture
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = MSG_PICTURE_OK;
						handler.sendMessage(msg);
					}
					continue;
				case 33554432:// new video size
					// Top bytes 0x02 and 0x03 each replace the bitmap with a new ARGB_8888 one, at
					// the reported size or at the unchanged size.
					bitmap.recycle();
					int size = ffmpegGetSize(pobj);
					videow = size >> 16;
					videoh = size & 0xFFFF;
					bitmap = Bitmap.createBitmap(videow, videoh,
							Bitmap.Config.ARGB_8888);
					break;
				case 50331648:// same video size need clear bitmap
					bitmap.recycle();
					bitmap = Bitmap.createBitmap(videow, videoh,
							Bitmap.Config.ARGB_8888);
					break;
				default:
					Log.i("ffmpeg", "unknow error");
			}
		}

		return 0;
	}

	void delayms(int len) {
		try {
			Thread.sleep(len);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * This flag is shared with the decode thread. It is set after a packet gap or a decode error,
	 * and it is cleared when a frame is decoded.
	 */
	private boolean needKeyFrame;
	private Handler parendHandler;
	private boolean isExit;
	private boolean firstAdj;

	private void vlinkStartDecoder(final VLinkFrameBuffer vFrame,
			Handler handle) {
		needKeyFrame = true;
		firstAdj = true;
		isExit = false;
		parendHandler = handle;
		new Thread() {
			@Override
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				int pkid = 0;
				while (!isExit) {
					VLinkFrameBuffer.Frame frame = vFrame.get();
					int id = 0, last = 0;
					byte tag = 0;
					if (frame != null) {
						id = frame.id;
						last = frame.last;
						tag = frame.tag;
					} else {
						delayms(20);
						continue;
					}

					// pkid is the next packet id the thread expects, and last > 0 marks a frame's
					// final packet. With pkid 1 and an incoming id 3, needKeyFrame is set, so the
					// next frame must start at id 0.
					if (pkid != frame.id) {
						needKeyFrame = true; // lose pkt
						pkid = 0;
					} else {
						++pkid;
					}
					if (last > 0)
						pkid = 0;

					// While needKeyFrame is set, tags 0x0f and 0x10 are dropped. Otherwise they
					// fall through to the 0x0e case, which decodes any non-empty frame and clears
					// the flag.
					switch (tag) {// if need Intra frame or lose some pkt
						case 0x0f:
						case 0x10:
							if (needKeyFrame)
								break;// drop frame
						case 0x0e:
							if (frame.size > 0) {
								if (needKeyFrame) {
									needKeyFrame = false;
								}
								decoderFrameBuffer(frame.buffer, 0, frame.size);
							}
							break;

					}
					// Runs for every fetched frame, whether it was decoded or dropped.
					vFrame.free();
				}
			}
		}.start();
	}

	/**
	 * A -1 sets needKeyFrame and sends MSG_NEED_IDR_FRAME. A 2 sends the new size in arg1/arg2. A
	 * 1 sends MSG_ONDRAW, and the first picture after start also sends a size message before it.
	 */
	private int decoderFrameBuffer(byte[] frame, int s, int len) {
		int ret = 0;
		ret = decoder3(frame, s, len);
		if (ret == -1) {
			needKeyFrame = true;

			if (this.parendHandler != null) {
				this.parendHandler.sendEmptyMessage(MSG_NEED_IDR_FRAME);
			}

		} else if (ret == 2) {

			// resize
			android.os.Message msg = android.os.Message.obtain();
			msg.what = MSG_VIEW_SIZE_CHANGE;
			msg.arg1 = videow;
			msg.arg2 = videoh;
			this.parendHandler.sendMessage(msg);

		} else if (ret == 1) {
			if (firstAdj) {
				firstAdj = false;
				android.os.Message msg = android.os.Message.obtain();
				msg.what = MSG_VIEW_SIZE_CHANGE;
				msg.arg1 = videow;
				msg.arg2 = videoh;
				this.parendHandler.sendMessage(msg);
			}

			if (this.parendHandler != null) {
				this.parendHandler.sendEmptyMessage(MSG_ONDRAW);
			}
		}
		return 0;
	}

	private native long ffmpegNew(int width, int height, int cpu_num);

	private native int ffmpegReset(long pobj, int width, int height);

	private native int ffmpegFree(long pobj);

	private native int ffmpegDecoder(long pobj, byte[] data, int offset, int lens, Bitmap bitmap);

	private native int ffmpegDecoderFrameYUV(long pobj, byte[] data, int offset, int lens);

	private native int ffmpegDecoderFrameYUV3(long pobj, byte[] data, int offset, int lens);

	private native int ffmpegDecoderYUV(long pobj, byte[] data, int offset,
										int lens, byte[] yf, byte[] uf, byte[] vf);

	private native int ffmpegGetYUV(long pobj, byte[] yframe, byte[] uframe, byte[] vframe);

	private native int ffmpegGetSize(long pobj);

	public Bitmap bitmap;
	public long pobj = 0;

	public final static int MSG_PICTURE_OK = 1;
	public int videow;
	public int videoh;

	boolean hwDecoderEnable = true;

	public byte[] y_frame;
	public byte[] u_frame;
	public byte[] v_frame;
}
