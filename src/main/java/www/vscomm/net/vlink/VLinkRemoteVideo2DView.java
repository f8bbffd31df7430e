/*
 * Plays a remote AVI file on a GL surface by reading it piece by piece through a VLinkFtp
 * transfer. Once the transfer opens, OnByte walks through the steps header, index length, index
 * data and then frames, each time setting fposRead and fposReadLens and posting MSG_AVI_READ on
 * the handler. After the index loads, the MSG_PLAY_LOOP cycle requests one frame at a time while
 * the shared VLinkFrameBuffer has room. A separate decoder thread drains that buffer, paces frames
 * at 40 ms and hands them to FFmpeg. Seeks bump frameTokenid so the decoder thread drops buffered
 * frames that carry the old id; progress and errors go to the parent handler.
 */
package www.vscomm.net.vlink;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import org.json.JSONObject;

import www.vscomm.net.common.JCType;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.decoder.FFmpeg;
import www.vscomm.net.openes.VLink2DGLFrameRenderer;

public class VLinkRemoteVideo2DView extends GLSurfaceView  {
	public static final int MSG_ONDRAW = 18480071;
	public static final int MSG_VIEW_SIZE_CHANGE = 18480082;
	public static final int MSG_NEED_IDR_FRAME = 18480093;
	public static final int MSG_LOAD_FRAMES = 18480094;
	public static final int MSG_OPEN_FILE_SUCCESS = 18480050;
	public static final int MSG_OPEN_FILE_FAIL = 18480051;	
	public static final int MSG_PAUSE_SUCCESS = 18480052;
	public static final int MSG_FILE_EOF = 18480054;
	public static final int MSG_UNKNOW_ERROR = 18480053;
	public static final int MSG_OPEN_SUCCESS = 18480060;

	/**
	 * Steps of the read state machine kept in readAviFileSteps, plus handler message codes;
	 * readAviFileSteps can also hold the public MSG_FILE_EOF once the index has no more frames.
	 */
	private final int MSG_AVI_GET_IDX1 = 0;
	private final int MSG_AVI_GET_IDX2 = 1;
	private final int MSG_AVI_GET_IDX_OK = 2;
	private final int MSG_AVI_GET_HEADER = 3;
	private final int MSG_AVI_GET_HEADER_OK = 4;
	private final int MSG_AVI_GET_FRAMES = 5;
	private final int MSG_AVI_GET_FRAMES_OK = 6;
	private final int MSG_AVI_GET_PAUSE = 7;
	private final int MSG_AVI_READ = 8;
	private final int MSG_AVI_READ_OK = 9;
	private final int MSG_PLAY = 10;
	private final int MSG_PAUSE = 11;
	private final int MSG_SEEK = 12;
	private final int MSG_PLAY_LOOP = 13;

	/**
	 * Frame queue with 1024 slots, filled by OnByte and drained by the decoder thread.
	 */
	private VLinkFrameBuffer vFrame;
	private Handler handler;
	
	private VLink2DGLFrameRenderer glRender;
	private FFmpeg videoDecoder;
	private SurfaceHolder holder;
	private VLinkAviFile vLinkAviFile;
	private VLinkClient vLinkClient;
	private VLinkAviFile.FrameIdx curFrame;
	private VLinkFtp vLinkFtp;
	private int readAviFileSteps;
	private Handler parentHandle; 
	private int frameLens = 0;
	private int playFrameIndex = 0;
	/**
	 * Incremented on each seek; every buffered frame carries the value current when it was added,
	 * and the decoder frees frames whose value differs.
	 */
	private int frameTokenid = 0;
	private VLinkAviRecord aviRecord = null;
	private int operation = MSG_PLAY;
	/**
	 * Set when the requested byte range has fully arrived, so the play loop may request the next
	 * frame; cleared while a read is in flight.
	 */
	private boolean readComplete = false;
	private boolean resetFrames = false;
	private boolean playPause = false;
	private boolean isExit;
	/**
	 * While true, the decoder thread skips tag 15 and 16 frames and does no pacing until a tag 14
	 * frame with data arrives.
	 */
	private boolean needKeyFrame = true;
	private boolean firstAdj = true;
	private int screenWidth, screenHeight;


	public VLinkRemoteVideo2DView(Context context, Handler hd, VLinkClient client, int width, int height){
		super(context);
		parentHandle = hd;
		vLinkClient = client;
		vFrame = new VLinkFrameBuffer(1024, null);
		this.setEGLContextClientVersion(2); 
		init(width, height);
	    // Started after init because the thread uses videoDecoder; the ftp event is registered
	    // last because its callbacks post to handler.
	    vlinkStartDecoder();
		vLinkAviFile = new VLinkAviFile();
		vLinkFtp = new VLinkFtp(vLinkClient);
    	handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				messageProcess(msg);
			}
    	};
		
		vLinkFtp.addEvent(vftpEvent);
		
	}					

	private VLinkFtp.OnEventCall vftpEvent = new VLinkFtp.OnEventCall() {
		@Override
		public void OnJson(JSONObject json) {
		}

		public void OnByte(int id, int last, byte[] buffer, int offset, int lens) {
			// the chunk must hold at least the 4-byte position and lie inside the buffer
			if(buffer == null || offset < 0 || lens < 4 || lens > buffer.length - offset){
				return;
			}
			// The first 4 bytes of each chunk are the file offset of its payload.
			int fpos = JCType.byte2int(buffer, offset);
			int flens = lens-4;
			offset += 4;
			// data not at the expected read position is discarded
			if(fpos!=vLinkAviFile.fposRead){
				return;
			}
			// Worked: a 512-byte header request answered by one 516-byte chunk at offset 0 leaves
			// fposRead 512 and fposReadLens 0, which completes the step; a negative remainder
			// means more bytes arrived than were asked for.
			vLinkAviFile.fposRead += flens;
			vLinkAviFile.fposReadLens -= flens;
			if( readAviFileSteps == MSG_AVI_GET_HEADER){
				if( vLinkAviFile.fposReadLens == 0){
					// headerInit reads from this last chunk only, so the header must arrive in the
					// chunk that completes the range.
					vLinkAviFile.headerInit(buffer, offset);
					vLinkAviFile.fposRead = vLinkAviFile.idxPos;
					// Next read is the 8 bytes at idxPos, from which getIdxLens takes the index
					// size.
					vLinkAviFile.fposReadLens = 8;
					readAviFileSteps = MSG_AVI_GET_IDX1;
					handler.sendEmptyMessage(MSG_AVI_READ);
				}else if(vLinkAviFile.fposReadLens < 0 ){
					parentHandle.sendEmptyMessage(MSG_UNKNOW_ERROR);
				}
			}else if( readAviFileSteps == MSG_AVI_GET_IDX1 ){
				if( vLinkAviFile.fposReadLens == 0 ){
					readAviFileSteps = MSG_AVI_GET_IDX2;
					vLinkAviFile.getIdxLens(buffer, offset);
					if(vLinkAviFile.idxLens < 0){
						parentHandle.sendEmptyMessage(MSG_UNKNOW_ERROR);
						return;
					}
					vLinkAviFile.fposReadLens = vLinkAviFile.idxLens;
					handler.sendEmptyMessage(MSG_AVI_READ);
					Log.e("idx","MSG_AVI_GET_IDX1");					
				}else if(vLinkAviFile.fposReadLens < 0 ){
					parentHandle.sendEmptyMessage(MSG_UNKNOW_ERROR);
				}
			}else if( readAviFileSteps == MSG_AVI_GET_IDX2 ){
				// Index data may span several chunks, so each one is appended before checking
				// whether the range is done.
				vLinkAviFile.addIdxFrameBuffer(buffer, offset, flens);				

				if( vLinkAviFile.fposReadLens == 0 ){
					vLinkAviFile.frameIdxInit();
					readComplete = true;
					readAviFileSteps = MSG_AVI_GET_FRAMES;
					parentHandle.sendEmptyMessage(MSG_OPEN_FILE_SUCCESS);
				}else if(vLinkAviFile.fposReadLens < 0 ){
					parentHandle.sendEmptyMessage(MSG_UNKNOW_ERROR);
				}
			}else if( readAviFileSteps == MSG_AVI_GET_FRAMES ){
				// the first chunk of a frame starts with an 8-byte chunk header
				if(curFrame == null || (curFrame.id == 0 && flens < 8)){
					parentHandle.sendEmptyMessage(MSG_UNKNOW_ERROR);
					return;
				}
				if(curFrame.id == 0){
					// Skips the 8-byte chunk header that setCurrentFrame added to the requested
					// length.
					vFrame.add(buffer, offset+8, id, flens-8, curFrame.type, last, playFrameIndex, frameTokenid);
				}else{
					vFrame.add(buffer, offset, id, flens, curFrame.type, last, playFrameIndex, frameTokenid);
				}
				// curFrame.id counts the chunks received for this frame, so only chunk 0 has the
				// header stripped.
				curFrame.id++;
				if( vLinkAviFile.fposReadLens == 0 ){
					handler.sendEmptyMessage(MSG_AVI_READ_OK);
				}else if(vLinkAviFile.fposReadLens < 0 ){
					parentHandle.sendEmptyMessage(MSG_UNKNOW_ERROR);
				}
			}
		}

		public void OnEvent(int event) {
			// Event 2 means the transfer opened, and reading starts with the first 512 bytes of
			// the file as its header; events 1 and 3 both report a failed open.
			if( event == 2 ) {
				vLinkAviFile.fposReadLens = 512;
				vLinkAviFile.fposRead = 0;
				readAviFileSteps = MSG_AVI_GET_HEADER;
				handler.sendEmptyMessage(MSG_AVI_READ);
				Log.e("onevent", "VLinkFtp.EVENT_TOKENOPEN_SUCCESS");
			}
			else if( event == 1 ){
				parentHandle.sendEmptyMessage(MSG_OPEN_FILE_FAIL);
				Log.e("onevent", "VLinkFtp.MSG_OPEN_FILE_FAIL token");
			}
			else if( event == 3 ){
				Log.e("onevent", "VLinkFtp.MSG_OPEN_FILE_FAIL file");
				parentHandle.sendEmptyMessage(MSG_OPEN_FILE_FAIL);
			}			
		}
	};
	private void messageProcess(Message msg) {
		msg.getData();  
		switch (msg.what) {
            //读取文件数据
			case MSG_AVI_READ:{
				// A false return from readFile is retried every 500 ms until the request is
				// accepted.
				if( vLinkFtp.readFile((int)vLinkAviFile.fposRead, (int)vLinkAviFile.fposReadLens) == false ){
					handler.postDelayed(new Runnable(){
						public void run(){
							handler.sendEmptyMessage(MSG_AVI_READ);
						}
					}, 500);
				}else{
					readComplete = false;
				}
			}break;

            //帧数据读取完成，继续播放循环
			case MSG_AVI_READ_OK:{
				readComplete = true;
				handler.sendEmptyMessage(MSG_PLAY_LOOP);
			}break;

            //播放逻辑控制
			case MSG_PLAY:{
				// No break: MSG_PLAY continues straight into a loop step.
				operation = MSG_PLAY;
			}
			case MSG_PLAY_LOOP:{
				// A seek takes effect here: the new token id marks later frames, and resetFrames
				// makes the decoder thread drop what is buffered.
				if( operation == MSG_SEEK ){
					frameTokenid++;
					resetFrames = true;
					operation = MSG_PLAY;
				}

				// Requests the next frame only when the previous read finished and the buffer is
				// under 7/8 full; with 1024 slots that means fewer than 1024-128 = 896 frames.
				// Otherwise it retries in 500 ms.
				if( readComplete == true && vFrame.count() < vFrame.size()-(vFrame.size()/8) ){
					// A null frame from the index marks end of file, and the parent is told with
					// MSG_FILE_EOF.
					if( setCurrentFrame(playFrameIndex++) ){
						readComplete = false;
						handler.sendEmptyMessage(MSG_AVI_READ);
					}else{
						readAviFileSteps = MSG_FILE_EOF;
						parentHandle.sendEmptyMessage(MSG_FILE_EOF);
					}
				}else{
					handler.postDelayed(new Runnable(){
						public void run(){
							handler.sendEmptyMessage(MSG_PLAY_LOOP);
						}
					}, 500 );
				}				
			}break;

            //暂停
			case MSG_PAUSE:{
				// Only changes operation: the decoder thread stops taking frames, while the play
				// loop keeps filling the buffer.
				operation = MSG_PAUSE;
			}break;

            //进度控制
			case MSG_SEEK:{
				operation = MSG_SEEK;
				// arg1 is the frame index from seekFramesByDate; the change is applied on the next
				// MSG_PLAY_LOOP.
				playFrameIndex = msg.arg1;
			}break;
		}
	}
	public boolean open(String mode, String path){

		// Resets read positions before requesting the transfer; reading starts later from OnEvent,
		// so true here only means the open request was accepted.
		playFrameIndex = 0;
		vLinkAviFile.fposData = 0 ;
		vLinkAviFile.fposDataLens = 0;
		vLinkAviFile.fposRead = 0;
		vLinkAviFile.fposReadLens = 0;
		vLinkAviFile.currentFrames = 0;
		vLinkAviFile.fileName = path;
		if( ! vLinkFtp.tokenOpen(mode, path)){ 
			return false;
		}
				
		return true;
	}	
	private boolean setCurrentFrame(int frames){
		curFrame = vLinkAviFile.getFrame(frames);
		if( curFrame == null )
			return false;
		curFrame.id = 0;
		vLinkAviFile.fposRead = curFrame.pos;
		// Requests the frame payload plus its 8-byte chunk header, which OnByte strips from the
		// first chunk.
		vLinkAviFile.fposReadLens = curFrame.lens+8;
		return true;

	}
	public boolean play(){
		// Only accepted once the index has loaded.
		if(readAviFileSteps == MSG_AVI_GET_FRAMES){
			handler.sendEmptyMessage(MSG_PLAY);
			return true;
		}
		return false;
	}
	public boolean pause(){
		handler.sendEmptyMessage(MSG_PAUSE);
		return true;
	}
	public boolean close(){
		boolean ret = vLinkFtp.tokenClose();
		vLinkFtp.destroy(); 
		return ret;
	}
	public boolean seek(long date){
		// Allowed after the index has loaded and also after end of file; the EOF state is returned
		// to frame reading.
		if( readAviFileSteps != MSG_AVI_GET_FRAMES
				&& readAviFileSteps != MSG_FILE_EOF )
			return false;
		if( readAviFileSteps == MSG_FILE_EOF )
			readAviFileSteps = MSG_AVI_GET_FRAMES;

		int frames = vLinkAviFile.seekFramesByDate(date);
		Message msg = handler.obtainMessage();
		msg.what = MSG_SEEK;
		msg.arg1 = frames;
		handler.sendMessage(msg);
		return true;
	}
	public long getDuration(){
		return vLinkAviFile.durationMs;
	}
	public long getCurrentTimes(int frames){
		return vLinkAviFile.getTimeByFrames(frames);
	}
	private void init(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// The renderer is given the decoder's pobj, tying its output to this 1920x1080 decoder.
		videoDecoder = new FFmpeg(1920, 1080);
		//渲染器
		glRender = new VLink2DGLFrameRenderer(this, videoDecoder.pobj, width, height);
		setRenderer(glRender);
		holder = getHolder();
		// Registers this view for surface callbacks so that surfaceDestroyed below runs.
		holder.addCallback(this);
		
		glRender.update(width, height);
		
	}

	void delayms(long ms){
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}
	
	public boolean recordOpen(String fileName){
		if( aviRecord == null )
			aviRecord = new VLinkAviRecord(1024<<3);
		return aviRecord.open(fileName);
	}
	public boolean recordClose(){
		if(aviRecord != null)
			return aviRecord.close();
		return false;
	}

	public void setShowEnable(boolean enable){
		glRender.showEnable = enable;
	}
	//解码并渲染
	private void vlinkStartDecoder() {
		new Thread() {
			public void run() {
				VLinkFrameBuffer.Frame frame;
				long cTime = 0;

				final int TIME_UNIT = 40;

				long startTime = 0;
				long playFrames = 0;
				boolean needBuffer = true;	
				
				while(true){
					if( isExit ){
						break;
					}
					if( resetFrames ){
						resetFrames =  false;
						vFrame.drop();						
						continue;
					}

					if( operation != MSG_PLAY ){
						delayms(40);
						continue;
					}

					// After an underrun, waits until the buffer is half full, or the file end has
					// been read, before resuming, so playback does not stutter frame by frame.
					if( needBuffer ){
						if( vFrame.count() < vFrame.size()/2
								&& (readAviFileSteps != MSG_FILE_EOF || vFrame.count() == 0)){
							delayms(20);
							continue;
						}
						needBuffer = false;
					}
					
					frame = vFrame.get();
					if( frame == null ){
						// An empty buffer sends the thread back to the half-full wait and asks the
						// parent for more frames.
						needBuffer = true;
						parentHandle.sendEmptyMessage(MSG_LOAD_FRAMES);
						delayms(40);
						continue;
					}


					if( frameTokenid != frame.tokenid){
						vFrame.free();
						continue;
					}

					//I帧已加载完成
					if( needKeyFrame == false ){
						if(frame.last == 1 ){
							cTime = System.currentTimeMillis() - startTime;
							if( cTime < (playFrames*TIME_UNIT) ) {
								delayms(playFrames*TIME_UNIT - cTime);
								continue;
							}												
							playFrames++;
						}
					}      

					switch (frame.tag) {
						// Tags 15 and 16 fall through to the decode branch unless a key frame is
						// still awaited, in which case they are skipped and freed.
						case 15:
						case 16:{							
							if( needKeyFrame )
								break;
						}
						case 14:{
							if(frame.size > 0){		

								//获取I帧
								if( needKeyFrame ){
									// The first tag 14 frame with data restarts the pacing clock.
									playFrames = 0;									
									needKeyFrame = false;
									startTime = System.currentTimeMillis();		
								}
								
								decoderFrameBuffer(frame.buffer, 0, frame.size, frame.frameNum);
								if( aviRecord != null  )
									aviRecord.add(frame);
							}							
						}break;
					}

					vFrame.free();
				}

				// Decoder and recorder are released on this thread once isExit stops the loop.
				videoDecoder.destroy();
				if( aviRecord != null  )
					aviRecord.destroy();
				
			}
		}.start();
	}	

	//解码并渲染
	private boolean decoderFrameBuffer(byte[] buffer, int offset, int lens, int frameid){		
		int ret = videoDecoder.decoder3(buffer, offset, lens);
		// A result of -1 forces a wait for the next tag 14 frame and asks the parent for one.
		if( ret == -1){
			needKeyFrame = true;
			if( parentHandle!=null ){
				parentHandle.sendEmptyMessage(MSG_NEED_IDR_FRAME);
			}
		}else if((ret&0x01000000)>0){
			viewAdjust( videoDecoder.videow, videoDecoder.videoh);
		}
		else if(ret > 0){
			// The first decoded picture also reports the video size once.
			if( firstAdj ){				
				firstAdj = false;
				viewAdjust(videoDecoder.videow, videoDecoder.videoh);
			}		
			if( parentHandle!=null  ){
				Message msg = parentHandle.obtainMessage();
				msg.arg1 = frameid;
				msg.what = MSG_ONDRAW;
				parentHandle.sendMessage(msg);	
			}
			
			return true;
		}
		return false;
	}
	public void screenSizeChangeed(int width, int height){
		viewAdjust(width, height);
	}
	private void viewAdjust(int vwidth, int vheight ){		
		if( isExit ) return ;
		if( parentHandle!=null  ){
			// The message carries the decoder's current video size in arg1 and arg2.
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

	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("surfaceDestroyed", "surfaceDestroyed");
		glRender.showEnable = false;
		// isExit ends the decoder thread's loop; the 100 ms sleep gives it time to leave before
		// the renderer is torn down.
		isExit = true;

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}		
		glRender.SurfaceDestroy();
		super.surfaceDestroyed(holder);
	}

	
}
