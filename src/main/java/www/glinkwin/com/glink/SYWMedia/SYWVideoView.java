/*
 * Shows a live video stream: callers push encoded frames into a shared frame buffer, and a
 * background thread started by the constructor pulls them, decodes them with the FFmpeg decoder
 * and paces output to about one frame per 40 ms. A renderer built on the decoder's native object
 * draws to this GL surface. Frames are skipped until one of type 3 arrives, and again after a
 * decode error. Play, stop, size changes and per-frame timestamps go to the Handler given to
 * setHandler, and destroy ends the thread.
 */
package www.glinkwin.com.glink.SYWMedia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.RandomAccessFile;

import www.vscomm.net.decoder.FFmpeg;
import www.vscomm.net.openes.VLink2DGLFrameRenderer;

public class SYWVideoView extends GLSurfaceView {
	public static final int	MSG_PLAYING	= 1;
	public static final int	MSG_PAUSE 	= 2;
	public static final int	MSG_STOP 	= 3;
	public static final int	MSG_ERR 	= 4;
	public static final int	MSG_NEW_FRAME 	= 5;
	public static final int	MSG_VIDEO_SIZE_CHANGE 	= 6;
	public static final int	MSG_SHOW_FRAME 	= 7;

    private Handler mHandler;       // 用于给上面传送消息

    boolean			   	isExit    = false;
    /**
     * Filled by inFrameBUffer on the caller's thread and read by the play thread, which releases
     * each frame it takes with free.
     */
    public SYWFrameBuffer 	frameBuffer = new SYWFrameBuffer(0x28000, 10);
    
    private boolean 	resetDecoder = true;
    private int			video_w = 0;
    private int			video_h = 0;
    private RandomAccessFile fp = null;
    private int			frameCnt = 0;
    private int			framePos = 0;
    private boolean		isDecodering = false;
    private boolean		isPlaying = false;
    /**
     * While true, the play loop discards frames until one of type 3 arrives. It is set at start,
     * by decoderInit and after a decode result of -1.
     */
    private boolean 	findidr;
    private boolean		firstChange = true;
    
    FFmpeg mDecoder;
    private VLink2DGLFrameRenderer  glRender;
	public int mScreenWidth;
	public int mScreenHeight;

	/**
	 * Time of the previous decoderFrame call in milliseconds; starting at 0 means the first call
	 * never waits.
	 */
	long 				currentTime = 0;
	SurfaceHolder holder;

	public SYWVideoView(Context context, DisplayMetrics dm)
	{
		super(context);

		setEGLContextClientVersion(2);
 		
        // Decoder and renderer start at the same 1280x960 size.
        mDecoder = new FFmpeg(1280, 960);
        
 		glRender = new VLink2DGLFrameRenderer((SYWVideoView)this, mDecoder.pobj, dm.widthPixels, dm.heightPixels);
 		glRender.update(1280, 960);
 		setRenderer(glRender);
 		
		mScreenWidth    = dm.widthPixels;
		mScreenHeight   = dm.heightPixels;
		
		// mHandler is still null here, so no size message is sent; the decoder's video width must
		// already be non-zero for the portrait case.
		viewAdjust(mScreenWidth, mScreenHeight);
 		holder=this.getHolder();
 		holder.addCallback(this);

		// 可以接收到发送的消息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
					        if(!isExit)
					            glRender.showEnable = true;
					} 
					    super.handleMessage(msg);
			};
		};
		
        // Decoding starts before any handler can be set, so the MSG_PLAYING sent by play is
        // dropped.
        play();
	}

    public void	setHandler (Handler handle) {
        mHandler = handle;
    }

//--------------------------------数据业务-------------------------------------------//

	public void viewAdjust(int	w, int h) {           // for active layout resize programe
        if(isExit) {
            return;
        }

   		// Landscape keeps the full screen; portrait keeps the width and derives the height from
   		// the video aspect, e.g. 1080 wide with 1280x960 video gives 1080*960/1280 = 810.
   		int new_w, new_h;
   		if(w > h) {
            new_w = w;
            new_h = h;
   		}
        else {
            new_w = w;
            new_h = w * mDecoder.videoh / mDecoder.videow;
        }

        if(mHandler != null){
        	Message  msg = Message.obtain();
        	msg.what 	=  MSG_VIDEO_SIZE_CHANGE;
        	msg.arg1	= new_w;
        	msg.arg2	= new_h;      	
        	mHandler.sendMessage(msg);
        }        
	}

	/**
	 * Drawing stops at once; the play thread sees isExit at its next check, then destroys the
	 * decoder and sends MSG_STOP.
	 */
	public void destroy( ) {
		glRender.showEnable = false;
		isExit = true;
	}
	
	/**
	 * Clears the stored size and makes the play loop wait for the next type-3 frame.
	 */
	void decoderInit() {
		video_w = 0;
	    video_h = 0;
	    findidr = true;
	}
	
	void resetDecoder() {
	    resetDecoder = true;
	}

    private void sendmsg(int msg) {
        if(mHandler != null)
           mHandler.sendEmptyMessage(msg);
    }
	
	public boolean inFrameBUffer(byte[] inbuf, int offset, int lens, long date, int type) {
		return frameBuffer.in(inbuf, offset, lens, date, type);
	}

	private int play( ) {
		findidr = true;
	   sendmsg(MSG_PLAYING);
	   // Runs until destroy sets isExit; an empty buffer is polled every 20 ms rather than
	   // blocking.
	   new Thread() {
			@Override
			public void run() {
				isDecodering = true;
				isPlaying = true;
				
				while(!isExit && isPlaying) {
					SYWFrameBuffer.Frame  frame = frameBuffer.get();
					if(frame == null) {
				        delayms(20);
						continue;
					}
					// wait for a key frame before decoding
					if(findidr) {
						// Skipped frames must still be freed, as decoded ones are at the loop's
						// end, before the next get.
						if(frame.type != 3) {
							frameBuffer.free();
							continue;
						} else {
							findidr = false;
						}
					}

					decoderFrame(frame.buffer, 0, frame.data_lens);
                    if(mHandler != null) {
               	   	   Message  msg = Message.obtain();
               		   msg.what = MSG_SHOW_FRAME;
               		   msg.arg1 = (int)frame.date;	// 播放的时间，如音频同步
				       mHandler.sendMessage(msg);
                    }
					frameBuffer.free();
				}
				isDecodering = false;
				// The decoder is destroyed on this thread after the loop, so it cannot overlap a
				// decode call.
				mDecoder.destroy();

				sendmsg(MSG_STOP);
			}
		}.start();
		
		return 0;
	}
	
	private int decoderFrame(byte []buffer, int offset, int lens) {	
		
		// -1 restarts the wait for a type-3 frame, 2 recomputes the view size, 1 enables rendering
		// through message 0; every result then goes through the pacing below.
		int ret = mDecoder.decoder3(buffer, offset, lens);
		if(ret == -1) {
		   findidr = true;
		}
		else if(ret == 2) {
			viewAdjust(mScreenWidth, mScreenHeight);
		}
		else if(ret == 1) {
			if(findidr) {
				findidr = false;
		        viewAdjust(mScreenWidth, mScreenHeight);
			}		
		    if ( handler != null ){
	             handler.sendEmptyMessage(0);
	          }
        }
		// limit output to about 25 frames per second
		long curr = System.currentTimeMillis();
		long dt = curr - currentTime;
		currentTime = curr;
		// Example: if the previous call was 15 ms ago, dt is 15 and the thread sleeps 25 ms;
		// currentTime is taken before the sleep.
		if(dt < 40)
			delayms((int)(40-dt));
		
		return 0;
	}

    private void delayms(int ms) {
    	try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
	
//-----------------------------------------------------------------------

    private Handler handler;// 用于设定后更新UI
}
