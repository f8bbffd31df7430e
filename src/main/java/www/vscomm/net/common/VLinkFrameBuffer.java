/*
 * Fixed-capacity ring of reusable Frame slots holding frames cut from packed SSUDP packets for a
 * single reader. Writers call an add overload, which copies the frame body into the slot at widx
 * modulo capacity and then advances widx. Readers peek with get or get(i) and release with free,
 * which advances ridx. Both counters only grow until clear, so count is their difference and the
 * ring is full once that reaches capacity; parse splits a packet into the reusable baseFrameArray,
 * and add(Frame) lets another buffer copy in only the tags named by its syncTag.
 */
package www.vscomm.net.common;

import android.util.Log;

import java.util.ArrayList;

import www.glinkwin.com.glink.common.JCType;

/* 
 * 接收SSUDP数据帧的循环缓存
 */
public class VLinkFrameBuffer {
	public VLinkFrameBuffer(int bufcnt) {
		frameList = new Frame[bufcnt];
	    
		ridx = 0;
		widx = 0;
		max_buf_cnt = bufcnt;
	}

	/*
	 * syncTag: tags this buffer takes in add(Frame); null takes every tag.
	 */
	public VLinkFrameBuffer(int bufcnt, byte[] syncTag) {
		this(bufcnt);
		this.syncTag = syncTag;
	}
	
	public void testBuffer(){		
		get();
	}
	
	public Frame get(){
		if(widx != ridx){
			// Returns the slot itself: after free, a later add may overwrite its buffer, so
			// callers copy what they need before releasing it.
			return frameList[(int) (ridx%max_buf_cnt)];
		}
		
		return null;
	}
	
	public void free(){
		// Callers call this only after get returned a frame, so ridx stays at or below widx.
		ridx++;
	}
	
	/* the i-th unread frame, 0 being the one get() returns */
	public Frame get(long i){
		if(i >= 0 && i < widx - ridx){
			return frameList[(int) ((ridx + i)%max_buf_cnt)];
		}
		return null;
	}

	public long count(){
		return (widx - ridx);
	}

	public int size(){
		return (int) max_buf_cnt;
	}

	/* drops every unread frame */
	public void drop(){
		ridx = widx;
	}
	
	public void clear(){
		// Unread frames are lost and every slot is dropped, so the next adds allocate fresh
		// Frames.
		ridx = 0;
		widx = 0;
		for(int i=0; i<max_buf_cnt;i++){
			if(frameList[i] == null){
				continue;
			}
			frameList[i].size = 0;
			frameList[i].buffer = null;
			frameList[i] = null;
		}
	}
	
	/*
	 * 把buffer中tag与syncTag匹配的帧加入缓存中
	 * 每帧: tag(1字节) + id(2字节,最高位为last) + 长度(2字节) + 帧体
	 * 
	 * return : false，表示缓存已满
	 */
	public boolean add(byte[] buffer,int frameslens ,byte[] syncTag){
		if((widx-ridx) >= max_buf_cnt) {
			Log.e("full","full:"+(widx-ridx));
			return false;
			}
		
		int i;
		int offset = 0;
		short bufferlens=0;
		int next;
		if(frameslens > buffer.length) {
			frameslens = buffer.length;
		}
		// Each step needs a full 5-byte header; a frame with a 3-byte body moves offset by 8.
		while(offset + 5 <= frameslens) {
			// last keeps the raw top bit, 0 or 0x80, whereas parse stores 0 or 1.
			next = buffer[offset + 2] & 0x80;
			bufferlens = JCType.byte2short(buffer, offset + 3);
			// A negative or overrunning length ends the packet; frames already stored stay.
			if(bufferlens < 0 || offset + 5 + bufferlens > frameslens) {
				Log.e("size", "==>" + bufferlens);
				break;
			}
			// Frames whose tag is not in the syncTag argument are stepped over without being
			// stored.
			for(i = 0; i < syncTag.length; i++) {
				if(syncTag[i] == buffer[offset]) {
					short id = JCType.byte15bit2short(buffer, offset + 1);
					add(buffer, offset + 5, id, bufferlens, buffer[offset], next);
					break;
				}
			}
			offset += bufferlens + 5;//每一个数据帧的长度，帧头 帧长度和帧体和自身数据字段
		}
		return true;
	}
	
	public boolean add(byte[] buffer,	int offset,	short id,	short bufferlens,
		byte type,	int next){
		return add(buffer, offset, id, bufferlens, type, next, 0, 0L, 0);
	}

	public boolean add(byte[] buffer, int offset, int id, int bufferlens, byte type, int next,
		int frameNum, long date){
		return add(buffer, offset, id, bufferlens, type, next, frameNum, date, 0);
	}

	public boolean add(byte[] buffer, int offset, int id, int bufferlens, byte type, int next,
		int frameNum, int tokenid){
		return add(buffer, offset, id, bufferlens, type, next, frameNum, 0L, tokenid);
	}

	/*
	 * Copies a frame handed on by another buffer's parse() if its tag is one of syncTag.
	 * return : false when the tag is not taken or the buffer is full
	 */
	public boolean add(Frame frame){
		// With no syncTag every frame is taken; otherwise the empty-bodied loop stops at the first
		// matching tag, and reaching the end means no match.
		if(syncTag != null) {
			int i;
			for(i = 0; i < syncTag.length && syncTag[i] != frame.tag; i++);
			if(i == syncTag.length) {
				return false;
			}
		}
		return add(frame.buffer, 0, frame.id, frame.size, frame.tag, frame.last,
			frame.frameNum, frame.date, frame.tokenid);
	}

	private boolean add(byte[] buffer, int offset, int id, int bufferlens, byte type, int next,
		int frameNum, long date, int tokenid){
		// Rejects a full ring or a body outside buffer, then reuses the slot's byte array when it
		// is large enough, so buffer.length may exceed size. widx is advanced last, after every
		// field is set, so count and get never cover a slot still being written.
		if ((widx-ridx) >= max_buf_cnt) {
			Log.e("full","full:"+(widx-ridx));
			return false;
		}
		
		if (bufferlens < 0 || offset < 0 || offset > buffer.length - bufferlens) {
			Log.e("size", "==>" + bufferlens);
			return false;
		}
		
		int index = (int) (widx%max_buf_cnt);
		Frame curr_frame = frameList[index];
		
		
		if(curr_frame == null){
			curr_frame = new Frame();
			frameList[index] = curr_frame;
		}
		if( curr_frame.buffer == null || curr_frame.buffer.length < bufferlens)
		{
			curr_frame.buffer = null;
			try {
				curr_frame.buffer = new byte[bufferlens];
			}catch (Exception e){
				Log.e("size", "==>" + bufferlens);
			}
		}
		System.arraycopy(buffer, offset, curr_frame.buffer, 0, bufferlens);
		curr_frame.size = bufferlens;
        curr_frame.tag = type;
		curr_frame.id = id;
		curr_frame.last = next;
		curr_frame.frameNum = frameNum;
		curr_frame.date = date;
		curr_frame.tokenid = tokenid;
		
		widx++;
		return true;
	}
	
	public void newParse(){
		// Must run before the first parse, which reads baseFrameArray; calling it again discards
		// the reusable Frames.
		baseFrameArray = new ArrayList<Frame>();
	}

	/*
	 * Splits buffer[0..frameslens) into its frames, in the layout add(byte[],int,byte[]) reads,
	 * into baseFrameArray (every tag, last as 0 or 1). The Frame objects are reused by the next
	 * parse, so takers copy them (add(Frame)).
	 * return : the number of frames
	 */
	public int parse(byte[] buffer, int frameslens){
		int cnt = 0;
		int offset = 0;
		int bufferlens;
		if(frameslens > buffer.length) {
			frameslens = buffer.length;
		}
		while(offset + 5 <= frameslens) {
			bufferlens = JCType.byte2short(buffer, offset + 3);
			if(bufferlens < 0 || offset + 5 + bufferlens > frameslens) {
				Log.e("size", "==>" + bufferlens);
				break;
			}
			// The list only grows, so entries at cnt and beyond still hold frames from an earlier
			// parse; only the returned count is valid.
			if(cnt == baseFrameArray.size()) {
				baseFrameArray.add(new Frame());
			}
			Frame f = baseFrameArray.get(cnt++);
			if(f.buffer == null || f.buffer.length < bufferlens) {
				f.buffer = new byte[bufferlens];
			}
			System.arraycopy(buffer, offset + 5, f.buffer, 0, bufferlens);
			f.size = bufferlens;
			f.tag = buffer[offset];
			f.id = JCType.byte15bit2short(buffer, offset + 1);
			f.last = (buffer[offset + 2] & 0x80) != 0 ? 1 : 0;
			offset += bufferlens + 5;
		}
		return cnt;
	}

	public ArrayList<Frame> baseFrameArray;
	private byte[] syncTag;
	/**
	 * Absolute counters; a slot's index is the counter value modulo max_buf_cnt.
	 */
	volatile long ridx           = 0;
	volatile long widx           = 0;
	private long max_buf_cnt = 0;  
	Frame frameList[];
	public class Frame{
		 public int size = 0;
		 public byte[] buffer; 
		 public long date;	
		 public int id; 
		 public byte tag; 	 
		 public int last;
		 public int frameNum;
		 public int tokenid;
	}

}
