/*
 * Reads an AVI file's chunks from byte offset 512 onward, decodes the video chunks with the FFmpeg
 * decoder on a background thread, and draws the resulting YUV planes through an OpenGL ES 2
 * renderer. The constructor opens the file and counts its video frames. play starts a thread that
 * reads and decodes one chunk at a time, waiting so that each chunk takes at least 40 ms; pause
 * and seekToFrame stop that thread and move the shared file position. Frames reach the renderer
 * through an internal Handler on the constructing thread, and state changes go to the Handler
 * given to setHandler as MSG_* codes.
 */
package www.glinkwin.com.glink.AviFileVideo;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import www.glinkwin.com.glink.common.JCType;
import www.glinkwin.com.glink.opengles.SYWGLFrameRenderer;
import www.vscomm.net.decoder.FFmpeg;

public class SYWAviFileVideoView extends GLSurfaceView {
	FFmpeg mDecoder;
	boolean isExit=false;
	public static final int MSG_PLAYING=1;
	public static final int MSG_PAUSE=2;
	public static final int MSG_STOP=3;
	public static final int MSG_ERR=4;
	public static final int MSG_NEW_FRAME=5;
	public static final int MSG_VIDEO_SIZE_CHANGE=6;
	private RandomAccessFile fp;
	private int frameCnt;
	private int framePos;
	private boolean isDecodering;
	/**
	 * All frame times assume a fixed 25 frames per second, i.e. 40 ms per frame.
	 */
	private final int fps=25;
	private boolean isPlaying;
	boolean findKeyFrame=true;
	private Handler mHandler;
	private boolean resetDecoder=true;
	long currentTime;
	private int video_w;
	private int video_h;

	private Stream stream;
	public class Stream{
		public byte  type;
		/**
		 * 1 MiB, the same limit readStream puts on a chunk length, so any accepted video chunk
		 * fits.
		 */
		public byte[] buffer = new byte[1048576];
		public int    length = 0;

		private Stream() {}
	}
	
    private Handler handler;

	private SYWGLFrameRenderer glRender;

	public int mScreenWidth, mScreenHeight;
	
	private Rect				mRectSrc;
	private Rect				mRectDes;

	public void setHandler(Handler handle)
	{
		this.mHandler=handle;
	}

	public void viewAdjust(int w,int h)
	{
		// After destroy, does nothing.
		if(isExit) return ;
		glRender.update(mDecoder.videow, mDecoder.videoh);
		mScreenWidth =w;
		mScreenHeight=h;
		// Landscape fits the height and portrait fits the width, keeping the aspect ratio; e.g.
		// 1920x1080 video on a 1080x2400 screen gives scale 1080/1920 = 0.5625 and a size of
		// 1080x607.
		double scale;
		if(w>h)
		{
			scale=(double)h/mDecoder.videoh;
		}
		else {
			scale=(double)w/mDecoder.videow;
		}
		int neww=(int)(mDecoder.videow*scale);
		int newh=(int)(mDecoder.videoh*scale);
		if (mHandler!=null) {
			Message msg = Message.obtain();			
			msg.what=MSG_VIDEO_SIZE_CHANGE;
			msg.arg1=neww;
			msg.arg2=newh;
			mHandler.sendMessage(msg);
		}
	}
	
	SurfaceHolder holder;
	
	public SYWAviFileVideoView(Context context,String filePath,DisplayMetrics dm)
	{
		super(context);		
		fileInit(filePath);
		// Must come before setRenderer, as GLSurfaceView requires.
		setEGLContextClientVersion(2);
		glRender = new SYWGLFrameRenderer(this, dm.widthPixels, dm.heightPixels);
		glRender.update(1920, 1080);
		setRenderer(glRender);

		mDecoder=new FFmpeg(1920,1080,true);
		
		mScreenWidth=dm.widthPixels;
		mScreenHeight=dm.heightPixels;
	
		mRectSrc = new Rect(0, 0, mDecoder.videow, mDecoder.videoh);
		mRectDes = new Rect();
		// mHandler is still null here, so this call only updates the renderer; the activity calls
		// viewAdjust again after setHandler.
		viewAdjust(mScreenWidth,mScreenHeight);
		
		holder=getHolder();
		holder.addCallback(this);

		// Bound to the constructing thread. Message 0 copies the decoder's current Y, U and V
		// planes to the renderer while holding the decoder's monitor, then turns drawing on.
		handler = new Handler() {
            public void handleMessage(Message msg) {
            	switch (msg.what) {
				case 0:
					if(isExit) break;
					synchronized(mDecoder) {
						glRender.update(mDecoder.y_frame,mDecoder.u_frame,mDecoder.v_frame);
						glRender.showEnable=true;
					}
					break;

				default:
					break;
				}
                super.handleMessage(msg);
            }
        };
	}
	
	public void destroy() {
		glRender.showEnable=false;
		isExit=true;
		try {  
            // Gives the decode thread time to see isExit and leave its loop.
            Thread.sleep(300);  
        } catch (InterruptedException e) { 
            e.printStackTrace();  
        } 
	}
	
	private int fileInit(String filePaht){
		stream = new Stream();
		try{
			fp=new RandomAccessFile(filePaht,"r");
			countTotalFrames();
			// Start of the chunk area, where countTotalFrames also leaves the file.
			fp.seek(512);
		}catch(FileNotFoundException e){
			// With fp null, play, pause and seekToFrame return -1 and readStream reports end of
			// file.
			fp=null;
		}catch(IOException e){
			fp=null;
		}
		
		return 0;
	}
	public int getTotalFrame(){
		return frameCnt; 
	}
	public int countTotalFrames()
	{
		frameCnt=0;
		if(fp==null) return -1;	
		try {
			fp.seek(512);
			while(true)
			{
				int ret=readStream();
				if(ret>0)
					frameCnt++;
				else if(ret==-1)
				{
					// readStream advanced framePos for every counted frame, so it is reset to the
					// start here.
					framePos=0;
					if(fp!=null) fp.seek(512);
					break;
				}
			}
		} catch (IOException e) {
		}
		return frameCnt;
	}
	int seekToFrame(int pos)
	{
		// Rescans from the start and counts only video chunks; e.g. pos 100 stops right after the
		// 100th video chunk, so the next read gives frame 101. Returns -1 if the end comes first.
		findKeyFrame=true;
		int idx=0;
		if(fp==null) return -1;
		try {
			fp.seek(512);
		} catch (IOException e) {
		}   
		while(true)
		{
			int ret=readStream();
			if(ret>0)
				idx++;
			else if(ret==-1)
				return -1;	
			if(idx>=pos)
			{
				framePos=idx;
				return idx;
			}			
		}
	}
	/**
	 * Reads one 8-byte chunk header, a 4-byte id and then a length from bytes 4..7. Returns the
	 * payload length for a video chunk, whose data is loaded into stream; 0 for a skipped chunk or
	 * an I/O error; and -1 on end of file, a short read or a length outside 0..1 MiB.
	 */
	private int readStream(){		
		stream.length =0;
		byte[] buffer=new byte[8];
		if(fp==null) return -1;
		try {
			if(8!=fp.read(buffer))
			{
				return -1;
			}				
			int framelens= JCType.byte2int(buffer,4);
			if(framelens>1048576 || framelens<0)
			{
				return -1;
			}
			// "00db" / "00dc" video chunk; other chunks are skipped
			if(buffer[0]==0x30&&buffer[1]==0x30&&buffer[2]==0x64&&(buffer[3]==0x62||buffer[3]==0x63))
			{
				stream.length=framelens;				
				if(framelens!=fp.read(stream.buffer,0,framelens))
				{
					return -1;
				}			
				if(buffer[3]==0x62){
					stream.type=2;					
				}
				else { stream.type=1; }
				// framePos advances for every video chunk read, including during counting and
				// seeking.
				framePos++;
					
				return framelens;
			}
			else {
				if(framelens!=0) 
					fp.skipBytes(framelens);
			}					
		} catch (IOException e) {
		}
		return 0;
	}
	public int getCurrentFramePos(){
		return framePos; 
	}
	public int framePosToMs(int pos){
		// e.g. frame 250 at 25 fps gives 10000 ms.
		return (pos*1000)/fps;
	}
	public int getPlayTimeMs(){
		return (framePos*1000)/fps;
	}
	public int getTotalTimeMs(){
		return (frameCnt*1000)/fps;
	}

	void decoderInit()
	{
		video_w=0;
		video_h=0;
		findKeyFrame=true;
	}
	void decoderDeinit()
	{
	}
	void resetDecoder(){
		resetDecoder=true;
	}
	private void sendmsg(int msg)
	{
		if (mHandler!=null) {
			mHandler.sendEmptyMessage(msg);
		}
	}
	int play() {
		if(fp==null) return -1;
		sendmsg(MSG_PLAYING);
		new Thread(){
			public void run(){
				// isPlaying becomes true only once this thread runs. The loop ends on destroy, on
				// pause or at end of file, and MSG_STOP is sent in each of these cases.
				isDecodering=true;
				isPlaying=true;
				while(!isExit && isPlaying)
				{
					int ret=readStream();		
					if(ret<0)
					{	
						break;
					}
					if(ret>0) decoderFrame(stream.buffer,stream.length);
				}
				isDecodering=false;
				sendmsg(MSG_STOP);
			}
		}.start();
		return 0;
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	int pause() {
		isPlaying=false;
		if(fp==null) return -1;
		// Blocks the caller in 100 ms steps until the decode thread clears isDecodering, unless
		// destroy has been called.
		while (isDecodering && !isExit) {
        	delayms(100);
		}
		sendmsg(MSG_PAUSE);
		return 0;
	}

	private int decoderFrame(byte[] buffer, int lens) {
		int ret=0;
		int startpos=0;
		// low 24 bits: next offset; high bits: decoder event
		while (startpos!=lens) {
			// Each call decodes from startpos; e.g. ret 0x1000400 means a picture is ready and
			// decoding continues at offset 0x400. The loop ends when the offset reaches lens, or
			// when the call returns -1.
			ret=mDecoder.decoder2yuvframe(buffer,startpos,lens);
			
			if(ret==-1)
			{
				findKeyFrame=true;					
				break;
			}
			if((ret&~0xffffff)==0x2000000){
				// The video size changed, so the view is rescaled and MSG_VIDEO_SIZE_CHANGE is
				// posted.
				viewAdjust(mScreenWidth,mScreenHeight);
			}
			else if((ret&~0xffffff)==0x1000000){
				if(handler!=null)
				{
					// Hands the frame to the render Handler, then tells the activity to update its
					// progress.
					handler.sendEmptyMessage(0);
					sendmsg(MSG_NEW_FRAME);
				}
			}
			startpos=(ret&0xffffff);
		}

		// If less than 40 ms (1000/fps) passed since the previous chunk, sleeps for the rest; e.g.
		// 15 ms elapsed means a 25 ms sleep. On the first call currentTime is 0, so there is no
		// sleep.
		long curr=System.currentTimeMillis();
		long dt=curr-currentTime;
		currentTime=curr;
		if(dt<40) delayms((int)(40-dt));

		return 0;
	}
		
	private void delayms(int ms)
	{
        try {  
            Thread.sleep(ms);  
        } catch (InterruptedException e) {  
            e.printStackTrace();  
        }  
	}

	class ViewThread implements Runnable {
			public void run() {			
			}
	}
}
