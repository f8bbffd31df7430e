/*
 * Plays recorded video fetched through a VLinkFtp token on an OpenGL ES surface. open requests a
 * MediasRead token; play and seek post messages to the view's own handler, which asks the peer for
 * 75 frames at a time. Incoming binary chunks are parsed as AVI chunk headers and fragments and
 * queued in vFrame, while a background decoder thread paces frames at 40 ms, decodes them with
 * FFmpeg, optionally records them, and reports draws, size changes and key-frame requests to the
 * parent handler. sessionId, sessionId_sync, readId, readSyncid and readFramesOk are shared
 * between the network callbacks and the decoder thread to discard stale data and decide when to
 * ask for more.
 */
package www.vscomm.net.vlink;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import org.json.JSONException;
import org.json.JSONObject;

import www.vscomm.net.common.JCType;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.decoder.FFmpeg;
import www.vscomm.net.openes.VLink2DGLFrameRenderer;

public class VLinkMediasPlay2DView extends GLSurfaceView {
    private final String TAG = "VLinkMediasPlay2DView";
    private final int MSG_PLAY=10;
    private final int MSG_PAUSE=11;
    private final int MSG_SEEK=12;
    private final int MSG_READ=13;

    public static final int MSG_NEED_IDR_FRAME=184807093; // 需IDR帧
    public static final int MSG_OPEN_FILE_FAIL=1848070051; // 打开文件失败
    public static final int MSG_VIEW_SIZE_CHANGE=1848070082; // 图像大小尺寸发生变化
    public static final int MSG_ONDRAW=184807071; // OnDraw()回调
    //-----------------------------------------------------------------------------
    private SurfaceHolder holder;        // Surface Holder
    private Handler handler;             // 事件接收处理器
	private FFmpeg videoDecoder;         // 解码器
    private VLink2DGLFrameRenderer glRender;     // OpenGL ES视频渲染器
    private VLinkFtp vLinkFtp;         	 	         // vLink文件传输组件
	// vFTP Event
	private VLinkFtp.OnEventCall vftpEvent = new VLinkFtp.OnEventCall() {
		@Override
		public void OnByte(int id, int last, byte[] buffer, int offset, int lens) {
			// The first four payload bytes are a frame counter; 0 marks the start of a new batch,
			// which bumps readId and allows the next refill request.
			int frameid = JCType.byte2int(buffer, offset);
			int data_lens = lens - 4;
			int dataOffset = offset + 4;
			// Until a Read reply carrying the current SessionID arrives, every fragment is
			// ignored, e.g. after a seek raises sessionId to 3, data of session 2 is dropped.
			if (sessionId_sync != sessionId) return; // 不是当前会话的数据
			if (frameid == 0) {
				readId ++;
				readFramesOk = true;
			}
			// Fragment 0 begins with an 8-byte chunk header; its last four bytes are read as the
			// length and the header is stripped before queueing.
			if (id == 0) { // 帧头: 根据AVI块标识判断帧类型
				if (data_lens < 8) return;
				// An ID with 'w' as third byte is marked 17 and not queued; 'b' or 'c' as fourth
				// byte gives 14 or 15 and is queued; any other ID is marked 18 if it starts with
				// 'J', else 0, and its later fragments are dropped as well.
				if (buffer[dataOffset + 2] == 'w') {
					aviFrame.type = 17;
					return;
				}
				if (buffer[dataOffset + 3] == 'b') {
					aviFrame.type = 14;
				} else if (buffer[dataOffset + 3] == 'c') {
					aviFrame.type = 15;
				} else {
					if (buffer[dataOffset] == 'J') {
						aviFrame.type = 18;
						return;
					}
					aviFrame.type = 0;
					return;
				}
				aviFrame.frameid ++;
				aviFrame.lens = JCType.byte2int(buffer, dataOffset + 4);
				// Uses a fixed 25 frames per second rather than the FPS field: date 100 and
				// frameid 50 give 100*1000 + 50*1000/25 = 102000 ms.
				long ms = aviFrame.date * 1000L + aviFrame.frameid * 1000 / 25;
				vFrame.add(buffer, dataOffset + 8, id, data_lens - 8, aviFrame.type, last, aviFrame.frameid, ms);
			} else if (aviFrame.type == 14 || aviFrame.type == 15) { // 视频帧的后续分片
				long ms = aviFrame.date * 1000L + aviFrame.frameid * 1000 / 25;
				vFrame.add(buffer, dataOffset, id, data_lens, aviFrame.type, last, aviFrame.frameid, ms);
			}
		}

		@Override
		public void OnJson(JSONObject json) {
			try {
				Log.e(TAG, json.toString());
				if (json.getString("RES").equals("Read")) {
					// Stored before the session check, so any Read reply, stale or not, decides
					// what OnByte accepts until the next reply.
					sessionId_sync = json.getInt("SessionID");
					int code = json.getInt("Errorcode");
					if (sessionId_sync != sessionId) return;
					Message msg = handler.obtainMessage();
					if (code == 0) {
						// Restarting at -1 gives the batch's first chunk frameid 0, so its
						// timestamp equals Date in ms.
						aviFrame.frameid = -1;
						aviFrame.date = json.getLong("Date");
						aviFrame.fps = json.getDouble("FPS");
						parentHandle.sendEmptyMessage(MSG_MEDIA_OK);
						return;
					}
					// Codes 3 and 4 are reported as end of file, any other nonzero code as an
					// error; both carry the reply's Date.
					if (code == 3 || code == 4) {
						msg.what = MSG_MEDIA_EOF;
					} else {
						msg.what = MSG_MEDIA_ERROR;
					}
					Bundle b = new Bundle();
					b.putLong("date", json.getLong("Date"));
					msg.setData(b);
					parentHandle.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnEvent(int event) {
			if (event == VLinkFtp.EVENT_TOKENOPEN_SUCCESS) {
				Log.e(TAG, "VLinkFtp.EVENT_TOKENOPEN_SUCCESS");
				parentHandle.sendEmptyMessage(MSG_MEDIA_READY);
			} else if (event == VLinkFtp.EVENT_TOKENOPEN_ERROR) {
				parentHandle.sendEmptyMessage(MSG_OPEN_FILE_FAIL);
				Log.e(TAG, "VLinkFtp.MSG_OPEN_FILE_FAIL token");
			} else if (event == VLinkFtp.EVENT_TOKENOPEN_FILE_OPEN_ERROR) {
				Log.e(TAG, "VLinkFtp.MSG_OPEN_FILE_FAIL file");
				parentHandle.sendEmptyMessage(MSG_OPEN_FILE_FAIL);
			}
		}
	};
	//-----------------------------------------------------------------------------
	private int sessionId_sync = 0;
	private int sessionId = 1;
	private boolean readFramesOk = true;
	//-----------------------------------------------------------------------------
	public class AVIFrame {
		long date;
		int fpos;
		double fps;
		int frameid;
		int lens;
		byte type;
	}
	//-----------------------------------------------------------------------------
	public static final int MSG_MEDIA_READY=14; // 控制播放器准备就绪
	public static final int MSG_MEDIA_OK=17; // 读文件读取和播放完成消息
	public static final int MSG_MEDIA_ERROR=16; // 读文件读取出错消息
	public static final int MSG_MEDIA_EOF=15; // 读文件正确结束消息
	private AVIFrame aviFrame;           // 帧状态

	//-----------------------------------------------------------------------------
	private VLinkFrameBuffer vFrame; // 视频帧缓冲
	private boolean needKeyFrame = true;        // 需要Key帧
	private int screenWidth;
	private int screenHeight;
	private boolean firstAdj = true;
	//-----------------------------------------------------------------------------
	private int readSyncid;
	private int readId;
	private int readAviFileSteps;
	//-----------------------------------------------------------------------------
	private int operation = MSG_PLAY;
	private boolean resetFrames = false;
	private boolean playPause = false;
	private boolean isExit = false;
	//-----------------------------------------------------------------------------
	private VLinkClient vLinkClient;
	//-----------------------------------------------------------------------------
	public VLinkMediasPlay2DView(Context context,Handler hd,VLinkClient client,int screenWidth, int screenHeight) {
		super(context);
		aviFrame = new AVIFrame();
		parentHandle = hd;
		vLinkClient = client;
		readSyncid =0;
		readId =0;

		vFrame = new VLinkFrameBuffer(1024,null);
		// The GL context version has to be set before init calls setRenderer.
		setEGLContextClientVersion(2); 
		// 视频播放初始化  
		init(screenWidth,screenHeight);
		// 事件接收处理器
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				messageProcess(msg);
			}
		};
		// 线程开始
		vlinkStartDecoder();
		// vFTP初始化
		vLinkFtp = new VLinkFtp(vLinkClient);
		vLinkFtp.addEvent(vftpEvent);
	}
	//-----------------------------------------------------------------------------
	void messageProcess(Message msg) {
		switch (msg.what) {
		case MSG_SEEK: 
			// Raising sessionId makes the callbacks drop data from the previous read and
			// resetFrames makes the decoder thread empty vFrame; control then falls into MSG_PLAY
			// to send the new read.
			sessionId ++;
			resetFrames = true;
			// 注意这里没有break
		case MSG_PLAY:
            final long date = msg.getData().getLong("date");
			readFramesOk = false;
            operation=MSG_PLAY;
			// If the read of 75 frames cannot be sent, play(date) retries it one second later.
			if (!vLinkFtp.mediasRead(date,75,sessionId)) {
				handler.postDelayed(new Runnable() {
					public void run() {
						play(date);
					};}, 1000);
			}
			break;
        case MSG_READ:
            // readFramesOk is set again only when a new batch's first frame arrives, so one refill
            // is outstanding per batch.
            if(!readFramesOk) break;
            readFramesOk = false;
            Log.e("MSG_READ", "MSG_READ now");
            play();
            break;
        }
    }
    //-----------------------------------------------------------------------------
    public boolean open() {
        boolean ret =false;
        // Success or failure arrives later on the parent handler as MSG_MEDIA_READY or
        // MSG_OPEN_FILE_FAIL.
        if (!vLinkFtp.tokenOpen("MediasRead","")) { // 打开失败
            ret=false;
        } else {
            ret=true;
        }
        return ret;
    }
    //-----------------------------------------------------------------------------
    public boolean play(long date) {
        Bundle b = new Bundle();
        b.putLong("date",date);
        Message msg = handler.obtainMessage();
        msg.what=MSG_PLAY;
        msg.setData(b);
        handler.sendMessage(msg);
        return true;
    }
    //-----------------------------------------------------------------------------
    public boolean seek(long date) {
        Bundle b = new Bundle();
        b.putLong("date",date);
        Message msg = handler.obtainMessage();
        msg.what=MSG_SEEK;
        msg.setData(b);
        handler.sendMessage(msg);
        return true;
    }
    //-----------------------------------------------------------------------------
    public boolean play() {
        // The MSG_READ refill path calls this, so refill reads carry date 0.
        return play(0);
    }
    //-----------------------------------------------------------------------------
    // 暂停接收
    public void pause() {
        // Only stops the decoder thread from consuming frames; nothing is sent to the peer.
        operation=MSG_PAUSE;
    }
    //-----------------------------------------------------------------------------
    // 停止接收
    public boolean close() {
        if (vLinkFtp != null) {
            vLinkFtp.tokenClose();
            vLinkFtp.destroy();
        } 
        return true;
    }
    //-----------------------------------------------------------------------------
    private void init(int screenWidth,int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        videoDecoder = new FFmpeg(1920, 1080);  // 解码器准备
        // 视频渲染器准备
        glRender = new VLink2DGLFrameRenderer(this,videoDecoder.pobj,screenWidth,screenHeight);
        setRenderer(glRender);

        holder = this.getHolder();  
        holder.addCallback(this);
        
        // 初始化屏幕
        glRender.update(screenWidth,screenHeight);
    }
    //-----------------------------------------------------------------------------
    void delayms(long ms) {
    	try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    //-----------------------------------------------------------------------------
    public boolean recordOpen(String pathName) {
    	// Created on first open and reused; the decoder thread adds frames while it is non-null.
    	if (aviRecord == null) aviRecord = new VLinkAviRecord(8192);
        return aviRecord.open(pathName);
    }
    //-----------------------------------------------------------------------------
    public boolean recordClose() {
    	if (aviRecord != null) return aviRecord.close();
    	return false;
    }
    //-----------------------------------------------------------------------------
    private VLinkAviRecord aviRecord = null;
    public void setShowEnable(boolean enable) {
        glRender.showEnable = enable;
    }
    //-----------------------------------------------------------------------------
    // 解码视频
    private void vlinkStartDecoder() {
		new Thread(){
			public void run() {
		        long startTime=0;
				long playFrames=0;
		        while (!isExit) {
		        	// A reset empties the buffer and restarts the frame count before anything else
		        	// is read.
		        	if (resetFrames) {
						playFrames = 0; resetFrames = false;
		        		vFrame.drop(); // 清空缓存
		        		continue;
		        	}
		        	if (operation != MSG_PLAY) { // 暂停和停止状态 直接播放next
		        		delayms(40); continue;
		        	}
					VLinkFrameBuffer.Frame frame = vFrame.get();
		    		if (frame == null) { // 缓存无数据可读取状态[意味着需要读，或网络传输异常，需要快速回溯并同步帧和缓存]
		    			// With an empty buffer, readSyncid moves one step toward readId per 40 ms
		    			// poll.
		    			if (readSyncid != readId) readSyncid ++; delayms(40); continue;
		    		}
		    		// 如果（读索引与读到的ID数据相同，等待系统主线程做读取并网络读取延时)
		    		if (readId == readSyncid)  {
		    			delayms(40);
		    			continue;
		    		}
		    		
		    		// 如果需要读取UI发送读取消息
		    		if (readFramesOk
	    				&&
	    				(
	    				(vFrame.count() < vFrame.size() / 4) 
	    				&&  
	    				(frame.last == 1)
	    				)) { // 为解决可能发生的读取失败导至的停止状态 ，故加以下判断[当最尾的帧读取完成时，需要有播放时]
		    			handler.sendEmptyMessage(MSG_READ); // 需要读取(提示需要指定时间读取接下来的75帧)
		    		}
			        if (!needKeyFrame) { // 不需要关键帧才做以下操作
			        	// Paces id 0 frames at 40 ms each from startTime: after 10 frames with 300
			        	// ms elapsed it sleeps 100 ms and loops without free(), so the same frame
			        	// is fetched again.
			        	if (frame.id == 0) { // 0 帧[即关键帧]不用延时读取
			        		long dt = System.currentTimeMillis() - startTime;
							if (dt < playFrames * 40) {
								delayms((playFrames * 40) - dt); // 读取后自然停到这里
								continue;
							}
							playFrames += 1;
			        	}
			        }
					switch (frame.tag) {
					case MSG_MEDIA_EOF: 
					case MSG_MEDIA_ERROR:
						// End and error tagged frames are skipped until a frame has been decoded,
						// after which they fall through and decode like ready frames.
						if (needKeyFrame) break;
					case MSG_MEDIA_READY:
						// A ready-tagged frame restarts the pacing clock.
						if (frame.tag == MSG_MEDIA_READY) {
							playFrames = 0;
							startTime = System.currentTimeMillis();
						}
						// Frames of 4 bytes or less are freed without decoding or recording.
						if (frame.size > 4) {
							if (needKeyFrame) needKeyFrame = false;
							long ms = frame.date; // 更新到显示
							decoderFrameBuffer(frame.buffer,0,frame.size,ms);
	    	                if (aviRecord != null) aviRecord.add(frame);
						}
					}
					vFrame.free();
				}
		        videoDecoder.destroy();
				if (aviRecord != null) aviRecord.destroy();
			}
		}.start();
	}
    //-----------------------------------------------------------------------------
	private Handler parentHandle;
    private boolean decoderFrameBuffer(byte[] buffer,int offset,int lens,long ms) {
    	// 开始解码数据
    	int ret = videoDecoder.decoder3(buffer, offset, lens);
    	// needKeyFrame turns back on, which also disables pacing until a later frame decodes.
    	if (ret == -1) { // 需要IDR帧[直接退出，主控调用ViewReset()白屏显示]
    		needKeyFrame = true;
    		if (parentHandle != null) parentHandle.sendEmptyMessage(MSG_NEED_IDR_FRAME);
    	} else if (ret == 2) { // 需要调整大小
    		viewAdjust(videoDecoder.videow, videoDecoder.videoh);
    	} else if (ret == 1) { // 显示画面帧
            // The first displayed frame also triggers a size report and enables drawing.
            if (firstAdj) {
                firstAdj = false;
                viewAdjust(videoDecoder.videow, videoDecoder.videoh);
                setShowEnable(true);
            }
    		if (parentHandle != null) {
    			Message msg = parentHandle.obtainMessage(); 
	           	// The timestamp is split into 24-bit halves: 102000 gives arg1 102000 and arg2 0,
	           	// 16777221 gives arg1 5 and arg2 1; bits above 48 are lost.
	           	msg.arg1=(int)(ms & 0xffffff);
	           	msg.arg2=(int)((ms >> 24) & 0xffffff);
	           	msg.what=MSG_ONDRAW;
	           	parentHandle.sendMessage(msg); // 通知呼叫者adjustView, 这里有点不同的是msg里的内容先放好了再发送，不然可能引起空的消息问题
    		}
			return true;
    	}
    	return false;
    }
    //-----------------------------------------------------------------------------
    public void screenSizeChangeed(int w,int h) {
    	viewAdjust(w,h); // 因为有可能屏幕是多别的，图像也可能是不同的，所以两种情况都要考虑
    }
    //-----------------------------------------------------------------------------
    private void viewAdjust(int w,int h) { // 调整图像的大小使显示达到最佳
    	// Reports the decoder's current videow and videoh, not the w and h arguments.
    	if (isExit) return; // 如果退出了就不要调用了
    	if (parentHandle != null) {
    		Message msg = Message.obtain(); 
    		msg.what=MSG_VIEW_SIZE_CHANGE;
    		msg.arg1=videoDecoder.videow;
    		msg.arg2=videoDecoder.videoh;
    		parentHandle.sendMessage(msg); // 通知呼叫者adjustView
    	}
    }
    //-----------------------------------------------------------------------------
    public void onConfigurationChanged(Configuration newConfig) {      
    	super.onConfigurationChanged(newConfig);
    }
    //-----------------------------------------------------------------------------
    public void surfaceDestroyed(SurfaceHolder holder) {  
    	Log.e("surfaceDestroyed", "surfaceDestroyed");
    	glRender.showEnable=false;
		// The decoder thread checks isExit each loop and on leaving destroys the decoder and
		// recorder; the 100 ms sleep gives it time to do so before the token is closed and the
		// renderer torn down.
		isExit = true;
    	try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    	close();
    	glRender.SurfaceDestroy();
    	super.surfaceDestroyed(holder);
    }
}
