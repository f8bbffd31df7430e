package www.glinkwin.com.glink.ssudp;

import android.util.Log;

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
	
	public void testBuffer(){		
		get();
	}
	
	public Frame get(){
		if(widx != ridx){
			return frameList[(int) (ridx%max_buf_cnt)];
		}
		
		return null;
	}
	
	public void free(){
		ridx++;
	}
	
	public long count(){
		return (widx - ridx);
	}
	
	public void clear(){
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
		while(offset + 5 <= frameslens) {
			next = buffer[offset + 2] & 0x80;
			bufferlens = JCType.byte2short(buffer, offset + 3);
			if(bufferlens < 0 || offset + 5 + bufferlens > frameslens) {
				Log.e("size", "==>" + bufferlens);
				break;
			}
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
		
		widx++;
		return true;
	}
	
	long ridx           = 0;
	long widx           = 0;
	private long max_buf_cnt = 0;  
	Frame frameList[];
	public class Frame{
		 public int size = 0;
		 public byte[] buffer; 
		 public long date;	
		 public int id; 
		 public byte tag; 	 
		 public int last;
	}

}
