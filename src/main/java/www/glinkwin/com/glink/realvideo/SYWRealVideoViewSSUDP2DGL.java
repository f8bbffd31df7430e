/*
 * Shows a live video stream from an SSUDPClient in an OpenGL view, with optional two-way audio.
 * The client's stream listener queues frame types 14–16 in frameBuffer, and a background thread
 * started by init takes them out, writes them to an active recording and decodes them with FFmpeg.
 * The renderer draws from that decoder and starts showing once UIhandelr receives what 0. When
 * audio is enabled, channel-0 packets are decoded by voip and played. surfaceDestroyed sets
 * isExit, which stops both listeners and the decoder thread, and the parent handler receives door
 * replies as what 0 and size reports as what 1.
 */
package www.glinkwin.com.glink.realvideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import www.glinkwin.com.glink.AudioPlay.AudioPlay;
import www.glinkwin.com.glink.AudioRecord.SYWAudioRecord;
import www.glinkwin.com.glink.SYWMedia.SYWFrameBuffer;
import www.glinkwin.com.glink.SYWMedia.SYWMediaRecord;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPVoip;
import www.vscomm.net.decoder.FFmpeg;
import www.vscomm.net.openes.VLink2DGLFrameRenderer;

public class SYWRealVideoViewSSUDP2DGL extends GLSurfaceView {

	public static final int SHOW_3D_MODE = 0x01889002;
	public static final int SHOW_ORG_MODE = 0x01889003;
	public static final int TOUCH_MOVE = 0x01889004;
	public Handler UIhandelr;
	boolean isExit = false;
	public SYWFrameBuffer frameBuffer;
	private SSUDPClient mClient;
	private Handler mParentHandler;
	public int mScreenWidth, mScreenHeight;
	private boolean showVideo;
	private int decoderFrameCnt;
	private int showFrameCnt;
	private Handler data_handler;
	private Boolean findidr;
	private AudioPlay audioPlay;
	private SYWAudioRecord audioRecord;
	private SSUDPVoip voip;
	private byte[] pcmbuf = new byte[1536 * 2];
	private short[] spcmbuf = new short[1024];
	private boolean audioEnable;
	private boolean isrecord = false;
	private SYWMediaRecord fileRecord = null;
	FFmpeg mDecoder;
	SurfaceHolder holder;
	RelativeLayout mLayout;
	private VLink2DGLFrameRenderer glRender;
	private boolean isProtrait;
	/**
	 * Runs on the client's receive path. For video types it retries every 20 ms until frameBuffer
	 * accepts the frame, so a full buffer stalls the receiver instead of dropping frames, and
	 * isExit breaks the wait. The stored length adds 4 bytes, because the queued frame keeps the 4
	 * bytes that come before the payload.
	 */
	private SSUDPClient.OnStreamRecvedListener mOnStreamRecvedListener = new SSUDPClient.OnStreamRecvedListener() {
		
		@Override
		public void OnStreamRecved() {
			if (isExit) {
				return;
			}
			
			switch (mClient.stream.type) {
			case -128:
				// door status reply, forwarded to the parent handler
				if (mParentHandler != null) {
					Message msg = Message.obtain();
					msg.what = 0;
					Bundle b = new Bundle();
					byte[] bytes = new byte[19];
					// The copy is capped at 19 bytes, at the payload length minus one, and at the
					// buffer size beyond offset 4. For example, a stream length of 10 copies 9
					// bytes and leaves the remaining 10 as zero. A length of 1 or less sends an
					// all-zero array.
					int copyLen = Math.min(mClient.stream.length - 1,
							Math.min(bytes.length, mClient.stream.buffer.length - 4));
					if (copyLen > 0) {
						System.arraycopy(mClient.stream.buffer, 4, bytes, 0,
								copyLen);
					}
					b.putByteArray("DOOR_READ",
							bytes);
					msg.setData(b);
					mParentHandler.sendMessage(msg);
				}
				break;
			// video frames
			case 14:
			case 15:
			case 16: {
				if (mClient.stream.length > 0) {
					while (!isExit
							&& !frameBuffer.in(mClient.stream.buffer, 0,
									mClient.stream.length + 4, 0, mClient.stream.type))
						delayms(20);
				}
				break;
			}
			}
		}
	};
	/**
	 * Only channel 0 is handled, and only when audio was enabled at construction. The decoded
	 * sample count goes straight to playback, and a count of 0 or less is dropped.
	 */
	private SSUDPClient.OnChannelRecvedListener mOnChannelRecvedListener = new SSUDPClient.OnChannelRecvedListener() {

		@Override
		public void OnChannelRecved() {
			if (mClient.packet.channel == 0 && audioEnable) {
				int lens = voip.Decoder(mClient.packet.buffer,
						mClient.packet.length, spcmbuf);
				if (lens > 0) {
					audioPlay.sendAudio(spcmbuf, lens);
				}
			}
		}
	};

	public void setHandler(Handler h) {
		mParentHandler = h;
	}
	/**
	 * init must run before setRotate, because setRotate forwards to glRender, which init creates;
	 * a device rotate of 1 turns the picture by 180.
	 */
	public SYWRealVideoViewSSUDP2DGL(Context context, Handler handler, SSUDPClient client,
			int w, int h,boolean protrait,boolean audioenable) {
		super(context);
		mParentHandler = handler;
		isProtrait = protrait;
		audioEnable = audioenable;
		init(client, w, h);
		if( mClient.device.rotate == 1)
		{
			setRotate(180);
		}
		else
		{
			setRotate(0);
		}
	}
	/**
	 * Always enables audio and leaves the renderer's rotation unset.
	 */
	public SYWRealVideoViewSSUDP2DGL(Context context, Handler handler, SSUDPClient client,
			int w, int h) {
		super(context);
		audioEnable = true;
		mParentHandler = handler;
		init(client, w, h);
	}

	private static final int mDefaultwidth = 1280;
	private static final int mDefaultheight = 960;
	private Rect mRectSrc;
	private Rect mRectDes;

	/**
	 * setEGLContextClientVersion has to come before setRenderer. The renderer shares the decoder's
	 * pobj, so it draws whatever the decoder produced. The listeners and the decoder thread are
	 * started before realVideoStart so that incoming frames already have a consumer. The
	 * microphone starts paused, and playback goes through the speakerphone at maximum voice-call
	 * volume.
	 */
	private void init(SSUDPClient client, int w, int h) {
		isrecord = false;
		fileRecord = null;
		decoderFrameCnt = 0;
		showFrameCnt = 0;
		showVideo = false;
		frameBuffer = new SYWFrameBuffer(200 * 1024, 10);
		if (audioEnable) {
			voip = new SSUDPVoip(client);
			audioRecord = new SYWAudioRecord(8000);
			audioRecord.startVoip(voip);
			audioRecord.pause(true);
			audioPlay = AudioPlay.getSingleton(audioRecord);
			audioPlay.open(8000);
			audioPlay.setAec(SYWAudioRecord.mAec);
			audioPlay.play();
			AudioManager audioManager = (AudioManager) getContext()
					.getSystemService(Context.AUDIO_SERVICE); // 获取系统最大音量
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max,
					0);
		}
		setEGLContextClientVersion(2);
		mDecoder = new FFmpeg(mDefaultwidth, mDefaultheight);
		glRender = new VLink2DGLFrameRenderer(this, mDecoder.pobj,w,h);
		glRender.update(mDefaultwidth, mDefaultheight);
        setRenderer(glRender);

		mClient = client;
		mScreenWidth = w;
		mScreenHeight = h;
		holder = getHolder();
		holder.addCallback(this);
		findidr = true;
		this.data_handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				}
			}
		};

		// Created on the constructing thread, so message runs there even though the decoder thread
		// posts to it.
		UIhandelr = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				message(msg);
			}
		};
		
		mClient.addOnStreamRecvedListener(mOnStreamRecvedListener);
		mClient.addOnChannelRecvedListener(mOnChannelRecvedListener);

		startDecoder();
		mClient.realVideoStart();
	}

	private boolean firstAdj = false;
	/**
	 * what 0 comes from a successful decode: it turns on drawing and counts decoded frames.
	 */
	private void message(android.os.Message msg) {
		switch (msg.what) {
		case 0:
			if (!isExit) {
                glRender.showEnable = true;
                decoderFrameCnt++;
                showVideo = true;
            }
			break;
		case 1:
			break;
		}
	}
	
	public void touchMoved(float dtx , float dty)
	{
		glRender.touchMoved(dtx, dty);
	}
	
	public void setRotate(float dt)
	{
		glRender.setRotate(dt);
	}
	public void screenSizeChangeed(int width, int height)
	{
		viewAdjust(width, height);
	}

	/**
	 * Synchronized on the view, like the decoder thread's write block, so a frame is never written
	 * while the recording is being swapped. A recording that is in progress is closed first.
	 * isrecord becomes true only if the 512-byte header write returns 0.
	 */
	public synchronized boolean fileRecorder(String path) {
		byte[] buffer = new byte[512];
		int lens = 512;
		boolean wasRecording = isrecord;
		isrecord = false;
		if (fileRecord != null && wasRecording) {
			fileRecord.Close();
		}
		fileRecord = new SYWMediaRecord(path);
		if (fileRecord.writeHeader(buffer, 0, lens) == 0) {
			isrecord = true;
			return true;
		} else
			return false;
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

	void delayms(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty queue is polled every 10 ms. frameBuffer.free runs after every frame, including
	 * skipped ones. The decoder is destroyed on this thread once isExit ends the loop.
	 */
	private void startDecoder() {
		findidr = true;
		new Thread() {
			@Override
			public void run() {
				SYWFrameBuffer.Frame frame;

				while (!isExit) {
					frame = frameBuffer.get();

					if (frame == null) {
						delayms(10);
						continue;
					}

					switch (frame.type) {
					case 15:
					case 16:
						// skip dependent frames until a key frame has been decoded
						if (findidr) {
							break;
						}
					// Types 15 and 16 fall through to here once findidr is false. Recording maps
					// 14 to 3, 15 to 4 and 16 to 0. A failed write closes the recording and nulls
					// it, so later frames are not written.
					case 14:
						if (frame.data_lens > 0) {
							synchronized (SYWRealVideoViewSSUDP2DGL.this) {
							if (fileRecord != null && isrecord) {
								int type = 0;
								switch (frame.type) {
								case 14:
									type = 3;
									break;
								case 15:
									type = 4;
									break;
								}
								if (-1 == fileRecord.writeFrame(frame.buffer, 4,
										frame.data_lens - 4, type)) {
									fileRecord.Close();
									fileRecord = null;
								}
							}
							}
							// Cleared before decoding; a decode failure sets it again.
							findidr = false;
							decoderFrameBuffer(frame.buffer, 4, frame.data_lens);
						}
						break;
					}
					frameBuffer.free();
				}
				mDecoder.destroy();
			}
		}.start();
	}

	public void enableMicrophone(boolean enable) {
		if( audioEnable )
		{
			if (enable) {
				// The voip token is synced before recording resumes; with audio disabled this
				// method does nothing.
				voip.syncVoipTokenid();
				audioRecord.pause(false);
			} else {
				audioRecord.pause(true);
			}
		}
	}

	public void enableVoice(boolean enable) {
		if( audioEnable )
		{
			voip.setRemoteAudioEnable(enable);
		}
	}

	/**
	 * isExit is set first so the listeners and the decoder loop return, then the stream and audio
	 * are stopped. The 100 ms pause gives the decoder thread, which polls every 10 ms, a chance to
	 * see isExit before the renderer surface is torn down.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		glRender.showEnable = false;
		isExit = true;
		mClient.removeOnStreamRecvedListener(mOnStreamRecvedListener);
		mClient.removeOnChannelRecvedListener(mOnChannelRecvedListener);
		mClient.realVideoStop();
		if( audioEnable )
		{
			voip.setRemoteAudioEnable(false);
			audioRecord.destroy();
			audioPlay.destroy();
		}
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}

		glRender.SurfaceDestroy();
		super.surfaceDestroyed(holder);
	}

	/**
	 * Reports the decoder's current video size in arg1 and arg2, not the values passed in; after
	 * exit it does nothing.
	 */
	public void viewAdjust(int width,int height)
	{
    	if( isExit ) return;
		
		if (mParentHandler != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			
			msg.arg1 = mDecoder.videow;
			msg.arg2 = mDecoder.videoh;
			mParentHandler.sendMessage(msg);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A decoder result of -1 sets findidr so types 15 and 16 are skipped until a type-14 frame is
	 * decoded. A result of 2 reports the video size, and 1 posts a frame-ready message to
	 * UIhandelr. The method returns 0 in every case.
	 */
	private int decoderFrameBuffer(byte[] buffer, int offseet, int lens) {
		int ret = mDecoder.decoder3(buffer, offseet, lens);
		if (ret == -1) {
			// decoding failed, wait for the next key frame
			findidr = true;
		} else if( ret == 2 ){
			viewAdjust(mDecoder.videow, mDecoder.videoh);
		}else if (ret == 1) {
			if( firstAdj )
			{
				firstAdj = false;
				viewAdjust(mDecoder.videow, mDecoder.videoh);
			}
			if (UIhandelr != null) {
				Message msg = UIhandelr.obtainMessage();
				msg.arg1 = 0;
				msg.what = 0;
				UIhandelr.sendMessage(msg);
			}
		}
		return 0;
	}

	/**
	 * The Y plane is width×height bytes, and the U and V buffers are each given half that. A
	 * return of 0 from getYUVFrame means there is no frame, so no file is written.
	 */
	void SaveImage(String filename) {
		int bufsize = mDecoder.videoh * mDecoder.videow;
		byte[] buffer1 = new byte[bufsize];
		byte[] uframe = new byte[bufsize / 2];
		byte[] vframe = new byte[bufsize / 2];
		int ret = mDecoder.getYUVFrame(buffer1, uframe, vframe);
		if (ret == 0) {
			return;
		}
		byte[] yuv = new byte[bufsize + bufsize / 2];
		System.arraycopy(buffer1, 0, yuv, 0, bufsize);
		// interleave V and U after the Y plane (NV21 layout)
		for (int i = 0, counts = 0; i < bufsize / 2; counts++, i += 2) {
			yuv[0 + bufsize + i] = vframe[counts];
			yuv[1 + bufsize + i] = uframe[counts];
		}

		YuvImage image = new YuvImage(yuv, ImageFormat.NV21, mDecoder.videow,
				mDecoder.videoh, null);

		Rect wholeImage = new Rect(0, 0, mDecoder.videow, mDecoder.videoh);
		try {
			File file = new File(filename);
			file.createNewFile();
			FileOutputStream fp = new FileOutputStream(file);
			// Encodes the whole frame as a JPEG at quality 100; an IOException is caught and
			// ignored, so failure leaves no trace.
			image.compressToJpeg(wholeImage, 100, fp);

			fp.close();
		} catch (IOException e) {
		}
	}

}
