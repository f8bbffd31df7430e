/*
 * Plays a live video stream from an SSUDP client on an OpenGL surface. A stream listener copies
 * frames of types 0x0e to 0x10 into a shared frame buffer. A background thread takes them out,
 * optionally appends them to a recording file, and feeds them to an FFmpeg decoder whose pictures
 * the renderer draws. With audio enabled it also runs two-way voice: channel 0 packets are decoded
 * and played, and the microphone sends through a VoIP object. surfaceDestroyed sets the isExit
 * flag, which ends the listeners' work and the decoder thread.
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
import www.glinkwin.com.glink.decoder.FFmpeg;
import www.glinkwin.com.glink.opengles.SYWSSUDP3DGLFrameRenderer;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPVoip;

//视频实时显示模块
public class SYWRealVideoViewSSUDP3DGL extends GLSurfaceView{
	
	public Handler   UIhandelr;
	public SYWFrameBuffer frameBuffer;
	boolean isExit = false;
	FFmpeg mDecoder;
	private Rect mRectDes;
	private Rect mRectSrc;
	SurfaceHolder holder;
	private Boolean findidr;
	RelativeLayout mLayout;
	private SSUDPClient mClient;
	private SYWSSUDP3DGLFrameRenderer glRender;
	public static final int SHOW_3D_MODE = 0x1889002;
	public static final int SHOW_ORG_MODE = 0x1889003;
	public static final int TOUCH_MOVE = 0x1889004;
	private Handler handler;
	public int mScreenWidth;
	public int mScreenHeight;
	private int decoderFrameCnt;
	private int showFrameCnt;
	private boolean showVideo;
	private Handler mParentHandler;
	private AudioPlay audioPlay;
	private SSUDPVoip voip;

	private SYWAudioRecord audioRecord ;
	private byte[] pcmbuf = new byte[1024];
	private short[] spcmbuf = new short[1024];
	private  boolean isProtrait;

	//会话录像
	private SYWMediaRecord fileRecord;
	private boolean isrecord = false;
	private boolean audioEnable = true;


	public SYWRealVideoViewSSUDP3DGL(Context context, Handler parentHandler, SSUDPClient _Client, int w, int h) {
		super(context);
		fileRecord = null;
		mParentHandler = parentHandler;
		init(_Client,w,h);
	}

	public SYWRealVideoViewSSUDP3DGL(Context context, Handler parentHandler, SSUDPClient _Client, 
			int w, int h, boolean isprotrait ,boolean aen ) {
		super(context);
		fileRecord = null;
		mParentHandler = parentHandler;
		isProtrait = isprotrait;
		audioEnable = aen;
		init(_Client,w,h);
	}
	public void setHandler(Handler handler){
		mParentHandler = handler;
	}
	
	private void init(SSUDPClient _Client, int w, int h){
		isrecord = false;
		fileRecord = null;
		decoderFrameCnt = 0;
		showFrameCnt = 0;
		showVideo = false;
		// This buffer is the only hand-off between the receiving listener and the decoder thread.
		frameBuffer = new SYWFrameBuffer(200*1024,10);
		if (audioEnable)
		{
			voip = new SSUDPVoip(_Client);
			audioRecord = new SYWAudioRecord(8000);
			audioRecord.startVoip( voip );
			// The microphone starts paused and only sends once enableMicrophone(true) is called.
			audioRecord.pause(true);
			audioPlay = AudioPlay.getSingleton(audioRecord);
			audioPlay.open(8000);
			audioPlay.setAec(SYWAudioRecord.mAec);
			audioPlay.play();

			// Routes the voice-call stream to the speaker at its maximum volume.
			AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVol,0);
		}

		
		// GLSurfaceView requires the client version to be set before setRenderer.
		setEGLContextClientVersion(2);
		// The renderer receives the decoder's native object and the same 1280x960 size, so both
		// start with matching dimensions.
		mDecoder = new FFmpeg(1280, 960);
		glRender = new SYWSSUDP3DGLFrameRenderer(this, mDecoder.pobj, w, h);
		glRender.update(1280,960);
		setRenderer(glRender);	
		mClient = _Client;
	    mScreenWidth = w;
		mScreenHeight = h;		

		holder = getHolder();
		holder.addCallback(this);

		// While true, non-key frames are dropped, so decoding always begins at a key frame.
		findidr = true;

		UIhandelr = new Handler(){
			public void handleMessage(Message msg) {
				message(msg);
				super.handleMessage(msg);
			}
		};	

		handler = null;
		
		// The listeners are registered before realVideoStart so that the first frames already
		// reach the buffer.
		mClient.addOnStreamRecvedListener(mOnStreamRecvedListener);

		mClient.addOnChannelRecvedListener(mOnChannelRecvedListener);

		mClient.realVideoStart();
		startDecoder();

	}

	/**
	 * Message 0 is posted by decoderFrame and enables drawing, unless the view is exiting; the
	 * mode messages switch the renderer between draw mode 1 (3D) and 0 (original).
	 */
	private void message(Message msg){
		int    msgID;
		msgID = msg.what;

		switch (msgID) {
			case 0:
				if (!isExit) {
					glRender.showEnable = true;
					decoderFrameCnt++;
					showVideo = true;
				}
				break;
			case SHOW_3D_MODE:
				glRender.setDrawMode( 1 );
				break;
			case SHOW_ORG_MODE:
				glRender.setDrawMode( 0 );
				break;
		}
	}
	public void touchMoved(float dtx, float dty){
		   glRender.touchMoved(dtx,dty);
		}
	public void setRotate(float r){
		glRender.setRotate(r);
	}

	/**
	 * Shares this object's monitor with the decoder thread's write block, so a frame is never
	 * written while the file is swapped. Any recording in progress is closed, and a 512-byte
	 * zeroed header starts the new file; a nonzero header result returns false with recording left
	 * off.
	 */
	public synchronized boolean fileRecorder( String FileName )
	{
		 byte[]sx = new byte[512];
		 boolean wasRecording = isrecord;
		 isrecord = false;
		 if(  null != fileRecord && wasRecording  ){
				fileRecord.Close();
			}
		fileRecord = new SYWMediaRecord(FileName);
		 if( 0!= fileRecord.writeHeader( sx, 0 , 512 ) ) return false;
		isrecord = true;
		return true;
	}
	
	/**
	 * Only clears the flag and closes the file; fileRecord keeps its reference.
	 */
	public synchronized boolean fileRecorderClose(    )
	{

		isrecord = false;
		if(  null != fileRecord ){
			fileRecord.Close();
		}
		return true;
	}

	public boolean isFileRecord()
	{
		return  isrecord;
	}

	void delayms( int ms )
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void startDecoder(){
		findidr = true;
		new Thread(){
			public void run(){

				// Runs the decode loop at urgent-audio priority.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				while(!isExit){
					SYWFrameBuffer.Frame frame = frameBuffer.get();
					if( null!=frame ){
						switch ( frame.type ) {
							// Types 0x0f and 0x10 are skipped while a key frame is awaited;
							// otherwise they fall through into the 0x0e case and are decoded.
							case 0x0f:
							case 0x10:
								//等待关键帧后才解码
								if (findidr) {
									break;
								}
							case 0x0e://视频关键帧
								if (frame.data_lens > 0 ) {
									synchronized (SYWRealVideoViewSSUDP3DGL.this) {
									if( null != fileRecord && isrecord  ){
										int msg = 0;

										// Sets the record tag: 0x0e gives 3, 0x0f gives 4, and
										// 0x10 keeps 0.
										switch( frame.type ) {
											case 0x0000000e:
												msg =3;
												break;
											case 0x0000000f:
												msg = 4;
												break;
										}

										// The first 4 header bytes are not recorded. On a write
										// result of -1 the file is closed and dropped, which stops
										// further writes.
										if(-1 ==fileRecord.writeFrame(frame.buffer,4,frame.data_lens-4,msg )){
											fileRecord.Close();
											fileRecord = null;
										}
									}
									}

									// Cleared before decoding; decoderFrame sets it back on a
									// header failure.
									findidr = false;
									decoderFrame(frame.buffer,frame.data_lens );

								}
								break;
						}

						// Freed after every taken frame, including skipped ones, so the buffer
						// never stalls.
						frameBuffer.free();

					}else{
						// Polls every 20 ms while the buffer is empty.
						delayms(20);
					}
				}
				// Destroyed by this thread after its last decode, never while decoding.
				mDecoder.destroy();
			}
		}.start();

	}
	public void enableMicrophone(boolean bOn)
	{
		if (audioEnable)
		{
			if (bOn) {
				// The token is synced before unpausing, so the first captured audio is sent with
				// it.
				voip.syncVoipTokenid();
				audioRecord.pause(false);
			} else {
				audioRecord.pause(true);
			}
		}
	}
	public void enableVoice(boolean bOn)
	{
		if (audioEnable)
		{
			voip.setRemoteAudioEnable( bOn );
		}
	}
	/**
	 * Stops drawing and raises isExit before tearing down the stream and audio. The 100 ms sleep
	 * gives the decoder thread, which polls every 20 ms, time to see the flag before the
	 * renderer's surface is destroyed.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		glRender.showEnable = false;
		isExit = true;
		mClient.removeOnStreamRecvedListener(mOnStreamRecvedListener);
		mClient.removeOnChannelRecvedListener(mOnChannelRecvedListener);
		mClient.realVideoStop();
		if(audioEnable)
		{
			voip.setRemoteAudioEnable(false);
			audioRecord.destroy();
			audioPlay.destroy();
		}
		try {
			Thread.sleep(100);
		} catch(InterruptedException e){
			e.printStackTrace();
		}
		glRender.SurfaceDestroy();
		super.surfaceDestroyed(holder);

	}

	private SSUDPClient.OnStreamRecvedListener mOnStreamRecvedListener = new SSUDPClient.OnStreamRecvedListener(){

		@Override
		public void OnStreamRecved() {
			if(isExit)return;
			switch(mClient.stream.type){
				case  0x0e:
				case  0x0f:
				case  0x10:
					//视频数据
					if( mClient.stream.length >     0 )
					{
						// Stores the 4 header bytes plus the payload, which is why the decoder and
						// recorder start at offset 4. When the buffer is full, it retries every 20
						// ms until it succeeds or the view exits.
						while( !isExit  &&false == frameBuffer.in( mClient.stream.buffer ,
								0 , mClient.stream.length+4 , 0 , mClient.stream.type ) )
						{
							delayms(20);
						}
					}
					break;
				case -128:
					//设备状态
					if (mParentHandler != null) {
						byte[] bytData = new byte[19];
						// Copies at most 19 status bytes from offset 4, limited by stream.length-1
						// and the space left in the buffer. For example, a length of 10 copies 9
						// bytes and leaves the rest zero.
						int copyLen = Math.min(mClient.stream.length - 1, bytData.length);
						copyLen = Math.min(copyLen, mClient.stream.buffer.length - 4);
						if (copyLen > 0) {
							System.arraycopy(mClient.stream.buffer, 4, bytData, 0, copyLen);
						}
						Message message = Message.obtain();
						message.what = 0;
						Bundle b = new Bundle();
						b.putByteArray("DOOR_READ", bytData);
						message.setData(b);
						mParentHandler.sendMessage(message);
					}
					break;
			}			
		}		
	};

	private SSUDPClient.OnChannelRecvedListener mOnChannelRecvedListener = new  SSUDPClient.OnChannelRecvedListener(){

		@Override
		public void OnChannelRecved() {
			// Only channel 0 carries audio; a non-positive decoded length is not played.
			if( mClient.packet.channel == 0 && audioEnable)
			{
				int lens;
				lens = voip.Decoder(mClient.packet.buffer, mClient.packet.length , spcmbuf  );
				if( lens >0 ){
					audioPlay.sendAudio(spcmbuf, lens);
				}
			}
		}
		
	};
	
	private boolean firstAdj = false;
	
	public void viewAdjust(int w, int h){
		if(isExit)return;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);
	    }
	
	/**
	 * Each decoder call returns a status in the top byte and the next offset in the low 24 bits,
	 * and the loop runs until that offset equals lens. For example, 0x01000800 reports a size
	 * change and continues at offset 2048. A result of -1 sets findidr and ends the loop.
	 */
	private int decoderFrame( byte[] buffer , int lens ) {
		int start=4,off=0;
		while( start!=lens){
			off = mDecoder.decoder(buffer, start, lens);

			if (off == -1) {
				findidr = true;
				//头文件解码失败
				break;
			} else if (( off&0xff000000 ) == 0x02000000 ) {
				//解码失败
			} else if (( off&0xff000000 ) == 0x01000000 ) {
				//当视频的宽高发生变化
				if( !firstAdj ){
					firstAdj = true;
				}
				if (UIhandelr != null) {
					UIhandelr.sendEmptyMessage(0);
				}
			} else {
				//解码一帧成功
			}
			//低24位为下一次解码的偏移
			start = off & 0x00ffffff;
		} 
		return 0;
	}
 

    /**
     * Converts the decoder's last Y, U and V planes into NV21 and writes a JPEG at quality 100. At
     * 1280x960 that gives 1228800 Y bytes plus 614400 interleaved bytes, with V before U in each
     * pair. If getYUVFrame returns 0, no file is written.
     */
    void SaveImage(String FileName){
		int imageSize = mDecoder.videow * mDecoder.videoh;
		int uv_size = imageSize/2;
		int y_size = imageSize;
		int frame_size = y_size + uv_size;

		// the decoder's last picture: the 2-argument FFmpeg has no frame arrays of its own
		byte[] y_frame = new byte[y_size], u_frame = new byte[y_size / 4], v_frame = new byte[y_size / 4];
		if (mDecoder.getYUVFrame(y_frame, u_frame, v_frame) == 0) return;
		byte [] datas = new byte[frame_size];
		System.arraycopy(y_frame, 0, datas, 0, y_size);
		int j = 0;
		//交错写入VU分量(NV21)
		for(int i=0; i<uv_size; i+=2){
			datas[i + y_size + 0] = v_frame[j];
			datas[i + y_size + 1] = u_frame[j++];
		}

		YuvImage yuvimage = new YuvImage(datas, ImageFormat.NV21,  mDecoder.videow,   mDecoder.videoh ,  null);

		Rect rect = new Rect(0, 0,  mDecoder.videow,   mDecoder.videoh);
		try {
			File myCaptureFile = new File(FileName);
			myCaptureFile.createNewFile();
			FileOutputStream fp   = new FileOutputStream(myCaptureFile);
			yuvimage.compressToJpeg(rect, 100, fp);

			fp.close();
		} catch (IOException e) {

		}

	}


}
